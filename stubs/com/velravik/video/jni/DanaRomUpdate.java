// Stand-in for the older vendor video SDK's native firmware uploader: it sends a firmware file to a
// camera (com.velravik.sdk.device.stub.Camera), which then flashes it and restarts.
package com.velravik.video.jni;

import android.content.Context;

import com.velravik.sdk.device.stub.Camera;

import java.io.File;

public class DanaRomUpdate {

    public enum UpdateType {
        TYPE_FILE, TYPE_URL
    }

    public enum UpdateState {
        STATE_IDEL, STATE_UPDATING
    }

    public interface OnDanaRomUpdateCallback {
        void onProgress(long cur, long total);

        void onFailed();
    }

    /** connect: the camera isn't reachable; prepareToUpdate: no firmware file to send. */
    public static final int ERR_CONNECT = 9501;
    public static final int ERR_NO_FILE = 9503;

    private final String deviceId;
    private String romVersion;
    private String romPath;
    private String url;
    private UpdateType updateType = UpdateType.TYPE_FILE;
    private UpdateState updateState = UpdateState.STATE_IDEL;
    private OnDanaRomUpdateCallback callback;
    private Camera camera;

    public DanaRomUpdate(Context context, String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setRomPath(String romPath) {
        this.romPath = romPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    public void setUpdateState(UpdateState updateState) {
        this.updateState = updateState;
    }

    public void setOnDanaRomUpdateCallback(OnDanaRomUpdateCallback callback) {
        this.callback = callback;
    }

    public int connect() {
        if (deviceId == null) {
            return ERR_CONNECT;
        }
        camera = Camera.of(deviceId);
        return 0;
    }

    /** Sends the file, telling its progress, and has the camera flash it. */
    public int prepareToUpdate() {
        File file = romPath == null ? null : new File(romPath);
        if (camera == null || updateType != UpdateType.TYPE_FILE || file == null || !file.isFile()) {
            return ERR_NO_FILE;
        }
        updateState = UpdateState.STATE_UPDATING;
        long total = file.length();
        if (callback != null) {
            callback.onProgress(total / 2, total);
        }
        camera.upgradeTo(romVersion);
        if (callback != null) {
            callback.onProgress(total, total);
        }
        return 0;
    }

    /** How long the camera takes to flash and restart, in milliseconds. */
    public long requestUpdateTime() {
        return Camera.UPGRADE_MILLIS;
    }

    public void disConnect() {
        camera = null;
    }
}
