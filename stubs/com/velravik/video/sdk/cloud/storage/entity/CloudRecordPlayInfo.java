// Stand-in for the older vendor video SDK's cloud storage: where a cloud record lies in the object
// store (bucket, host, path) and the part of it to play (start and length in ms, offset into it).
package com.velravik.video.sdk.cloud.storage.entity;

public class CloudRecordPlayInfo {

    private final String bucket;
    private final String host;
    private final String path;
    private final long startTime;
    private final long timeLen;
    private final long offset;

    public CloudRecordPlayInfo(String bucket, String host, String path, long startTime, long timeLen, long offset) {
        this.bucket = bucket;
        this.host = host;
        this.path = path;
        this.startTime = startTime;
        this.timeLen = timeLen;
        this.offset = offset;
    }

    public String getBucket() {
        return bucket;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTimeLen() {
        return timeLen;
    }

    /** Where in the record (ms from its start) play begins. */
    public long getOffset() {
        return offset;
    }
}
