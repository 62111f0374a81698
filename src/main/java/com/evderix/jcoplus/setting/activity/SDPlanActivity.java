/*
 * Edits one SD-card recording plan: a start time, an end time and the weekdays it repeats on.
 * initData seeds the fields from an optional RecordPlan extra, or from a new plan repeating every
 * day from 00:00 to 23:59. Each onGet* method keeps the screen text and recordPlan in step, and
 * the time pickers and the repeat screen (started for result with request code 90) feed back
 * through those same methods. Saving checks that the end is later than the start, then either
 * sends a recplan text command over the local session or sends the RecordPlan through the SDK's
 * setRecordPlan call, and the screen closes once the save succeeds.
 */
package com.evderix.jcoplus.setting.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.bean.RecordPlan;
import com.velravik.sdk.device.constant.Weekday;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.SetRecordPlanRequest;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.bean.RepeatBean;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.io.Serializable;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * SD 录像计划
 */
public class SDPlanActivity extends BaseActivity {
    /**
     * Default end of 23:59, used when no plan is passed or when its end time does not split into
     * at least two parts.
     */
    private static final int DEFAULT_END_HOUR = 23;
    private static final int DEFAULT_END_MINUTE = 59;

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    @BindView(R.id.setting_sd_plan_start_time_tv)
    TextView startTv;
    @BindView(R.id.setting_sd_plan_end_time_tv)
    TextView endTv;
    @BindView(R.id.setting_sd_plan_repeat_tv)
    TextView repeatTv;

    /**
     * The start defaults to 00:00 through int defaults.
     */
    private int startHour;
    private int startMinute;

    private int endHour = DEFAULT_END_HOUR;
    private int endMinute = DEFAULT_END_MINUTE;

    /**
     * The plan being edited. The onGet* methods write into it, so it must exist before they are
     * called.
     */
    private RecordPlan recordPlan;
    private RecordPlan originPlan;

    private String mDeviceId;
    /**
     * Plan slot sent as record_no on a remote save; defaults to 1.
     */
    private int thisRecordNo;
    /**
     * Channel set on the remote request; defaults to 1.
     */
    private int thisChannelNo;

