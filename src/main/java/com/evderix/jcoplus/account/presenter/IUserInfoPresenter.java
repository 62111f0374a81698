package com.evderix.jcoplus.account.presenter;

import com.evderix.jcoplus.base.mvp.IBasePresenter;

/**
 * 获取用户信息
 */
public interface IUserInfoPresenter extends IBasePresenter {

  /**
   * 获取用户信息
   */
  void getUserInfo(String account);
}
