/*
 * Shows the firmware state of the device named by the "device_id" extra and lets the user start an
 * upgrade. onCreate binds the views, reads the extras and then asks the presenter for firmware
 * versions; the results come back through the ISettingView callbacks, and only the firmware ones
 * act here. The status read in onGetDeviceFirmwaveVersion chooses the layout and what the update
 * button does. Every way of leaving the page while isUpgrade is set calls cancelUpdateCheck on the
 * presenter.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.firmupgrade.helper.UpgradeStatusHelper;
import com.velravik.firmupgrade.upgrader.FirmwaveUpgrader;
import com.velravik.firmupgrade.util.UpgradeTypeUtil;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.setting.presenter.ISettingPresenter;
import com.evderix.jcoplus.setting.presenter.impl.SettingPresenterImpl;
import com.evderix.jcoplus.setting.view.ISettingView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

public class DeviceUpgradeActivity extends BaseActivity implements ISettingView {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;

    @BindView(R.id.ll_tip)
    LinearLayout llTip;

    @BindView(R.id.tv_update_tip)
    TextView tvTip;

    @BindView(R.id.btn_update)
    Button btnUpdate;

    @BindView(R.id.tv_update_info)
    TextView tvInfo;

    @BindView(R.id.tv_update_content)
    TextView tvContent;

    @BindView(R.id.tv_update_info_title)
    TextView tvInfoTitle;

    @BindView(R.id.tv_update_content_title)
    TextView tvContentTitle;

    private ISettingPresenter settingPresenter;
    private String mDeviceId;

    /**
     * Set when an upgrade is started or found with status 2, and cleared by a load failure or a
     * final status; while set, the button and both back paths stop the update check.
     */
    private boolean isUpgrade;
    private int from;

    private DevFirmwaveInfo firmwareInfo;

    /**
     * Upgrade status read in onGetDeviceFirmwaveVersion; clickUpdate acts on 0 and 1 and ignores
     * every other value.
     */
    private int mRomStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_upgrade);
        ButterKnife.bind(this);
        // initData runs first, so a backPage for an empty id always sees isUpgrade false and never
        // touches settingPresenter, which initViews has not yet created.
        initData();
        initViews();
    }

    private void initData() {
        mDeviceId = getIntent().getStringExtra("device_id");
        from = getIntent().getIntExtra("from", 0);
        if (TextUtils.isEmpty(mDeviceId)) {
            backPage();
        }
    }

    @Override
    public void onBackPressed() {
        backPage();
    }

    private void backPage() {
        // Only after an upgrade has begun does leaving also refresh the device list and open
        // MainActivity; otherwise the page just closes.
        if (isUpgrade) {
            settingPresenter.cancelUpdateCheck();
            sendBroadcast(new Intent("force_refresh_device_list_action"));
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        ActivityStackUtil.remove(this);
    }

    private void initViews() {
        tlTitle.setTitle(R.string.firmware_update);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back button closes the page without the other backPage steps, but
                // stops the update polling first.
                if (isUpgrade) {
                    settingPresenter.cancelUpdateCheck();
                }
                ActivityStackUtil.remove(DeviceUpgradeActivity.this);
            }
        });

        settingPresenter = new SettingPresenterImpl(this);
        loading();
        settingPresenter.loadFirmwaveVersion(mDeviceId);
    }

    @OnClick(R.id.btn_update)
    void clickUpdate() {
        // During an upgrade the button's label is firmware_return and it leaves the page; status 0
        // leaves too, and statuses 2, 3, 4 or any other ignore the click.
        if (isUpgrade) {
            backPage();
        } else {
            // status 1: a newer firmware is available
            if (mRomStatus == 1) {
                firmwareUpdate();
            } else if (mRomStatus == 0) {
                backPage();
            }
        }
    }

    private void firmwareUpdate() {
        // Needs firmwareInfo from onGetDeviceFirmwaveVersion. The flag is set before the check
        // starts, so any later back action cancels that check.
        FirmwaveUpgrader.upgrade(this, JcoApplication.get().getUserName(), firmwareInfo.getDeviceId(), UpgradeTypeUtil.getUpgradeType(firmwareInfo.getDeviceId()));
        llTip.setVisibility(View.VISIBLE);
        tvTip.setVisibility(View.VISIBLE);
        btnUpdate.setText(R.string.firmware_return);
        isUpgrade = true;
        settingPresenter.startUpdateCheck(firmwareInfo.getDeviceId());
    }

    @Override
    public void onGetProducer(DeviceBaseInfo deviceBaseInfo) {

    }

    @Override
    public void onGetProducerFailed(Throwable throwable) {

    }

    @Override
    public void onDeviceDeleted() {

    }

    @Override
    public void onDeviceDeletedFail(Throwable throwable) {

    }

    @Override
    public void onGetDeviceFirmwaveFail(Throwable throwable) {
        // Clearing the flag and hiding the tip means the button and back paths then simply close
        // the page.
        isUpgrade = false;
        llTip.setVisibility(View.GONE);
        showError(throwable);
    }

    @Override
    public void onGetDeviceFirmwaveVersion(DevFirmwaveInfo devFirmwaveInfo) {
        cancelLoading();
        firmwareInfo = devFirmwaveInfo;
        // upgradeType is only logged; the status alone picks the branch below, and statuses other
        // than 0, 1 and 2 leave the layout as inflated.
        int upgradeType = UpgradeTypeUtil.getUpgradeType(firmwareInfo.getDeviceId());
        mRomStatus = UpgradeStatusHelper.getUpgradeStatus(this, firmwareInfo.getDeviceId());
        LogUtils.e("onGetDeviceFirmwaveVersion upgradeType:" + upgradeType + ",romStatus:" + mRomStatus);
        switch (mRomStatus) {
            case 0:
                tvContentTitle.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                tvTip.setVisibility(View.GONE);
                llTip.setVisibility(View.GONE);
                tvInfoTitle.setText(R.string.rom_ver_is_lastest);
                tvInfo.setText(String.format(getResources().getString(R.string.cur_rom_ver), devFirmwaveInfo.getCurrentFirmwaveInfo().getRomVersion()));
                btnUpdate.setText(R.string.firmware_return);
                break;
            case 1:
                // Status 1 shows the current and newest ROM versions with the newest change log
                // and leaves the button label as laid out, so a tap starts firmwareUpdate.
                tvInfo.setText(getString(R.string.firmware_device) + firmwareInfo.getCurrentFirmwaveInfo().getRomVersion() + " " + getString(R.string.firmware_can_update_to) + " " + firmwareInfo.getNewestFirmwaveInfo().getRomVersion());
                tvContent.setText(firmwareInfo.getNewestFirmwaveInfo().getRomChangeLog());
                break;
            case 2:
                // Status 2 shows the same text but puts the page into the state firmwareUpdate
                // leaves it in, without calling the upgrader again, and starts the update check.
                tvInfo.setText(getString(R.string.firmware_device) + firmwareInfo.getCurrentFirmwaveInfo().getRomVersion() + " " + getString(R.string.firmware_can_update_to) + " " + firmwareInfo.getNewestFirmwaveInfo().getRomVersion());
                tvContent.setText(firmwareInfo.getNewestFirmwaveInfo().getRomChangeLog());
                tvTip.setVisibility(View.VISIBLE);
                llTip.setVisibility(View.VISIBLE);
                btnUpdate.setText(R.string.firmware_return);
                isUpgrade = true;
                settingPresenter.startUpdateCheck(firmwareInfo.getDeviceId());
                break;

        }
    }

    @Override
    public void onGetUpdateFirmwaveInfo(String deviceId, String currentVersion, String updateInfo) {

    }

    @Override
    public void onFirmwaveInfo(DevFirmwaveInfo devFirmwaveInfo, DevFirmwaveInfo wifiFirmwaveInfo) {
        // Reads firmwareInfo, so it relies on onGetDeviceFirmwaveVersion having run. Upgrade type
        // 1, or status 1 or 2, returns with nothing changed.
        int upgradeType = UpgradeTypeUtil.getUpgradeType(firmwareInfo.getDeviceId());
        int romStatus = UpgradeStatusHelper.getUpgradeStatus(this, firmwareInfo.getDeviceId());
        Log.e("Firmware", "upgradeType:" + upgradeType + ",romStatus:" + romStatus);
        if (upgradeType == 1 || romStatus == 1
                || romStatus == 2) {
            return;
        }
        // Status 4 shows the failure toast and first confirms and resets the failed state;
        // statuses 0 and 3 show success. Both branches send the same device_upgrade_success
        // broadcast, stop the check and close the page, while other statuses do nothing.
        if (romStatus == 4) {
            isUpgrade = false;
            sendBroadcast(new Intent("device_upgrade_success"));
            FirmwaveUpgrader.confirmAndResetUpgradeFailed(JcoApplication.get(), firmwareInfo.getDeviceId());
            ToastUtil.show(R.string.firmware_update_failed);
            settingPresenter.cancelUpdateCheck();
            ActivityStackUtil.remove(this);
        } else if (romStatus == 0 || romStatus == 3) {
            isUpgrade = false;
            sendBroadcast(new Intent("device_upgrade_success"));
            ToastUtil.show(R.string.firmware_update_success);
            settingPresenter.cancelUpdateCheck();
            ActivityStackUtil.remove(this);
        }
    }
}
