/*
 * Receives the force-logout broadcast and clears all notifications. Separately, showKickOutDialog
 * tells the user they were logged out. The dialog is created on first use and reused after that.
 * Its OK handler logs out through AccountService, releases the SDK and app user and device caches,
 * stops the push service and closes devices. It then clears the saved password and the auto-login
 * flag, opens LoginActivity in a new task and clears the activity stack. The activity passed to
 * the constructor hosts the dialog and starts the login screen.
 */
package com.evderix.jcoplus.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.push.DanaPushService;
import com.velravik.sdk.utils.device.DeviceHelper;
import com.evderix.jcoplus.account.activity.LoginActivity;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.notifycation.NotificationManager;
import com.evderix.jcoplus.ui.dialog.ForceLogoutDialog;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.SharedPreferencesUtil;

/**
 * 强制退出广播
 */
public class ForceLogoutBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_FORCE_LOGOUT = "com.velravik.video.force_logout";
    private ForceLogoutDialog mDialog;
    private Activity mActivity;

    public ForceLogoutBroadcastReceiver(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this exact action is handled; a null intent or any other action is ignored. The
        // kick-out dialog is never shown from here, only through showKickOutDialog.
        if (intent != null && ACTION_FORCE_LOGOUT.equals(intent.getAction())) {
            LogUtils.e("com.velravik.video.force_logout-强制退出广播");
            NotificationManager.getInstance().cancelAllNotifications();
        }
    }

    /**
     * Does nothing when the receiver was built with a null activity. Calling it again while the
     * dialog is visible does not show it a second time.
     */
    public void showKickOutDialog() {
        if (mActivity != null) {
            if (mDialog == null) {
                mDialog = ForceLogoutDialog.create(mActivity);
                mDialog.setOnDialogCallback(new ForceLogoutDialog.OnDialogCallback() {
                    @Override
                    public void onOk(ForceLogoutDialog dialog) {
                        dialog.dismiss();
                        //弹框提示重新登录,结束原账户连接监听
                        AccountService.getService().logout(1);
                        UserCache.getCache().release();
                        DeviceCache.getInstance().release();
                        DanaPushService.stopService(Velravik.get().getBuilder().getContext());
                        DeviceHelper.closeAll();
                        //清除登录信息
                        com.evderix.jcoplus.cache.UserCache.getCache().release();
                        com.evderix.jcoplus.cache.DeviceCache.getInstance().release();

                        // The password is cleared under the current user name before that name is
                        // set to null below. Reversing these two steps would clear it under a null
                        // name instead.
                        SharedPreferencesUtil.setAccountPwd(JcoApplication.get().getUserName(), "");
                        SharedPreferencesUtil.setAutoLogin(false);
                        JcoApplication.get().setUserName(null);
                        //回到登录页
                        Intent intent = new Intent(JcoApplication.get(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);

                        ActivityStackUtil.clearAll();
                    }
                });
                mDialog.show();
            } else if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }
}
