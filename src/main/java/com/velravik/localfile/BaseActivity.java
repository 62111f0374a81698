/*
 * Gives subclasses one lazily created ProgressDialog. showProgDialog reuses it, updating its
 * message and cancelability and showing it only if hidden. dismissProgDialog hides it only while
 * it is showing.
 */
package com.velravik.localfile;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
    ProgressDialog mDialog;

    public void showProgDialog(CharSequence msg) {
        // Defaults to a dialog the user cannot cancel.
        showProgDialog(msg, false);
    }

    public void showProgDialog(CharSequence msg, boolean cancelable) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setCancelable(cancelable);
        mDialog.setMessage(msg);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissProgDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
