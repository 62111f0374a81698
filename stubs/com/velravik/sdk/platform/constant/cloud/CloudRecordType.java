// Stand-in for the vendor platform SDK: why a cloud record was made.
package com.velravik.sdk.platform.constant.cloud;

public enum CloudRecordType {
    PLAN, ALARM
}
