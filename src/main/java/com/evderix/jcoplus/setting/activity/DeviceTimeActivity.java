/*
 * Lets the user pick a date and a time for a device clock and hands the picks back to the caller
 * as a result. The start value arrives in seconds in the intent; initData splits it into year,
 * month, day, hour and minute fields and shows them. The pickers' callbacks overwrite those fields
 * and refresh the text, and leaving the screen by back or by the title button returns all five
 * fields with RESULT_OK.
 */
package com.evderix.jcoplus.setting.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DateTimeUtil;
import com.yunantong.iosapp.R;

import java.util.Calendar;

public class DeviceTimeActivity extends BaseActivity implements
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    @BindView(R.id.setting_device_time_date_tv)
    TextView dateTv;
    @BindView(R.id.setting_device_time_time_tv)
    TextView timeTv;
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    /**
     * Milliseconds of the starting value; only initData sets it, so each picker dialog opens at
     * that value rather than at a previous pick.
     */
    private long time;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_device_time);
        ButterKnife.bind(this);

        // initViews only sets up the title bar, so it can run before initData fills the text
        // views.
        initViews();
        initData();
    }

    private void initData() {
        // The extra is in seconds and defaults to 0; e.g. 1500 becomes 1,500,000 ms.
        time = getIntent().getLongExtra("device_time", 0);
        time *= 1000;

        year = DateTimeUtil.getYear(time);
        month = DateTimeUtil.getMonth(time);
        day = DateTimeUtil.getDayOfMonth(time);
        hour = DateTimeUtil.getHour(time);
        minute = DateTimeUtil.getMinute(time);
        onGetDate(year, month, day);
        onGetTime(hour, minute);
    }

    private void onGetDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set counts months from 0, as DatePickerDialog does, and keeps the current
        // moment's hour, minute and second; only the date part is formatted.
        calendar.set(year, month, day);
        String timeYMD = DateTimeUtil.getTimeString(calendar.getTimeInMillis(),
                "yyyy-MM-dd");
        dateTv.setText(timeYMD);
    }

    private void onGetTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // The date comes from the fields and only hour and minute from the arguments; e.g. 9 and 5
        // are shown as "09:05".
        calendar.set(year, month, day, hour, minute);
        String timeYMD = DateTimeUtil.getTimeString(calendar.getTimeInMillis(),
                "HH:mm");
        timeTv.setText(timeYMD);
    }

    private void initViews() {
        tlTitle.setTitle(R.string.setting_device_time);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCallback();
            }
        });
    }

    @OnClick(R.id.setting_device_time_date_rl)
    void onClickDate() {
        int year = DateTimeUtil.getYear(time);
        int month = DateTimeUtil.getMonth(time);
        int day = DateTimeUtil.getDayOfMonth(time);
        new DatePickerDialog(this, android.R.style.Theme_Material_Light_Dialog,
                this, year, month, day).show();
    }

    @OnClick(R.id.setting_device_time_time_rl)
    void onClickTime() {
        int hour = DateTimeUtil.getHour(time);
        int minute = DateTimeUtil.getMinute(time);
        // The final true selects the 24-hour picker, matching the HH:mm text.
        new TimePickerDialog(this, android.R.style.Theme_Material_Light_Dialog,
                this, hour, minute, true).show();
    }

    @Override
    public void onBackPressed() {
        finishCallback();
    }

    /**
     * Returns the five fields as they stand, with RESULT_OK even when nothing was picked, plus
     * this class name under "from".
     */
    private void finishCallback() {
        Intent intent = new Intent();
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);
        intent.putExtra("hour", hour);
        intent.putExtra("minute", minute);
        intent.putExtra("from", getClass().getName());
        setResult(RESULT_OK, intent);
        ActivityStackUtil.remove(this);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        this.year = year;
        // monthOfYear is 0-based, so it is stored and returned in the same form Calendar.set
        // expects.
        this.month = monthOfYear;
        this.day = dayOfMonth;
        onGetDate(this.year, this.month, this.day);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only hour and minute change; the date fields set by onDateSet or initData stay as they
        // are.
        hour = hourOfDay;
        this.minute = minute;
        onGetTime(hour, this.minute);
    }
}
