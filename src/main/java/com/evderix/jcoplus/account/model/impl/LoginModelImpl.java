/*
 * Sends a login request to the account service, choosing email or phone login from the account
 * text, and returns the resulting observable to the presenter that subscribes to it.
 */
package com.evderix.jcoplus.account.model.impl;

import com.velravik.sdk.platform.constant.user.LoginDetect;
import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.evderix.jcoplus.account.model.ILoginModel;

import rx.Observable;

/**
 * 描述：登录模型实现类
 */
public class LoginModelImpl implements ILoginModel {

  /**
   * 登录接口
   *
   * @param account 帐号
   * @param pass 密码
   */
  @Override
  public Observable<UserLoginResult> login(String account, String pass) {
    return AccountService.getService().login(1, account, pass,
        account.contains("@") ? UserType.EMAIL : UserType.PHONE,
        "", "", null, LoginDetect.CLOSE, "");
  }

}
