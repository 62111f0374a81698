/*
 * Turns alarm push data into display text and list entries, and reports a device's messages as
 * read to the message service. getAlarmType maps a push type to a localized string. The two
 * buildWarningMessage overloads wrap a PushMsg either as a single alarm entry keyed by push id or
 * as a per-device summary keyed by device id. setPushMsgRead sends an asynchronous call whose
 * outcome is only logged.
 */
package com.evderix.jcoplus.message.util;

import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.result.message.v3.SetDevMsgReadTimeResult;
import com.velravik.sdk.platform.service.MessageService;
import com.velravik.sdk.throwable.PlatformApiError;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.message.model.WarningMessage;
import com.evderix.jcoplus.util.LogUtils;
import com.yunantong.iosapp.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AlarmMessageUtil {
    public static String getAlarmType(PushMsgType pushType) {
        // The motion string doubles as the fallback, so any type without a case below still yields
        // text.
        int resId = R.string.warn_message_motion;
        switch (pushType) {
            case MOTION:            //移动侦测
                resId = R.string.warn_message_motion;
                break;
            case VLOST:             //视频丢失
                resId = R.string.warn_message_video_lost;
                break;
            case VMASK:             //视频遮挡
                resId = R.string.warn_message_video_block;
                break;
            case DISKFULL:          //磁盘已满
                resId = R.string.warn_message_disk_full;
                break;
            case DISKERR:           //磁盘错误
                resId = R.string.warn_message_disk_error;
                break;
            case DISK_NO_FORMAT:    //磁盘未格式化
                resId = R.string.warn_message_disk_not_formatted;
                break;
            default:
                break;
        }
        // Resolves against the application's resources, so the text follows the app's current
        // locale.
        return JcoApplication.get().getResources().getString(resId);
    }

    public static void setPushMsgRead(String deviceId) {
        // The current time in milliseconds is sent as the read time; the result is delivered on
        // the main thread and nothing is returned to the caller.
        MessageService.getService().setDevMsgReadTime(1, deviceId, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SetDevMsgReadTimeResult>() {
                    @Override
                    public void call(SetDevMsgReadTimeResult setDevMsgReadTimeResult) {
                        LogUtils.d("setDevMsgReadTime successfully");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Platform errors are logged with their own description instead of the
                        // generic exception message; no error reaches the caller.
                        if (throwable instanceof PlatformApiError) {
                            LogUtils.d(((PlatformApiError) throwable).getErrorDescription());
                        } else {
                            LogUtils.d(throwable.getMessage());
                        }
                    }
                });
    }

    public static WarningMessage buildWarningMessage(PushMsg pushMsg) {
        WarningMessage warningMsg = new WarningMessage();
        warningMsg.setPushMsg(pushMsg);
        // Entries built here use the push id as their id, unlike the per-device overload below.
        warningMsg.setId(pushMsg.getPushId());
        warningMsg.setUtcTime(pushMsg.getCreateTime());
        warningMsg.setDeviceId(pushMsg.getDeviceId());
        return warningMsg;
    }

    public static WarningMessage buildWarningMessage(String deviceId, int count, PushMsg pushMsg) {
        WarningMessage warningMsg = new WarningMessage();
        warningMsg.setPushMsg(pushMsg);
        warningMsg.setId(deviceId);
        warningMsg.setDeviceId(deviceId);
        // A zero unread count marks the entry read; for example, a count of 3 leaves it unread.
        warningMsg.setHasRead(count == 0);
        // A null push message is accepted; the UTC time is then left unset.
        if (pushMsg != null) {
            warningMsg.setUtcTime(pushMsg.getCreateTime());
        }
        return warningMsg;
    }
}
