/*
 * Shows a device's clock and time zone, and lets the user pick new ones, sync to the phone's
 * clock, or save them, either for a remote device (from == 0) or locally (from == 1). onCreate
 * binds views, reads intent extras, creates the presenter in initViews, and only then calls
 * loadData, so that order must hold. Presenter callbacks feed onGetTime and onGetTimeZone, which
 * store the values in fields and show them on the rows. The picker screens return through
 * onActivityResult and overwrite the same fields, and save reads them back. Local callbacks are
 * posted to a main-looper Handler as message codes, while remote callbacks update views directly.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.device.service.response.GetTimeResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.setting.presenter.ITimeSettingPresenter;
import com.evderix.jcoplus.setting.presenter.impl.TimeSettingPresenterImpl;
import com.evderix.jcoplus.setting.view.ITimeSettingView;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.DataUtil;
import com.evderix.jcoplus.util.DateTimeUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.Map;

public class TimeSettingActivity extends BaseActivity implements ITimeSettingView {

    /**
     * 0 selects the remote path, which needs device_id; 1 selects local. saveTime and loadData
     * treat every value other than 1 as remote.
     */
    private int from;
    private String deviceId;
    private Device device;
    private int mChn;

    /**
     * Seconds since the epoch, not milliseconds; onGetTime multiplies by 1000 only for display.
     */
    private long time = 0;
    private String timeZone = "";
    /**
     * -1 until a zone picker result or a local load supplies an index into
     * R.array.time_area_local; the local save sends this index, not the zone text.
     */
    private int timeZoneIndex = -1;
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.timesetting_time)
    SettingsItemView viewTime;
    @BindView(R.id.timesetting_zone)
    SettingsItemView viewZone;
    @BindView(R.id.timesetting_sync)
    SettingsItemView viewSync;
    @BindView(R.id.btn_save)
    Button btnSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_time);
        ButterKnife.bind(this);
        initData();
        initViews();
        // In remote mode with no cached device, initData has already shown an error and asked to
        // remove the activity, so no load is started.
        if (from == 0 && device == null) return;
        loadData();

    }

    private void initData() {
        if (getIntent() == null) {
            ActivityStackUtil.remove(this);
        }
        from = getIntent().getIntExtra("from", 0);
        //远程设置需要设备信息
        if (from == 0) {
            deviceId = getIntent().getStringExtra("device_id");
            // The channel number defaults to 1 when the caller passes none.
            mChn = getIntent().getIntExtra("chn_no", 1);
            device = DeviceCache.getInstance().getDevice(deviceId);
            if (device == null) {
                ToastUtil.show(com.velravik.sdk.R.string.platform_error_code_0);
                ActivityStackUtil.remove(this);
            }
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.setting_time);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStackUtil.remove(TimeSettingActivity.this);
            }
        });
        viewTime.setLeftText(R.string.setting_device_time);
        viewZone.setLeftText(R.string.setting_time_zone);
        viewSync.setLeftText(R.string.setting_sync_phone);
        // The presenter exists only from here, so loadData and the click handlers depend on
        // initViews having run.
        timeSettingPresenter = new TimeSettingPresenterImpl(this);
    }

    private void onGetTime(long time) {
        this.time = time;
        // Converts stored seconds to milliseconds for formatting, for example 90 becomes 90000.
        String timeString = DateTimeUtil.getTimeStringDefaultPattern(time * 1000L);
        viewTime.setRightText(timeString);
    }

    private void onGetTimeZone(String timeZone) {
        this.timeZone = timeZone;
        viewZone.setRightText(timeZone);
    }


    @OnClick(R.id.timesetting_time)
    void clickTime() {
        Intent intent = new Intent(this, DeviceTimeActivity.class);
        intent.putExtra("device_time", time);
        // Request code 66 is shared with the zone picker; onActivityResult tells them apart by the
        // returned "from" extra.
        startActivityForResult(intent, 66);
    }

    @OnClick(R.id.btn_save)
    void clickSave() {
        saveTime(time);
    }

    private void saveTime(long date) {
        // The local save takes the zone index, while the remote save takes the zone string with
        // device id and channel.
        if (from == 1) {
            timeSettingPresenter.saveTimeFromLocal(date, timeZoneIndex);
        } else {
            timeSettingPresenter.saveTimeFromRemote(deviceId, mChn, date, timeZone);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker usually returns no Intent, and then nothing changes.
        if (data == null) return;
        if (requestCode == 66 && resultCode == RESULT_OK) {
            // This local string shadows the int field and holds the class name of the screen that
            // replied.
            String from = data.getStringExtra("from");
            if (TextUtils.equals(from, DeviceTimeActivity.class.getName())) {
                int year = data.getIntExtra("year", 0);
                int month = data.getIntExtra("month", 0);
                int day = data.getIntExtra("day", 1);
                int hour = data.getIntExtra("hour", 0);
                int minute = data.getIntExtra("minute", 0);
                // Missing extras default to 0 except day, which defaults to 1; the millisecond
                // result is divided by 1000 to match the seconds kept in time.
                long time = DateTimeUtil.getTimeMillis(year, month, day, hour, minute, 0) / 1000;
                onGetTime(time);
            } else if (TextUtils.equals(from, DeviceZoneActivity.class.getName())) {
                String timeZone = data.getStringExtra("time_zone");
                // Falls back to -1 when the zone picker returns no index.
                timeZoneIndex = data.getIntExtra("time_zone_index", -1);
                onGetTimeZone(timeZone);
            }
        }
    }

    @OnClick(R.id.timesetting_zone)
    void clickZone() {
        Intent intent = new Intent(this, DeviceZoneActivity.class);
        intent.putExtra("time_zone", timeZone);
        intent.putExtra("from", from);
        intent.putExtra("time_zone_index", timeZoneIndex);
        startActivityForResult(intent, 66);
    }

    @OnClick(R.id.timesetting_sync)
    void clickSync() {
        // Uses the phone's clock truncated to whole seconds, for example 5999 ms becomes 5, and
        // saves it at once with the current zone.
        saveTime(System.currentTimeMillis() / 1000);
    }


    private ITimeSettingPresenter timeSettingPresenter;
    /**
     * Runs on the main looper so the views change on the UI thread. Codes: 0 means local data
     * arrived, 1 local load failed, 2 save succeeded, 3 save failed with no throwable.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    cancelLoading();
                    String resultStr = (String) msg.obj;
                    // Drops the "[Success]" prefix by its length, then splits the rest on ';' into
                    // a map that is read for the keys time and timezone.
                    String dateString = resultStr.substring("[Success]".length());
                    Map<String, String> resultMap = StringUtil.strToMap(dateString, ";");
                    //显示时间
                    onGetTime(DataUtil.convertToLong(resultMap.get("time"), 0));
                    //显示时间地区
                    timeZoneIndex = DataUtil.convertToInt(resultMap.get("timezone"), 0);
                    String[] zoneArray = getResources().getStringArray(R.array.time_area_local);
                    // An index past the array end falls back to 0; with 5 zones, index 7 shows
                    // zone 0.
                    if (timeZoneIndex >= zoneArray.length) timeZoneIndex = 0;
                    String timeZone = zoneArray[timeZoneIndex];
                    onGetTimeZone(timeZone);
                    break;
                case 1:
                    cancelLoading();
                    ToastUtil.show(R.string.get_info_error);
                    break;
                case 2:
                    cancelLoading();
                    ToastUtil.show(R.string.set_success);
                    break;
                case 3:
                    cancelLoading();
                    ToastUtil.show(R.string.set_fail);
                    break;
            }
        }
    };

    private void loadData() {
        if (from == 1) {
            timeSettingPresenter.getTimeFromLocal();
        } else {
            timeSettingPresenter.getTimeFromRemote(deviceId, mChn);
        }
    }


    @Override
    public void setSucc() {
        myHandler.sendEmptyMessage(2);
    }

    @Override
    public void setFailed(Throwable throwable) {
        // Without a throwable, a generic failure toast goes through the handler; with one, the
        // error is shown directly on the calling thread.
        if (throwable == null) {
            myHandler.sendEmptyMessage(3);
            return;
        } else {
            cancelLoading();
            showError(throwable);
        }
    }

    @Override
    public void loadDataFromRemote(GetTimeResponse response) {
        cancelLoading();
        // The remote time goes to onGetTime, which treats it as seconds like the local value.
        onGetTime(response.getNow_time());
        onGetTimeZone(response.getTime_zone());
    }

    @Override
    public void loadDataFromLocal(String resultStr) {
        // Wrapped as message 0 so parsing and view updates happen in the handler.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = resultStr;
        myHandler.sendMessage(msg);
    }

    @Override
    public void startLoading() {
        this.loading();
    }

    @Override
    public void loadFailedFromRemote(Throwable throwable) {
        cancelLoading();
        // On a remote read failure, shows time 0 and the zone "GMT+08:00" as fallbacks; these
        // values are also what a later save would send.
        onGetTime(0);
        onGetTimeZone("GMT+08:00");
        showError(throwable);
    }

    @Override
    public void loadFailedFromLocal() {
        myHandler.sendEmptyMessage(1);
    }



}
