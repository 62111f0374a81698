/*
 * Checks account input and sends verification codes for registration or password reset, and looks
 * up the default country code. Each request runs through a model that is built in the constructor.
 * Every reply comes back on the Android main thread and is reported to the view as a single result
 * string: "SUCCESS", or an error text. Callers pick the flow by passing REGIST_SEND_CODE or
 * FORGOT_SEND_CODE as sendType. getCurrentCountryCode fills in the CountryCode that sendVerifyCode
 * later reads its phone and region codes from.
 */
package com.evderix.jcoplus.account.presenter.impl;

import android.text.TextUtils;

import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.velravik.sdk.platform.result.countrycode.CountryCodeResult;
import com.velravik.sdk.platform.result.user.ForgetPasswordResult;
import com.velravik.sdk.platform.result.v5.userreg.UserRegResult;
import com.velravik.sdk.throwable.PlatformApiError;
import com.evderix.jcoplus.account.model.IForgotModel;
import com.evderix.jcoplus.account.model.ISendVerifyCodeModel;
import com.evderix.jcoplus.account.model.impl.ForgotModelImpl;
import com.evderix.jcoplus.account.model.impl.ObtainCountryModelImpl;
import com.evderix.jcoplus.account.model.impl.SendVerifyCodeModelImpl;
import com.evderix.jcoplus.account.presenter.IVerifyAccountPresenter;
import com.evderix.jcoplus.account.view.IAccountView;
import com.evderix.jcoplus.util.PatternMatchUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VerifyAccountPresenterImpl implements IVerifyAccountPresenter {
    /**
     * These values are compared against sendType in sendVerifyCode to choose the model and request
     * that are used.
     */
    public static int REGIST_SEND_CODE = 1;//注册发送短信
    public static int FORGOT_SEND_CODE = 2;//忘记密码发送短信
    private IAccountView iAccountView;
    private ISendVerifyCodeModel sendVerifyCodeModel;
    private IForgotModel iForgotModel;
    private ObtainCountryModelImpl obtainCountryModel;

    /**
     * Reasons passed to notifyIllegalAccount; verifyAccountLegal itself only sends ACC_NULL and
     * ACC_ILLEGAL.
     */
    public enum IllegalType {
        ACC_NULL,//标识帐号为空
        ACC_EXIST,//标识帐号已经存在
        ACC_ILLEGAL//非法
    }


    public VerifyAccountPresenterImpl(IAccountView iAccountView) {
        this.iAccountView = iAccountView;
        sendVerifyCodeModel = new SendVerifyCodeModelImpl();
        iForgotModel = new ForgotModelImpl();
        obtainCountryModel = new ObtainCountryModelImpl();
    }

    /**
     * Returns a code instead of an enum: 0 for a null or empty string, 1 for a number, 2 for an
     * email address, 3 for anything else. The number test runs first here, while
     * verifyAccountLegal tests for email first.
     */
    @Override
    public int verifyAccountType(String account) {
        if (TextUtils.isEmpty(account)) {
            return 0;//为空
        } else if (PatternMatchUtil.isNumber(account)) {
            return 1;//手机号
        } else if (PatternMatchUtil.isEmailAddress(account)) {
            return 2;//邮箱
        }
        return 3;//非法帐号
    }

    /**
     * Nothing is sent for an empty or unmatched name; the view is told the reason instead. A
     * matching name is sent on with the UserType that fits its form, together with the caller's
     * sendType and countryCode.
     */
    @Override
    public void verifyAccountLegal(String accountName, int sendType, CountryCode countryCode) {
        //判断帐号是否合法，如果合法进行发送验证码操作，否则提示非法
        if (TextUtils.isEmpty(accountName)) {
            iAccountView.notifyIllegalAccount(IllegalType.ACC_NULL);
        } else {
            if (PatternMatchUtil.isEmailAddress(accountName)) {
                sendVerifyCode(accountName, UserType.EMAIL, countryCode, sendType);
            } else if (PatternMatchUtil.isNumber(accountName)) {
                sendVerifyCode(accountName, UserType.PHONE, countryCode, sendType);
            } else {
                iAccountView.notifyIllegalAccount(IllegalType.ACC_ILLEGAL);
            }
        }
    }

    /**
     * Shows the loading state before branching. Each branch later hides it from both its success
     * and its error callback, and only while the view is non-null.
     */
    @Override
    public void sendVerifyCode(String account, UserType userType, CountryCode countrycode, int sendType) {
        if (iAccountView != null) {
            iAccountView.showSendVerifyCodeLoading();
        }
        if (sendType == REGIST_SEND_CODE) {
            // The registration request takes the phone and region codes from countrycode and
            // ignores userType. countrycode must be non-null here, because its getters are called
            // right away.
            sendVerifyCodeModel.sendVerifyCode(account, countrycode.getPhoneCode(), countrycode.getRegionCode())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserRegResult>() {
                        @Override
                        public void call(UserRegResult registGetVerificationCodeResult) {
                            if (iAccountView != null) {
                                // The literal "SUCCESS" is the only way the view can tell success
                                // apart from an error text, since both arrive through
                                // sendVerifyCodeResult.
                                iAccountView.sendVerifyCodeResult("SUCCESS");
                                iAccountView.hideSendVerifyCodeLoading();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A PlatformApiError gives the server's error description. Any other
                            // throwable falls back to getMessage(), which the view gets exactly as
                            // it is.
                            if (throwable instanceof PlatformApiError) {
                                if (iAccountView != null) {
                                    iAccountView.sendVerifyCodeResult(((PlatformApiError) throwable).getErrorDescription());
                                    iAccountView.hideSendVerifyCodeLoading();
                                }
                            } else {
                                if (iAccountView != null) {
                                    iAccountView.sendVerifyCodeResult(throwable.getMessage());
                                    iAccountView.hideSendVerifyCodeLoading();
                                }
                            }
                        }
                    });
        } else if (sendType == FORGOT_SEND_CODE) {
            // The password-reset request passes userType and only the phone code; no region code
            // is sent.
            iForgotModel.sendForgotPwdCode(account, userType, countrycode.getPhoneCode())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ForgetPasswordResult>() {
                        @Override
                        public void call(ForgetPasswordResult forgetPasswordResult) {
                            if (iAccountView != null) {
                                iAccountView.sendVerifyCodeResult("SUCCESS");
                                iAccountView.hideSendVerifyCodeLoading();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (iAccountView != null) {
                                if (throwable instanceof PlatformApiError) {
                                    iAccountView.sendVerifyCodeResult(((PlatformApiError) throwable).getErrorDescription());
                                } else
                                    iAccountView.sendVerifyCodeResult(throwable.getMessage());
                                iAccountView.hideSendVerifyCodeLoading();
                            }
                        }
                    });
        }
    }

    @Override
    public void getCurrentCountryCode() {
        // A failed lookup is ignored (the error callback below is empty), so the view gets no
        // country code at all.
        obtainCountryModel.obtainCountryCodeList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CountryCodeResult>() {
                    @Override
                    public void call(CountryCodeResult result) {
                        // Walks the whole list and does not stop at the first match. If several
                        // entries are marked default, the view is notified once for each one, in
                        // list order.
                        for (int index = 0; index < result.getCountryCodes().size(); index++) {
                            if (result.getCountryCodes().get(index).isDefault()) {
                                if (iAccountView != null) iAccountView.notifyCurrentCountryCode(result.getCountryCodes().get(index));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }
}
