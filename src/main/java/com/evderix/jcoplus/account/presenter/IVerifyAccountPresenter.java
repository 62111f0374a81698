package com.evderix.jcoplus.account.presenter;

import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.evderix.jcoplus.base.mvp.IBasePresenter;

/**
 * 描述：验证账号接口
 */
public interface IVerifyAccountPresenter extends IBasePresenter {

  /**
   * 判断是账号属于手机/邮箱
   */
  int verifyAccountType(String account);

  /**
   * 检测账号的合法性
   */
  void verifyAccountLegal(String account, int type, CountryCode code);

  /**
   * 发送注册/忘记密码验证码
   */
  void sendVerifyCode(String account, UserType type, CountryCode code, int sendType);

  /**
   * 获取国码
   */
  void getCurrentCountryCode();

}
