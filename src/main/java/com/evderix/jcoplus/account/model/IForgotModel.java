/*
 * Model contract that requests a forgot-password code for an account of a given type and country
 * code.
 */
package com.evderix.jcoplus.account.model;

import com.velravik.sdk.platform.constant.user.UserType;
import com.velravik.sdk.platform.result.user.ForgetPasswordResult;

import rx.Observable;

public interface IForgotModel {
    Observable<ForgetPasswordResult> sendForgotPwdCode(String accountName, UserType accountType, String countryCode);
}
