// Stand-in for the vendor platform SDK: region a cloud service is stored in.
package com.velravik.sdk.platform.constant.cloud;

public enum Country {
    CHINA(1), OVERSEAS(2);

    private final int num;

    Country(int num) {
        this.num = num;
    }

    /** Null when no region has this number. */
    public static Country getCountry(int num) {
        for (Country c : values()) {
            if (c.num == num) return c;
        }
        return null;
    }
}
