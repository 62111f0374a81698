/*
 * Final step of account creation or password reset: reads the account, verification code, verify
 * type and country code from the intent and asks for the password twice. Commit is enabled only
 * when both fields hold at least six characters. It then checks emptiness, strength and match
 * before calling createAccount on SetPasswordPresenterImpl. The presenter reports through
 * notifyCreateAccountResult, where "SUCCESS" stores an empty saved password for the account and
 * opens LoginActivity with the user name. Eye icons toggle each field between masked and visible
 * input on its own.
 */
package com.evderix.jcoplus.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velravik.sdk.platform.entity.countrycode.CountryCode;
import com.evderix.jcoplus.account.presenter.impl.SetPasswordPresenterImpl;
import com.evderix.jcoplus.account.view.ISetPasswordView;
import com.evderix.jcoplus.base.context.BaseActivity;
import com.evderix.jcoplus.ui.ClearEditText;
import com.evderix.jcoplus.util.ActivityStackUtil;
import com.evderix.jcoplus.util.SharedPreferencesUtil;
import com.evderix.jcoplus.util.StringUtil;
import com.evderix.jcoplus.util.ToastUtil;
import com.yunantong.iosapp.R;

public class SetPasswordActivity extends BaseActivity implements ISetPasswordView {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_pwd)
    ClearEditText cetPassword;
    @BindView(R.id.et_pwd_ok)
    ClearEditText cetConfirmPassword;
    @BindView(R.id.commit)
    Button btnOK;
    @BindView(R.id.iv_pwd_off)
    ImageView ivOff;
    @BindView(R.id.iv_pwd_ok_off)
    ImageView ivOKOff;

    /**
     * Both start false, so each field begins masked; each tap on an eye icon flips its flag.
     */
    private boolean isPasswordShow;
    private boolean isOKPwdShow;

    private SetPasswordPresenterImpl setPwdPresenter;

    private String mUserName, mVerifyCode;
    private CountryCode mCountryCode = new CountryCode();
    /**
     * Stays -1 when the intent has no "verifytype", which selects the create-account title and
     * messages.
     */
    private int mVerifyType = -1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {

        if (getCurrentIntent() == null){
            ActivityStackUtil.remove(this);
        }

        mUserName = getCurrentIntent().getStringExtra("account");
        mVerifyCode = getCurrentIntent().getStringExtra("verifycode");
        mVerifyType = getCurrentIntent().getIntExtra("verifytype", -1);
        // Read with getSerializableExtra, so it becomes null if "countryCode" is absent, replacing
        // the empty default.
        mCountryCode = (CountryCode) getCurrentIntent().getSerializableExtra("countryCode");

        setPwdPresenter = new SetPasswordPresenterImpl(this);

        // Only the forgot-password verify type gets the reset title; every other type, including
        // -1, gets the set-password title.
        if (mVerifyType == ForgotPasswordActivity.USER_FIND_PWD_VERIFY){
            tvTitle.setText(R.string.resetpwd);
        } else {
            tvTitle.setText(R.string.set_pwd);
        }

        addPwdTextWatcher();
        addOKPwdTextWatcher();
    }

    private void addPwdTextWatcher(){

        cetPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Each watcher checks its own text and the other field, since either field may be
                // finished last. For example, "abcdef" with a five-character confirmation stays
                // disabled until the sixth character is typed into the confirmation.
                if (s.length() >= 6 && cetConfirmPassword.getText().length() >= 6){
                    btnOK.setEnabled(true);
                } else {
                    btnOK.setEnabled(false);
                }
            }
        });
    }

    private void addOKPwdTextWatcher(){

        cetConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() >= 6 && cetPassword.getText().length() >= 6){
                    btnOK.setEnabled(true);
                } else {
                    btnOK.setEnabled(false);
                }
            }
        });
    }

    @OnClick(R.id.commit) void commit() {
        String pwd = cetPassword.getText().toString();
        String pwdOk = cetConfirmPassword.getText().toString();

        // Checks run in order: empty, then strength, then match. A weak password returns without
        // any message from this method.
        if (TextUtils.isEmpty(pwd)){
            ToastUtil.show(R.string.login_password_null);
        } else if(!StringUtil.isPasswordStrong(pwd)){
            return;
        }  else if(!pwd.equals(pwdOk)){
            ToastUtil.show(R.string.password_not_match);
        } else {
            // The account, code, country and verify type are passed on exactly as they came from
            // the intent.
            setPwdPresenter.createAccount(mUserName, cetPassword.getText().toString(), mVerifyCode, mCountryCode,
                    mVerifyType);
        }
    }

    @OnClick(R.id.btn_back_last) void backLast(){
        ActivityStackUtil.remove(this);
    }

    @OnClick(R.id.iv_pwd_ok_off) void confirmPasswordShow(){
        // The flag records the current state: tapping a visible field masks it and shows the
        // closed-eye icon, and tapping a masked field does the reverse.
        if (isOKPwdShow){
            isOKPwdShow = false;
            ivOKOff.setBackgroundResource(R.drawable.btn_eye_close);
            // Masked and plain input both need TYPE_CLASS_TEXT combined with their variation.
            cetConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            isOKPwdShow = true;
            ivOKOff.setBackgroundResource(R.drawable.btn_eye_open);
            cetConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    @OnClick(R.id.iv_pwd_off) void passwordShow(){
        if (isPasswordShow){
            isPasswordShow = false;
            ivOff.setBackgroundResource(R.drawable.btn_eye_close);
            cetPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            isPasswordShow = true;
            ivOff.setBackgroundResource(R.drawable.btn_eye_open);
            cetPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    /**
     * Passes the account as "user_name" to LoginActivity, then removes this screen through
     * ActivityStackUtil.
     */
    private void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("user_name", mUserName);
        startActivity(intent);
        ActivityStackUtil.remove(this);
    }

    @Override public void notifyCreateAccountResult(String result) {
        if (result.equals("SUCCESS")) {
            // The message depends on the verify type, but both paths lead to login.
            if (mVerifyType == ForgotPasswordActivity.USER_FIND_PWD_VERIFY){
                ToastUtil.show(R.string.reset_pwd_succ);
            } else {
                ToastUtil.show(R.string.create_account_succ);
            }
            // An empty string is stored as the saved password for this account before going to
            // login.
            SharedPreferencesUtil.setAccountPwd(mUserName, "");
            toLogin();
        } else {
            ToastUtil.show(result);
        }
    }
}
