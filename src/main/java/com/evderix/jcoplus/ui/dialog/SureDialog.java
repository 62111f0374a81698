/*
 * Shows a centered confirmation dialog with a title and OK and Cancel buttons. The constructor
 * inflates the layout, sizes the window and wires both buttons to onClick, which passes each press
 * to the registered callback. The setters return the dialog so calls can be chained. The create
 * factories build a dialog and apply the optional texts. Neither button closes the dialog by
 * itself.
 */
package com.evderix.jcoplus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evderix.jcoplus.util.ScreenUtil;
import com.yunantong.iosapp.R;

public class SureDialog extends Dialog implements OnClickListener {

    private Button okBtn;
    private Button cancelBtn;
    private TextView titleTv;

    /**
     * Stays null until setOnDialogCallback is called; until then, button presses do nothing.
     */
    private OnDialogCallback callback;

    public SureDialog(Context context) {
        super(context, R.style.common_dialog_style);
        View view = getLayoutInflater().inflate(R.layout.dialog_sure_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Explicit params make the content fill the window width and wrap its height, because
        // inflating with a null parent drops the root's own layout params.
        setContentView(view, layoutParams);

        // 使灰色区域消失掉
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 设置一些属性
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // The window is the screen width less 150 and is centered, so a 1080-wide screen gives a
        // 930-wide dialog.
        wlp.width = ScreenUtil.getScreenWidth(context) - 150;
        wlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wlp);

        initView(view);
    }

    private void initView(View view) {
        titleTv = (TextView) view.findViewById(R.id.tv_sure_title);

        okBtn = (Button) view.findViewById(R.id.btn_sure_ok);
        cancelBtn = (Button) view.findViewById(R.id.btn_sure_cancel);

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, and nothing here dismisses the dialog, so the
        // callback decides whether it closes.
        switch (v.getId()) {
            case R.id.btn_sure_ok:
                if(callback != null){
                    callback.onOk(this);
                }
                break;
            case R.id.btn_sure_cancel:
                if(callback != null){
                    callback.onCancel(this);
                }
                break;
        }
    }

    public SureDialog setTitleText(String title){
        // A null title keeps the layout's default text.
        if(titleTv != null && title != null){
            titleTv.setText(title);
        }
        return this;
    }

    public SureDialog setOkText(String text){
        if(okBtn != null && text != null){
            okBtn.setText(text);
        }
        return this;
    }

    public SureDialog setOnDialogCallback(OnDialogCallback callback){
        this.callback = callback;
        return this;
    }

    public static SureDialog create(Context context, String title){
        SureDialog dialog = new SureDialog(context);
        dialog.setTitleText(title);
        return dialog;
    }

    /**
     * Works like the two-argument factory but also relabels the OK button; a null ok keeps the
     * default label.
     */
    public static SureDialog create(Context context, String title,String ok){
        SureDialog dialog = new SureDialog(context);
        dialog.setTitleText(title);
        dialog.setOkText(ok);
        return dialog;
    }

    public interface OnDialogCallback{
        public void onOk(SureDialog dialog);
        public void onCancel(SureDialog dialog);
    }
}
