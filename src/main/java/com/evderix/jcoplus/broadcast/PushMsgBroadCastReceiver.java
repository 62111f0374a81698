/*
 * Turns SDK push broadcasts into notifications unless the stored push switch is off. Alarm
 * messages need a PushMsg extra with both a device id and an alarm device id. They are shown as
 * alarm notifications, logged, and broadcast again under INTENT_NEW_MSG. System messages need a
 * non-null SdkBaseSysMsg extra and are only shown as notifications.
 */
package com.evderix.jcoplus.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.message.system.SdkBaseSysMsg;
import com.evderix.jcoplus.notifycation.NotificationManager;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.SharedPreferencesUtil;

/**
 * 注册广播监听，接受sdk各种推送消息，并显示对应的通知。
 */
public class PushMsgBroadCastReceiver extends BroadcastReceiver {

    public static final String INTENT_ACTION_ALARM_MSG = "com.velravik.video.sdk.intent.ACTION_ALARM_MSG_2";// 接受到告警消息
    public static final String INTENT_ACTION_SYS_MSG = "com.velravik.video.sdk.intent.ACTION_SYS_MSG_2";// 接受到系统消息
    public static final String EXTRA_MSG = "extra_msg";// 推送的消息对象
    public static final String INTENT_NEW_MSG = "INTENT_NEW_MSG";//  新消息的广播

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // The switch is checked before the action, so when push is off, both alarm and system
        // messages are dropped with no notification and no further broadcast.
        boolean isOpenMsgPush = SharedPreferencesUtil.getPushSwitch();
        if (!isOpenMsgPush) {
            return;
        }

        if (INTENT_ACTION_ALARM_MSG.equals(intent.getAction())) {
            // 告警消息，需要进行消息推送
            PushMsg pushMsg = (PushMsg) intent.getSerializableExtra(EXTRA_MSG);
            // A missing extra, an empty device id or an empty alarm device id drops the alarm
            // entirely: no notification, no log and no further broadcast.
            if(pushMsg==null||TextUtils.isEmpty(pushMsg.getDeviceId())||TextUtils.isEmpty(pushMsg.getAlarmDeviceId())){
                return;
            }
            NotificationManager.getInstance().notifyAlarmMsg(pushMsg);
            LogUtils.e("告警推送：" + pushMsg.getDeviceId() + ";" + pushMsg.getMsgId() + ";" + pushMsg.getCreateTime());

            notifyNewMsg(context, pushMsg);
        } else if (INTENT_ACTION_SYS_MSG.equals(intent.getAction())) {
            // 系统消息，需要进行消息推送
            SdkBaseSysMsg sysMsg = (SdkBaseSysMsg) intent.getSerializableExtra(EXTRA_MSG);
            if (sysMsg == null) {
                return;
            }
            NotificationManager.getInstance().notifySysMsg(sysMsg);
        }
    }

    /**
     * Sends INTENT_NEW_MSG with the alarm action string under msg_type and the PushMsg under
     * push_msg. The intent names no target component and the broadcast requires no permission.
     */
    private void notifyNewMsg(Context context,PushMsg pushMsg){
        Intent i = new Intent();
        i.setAction(INTENT_NEW_MSG);
        i.putExtra("msg_type", INTENT_ACTION_ALARM_MSG);
        i.putExtra("push_msg", pushMsg);
        context.sendBroadcast(i);
    }
}
