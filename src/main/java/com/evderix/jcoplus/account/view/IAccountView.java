/*
 * Declares the callbacks an account-verification screen gets from its presenter: the country-code
 * picker and current code, the loading and result of sending a verify code, and rejection of an
 * illegal account by type.
 */
package com.evderix.jcoplus.account.view;

import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.evderix.jcoplus.account.presenter.impl.VerifyAccountPresenterImpl;
import com.evderix.jcoplus.base.mvp.IBaseView;

public interface IAccountView extends IBaseView {
    void showCountryCode();

    void showSendVerifyCodeLoading();

    void hideSendVerifyCodeLoading();

    void sendVerifyCodeResult(String error);

    void notifyCurrentCountryCode(CountryCode currentCode);

    void notifyIllegalAccount(VerifyAccountPresenterImpl.IllegalType illegalType);
}
