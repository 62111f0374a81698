/*
 * Handles the HTTP response of a user login. A successful reply is processed on a background task
 * that waits for the server address and builds the global Session from the reply. Back in
 * onPostExecute, it starts VelravikService, notifies the caller and saves the login to shared
 * preferences. Transport failures are handed to Session.handlePortsUnreachException together with
 * the request and this handler.
 */
package com.velravik.video.sdk.platform.entity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.SimpleTask;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;
import com.velravik.video.sdk.platform.base.BaseResponse;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.response.UserAuthResponse;
import com.velravik.video.sdk.platform.result.LoginWithDevAuthResult;
import com.velravik.video.sdk.service.VelravikService;
import com.velravik.video.sdk.utils.DanaLog;

/**
 * 类说明 用户登录结果的回调
 */
class UserAuthHandler extends HttpModelHandler<BaseResponse>{
	private final Request request;
	private final PlatformResultHandler loginHandler;
	private final int requestId;
	private final String username;
	private final String password;
	private final AppType appType;

	UserAuthHandler(Request request, int requestId, PlatformResultHandler loginHandler, String username, String password, AppType appType){
		this.request = request;
		this.requestId = requestId;
		this.loginHandler = loginHandler;
		this.username = username;
		this.password = password;
		this.appType = appType;
	}

	@Override
	protected void onSuccess(final BaseResponse result, Response res) {


		new SimpleTask<UserAuthResponse>() {
			@Override
			protected UserAuthResponse doInBackground() {
				// 服务器地址仍为域名时最多等待约4.5秒
				for (int i = 0; i < 45; i++) {
					// The loop stops as soon as SERVER no longer contains ".com", or after 45
					// tries, and login goes on either way.
					if (Session.SERVER.contains(".com")) {
						SystemClock.sleep(100);
					} else {
						break;
					}
				}
				UserAuthResponse data = null;
				// Session.session is replaced only for result code 0; any other code leaves data
				// null and the current session untouched.
				if(result.code == 0){
					data = result.getBody(UserAuthResponse.class);
					Session.session = new Session(username, password, data.user_id,appType.getNum(), SessionState.ONLINE);
				}

				return data;
			}

			@Override
			protected void onPostExecute(UserAuthResponse data) {
				// Any non-zero code goes to onCommandExecFailure with that code and a result that
				// carries only requestId.
				if(result.code == 0 && data != null){
					DanaLog.w("UserAuth success");
					final Context context = Velravik.getContext();
					Intent service = new Intent(context, VelravikService.class);
					context.startService(service);
					if(loginHandler != null){
						loginHandler.onSuccess(new LoginWithDevAuthResult(requestId, Session.session));
					}
					SharedPreferences sp = Velravik.getContext().getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("username", username);
					ed.putString("password", password);
					ed.putString("userid", data.user_id);
					ed.putInt("apptype", appType.getNum());
					// commit writes synchronously, and its boolean result is only logged, not
					// acted on.
					boolean ret = ed.commit();
					DanaLog.d("session", "log :" + ret +"; username = " + username + ";userid = " + Session.userId );
				} else {
					DanaLog.w("UserAuth fail:" + result.code);
					if(loginHandler != null){
						loginHandler.onCommandExecFailure(new LoginWithDevAuthResult(requestId), result.code);
					}
				}
			}
		}.execute();

	}

	@Override
	protected void onFailure(HttpException e, Response res) {
		DanaLog.e("UserAuth fail:" + e);
		// No failure is reported to loginHandler here. The request, a result for requestId,
		// loginHandler and this handler are passed on, so Session decides what follows.
		Session.handlePortsUnreachException(request, new LoginWithDevAuthResult(requestId), loginHandler, this, e);
	}
}
