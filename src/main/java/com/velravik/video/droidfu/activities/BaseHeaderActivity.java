package com.velravik.video.droidfu.activities;

import android.widget.ImageView;

/**
 * Base of the screens that show the account's header (its portrait): each screen puts it in
 * place in setHeaderView, called whenever the screen comes to the front.
 */
public abstract class BaseHeaderActivity extends BetterDefaultActivity {

    /** The view showing the account's portrait, where the screen has one. */
    protected ImageView headerView;

    /** Shows the account's portrait (or the default one) in the screen's header. */
    public abstract void setHeaderView();

    @Override
    protected void onResume() {
        super.onResume();
        setHeaderView();
    }
}
