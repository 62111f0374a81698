// Stand-in for the older vendor video SDK: the maker codes an app is set up with.
package com.velravik.video.sdk.platform.constant;

public enum ManufacturerCode {
    MOMENTUM("momentum");

    private final String code;

    ManufacturerCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
