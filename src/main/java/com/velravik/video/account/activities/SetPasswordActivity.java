/*
 * Checks the typed password (not empty, 6 to 20 characters, the same in both fields), then calls
 * the AccountService method for the verify type from the intent. The phone cases also pass the
 * phone code stored in GlobalPrefs. Both reset types share one success callback that opens
 * LoginActivity and finishes. The register calls get no callback from here. The modify type stores
 * the new password before returning its result.
 */
package com.velravik.video.account.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.R;
import com.velravik.video.account.engine.AccountService;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.droidfu.activities.BetterDefaultActivity;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.StringUtils;

/**
 * Last step of a password reset or a sign-up: the new password, typed twice, goes with the verify
 * code the intent carries (USERNAME, VERIFY_TYPE, VERIFY_CODE; types as in
 * VerifycodeInputActivity: 0 / 1 reset by e-mail / phone, 2 / 3 register by e-mail / phone). A
 * reset leads back to LoginActivity; a sign-up signs the new account in. Type 4 changes the
 * signed-in account's password and hands MODIFIED_TYPE 4 back to the screen that asked.
 */
public class SetPasswordActivity extends BetterDefaultActivity {

    /**
     * Used both as the switch case and as the MODIFIED_TYPE value returned, so the two always
     * match.
     */
    private static final int TYPE_MODIFY_PASSWORD = 4;
    /**
     * Both limits are inclusive: lengths 6 and 20 pass, while 5 and 21 are refused.
     */
    private static final int MIN_LENGTH = 6;
    private static final int MAX_LENGTH = 20;

    private EditText passwordEt;
    private EditText passwordAgainEt;
    private String username;
    private String verifyCode;
    private int verifyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        username = getCurrentIntent().getStringExtra("USERNAME");
        verifyCode = getCurrentIntent().getStringExtra("VERIFY_CODE");
        // A missing extra gives -1, which reaches the default case: the screen closes without any
        // request.
        verifyType = getCurrentIntent().getIntExtra("VERIFY_TYPE", -1);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.login_password_hint);
        passwordEt = (EditText) findViewById(R.id.et_pwd);
        passwordAgainEt = (EditText) findViewById(R.id.et_pwd_ok);
        passwordAgainEt.setHint(R.string.input_password_again);
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit(v);
            }
        });
        findViewById(R.id.btn_back_last).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void commit(View view) {
        String password = StringUtils.getEdtText(passwordEt);
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(R.string.login_password_null);
            return;
        }
        // Length counts Java chars, so "abc12" (5) is refused with the hint text as the toast.
        if (password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
            ToastUtil.showToast(R.string.login_password_hint);
            return;
        }
        // The second field must match the first exactly, or nothing is sent.
        if (!password.equals(StringUtils.getEdtText(passwordAgainEt))) {
            ToastUtil.showToast(R.string.password_not_match);
            return;
        }
        AccountService as = AccountService.getAccountService(this);
        // Read for every type, though only cases 1 and 3 pass it on.
        String phoneCode = GlobalPrefs.getPreferences(this).getString("PHONE_CODE");
        BaseSuccessResultHandler.onSuccessHander toLogin = new BaseSuccessResultHandler.onSuccessHander() {
            @Override
            public void handle(PlatformResult result) {
                hideProgress(mCover);
                ActivityUtil.startByFade(SetPasswordActivity.this, LoginActivity.class);
                finish();
            }
        };
        // Progress is shown before the switch. The reset and modify callbacks hide it, and the
        // default case hides it at once. The register calls take no callback here, so this class
        // neither hides the progress nor finishes after them.
        showProgress(this);
        switch (verifyType) {
            case 0:
                as.resetEmailPassword(username, password, verifyCode, toLogin);
                break;
            case 1:
                as.resetPhonePassword(username, password, verifyCode, phoneCode, toLogin);
                break;
            case 2:
                as.registByEmail(username, password, verifyCode);
                break;
            case 3:
                as.registByPhone(username, password, verifyCode, phoneCode);
                break;
            case TYPE_MODIFY_PASSWORD:
                // The callback keeps this value so it can store the password that was actually
                // sent.
                final String newPassword = password;
                as.resetPassword(password, new BaseSuccessResultHandler.onSuccessHander() {
                    @Override
                    public void handle(PlatformResult result) {
                        hideProgress(mCover);
                        // The new password is saved under the last signed-in account name, so a
                        // stored login keeps matching the server.
                        String account = GlobalPrefs.getPreferences(SetPasswordActivity.this).getLastLoginAccountName();
                        GlobalPrefs.getPreferences(SetPasswordActivity.this).putAccountPwd(account, newPassword);
                        Intent data = new Intent();
                        // The screen that asked reads MODIFIED_TYPE 4 from the result to learn the
                        // password changed.
                        data.putExtra("MODIFIED_TYPE", TYPE_MODIFY_PASSWORD);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
                break;
            default:
                hideProgress(mCover);
                finish();
                break;
        }
    }
}
