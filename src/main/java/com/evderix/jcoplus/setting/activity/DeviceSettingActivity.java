/*
 * Shows the settings screen for one device, looked up by the id in the launching intent, and opens
 * a sub-screen for each settings row, passing that id and a channel number. initViews picks the
 * header image and type label, then for an owned, online device shows the rows and asks the
 * presenter for firmware details; otherwise it hides all six rows. The presenter answers through
 * the ISettingView callbacks, which fill the upgrade row and store the firmware info that the
 * upgrade click reads. A receiver reloads firmware details after an upgrade succeeds, and deletion
 * passes through a confirm dialog to the presenter.
 */
package com.evderix.jcoplus.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.constant.device.GetType;
import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.velravik.sdk.utils.MetaDataUtil;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.cloud.activity.CloudServiceActivity;
import com.evderix.jcoplus.device.activity.MainActivity;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.setting.presenter.ISettingPresenter;
import com.evderix.jcoplus.setting.presenter.impl.SettingPresenterImpl;
import com.evderix.jcoplus.setting.view.ISettingView;
import com.evderix.jcoplus.ui.CircleImageView;
import com.evderix.jcoplus.ui.SettingsItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.ui.dialog.SureDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

/**
 * 配置设备界面
 */
public class DeviceSettingActivity extends BaseActivity implements ISettingView{
    //设置界面标题
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    //云服务View
    @BindView(R.id.view_cloud)
    SettingsItemView viewCloud;
    //SD卡View
    @BindView(R.id.view_sdcard)
    SettingsItemView viewSdCard;
    //图像设置
    @BindView(R.id.view_view)
    SettingsItemView viewView;
    //移动侦测
    @BindView(R.id.view_motion)
    SettingsItemView viewMotion;
    @BindView(R.id.view_advance)
    SettingsItemView viewAdvance;
    //设备升级
    @BindView(R.id.view_update)
    SettingsItemView viewUpdate;
    //设备信息
    @BindView(R.id.iv_info)
    ImageView ivInfo;

    @BindView(R.id.tv_nick)
    TextView tvNick;

    @BindView(R.id.tv_type)
    TextView tvType;

    @BindView(R.id.device_head)
    CircleImageView deviceHead;

    /**
     * Created in initViews only once the device lookup succeeds; the delete dialog and the upgrade
     * receiver both call through it.
     */
    private ISettingPresenter settingPresenter;

    /**
     * Read from the "device_id" intent extra in initData, before initViews uses it for the cache
     * lookup; it is sent to every sub-screen except the upgrade screen, which takes the id from
     * the firmware info.
     */
    private String deviceId;

    /**
     * Stays null if the cache lookup fails; otherwise onResume copies its alias into the nickname
     * text each time the screen returns to the foreground.
     */
    private Device device;

    //升级固件信息
    private DevFirmwaveInfo firmwareInfo;
    //升级广播
    private DeviceUpgradeBroadcastReceiver mDeviceUpgradeReceiver;

