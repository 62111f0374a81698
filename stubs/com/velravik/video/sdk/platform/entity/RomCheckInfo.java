// Stand-in for the older vendor video SDK: what the platform tells about one device's firmware.
package com.velravik.video.sdk.platform.entity;

public class RomCheckInfo implements java.io.Serializable {

    private final String deviceId;
    private final boolean hasUpdate;
    private final String currentRomVersion;
    private final String newestRomVersion;
    private final long createTime;
    private final String changeLog;
    private final String downloadUrl;
    private final String fileMd5;

    public RomCheckInfo(String deviceId, boolean hasUpdate, String currentRomVersion, String newestRomVersion,
                        long createTime, String changeLog, String downloadUrl, String fileMd5) {
        this.deviceId = deviceId;
        this.hasUpdate = hasUpdate;
        this.currentRomVersion = currentRomVersion;
        this.newestRomVersion = newestRomVersion;
        this.createTime = createTime;
        this.changeLog = changeLog;
        this.downloadUrl = downloadUrl;
        this.fileMd5 = fileMd5;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public String getCurrentRomVersion() {
        return currentRomVersion;
    }

    public String getNewestRomVersion() {
        return newestRomVersion;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }
}
