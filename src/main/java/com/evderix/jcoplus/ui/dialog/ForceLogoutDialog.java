/*
 * Centered single-button notice with two variants. create gives a non-cancelable dialog that uses
 * the layout's own texts. createWifiLink gives a cancelable one whose info text is hidden and
 * whose title and button are rewritten by linkWifiTip. The OK button reports through the callback,
 * which is left to dismiss the dialog.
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

public class ForceLogoutDialog extends Dialog implements View.OnClickListener {

    private Button okBtn;
    private TextView tvTipInfo, tvTitle;
    private OnDialogCallback callback;

    public ForceLogoutDialog(Context context) {
        super(context, R.style.common_dialog_style);
        View view = getLayoutInflater().inflate(R.layout.dialog_force_logout_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Screen width minus 150 pixels, for example 930 on a 1080-pixel screen, which leaves 75
        // pixels on each side when centered.
        lp.width = ScreenUtil.getScreenWidth(context) - 150;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        initView(view);
    }

    private void initView(View view) {
        okBtn = (Button) view.findViewById(R.id.btn_tip_ok);
        okBtn.setOnClickListener(this);
        tvTipInfo = (TextView) view.findViewById(R.id.tv_tip_info);
        tvTitle = (TextView) view.findViewById(R.id.tv_tip_title);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tip_ok:
                if (callback != null)
                    callback.onOk(this);
                break;
            default:
                break;
        }
    }

    public ForceLogoutDialog setOnDialogCallback(OnDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public static ForceLogoutDialog create(Context context) {
        ForceLogoutDialog dialog = new ForceLogoutDialog(context);
        // Not cancelable, so back presses and outside taps do not close it; from the user's side,
        // onOk is the only way out.
        dialog.setCancelable(false);
        return dialog;
    }

    public static ForceLogoutDialog createWifiLink(Context context) {
        ForceLogoutDialog dialog = new ForceLogoutDialog(context);
        dialog.linkWifiTip();
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * The null checks cover views missing from the layout; because the method is public, it can
     * also restyle a dialog made by create.
     */
    public ForceLogoutDialog linkWifiTip() {
        if (tvTipInfo != null) tvTipInfo.setVisibility(View.GONE);
        if (tvTitle != null) tvTitle.setText(R.string.link_wifi_network);
        if (okBtn != null) okBtn.setText(R.string.ok);
        return this;
    }


    public interface OnDialogCallback {
        public void onOk(ForceLogoutDialog dialog);
    }


}
