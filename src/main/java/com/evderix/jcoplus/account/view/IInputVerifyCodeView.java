/*
 * Callbacks for the verify-code entry screen: the check result and the resend state.
 */
package com.evderix.jcoplus.account.view;

import com.evderix.jcoplus.base.mvp.IBaseView;

public interface IInputVerifyCodeView extends IBaseView {
    void notifyCheckVerifyCodeResult(String error);

    void notifyResendVerifyCodeState(int time);
}
