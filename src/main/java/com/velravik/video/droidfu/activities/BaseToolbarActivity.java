/*
 * Gives an activity a back-navigating header in one of two forms: setupToolbar configures the
 * Toolbar with id toolbar, and setTitlebar configures the TitleBar with id title_bar. In both
 * forms the back control finishes the activity. Both look their views up with findViewById, so the
 * content view must already contain those ids, or the calls throw a NullPointerException.
 */
package com.velravik.video.droidfu.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.velravik.localfile.ui.TitleBar;
import com.velravik.video.R;

/**
 * 基于toolbar的Activity
 */
public abstract class BaseToolbarActivity extends BaseHeaderActivity {

    /**
     * Null until a setupToolbar variant runs, so getToolbar returns null before then.
     */
    protected Toolbar tb;

    public Toolbar getToolbar() {
        return tb;
    }

    public void setupToolbar(String title) {

        tb = (Toolbar) findViewById(R.id.toolbar);
        // The Toolbar's own title is blanked because the text goes into the separate title
        // TextView.
        tb.setTitle("");
        ((TextView) findViewById(R.id.title)).setText(title);
        tb.setNavigationIcon(getResources().getDrawable(R.drawable.local_file_back_black));
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setupToolbar(String title, int titleTextColor, int backgroundColor) {

        tb = (Toolbar) findViewById(R.id.toolbar);
        tb.setBackgroundColor(backgroundColor);
        tb.setTitle("");
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(title);
        titleText.setTextColor(titleTextColor);
        // This variant uses the white back icon, where the one-argument form uses the black one.
        tb.setNavigationIcon(getResources().getDrawable(R.drawable.local_file_back_white));
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setTitlebar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.showDivide(false);
        titleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
            @Override
            public void onTitleBarClick(TitleBar.TitleBarView view) {
                // Only the left image finishes the activity; clicks on other title bar areas are
                // ignored.
                if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
                    finish();
                }
            }
        });
    }
}
