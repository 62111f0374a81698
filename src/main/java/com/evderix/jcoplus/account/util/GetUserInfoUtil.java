/*
 * Refreshes the signed-in user's alias and photo URL from the remote account service and stores
 * them in the user cache. It then downloads the photo with Glide and saves it as the account's
 * portrait file. The work is a chain of asynchronous steps: service call, cache update on the main
 * thread, then the image load. Failures of the service call are ignored.
 */
package com.evderix.jcoplus.account.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.result.user.GetUserInfoResult;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.cache.User;
import com.evderix.jcoplus.cache.UserCache;
import com.evderix.jcoplus.util.FileUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GetUserInfoUtil {
    public static void getUserInfoFromRemote(){
        // Returns early when no user name is set, so no request is made.
        if(TextUtils.isEmpty(JcoApplication.get().getUserName())) return;
        Velravik.get().getAccountService().getUserInfo(1, JcoApplication.get().getUserName())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetUserInfoResult>() {
                    @Override
                    public void call(GetUserInfoResult getUserInfoResult) {
                        // The cached User object is changed in place, then passed back through
                        // updateUser so the cache saves the new values.
                        User user = UserCache.getCache().getUser();
                        user.setAlias(getUserInfoResult.getUserInfo().getAlias());
                        user.setPhotoUrl(getUserInfoResult.getUserInfo().getPhotoUrl());
                        UserCache.getCache().updateUser(user);
                        // The photo is fetched only when the freshly stored URL is non-empty.
                        // Otherwise the old portrait file, if there is one, stays as it is.
                        if(!TextUtils.isEmpty(user.getPhotoUrl())){
                            Glide.with(JcoApplication.get()).asBitmap().load(user.getPhotoUrl()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(final Bitmap resource,
                                                            Transition<? super Bitmap> transition) {
                                    // The user name is read again here, at save time, to build the
                                    // same portrait path that UserQrcodeDialog later reads.
                                    FileUtil.savePic(resource, FileUtil.getAccountNamePortrait(JcoApplication.get().getUserName()));
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }
}
