// Stand-in for the older vendor video SDK's cloud storage: how a camera keeps its cloud records.
package com.velravik.video.sdk.cloud.storage.constant;

public enum CloudRecordStorageType {
    FILE_STORAGE, STREAM_STORAGE
}
