/*
 * On any broadcast it receives, restores push for the most recently logged-in user, if that user
 * is cached and still marked as logged in. It first saves that user's credentials again through
 * AccountService. It then installs push and registers the terminal with the app and API types from
 * DanaPermission. Last, it starts DanaPushService. When no such user exists, nothing happens.
 */
package com.evderix.jcoplus.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velravik.push.utils.PushUtils;
import com.velravik.sdk.platform.cache.User;
import com.velravik.sdk.platform.cache.UserCache;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.push.DanaPushService;
import com.velravik.sdk.push.permission.DanaPermission;
import com.velravik.sdk.utils.LogUtil;
import com.velravik.video.jni.DanaPush;
import com.evderix.jcoplus.app.JcoApplication;

/**
 * 开机广播
 */
public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d( "看门狗","received starting push service ...");
        User user = UserCache.getCache().getLastestLoginUser();
        // The intent's action is never checked. Every delivered broadcast takes this path, and a
        // null or logged-out user skips all the steps below.
        if (user != null && user.isLogin()) {
            AccountService.saveAccount(user.getToken(), user.getAccountName(), user.getPassword(),
                    user.getUserToken(), true, user.getIs_perfect());// 保存用户信息
            PushUtils.installPush(JcoApplication.mContext, "", false);
            DanaPermission permission = DanaPermission.getInstance();
            DanaPush.registerTerminal(permission.getAppType(), permission.getApiType());
            DanaPushService.startService(JcoApplication.get());
        }
    }
}
