// Stand-in for the vendor platform SDK: where a cloud service keeps its files.
package com.velravik.sdk.platform.constant.cloud;

public enum SaveSite {
    PLATFORM(1), THIRD_PARTY(2);

    private final int num;

    SaveSite(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public static SaveSite getType(int num) {
        for (SaveSite s : values()) {
            if (s.num == num) return s;
        }
        return null;
    }
}
