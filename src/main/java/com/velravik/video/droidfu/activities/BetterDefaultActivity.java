package com.velravik.video.droidfu.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Base screen: keeps the intent it was last started with, and can lay a progress cover over its
 * content (showProgress) that blocks touches until hideProgress removes it.
 */
public abstract class BetterDefaultActivity extends FragmentActivity {

    protected ViewGroup mCover;
    private Intent currentIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentIntent = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        currentIntent = intent;
    }

    public Intent getCurrentIntent() {
        return currentIntent != null ? currentIntent : getIntent();
    }

    public ViewGroup getCover() {
        return mCover;
    }

    /** Covers the screen's content with a spinner; the cover is also kept in mCover. */
    public ViewGroup showProgress(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : this;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout cover = new FrameLayout(activity);
        cover.setClickable(true);
        ProgressBar bar = new ProgressBar(activity);
        cover.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCover = cover;
        return cover;
    }

    public void hideProgress(View cover) {
        if (cover != null && cover.getParent() instanceof ViewGroup) {
            ((ViewGroup) cover.getParent()).removeView(cover);
        }
        if (cover == mCover) {
            mCover = null;
        }
    }
}
