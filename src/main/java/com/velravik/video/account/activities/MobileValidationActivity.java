/*
 * Takes the verify code for a sign-in from this phone and signs the account in with it, using the
 * user name and password handed over in the intent. The getCode button asks the platform to send a
 * fresh code. Commit checks the field, shows progress and calls the platform; only on success does
 * it save the account, open the home page and close this screen.
 */
package com.velravik.video.account.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velravik.common.utils.ToastUtil;
import com.velravik.video.R;
import com.velravik.video.account.engine.AccountService;
import com.velravik.video.activities.HomePageActivity;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.droidfu.activities.BetterDefaultActivity;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.StringUtils;

/**
 * Signing in from a phone the account has not used: the verify code the platform sent to the
 * account (USERNAME, with its password) confirms this phone, and the account is signed in with it.
 */
public class MobileValidationActivity extends BetterDefaultActivity {

    private EditText codeEt;
    private String username;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_verifycode);
        // The caller must supply both extras under these exact keys, the password key in lower
        // case. The getCode click calls contains on username, so the name must not be null.
        username = getCurrentIntent().getStringExtra("USERNAME");
        password = getCurrentIntent().getStringExtra("password");
        ((TextView) findViewById(R.id.verifycode_type)).setText(R.string.device_validation);
        ((TextView) findViewById(R.id.verifycode_tips)).setText(getString(R.string.input_verifycode_tips) + username);
        codeEt = (EditText) findViewById(R.id.et_verifycode);
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit(v);
            }
        });
        findViewById(R.id.getCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session.requestVerifyCodeForLoginRequest(10001, username,
                        username.contains("@") ? UserType.EMAIL : UserType.PHONE,
                        new BaseSuccessResultHandler(MobileValidationActivity.this, null));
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
        String code = StringUtils.getEdtText(codeEt);
        // An empty field stops here with a toast, and no request goes out.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(R.string.regist_vetification_code_null);
            return;
        }
        showProgress(this);
        // Build.MODEL names this phone to the platform along with the code.
        Session.loginWithDevAuth(0, username, password, AppType.ANDROID, code, Build.MODEL,
                new BaseSuccessResultHandler(this, new BaseSuccessResultHandler.onSuccessHander() {
                    @Override
                    public void handle(PlatformResult result) {
                        // The account is stored only after the platform accepts the code.
                        // Finishing afterwards means Back from the home page does not return to
                        // this screen.
                        hideProgress(mCover);
                        AccountService.getAccountService(MobileValidationActivity.this).saveAccount(username, password);
                        ActivityUtil.startByFade(MobileValidationActivity.this, HomePageActivity.class);
                        finish();
                    }
                }));
    }
}
