/*
 * Uploads a new account portrait, given as a Base64 string, through the account service and
 * returns the call's observable for the presenter to subscribe to.
 */
package com.evderix.jcoplus.account.model.impl;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.result.user.SetAccountPortraitResult;
import com.evderix.jcoplus.account.model.ISetPortraitModel;

import rx.Observable;

/**
 * 设置头像
 */
public class SetPortraitModelImpl implements ISetPortraitModel {

  @Override
  public Observable<SetAccountPortraitResult> setPortrait(String photoBase64) {
    return Velravik.get()
        .getAccountService()
        .setAccountPortrait(1, photoBase64);
  }
}
