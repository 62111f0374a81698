// Stand-in for the vendor platform SDK: kind of a recording (plan or alert).
package com.velravik.sdk.platform.constant.cloud;

public enum RecordType {
    PLAN_RECORD(1), ALERT_RECORD(2);

    private final int num;

    RecordType(int num) {
        this.num = num;
    }

    /** Any number other than the alert one counts as a plan record. */
    public static RecordType getType(int num) {
        return num == ALERT_RECORD.num ? ALERT_RECORD : PLAN_RECORD;
    }
}
