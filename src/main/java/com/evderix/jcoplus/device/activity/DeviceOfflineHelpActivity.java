/*
 * Shows help for a device that is offline. It takes a device id from the intent, looks the device
 * up in DeviceCache, and sets up two text views. The end of the network-help text is a green
 * underlined link whose click picks a reconfiguration screen by device kind: fisheye cameras,
 * NVRs, and the rest split by a stored per-device type. On open, for a device that is neither
 * fisheye nor NVR and whose stored type is 0, it asks SettingPresenterImpl for the firmware
 * version and stores type 1 or 2, which the link reads later.
 */
package com.evderix.jcoplus.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.firmupgrade.entity.DevFirmwaveInfo;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.platform.entity.device.Device;
import com.velravik.sdk.platform.entity.deviceinfo.DeviceBaseInfo;
import com.evderix.jcoplus.account.activity.LocalWifiCheckActivity;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.util.DeviceUtil;
import com.evderix.jcoplus.setting.presenter.ISettingPresenter;
import com.evderix.jcoplus.setting.presenter.impl.SettingPresenterImpl;
import com.evderix.jcoplus.setting.view.ISettingView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

/**
 * 设备离线帮助
 */

public class DeviceOfflineHelpActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.tv_online_status)
    TextView tvStatus;
    @BindView(R.id.tv_link_network)
    TextView tvNetwork;

    private String mDeviceId;
    /**
     * Looked up once in initData; the link click and queryDeviceVersion both test it for null.
     */
    private Device mDevice;
    /**
     * Created only when queryDeviceVersion actually sends a firmware request.
     */
    private ISettingPresenter settingPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_offline_help);
        ButterKnife.bind(this);
        // initData must run first, since initViews and queryDeviceVersion read mDeviceId and
        // mDevice.
        initData();
        initViews();
        queryDeviceVersion();
    }

    private void initData() {
        mDeviceId = getIntent().getStringExtra("device_id");
        // An empty id or a device not in the cache leads to finish().
        if (TextUtils.isEmpty(mDeviceId)) {
            finish();
        }
        mDevice = DeviceCache.getInstance().getDevice(mDeviceId);
        if (mDevice == null) {
            finish();
        }
    }

    private void initViews() {
        tlTitle.setTitle(R.string.help);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(DeviceOfflineHelpActivity.this);
            }
        });

        // The first pair forms the network-help sentence with its link, and the second pair forms
        // the status sentence.
        String networkHelpText = getString(R.string.device_offline_help_5);
        String reconfigureText = getString(R.string.re_distribution_network);
        String statusHelpText = getString(R.string.device_offline_help_4);
        String checkStatusText = getString(R.string.check_device_status);
        SpannableStringBuilder networkSpan = new SpannableStringBuilder();
        // Joining the two strings makes the link start at networkHelpText.length().
        networkSpan.append(networkHelpText + reconfigureText);
        UnderlineSpan ul = new UnderlineSpan();
        // All three spans cover only reconfigureText, the range from networkHelpText.length() to
        // networkHelpText.length() + reconfigureText.length(). For example, with a 10-character
        // networkHelpText and a 4-character reconfigureText, characters 10 to 13 are styled.
        networkSpan.setSpan(ul, networkHelpText.length(), networkHelpText.length() + reconfigureText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan fg = new ForegroundColorSpan(getResources().getColor(R.color.tip_color_green));
        networkSpan.setSpan(fg, networkHelpText.length(), networkHelpText.length() + reconfigureText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Clicks are handled only in the span's range, the reconfigureText part.
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mDevice != null) {
                    // The checks run in this order: fisheye type first, then NVR by id, then the
                    // stored per-device type.
                    if (mDevice.getDeviceType() == DeviceType.FISH_EYE_IPC) { // 鱼眼
                        Intent intent = new Intent(DeviceOfflineHelpActivity.this, DeviceInitActivity.class);
                        intent.putExtra("device_id", mDeviceId);
                        startActivity(intent);
                    } else if (DeviceUtil.deviceIsNVR(mDeviceId)) { // NVR
                        Intent intent = new Intent(DeviceOfflineHelpActivity.this, DeviceWiredCheckActivity.class);
                        intent.putExtra("device_id", mDeviceId);
                        intent.putExtra("added", true);
                        startActivity(intent);
                    } else {
                        // The type is read at click time, so a value stored by queryDeviceVersion
                        // after the screen opened is used; 1 opens LocalWifiCheckActivity with no
                        // device id, and any other value, such as 0 or 2, opens
                        // DeviceAddTypeActivity with added set.
                        int type = SharedPreferencesUtil.getJcoDeviceType(mDevice.getDeviceId());
                        if (type == 1) { // AP配网
                            Intent intent = new Intent(DeviceOfflineHelpActivity.this, LocalWifiCheckActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(DeviceOfflineHelpActivity.this, DeviceAddTypeActivity.class);
                            intent.putExtra("device_id", mDeviceId);
                            intent.putExtra("added", true);
                            startActivity(intent);
                        }
                    }
                } else {
                    // Reached when the cache lookup in initData found no device.
                    ToastUtil.show(R.string.network_error0);
                }
            }
        };
        networkSpan.setSpan(cs, networkHelpText.length(), networkHelpText.length() +
                reconfigureText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvNetwork.setText(networkSpan);
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // hides the press colour.
        tvNetwork.setMovementMethod(LinkMovementMethod.getInstance());
        tvNetwork.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // No spans are set here, so the whole status text stays plain.
        SpannableStringBuilder statusSpan = new SpannableStringBuilder();
        statusSpan.append(statusHelpText + checkStatusText);
        tvStatus.setText(statusSpan);
        tvStatus.setMovementMethod(LinkMovementMethod.getInstance());
        tvStatus.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * 查询设备固件版本号
     */
    private void queryDeviceVersion() {
        // Leaves out the same fisheye and NVR cases as the link, so only devices that use the
        // stored type are queried.
        if (mDevice != null && mDevice.getDeviceType() != DeviceType.FISH_EYE_IPC && !DeviceUtil.deviceIsNVR(mDeviceId)) {
            int deviceType = SharedPreferencesUtil.getJcoDeviceType(mDeviceId);
            // Only type 0 starts a request; once 1 or 2 is stored, later visits skip the network
            // call.
            if (deviceType == 0) {
                // The loading indicator stays until one of the two firmware callbacks cancels it.
                loading();
                settingPresenter = new SettingPresenterImpl(new ISettingView() {
                    // Only the two firmware callbacks do anything; the others are empty.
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
                    public void onGetDeviceFirmwaveVersion(DevFirmwaveInfo devFirmwaveInfo) {
                        cancelLoading();
                        String version = devFirmwaveInfo.getCurrentFirmwaveInfo().getRomVersion();
                        // Sorted by substring: a ROM version holding "3.5." or "5.5." stores 1,
                        // any other stores 2, so "V5.5.12" gives 1 and "V4.0.1" gives 2.
                        if (version.contains("3.5.") || version.contains("5.5.")) {
                            // Stored under the id in the firmware reply, not under mDeviceId.
                            SharedPreferencesUtil.setJcoDeviceType(devFirmwaveInfo.getDeviceId(), 1);
                        } else {
                            SharedPreferencesUtil.setJcoDeviceType(devFirmwaveInfo.getDeviceId(), 2);
                        }
                    }

                    @Override
                    public void onGetDeviceFirmwaveFail(Throwable throwable) {
                        // On failure nothing is stored, so the type stays 0 and the next visit
                        // asks again.
                        cancelLoading();
                    }

                    @Override
                    public void onGetUpdateFirmwaveInfo(String version, String desc, String errorMsg) {

                    }

                    @Override
                    public void onFirmwaveInfo(DevFirmwaveInfo localFWInfo, DevFirmwaveInfo serverFWInfo) {

                    }
                });
                settingPresenter.loadFirmwaveVersion(mDeviceId);
            }
        }
    }
}
