/*
 * Changes the admin password of the locally connected device. One text watcher enables the save
 * button once all three fields hold at least six characters. clickSave checks the entries against
 * each other and against the password stored locally for the device, then sends a userpasswd set
 * command over the session. On success the handler stores the new password locally, and leaving
 * the screen then broadcasts an update action.
 */
package com.evderix.jcoplus.localconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.localconnect.interfaces.IJcpCallback;
import com.evderix.jcoplus.localconnect.utils.LocalFileUtils;
import com.evderix.jcoplus.localconnect.utils.LocalSessionUtils;
import com.evderix.jcoplus.ui.PasswordItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.LogUtils;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

/**
 * 本地修改密码
 */
public class LocalUpdatePasswordActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.rl_title)
    TitleBarRelativeLayout tlTitle;
    @BindView(R.id.piv_oldpwd)
    PasswordItemView etOldPwd;
    @BindView(R.id.piv_pwd)
    PasswordItemView etPwd;
    @BindView(R.id.piv_pwd_ok)
    PasswordItemView etPwdOk;
    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * Set in the command callback before message 0 is sent, so the gotoBack run by that message
     * broadcasts the change.
     */
    private boolean mUpdatePwd;

    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    cancelLoading();
                    ToastUtil.show(R.string.change_pwd_success);
                    // The locally stored password is replaced only after the device reports
                    // success, so a later old-password check compares against the new one.
                    LocalFileUtils.setDevicePassword(JcoApplication.get().getLocalDeviceId(), etPwd.getPassword());
                    gotoBack();
                    break;
                case 1:
                    cancelLoading();
                    ToastUtil.show(R.string.change_pwd_fail);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_updatepwd);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        tlTitle.setTitle(R.string.changePwd);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBack();
            }
        });

        etOldPwd.setHint(R.string.oldPwd);
        etPwd.setHint(R.string.login_password_hint_new);
        etPwdOk.setHint(R.string.input_password_again);
        addPwdTextWatcher();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves all three fields, so any edit rechecks all three lengths; six
        // characters is only a length gate, and the content rules live in clickSave. Example:
        // lengths 6, 8 and 5 keep the button disabled.
        if (etOldPwd.getPassword().length() >= 6
                && etPwd.getPassword().length() >= 6
                && etPwdOk.getPassword().length() >= 6) {
            btnSave.setEnabled(true);
        } else {
            btnSave.setEnabled(false);
        }
    }

    private void addPwdTextWatcher() {
        etOldPwd.getEtPwd().addTextChangedListener(this);
        etPwd.getEtPwd().addTextChangedListener(this);
        etPwdOk.getEtPwd().addTextChangedListener(this);
    }

    @OnClick(R.id.btn_save)
    void clickSave() {
        //检测密码是否符合规定
        if (TextUtils.isEmpty(etOldPwd.getPassword())) {
            ToastUtil.show(R.string.login_input_password);
        } else if (StringUtil.isPasswordStrong(etPwd.getPassword())) {
            if (!etPwd.getPassword().equals(etPwdOk.getPassword())) {
                ToastUtil.show(R.string.password_not_match);
            } else if (etPwd.getPassword().matches("(?s).*\\s.*")) {
                ToastUtil.show(R.string.change_pwd_fail);
            } else {
                //对旧密码进行一次校验
                String pwd = LocalFileUtils.getDevicePassword(JcoApplication.get().getLocalDeviceId());
                // When no password is stored for the device, the old-password check is skipped.
                if (pwd != null && !pwd.equals(etOldPwd.getPassword())) {
                    ToastUtil.show(R.string.oldpwd_incorrect);
                    etOldPwd.setFocusable(true);
                } else {
                    if (etOldPwd.getPassword().equals(etPwd.getPassword())) {
                        ToastUtil.show(R.string.newpwd_is_not_same_as_oldpwd);
                    } else {
                        if (LocalSessionUtils.getInstance().getDeviceIsConnect()) {
                            loading();
                            // Sets the password of user admin in group 0; the new password is
                            // placed in the command text as typed, after the whitespace check
                            // above.
                            LocalSessionUtils.getInstance().getSession().jcpCmd(String.format("userpasswd -act set -user  admin  -password  %s  -group 0", etPwd.getPassword()), new IJcpCallback() {
                                @Override
                                public void onResult(int errorCode, int repseq, String jcpResult) {
                                    LogUtils.d(jcpResult == null ? "null" : jcpResult);
                                    if (null != jcpResult && jcpResult.indexOf("[Success]") >= 0) {
                                        //成功
                                        mUpdatePwd = true;
                                        myHandler.sendEmptyMessage(0);
                                    } else {
                                        //失败
                                        myHandler.sendEmptyMessage(1);
                                    }
                                }
                            });
                        } else {
                            ToastUtil.show(R.string.local_device_conn_error);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // gotoBack broadcasts only when mUpdatePwd was set.
        gotoBack();
    }

    private void gotoBack() {
        if (mUpdatePwd) {
            Intent it = new Intent();
            // The broadcast carries only this action string, no extras.
            it.setAction("Action_Local_Update_Password");
            sendBroadcast(it);
        }
        ActivityStackUtil.remove(this);
    }
}
