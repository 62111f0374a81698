/*
 * Wraps the two final steps that submit a password with its verification code: completing a
 * registration and resetting a forgotten password. Each method returns the account service's
 * observable without subscribing, leaving threading and result handling to the presenter.
 */
package com.evderix.jcoplus.account.model.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.result.user.CheckForgetPasswordResult;
import com.velravik.sdk.platform.result.v5.userreg.UserRegCheckResult;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.evderix.jcoplus.account.model.ISetPasswordModel;

import rx.Observable;

/**
 * 创建帐号/重置密码
 */
public class SetPasswordModelImpl implements ISetPasswordModel {

  @Override
  public Observable<UserRegCheckResult> createAccount(String userName, String passWord,
      String verificationCode, String phoneCode) {
    // Mind the argument order: phoneCode comes before verificationCode here, while
    // checkForgetPassword below takes them the other way round.
    return AccountService.getService()
        .checkUserRegister(1, userName, passWord, phoneCode, verificationCode,
            "");
  }

  @Override
  public Observable<CheckForgetPasswordResult> forgotPwdResetAccount(String userName,
      String passWord, String verificationCode,
      String phoneCode) {
    return Velravik.get()
        .getAccountService()
        .checkForgetPassword(1, userName, passWord,
            verificationCode, phoneCode);
  }
}
