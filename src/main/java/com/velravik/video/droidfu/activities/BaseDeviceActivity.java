/*
 * Reads the device id passed to the launching intent during onCreate and turns it into a device
 * object, a device service and a channel value, which subclasses read from the protected fields.
 */
package com.velravik.video.droidfu.activities;

import android.os.Bundle;

import com.velravik.video.VelravikApplication;
import com.velravik.video.device.engine.DeviceService;
import com.velravik.video.device.entities.Device;
import com.velravik.video.sdk.platform.constant.DeviceType;

/**
 * Description: 基于toolbar但是又需要从外部传入不同的设备参数的Activity，如果本Activity继承此类即可
 */
public class BaseDeviceActivity extends BaseToolbarActivity {
    protected Device mDevice;
    protected DeviceService mDs;
    protected String mDeviceId;
    protected int mDeviceChannel;

    @Override
    public void setHeaderView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * A missing device leaves mDevice null and mDeviceChannel at 0. A device with no type, or of
     * type IPC, gets channel 1. Any other type gets its type number.
     */
    private void initData() {
        mDeviceId = getCurrentIntent().getStringExtra("deviceId");
        mDevice = VelravikApplication.getDevice(mDeviceId);
        mDs = DeviceService.getDeviceService(this);
        if (mDevice != null) {
            mDeviceChannel = mDevice.getDeviceType() != null
                    && mDevice.getDeviceType() != DeviceType.IPC ? mDevice.getDeviceType().getNum() : 1;
        }

    }

}
