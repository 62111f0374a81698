/*
 * Changes the signed-in account's password. All three password fields share this activity as their
 * TextWatcher, which keeps the save button enabled only while each field holds at least six
 * characters. Pressing save runs local checks in order and then calls the account service. On
 * success the new password is stored in UserCache and SharedPreferences before the screen closes.
 */
package com.evderix.jcoplus.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.platform.result.user.ModifyPasswordResult;
import com.evderix.jcoplus.app.JcoApplication;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.cache.UserCache;
import com.evderix.jcoplus.ui.PasswordItemView;
import com.evderix.jcoplus.ui.TitleBarRelativeLayout;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UpdatePasswordActivity extends BaseActivity implements TextWatcher {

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_updatepwd);

        ButterKnife.bind(this);

        initViews();
    }

    /**
     * Init views.
     */
    private void initViews() {
        tlTitle.setTitle(R.string.changePwd);
        tlTitle.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackUtil.remove(UpdatePasswordActivity.this);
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
        // Re-checks all three fields on any edit, since the same watcher is registered on each;
        // for example, lengths 6, 5 and 6 leave the button disabled.
        if (etOldPwd.getPassword().length() >= 6 && etPwd.getPassword().length() >= 6 && etPwdOk.getPassword().length() >= 6) {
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

    private void setPwdSave() {
        // Dismisses the indicator that clickSave shows before the service call.
        cancelLoading();

        // The new password is saved under JcoApplication's user name, while clickSave checked the
        // old one against the last login account name.
        UserCache.getCache().saveUser(JcoApplication.get().getUserName(), etPwd.getPassword(), true);
        SharedPreferencesUtil.setAccountPwd(JcoApplication.get().getUserName(),etPwd.getPassword());

        ToastUtil.show(R.string.change_pwd_success);
        ActivityStackUtil.remove(UpdatePasswordActivity.this);
    }

    @OnClick(R.id.btn_save)
    void clickSave() {

        // Checks run in this order and stop at the first failure: empty old password, weak new
        // password, mismatched confirmation, then an old password that differs from the stored
        // one.
        if (TextUtils.isEmpty(etOldPwd.getPassword())) {
            ToastUtil.show(R.string.login_input_password);
            return;
        }

        // A weak password returns without any toast from this method.
        if (StringUtil.isPasswordStrong(etPwd.getPassword()) == false) {
            return;
        }

        if (etPwd.getPassword().equals(etPwdOk.getPassword()) == false) {
            ToastUtil.show(R.string.password_not_match);
            return;
        }

        String pwd = SharedPreferencesUtil.getAccountPwd(SharedPreferencesUtil.getLastLoginAccountName());
        // With no stored password for the last login account, any old password is rejected.
        if(pwd == null || pwd.equals(etOldPwd.getPassword()) == false){
            ToastUtil.show(R.string.oldpwd_incorrect);
            etOldPwd.setFocusable(true);
            return;
        }

        loading();
        // Results are delivered on the main thread, so both callbacks may touch views. Success
        // goes to setPwdSave, and failure hides the loading indicator and shows the error.
        Velravik.get().getAccountService().modifyPassword(1, etPwd.getPassword())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ModifyPasswordResult>() {
                    @Override
                    public void call(ModifyPasswordResult modifyPasswordResult) {
                        setPwdSave();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        cancelLoading();
                        showError(throwable);
                    }
                });

    }
}
