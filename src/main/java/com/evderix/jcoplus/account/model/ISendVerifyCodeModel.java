/*
 * Model contract that sends a registration verification code to a phone number with country code
 * and name.
 */
package com.evderix.jcoplus.account.model;

import com.velravik.sdk.platform.result.v5.userreg.UserRegResult;
import com.evderix.jcoplus.base.mvp.IBaseModel;

import rx.Observable;

public interface ISendVerifyCodeModel extends IBaseModel {
    Observable<UserRegResult> sendVerifyCode(String telnum, String countryCode, String countryName);
}
