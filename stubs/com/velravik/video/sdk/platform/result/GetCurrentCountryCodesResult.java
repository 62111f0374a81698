// Stand-in for the older vendor video SDK: the country the platform places the user in.
package com.velravik.video.sdk.platform.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.CountryCode;

public class GetCurrentCountryCodesResult extends PlatformResult {

    private final CountryCode countryCode;

    public GetCurrentCountryCodesResult(int requestId, CountryCode countryCode) {
        super(requestId, PlatformCmd.getCurrentCountryCodes, 0);
        this.countryCode = countryCode;
    }

    public CountryCode getCountryCode() {
        return countryCode;
    }
}
