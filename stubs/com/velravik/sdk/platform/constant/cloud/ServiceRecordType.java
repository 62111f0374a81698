// Stand-in for the vendor platform SDK: state of a cloud service record.
package com.velravik.sdk.platform.constant.cloud;

public enum ServiceRecordType {
    NORMAL_SERVICE(1), ASSURANCE_SERVICE(2);

    private final int num;

    ServiceRecordType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public static ServiceRecordType getType(int num) {
        for (ServiceRecordType t : values()) {
            if (t.num == num) return t;
        }
        return null;
    }
}
