/*
 * Portrait-setting callbacks; unlike the other views here, it does not extend IBaseView.
 */
package com.evderix.jcoplus.account.view;

public interface ISetPortraitView {
    void notifySetPortraitState(String error);

    void setPortraitError(Throwable e);
}
