/*
 * Connects a user-info view to its model. getUserInfo puts the view into its loading state and
 * asks the model for the named user. The result is delivered on the Android main thread, where the
 * alias and photo URL go to the view, or the error is passed on. The model is built in the
 * constructor, and the view is kept for the presenter's whole life.
 */
package com.evderix.jcoplus.account.presenter.impl;

import com.velravik.sdk.platform.result.user.GetUserInfoResult;
import com.evderix.jcoplus.account.model.impl.UserInfoModelImpl;
import com.evderix.jcoplus.account.presenter.IUserInfoPresenter;
import com.evderix.jcoplus.account.view.IUserInfoView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserInfoPresenterImpl implements IUserInfoPresenter {
    private IUserInfoView userInfoView;
    private UserInfoModelImpl userInfoModel;

    public UserInfoPresenterImpl(IUserInfoView userInfoView) {
        this.userInfoView = userInfoView;
        this.userInfoModel = new UserInfoModelImpl();
    }

    @Override
    public void getUserInfo(String userName) {
        userInfoView.showLoading();
        // observeOn moves both the success and the error callback onto the main thread, so they
        // can touch the view directly.
        userInfoModel.getUserInfo(userName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetUserInfoResult>() {
                    @Override
                    public void call(GetUserInfoResult getUserInfoResult) {
                        if (userInfoView != null) {
                            // Loading is hidden before the data is delivered, so the view is
                            // already settled when notifyGetUserInfoState runs.
                            userInfoView.hideLoading();
                            userInfoView.notifyGetUserInfoState(getUserInfoResult.getUserInfo().getAlias(), getUserInfoResult.getUserInfo().getPhotoUrl());

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        userInfoView.hideLoading();
                        userInfoView.onGetError(throwable);
                    }
                });
    }
}
