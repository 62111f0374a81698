package com.velravik.video.droidfu.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velravik.video.R;

/**
 * Base of the screens that show the account's header (its portrait): each screen puts it in
 * place in setHeaderView, called whenever the screen comes to the front.
 */
public abstract class BaseHeaderActivity extends BetterDefaultActivity implements View.OnClickListener {

    /** The account's portrait on screens that show one; a screen finds it in setHeaderView. */
    protected ImageView headerView;

    /** A wait dialog the screen shows while a device carries out a command and closes when it answers. */
    protected Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressDialog wait = new ProgressDialog(this);
        wait.setMessage(getString(R.string.loading));
        wait.setCancelable(false);
        mDialog = wait;
    }

    /** Each time the screen comes to the front its header is shown afresh (the portrait may have changed). */
    @Override
    protected void onResume() {
        super.onResume();
        setHeaderView();
    }

    /** Shows the account's header; screens without one leave it empty. */
    public void setHeaderView() {
    }

    /** Clicks on views a screen hands to this activity; the base owns no such view. */
    @Override
    public void onClick(View v) {
    }

    /** A dialog asking yes or no; each answer runs its listener (the dialog closes either way). */
    public AlertDialog newYesNoDialog(int titleId, int messageId, DialogInterface.OnClickListener yesListener,
                                      DialogInterface.OnClickListener noListener) {
        return newYesNoDialog(titleId, messageId, R.string.ensure, R.string.cancel, yesListener, noListener);
    }

    /** The same with the texts of its two buttons given. */
    public AlertDialog newYesNoDialog(int titleId, int messageId, int yesTextId, int noTextId,
                                      DialogInterface.OnClickListener yesListener,
                                      DialogInterface.OnClickListener noListener) {
        return new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(yesTextId, yesListener)
                .setNegativeButton(noTextId, noListener)
                .create();
    }
}
