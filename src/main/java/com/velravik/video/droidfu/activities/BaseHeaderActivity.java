package com.velravik.video.droidfu.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Base of the screens that show the account's header (its portrait): each screen puts it in
 * place in setHeaderView, called whenever the screen comes to the front.
 */
public abstract class BaseHeaderActivity extends BetterDefaultActivity implements View.OnClickListener {

    /** The view showing the account's portrait, where the screen has one. */
    protected ImageView headerView;

    /** Shows the account's portrait (or the default one) in the screen's header. */
    public abstract void setHeaderView();

    @Override
    protected void onResume() {
        super.onResume();
        setHeaderView();
    }

    /** A wait dialog the screen shows while a device carries out a command and closes when it answers. */
    protected Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressDialog wait = new ProgressDialog(this);
        wait.setMessage(getString(com.velravik.video.R.string.loading));
        wait.setCancelable(false);
        mDialog = wait;
    }

    /** A dialog with the title, message and yes / no buttons (android's OK and Cancel); not shown yet. */
    public AlertDialog newYesNoDialog(int titleId, int messageId, DialogInterface.OnClickListener yesListener,
                                      DialogInterface.OnClickListener noListener) {
        return newYesNoDialog(titleId, messageId, android.R.string.ok, android.R.string.cancel, yesListener,
                noListener);
    }

    /** A dialog with the title, message and the two button texts given; not shown yet. */
    public AlertDialog newYesNoDialog(int titleId, int messageId, int yesId, int noId,
                                      DialogInterface.OnClickListener yesListener,
                                      DialogInterface.OnClickListener noListener) {
        return BetterActivityHelper.newYesNoDialog(this, getString(titleId), getString(messageId),
                android.R.drawable.ic_dialog_alert, yesId, noId, yesListener, noListener);
    }

    /**
     * Screens pass the clicks they do not handle on to here; the header itself has no clickable view
     * of its own, so nothing more happens.
     */
    @Override
    public void onClick(View v) {
    }
}
