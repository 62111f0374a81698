package com.velravik.video.droidfu.activities;

import android.widget.ImageView;

/**
 * Base of the screens that show the account's header: the picture view a screen sets in
 * headerView, refreshed by setHeaderView each time the screen comes back to the front.
 */
public abstract class BaseHeaderActivity extends BetterDefaultActivity {

    protected ImageView headerView;

    @Override
    protected void onResume() {
        super.onResume();
        setHeaderView();
    }

    /** Shows the account's portrait; screens without one leave it empty. */
    public void setHeaderView() {
    }
}
