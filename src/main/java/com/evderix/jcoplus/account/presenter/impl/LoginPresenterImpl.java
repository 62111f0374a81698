/*
 * Connects the login screen to the login and country-code models. login subscribes to the login
 * call and reports either the literal "SUCCESS" or an error text to the view.
 * getCurrentCountryCode fetches the locale-dependent country list and reports its default entry.
 * Both deliver their callbacks on the main thread.
 */
package com.evderix.jcoplus.account.presenter.impl;

import android.text.TextUtils;

import com.velravik.push.utils.PushUtils;
import com.velravik.sdk.platform.result.countrycode.CountryCodeResult;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.sdk.throwable.PlatformApiError;
import com.evderix.jcoplus.account.model.ILoginModel;
import com.evderix.jcoplus.account.model.impl.LoginModelImpl;
import com.evderix.jcoplus.account.model.impl.ObtainCountryModelImpl;
import com.evderix.jcoplus.account.presenter.ILoginPresenter;
import com.evderix.jcoplus.account.view.ILoginView;
import com.evderix.jcoplus.app.JcoApplication;
import com.yunantong.iosapp.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 描述：登录presenter实现类
 */
public class LoginPresenterImpl implements ILoginPresenter {

  private ILoginView loginView;
  private ILoginModel loginModel;
  private ObtainCountryModelImpl obtainCountryModel;

  public LoginPresenterImpl(ILoginView loginView) {
    this.loginView = loginView;
    loginModel = new LoginModelImpl();
    obtainCountryModel = new ObtainCountryModelImpl();
  }

  @Override
  public void verifyAccountType(String account) {
    if (TextUtils.isEmpty(account)) {
    }
  }

  /**
   * loginView is used here without a null check, so the view must still be set when the result or
   * error arrives.
   */
  @Override public void login(String account, String pass) {
    loginModel.login(account, pass).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<UserLoginResult>() {
          @Override public void call(UserLoginResult result) {
            // Push registration starts only after a successful login, ahead of telling the view.
            PushUtils.installPush(JcoApplication.mContext, "", false);
            loginView.notifyLoginResult("SUCCESS");
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            if (throwable instanceof PlatformApiError) {
              loginView.notifyLoginResult(
                  ((PlatformApiError) throwable).getErrorDescription());
            } else {
              // Every failure that is not a platform error is shown as the generic network_error0
              // string rather than its own text.
              loginView.notifyLoginResult(JcoApplication.get()
                  .getResources()
                  .getString(R.string.network_error0));
            }
          }
        });
  }

  /**
   * 获取当前国码
   */
  @Override
  public void getCurrentCountryCode() {
    obtainCountryModel.obtainCountryCodeList()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<CountryCodeResult>() {
          @Override
          public void call(CountryCodeResult codeResult) {
            // Only the first entry flagged as default is reported: for a list A, B(default),
            // C(default), B is sent and the loop stops. If no entry is flagged, or the view is
            // null, the view hears nothing.
            for (int i = 0; i < codeResult.getCountryCodes().size(); i++) {
              if (codeResult.getCountryCodes().get(i).isDefault() && loginView != null) {
                loginView.notifyCurrentCountryCode(codeResult.getCountryCodes().get(i));
                break;
              }
            }
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
          }
        });
  }
}
