/*
 * Centered dialog holding two 24-hour time pickers, a start and an end, with OK and cancel
 * buttons. create sets both pickers' initial times after construction. The buttons route through
 * onClick to the callback with the four picked values or a cancel, and the dialog never dismisses
 * itself. During setup, each picker's inner NumberPicker columns are found by walking its view
 * tree and given fixed pixel widths and margins.
 */
package com.evderix.jcoplus.ui.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evderix.jcoplus.util.ScreenUtil;
import com.yunantong.iosapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * TimePicker's getHour, getMinute, setHour and setMinute exist only from API 23, which this
 * annotation marks as the target.
 */
@TargetApi(Build.VERSION_CODES.M)
public class DoubleTimePickerDialog extends Dialog implements View.OnClickListener {
    private TextView titleTv;
    private Button okBtn;
    private Button cancelBtn;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;

    private OnDialogCallback callback;

    public DoubleTimePickerDialog(Context context) {
        super(context, R.style.common_dialog_style);
        View view = getLayoutInflater().inflate(R.layout.dialog_double_timepicker_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is 85 percent of the screen, for example 918 pixels on a 1080-pixel-wide
        // screen, truncated to an int.
        lp.width = (int) (ScreenUtil.getScreenWidth(context) * 0.85);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        initView(view);
    }

    private void initView(View view) {
        titleTv = (TextView) view.findViewById(R.id.tv_sure_title);
        okBtn = (Button) view.findViewById(R.id.btn_ok);
        cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        startTimePicker = (TimePicker) view.findViewById(R.id.timePickerStart);
        endTimePicker = (TimePicker) view.findViewById(R.id.timePickerEnd);

        resizePikcer(startTimePicker);
        resizePikcer(endTimePicker);
        // In 24-hour view there is no AM/PM column, so the hours passed to onOk run from 0 to 23.
        startTimePicker.setIs24HourView(true);
        endTimePicker.setIs24HourView(true);

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // All four values are read at click time, so the callback gets whatever the user
                // last scrolled to; without a callback the click does nothing and the dialog stays
                // open.
                if (callback != null)
                    callback.onOk(this, startTimePicker.getHour(), startTimePicker.getMinute(), endTimePicker.getHour(), endTimePicker.getMinute());
                break;
            case R.id.btn_cancel:
                if (callback != null)
                    callback.onCancel(this);
                break;
            default:
                break;
        }
    }

    public DoubleTimePickerDialog setOnDialogCallback(OnDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Sets the pickers directly on the new instance; this works only because the constructor has
     * already run initView and filled these fields.
     */
    public static DoubleTimePickerDialog create(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        DoubleTimePickerDialog dialog = new DoubleTimePickerDialog(context);
        dialog.startTimePicker.setHour(startHour);
        dialog.startTimePicker.setMinute(startMinute);
        dialog.endTimePicker.setHour(endHour);
        dialog.endTimePicker.setMinute(endMinute);

        return dialog;
    }

    public interface OnDialogCallback {
        public void onOk(DoubleTimePickerDialog dialog, int startHour, int startMinute, int endHour, int endMinute);

        public void onCancel(DoubleTimePickerDialog dialog);

    }

    /**
     * Takes the TimePicker as a FrameLayout, its superclass, so findNumberPicker can walk its
     * children.
     */
    private void resizePikcer(FrameLayout tp) {
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }

    /**
     * Collects NumberPicker children of this group and descends only into LinearLayout children.
     * The first nested LinearLayout that yields any picker returns its list at once, dropping
     * pickers gathered at this level and skipping later siblings. Returns an empty list for null
     * or when nothing is found.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    private void resizeNumberPicker(NumberPicker np) {
        // LayoutParams sizes and margins are raw pixels, not dp, so the 70-pixel column width and
        // 10-pixel side margins look smaller on denser screens.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(70, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        np.setLayoutParams(params);
    }
}
