package com.velravik.rom.update.runnable;

/**
 * 升级任务的选项
 */
public class RomUpdateTaskOption {

    /**
     * 设备id
     */
    public String deviceId;

    /**
     * 最新版本id
     */
    public String newestRomVersion;

    /**
     * 最新版本的URL
     */
    public String downUrl;

    /**
     * 最新版本的MD5
     */
    public String fileMd5;

    /**
     * 下载到本地的目录
     */
    public String downFileDir;
}
