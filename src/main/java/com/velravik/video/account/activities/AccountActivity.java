/*
 * Shows one account's nickname, name and portrait, for the name passed in the launching intent's
 * "account" extra. onCreate registers with EventBus, reads that extra, then fills the views; the
 * name has to be read before initViews because both the nickname request and the account row use
 * it. When the user-info reply has a photo URL, a LoadHttpBitmapThread is queued. An EventBus
 * event of that type, delivered on the main thread, makes setHeaderView reload the portrait from
 * its local file.
 */
package com.velravik.video.account.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velravik.common.utils.bitmap.AsyncTask;
import com.velravik.video.R;
import com.velravik.video.account.engine.AccountService;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.droidfu.activities.BaseToolbarActivity;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;
import com.velravik.video.util.BitmapUtil;
import com.velravik.video.util.FileUtils;
import com.velravik.video.util.LoadHttpBitmapThread;
import com.velravik.video.widget.CircleImageView;

import de.greenrobot.event.EventBus;

import java.io.File;

public class AccountActivity extends BaseToolbarActivity {
	private AccountService as;

	private CircleImageView mHeader;
	private TextView nicknameValue;
	private String mAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account2);
		// Paired with unregister in onDestroy so the bus stops delivering events to a destroyed
		// activity.
		EventBus.getDefault().register(this);
		as = AccountService.getAccountService(this);
		setTitlebar();
		resumeData();
		initViews();
	}

	private void resumeData() {
		mAccount = getCurrentIntent().getStringExtra("account");
	}

	private void setNickname() {
		// Requests user info for mAccount. The handler shows the alias, falls back to the account
		// name when the alias is empty, and starts the portrait download only for a non-empty
		// photo URL.
		Session.getUserInfo(0, mAccount, new BaseSuccessResultHandler(this, new BaseSuccessResultHandler.onSuccessHander() {

					private String photoUrl;

					@Override
					public void handle(PlatformResult pResult) {
						GetUserInfoResult ret = (GetUserInfoResult) pResult;
						nicknameValue.setText(TextUtils.isEmpty(ret
								.getUserInfo().getAlias()) ? mAccount : ret
								.getUserInfo().getAlias());

						photoUrl = ret.getUserInfo().getPhotoUrl();
						if (!TextUtils.isEmpty(photoUrl)) {
							AsyncTask.execute(new LoadHttpBitmapThread(photoUrl, mAccount));
						}
					}

				}));
	}

	private void initViews() {
		ViewGroup resetNicknameLayout = (ViewGroup) findViewById(R.id.nickname);
		// The nickname row gets no click listener here, so its arrow is hidden.
		resetNicknameLayout.findViewById(R.id.right).setVisibility(View.INVISIBLE);
		TextView nicknameTitle = (TextView) resetNicknameLayout.findViewById(R.id.title);
		nicknameValue = (TextView) resetNicknameLayout.findViewById(R.id.value);
		nicknameTitle.setText(R.string.account_nickname);
		setNickname();

		ViewGroup accountlayout = (ViewGroup) findViewById(R.id.account);
		accountlayout.findViewById(R.id.right).setVisibility(View.INVISIBLE);
		TextView accountTitle = (TextView)accountlayout.findViewById(R.id.title);
		TextView accountValue = (TextView)accountlayout.findViewById(R.id.value);
		accountTitle.setText(R.string.nav_item_account);
		accountValue.setText(mAccount);
	}

	/**
	 * greenrobot EventBus calls this on the main thread for each posted LoadHttpBitmapThread
	 * event.
	 */
	public void onEventMainThread(LoadHttpBitmapThread event) {
		setHeaderView();
	}

	@Override
	public void setHeaderView() {
		mHeader = (CircleImageView) findViewById(R.id.header);
		String file = FileUtils.getAccountNamePortrait(mAccount);
		// Falls back to the default picture while no portrait file exists for the account.
		if (new File(file).exists()) {
			mHeader.setImageBitmap(BitmapUtil.getSmallBitmap(file));
		} else {
			mHeader.setImageResource(R.drawable.default_header);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
