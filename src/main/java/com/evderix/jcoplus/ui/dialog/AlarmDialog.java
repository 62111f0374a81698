/*
 * Bottom-anchored, full-width popup that lets the user pick one of four alarm rows and confirm.
 * Each clickable view carries an integer tag that onClick uses to dispatch: the confirm button is
 * tagged -1 and the rows 0 to 3. Tapping a row moves the single visible check mark through select,
 * stores its index in currPosition and reports it through onRadioChosen. The confirm button then
 * reports currPosition through onEnsure, or just dismisses when nothing was picked.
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

import com.velravik.sdk.device.constant.AlarmLevel;
import com.yunantong.iosapp.R;

public class AlarmDialog extends Dialog implements View.OnClickListener {

    private TextView titleTv;
    private Button okBtn;
    /**
     * Row views and check-mark views share indexes, so index i in one array pairs with index i in
     * the other and with the tag i given to that row.
     */
    private View[] levelSelector;
    private View[] levelSelectorCheck;

    /**
     * -1 means no row chosen yet; onClick relies on this to decide between dismissing and calling
     * onEnsure.
     */
    private int currPosition = -1;

    private OnDialogCallback callback;

    public AlarmDialog(Context context) {
        super(context, R.style.common_dialog_style);
        View view = getLayoutInflater().inflate(R.layout.layout_alarm_popup, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        // Clearing the window background lets the layout's own shape show, and MATCH_PARENT width
        // with BOTTOM gravity makes the dialog a sheet spanning the bottom of the screen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        initView(view);
    }

    private void initView(View view) {
        titleTv = (TextView) view.findViewById(R.id.setting_alarm_popup_title);
        okBtn = (Button) view.findViewById(R.id.setting_alarm_popup_ok);
        okBtn.setOnClickListener(this);
        // The -1 tag marks the confirm button in onClick, keeping it apart from the row tags 0 to
        // 3 set below.
        okBtn.setTag(-1);
        levelSelector = new View[4];
        levelSelector[0] = view.findViewById(R.id.setting_alarm_popup_level_close);
        levelSelector[1] = view.findViewById(R.id.setting_alarm_popup_level_low);
        levelSelector[2] = view.findViewById(R.id.setting_alarm_popup_level_medium);
        levelSelector[3] = view.findViewById(R.id.setting_alarm_popup_level_high);

        levelSelectorCheck = new View[4];
        levelSelectorCheck[0] = view.findViewById(R.id.setting_alarm_popup_level_close_cb);
        levelSelectorCheck[1] = view.findViewById(R.id.setting_alarm_popup_level_low_cb);
        levelSelectorCheck[2] = view.findViewById(R.id.setting_alarm_popup_level_medium_cb);
        levelSelectorCheck[3] = view.findViewById(R.id.setting_alarm_popup_level_high_cb);

        for (int i = 0; i < levelSelector.length; i++) {
            levelSelector[i].setOnClickListener(this);
            levelSelector[i].setTag(i);
        }
    }

    public AlarmDialog setAlarmTitle(String title) {
        if (titleTv != null && title != null) {
            titleTv.setText(title);
        }
        return this;
    }

    public AlarmDialog setAlarmTitle(int title) {
        if (titleTv != null) {
            titleTv.setText(title);
        }
        return this;
    }

    public AlarmDialog setOnDialogCallback(OnDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Preselects a row, for example a level already saved, without firing any callback, because
     * only onClick calls the callback.
     */
    public AlarmDialog selectWhich(int position) {
        if (position >= 0 && position <= levelSelectorCheck.length) {
            select(position);
        }
        return this;
    }

    private void select(int position) {
        if (position >= 0 && position <= levelSelectorCheck.length) {
            currPosition = position;
            for (int i = 0; i < levelSelectorCheck.length; i++) {
                // Only the chosen check mark is shown: position 2 shows levelSelectorCheck[2] and
                // hides 0, 1 and 3; INVISIBLE keeps the hidden marks' space in the layout.
                levelSelectorCheck[i].setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public static AlarmDialog create(Context context, String title) {
        AlarmDialog alarmDialog = new AlarmDialog(context);
        alarmDialog.setAlarmTitle(title);
        return alarmDialog;
    }

    @Override
    public void onClick(View v) {
        // Every view routed here got an Integer tag in initView, so this unboxing cast holds for
        // the confirm button and all four rows.
        int position = (int) v.getTag();

        if (position == -1) {
            // With nothing selected the confirm button only closes the dialog; with a selection it
            // leaves dismissing to the callback, so the dialog stays open if no callback is set.
            if (currPosition == -1) {
                dismiss();
            } else if (callback != null) {
                callback.onEnsure(this, currPosition, AlarmLevel.getAlarmLevel(currPosition));
            }
        } else {
            // The check mark moves before the callback runs, and the callback fires on every row
            // tap, even a repeat tap on the current row.
            select(position);
            if (callback != null) {
                callback.onRadioChosen(this, position, AlarmLevel.getAlarmLevel(position));
            }
        }
    }

    /**
     * Both methods receive the dialog itself, so the handler can dismiss it, plus the row index
     * and the AlarmLevel that AlarmLevel.getAlarmLevel returns for that index.
     */
    public interface OnDialogCallback {
        public void onEnsure(AlarmDialog dialog, int position, AlarmLevel level);

        public void onRadioChosen(AlarmDialog dialog, int position, AlarmLevel level);
    }
}