    private int from; //0,表示远程连接，1，表示本地连接

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_sdplan);
        ButterKnife.bind(this);
        initData();

        initViews();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        from = intent.getIntExtra("from", 0);
        // Remote mode needs a device id so that the save can find the cached Device.
        if (from == 0) {
            mDeviceId = intent.getStringExtra("KEY_DEVICE_ID");
            if (TextUtils.isEmpty(mDeviceId)) {
                finish();
            }
        }

        Serializable temp = intent.getSerializableExtra("KEY_PLAN");
        if (temp != null) {
            recordPlan = (RecordPlan) temp;

            // Times are split on ':' and only the first two parts are used; a non-numeric part
            // leaves that value at its default. For example, "08:30:00" gives startHour 8 and
            // startMinute 30.
            String[] start = recordPlan.getStart_time().split(":");
            if (start != null && start.length > 1) {
                String s = start[0];
                if (TextUtils.isDigitsOnly(s)) {
                    startHour = Integer.parseInt(s);
                }
                String m = start[1];
                if (TextUtils.isDigitsOnly(m)) {
                    startMinute = Integer.parseInt(m);
                }
            }

            String[] end = recordPlan.getEnd_time().split(":");
            if (end != null && end.length > 1) {
                String s = end[0];
                if (TextUtils.isDigitsOnly(s)) {
                    endHour = Integer.parseInt(s);
                }
                String m = end[1];
                if (TextUtils.isDigitsOnly(m)) {
                    endMinute = Integer.parseInt(m);
                }
            }

            originPlan = recordPlan.copy();
        }

        thisRecordNo = intent.getIntExtra("KEY_RECORD_NO", 1);
        thisChannelNo = intent.getIntExtra("KEY_CHANNEL_NO", 1);
        // When no plan is passed, a fresh plan is made that repeats every day.
        if (recordPlan == null) {
            recordPlan = new RecordPlan();
            recordPlan.setWeek(RepeatBean.everyday().getWeek());
        }

        // Pushes the parsed values through the onGet* methods so the text views and the plan's
        // time strings agree from the start; a passed plan's times are rewritten in zero-padded
        // form.
        List<Weekday> week = recordPlan.getWeek();
        onGetRepeat(new RepeatBean(week));
        onGetStartTime(startHour, startMinute);
        onGetEndTime(endHour, endMinute);
    }

    private void onGetRepeat(RepeatBean repeatBean) {
        // An empty week selection falls back to every day before it is shown and stored.
        if (DataUtil.isEmpty(repeatBean.getWeek())) {
            repeatBean.setWeek(
                RepeatBean.everyday().getWeek());

        }
        String string = repeatBean.getRepeatString();
        repeatTv.setText(string);
        recordPlan.setWeek(repeatBean.getWeek());
    }

    private void onGetStartTime(int hour, int minute) {
        this.startHour = hour;
        this.startMinute = minute;
        // The screen shows HH:mm while the plan stores HH:mm:00; for example, hour 7 and minute 5
        // give "07:05" and "07:05:00".
        startTv.setText(String.format("%02d:%02d", hour, minute));
        recordPlan.setStart_time(String.format("%02d:%02d:00", startHour, startMinute));
    }

    private void onGetEndTime(int hour, int minute) {
        this.endHour = hour;
        this.endMinute = minute;
        endTv.setText(String.format("%02d:%02d", hour, minute));
        recordPlan.setEnd_time(String.format("%02d:%02d:00", endHour, endMinute));
    }

    private void initViews() {
        tlTitle.setTitle(R.string.add_plan);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(SDPlanActivity.this);
            }
        });
    }

    @OnClick(R.id.setting_title_right_btn)
    void clickSave() {
        // Times are compared as minutes since midnight: 08:30 is 510 and 23:59 is 1439. An end
        // equal to or before the start is rejected, so a plan cannot cross midnight.
        int startTime = startHour * 60 + startMinute;
        int endTime = endHour * 60 + endMinute;

        if(startTime>=endTime)
            ToastUtil.show(R.string.endtime_must_bigger_than_starttime);
        else if (recordPlan == null)
            ToastUtil.show(R.string.not_valid_params);
        else {
            if(from == 1){
                String plan;

                String start_time = String.format("%02d:%02d:00", startHour, startMinute);
                String end_time = String.format("%02d:%02d:00", endHour, endMinute);
                // One flag per weekday slot; StringUtil.arrayToCharacter builds the -week argument
                // from them.
                String[] week = {"0", "0", "0", "0", "0", "0","0"};
                int status;
                // A null week sends -enable 0 with all flags cleared; otherwise the plan is sent
                // as enabled.
                if(recordPlan.getWeek() == null){
                    status = 0;
                }else {
                    status = 1;
                    for(Weekday res : recordPlan.getWeek()){
                        // Day value 7 goes to slot 0, and values 1 to 6 go to the slot with the
                        // same number. For example, days 1 and 7 give the flags 1,1,0,0,0,0,0.
                        if(res.getDayValue() == 7){
                            week[0] = "1";
                            continue;
                        }
                        week[res.getDayValue()] = "1";
                    }
                }
                // Builds the local command text, for example "recplan -act set -enable 1 -week
                // <flags> -start_time 08:00:00 -end_time 18:00:00".
                plan = String.format("recplan -act set -enable %d -week %s -start_time %s -end_time %s",
                        status, StringUtil.arrayToCharacter(week), start_time, end_time);
                savePlanFromLocal(plan);
            }else {
                // A remote save needs a non-empty week, so an empty or null one is replaced by the
                // once pattern.
                if(recordPlan.getWeek() == null ||
                        recordPlan.getWeek().size() == 0) {
                    recordPlan.setWeek(RepeatBean.once().getWeek());
                }

                // The time strings are rewritten from the current fields so the request carries
                // the latest picker values.
                recordPlan.setStart_time(String.format("%02d:%02d:00", startHour, startMinute));
                recordPlan.setEnd_time(String.format("%02d:%02d:00", endHour, endMinute));

                // A remote save always switches the plan on and assigns it to the slot given by
                // KEY_RECORD_NO.
                recordPlan.setStatus_open(true);
                recordPlan.setRecord_no(thisRecordNo);

                savePlanFromRemote(recordPlan);
            }
        }
    }

    private void savePlanFromLocal(String plan) {
        // Without a connected local session nothing is sent and only a toast is shown.
        if(LocalSessionUtils.getInstance().getDeviceIsConnect()){
            loading();
            LogUtils.e(plan);
            LocalSessionUtils.getInstance().getSession().jcpCmd(plan, new IJcpCallback() {
                @Override
                public void onResult(int seq, int cmd, String msg) {
                    // Success is judged only by the reply text containing "[Success]", and a null
                    // or other reply counts as failure. The result is posted to myHandler so the
                    // toast and the closing run on the main thread.
                    if(msg != null && msg.contains("[Success]")){
                        myHandler.sendEmptyMessage(1);
                    }else {
                        myHandler.sendEmptyMessage(2);
                    }
                }
            });
        }else {
            ToastUtil.show(R.string.local_device_conn_error);
        }

    }

    private void savePlanFromRemote(RecordPlan recPlan) {
        // If the device is missing from DeviceCache, the save does nothing and shows no loading or
        // message.
        Device device = DeviceCache.getInstance().getDevice(mDeviceId);
        if (device != null) {
            loading();

            SetRecordPlanRequest request = new SetRecordPlanRequest();
            request.setRecordPlan(recPlan);
            request.setCh_no(thisChannelNo);
            // Results are observed on the Android main thread, so the callbacks can touch views
            // directly.
            Velravik.get().getDeviceSdk().command().setRecordPlan(device.getCmdDeviceInfo(), request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseCmdResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            cancelLoading();
                            showError(e);
                        }

                        @Override
                        public void onNext(BaseCmdResponse response) {
                            cancelLoading();
                            onSetRecPlanSucc();
                        }
                    });

        }
    }

    private void onSetRecPlanSucc() {
        ActivityStackUtil.remove(this);
    }


    @OnClick(R.id.setting_sd_plan_start_time_rl)
    void onClickStartTime() {
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                onGetStartTime(hourOfDay, minute);
            }
        }, startHour, startMinute, true);
        dialog.show();
    }

    @OnClick(R.id.setting_sd_plan_end_time_rl)
    void onClickEndTime() {
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                onGetEndTime(hourOfDay, minute);
            }
        }, endHour, endMinute, true);
        dialog.show();
    }

    @OnClick(R.id.setting_sd_plan_repeat_rl)
    void onClickRepeat() {
        // The repeat screen gets the current week so it can show the existing selection.
        RepeatBean repeatBean = null;
        if (recordPlan != null) {
            repeatBean = new RepeatBean(recordPlan.getWeek());
        }
        Intent intent = new Intent(this, SDPlanRepeatActivity.class);
        if (repeatBean != null) {
            intent.putExtra("KEY_REPEAT_BEAN", repeatBean);
        }
        // Request code 90 is matched again in onActivityResult.
        startActivityForResult(intent, 90);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the repeat screen that carries a RepeatBean changes the week; a
        // cancel leaves the plan unchanged.
        if (requestCode == 90 && resultCode == Activity.RESULT_OK && data != null) {
            Serializable temp = data.getSerializableExtra("KEY_REPEAT_BEAN");
            if (temp != null && temp instanceof RepeatBean) {
                RepeatBean repeatBean = (RepeatBean) temp;
                onGetRepeat(repeatBean);
            }
        }
    }


    /**
     * Receives local save outcomes on the main looper: 1 shows success and closes the screen, and
     * 2 shows failure and keeps the screen open for another try.
     */
    Handler myHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    cancelLoading();
                    ToastUtil.show(R.string.set_success);
                    onSetRecPlanSucc();
                    break;
                case 2:
                    cancelLoading();
                    ToastUtil.show(R.string.set_fail);
                    break;
            }
        }
    };
}
