/*
 * Requests user information for an account from the account service, returning the observable
 * untouched so the presenter decides threading and handling.
 */
package com.evderix.jcoplus.account.model.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.result.user.GetUserInfoResult;
import com.evderix.jcoplus.account.model.IUserInfoModel;

import rx.Observable;

/**
 * 获取用户信息
 */
public class UserInfoModelImpl implements IUserInfoModel {

  @Override
  public Observable<GetUserInfoResult> getUserInfo(String account) {
    return Velravik.get()
        .getAccountService()
        .getUserInfo(1, account);
  }
}
