/*
 * Turns an HttpException into feedback for the user, and logs the reason carried by each detail
 * enum. handle() dispatches on getType(), casts to the matching subclass and then checks its
 * detail enum. When the network is disabled or failing, it opens a dialog that leads to the
 * wireless settings screen. An unreachable host, a server failure or a client failure shows a
 * toast instead. showDialog and its dismiss listener share one static dialog reference, so
 * repeated failures on the same activity do not stack dialogs.
 */
package com.velravik.video.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.velravik.common.utils.LogUtil;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.R;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.exception.HttpNetException;
import com.velravik.video.sdk.http.exception.HttpServerException;

public class HttpExceptionHandler {
 
	public static final String TAG = HttpExceptionHandler.class.getSimpleName();
	
	/**
	 * Set to the dialog last created by showDialog, and reset to null when that same dialog is
	 * dismissed.
	 */
	private static AlertDialog mPromptDialog = null;
	
	@SuppressLint("NewApi")
	public static void handle(final Activity context, HttpException e){
		
		// A null exception gets the generic network toast and no dialog.
		if(e == null){
			ToastUtil.showToast(R.string.error_http_network);
			return;
		}

		HttpException.ExceptionType level = e.getType();
		
		if(level == HttpException.ExceptionType.net){
			
			// The cast relies on getType() agreeing with the subclass; if they disagree, a
			// ClassCastException is thrown here.
			HttpNetException ne = (HttpNetException)e;
			
			HttpNetException.NetException netException = ne.getExceptionType();

			if(netException == HttpNetException.NetException.NetworkDisabled){
				LogUtil.d(TAG, "网络连接被禁用:" + netException.reason);

				// A dialog needs a live activity window, so with a null or finishing activity the
				// failure is only logged.
				if(context != null && !context.isFinishing()){
					showDialog(context);
				}
			}
			else if(netException == HttpNetException.NetException.NetworkError){
				LogUtil.d(TAG, "网络连接错误:" + netException.reason);

				if(context != null && !context.isFinishing()){
					showDialog(context);
				}
			}
			else if(netException == HttpNetException.NetException.UnReachable){
				LogUtil.d(TAG, "网络不可达:" + netException.reason);
				// This case only shows a toast; any other NetException value is neither logged nor
				// shown.
				ToastUtil.showToast(R.string.error_http_network);
			}

		
		}
		else if(level == HttpException.ExceptionType.server){
			HttpServerException ne = (HttpServerException)e;
			HttpServerException.ServerException serverException = ne.getExceptionType();
			
			if(serverException == HttpServerException.ServerException.ServerInner){
				LogUtil.d(TAG, "服务器内部错误:" + serverException.reason);
			}
			else if(serverException == HttpServerException.ServerException.ServerReject){
				LogUtil.d(TAG, "服务器拒绝或无法提供服务:" + serverException.reason);
			}
			else if(serverException == HttpServerException.ServerException.RedirectTooMany){
				LogUtil.d(TAG, "重定向次数过多:" + serverException.reason);
			}

			// Shown for every server exception, including detail values not matched above.
			ToastUtil.showToast(R.string.error_http_server);
		}
		else if(level == HttpException.ExceptionType.client){
			
			HttpClientException ne = (HttpClientException)e;
			HttpClientException.ClientException clientException = ne.getExceptionType();
			
			if(clientException == HttpClientException.ClientException.UrlIsNull){
				LogUtil.d(TAG, "Url访问地址为空出错:" + clientException.reason);
			}
			else if(clientException == HttpClientException.ClientException.OtherException){
				LogUtil.d(TAG, "客户端程序内部出错:" + clientException.reason);
			}
			
			// Shown for every client exception, whatever its detail value.
			ToastUtil.showToast(R.string.error_http_client);
		}
	}
	
	private static void showDialog(final Activity context){
		
		// Skips only while a dialog owned by this same activity is showing; a different activity
		// gets a new dialog, and the static reference moves to it.
		if(mPromptDialog != null && mPromptDialog.isShowing() && mPromptDialog.getOwnerActivity() == context){
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(android.R.string.dialog_alert_title);
		builder.setMessage(R.string.error_http_network_unable);
		builder.setPositiveButton(android.R.string.ok, 
				new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system wireless settings from the activity that owns the
						// dialog, then closes the dialog.
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        dialog.dismiss();
					}
				});
		// A null listener means Cancel only dismisses the dialog.
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setInverseBackgroundForced(false);
		mPromptDialog = builder.create();
		mPromptDialog.setOwnerActivity(context);
		mPromptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Compares by identity so that dismissing an older dialog cannot clear the
				// reference to a newer one.
				if(mPromptDialog == dialog){
					mPromptDialog = null;
				}
			}
		});
		mPromptDialog.show();
	}

}
