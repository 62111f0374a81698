/*
 * Requests a forgot-password verification code for an account from the account service. The
 * account and the country phone code are sent, and the service's observable comes back unchanged
 * for the presenter to subscribe to and handle.
 */
package com.evderix.jcoplus.account.model.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.result.user.ForgetPasswordResult;
import com.evderix.jcoplus.account.model.IForgotModel;

import rx.Observable;

/**
 * 忘记密码model实现层
 */
public class ForgotModelImpl implements IForgotModel {

  /**
   * 发送验证码
   *
   * @param account 注册帐号
   * @param type 帐号类型
   * @param code 国码
   */
  @Override
  public Observable<ForgetPasswordResult> sendForgotPwdCode(String account, UserType type,
      String code) {
    return Velravik.get().getAccountService()
        .forgetPassword(1, account, code);
  }
}
