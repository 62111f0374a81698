/*
 * Edits the account nickname. The MODIFIED_TYPE extra chooses the setup, and only TYPE_NICKNAME
 * gets a pre-filled edit box and a save action. Save sends the edited text to AccountService. On
 * success it stores the text in VelravikApplication.nickname and returns it with RESULT_OK in the
 * MODIFIED_TEXT and MODIFIED_TYPE extras.
 */
package com.velravik.video.account.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velravik.common.utils.ToastUtil;
import com.velravik.localfile.ui.TitleBar;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.account.engine.AccountService;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.droidfu.activities.BetterDefaultActivity;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.util.StringUtils;

public class AccountModifyActivity extends BetterDefaultActivity {
	/**
	 * Must keep the same values as AccountDetailActivity, which sends these codes and reads them
	 * back.
	 */
	private static final int TYPE_NICKNAME = 1;
	private static final int TYPE_TEL = 2;
	private static final int TYPE_EMAIL = 3;
	private static final int TYPE_PASSWORD = 4;
	
	private TextView title;
	private EditText mUsername;
	private int MODIFIED_TYPE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_account);
		// initViews must run first, because setupTitleBar reads mUsername and MODIFIED_TYPE.
		initViews();
		setupTitleBar();
	}

	private void initViews() {
		mUsername = (EditText) findViewById(R.id.et_username);
		// Defaults to 0 when the extra is missing, which leaves the screen with no title and no
		// save action.
		MODIFIED_TYPE = getCurrentIntent().getIntExtra("MODIFIED_TYPE", 0);
	}

	private void setupTitleBar() {
		TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
		
		tb.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
			
			@Override
			public void onTitleBarClick(TitleBar.TitleBarView titleBarView) {
				// Only the left image closes the screen; other title bar views do nothing here.
				if(TitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(titleBarView)){
					finish();
				}
			}
		});

		switch (MODIFIED_TYPE) {
		case TYPE_NICKNAME:
			tb.setTitle(getString(R.string.modify_nickname_title));
			mUsername.setText(VelravikApplication.nickname);
			// Puts the cursor after the pre-filled nickname.
			mUsername.setSelection(mUsername.getText().length());
			setOnSaveListener(tb.getRightTextView());
			break;
		case TYPE_PASSWORD:
			break;
		case TYPE_EMAIL:
			// Email gets only a title; it has no save action.
			tb.setTitle("Email");
			break;
		default:
			break;
		}
	}
	
	private void setModifyTypeViews(TitleBar tb, TextView saveWapper, int type) {
		switch (type) {
		case TYPE_NICKNAME:
			title.setText(getString(R.string.modify_nickname_title));
			mUsername.setText(VelravikApplication.nickname);
			mUsername.setSelection(VelravikApplication.nickname.length());
			setOnSaveListener(saveWapper);
			break;
		case TYPE_PASSWORD:
			break;
		case TYPE_EMAIL:
			tb.setTitle("Email");
			break;
		default:
			break;
		}
	}

	private void setOnSaveListener(TextView saveWapper) {
		saveWapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty edit box shows a tip and sends no request.
				if (TextUtils.isEmpty(StringUtils.getEdtText(mUsername))) {
					ToastUtil.showToast(R.string.save_nickname_tips);
					return;
				}
				AccountService.getAccountService(AccountModifyActivity.this).modifyNickname(
						StringUtils.getEdtText(mUsername),
						new BaseSuccessResultHandler.onSuccessHander() {
							@Override
							public void handle(PlatformResult platformResult) {
								// Stores the saved name and returns it, so the caller can show it
								// without fetching it again.
								VelravikApplication.nickname = StringUtils.getEdtText(mUsername);
								Intent intent = new Intent();
								intent.putExtra(
										"MODIFIED_TEXT",
										StringUtils.getEdtText(mUsername));
								intent.putExtra(
										"MODIFIED_TYPE",
										MODIFIED_TYPE);
								setResult(RESULT_OK, intent);
								finish();
							}
						});
			}
		});
	}
	
	
}
