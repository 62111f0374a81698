/*
 * Drives the verification-code screen. It checks an entered code with the account service,
 * requests a new code for registration or a password reset, and runs the resend countdown. Service
 * results are observed on the main thread and reported to the view as strings. The countdown lives
 * in the handler, which shares the time field with countDownResend and countDownStop. Each handled
 * tick posts the next one, so a second countDownResend during a running countdown starts a second
 * chain decrementing the same counter.
 */
package com.evderix.jcoplus.account.presenter.impl;

import android.os.Handler;
import android.os.Message;

import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.constant.user.VerifyType;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.result.user.ForgetPasswordResult;
import com.velravik.sdk.platform.result.v5.userreg.UserRegResult;
import com.velravik.sdk.platform.result.v5.userreg.VerifyUserNameResult;
import com.velravik.sdk.platform.service.v5.AccountService;
import com.velravik.sdk.throwable.PlatformApiError;
import com.evderix.jcoplus.account.model.IForgotModel;
import com.evderix.jcoplus.account.model.ISendVerifyCodeModel;
import com.evderix.jcoplus.account.model.impl.ForgotModelImpl;
import com.evderix.jcoplus.account.model.impl.SendVerifyCodeModelImpl;
import com.evderix.jcoplus.account.presenter.IInputVerifyCodePresenter;
import com.evderix.jcoplus.account.view.IInputVerifyCodeView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 描述：验证验证码的prenster实现类
 */
public class InputVerifyCodePresenterImpl implements IInputVerifyCodePresenter {

  private IInputVerifyCodeView inputVerifyCodeView;
  private ISendVerifyCodeModel sendVerifyCodeModel;
  private IForgotModel iForgotModel;
  /**
   * Sent to the view in place of a count when the countdown ends, signalling that a code may be
   * requested again.
   */
  public static int RESEND_CODE = -1;
  private static final int UPDATE_TIME = 0x01;
  /**
   * Seconds left in the countdown, reset to 60 whenever the countdown ends.
   */
  private int time = 60;

  public InputVerifyCodePresenterImpl(IInputVerifyCodeView iInputVerifyCodeView) {
    this.inputVerifyCodeView = iInputVerifyCodeView;
    sendVerifyCodeModel = new SendVerifyCodeModelImpl();
    iForgotModel = new ForgotModelImpl();
  }

  /**
   * The first tick arrives 101 ms after this call; the handler posts each later tick 1000 ms after
   * the previous one.
   */
  @Override public void countDownResend() {
    mHandler.sendEmptyMessageDelayed(UPDATE_TIME, 101);
  }

  /**
   * The pending tick is not removed. That tick reports 0 and leaves time at -1. The tick after it
   * takes the else branch, resets time to 60 and reports RESEND_CODE.
   */
  public void countDownStop() {
    time = 0;
  }

  /**
   * The view tells success apart by the literal "SUCCESS". A platform failure passes its
   * description instead, any other failure its text.
   */
  @Override
  public void checkVerifyCode(String email, String phoneCode, VerifyType type,
      String verificationCode) {
    // observeOn only moves the callbacks to the main thread; the thread the request itself runs on
    // is left to the observable the service returns.
    AccountService.getService().checkVerifyCode(1, email, phoneCode,
        verificationCode, type).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<VerifyUserNameResult>() {
          @Override
          public void call(VerifyUserNameResult verifyUserNameResult) {
            if (inputVerifyCodeView != null) {
              inputVerifyCodeView.notifyCheckVerifyCodeResult("SUCCESS");
            }
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            if (inputVerifyCodeView != null) {
              inputVerifyCodeView.notifyCheckVerifyCodeResult(
                  throwable instanceof PlatformApiError
                      ? ((PlatformApiError) throwable).getErrorDescription()
                      : throwable.toString());
            }
          }
        });
  }

  /**
   * Dispatches on sendtype using VerifyAccountPresenterImpl's constants, and any other value sends
   * nothing. countrycode must be non-null, because both branches read its phone code before the
   * request.
   */
  public void sendVerifyCode(String account, UserType type, CountryCode countrycode, int sendtype,
      String corecode) {
    if (sendtype == VerifyAccountPresenterImpl.REGIST_SEND_CODE) {
      sendVerifyCodeModel.sendVerifyCode(account, countrycode.getPhoneCode(),
          countrycode.getRegionCode())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<UserRegResult>() {
            @Override
            public void call(UserRegResult registGetVerificationCodeResult) {

            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              if (throwable instanceof PlatformApiError) {

              }
            }
          });
    } else if (sendtype == VerifyAccountPresenterImpl.FORGOT_SEND_CODE) {
      iForgotModel.sendForgotPwdCode(account, type, countrycode.getPhoneCode())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<ForgetPasswordResult>() {
            @Override public void call(ForgetPasswordResult forgetPasswordResult) {

            }
          }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {

            }
          });
    }
  }

  /**
   * Built with the no-argument constructor, so it is bound to the looper of the thread that
   * creates the presenter. Trace from time = 60: ticks report 60, 59, … 1 to the view, then time
   * reaches 0. At that point time is reset to 60 and RESEND_CODE is reported instead of 0, and no
   * further tick is posted.
   */
  private Handler mHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      if (time >= 0) {
        if (msg.what == UPDATE_TIME) {
          inputVerifyCodeView.notifyResendVerifyCodeState(time);
          time--;
          if (time == 0) {
            time = 60;
            reObtainCode();
          } else {
            sendEmptyMessageDelayed(UPDATE_TIME, 1000);
          }
        }
      } else {
        reObtainCode();
      }
      super.handleMessage(msg);
    }

    private void reObtainCode() {
      time = 60;
      inputVerifyCodeView.notifyResendVerifyCodeState(RESEND_CODE);
    }
  };
}
