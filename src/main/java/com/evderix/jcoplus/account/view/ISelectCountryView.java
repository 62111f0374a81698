/*
 * Callback that hands the country-selection screen the fetched CountryCodeResult to list.
 */
package com.evderix.jcoplus.account.view;

import com.velravik.sdk.platform.result.countrycode.CountryCodeResult;
import com.evderix.jcoplus.base.mvp.IBaseView;

public interface ISelectCountryView extends IBaseView {
    void showCountryCodeList(CountryCodeResult result);
}