    /**
     * Fixed at 1 and never changed here; every sub-screen intent except the upgrade one carries it
     * as "chn_no".
     */
    private int mChn = 1;//通道号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        // Views must be bound before initViews writes to them, and initData must set deviceId
        // before initViews looks the device up, so these three calls keep this order.
        ButterKnife.bind(this);
        initData();
        initViews();
        mDeviceUpgradeReceiver = new DeviceUpgradeBroadcastReceiver();
        // Listens for the "device_upgrade_success" action so the firmware row refreshes after an
        // upgrade; it is registered on mContext and undone in onDestroy.
        mContext.registerReceiver(mDeviceUpgradeReceiver, new IntentFilter("device_upgrade_success"));
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate before the base class tears the screen down.
        unregisterReceiverSafe(mDeviceUpgradeReceiver);
        super.onDestroy();
    }

    private void initData() {
        deviceId = getIntent().getStringExtra("device_id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // device stays null when initViews closed the screen early, so the guard avoids
        // dereferencing it here.
        if (device != null) {
            tvNick.setText(device.getAlias());
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.device_set);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(DeviceSettingActivity.this);
            }
        });

        // A missing cache entry shows a generic error toast and closes the screen; the return
        // skips presenter creation and all row setup.
        device=DeviceCache.getInstance().getDevice(deviceId);
        if (device==null){
            ToastUtil.show(com.velravik.sdk.R.string.platform_error_code_0);
            ActivityStackUtil.remove(this);
            return;
        }
        // Type label and header image are chosen in this order: fish-eye cameras first, then NVRs,
        // else IPC; a later firmware reply or the saved JCO type can still replace the image with
        // img_pro3.
        if (device.getDeviceType()== DeviceType.FISH_EYE_IPC){
            tvType.setText("FISHEYE");
            deviceHead.setBackgroundResource(R.drawable.img_pro1);
        }else if (DeviceUtil.deviceIsNVR(device)){
            tvType.setText("NVR");
            deviceHead.setBackgroundResource(R.drawable.img_pro4);
        }else {
            tvType.setText("IPC");
            deviceHead.setBackgroundResource(R.drawable.img_pro5);
        }


        settingPresenter =new SettingPresenterImpl(this);
        // Only devices of GetType.MINE that are online get the settings rows and a firmware query;
        // for any other device the rows are hidden and the delete button stays.
        if (device.getGetType()== GetType.MINE&&device.getOnlineType()== OnlineType.ONLINE){
            //初始化云服务
            viewCloud.setLeftText(R.string.cloud_service);
            //初始化SD卡item
            viewSdCard.setLeftText(R.string.setting_sd);
            //视图显示
            viewView.setLeftText(R.string.view_setting);
            //移动侦测
            viewMotion.setLeftText(R.string.motion_detect);
            //高级设定
            viewAdvance.setLeftText(R.string.advance_setting);
            //设备升级
            viewUpdate.setLeftText(R.string.iot_setting_firmwave_version);

            //加载设备固件版本
            loading();
            // A loading indicator is shown before the query; onGetDeviceFirmwaveVersion and
            // onGetDeviceFirmwaveFail both cancel it.
            settingPresenter.loadFirmwaveVersion(deviceId);
        }else {
            viewCloud.setVisibility(View.GONE);
            viewSdCard.setVisibility(View.GONE);
            viewView.setVisibility(View.GONE);
            viewMotion.setVisibility(View.GONE);
            viewAdvance.setVisibility(View.GONE);
            viewUpdate.setVisibility(View.GONE);
            //JCODevice
            if (SharedPreferencesUtil.getJcoDeviceType(deviceId)==1){
                // Type 1 is the value onGetDeviceFirmwaveVersion saves for ROM versions containing
                // "3.5." or "5.5.", so without a fresh query the image follows the last saved
                // result.
                deviceHead.setBackgroundResource(R.drawable.img_pro3);
            }
        }


    }

    /**
     * SD点击事件
     */
    @OnClick(R.id.view_sdcard)
    void clickSDCard(){
        // Each row handler builds an explicit intent with the same two extras, "device_id" and
        // "chn_no".
        Intent intentSDCard = new Intent(this,SDPlanManageActivity.class);
        intentSDCard.putExtra("device_id",deviceId);
        intentSDCard.putExtra("chn_no",mChn);
        startActivity(intentSDCard);
    }
    /**
     * 移动侦测点击事件
     */
    @OnClick(R.id.view_motion)
    void clickMotion(){
        Intent intentMotion= new Intent(this,DeviceMotionDetectActivity.class);
        intentMotion.putExtra("device_id",deviceId);
        intentMotion.putExtra("chn_no",mChn);
        startActivity(intentMotion);
    }

    /**
     * 云服务点击事件
     */
    @OnClick(R.id.view_cloud)
    void clickCloud(){
        Intent intentCloud = new Intent(this, CloudServiceActivity.class);
        intentCloud.putExtra("device_id",deviceId);
        intentCloud.putExtra("chn_no",mChn);
        startActivity(intentCloud);
    }

    /**
     * 图像点击事件
     */
    @OnClick(R.id.view_view)
    void clickPicture() {
        Intent intentPicture = new Intent(this,DevicePictureActivity.class);
        intentPicture.putExtra("device_id",deviceId);
        intentPicture.putExtra("chn_no",mChn);
        startActivity(intentPicture);
    }
    /**
     * 高级设定点击事件
     */
    @OnClick(R.id.view_advance)
    void clickAdvance() {
        Intent intentMotion = new Intent(this, AdvanceSettingActivity.class);
        intentMotion.putExtra("device_id",deviceId);
        intentMotion.putExtra("chn_no",mChn);
        startActivity(intentMotion);
    }

    /**
     * 设备信息点击事件
     */
    @OnClick({R.id.iv_info,R.id.rl_head})
    void clickDeviceDetail() {
        Intent intent = new Intent(this, DeviceDetailInfoActivity.class);
        intent.putExtra("device_id",deviceId);
        intent.putExtra("chn_no",mChn);
        startActivity(intent);
    }

    /**
     * 设备升级点击事件
     */
    @OnClick(R.id.view_update)
    void clickUpdate() {
        // firmwareInfo is null until a firmware reply arrives and stays so when the query fails,
        // so an early tap or a failed load shows the up-to-date toast instead of opening the
        // upgrade screen.
        if (firmwareInfo == null || !firmwareInfo.isNeedUpgrade()) {
            ToastUtil.show(getResources().getString(R.string.rom_ver_is_lastest));
            return;
        }
        Intent intent = new Intent(this, DeviceUpgradeActivity.class);
        // The id comes from the firmware info rather than deviceId, and "from" 0 is passed with no
        // channel number.
        intent.putExtra("device_id", firmwareInfo.getDeviceId());
        intent.putExtra("from", 0);
        startActivity(intent);
    }

    /**
     * 删除设备点击事件
     */
    @OnClick(R.id.btn_delete)
    void clickDeleteDevice() {
        // Nothing is deleted until OK; OK closes the dialog, shows loading and sends deviceId with
        // the core code from MetaDataUtil to the presenter, whose reply arrives in onDeviceDeleted
        // or onDeviceDeletedFail.
        SureDialog.create(this,getResources().getString(R.string.sure_delete_device))
                .setOnDialogCallback(new SureDialog.OnDialogCallback() {
                    @Override
                    public void onCancel(SureDialog sureDialog) {
                        sureDialog.dismiss();
                    }

                    @Override
                    public void onOk(SureDialog sureDialog) {
                        sureDialog.dismiss();
                        loading();
                        settingPresenter.deleteDevice(deviceId, MetaDataUtil.getCoreCode(DeviceSettingActivity.this));
                    }
                })
                .show();
    }


    @Override
    public void onGetProducer(DeviceBaseInfo deviceBaseInfo) {

    }

    @Override
    public void onGetProducerFailed(Throwable e) {

    }

    @Override
    public void onDeviceDeleted() {
        cancelLoading();
        ToastUtil.show(R.string.delete_dev_succ);
        //删除设备广播
        sendBroadcast(new Intent("force_refresh_device_list_action"));
        // After the list-refresh broadcast, MainActivity is started and this screen is removed
        // from the activity stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        ActivityStackUtil.remove(this);
    }

    @Override
    public void onDeviceDeletedFail(Throwable throwable) {
        cancelLoading();
        showError(throwable);
    }

    @Override
    public void onGetUpdateFirmwaveInfo(String deviceId, String currentVersion, String updateInfo) {

    }

    @Override
    public void onGetDeviceFirmwaveFail(Throwable throwable) {
        // firmwareInfo is not touched on failure, so the upgrade click keeps reporting up to date
        // unless an earlier reply was stored.
        cancelLoading();
        //隐藏红点
        viewUpdate.setUpdateVisible(View.GONE);
        showError(throwable);
    }

    @Override
    public void onFirmwaveInfo(DevFirmwaveInfo devFirmwaveInfo, DevFirmwaveInfo wifiFirmwaveInfo) {

    }

    @Override
    public void onGetDeviceFirmwaveVersion(DevFirmwaveInfo devFirmwaveInfo) {
        cancelLoading();
        // When an upgrade is available the row shows only the update dot and no version text is
        // set; otherwise the dot is hidden and the current ROM version is shown.
        if (devFirmwaveInfo.isNeedUpgrade()) {
            viewUpdate.setUpdateVisible(View.VISIBLE);
        } else {
            viewUpdate.setUpdateVisible(View.GONE);
            //版本号只保留前两个“-”分段
            if (devFirmwaveInfo.getCurrentFirmwaveInfo().getRomVersion().contains("-")) {
                // Keeps the first two dash parts, e.g. "V5.5.2-20-ab" splits into three parts and
                // shows "V5.5.2-20"; "V1-" splits into one part, since split drops trailing empty
                // strings, so the full version is shown.
                String[] versionArr = devFirmwaveInfo.getCurrentFirmwaveInfo().getRomVersion().split("-");
                if (versionArr.length >= 2) {
                    viewUpdate.setRightText(versionArr[0] + "-" + versionArr[1]);
                } else {
                    viewUpdate.setRightText(devFirmwaveInfo.getCurrentFirmwaveInfo().getRomVersion());
                }
            } else {
                viewUpdate.setRightText(devFirmwaveInfo.getCurrentFirmwaveInfo().getRomVersion());
            }
        }
        // Stored on both branches, so clickUpdate always reads the latest reply.
        firmwareInfo = devFirmwaveInfo;

        //保存设备型号
        String romVersion = devFirmwaveInfo.getCurrentFirmwaveInfo().getRomVersion();
        if (romVersion.contains("3.5.") || romVersion.contains("5.5.")) {
            SharedPreferencesUtil.setJcoDeviceType(devFirmwaveInfo.getDeviceId(),1);
            deviceHead.setBackgroundResource(R.drawable.img_pro3);
        }else {
            SharedPreferencesUtil.setJcoDeviceType(devFirmwaveInfo.getDeviceId(),2);
        }
    }

    /**
     * Registered in onCreate for "device_upgrade_success" only; the action is still checked before
     * reloading.
     */
    private class DeviceUpgradeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads without showing the loading indicator, unlike initViews; the reply still
            // arrives in onGetDeviceFirmwaveVersion.
            if ("device_upgrade_success".equals(action)) {
                //设备升级成功
                settingPresenter.loadFirmwaveVersion(deviceId);
            }
        }
    }
}
