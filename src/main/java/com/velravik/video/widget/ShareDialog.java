/*
 * Presents a dialog for choosing how a device is shared (no sharing, private to an account, or
 * public) and sends the matching share command through the SDK session. The caller constructs it,
 * then calls create() before show(), dismiss() or isShowing(), because those use the dialog that
 * create() builds. The OK button checks the chosen type against the device's last known share type
 * and sends numbered requests. The result callbacks use those request numbers to chain a follow-up
 * request or to record the new state, then tell the optional listeners.
 */
package com.velravik.video.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velravik.common.preference.GlobalPrefs;
import com.velravik.common.utils.ToastUtil;
import com.velravik.video.VelravikApplication;
import com.velravik.video.R;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.ShareActionType;
import com.velravik.video.sdk.platform.constant.ShareType;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.util.ErrorCode;
import com.velravik.video.util.StringUtils;

public class ShareDialog implements View.OnClickListener, PlatformResultHandler {

	private Activity mContext;
	private Dialog mDialog;
	private View mShareTypeLayout, mShareToLayout;
	private TextView mShareTv;
	private EditText mShareToEdit;
	private Button mOkBtn;
	private String mDeviceId;
	/**
	 * mChooseType is what the user picked in this dialog; mDeviceShareType is the device's share
	 * state as this dialog last saw it, changed only by successful requests 2 to 4.
	 */
	private ShareType mChooseType, mDeviceShareType;
	private Session session;
	private ProgressDialog mProgressDialog;
	private OnSuccessListener onSuccessListener;
	private OnFailureListener onFailureListener;
	/**
	 * Holds the account sent with a private share request; it is set only on the direct private
	 * path, not when the share follows a cancelled public share.
	 */
	private String shareAccount;

	private Device mDevice;

	public ShareDialog(Activity context, Device device) {
		this(context, device, null, null);
	}

	public ShareDialog(Activity context, Device device, OnSuccessListener onSuccessListener) {
		this(context, device, onSuccessListener, null);
	}

	/**
	 * The session and device id are read once here, so later requests go to the session current at
	 * construction time.
	 */
	public ShareDialog(Activity context, Device device, OnSuccessListener onSuccessListener, OnFailureListener onFailureListener) {
		mDevice = device;
		this.mDeviceId = device.getDeviceId();
		mContext = context;
		session = Velravik.getSession();
		this.onSuccessListener = onSuccessListener;
		this.onFailureListener = onFailureListener;
	}

