// Stand-in for the older vendor video SDK's cloud storage: how a camera keeps its cloud records.
package com.velravik.video.sdk.cloud.storage.constant;

public enum CloudRecordStorageType {
    /** 0: each record is a file in the object store. */
    FILE_STORAGE(0),
    /** 1: the records are one stream cut into pieces. */
    STREAM_STORAGE(1);

    private final int type;

    CloudRecordStorageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
