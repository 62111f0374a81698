/*
 * Builds a centred confirmation dialog with a title, an information text and OK and cancel
 * buttons, and reports the chosen button to an OnDialogCallback. The create overloads make it
 * non-cancellable and fill the texts through setTitleText and setInfoText after the constructor
 * has bound the views. Neither button closes the dialog, so dismissal is left to the callback.
 */
package com.evderix.jcoplus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evderix.jcoplus.util.ScreenUtil;
import com.yunantong.iosapp.R;

/**
 * 权限申请
 */

public class PermissionDialog extends Dialog implements View.OnClickListener{

    private OnDialogCallback callback;
    private TextView tvTitle, tvInfo;
    private Button okBtn, cancelBtn;

    public PermissionDialog(Context context) {
        super(context, R.style.common_dialog_style);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_permission_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, params);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Uses the same sizing as the other centred dialogs: 150 less than the ScreenUtil screen
        // width.
        lp.width = ScreenUtil.getScreenWidth(context) - 150;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        initView(contentView);
    }

    private void initView(View contentView) {
        tvTitle = (TextView) contentView.findViewById(R.id.tv_tip_title);
        tvInfo = (TextView) contentView.findViewById(R.id.tv_tip_info);
        okBtn = (Button) contentView.findViewById(R.id.btn_tip_ok);
        cancelBtn = (Button) contentView.findViewById(R.id.btn_tip_cancel);

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_tip_ok:
                // When the dialog is built by create and no callback is set, both buttons do
                // nothing and the non-cancellable dialog stays open.
                if(callback != null){
                    callback.onOk(this);
                }
                break;
            case R.id.btn_tip_cancel:
                if(callback != null){
                    callback.onCancel(this);
                }
                break;
        }
    }

    public PermissionDialog setTitleText(String title){
        // A null title is skipped, which leaves the layout's text in place instead of clearing it.
        if(tvTitle != null && title != null){
            tvTitle.setText(title);
        }
        return this;
    }

    public PermissionDialog setInfoText(String info){
        if (tvInfo != null && info != null) {
            tvInfo.setText(info);
        }
        return this;
    }

    public PermissionDialog setOnDialogCallback(OnDialogCallback callback){
        this.callback = callback;
        return this;
    }

    public static PermissionDialog create(Context context, String title, String info){
        PermissionDialog dialog = new PermissionDialog(context);
        dialog.setTitleText(title);
        dialog.setInfoText(info);
        //外部不让取消
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Only the information text is set; the title keeps whatever the layout defines.
     */
    public static PermissionDialog create(Context context, String info){
        PermissionDialog dialog = new PermissionDialog(context);
        dialog.setInfoText(info);
        //外部不让取消
        dialog.setCancelable(false);
        return dialog;
    }

    public interface OnDialogCallback{
        void onOk(PermissionDialog dialog);
        void onCancel(PermissionDialog dialog);
    }

}
