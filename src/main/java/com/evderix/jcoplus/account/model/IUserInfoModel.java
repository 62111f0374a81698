/*
 * Model contract that fetches user information for an account name as an Observable.
 */
package com.evderix.jcoplus.account.model;

import com.velravik.sdk.platform.result.user.GetUserInfoResult;
import com.evderix.jcoplus.base.mvp.IBaseModel;

import rx.Observable;

public interface IUserInfoModel extends IBaseModel {
    Observable<GetUserInfoResult> getUserInfo(String accountName);
}
