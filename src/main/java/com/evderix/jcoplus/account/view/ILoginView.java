/*
 * Callbacks for the login screen: the current country code and the login result string.
 */
package com.evderix.jcoplus.account.view;

import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.evderix.jcoplus.base.mvp.IBaseView;

public interface ILoginView extends IBaseView{
    void notifyCurrentCountryCode(CountryCode currentCode);

    void notifyLoginResult(String error);
}
