/*
 * Shows a fixed tip and a changing number in a centered dialog. The tip is set once during
 * construction, and callers push each new value through setTime. The create factory makes the
 * dialog non-cancelable, so the back key and outside touches do not close it.
 */
package com.evderix.jcoplus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evderix.jcoplus.util.ScreenUtil;
import com.yunantong.iosapp.R;

public class TimerDialog extends Dialog {

    private TextView tvTip;
    private TextView tvTime;

    public TimerDialog(Context context, String tip) {
        super(context, R.style.common_dialog_style);
        View view = getLayoutInflater().inflate(R.layout.dialog_timer_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, layoutParams);

        // 使灰色区域消失掉
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 设置一些属性
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // The window is the screen width less 100, a smaller margin than the other dialogs here; a
        // 1080-wide screen gives 980.
        wlp.width = ScreenUtil.getScreenWidth(context) - 100;
        wlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wlp);

        initView(view, tip);
    }

    private void initView(View view, String tip) {
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
        tvTime = (TextView) view.findViewById(R.id.tv_time);

        // The tip is applied as given, so a null tip goes straight to setText.
        tvTip.setText(tip);
    }

    public void setTime(int time) {
        // Appending to an empty string turns the int into its decimal text, so 30 shows as "30".
        tvTime.setText(time + "");
    }

    public static TimerDialog create(Context context, String tip) {
        TimerDialog dialog = new TimerDialog(context, tip);
        dialog.setCancelable(false);
        return dialog;
    }
}
