/*
 * Lets the user rename the device in mDevice. The current alias is loaded into a text field capped
 * at 20 characters. Tapping the title bar's right text sends the new alias through
 * Session.setDeviceAlias. Once the response handler runs, the activity returns the alias to its
 * caller under "MODIFIED_TEXT", writes it into the local device, pushes that device to the
 * application, refreshes the device list and finishes. Empty input shows a tip and sends no
 * request.
 */
package com.velravik.video.device.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.velravik.common.utils.DensityConverter;
import com.velravik.common.utils.ToastUtil;
import com.velravik.localfile.ui.TitleBar;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.adapters.BaseSuccessResultHandler;
import com.velravik.video.droidfu.activities.BaseDeviceActivity;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.util.ServiceUtils;
import com.velravik.video.util.StringUtils;

public class DeviceAliasModifyActivity extends BaseDeviceActivity {
	private EditText mUsername;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_account);
		initViews();
		setTitlebar1();
	}

	private void initViews() {
		mUsername = (EditText) findViewById(R.id.et_username);
		// The length filter also applies to text set from code, so both typed input and preset
		// alias text are limited to 20 characters.
		mUsername.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		if (mDevice.getAlias() != null) {
			mUsername.setText(mDevice.getAlias());
			// Puts the cursor after the alias so typing appends to it; a null alias leaves the
			// field empty.
			mUsername.setSelection(mDevice.getAlias().length());
		}
	}

	private void setTitlebar1() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setOnTitleViewClickListener(new TitleBar.OnTitleViewClickListener() {
			@Override
			public void onTitleBarClick(TitleBar.TitleBarView titleBarView) {
				// 返回键功能
				if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(titleBarView)) {
					// Closing here skips setResult, so the caller gets the default RESULT_CANCELED
					// and the alias stays unchanged.
					finish();
				} else if (TitleBar.TitleBarView.RIGHT_TEXT_VIEW.equals(titleBarView)) {// 设置功能
					// An empty field shows save_name_tips and sends nothing.
					if (TextUtils.isEmpty(StringUtils
							.getEdtText(mUsername))) {
						ToastUtil.showToast(R.string.save_name_tips);
					} else {
						// Must be final so the anonymous callback below can capture it.
						final String alias = StringUtils.getEdtText(mUsername);
						// The local device is changed only inside the callback, after the platform
						// answers, not when the request is sent.
						Session.getSession().setDeviceAlias(0,
								mDeviceId,
								alias,
								new BaseSuccessResultHandler(
										DeviceAliasModifyActivity.this,
										new BaseSuccessResultHandler.onSuccessHander() {
											@Override
											public void handle(
													PlatformResult result) {
												// The caller gets the alias that was sent when
												// save was tapped, under "MODIFIED_TEXT".
												Intent intent = new Intent();
												intent.putExtra("MODIFIED_TEXT",
														alias);
												// setResult has to be called before finish() for the
												// caller to receive the intent.
												setResult(RESULT_OK, intent);
												ToastUtil
														.showToast(R.string.account_modify_success);

												// Updates the in-memory device first, then hands it
												// to the application and asks the device list to
												// refresh.
												mDevice.setAlias(alias);
												VelravikApplication.mContext.updateDevice(mDevice);
												ServiceUtils
														.updateDeviceList(VelravikApplication.mContext);
												DeviceAliasModifyActivity.this
														.finish();
											}

										}));

					}
				}
			}
		});
	}

	/**
	 * Builds a right-aligned save label inside a support Toolbar and wires the back icon to
	 * finish. It reads mUsername, so initViews must run before it.
	 */
	@SuppressWarnings("unused")
	private void setupToolbar() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setTitle("");

		TextView mTitleTextView = (TextView) findViewById(R.id.title);
		TextView mSaveWapper = new TextView(this);
		mSaveWapper.setClickable(true);
		mSaveWapper.setText(getString(R.string.modify_account_save));
		mSaveWapper.setTextColor(getResources().getColor(R.color.light_blue));
		android.support.v7.widget.Toolbar.LayoutParams params = new android.support.v7.widget.Toolbar.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT);
		// The 16 dp right margin is converted to pixels for the current screen density.
		params.setMargins(0, 0, DensityConverter.dp2px(this, 16.0F), 0);
		mSaveWapper.setLayoutParams(params);
		mToolbar.addView(mSaveWapper);
		mToolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.local_file_back_black));
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitleTextView.setText(getString(R.string.modify_name_title));
		if (mDevice.getAlias() != null) {
			mUsername.setText(mDevice.getAlias());
			mUsername.setSelection(mDevice.getAlias().length());
		}
		setOnSaveListener(mSaveWapper);
	}

	/**
	 * 设置保存监听器
	 * 
	 * @param mSaveWapper
	 */
	private void setOnSaveListener(TextView mSaveWapper) {
		mSaveWapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(StringUtils
						.getEdtText(mUsername))) {
					ToastUtil.showToast(R.string.save_name_tips);
				} else {
					// This save path reads the field again inside the callback, instead of keeping
					// the value that was sent.
					Session.getSession().setDeviceAlias(0,
							mDeviceId,
							StringUtils.getEdtText(mUsername),
							new BaseSuccessResultHandler(
									DeviceAliasModifyActivity.this,
									new BaseSuccessResultHandler.onSuccessHander() {
										@Override
										public void handle(PlatformResult result) {
											Intent intent = new Intent();
											intent.putExtra("MODIFIED_TEXT", StringUtils
													.getEdtText(mUsername));
											setResult(RESULT_OK, intent);
											ToastUtil.showToast(R.string.account_modify_success);

											mDevice.setAlias(StringUtils
													.getEdtText(mUsername));
											VelravikApplication.mContext.updateDevice(mDevice);
											ServiceUtils.updateDeviceList(VelravikApplication.mContext);
											DeviceAliasModifyActivity.this
													.finish();
										}
										
									}));

				}
			}
		});
	}
	
	/**
	 * Replaces the field with the tapped view's text plus "_" and moves the cursor to the end. For
	 * example, tapping "Kitchen" gives "Kitchen_" with the cursor at 8.
	 */
	public void chooseTips(View v){
		TextView tv = (TextView) v;
		mUsername.setText(tv.getText() + "_");
		mUsername.setSelection(StringUtils.getEdtText(mUsername).length());
	}

}
