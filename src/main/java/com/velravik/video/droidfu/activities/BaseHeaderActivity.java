package com.velravik.video.droidfu.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velravik.video.account.engine.AccountService;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.sdk.platform.base.PlatformResult;

/**
 * Base of the screens that show the account's header (its portrait): each screen puts it in
 * place in setHeaderView, called whenever the screen comes to the front.
 */
public abstract class BaseHeaderActivity extends BetterDefaultActivity implements View.OnClickListener {

    /** The view showing the account's portrait, where the screen has one. */
    protected ImageView headerView;

    /** The account's services (details, portrait files, portrait upload) for this screen. */
    protected AccountService as;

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
        as = AccountService.getAccountService(this);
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
        onUploadHeaderClick(v);
    }

    private static final int REQUEST_TAKE_PHOTO = 0x4801;
    private static final int REQUEST_CHOOSE_ALBUM = 0x4802;
    /** The portrait is kept at most this many pixels on its longer side. */
    private static final int PORTRAIT_SIZE = 200;

    private Dialog mUploadHeaderDialog;

    /**
     * A tap on the view offers a new portrait: taken with the camera or chosen from the albums (the
     * upload dialog, whose buttons come back to this screen's onClick).
     */
    public void setHeaderOnClickListener(ImageView view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUploadHeaderDialog = as.showUploadHeaderDialog();
            }
        });
    }

    /** Handles the buttons of the portrait dialog; returns whether the view was one of them. */
    protected boolean onUploadHeaderClick(View v) {
        int id = v.getId();
        if (id != com.velravik.video.R.id.take_photo && id != com.velravik.video.R.id.choose_albums
                && id != com.velravik.video.R.id.cancle) {
            return false;
        }
        if (mUploadHeaderDialog != null) {
            mUploadHeaderDialog.dismiss();
            mUploadHeaderDialog = null;
        }
        try {
            if (id == com.velravik.video.R.id.take_photo) {
                startActivityForResult(new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE),
                        REQUEST_TAKE_PHOTO);
            } else if (id == com.velravik.video.R.id.choose_albums) {
                android.content.Intent pick = new android.content.Intent(android.content.Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_CHOOSE_ALBUM);
            }
        } catch (android.content.ActivityNotFoundException e) {
            com.velravik.common.utils.ToastUtil.showToast(com.velravik.video.R.string.open_camera_fail);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null
                || (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_CHOOSE_ALBUM)) {
            return;
        }
        android.graphics.Bitmap picture = null;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            Object thumb = data.getExtras() == null ? null : data.getExtras().get("data");
            if (thumb instanceof android.graphics.Bitmap) {
                picture = (android.graphics.Bitmap) thumb;
            }
        } else if (data.getData() != null) {
            java.io.InputStream in = null;
            try {
                in = getContentResolver().openInputStream(data.getData());
                picture = android.graphics.BitmapFactory.decodeStream(in);
            } catch (java.io.IOException e) {
                picture = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (java.io.IOException ignored) {
                    }
                }
            }
        }
        if (picture != null) {
            uploadPortrait(picture);
        }
    }

    /** Scales the picture down, keeps it beside the portrait and sends it; once taken, it becomes the portrait. */
    private void uploadPortrait(android.graphics.Bitmap picture) {
        float scale = Math.min(1f, PORTRAIT_SIZE / (float) Math.max(picture.getWidth(), picture.getHeight()));
        android.graphics.Bitmap portrait = android.graphics.Bitmap.createScaledBitmap(picture,
                Math.max(1, Math.round(picture.getWidth() * scale)), Math.max(1, Math.round(picture.getHeight() * scale)), true);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        portrait.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, bytes);
        final java.io.File tmp = new java.io.File(as.getLocalHeaderTmpPath());
        final java.io.File target = new java.io.File(as.getLocalHeaderPath());
        java.io.FileOutputStream out = null;
        try {
            if (tmp.getParentFile() != null) {
                tmp.getParentFile().mkdirs();
            }
            out = new java.io.FileOutputStream(tmp);
            out.write(bytes.toByteArray());
        } catch (java.io.IOException e) {
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
        as.uploadHeader(android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP),
                new BaseSuccessResultHandler.onSuccessHander() {
                    @Override
                    public void handle(PlatformResult result) {
                        target.delete();
                        if (tmp.renameTo(target)) {
                            setHeaderView();
                        }
                    }
                });
    }
}
