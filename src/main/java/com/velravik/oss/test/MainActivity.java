/*
 * Provides a login screen that fills in sample credentials and, when the login button is pressed,
 * calls Session.login with the entered name and password. On success the logged-in session and its
 * server path are handed to the VelravikCloud singleton before OssActivity is opened, because that
 * activity reads both as soon as it is built. Failure callbacks are empty, so a failed login
 * leaves the user on this screen with no message.
 */
package com.velravik.oss.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.example.ossdemo.R;

public class MainActivity extends Activity implements View.OnClickListener {

	private EditText userNameEditTv;
	private EditText userPwdEditTv;
	private Button loginBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		userNameEditTv = (EditText) findViewById(R.id.user_name_edit);
		userPwdEditTv = (EditText) findViewById(R.id.user_pwd_edit);
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		// The fields are pre-filled so the demo can log in with a single tap.
		userNameEditTv.setText("demo.user@mail.example");
		userPwdEditTv.setText("YOUR_PASSWORD");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.login_btn == id) {
			login();
		}
	}

	private void login() {
		// If either field is empty, the method returns without any feedback.
		if (TextUtils.isEmpty(userNameEditTv.getText().toString())
				|| TextUtils.isEmpty(userPwdEditTv.getText().toString())) {
			return;
		}
		Session.login(0, userNameEditTv.getText().toString(), userPwdEditTv.getText().toString(), AppType.ANDROID, "",
				new PlatformResultHandler() {
					@Override
					public void onSuccess(PlatformResult result) {
						// 初识化CloudManager
						// 通过Session拿到相关信息
						VelravikCloud.getVelravikCloud().setSession(Session.getSession());
						// The session and server URL must be set before OssActivity starts: its
						// field initializer calls Session.getSession(), and its onCreate
						// immediately queries the cloud.
						VelravikCloud.getVelravikCloud().setVelravikCloudUrl(Session.getSession().getServerPath());
						startActivity(new Intent(MainActivity.this, OssActivity.class));
					}

					// Both failure paths do nothing, so no activity is started and no error is
					// shown.
					@Override
					public void onOtherFailure(PlatformResult result, HttpException exception) {

					}

					@Override
					public void onCommandExecFailure(PlatformResult result, int errorCode) {

					}
				});
	}
}
