// Stand-in for the vendor platform SDK: one country of the platform's country list.
package com.velravik.sdk.platform.entity.countrycode;

import java.io.Serializable;

public class CountryCode implements Serializable {

    private String regionCode;
    private String regionName;
    private String phoneCode;
    private String flagUrl;
    private boolean isDefault;

    public CountryCode() {
    }

    public CountryCode(String regionCode, String regionName, String phoneCode, boolean isDefault) {
        this.regionCode = regionCode;
        this.regionName = regionName;
        this.phoneCode = phoneCode;
        this.isDefault = isDefault;
    }

    /** ISO 3166 code, e.g. "CN". */
    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    /** Calling code without "+", e.g. "86". */
    public String getPhoneCode() {
        return phoneCode;
    }

    /** The platform hosts no flag pictures, so this is null. */
    public String getFlagUrl() {
        return flagUrl;
    }

    /** True for the country of the phone's locale. */
    public boolean isDefault() {
        return isDefault;
    }
}
