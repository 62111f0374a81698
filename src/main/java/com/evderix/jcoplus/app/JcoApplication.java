/*
 * Application subclass that keeps itself in a static field during onCreate, so any code can reach
 * it through get(). It then installs the platform SDK with settings read from manifest metadata,
 * sets up a crash handler and sets an audio gain. It also holds the session fields (user name,
 * local-login flag, local and remote device ids), which appExit wipes before it kills the process.
 * Until onCreate runs, get() returns null.
 */
package com.evderix.jcoplus.app;

import android.text.TextUtils;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.SdkBuilder;
import com.velravik.sdk.platform.constant.base.ApiType;
import com.velravik.sdk.utils.MetaDataUtil;
import com.evderix.jcoplus.base.context.BaseApplication;
import com.evderix.jcoplus.cache.DeviceCache;
import com.evderix.jcoplus.device.cache.DevInfoEntityCache;
import com.evderix.jcoplus.device.cache.DeviceCloudCache;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.fenvaren.ddp.AudioRecordThread;

public class JcoApplication extends BaseApplication {
    private static JcoApplication instance;
    private String userName;
    private boolean isLocalLogin;
    private String localDeviceId;
    private String remoteDeviceId;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initSdk();
    }

    public static JcoApplication get() {
        return instance;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isLocalLogin() {
        return isLocalLogin;
    }

    public void setLocalLogin(boolean localLogin) {
        isLocalLogin = localLogin;
    }

    public String getLocalDeviceId() {
        return localDeviceId;
    }

    public void setLocalDeviceId(String deviceId) {
        //去掉前缀
        String preGeneId = "HSIPC";
        // When the id contains "HSIPC" anywhere, the first six characters (the prefix plus one
        // separator) are dropped, so "HSIPC-1234" becomes "1234". Null, empty or unmarked ids are
        // stored unchanged.
        if (!TextUtils.isEmpty(deviceId) && deviceId.indexOf(preGeneId) >= 0) {
            this.localDeviceId = deviceId.substring(preGeneId.length() + 1);
        } else {
            this.localDeviceId = deviceId;
        }
    }

    public String getRemoteDeviceId() {
        return remoteDeviceId;
    }

    public void setRemoteDeviceId(String remoteDeviceId) {
        this.remoteDeviceId = remoteDeviceId;
    }

    private void initSdk() {
        // The enterprise code, client id and API type all come from manifest metadata through
        // MetaDataUtil, and the configured builder is then passed to the Velravik singleton's
        // install.
        SdkBuilder builder = SdkBuilder.build(this);
        builder.enterpriseCode(MetaDataUtil.getCoreCode(this));
        builder.clientId(MetaDataUtil.getClientId(this));
        builder.apiType(ApiType.getApiType(MetaDataUtil.getApiType(this)));
        Velravik.get().install(builder);
        remoteDeviceId = null;

        //崩溃日志记录
        AppExceptionHandler.getInstance().init(getApplicationContext());
        //声音音量调大
        AudioRecordThread.setGainLevel(1.5);
    }

    public void appExit() {
        // Resets the session fields and caches and then ends the process. An exception in any step
        // ends the sequence silently and skips the remaining steps, including the kill.
        try {
            get().setUserName(null);
            get().setLocalDeviceId(null);
            get().setLocalLogin(false);
            DeviceCache.getInstance().release();
            DeviceCloudCache.getInstance().clear();
            DevInfoEntityCache.getInstance().clear();
            ActivityStackUtil.clearAll();
            int id = android.os.Process.myPid();
            android.os.Process.killProcess(id);
        } catch (Exception e) {
        }
    }

}
