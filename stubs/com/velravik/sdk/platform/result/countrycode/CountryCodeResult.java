// Stand-in for the vendor platform SDK: the platform's country list.
package com.velravik.sdk.platform.result.countrycode;

import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import java.util.List;

public class CountryCodeResult {

    private final List<CountryCode> countryCodes;

    public CountryCodeResult(List<CountryCode> countryCodes) {
        this.countryCodes = countryCodes;
    }

    public List<CountryCode> getCountryCodes() {
        return countryCodes;
    }
}
