// Stand-in for the older vendor video SDK: a country, its phone code, its name and whether it is
// the one the platform places the user in.
package com.velravik.video.sdk.platform.entity;

import java.io.Serializable;

public class CountryCode implements Serializable {

    private final String countryCode;
    private final String phoneCode;
    private final String countryName;
    private final boolean current;

    public CountryCode(String countryCode, String phoneCode, String countryName, boolean current) {
        this.countryCode = countryCode;
        this.phoneCode = phoneCode;
        this.countryName = countryName;
        this.current = current;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public boolean isCurrent() {
        return current;
    }
}
