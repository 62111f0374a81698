/*
 * Model contract that sets the account portrait from a string and emits the result.
 */
package com.evderix.jcoplus.account.model;

import com.velravik.sdk.platform.result.user.SetAccountPortraitResult;
import com.evderix.jcoplus.base.mvp.IBaseModel;

import rx.Observable;

public interface ISetPortraitModel extends IBaseModel {
    Observable<SetAccountPortraitResult> setPortrait(String portrait);
}
