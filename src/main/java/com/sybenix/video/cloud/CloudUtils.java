/*
 * Decides what happens when a user asks to see cloud recordings for a device, based on its cloud
 * state and cloud info. If the service is not open, a device whose trial was used goes to the
 * renewal page and any other goes to the add-service page; if it is open, missing info leads to
 * the add-service page and otherwise to renewal. Any other state, or missing state info, does
 * nothing. The add-service page is chosen by device type, and unsupported types only get a toast.
 */
package com.sybenix.video.cloud;

import android.app.Activity;

import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.R;
import com.velravik.video.device.entities.Device;
import com.velravik.video.sdk.cloud.storage.constant.CloudState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import com.velravik.video.sdk.platform.constant.DeviceType;

public class CloudUtils {

    /**
     * 用户点击查看录像请求
     *
     * @param activity
     */
    public static void onClickSeeToCloud(Activity activity, Device device) {
        if (device.getCloudStateInfo() != null && device.getCloudStateInfo().getCloudState() == CloudState.NOT_OPEN) {
            if (device.getCloudInfo() != null && device.getCloudInfo().getUseType() == UseType.USED) {
// 已试用
                renewCloud(activity, device);
            } else {
// 用户没使用过该服务,显示开通云存储对话框
                openCloud(activity, device);
            }
        } else if (device.getCloudStateInfo() != null && device.getCloudStateInfo().getCloudState() == CloudState.OPENED) {
// 用户已开通该服务,显示续费对话框
            if (device.getCloudInfo() == null) {
// 如果云存储又接口返回null,显示添加窗口,让用户试用
                openCloud(activity, device);
            } else {
                // Reached when the service is open and cloud info exists.
                renewCloud(activity, device);
            }
        }
    }

    /**
     * Passes the existing cloud info so the renewal page knows which subscription to update.
     */
    private static void renewCloud(Activity activity, Device device) {
// 续订
        OrderDetailWebViewActivity.startActivityForUpdateService(activity, device.getCloudInfo(), device.getAlias());
    }

    private static void openCloud(Activity activity, Device device) {
        // Only cameras and doorbells map to a service type.
        if (device.getDeviceType() == DeviceType.IPC) {
            OrderDetailWebViewActivity.startActivityForAddService(activity, device.getDeviceId(), ServiceType.IPCAM, device.getAlias());
        } else if (device.getDeviceType() == DeviceType.DOOR_BELL) {
            OrderDetailWebViewActivity.startActivityForAddService(activity, device.getDeviceId(), ServiceType.DOORBELL, device.getAlias());
        } else {
            ToastUtil.showToast(R.string.device_type_not_support_cloud_service);
        }
    }
}
