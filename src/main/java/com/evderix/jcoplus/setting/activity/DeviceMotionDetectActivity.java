/*
 * Lets the user view and change the motion-detection alarm level of one cached device, per channel
 * for NVR devices. The device comes from DeviceCache by the device_id extra. onResume and each
 * channel change call loadData, which asks the device SDK for the alarm settings of
 * mChannelSelected and keeps the response in alarmInfo. Choosing a level in AlarmDialog calls
 * setMotionDetectionLevel, which writes that response back with only the motion level changed. A
 * level can therefore be set only after a load has succeeded.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.device.constant.AlarmLevel;
import com.velravik.sdk.device.service.BaseCmdResponse;
import com.velravik.sdk.device.service.request.GetAlarmRequest;
import com.velravik.sdk.device.service.request.SetAlarmRequest;
import com.velravik.sdk.device.service.response.GetAlarmResponse;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.AlarmDialog;
import com.evderix.jcoplus.ui.dialog.ChannelSelectDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class DeviceMotionDetectActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.setting_security_motion)
    SettingsItemView itemSecurityMotion;
    @BindView(R.id.channel_select)
    SettingsItemView viewSelect;

    private Device mDevice;
    private String mDeviceId;

    /**
     * Last alarm settings read for the selected channel. It is null until the first load succeeds,
     * and it supplies every non-motion flag that setMotionDetectionLevel sends.
     */
    private GetAlarmResponse alarmInfo;
    /**
     * Level shown in the motion row; null until a load or set succeeds.
     */
    private AlarmLevel mAlarmLevel;

    /**
     * Channel number sent as ch_no. It starts at 1 and is changed only by the channel dialog.
     */
    private int mChannelSelected = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_motion_detect);
        ButterKnife.bind(this);

        initData();
        initViews();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        mDeviceId = intent.getStringExtra("device_id");
        if (TextUtils.isEmpty(mDeviceId)) {
            finish();
        }
        mDevice = DeviceCache.getInstance().getDevice(mDeviceId);
        if (mDevice == null) {
            finish();
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.motion_detect);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(DeviceMotionDetectActivity.this);
            }
        });
        itemSecurityMotion.setLeftText(R.string.setting_security_motion);
        itemSecurityMotion.showTopLine();

        // The channel row is made visible only for NVR devices, whose channels are picked through
        // selectChannel.
        if (DeviceUtil.deviceIsNVR(mDevice)) {
            viewSelect.setVisibility(View.VISIBLE);
            viewSelect.setLeftText(R.string.select_channel);
            viewSelect.setRightText(mChannelSelected + "");
            viewSelect.showTopLine();
            viewSelect.setRightTextViwRightMargin(20);
        }
    }

    @OnClick(R.id.channel_select)
    void selectChannel() {
        // The dialog gets the device's channel count and the current channel. Picking one stores
        // it, updates the row text and reloads that channel's alarm settings, so alarmInfo is
        // replaced by the new channel's values once the load succeeds.
        ChannelSelectDialog.create(this, mDevice.getChannelNum(), mChannelSelected)
                .setOnDialogCallback(new ChannelSelectDialog.OnDialogCallback() {
                    @Override
                    public void onItemSelect(ChannelSelectDialog dialog, int selectChannel) {
                        dialog.dismiss();
                        mChannelSelected = selectChannel;
                        viewSelect.setRightText(selectChannel + "");
                        loadData();
                    }
                }).show();
    }

    @OnClick(R.id.setting_security_motion)
    void onClickMotion() {
        // When no level has been loaded yet, -1 is passed to selectWhich. Otherwise the current
        // level's integer value marks the preselected choice.
        int which = -1;
        if (mAlarmLevel != null) {
            which = mAlarmLevel.getIntVal();
        }

        AlarmDialog.create(this, getResources().getString(R.string.setting_security_motion))
                .setOnDialogCallback(new AlarmDialog.OnDialogCallback() {
                    // Both callbacks dismiss the dialog and apply the chosen level the same way,
                    // whether it came through onRadioChosen or onEnsure.
                    @Override
                    public void onRadioChosen(AlarmDialog dialog, int which, AlarmLevel alarmLevel) {
                        dialog.dismiss();
                        setMotionDetectionLevel(alarmLevel);
                    }

                    @Override
                    public void onEnsure(AlarmDialog dialog, int which, AlarmLevel alarmLevel) {
                        dialog.dismiss();
                        setMotionDetectionLevel(alarmLevel);
                    }
                }).selectWhich(which).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the level after returning from another screen, using
        // whichever channel was last selected.
        loadData();
    }

    private void loadData() {
        // Shows the loading indicator, which each callback below hides again. Results are observed
        // on the main thread so the views can be updated directly.
        loading();
        final GetAlarmRequest request = new GetAlarmRequest();
        request.setCh_no(mChannelSelected);
        Velravik.get().getDeviceSdk().command()
                .getAlarm(mDevice.getCmdDeviceInfo(), request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetAlarmResponse>() {
                    @Override
                    public void onCompleted() {
                        cancelLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelLoading();
                        showError(e);
                    }

                    @Override
                    public void onNext(GetAlarmResponse getAlarmResponse) {
                        cancelLoading();
                        alarmInfo = getAlarmResponse;
                        // Keeps the whole response, not just the motion level, because
                        // setMotionDetectionLevel resends its other detection flags.
                        onGetMotionDetection(getAlarmResponse.getMotion_detection());
                    }
                });
    }

    private void onGetMotionDetection(AlarmLevel level) {
        mAlarmLevel = level;
        itemSecurityMotion.setRightText(getAlarmLevelString(level));
    }

    /**
     * Maps a level to a string resource id. Low, Medium and High get their own strings, and any
     * other level falls through to level_close; for example, Medium gives R.string.level_medium.
     */
    private int getAlarmLevelString(AlarmLevel level) {
        int retVal = R.string.level_close;
        switch (level) {
            case Low:
                retVal = R.string.level_low;
                break;
            case Medium:
                retVal = R.string.level_medium;
                break;
            case High:
                retVal = R.string.level_high;
                break;
        }
        return retVal;
    }

    private void setMotionDetectionLevel(final AlarmLevel level) {
        // Nothing is sent until a load has filled alarmInfo, because the set request needs the
        // current values of the other detection types.
        if (alarmInfo != null) {
            // alarmInfo takes the new level before the request is sent. If the set fails,
            // alarmInfo holds the new level while the row still shows the old one, until the next
            // loadData replaces it.
            alarmInfo.setMotion_detection(level);
            SetAlarmRequest request = new SetAlarmRequest();
            request.setMotion_detection(alarmInfo.getMotion_detection());
            request.setCh_no(mChannelSelected);
            request.setOpeni2o_detection(alarmInfo.getOpeni2o_detection());
            request.setOpensound_detection(alarmInfo.getOpensound_detection());
            request.setShadow_detection(alarmInfo.getShadow_detection());
            request.setSmoke_detection(alarmInfo.getSmoke_detection());
            request.setOther_detection(alarmInfo.getOther_detection());

            Velravik.get().getDeviceSdk().command()
                    .setAlarm(mDevice.getCmdDeviceInfo(), request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseCmdResponse>() {
                        @Override
                        public void onCompleted() {
                            cancelLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            cancelLoading();
                            showError(e);
                        }

                        @Override
                        public void onNext(BaseCmdResponse baseCmdResponse) {
                            // On success, the toast confirms the change, and onGetMotionDetection
                            // updates mAlarmLevel and the row text to the level just set.
                            cancelLoading();
                            ToastUtil.show(R.string.set_success);
                            alarmInfo.setMotion_detection(level);
                            onGetMotionDetection(level);
                        }
                    });
        }
    }
}
