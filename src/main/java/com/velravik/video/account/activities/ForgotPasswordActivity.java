/*
 * Lets a user ask for a password-reset verification code by e-mail or by phone. On creation it
 * reads the "username" extra into the input and asks Session for the current country. That result
 * is saved as the shared "PHONE_CODE" preference and shown in the country label; a pick from
 * CountrySelectActivity overwrites both. Submitting sends the stored phone code on the phone
 * branch, and on success opens VerifycodeInputActivity with USERNAME and VERIFY_TYPE extras.
 */
package com.velravik.video.account.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.account.engine.AccountService;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.CountryCode;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.result.GetCurrentCountryCodesResult;
import com.velravik.video.util.ActivityUtil;
import com.velravik.video.util.StringUtils;
import com.velravik.video.util.ViewUtil;

public class ForgotPasswordActivity extends BaseToolbarActivity {

	/**
	 * Set from the "username" extra, so it becomes null when the extra is absent; initViews guards
	 * with TextUtils.isEmpty, which treats null and "" alike.
	 */
	private String mUsername = "";
	private TextView countryWapper;
	/**
	 * Holds the last country returned by the picker; it is only read inside onActivityResult.
	 */
	private CountryCode countryCode;
	private TextInputLayout usernameWapper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		// Order matters: resumeData must fill mUsername before initViews copies it into the field,
		// and initViews must bind countryWapper before the country callback can write to it.
		resumeData();
		initViews();
		setCountryCode();
		setupToolbar(getString(R.string.forgot_password));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the keyboard for the username field each time the screen returns to the
		// foreground.
		ViewUtil.showSoftInput(this, usernameWapper.getEditText());
	}

	@Override
	public void setHeaderView() {

	}

	private void resumeData() {
		if (null != getIntent()) {
			mUsername = getIntent().getStringExtra("username");
		}
	}

	private void initViews() {
		usernameWapper = (TextInputLayout) findViewById(R.id.til_username);
		if (!TextUtils.isEmpty(mUsername)) {
			usernameWapper.getEditText().setText(mUsername);
			usernameWapper.getEditText().setSelection(mUsername.length());
		}
		countryWapper = (TextView) findViewById(R.id.country);
	}

	private void setCountryCode() {
		// Asynchronous; until the handler runs, the label keeps its layout text and "PHONE_CODE"
		// keeps whatever was stored before.
		Session.getCurrentCountryCodes(0, new BaseSuccessResultHandler(ForgotPasswordActivity.this, new BaseSuccessResultHandler.onSuccessHander() {
			@Override
			public void handle(PlatformResult result) {
				GlobalPrefs.getPreferences(VelravikApplication.mContext).putString(
						"PHONE_CODE", ((GetCurrentCountryCodesResult) result).getCountryCode().getPhoneCode());
				countryWapper.setText(((GetCurrentCountryCodesResult) result).getCountryCode().getCountryCode() + "("
						+ ((GetCurrentCountryCodesResult) result).getCountryCode().getPhoneCode() + ")");

			}
		}) {
		});
	}

	/**
	 * Takes a View so it can be bound as a click handler; the picker's answer arrives in
	 * onActivityResult.
	 */
	public void selectCountry(View view) {
		Intent intent = new Intent(this, CountrySelectActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any OK result is read as a country pick carrying a
		// "COUNTRYCODE" extra.
		if (resultCode == RESULT_OK) {
			countryCode = (CountryCode) data.getSerializableExtra("COUNTRYCODE");
			// Overwriting the preference changes the phone code that commit sends on the phone
			// branch.
			GlobalPrefs.getPreferences(VelravikApplication.mContext).putString("PHONE_CODE", countryCode.getPhoneCode());
			countryWapper.setText(countryCode.getCountryCode() + "(" + countryCode.getPhoneCode() + ")");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void commit(View view) {
		String username = StringUtils.getEdtText(usernameWapper.getEditText());
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showToast(R.string.login_error_tips);
			return;
		} else {
			Intent intent = new Intent();
			AccountService as = AccountService.getAccountService(this);
			intent.putExtra("USERNAME", username);
			// 0 = e-mail verification, 1 = phone verification
			if (username.contains("@")) {
				intent.putExtra("VERIFY_TYPE", 0);
				as.getForgotEmailVerificationCode(username, getSuccessHander(intent));
			} else {
				intent.putExtra("VERIFY_TYPE", 1);
				as.getForgotPhoneVerificationCode(username,
						GlobalPrefs.getPreferences(VelravikApplication.mContext).getString("PHONE_CODE"),
						getSuccessHander(intent));
			}
		}
	}

	/**
	 * One handler serves both branches because the intent already carries USERNAME and VERIFY_TYPE
	 * before the request is made.
	 */
	public BaseSuccessResultHandler.onSuccessHander getSuccessHander(final Intent intent) {
		return new BaseSuccessResultHandler.onSuccessHander() {
			@Override
			public void handle(PlatformResult result) {
				showProgress(ForgotPasswordActivity.this);
				ActivityUtil.startActivityByIntent(ForgotPasswordActivity.this,
						VerifycodeInputActivity.class, intent);
				hideProgress(mCover);

			}
		};
	}

}
