/*
 * Presents a dialog offering take photo, choose from album and cancel, and forwards each button to
 * the matching OnDialogCallback method. It spans the full width at the bottom of the window.
 * create does not call setCancelable, so the dialog keeps the Dialog default and the back key can
 * close it without any callback.
 */
package com.evderix.jcoplus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.yunantong.iosapp.R;

public class PortraitDialog extends Dialog implements View.OnClickListener {

    private OnDialogCallback callback;
    private Button btnPhoto, btnAlbum, btnCancel;

    public PortraitDialog(Context context) {
        super(context, R.style.common_dialog_style);
        View contentView = getLayoutInflater().inflate(R.layout.layout_head_popup, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, params);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Full width with bottom gravity anchors the dialog to the lower edge instead of centring
        // it.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);

        initView(contentView);
    }

    private void initView(View contentView) {
        btnPhoto = (Button) contentView.findViewById(R.id.btn_take_photo);
        btnAlbum = (Button) contentView.findViewById(R.id.btn_album);
        btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);

        btnPhoto.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public PortraitDialog setOnDialogCallback(OnDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface OnDialogCallback {
        void onCancel(PortraitDialog dialog);

        void onTakePhoto(PortraitDialog dialog);

        void onAlbum(PortraitDialog dialog);
    }

    public static PortraitDialog create(Context context) {
        return new PortraitDialog(context);
    }

    @Override
    public void onClick(View v) {
        // No branch dismisses the dialog; the callback decides whether to close it.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (callback != null) {
                    callback.onCancel(this);
                }
                break;
            case R.id.btn_take_photo:
                if (callback != null) {
                    callback.onTakePhoto(this);
                }
                break;
            case R.id.btn_album:
                if (callback != null) {
                    callback.onAlbum(this);
                }
                break;
        }
    }
}
