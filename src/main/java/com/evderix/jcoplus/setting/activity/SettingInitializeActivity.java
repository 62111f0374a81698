/*
 * A device maintenance screen offering reboot, format of the SD card or disk, factory reset and
 * channel choice. The "from" extra picks the mode: 0 is a remote device looked up in DeviceCache
 * by id and channel, and 1 uses the local session. Each action is confirmed in a SureDialog and
 * then passed to the presenter's remote or local method. Results come back through the
 * IDeviceInitializeView callbacks, and several of them post codes to a main-looper handler that
 * shows toasts. After a local reboot or reset succeeds, a countdown dialog runs, and when it ends
 * a logout broadcast is sent and LocalMainActivity opens.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.localconnect.activity.LocalMainActivity;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.utils.LocalFileUtils;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.setting.presenter.IDeviceInitializePresenter;
import com.evderix.jcoplus.setting.presenter.impl.DeviceInitializePresenterImpl;
import com.evderix.jcoplus.setting.view.IDeviceInitializeView;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.ChannelSelectDialog;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.ui.dialog.TimerDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * function : 设置-初始化
 */
public class SettingInitializeActivity extends BaseActivity implements IDeviceInitializeView {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.init_device_reboot)
    SettingsItemView deviceReboot;
    @BindView(R.id.channel_select)
    SettingsItemView viewSelect;
    @BindView(R.id.init_format_sd)
    SettingsItemView formatSD;
    @BindView(R.id.init_factory)
    SettingsItemView intFactory;

    private IDeviceInitializePresenter presenter;

    private String deviceId;
    /**
     * Channel used by remote commands. It defaults to 1 and is changed by the channel dialog.
     */
    private int mChn = 1;
    private Device device;

    private TimerDialog timerDialog;
    /**
     * Seconds left on the countdown dialog. Each timer tick takes one away.
     */
    private int mCurrTime = 10;
    private Timer timeTimer;
    /**
     * Mode from the intent. 1 takes the local-session branches in doReboot, doFormatSD and
     * doFactory, and any other value takes the remote ones.
     */
    private int from;
    /**
     * Set only by the local success callbacks. These flags choose the countdown text and the
     * toasts, and they block the back key.
     */
    private boolean isRebootSucc;
    private boolean isResetSucc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_initialize);
        ButterKnife.bind(this);

        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    private void initData() {
        if (getIntent() == null) {
            ActivityStackUtil.remove(this);
        }
        // If the extra is missing, the mode is 0, the remote path, which needs "device_id" and
        // "chn_no".
        from = getIntent().getIntExtra("from", 0);
        if (from == 0) {
            deviceId = getIntent().getStringExtra("device_id");
            mChn = getIntent().getIntExtra("chn_no", 1);
            // device is looked up only in remote mode. In local mode it stays null, so
            // selectChannel returns without showing anything.
            device = DeviceCache.getInstance().getDevice(deviceId);
            if (device == null) {
                ToastUtil.show(com.velravik.sdk.R.string.platform_error_code_0);
                ActivityStackUtil.remove(this);
            }
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.setting_initialization);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityStackUtil.remove(SettingInitializeActivity.this);
            }
        });
        deviceReboot.setLeftText(R.string.setting_restart_device);
        deviceReboot.showTopLine();
        deviceReboot.setLineMargin(15);

        // A remote NVR shows the disk-format label. Every other case shows the SD card label.
        // clickFormatSD makes the same choice for its dialog title.
        if (from == 0 && DeviceUtil.deviceIsNVR(deviceId)) {// 远程NVR，菜单改为“格式化磁盘”
            formatSD.setLeftText(R.string.setting_format_disk);
        } else {
            formatSD.setLeftText(R.string.setting_init_sd);
        }
        formatSD.setLineMargin(15);

        intFactory.setLeftText(R.string.restore_factory_set);

        if (from == 0) {
        }
        // The presenter gets this activity as its view and reports back through the callbacks
        // below.
        presenter = new DeviceInitializePresenterImpl(this);
    }

    @OnClick({R.id.channel_select})
    void selectChannel() {
        if (device == null) {
            return;
        }
        // The dialog offers the device's channel count with mChn pre-selected. The chosen channel
        // is shown on the row and sent with later remote commands.
        ChannelSelectDialog.create(this, device.getChannelNum(), mChn)
                .setOnDialogCallback(new ChannelSelectDialog.OnDialogCallback() {
                    @Override
                    public void onItemSelect(ChannelSelectDialog dialog, int channel) {
                        dialog.dismiss();
                        mChn = channel;
                        viewSelect.setRightText(mChn + "");
                    }
                })
                .show();
    }

    @OnClick(R.id.init_device_reboot)
    void clickReboot() {
        SureDialog.create(this, getResources().getString(R.string.setting_restart_device))
                .setOnDialogCallback(new SureDialog.OnDialogCallback() {
                    @Override
                    public void onCancel(SureDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOk(SureDialog dialog) {
                        dialog.dismiss();
                        doReboot();
                    }
                })
                .show();
    }

    private void doReboot() {
        if (from == 1) {
            presenter.doRebootFromLocal();
        } else {
            presenter.doRebootFromRemote(deviceId, mChn);
        }
    }

    private void doFormatSD() {
        if (from == 1) {
            querySDFromLocal();
        } else {
            presenter.doFormatSDFromRemote(deviceId, mChn);
        }
    }

    /**
     * Runs on the main looper, so codes posted from presenter callbacks or the Timer thread do
     * their UI work there. The codes are: 0 reboot failed, 2 reset failed, 4 format failed, 5
     * format succeeded, 6 no SD card, 7 countdown tick, 8 start countdown.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    cancelLoading();
                    ToastUtil.show(R.string.restart_device_fail);
                    break;
                case 1:
                    cancelLoading();
                    ToastUtil.show(R.string.restart_device_success_login);
                    break;
                case 2:
                    cancelLoading();
                    ToastUtil.show(R.string.reset_device_fail);
                    break;
                case 3:
                    cancelLoading();
                    ToastUtil.show(R.string.reset_device_success_login);
                    break;
                case 4:
                    cancelLoading();
                    ToastUtil.show(R.string.format_sd_card_fail);
                    break;
                case 5:
                    cancelLoading();
                    ToastUtil.show(R.string.format_sd_card_success);
                    break;
                case 6:
                    cancelLoading();
                    ToastUtil.show(R.string.your_device_have_no_sdcard);
                    break;
                case 7:
                    refreshTime();
                    break;
                case 8:
                    startTimer();
                    break;
                default:
                    break;
            }
        }
    };

    private void querySDFromLocal() {
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            loading();
            // Asks the local device for its recording disks. A reply counts only if it contains
            // "[Success]" and a "diskname" key.
            LocalSessionUtils.getInstance().getSession().jcpCmd("devrecordcfg -act list",
                    new IJcpCallback() {
                        @Override
                        public void onResult(int requestId, int success, String result) {
                            LogUtils.e(result == null ? "null" : result);
                            if (result != null && result.indexOf("[Success]") >= 0) {
                                if (result.contains("diskname")) {
                                    // The text after the "[Success]" marker is split on ";" into
                                    // key-value pairs.
                                    Map<String, String> map = StringUtil.strToMap(result.substring("[Success]".length()), ";");
                                    // diskname0 is formatted unless it is missing or its name
                                    // contains "samba" or "nfs". Then diskname1 is tried the same
                                    // way. For example, if diskname0 is an nfs share and diskname1
                                    // is a local card, diskname1 is formatted.
                                    if (map.get("diskname0") != null && !map.get("diskname0").contains("samba") && !map.get("diskname0").contains("nfs")) {
                                        presenter.doFormatSDFromLocal(map.get("diskname0"));
                                    } else if (map.get("diskname1") != null && !map.get("diskname1").contains("samba") && !map.get("diskname1").contains("nfs")) {
                                        presenter.doFormatSDFromLocal(map.get("diskname1"));
                                    } else {
                                        // Code 6 closes the loading view and reports that there is
                                        // no SD card. It is posted through the handler so that
                                        // work runs on the main looper.
                                        myHandler.sendEmptyMessage(6);
                                    }
                                } else {
                                    myHandler.sendEmptyMessage(6);
                                }
                            } else {
                                myHandler.sendEmptyMessage(6);
                            }
                        }
                    });
        } else {
            // Without a local connection, the command is not sent and no loading view is shown.
            ToastUtil.show(R.string.local_device_conn_error);
        }
    }

    private void doFactory() {
        if (from == 1) {
            presenter.doFactoryFromLocal();
        } else {
            presenter.doFactoryFromRemote(deviceId, mChn);
        }
    }

    //格式化SD卡
    @OnClick(R.id.init_format_sd)
    void clickFormatSD() {
        SureDialog.create(this, from == 0 && DeviceUtil.deviceIsNVR(deviceId) ? getResources().getString(R.string.setting_format_disk) : getResources().getString(R.string.setting_init_sd))
                .setOnDialogCallback(new SureDialog.OnDialogCallback() {
                    @Override
                    public void onCancel(SureDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOk(SureDialog dialog) {
                        dialog.dismiss();
                        doFormatSD();
                    }
                })
                .show();
    }

    @OnClick(R.id.init_factory)
    void clickFactory() {
        SureDialog.create(this, getResources().getString(R.string.restore_factory_set))
                .setOnDialogCallback(new SureDialog.OnDialogCallback() {
                    @Override
                    public void onCancel(SureDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOk(SureDialog dialog) {
                        dialog.dismiss();
                        doFactory();
                    }
                })
                .show();
    }

    @Override
    public void defaultFactorySucc() {
        cancelLoading();
        ToastUtil.show(R.string.reset_device_success);
    }

    @Override
    public void defaultFactoryLocalSucc() {
        // After a local factory reset, the stored password for the local device id is set to the
        // fixed default value.
        LocalFileUtils.setDevicePassword(JcoApplication.get().getLocalDeviceId(), "admin");
        cancelLoading();
        isResetSucc = true;
        // Code 8 opens the countdown dialog on the main thread before the user is sent to the
        // login flow.
        myHandler.sendEmptyMessage(8);
    }

    /**
     * Each tick takes one off the count. Starting from 10, ten ticks one second apart bring it to
     * 0, and then the timer stops, the result toast shows and toLogin runs.
     */
    private void refreshTime() {
        mCurrTime--;
        // Once stopTimer has cleared the dialog, for example from onDestroy, a late tick does
        // nothing.
        if (timerDialog != null) {
            timerDialog.setTime(mCurrTime);
            if (mCurrTime <= 0) {
                stopTimer();
                if (timerDialog != null) {
                    timerDialog.dismiss();
                    timerDialog = null;
                }
                if (isResetSucc) {
                    ToastUtil.show(R.string.reset_device_success_login);
                }
                if (isRebootSucc) {
                    ToastUtil.show(R.string.restart_device_success_login);
                }
                toLogin();
            }
        }
    }

    private void startTimer() {
        // Stopping first makes sure an earlier Timer and dialog are not left running when the
        // countdown starts again.
        stopTimer();
        timerDialog = TimerDialog.create(mContext, getString(isResetSucc ? R.string.waiting_reset_device : R.string.waiting_restart_device));
        timerDialog.setTime(mCurrTime);
        timerDialog.show();
        timeTimer = new Timer();
        // The first tick comes after 1 s and then every 1 s after that, on the Timer's own thread.
        // That is why the tick is sent as code 7 through the handler.
        timeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                myHandler.sendEmptyMessage(7);
            }
        }, 1000, 1000);
    }

    /**
     * Also called from onDestroy, so no tick is posted and no dialog is left open after the screen
     * is gone.
     */
    private void stopTimer() {
        if (timeTimer != null) {
            timeTimer.cancel();
            timeTimer = null;
        }
        if (timerDialog != null) {
            timerDialog.cancel();
            timerDialog = null;
        }
    }

    private void toLogin() {
        // Sends a broadcast with this action to any registered receivers, then opens
        // LocalMainActivity and removes this screen from the stack.
        Intent intentLogin = new Intent("LOGOUT_TO_LOGIN_PAGE");
        sendBroadcast(intentLogin);
        Intent intent = new Intent(SettingInitializeActivity.this, LocalMainActivity.class);
        startActivity(intent);
        ActivityStackUtil.remove(SettingInitializeActivity.this);
    }

    @Override
    public void defaultFactoryFailed() {
        // Failure callbacks go through the handler. The remote success callbacks show their toast
        // directly.
        myHandler.sendEmptyMessage(2);
    }

    @Override
    public void rebootSucc() {
        cancelLoading();
        ToastUtil.show(R.string.restart_device_success);
    }

    @Override
    public void rebootFailed() {
        myHandler.sendEmptyMessage(0);
    }

    @Override
    public void rebootLocalSucc() {
        cancelLoading();
        isRebootSucc = true;
        myHandler.sendEmptyMessage(8);
    }

    @Override
    public void formatSDSucc() {
        myHandler.sendEmptyMessage(5);
    }

    @Override
    public void formatSDFailed() {
        myHandler.sendEmptyMessage(4);
    }

    @Override
    public void startLoading() {
        loading();
    }

    @Override
    public void setError(Throwable e) {
        cancelLoading();
        showError(e);
    }

    /**
     * After a local reboot or reset succeeds, the back key is ignored so the countdown runs
     * through to toLogin.
     */
    @Override
    public void onBackPressed() {
        if (!isRebootSucc && !isResetSucc) {
            super.onBackPressed();
        }
    }
}
