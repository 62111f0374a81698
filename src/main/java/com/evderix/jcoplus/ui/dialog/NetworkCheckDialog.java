/*
 * Centered, non-cancelable dialog whose only live element is a button that displays a number.
 * Callers update the number through setTime and must close the dialog themselves, since no click
 * listener is set.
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

public class NetworkCheckDialog extends Dialog {

    private Button okBtn;

    public NetworkCheckDialog(Context context) {
        super(context, R.style.common_dialog_style);
        View view = getLayoutInflater().inflate(R.layout.dialog_network_check_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Screen width minus 150 pixels, for example 930 on a 1080-pixel screen.
        lp.width = ScreenUtil.getScreenWidth(context) - 150;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        initView(view);
    }

    private void initView(View view) {
        okBtn = (Button) view.findViewById(R.id.btn_time);
    }

    public void setTime(int time){
        // Concatenating with an empty string turns the int into text, so 5 shows as "5"; passing
        // the int straight to setText would be read as a string resource id.
        okBtn.setText(""+time);
    }

    public static NetworkCheckDialog create(Context context) {
        NetworkCheckDialog dialog = new NetworkCheckDialog(context);
        dialog.setCancelable(false);
        return dialog;
    }

}
