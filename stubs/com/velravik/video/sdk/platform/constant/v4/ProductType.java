// Stand-in for the older vendor video SDK: the kinds of v4 product, by the product code the server
// sends.
package com.velravik.video.sdk.platform.constant.v4;

public enum ProductType {
    CAMERA("60601"), SMART_SOCKET("60609"), SMART_SWITCH("60615");

    private final String code;

    ProductType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** Null for a code this SDK does not know. */
    public static ProductType getProductType(String code) {
        for (ProductType t : values()) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }
}
