/*
 * Specializes the scanning screen for device IDs: scanned or typed text must be at least 32
 * characters and is checked through an add-device presenter. The presenter's status callbacks end
 * the screen with a result holding the ID, an add status, the online type and the owning account.
 * A three-part scanned code of the form id:6:01 is reduced to its 32-character ID and remembered,
 * so a device-type value can be stored for it. The no-code button returns at once with an empty ID
 * and the NORMAL status.
 */
package com.evderix.jcoplus.scan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velravik.sdk.platform.constant.device.OnlineType;
import com.evderix.jcoplus.device.constant.DeviceAddStatus;
import com.evderix.jcoplus.device.presenter.IAddDevicePresenter;
import com.evderix.jcoplus.device.presenter.impl.AddDevicePresenterImpl;
import com.evderix.jcoplus.device.view.IAddDeviceView;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

public class DeviceCaptureActivity extends CaptureActivity implements IAddDeviceView {
    private IAddDevicePresenter addDevicePresenter;
    private String mSaveDeviceId;

    /**
     * The presenter is created after super.onCreate, so initType, which runs inside it, cannot use
     * the presenter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnNoCode.setVisibility(View.VISIBLE);
        btnNoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputCallback("", DeviceAddStatus.NORMAL, "", "");
            }
        });
        addDevicePresenter = new AddDevicePresenterImpl(this);
    }

    /**
     * Manual input only needs 32 or more characters and is sent unchanged; unlike a scan, it never
     * sets mSaveDeviceId.
     */
    @Override
    protected void verifyCode(String content) {
        boolean flag = false;
        if (!TextUtils.isEmpty(content) && content.length() >= 32) {
            flag = true;
        }
        if (!flag) {
            ToastUtil.show(R.string.device_id_illegal_tip);
        } else {
            verifyDevice(content);
        }
    }

    /**
     * Example: a 37-character scan made of a 32-character ID followed by :6:01 splits into three
     * parts and becomes the ID alone, which is also saved in mSaveDeviceId. A bare 32-character
     * scan is checked as is, and anything shorter shows a toast and resumes scanning.
     */
    @Override
    protected void handlerDecodeCallback(String resultString) {
        boolean flag = false;
        if (!TextUtils.isEmpty(resultString) && resultString.length() >= 32) {
            flag = true;
        }
        if (!flag) {
            ToastUtil.show(R.string.please_scan_dev_alert);
            continuePreview();
        } else {
            String[] devArray = resultString.split(":");
            if (devArray != null && devArray.length == 3 && !TextUtils.isEmpty(devArray[1])
                    && ("6").equals(devArray[1]) && !TextUtils.isEmpty(devArray[2])
                    && ("01").equals(devArray[2]) && !TextUtils.isEmpty(devArray[0])
                    && devArray[0].length() == 32) {
                resultString = devArray[0];
                mSaveDeviceId = resultString;
            }
            verifyDevice(resultString);
        }
    }

    @Override
    protected void initType() {
        tvScanType.setText(R.string.scan_dev_alert);
        etScanInput.setHint(R.string.please_input_device_id);
    }

    /**
     * Loading stays visible until one of the status callbacks below cancels it.
     */
    private void verifyDevice(String id) {
        loading();
        addDevicePresenter.checkDevStatus(id);
    }

    /**
     * Returns RESULT_OK with all four values in the extras and leaves ending the screen to
     * ActivityStackUtil.remove.
     */
    private void inputCallback(String id, DeviceAddStatus addStatus, String onlineType, String account) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", id);
        bundle.putSerializable("add_status", addStatus);
        bundle.putString("account", account);
        bundle.putString("onlineType", onlineType);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        ActivityStackUtil.remove(this);
    }

    @Override
    public void onAddDeviceSuccess() {
        // do nothing
    }

    @Override
    public void onAddDeviceFailed(Throwable throwable) {
        // do nothing
    }

    @Override
    public void onDeviceAddedByOther(String id, String account, OnlineType onlineType) {
        cancelLoading();
        inputCallback(id, DeviceAddStatus.ADD_BY_OTHER, onlineType.toString(), account);
    }

    @Override
    public void onDeviceAddedByMyself(String id, OnlineType onlineType) {
        cancelLoading();
        inputCallback(id, DeviceAddStatus.ADD_BY_SELF, onlineType.toString(), "");
    }

    /**
     * The device type is stored only when the reported ID matches the one taken from a three-part
     * scan; clearing mSaveDeviceId afterwards means it is stored once.
     */
    @Override
    public void onDeviceOffline(String id) {
        cancelLoading();
        if (mSaveDeviceId != null && id != null && id.equals(mSaveDeviceId)) {
            // 如果获取到离线的状态，那么将mSaveDeviceId对应的设备类型设置成1
            SharedPreferencesUtil.setJcoDeviceType(mSaveDeviceId, 1);
            mSaveDeviceId = null;
        }
        inputCallback(id, DeviceAddStatus.OFFLINE, "", "");
    }

    /**
     * Applies the same device-type rule as onDeviceOffline, then returns with the NORMAL status.
     */
    @Override
    public void onDeviceCanAdd(String id) {
        cancelLoading();
        if (mSaveDeviceId != null && id != null && id.equals(mSaveDeviceId)) {
            // 如果获取到的能够可以添加的状态，那么将mSaveDeviceId对应的设备类型设置成1
            SharedPreferencesUtil.setJcoDeviceType(mSaveDeviceId, 1);
            mSaveDeviceId = null;
        }
        inputCallback(id, DeviceAddStatus.NORMAL, "", "");
    }

    /**
     * A rejected ID keeps the screen open and resumes scanning.
     */
    @Override
    public void onDeviceIdIllegal(String id) {
        cancelLoading();
        continuePreview();
        ToastUtil.show(R.string.device_id_illegal_tip);
    }

    /**
     * Check failures also keep the screen open, showing the error and resuming scanning.
     */
    @Override
    public void onDeviceStatusCheckFailed(Throwable throwable) {
        cancelLoading();
        showError(throwable);
        continuePreview();
    }
}
