// Stand-in for the older vendor video SDK's cloud storage: where the object store wants a file
// uploaded: host, bucket, the folder in it (site path) and the object's name there.
package com.velravik.video.sdk.cloud.storage.entity;

public class FileObjectInfo {

    private final String fileName;
    private final String hostName;
    private final String bucket;
    private final String sitePath;
    private final String cloudFileName;

    public FileObjectInfo(String fileName, String hostName, String bucket, String sitePath, String cloudFileName) {
        this.fileName = fileName;
        this.hostName = hostName;
        this.bucket = bucket;
        this.sitePath = sitePath;
        this.cloudFileName = cloudFileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getHostName() {
        return hostName;
    }

    public String getBucket() {
        return bucket;
    }

    /** Starts and ends with '/'. */
    public String getSitePath() {
        return sitePath;
    }

    public String getCloudFileName() {
        return cloudFileName;
    }
}
