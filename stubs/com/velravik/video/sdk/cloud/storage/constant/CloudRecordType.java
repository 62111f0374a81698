// Stand-in for the older vendor video SDK's cloud storage: why a cloud record was made.
package com.velravik.video.sdk.cloud.storage.constant;

public enum CloudRecordType {
    PLAN, ALARM
}
