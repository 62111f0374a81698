// Stand-in for the vendor platform SDK: where a cloud recording segment can be fetched from.
package com.velravik.sdk.platform.entity.cloud;

public class CloudRecordPlayInfo {

    private String id;
    private String bucket;
    private String host;
    private String path;
    private long startTime;
    private int timeLen;
    private int offset;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Start of the segment, ms. */
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /** Length of the segment, ms. */
    public int getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
