package com.evderix.jcoplus.account.presenter;

import com.velravik.sdk.platform.constant.user.VerifyType;
import com.evderix.jcoplus.base.mvp.IBasePresenter;

/**
 * 描述：验证验证码的presenter层
 */
public interface IInputVerifyCodePresenter extends IBasePresenter {

  /**
   * 验证验证码
   * @param email 邮箱账号
   * @param phoneCode 国际码
   * @param type 帐号type
   * @param verificationCode 验证码
   */
  void checkVerifyCode(String email, String phoneCode, VerifyType type, String verificationCode);

  /**
   * 60秒重新发送验证码
   */
  void countDownResend();

}
