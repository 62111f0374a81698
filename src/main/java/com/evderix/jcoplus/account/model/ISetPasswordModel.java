/*
 * Model contract with two calls: one creates an account from phone number, password, verification
 * code and country code; the other resets a forgotten password from the same inputs.
 */
package com.evderix.jcoplus.account.model;

import com.velravik.sdk.platform.result.user.CheckForgetPasswordResult;
import com.velravik.sdk.platform.result.v5.userreg.UserRegCheckResult;
import com.evderix.jcoplus.base.mvp.IBaseModel;

import rx.Observable;

public interface ISetPasswordModel extends IBaseModel {
    Observable<UserRegCheckResult> createAccount(String telnum, String psw, String verifyCode, String countryCode);

    Observable<CheckForgetPasswordResult> forgotPwdResetAccount(String telnum, String psw, String verifyCode, String countryCode);
}
