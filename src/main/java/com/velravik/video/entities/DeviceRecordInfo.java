/*
 * Holds one device's recording settings as a mutable bean: storage site and path, position offset,
 * recording file version, audio and video format codes, and the bucket name with its secret id and
 * key pair. Values go in through the full constructor or the setters and come back unchanged from
 * the getters; nothing is validated, derived or copied.
 */
package com.velravik.video.entities;

/**
 * 设备端录像信息
 */
public class DeviceRecordInfo {

    /**
     * 存储位置
     */
    private int mSaveSite;

    /**
     * 路径
     */
    private String mSavePath;

    /**
     * 位置偏移量
     */
    private int mPosOffset;

    /**
     * 录像文件版本
     */
    private String mRecordVersion;

    /**
     * 音频类型
     */
    private int mAudioType;

    /**
     * 桶空间名称
     */
    private String mBucket;

    /**
     * SecretId
     */
    private String mSecretId;

    /**
     * SecretKey
     */
    private String mSecretKey;

    /**
     * 视频格式
     */
    private int mVideoType;

    /**
     * Leaves every field at its default: the int fields at 0 and the strings null, until the
     * setters fill them.
     */
    public DeviceRecordInfo() {
        super();
    }

    /**
     * Copies each of the nine arguments straight into its field; keep the argument order, since
     * several neighbouring parameters share a type and a swap would still compile.
     */
    public DeviceRecordInfo(int saveSite, String savePath, int posOffset,
                            String recordVersion, int audioType, String bucket,
                            String secretId, String secretKey, int videoType) {
        super();
        mSaveSite = saveSite;
        mSavePath = savePath;
        mPosOffset = posOffset;
        mRecordVersion = recordVersion;
        mAudioType = audioType;
        mBucket = bucket;
        mSecretId = secretId;
        mSecretKey = secretKey;
        mVideoType = videoType;
    }

    public int getSaveSite() {
        return mSaveSite;
    }

    public void setSaveSite(int saveSite) {
        mSaveSite = saveSite;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public void setSavePath(String savePath) {
        mSavePath = savePath;
    }

    public int getPosOffset() {
        return mPosOffset;
    }

    public void setPosOffset(int posOffset) {
        mPosOffset = posOffset;
    }

    public String getRecordVersion() {
        return mRecordVersion;
    }

    public void setRecordVersion(String recordVersion) {
        mRecordVersion = recordVersion;
    }

    public int getAudioType() {
        return mAudioType;
    }

    public void setAudioType(int audioType) {
        mAudioType = audioType;
    }

    public String getBucket() {
        return mBucket;
    }

    public void setBucket(String bucket) {
        mBucket = bucket;
    }

    public String getSecretId() {
        return mSecretId;
    }

    public void setSecretId(String secretId) {
        mSecretId = secretId;
    }

    /**
     * The secret key is stored and returned as given, as a plain String.
     */
    public String getSecretKey() {
        return mSecretKey;
    }

    public void setSecretKey(String secretKey) {
        mSecretKey = secretKey;
    }

    public int getVideoType() {
        return mVideoType;
    }

    public void setVideoType(int videoType) {
        mVideoType = videoType;
    }
}
