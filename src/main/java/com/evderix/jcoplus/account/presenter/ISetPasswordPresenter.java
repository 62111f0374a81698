package com.evderix.jcoplus.account.presenter;

import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.evderix.jcoplus.base.mvp.IBasePresenter;

/**
 * 描述：设置密码presenter
 */
public interface ISetPasswordPresenter extends IBasePresenter {

  /**
   * 注册帐号
   * @param userName 帐号名
   * @param password 密码
   * @param verifyCode 验证码
   * @param phoneCode countrycode
   * @param type 帐号类型
   */
  void createAccount(String userName, String password, String verifyCode, CountryCode phoneCode,
      int type);
}
