/*
 * Model contract that fetches the country code list as an Observable result.
 */
package com.evderix.jcoplus.account.model;

import com.velravik.sdk.platform.result.countrycode.CountryCodeResult;
import com.evderix.jcoplus.base.mvp.IBaseModel;

import rx.Observable;

public interface IObtainCountryModel extends IBaseModel {
    Observable<CountryCodeResult> obtainCountryCodeList();
}
