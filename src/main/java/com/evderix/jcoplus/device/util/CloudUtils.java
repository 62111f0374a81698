/*
 * Turns a tap on a device's cloud entry into the matching order page. NOT_OPEN opens the
 * add-service page, and HAS_EXPIRED, NEAR_EXPIRE and OPENED_NORMAL open the renewal page. A null
 * info, NOT_SUPPORT or an unset state does nothing. A separate entry point opens the SD and cloud
 * record screen for a device.
 */
package com.evderix.jcoplus.device.util;

import android.app.Activity;

import com.velravik.cloud.activity.OrderDetailWebViewActivity;
import com.velravik.sdk.platform.entity.device.Device;
import com.evderix.jcoplus.cloud.model.CloudDetailState;
import com.evderix.jcoplus.cloud.model.DeviceCloudInfo;
import com.evderix.jcoplus.device.activity.SDAndCloudRecordActivity;

public class CloudUtils {

    public static void onClickSeeToCloud(Activity context, DeviceCloudInfo info){
        if(info != null){
            if(info.getCloudState() == CloudDetailState.NOT_OPEN){
                openCloud(context, info);
            } else if(info.getCloudState() == CloudDetailState.HAS_EXPIRED ||
                    info.getCloudState() == CloudDetailState.NEAR_EXPIRE ||
                    info.getCloudState() == CloudDetailState.OPENED_NORMAL){
                renewCloud(context, info);
            }
        }
    }

    /**
     * Passes the existing cloud record, so info must carry both a record and a device.
     */
    private static void renewCloud(Activity context, DeviceCloudInfo info) {
        OrderDetailWebViewActivity.startActivityForUpdateService(context,info.getCloudInfo(), info.getDevice().getAlias(), ClassCodeUtil.convertClassCode(info.getDevice().getDeviceType()),
                false, 0);
    }

    /**
     * Reads only the device from info and no cloud record, which suits NOT_OPEN entries that may
     * have none.
     */
    private static void openCloud(Activity context, DeviceCloudInfo info) {
        OrderDetailWebViewActivity.startActivityForAddService(context,
                info.getDevice().getDeviceId(),
                ServiceTypeUtil.getServiceType(info.getDevice()),
                info.getDevice().getAlias(),
                ClassCodeUtil.convertClassCode(info.getDevice().getDeviceType()),
                false,
                0);
    }

    public static void gotoCloudRecord(Activity activity, Device device) {
        SDAndCloudRecordActivity.startActivity(activity, device.getDeviceId(), 1, null, 0L);
    }

}
