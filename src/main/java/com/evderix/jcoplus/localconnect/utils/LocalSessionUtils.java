/*
 * Holds one process-wide Session to the local device. The session is built and opened on the first
 * getInstance call. The open callback sets the connected flag that callers check with
 * getDeviceIsConnect before they use getSession, and on failure it also clears the session.
 * closeSession drops the session and clears the flag; after that, loadSession is the only way here
 * to build a new one.
 */
package com.evderix.jcoplus.localconnect.utils;

import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.localconnect.interfaces.ISessionCallback;
import com.evderix.jcoplus.localconnect.jni.Session;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.NetworkUtil;

public class LocalSessionUtils {

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile LocalSessionUtils instance;

    private Session mSharedSession;
    private boolean mDeviceConnect;

    private LocalSessionUtils() {
        loadSession();
    }

    public static LocalSessionUtils getInstance() {
        if (instance == null) {
            synchronized (LocalSessionUtils.class) {
                if (instance == null) {
                    instance = new LocalSessionUtils();
                }
            }
        }
        return instance;
    }

    public boolean getDeviceIsConnect() {
        return mDeviceConnect;
    }


    public void loadSession() {
        // The stream address comes from the phone's current Wi-Fi IP. The password is looked up by
        // the local device id and falls back to the default.
        mSharedSession = new Session(LocalFileUtils.getDevicePath(NetworkUtil.getWifiIp(JcoApplication.get())), LocalFileUtils.getDeviceUserName(), LocalFileUtils.getDevicePassword(JcoApplication.get().getLocalDeviceId()));
        mSharedSession.openSession(new ISessionCallback() {
            @Override
            public void onResult(int result) {
                LogUtils.e("openSession", result == 0 ? "success" : "error");
                if (result == 0) {//success
                    mDeviceConnect = true;
                } else {
                    mDeviceConnect = false;
                    mSharedSession = null;
                }
            }
        });
    }

    public Session getSession(){
        return mSharedSession;
    }
    public void closeSession() {
        if (mDeviceConnect && mSharedSession != null) { // 关闭本地设备连接
            LogUtils.e("closeSession");
            mSharedSession.closeSession();
        }
        // The reference and the flag are reset even when the session was never connected, so a
        // later getSession returns null.
        mSharedSession=null;
        mDeviceConnect = false;
    }
}
