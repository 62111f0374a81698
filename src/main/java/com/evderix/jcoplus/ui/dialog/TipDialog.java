/*
 * Shows a centered notice with a title, a message and a single OK button. The constructor inflates
 * the layout, sizes the window and wires OK to onClick, which passes the press to the callback.
 * initInfo fills both texts and returns the dialog for chaining. The create factory makes the
 * dialog non-cancelable and fills the texts, and onClick never dismisses it, so closing it is left
 * to the callback.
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

public class TipDialog extends Dialog implements OnClickListener {

    private Button okBtn;

    private TextView tvTipInfo;

    private TextView tvTitle;

    /**
     * Null until setOnDialogCallback is called; a press on OK with no callback does nothing.
     */
    private OnDialogCallback callback;

    public TipDialog(Context context) {
        super(context, R.style.common_dialog_style);
        View view = getLayoutInflater().inflate(R.layout.dialog_tip_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, layoutParams);

        // 使灰色区域消失掉
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 设置一些属性
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // The window is the screen width less 150 and is centered, so a 1080-wide screen gives
        // 930.
        wlp.width = ScreenUtil.getScreenWidth(context) - 150;
        wlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wlp);

        initView(view);
    }

    private void initView(View view) {

        okBtn = (Button) view.findViewById(R.id.btn_tip_ok);

        // Only OK gets a listener, so that id is the only one onClick handles.
        okBtn.setOnClickListener(this);

        tvTipInfo = (TextView) view.findViewById(R.id.tv_tip_info);
        tvTitle = (TextView) view.findViewById(R.id.tv_tip_title);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tip_ok:
                if (callback != null) {
                    callback.onOk(this);
                }
                break;
        }
    }

    public TipDialog setOnDialogCallback(OnDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public static TipDialog create(Context context, String title, String tip) {
        TipDialog dialog = new TipDialog(context);
        dialog.setCancelable(false);
        // The texts are filled after construction, when the views already exist.
        dialog.initInfo(title, tip);
        return dialog;
    }

    public TipDialog initInfo(String title, String str) {
        // Unlike SureDialog's setters, a null value is not skipped; it is passed on to setText.
        if (tvTipInfo != null) {
            tvTipInfo.setText(str);
        }
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    public interface OnDialogCallback {
        public void onOk(TipDialog dialog);
    }
}
