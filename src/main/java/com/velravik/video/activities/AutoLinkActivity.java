/*
 * Collects the Wi-Fi name and password used to add a device. On resume, it fills the name from the
 * connected network and the password from SsidPrefs. The next button stores the pair there and
 * then calls ServiceUtils.searchDevice. An empty password first asks for confirmation in a dialog.
 * The screen is started for a result with REQUEST_FOR_RESULT_ADD_RESULT, and it returns RESULT_OK
 * when it is left by back, by home, or by a child result with that code and RESULT_OK.
 */
package com.velravik.video.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.velravik.common.preference.SsidPrefs;
import com.velravik.common.utils.NetUtil;
import com.velravik.video.R;
import com.velravik.video.util.ServiceUtils;

public class AutoLinkActivity extends BaseActivity implements View.OnClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener {

	/**
	 * Used both when launching this screen and when matching a child's result in onActivityResult.
	 */
	public static final int REQUEST_FOR_RESULT_ADD_RESULT = 3;

	private View mWlanSelectLayout;

	private Button mNextStepBtn;

	private EditText mWlanNameEdit;

	private EditText mWlanPwdEdit;

	private String mWifiCapab;

	private CheckBox mWlanShowPwdCheck;

	/**
	 * Started for a result, so the caller learns through its own onActivityResult when this screen
	 * closes.
	 */
	public static void startActivity(Activity fromActivity) {
		Intent intent = new Intent();
		intent.setClass(fromActivity, AutoLinkActivity.class);

		fromActivity.startActivityForResult(intent, REQUEST_FOR_RESULT_ADD_RESULT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auto_link);
		mWlanSelectLayout = findViewById(R.id.wlan_select_rl);
		mNextStepBtn = (Button) findViewById(R.id.next_step_btn);
		mWlanNameEdit = (EditText) findViewById(R.id.wlan_content_tv);
		findViewById(R.id.wlan_arrow_img).setVisibility(View.GONE);
		mWlanPwdEdit = (EditText) findViewById(R.id.wlan_password_content_edit);
		mWlanShowPwdCheck = (CheckBox) findViewById(R.id.wlan_show_password_checkbox);

		mNextStepBtn.setOnClickListener(this);
		mWlanShowPwdCheck.setOnCheckedChangeListener(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setTitle(R.string.device_add_auto_link);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The connected SSID is read only when the device reports Wi-Fi, alone or alongside
		// another connection; otherwise the fields keep what they held.
		if (NetUtil.getConnType(context) == NetUtil.ConnType.TYPE_WIFI
				|| NetUtil.getConnType(context) == NetUtil.ConnType.TYPE_BOTH) {
			WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = mWifiManager.getConnectionInfo();
			// getSSID can return the name wrapped in double quotes, so a value like "\"Home\""
			// becomes "Home" before it is used as a preference key.
			String ssid = wifiinfo.getSSID().replace("\"", "");
			mWifiCapab = NetUtil.getCapabilities(this, ssid);
			setWifiInfoText(ssid);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home (up) reports RESULT_OK and closes, the same as back; the call still falls through
		// to the superclass afterwards.
		case android.R.id.home:
			setResult(RESULT_OK);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK for this request code is passed on to this screen's caller, and the screen
		// closes; other results are ignored.
		if (resultCode == RESULT_OK && requestCode == REQUEST_FOR_RESULT_ADD_RESULT) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back reports RESULT_OK rather than RESULT_CANCELED, so the caller gets the same result
		// code as for a finished flow.
		setResult(RESULT_OK);
		finish();
	}

	private void setWifiInfoText(String ssid) {
		// The "<unknown ssid>" marker is treated as no network. The name field is
		// cleared and the password field is left as it is.
		if (ssid == null || ssid.contains("<unknown ssid>")) {
			ssid = "";
		} else {
			// A saved password for this SSID is restored with the cursor at its end; with none
			// saved, the field is cleared.
			String wlanPwd = SsidPrefs.getInstance(this).getSsidPwd(ssid);
			if (wlanPwd != null) {
				mWlanPwdEdit.setText(wlanPwd);
				mWlanPwdEdit.setSelection(wlanPwd.length());
			} else {
				mWlanPwdEdit.setText("");
			}
		}

		mWlanNameEdit.setText(ssid);
		// ssid cannot be null here, because the null case was replaced by "" above.
		mWlanNameEdit.setSelection(ssid.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_step_btn:
			// An empty password is not blocked: the dialog lets the user confirm and continue with
			// it.
			if (TextUtils.isEmpty(mWlanPwdEdit.getText().toString())) {
				showWlanPwdNoticeDialog();
			} else {
				// The pair is saved before searching, so the next visit on this network prefills
				// the password.
				SsidPrefs.getInstance(this).putSsidInfo(mWlanNameEdit.getText().toString(),
						mWlanPwdEdit.getText().toString());

				ServiceUtils.searchDevice(this);

			}
			break;
		}
	}

	private void showWlanPwdNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(android.R.string.dialog_alert_title);
		builder.setMessage(R.string.connect_wlan_without_pwd);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The same save-then-search step as the next button, run only after the user
				// accepts an empty password.
				SsidPrefs.getInstance(AutoLinkActivity.this).putSsidInfo(
						mWlanNameEdit.getText().toString(), mWlanPwdEdit.getText().toString());
				ServiceUtils.searchDevice(AutoLinkActivity.this);

			}
		});
		builder.create().show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The cursor position is saved here and restored after the input type changes, so it stays
		// where the user left it.
		int selection = mWlanPwdEdit.getSelectionStart();
		// Unchecked masks the password; checked shows it as plain text.
		if (!isChecked) {
			mWlanPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);// 隐藏密码
		} else {
			mWlanPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 显示密码
		}
		mWlanPwdEdit.setSelection(selection);
	}
}
