// Stand-in for the vendor platform SDK: the server API generation an app is built for (manifest meta-data).
package com.velravik.sdk.platform.constant.base;

public enum ApiType {
    VIDEO(1);

    private final int num;

    ApiType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** Null when no type has this number. */
    public static ApiType getApiType(int num) {
        for (ApiType t : values()) {
            if (t.num == num) return t;
        }
        return null;
    }
}
