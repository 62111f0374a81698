/*
 * Handles two SDK broadcasts. A push broadcast carries a PushMsg; when it names a device, the
 * receiver rebroadcasts the message type and device id as an app-level new-message broadcast and
 * updates the stored push count, title and alarm time. A session-error broadcast goes to
 * checkPermision, which either shows the kick-out dialog or opens the login screen.
 */
package com.velravik.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.LogUtil;
import com.velravik.video.account.activities.LoginActivity;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.util.ActivityUtil;

/**
 * 描述：自定义接收器
 */
public class VelravikReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(final Context context, Intent intent) {
    String action = intent.getAction();
    // Broadcasts without an action are dropped before any extra is read.
    if (null == action) {
      return;
    }

    if ("com.velravik.video.sdk.action.ACTION_PUSH".equals(action)) {
      // 接收推送消息
      PushMsg pushMsg = (PushMsg) intent.getSerializableExtra("com.velravik.video.sdk.extra.EXTRA_PUSH_MSG");
      String deviceId = pushMsg.getDeviceId();
      int type = pushMsg.getMsgType().getNum();

      LogUtil.d("push", "pushCreateTime = " + pushMsg.getCreateTime() +
          ",pushAlarmTime = " + pushMsg.getAlarmTime());
      // A push with no device id is only logged: nothing is rebroadcast or counted.
      if (!TextUtils.isEmpty(deviceId)) {
        Intent newMessageIntent = new Intent("com.velravik.video.action.action.RECEIVE_NEW_MESSAGE");
        newMessageIntent.putExtra("com.velravik.video.extra.MSG_TYPE", type);
        newMessageIntent.putExtra("com.velravik.video.extra.DEVICE_ID", deviceId);
        context.sendBroadcast(newMessageIntent);

        // 记录本地消息记录
        GlobalPrefs.getPreferences(context).putInt("PUSH_MSG_NUM",
            GlobalPrefs.getPreferences(context).getInt("PUSH_MSG_NUM") + 1);
        // PUSH_MSG_NUM goes up by one per stored push, while the latest title and alarm time
        // replace the previous ones; a missing title is stored as an empty string.
        GlobalPrefs.getPreferences(context).putString("PUSH_MSG_CONTENT",
            TextUtils.isEmpty(pushMsg.getMsgTitle()) ? "" : pushMsg.getMsgTitle());
        GlobalPrefs.getPreferences(context).putLong("PUSH_MSG_TIME", pushMsg.getAlarmTime());
      }
    } else if ("com.velravik.video.sdk.action.ACTION_SESSION_ERROR".equals(action)) {
      Log.d("session_error", "forceOff");
      checkPermision(context, intent);
    }
  }

  /**
   * With no current session the user goes straight to login. With a session, only FORCEDOFF acts:
   * the kick-out dialog opens on the top active context if there is one, otherwise login starts;
   * other states do nothing.
   */
  private synchronized void checkPermision(Context context, Intent intent) {

    if (Session.getSession() != null) {
      SessionState state = (SessionState) intent.getSerializableExtra("com.velravik.video.sdk.extra.EXTRA_SESSION_STATE");
      if (SessionState.FORCEDOFF.equals(state)) {
        Context ctx = ActivityUtil.getTopActiveContext(context);
        if (ctx != null) {
          ActivityUtil.showKickOutDialog(ctx);
        } else {
          Intent loginIntent = new Intent(context, LoginActivity.class);
          // The receiver's context is not an Activity, so starting one from it needs
          // FLAG_ACTIVITY_NEW_TASK.
          loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(loginIntent);
        }
      }
    } else {
      Intent loginIntent = new Intent(context, LoginActivity.class);
      loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(loginIntent);
    }
  }
}
