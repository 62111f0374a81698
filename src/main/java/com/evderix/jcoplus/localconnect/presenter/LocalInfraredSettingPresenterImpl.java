/*
 * Sends one command string over the shared local session and reports the outcome to the view,
 * tagged with the caller's cmdType. When no device is connected it reports failure through
 * onSendJcpSucc with false. Otherwise the session callback passes the reply to onGetJCPInfo, or
 * null when err_code is 1.
 */
package com.evderix.jcoplus.localconnect.presenter;

import android.text.TextUtils;

import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.setting.view.IDeviceColorView;

public class LocalInfraredSettingPresenterImpl {
    private IDeviceColorView mView;

    private int cmdType;



    public LocalInfraredSettingPresenterImpl(IDeviceColorView view) {
        mView = view;
    }

    public void sendJcpCMD(final int cmdType, String sendCmd) {
        // An empty or null command returns at once, and the view gets no callback at all.
        if (TextUtils.isEmpty(sendCmd))
            return;
        this.cmdType = cmdType;
        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
            LocalSessionUtils.getInstance().getSession().jcpCmd(sendCmd, new IJcpCallback() {
                @Override
                public void onResult(int requestId, int err_code, String result) {
                    if (err_code == 1) {
                        if (mView != null) {
                            mView.onGetJCPInfo(cmdType, null);
                        }

                    } else {
                        if (mView != null) {
                            mView.onGetJCPInfo(cmdType, result);
                        }
                    }
                }
            });
        } else {
            if (mView != null) {
                mView.onSendJcpSucc(cmdType, false);
            }
        }
    }
}
