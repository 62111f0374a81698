/*
 * Model contract that logs in with an account name and password and emits the login result.
 */
package com.evderix.jcoplus.account.model;

import com.velravik.sdk.platform.result.v5.userlogin.UserLoginResult;
import com.evderix.jcoplus.base.mvp.IBaseModel;

import rx.Observable;

public interface ILoginModel extends IBaseModel {
    Observable<UserLoginResult> login(String accountName, String password);
}
