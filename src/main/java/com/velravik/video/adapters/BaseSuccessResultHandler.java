/*
 * Routes platform request callbacks to the UI: a success result goes to an optional callback, a
 * command failure hides the progress cover and toasts a message looked up from its error code, and
 * any other failure goes to the HTTP exception handler. What UI work happens depends on the
 * runtime type of the stored context.
 */
package com.velravik.video.adapters;

import android.app.Activity;
import android.content.Context;

import com.velravik.common.utils.ToastUtil;
import com.velravik.video.droidfu.activities.BetterDefaultActivity;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.util.HttpExceptionHandler;

public class BaseSuccessResultHandler implements PlatformResultHandler {
	private onSuccessHander mHandler;
	public  Context mContext;

	public BaseSuccessResultHandler(Context context, onSuccessHander hander) {
		mContext = context;
		mHandler = hander;
	}

	public interface onSuccessHander {
		public void handle(PlatformResult result);
	}

	@Override
	public void onSuccess(PlatformResult result) {
		// With no callback given, success results are dropped.
		if (null != mHandler) {
			mHandler.handle(result);
		}
	}

	@Override
	public void onCommandExecFailure(PlatformResult result, int ecode) {
		// Code 1005 returns early, so no progress is hidden and no toast appears.
		if (ecode == 1005) {
			return;
		}
		if (mContext instanceof BetterDefaultActivity) {
			((BetterDefaultActivity) mContext).hideProgress(((BetterDefaultActivity) mContext).getCover());
		}
		String error = ErrorCode.getPlatformErrorString(ecode);
		ToastUtil.showToast(error);
	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException ex) {
		// For a context that is not an Activity, the exception is not passed on at all.
		if (mContext instanceof Activity) {
			HttpExceptionHandler.handle((Activity) mContext, ex);
		}
		if (mContext instanceof BetterDefaultActivity) {
			((BetterDefaultActivity) mContext).hideProgress(((BetterDefaultActivity) mContext).getCover());
		}
	}

}
