/*
 * Requests a verification code for a new account through the account service's register call and
 * returns that observable to the presenter.
 */
package com.evderix.jcoplus.account.model.impl;

import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.result.v5.userreg.UserRegResult;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.evderix.jcoplus.account.model.ISendVerifyCodeModel;

import rx.Observable;

/**
 * 发送验证码实现层
 *
 */
public class SendVerifyCodeModelImpl implements ISendVerifyCodeModel {

  /**
   * 发送验证码接口
   * @param account 注册帐号
   * @param phoneCode 国码
   * @param regionCode region码
   */
  @Override
  public Observable<UserRegResult> sendVerifyCode(String account, String phoneCode,
      String regionCode) {
    // The user type is inferred rather than passed in: an account containing "@" registers as
    // EMAIL and anything else as PHONE, sent together with the given phone and region codes.
    return AccountService.getService().register(1, account,
        account.contains("@") ? UserType.EMAIL : UserType.PHONE, phoneCode, regionCode);
  }
}
