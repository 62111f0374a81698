// Stand-in for the older vendor video SDK's cloud storage: where an object of the cloud disk can be
// fetched from the object store.
package com.velravik.video.sdk.cloud.storage.entity;

public class DownLoadObjectInfo {

    private final String id;
    private final String hostName;
    private final String bucket;
    private final String cloudObjectName;
    private final long size;

    public DownLoadObjectInfo(String id, String hostName, String bucket, String cloudObjectName, long size) {
        this.id = id;
        this.hostName = hostName;
        this.bucket = bucket;
        this.cloudObjectName = cloudObjectName;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getHostName() {
        return hostName;
    }

    public String getBucket() {
        return bucket;
    }

    /** The object's key in the bucket. */
    public String getCloudObjectName() {
        return cloudObjectName;
    }

    public long getSize() {
        return size;
    }
}
