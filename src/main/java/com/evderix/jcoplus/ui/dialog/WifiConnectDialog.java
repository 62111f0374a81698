/*
 * Shows a centered, non-cancelable dialog whose only changing content is a number on a button. The
 * constructor inflates the layout, sizes the window and finds the button, and callers update its
 * label through setTime. No click listener is attached, so pressing the button does nothing here.
 */
package com.evderix.jcoplus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.evderix.jcoplus.util.ScreenUtil;
import com.yunantong.iosapp.R;

public class WifiConnectDialog extends Dialog {

    private Button okBtn;

    public WifiConnectDialog(Context context) {
        super(context, R.style.common_dialog_style);
        View view = getLayoutInflater().inflate(R.layout.dialog_local_wifi_connect_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, layoutParams);

        // 使灰色区域消失掉
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 设置一些属性
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // The window is the screen width less 150, so a 1080-wide screen gives 930.
        wlp.width = ScreenUtil.getScreenWidth(context) - 150;
        wlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wlp);

        initView(view);
    }

    private void initView(View view) {
        okBtn = (Button) view.findViewById(R.id.btn_time);
    }

    public void setTime(int time){
        // The int becomes its decimal text; the button is found in the constructor, so this can be
        // called any time after creation.
        okBtn.setText(time+"");
    }

    public static WifiConnectDialog create(Context context) {
        WifiConnectDialog dialog = new WifiConnectDialog(context);
        dialog.setCancelable(false);
        return dialog;
    }
}
