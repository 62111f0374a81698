// Stand-in for the older vendor video SDK: one page of the countries the platform serves.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CountryCode;

import java.util.List;

public class GetCountryCodesResult extends PlatformResult {

    private final List<CountryCode> countryCodeList;

    public GetCountryCodesResult(int requestId, List<CountryCode> countryCodeList) {
        super(requestId, PlatformCmd.getCountryCodes, 0);
        this.countryCodeList = countryCodeList;
    }

    public List<CountryCode> getCountryCodeList() {
        return countryCodeList;
    }
}
