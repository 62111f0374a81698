/*
 * Callback that reports the account-creation result string to the set-password screen.
 */
package com.evderix.jcoplus.account.view;

import com.evderix.jcoplus.base.mvp.IBaseView;

public interface ISetPasswordView extends IBaseView {
    void notifyCreateAccountResult(String error);
}
