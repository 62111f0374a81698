package com.evderix.jcoplus.account.presenter;

import com.evderix.jcoplus.base.mvp.IBasePresenter;

/**
 * 描述：登录页接口
 */
public interface ILoginPresenter extends IBasePresenter {

  /**
   * 判断是账号属于手机/邮箱
   */
  void verifyAccountType(String account);

  /**
   * 登录
   */
  void login(String account, String pass);
  /**
   * 获取国码
   */
  void getCurrentCountryCode();

}
