/*
 * User-info screen callbacks: email and phone, loading toggles, and a Throwable on failure.
 */
package com.evderix.jcoplus.account.view;

import com.evderix.jcoplus.base.mvp.IBaseView;

public interface IUserInfoView extends IBaseView {
    void notifyGetUserInfoState(String email, String phone);

    void showLoading();

    void hideLoading();

    void onGetError(Throwable tr);
}
