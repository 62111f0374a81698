// Stand-in for the vendor platform SDK: how a cloud record is stored.
package com.velravik.sdk.platform.constant.cloud;

public enum CloudRecordStorageType {
    FILE_STORAGE
}
