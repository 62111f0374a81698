/*
 * Shows the signed-in account's details: nickname, email, password reset and sign-out, with the
 * tel row hidden. Tapping the nickname row opens AccountModifyActivity and tapping the password
 * row opens SetPasswordActivity, both for a result. onActivityResult tells the outcomes apart by
 * the MODIFIED_TYPE extra in the returned intent, not by request code. setDefault fetches the
 * account detail and fills the nickname and email rows, using the last-login name from GlobalPrefs
 * as the email value and as the fallback for an empty alias.
 */
package com.velravik.video.account.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.account.engine.AccountService;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;
import com.velravik.video.util.BitmapUtil;

import java.io.File;

public class AccountDetailActivity extends BaseToolbarActivity {
	private AccountService as;

	/**
	 * Type codes with the same values as in AccountModifyActivity; they travel in the
	 * MODIFIED_TYPE and VERIFY_TYPE extras, so the two sets must stay in step.
	 */
	private static final int TYPE_NICKNAME = 1;
	private static final int TYPE_TEL = 2;
	private static final int TYPE_EMAIL = 3;
	private static final int TYPE_PASSWORD = 4;
	
	private TextView nicknameValue;
	private TextView emailValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		as = AccountService.getAccountService(this);
		
		initViews();
		setDefault();
	}

	private void initViews() {
		ViewGroup resetNicknameLayout = (ViewGroup) findViewById(R.id.nickname);
		TextView nicknameTitle = (TextView) resetNicknameLayout.findViewById(R.id.title);
		// TYPE_NICKNAME is what AccountModifyActivity reads to choose its title, pre-fill and save
		// action.
		resetNicknameLayout.setOnClickListener(getModifyNicknameOnClickListener(TYPE_NICKNAME));
		nicknameTitle.setText(R.string.account_nickname);
		
		ViewGroup telLayout = (ViewGroup) findViewById(R.id.tel);
		// The tel row is built but never shown.
		telLayout.setVisibility(View.GONE);
		telLayout.findViewById(R.id.right).setVisibility(View.INVISIBLE);
		TextView telTitle = (TextView) telLayout.findViewById(R.id.title);
		telTitle.setText(R.string.account_tel);

		ViewGroup emailLayout = (ViewGroup) findViewById(R.id.email);
		emailLayout.findViewById(R.id.right).setVisibility(View.INVISIBLE);
		TextView emailTitle = (TextView) emailLayout.findViewById(R.id.title);
		emailTitle.setText(R.string.account_title);

		ViewGroup resetPasswordLayout = (ViewGroup) findViewById(R.id.reset_password);
		TextView resetPasswordTitle = (TextView) resetPasswordLayout.findViewById(R.id.title);
		resetPasswordTitle.setText(R.string.account_modify_password);
		
		// Same view as resetNicknameLayout; its value field is kept so results can update it
		// later.
		ViewGroup nickname = (ViewGroup) findViewById(R.id.nickname);
		nicknameValue = (TextView) nickname.findViewById(R.id.value);
		
		emailValue = (TextView) emailLayout.findViewById(R.id.value);
		
		ViewGroup passowrd = (ViewGroup) findViewById(R.id.reset_password);
		TextView passwordValue = (TextView) passowrd.findViewById(R.id.value);
		// The password row shows no value.
		passwordValue.setText("");
		
		passowrd.setOnClickListener(getModifyPasswordOnClickListener());

	}

	private View.OnClickListener getModifyPasswordOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountDetailActivity.this,
						SetPasswordActivity.class);
				// Sends TYPE_PASSWORD to SetPasswordActivity; request code 7 is not checked when
				// the result comes back.
				intent.putExtra("VERIFY_TYPE",
						TYPE_PASSWORD);
				
				startActivityForResult(intent,7);
			}
		};
	}

	private View.OnClickListener getModifyNicknameOnClickListener(final int type) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountDetailActivity.this,
						AccountModifyActivity.class);
				intent.putExtra("MODIFIED_TYPE", type);
				// Request code 8 is likewise not checked on return; the result's MODIFIED_TYPE
				// extra is used instead.
				startActivityForResult(intent,
						8);
			}
		};
	}

	private void setDefault() {
		setTitlebar();
		as.getAccountDetail(new BaseSuccessResultHandler.onSuccessHander() {
			@Override
			public void handle(PlatformResult pResult) {
				GetUserInfoResult ret = (GetUserInfoResult) pResult;
				String username = GlobalPrefs.getPreferences(VelravikApplication.mContext).getLastLoginAccountName();
				nicknameValue.setText(TextUtils.isEmpty(ret
						.getUserInfo().getAlias()) ? username : ret
						.getUserInfo().getAlias());	
				// VelravikApplication.nickname is the shared copy that AccountModifyActivity
				// pre-fills its edit box from. It must be set here before that screen opens.
				VelravikApplication.nickname = TextUtils.isEmpty(ret
						.getUserInfo().getAlias()) ? username : ret
						.getUserInfo().getAlias();	
				emailValue.setText(username);
			}
		});
	}

	public void signOut(View v) {
		newYesNoDialog(R.string.sign_out, R.string.confirm_sign_out,
				R.string.ensure, R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logout runs only when the confirm button is chosen; the other button
						// just closes the dialog.
						as.logout();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child that finishes without result data returns null here, so nothing changes;
		// resultCode itself is not checked.
		if (null != data) {
			// A missing extra reads as 0, which matches neither branch.
			if (data.getIntExtra("MODIFIED_TYPE", 0) == TYPE_NICKNAME) {
				String nickname = data.getStringExtra("MODIFIED_TEXT");
				nicknameValue.setText(nickname);
				// Updates the shared copy too, so reopening the modify screen pre-fills the new
				// nickname.
				VelravikApplication.nickname = nickname;
			} else if (data.getIntExtra("MODIFIED_TYPE", 0) == TYPE_PASSWORD) {
				ToastUtil.showToast(R.string.tips_modify_password_succeed);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setHeaderView() {
		headerView = (ImageView) findViewById(R.id.header);
		// Uses the local portrait file when present, else the default image; the header is made
		// clickable in both cases.
		if (new File(as.getLocalHeaderPath()).exists()) {
			headerView.setImageBitmap(BitmapUtil.getSmallBitmap(as.getLocalHeaderPath()));
		} else {
			headerView.setImageResource(R.drawable.default_header);
		}
		setHeaderOnClickListener(headerView);
	}

}
