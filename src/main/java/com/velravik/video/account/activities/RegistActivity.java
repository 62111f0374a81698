/*
 * Checks that the typed name is an e-mail address or a number, then asks AccountService for a
 * registration code and moves on only when that request succeeds. The country label and its phone
 * code come first from the platform's current-country lookup and can be changed through
 * CountrySelectActivity. The phone code lives in GlobalPrefs under PHONE_CODE, not in a field, so
 * the phone request here and SetPasswordActivity later read the same value.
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
import com.velravik.video.sdk.platform.constant.UserType;
import com.velravik.video.sdk.platform.entity.CountryCode;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.result.GetCurrentCountryCodesResult;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.PatternMatchUtil;
import com.velravik.video.util.StringUtils;

/**
 * Sign-up, first step: the account name (an e-mail address, or a phone number of the chosen
 * country) gets a verify code, which VerifycodeInputActivity takes (VERIFY_TYPE 2 for e-mail, 3
 * for phone); SetPasswordActivity then registers the account.
 */
public class RegistActivity extends BetterDefaultActivity {

    private EditText usernameEt;
    /**
     * Shows the chosen country as "code(phone code)"; tapping it opens the country picker.
     */
    private TextView countryWapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        usernameEt = (EditText) findViewById(R.id.et_username);
        countryWapper = (TextView) findViewById(R.id.country);
        countryWapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCountry(v);
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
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
        // Fetches the current country at start, so a country is shown and stored before the user
        // picks one.
        setCountryCode();
    }

    private void setCountryCode() {
        Session.getCurrentCountryCodes(0, new BaseSuccessResultHandler(this,
                new BaseSuccessResultHandler.onSuccessHander() {
                    @Override
                    public void handle(PlatformResult result) {
                        showCountry(((GetCurrentCountryCodesResult) result).getCountryCode());
                    }
                }));
    }

    private void showCountry(CountryCode countryCode) {
        // Each country shown overwrites the stored phone code. For example, country "XX" with
        // phone code "44" stores "44" and shows "XX(44)".
        GlobalPrefs.getPreferences(this).putString("PHONE_CODE", countryCode.getPhoneCode());
        countryWapper.setText(countryCode.getCountryCode() + "(" + countryCode.getPhoneCode() + ")");
    }

    public void selectCountry(View view) {
        // Request code 1 is the one onActivityResult matches.
        startActivityForResult(new Intent(this, CountrySelectActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick that carries data changes the country; a cancel keeps the earlier
        // one. The extra is cast to CountryCode, so the picker must return one under
        // "COUNTRYCODE".
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            showCountry((CountryCode) data.getSerializableExtra("COUNTRYCODE"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void commit(View view) {
        final String username = StringUtils.getEdtText(usernameEt);
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(R.string.login_username_null);
            return;
        }
        boolean email = PatternMatchUtil.isEmailAddress(username);
        if (!email && !PatternMatchUtil.isNumber(username)) {
            ToastUtil.showToast(R.string.login_error_tips2);
            return;
        }
        final Intent intent = new Intent();
        intent.putExtra("USERNAME", username);
        intent.putExtra("VERIFY_TYPE", email ? 2 : 3);
        // The intent is built before the request and captured by this callback. The next screen
        // opens only after the code request succeeds.
        BaseSuccessResultHandler.onSuccessHander next = new BaseSuccessResultHandler.onSuccessHander() {
            @Override
            public void handle(PlatformResult result) {
                hideProgress(mCover);
                ActivityUtil.startActivityByIntent(RegistActivity.this, VerifycodeInputActivity.class, intent);
            }
        };
        showProgress(this);
        AccountService as = AccountService.getAccountService(this);
        if (email) {
            as.getRegistVerificationCode(username, UserType.EMAIL, next);
        } else {
            // The phone code is read at click time, so it is the one for the country last shown.
            as.getRegistVerificationCode(username, UserType.PHONE,
                    GlobalPrefs.getPreferences(this).getString("PHONE_CODE"), next);
        }
    }
}