	public void create() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View shareView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_share, null);
		initView(shareView);
		builder.setView(shareView);
		mDialog = builder.create();
		mDialog.setCanceledOnTouchOutside(true);
		// Back presses and outside touches both count as cancel and report onCancel, but dismiss()
		// does not.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (onFailureListener != null) {
					onFailureListener.onCancel();
				}
			}
		});
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	private void initView(View shareView) {
		mShareTypeLayout = shareView.findViewById(R.id.share_type_rl);
		mShareTypeLayout.setOnClickListener(this);
		mShareToLayout = shareView.findViewById(R.id.share_to_rl);
		mShareTv = (TextView) shareView.findViewById(R.id.share_type_content_tv);
		mShareToEdit = (EditText) shareView.findViewById(R.id.share_to_content_edit);
		mOkBtn = (Button) shareView.findViewById(R.id.share_ok_btn);
		mOkBtn.setOnClickListener(this);

		// Both types start as PRIVATE, not from mDevice, so the account row is visible when the
		// dialog opens.
		mChooseType = ShareType.PRIVATE;
		mDeviceShareType = mChooseType;
		refreshUiByChooseType(mChooseType);
	}

	/**
	 * Only PRIVATE shows the account row; NONE and PUBLIC hide it because they send no account.
	 */
	private void refreshUiByChooseType(ShareType chooseType) {
		switch (chooseType) {
		case NONE:
			mShareTv.setText(mContext.getResources().getString(R.string.no_sharing));
			mShareToLayout.setVisibility(View.GONE);
			break;
		case PUBLIC:
			mShareTv.setText(mContext.getResources().getString(R.string.public_sharing));
			mShareToLayout.setVisibility(View.GONE);
			break;
		case PRIVATE:
			mShareTv.setText(mContext.getResources().getString(R.string.private_sharing));
			mShareToLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_type_rl) {
			// 分享
			showChooseTypeDialog();
		} else if (v.getId() == R.id.share_ok_btn) {
			// The first matching branch wins, so every input check runs before any request is
			// sent. Any type other than NONE is refused when the entered text equals the signed-in
			// account name, including an empty field against an empty name. Example: the user
			// picks PRIVATE while the device is PUBLIC; request 1 cancels the public share, and
			// onSuccess then sends request 2.
			if (mChooseType == ShareType.NONE && mDeviceShareType == ShareType.NONE) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

			else if (mChooseType == ShareType.PRIVATE && TextUtils.isEmpty(mShareToEdit.getText().toString())) {
				// 私有分享，分享给的帐号不能为空
				ToastUtil.showToast(R.string.share_to_not_null);
			}

			else if (mChooseType == ShareType.PUBLIC && mDeviceShareType == ShareType.PUBLIC) {
				// 已公有分享做过，直接返回
				ToastUtil.showToast(R.string.share_public_already);
			} else if (com.velravik.cloud.utils.StringUtils.isEquals(StringUtils.getEdtText(mShareToEdit), GlobalPrefs.getPreferences(mContext).getCurrentAccName())) {
				// 该设备为本人设备，不可以分享给自己
				ToastUtil.showToast(R.string.cant_share);
			}

			else if (mChooseType == ShareType.PRIVATE && mDeviceShareType == ShareType.PUBLIC) {
				// 先取消公有分享，然后再私有分享
				session.shareDevice(1, mDeviceId, ShareActionType.CANCEL_PUBLIC_SHARE, null, this);
			} else if (mChooseType == ShareType.PRIVATE) {
				// 开始分享
				session.shareDevice(2, mDeviceId, ShareActionType.ADD_PRIVATE_SHARE, mShareToEdit.getText().toString(), this);
				shareAccount = mShareToEdit.getText().toString();
			} else if (mChooseType == ShareType.PUBLIC && mDeviceShareType != ShareType.PUBLIC) {
				// The request id (1 to 4) is the only thing the result callbacks use to tell the
				// replies apart.
				session.shareDevice(3, mDeviceId, ShareActionType.SET_PUBLIC_SHARE, null, this);
			} else if (mChooseType == ShareType.NONE) {
				// Reached when the user picked NONE but the device is not already NONE; it drops
				// every share at once.
				session.shareDevice(4, mDeviceId, ShareActionType.CANCEL_ALL_SHARE, null, this);
			}
		}
	}

	/**
	 * Returns null until a direct private share request has been sent.
	 */
	public String getShareAccount() {
		return shareAccount;
	}

	private void showProgressDialog() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(mContext.getResources().getString(R.string.wait));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	private AlertDialog mChooseTypeDialog;

	private void showChooseTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.share_type));
		int which = 0;
		// The chooser lists only NONE (0) and PRIVATE (1), so any other current type preselects
		// index 0.
		if (mChooseType == ShareType.NONE) {
			which = 0;
		} else if (mChooseType == ShareType.PRIVATE) {
			which = 1;
		}
		builder.setSingleChoiceItems(new String[] { mContext.getResources().getString(R.string.no_sharing), mContext.getResources().getString(R.string.private_sharing) }, which,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							mChooseType = ShareType.NONE;
						} else if (which == 1) {
							mChooseType = ShareType.PRIVATE;
						}
						refreshUiByChooseType(mChooseType);
						// Closing the chooser after one tap leaves the main dialog open, with its
						// account row refreshed.
						dialog.dismiss();
					}
				});
		mChooseTypeDialog = builder.create();
		mChooseTypeDialog.show();
	}

	/*
	 * 设备分享相关回调函数
	 */
	@Override
	public void onSuccess(PlatformResult result) {
		// The success listener runs for every successful reply, including the cancel-public step
		// that is followed by a second request.
		if (onSuccessListener != null) {
			onSuccessListener.onSuccess();
		}
		int requestId = result.getRequestId();
		// The chained private share reads the edit text again now, and the dialog stays open until
		// that second reply arrives.
		if (requestId == 1) {
			session.shareDevice(2, mDeviceId, ShareActionType.ADD_PRIVATE_SHARE, mShareToEdit.getText().toString(), this);
		} else {
			if (isShowing()) {
				dismiss();
			}
			if (requestId == 2) {
				mDeviceShareType = ShareType.PRIVATE;
				// The application-level device record found by id is updated too, not only this
				// dialog's state.
				VelravikApplication.getDevice(mDeviceId).setShareType(ShareType.PRIVATE);
				ToastUtil.showToast(R.string.share_success);
			} else if (requestId == 3) {
				mDeviceShareType = ShareType.PUBLIC;
				VelravikApplication.getDevice(mDeviceId).setShareType(ShareType.PUBLIC);
				ToastUtil.showToast(R.string.share_success);
			} else if (requestId == 4) {
				mDeviceShareType = ShareType.NONE;
				VelravikApplication.getDevice(mDeviceId).setShareType(ShareType.NONE);
				ToastUtil.showToast(R.string.share_cancel_success);
			}

		}
	}

	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		// A command error from the platform is turned into its message and shown before the
		// failure listener runs.
		ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
		if (onFailureListener != null) {
			onFailureListener.onFailure();
		}
	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException httpException) {
		// Transport failures show no message and only notify the failure listener.
		if (onFailureListener != null) {
			onFailureListener.onFailure();
		}
	}

	public interface OnSuccessListener {
		void onSuccess();
	}

	/**
	 * Failure and cancel are separate callbacks, so a caller can tell a failed request from a
	 * dialog closed by the user.
	 */
	public interface OnFailureListener {
		void onFailure();

		void onCancel();
	}
}
