/*
 * Puts a toolbar at the top of a list screen: onCreate inflates the toolbar layout and adds it as
 * the list's first header view, so it takes list position 0 and scrolls with the rows. The
 * setupToolbar variants search inside toolbarLayout rather than the activity content. They
 * therefore must run only after onCreate has created that layout.
 */
package com.velravik.video.droidfu.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velravik.video.R;

public class BaseToolbarListActivity extends BetterListActivity {

    /**
     * Null until a setupToolbar variant runs, so getToolbar returns null before then.
     */
    protected Toolbar tb;
    private ViewGroup toolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarLayout = (ViewGroup) View.inflate(this, R.layout.toolbar, null);
        getListView().addHeaderView(toolbarLayout);
    }

    public Toolbar getToolbar() {
        return tb;
    }

    protected void setupToolbar(String title) {

        tb = (Toolbar) toolbarLayout.findViewById(R.id.toolbar);
        // The Toolbar's own title is blanked because the text goes into the title TextView inside
        // the header.
        tb.setTitle("");
        ((TextView) toolbarLayout.findViewById(R.id.title)).setText(title);
        tb.setNavigationIcon(getResources().getDrawable(R.drawable.local_file_back_black));
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setupToolbar(String title, int titleTextColor, int backgroundColor) {

        tb = (Toolbar) toolbarLayout.findViewById(R.id.toolbar);
        tb.setBackgroundColor(backgroundColor);
        tb.setTitle("");
        TextView titleText = (TextView) toolbarLayout.findViewById(R.id.title);
        titleText.setText(title);
        titleText.setTextColor(titleTextColor);
        // This variant uses ic_back, where the one-argument form uses the black local-file back
        // icon.
        tb.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
