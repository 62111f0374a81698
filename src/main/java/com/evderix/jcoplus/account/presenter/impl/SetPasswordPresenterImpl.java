/*
 * Finishes either a registration or a forgotten-password reset, chosen by the type argument, by
 * sending the user name, password, verification code and phone code to the matching model call.
 * Both paths observe on the main thread and report through the same notifyCreateAccountResult
 * method: the literal "SUCCESS" on success, otherwise an error text. Every callback checks the
 * view for null before using it.
 */
package com.evderix.jcoplus.account.presenter.impl;

import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.result.user.CheckForgetPasswordResult;
import com.velravik.sdk.platform.result.v5.userreg.UserRegCheckResult;
import com.velravik.sdk.throwable.PlatformApiError;
import com.evderix.jcoplus.account.activity.ForgotPasswordActivity;
import com.evderix.jcoplus.account.model.ISetPasswordModel;
import com.evderix.jcoplus.account.model.impl.SetPasswordModelImpl;
import com.evderix.jcoplus.account.presenter.ISetPasswordPresenter;
import com.evderix.jcoplus.account.view.ISetPasswordView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 描述：设置密码presenterImpl
 */
public class SetPasswordPresenterImpl implements ISetPasswordPresenter {

  private ISetPasswordView setPasswordView;
  private ISetPasswordModel setPasswordModel;

  public SetPasswordPresenterImpl(ISetPasswordView iCreateAccountView) {
    this.setPasswordView = iCreateAccountView;
    setPasswordModel = new SetPasswordModelImpl();
  }

  @Override
  public void createAccount(String userName, String password, String verifyCode,
      CountryCode phoneCode, int type) {
    // Only ForgotPasswordActivity.USER_FIND_PWD_VERIFY selects the reset path, and every other
    // type value registers a new account. phoneCode must be non-null on both paths, since its
    // phone code is read before any call.
    if (type == ForgotPasswordActivity.USER_FIND_PWD_VERIFY) {
      // 忘记密码
      setPasswordModel.forgotPwdResetAccount(userName, password, verifyCode, phoneCode.getPhoneCode())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<CheckForgetPasswordResult>() {
            @Override public void call(CheckForgetPasswordResult result) {
              if (setPasswordView != null) {
                setPasswordView.notifyCreateAccountResult("SUCCESS");
              }
            }
          }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
              if (setPasswordView != null) {
                // String.valueOf keeps a null message from throwing: an exception without a
                // message is reported as the text "null".
                setPasswordView.notifyCreateAccountResult(throwable instanceof PlatformApiError
                    ? ((PlatformApiError) throwable).getErrorDescription()
                    : String.valueOf(throwable.getMessage()));
              }
            }
          });
    } else {
      // Same four values as the reset path, but SetPasswordModelImpl forwards them to
      // checkUserRegister in a different argument order.
      setPasswordModel.createAccount(userName, password, verifyCode,
          phoneCode.getPhoneCode())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<UserRegCheckResult>() {
            @Override
            public void call(UserRegCheckResult registV2Result) {
              if (setPasswordView != null) {
                setPasswordView.notifyCreateAccountResult("SUCCESS");
              }
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              // Platform errors report their description to the view. Any other failure reports
              // its message.
              if (throwable instanceof PlatformApiError) {
                if (setPasswordView != null) {
                  setPasswordView.notifyCreateAccountResult(((PlatformApiError) throwable).getErrorDescription());
                }
              } else if (setPasswordView != null) {
                setPasswordView.notifyCreateAccountResult(String.valueOf(throwable.getMessage()));
              }
            }
          });
    }
  }
}
