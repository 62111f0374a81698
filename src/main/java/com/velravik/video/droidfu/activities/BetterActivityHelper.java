package com.velravik.video.droidfu.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Builds the dialogs of the droidfu screens. The dialogs are returned unshown.
 */
public class BetterActivityHelper {

    /** A message with one OK button that closes it; iconId 0 shows no icon. */
    public static AlertDialog newMessageDialog(Activity activity, String title, String message, int iconId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        return builder.create();
    }

    /**
     * A question with a yes and a no button (texts from yesId / noId). A null listener just closes
     * the dialog.
     */
    public static AlertDialog newYesNoDialog(Activity activity, String title, String message, int iconId,
                                             int yesId, int noId, DialogInterface.OnClickListener yesListener,
                                             DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(yesId, yesListener)
                .setNegativeButton(noId, noListener);
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        return builder.create();
    }
}
