/*
 * Shows a dark, partly transparent dialog where the user picks a video quality on a seek bar and
 * one of four screen orientations, and reports each choice through one of two Handlers supplied by
 * the caller. create() inflates and wires the layout on its first call only, and on every call
 * reloads the seek bar from the stored quality before showing. Orientation taps go through
 * changeUiByScreenOrientation, which restores the previous item's look via
 * recoverUiByPrevScreenOrientation and posts the new Orientation at once. The quality is stored
 * only when a drag ends, and it is posted as the message code when the dialog is dismissed.
 */
package com.velravik.video.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velravik.video.R;
import com.velravik.video.sdk.device.constant.Orientation;

/**
 * Acts as its own seek bar and click listener, so the callbacks below read and write the dialog's
 * fields directly.
 */
public class VideoQualityDialog implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {
	private AlertDialog mDialog;
	private SeekBar mQualitySeekBar;
	private TextView mQualityTv;
	private Context mContext;
	private TextView mQualityValueTv;
	/**
	 * Last stored quality; sent on dismiss and used to reset the seek bar each time create() runs.
	 */
	private int mVideoQuality;
	/**
	 * Receives one message on every dismissal, with the quality in what.
	 */
	private Handler mVideoQualityHandler;
	/**
	 * Receives a message whose obj is the newly picked Orientation.
	 */
	private Handler mVideoOrientationHandler;
	private TextView mOrientationUprightTv;
	private TextView mOrientationHorizontalTv;
	private TextView mOrientationVerticalTv;
	private TextView mOrientation180Tv;

	private ImageView mOrientationUprightImg;
	private ImageView mOrientationHorizontalImg;
	private ImageView mOrientationVerticalImg;
	private ImageView mOrientation180Img;

	/**
	 * Currently selected orientation; changeUiByScreenOrientation compares against it, so tapping
	 * the item that is already selected sends nothing.
	 */
	private Orientation mScreenOrientation = Orientation.UPRIGHT;
	private RelativeLayout mOrientationUprightRl;
	private RelativeLayout mOrientationHorizontalRl;
	private RelativeLayout mOrientationVerticalRl;
	private RelativeLayout mOrientation180Rl;
	private TextView mVideoQuality0;
	private TextView mQualityCurrentValueTv;

	/**
	 * Only stores the arguments; no views exist until create() is called.
	 */
	public VideoQualityDialog(Context context, int videoQuality,
			Handler videoQualityHandler, Handler videoOrientationHandler,
			Orientation screenOrientation) {
		this.mContext = context;
		this.mVideoQuality = videoQuality;
		mScreenOrientation = screenOrientation;
		this.mVideoQualityHandler = videoQualityHandler;
		this.mVideoOrientationHandler = videoOrientationHandler;
	}

	/**
	 * Must be called after create(), because the views it changes are looked up there and are null
	 * before.
	 */
	public void setQualityVisibility(int visibility) {
		mQualitySeekBar.setVisibility(visibility);
		mQualityTv.setVisibility(visibility);
		mQualityValueTv.setVisibility(visibility);
		mQualityCurrentValueTv.setVisibility(visibility);
		mVideoQuality0.setVisibility(visibility);
	}

	/**
	 * Builds the dialog on the first call only; later calls skip to the refresh below and show the
	 * same instance.
	 */
	public void create() {
		if (mDialog == null) {
			AlertDialog.Builder bulider = new AlertDialog.Builder(mContext,
					AlertDialog.THEME_HOLO_DARK);
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.dialog_video_quality, null);
			mQualitySeekBar = (SeekBar) view
					.findViewById(R.id.video_quality_seekbar);
			mQualityTv = (TextView) view.findViewById(R.id.video_quality_text);
			mVideoQuality0 = (TextView) view
					.findViewById(R.id.video_quality_0);
			mQualityValueTv = (TextView) view
					.findViewById(R.id.video_quality_value_tv);
			mQualityCurrentValueTv = (TextView) view
					.findViewById(R.id.video_quality_current);

			// 视频方向
			mOrientationUprightTv = (TextView) view
					.findViewById(R.id.video_screen_upright_tv);
			mOrientationHorizontalTv = (TextView) view
					.findViewById(R.id.video_screen_horizontal_tv);
			mOrientationVerticalTv = (TextView) view
					.findViewById(R.id.video_screen_vertical_tv);
			mOrientation180Tv = (TextView) view
					.findViewById(R.id.video_screen_180_tv);

			mOrientationUprightImg = (ImageView) view
					.findViewById(R.id.video_screen_upright_img);
			mOrientationHorizontalImg = (ImageView) view
					.findViewById(R.id.video_screen_horizontal_img);
			mOrientationVerticalImg = (ImageView) view
					.findViewById(R.id.video_screen_vertical_img);
			mOrientation180Img = (ImageView) view
					.findViewById(R.id.video_screen_180_img);

			mOrientationUprightRl = (RelativeLayout) view
					.findViewById(R.id.video_screen_upright_rl);
			mOrientationHorizontalRl = (RelativeLayout) view
					.findViewById(R.id.video_screen_horizontal_rl);
			mOrientationVerticalRl = (RelativeLayout) view
					.findViewById(R.id.video_screen_vertical_rl);
			mOrientation180Rl = (RelativeLayout) view
					.findViewById(R.id.video_screen_180_rl);

			mOrientationUprightRl.setOnClickListener(this);
			mOrientationHorizontalRl.setOnClickListener(this);
			mOrientationVerticalRl.setOnClickListener(this);
			mOrientation180Rl.setOnClickListener(this);
			// Passes true so the starting orientation is only highlighted, without posting a
			// message to the orientation handler.
			changeUiByScreenOrientation(mScreenOrientation, true);
			mQualitySeekBar.setOnSeekBarChangeListener(this);
			bulider.setView(view);
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.light_black_overlay));
			mDialog = bulider.create();
			mDialog.setCanceledOnTouchOutside(true);
			// Reports on every dismissal, whether through dismiss() or a touch outside, so the
			// caller gets the quality even when nothing changed.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Message msg = mVideoQualityHandler.obtainMessage();
					msg.what = mVideoQuality;
					msg.sendToTarget();
				}
			});
			Window window = mDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// Sets the dialog window's alpha to 0.85, so content behind the dialog shows through
			// faintly.
			lp.alpha = 0.85f;
			window.setAttributes(lp);
		}
		// Runs on every call, so a reopened dialog starts from the last stored quality.
		mQualitySeekBar.setProgress(mVideoQuality);
		setQualityValueText(mVideoQuality);
		mQualityCurrentValueTv.setText(mVideoQuality + "");
		mDialog.show();
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	/**
	 * Returns false before create() as well as after dismissal.
	 */
	public boolean isShowing(){
		return mDialog != null && mDialog.isShowing();
	}

	/**
	 * Keeps the seek bar at 1 or above: a progress of 0 is pushed back to 1, and the number and
	 * label show the adjusted value. Example: dragging to 0 displays 1 and the label for the 1–25
	 * band.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int mProgess = progress;
		if (progress < 1) {
			mProgess = 1;
		}
		mQualitySeekBar.setProgress(mProgess);
		mQualityCurrentValueTv.setText(mProgess + "");
		setQualityValueText(mProgess);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Stores the dragged value in mVideoQuality only when the finger lifts; it is not sent until
	 * the dialog is dismissed.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Only a changed value is written, and the lower bound of 1 from onProgressChanged is
		// applied again here.
		if (mQualitySeekBar.getProgress() != mVideoQuality) {
			mVideoQuality = mQualitySeekBar.getProgress();
			if (mVideoQuality < 1) {
				mVideoQuality = 1;
			}
		}
	}

	/**
	 * Maps each of the four row containers to its Orientation; clicks from any other view are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.video_screen_upright_rl) {
			changeUiByScreenOrientation(Orientation.UPRIGHT, false);
		} else if (v.getId() == R.id.video_screen_horizontal_rl) {
			changeUiByScreenOrientation(Orientation.HORIZONTAL, false);
		} else if (v.getId() == R.id.video_screen_vertical_rl) {
			changeUiByScreenOrientation(Orientation.VERTICAL, false);
		} else if (v.getId() == R.id.video_screen_180_rl) {
			changeUiByScreenOrientation(Orientation.TURN180, false);
		}
	}

	/**
	 * With isFirstIn true, the UPRIGHT, HORIZONTAL and VERTICAL cases only highlight the given
	 * item; otherwise, when it differs from mScreenOrientation, a case restores the old item,
	 * stores the new one, highlights it and posts it. A null orientation does nothing.
	 */
	private void changeUiByScreenOrientation(Orientation screenOrientation,
			boolean isFirstIn) {
		if (screenOrientation != null) {
			switch (screenOrientation) {
			case UPRIGHT:
				if (isFirstIn) {
					mOrientationUprightTv.setTextColor(Color
							.parseColor("#33A1C9"));
					mOrientationUprightImg
							.setImageResource(R.drawable.video_screen_upright_selected);
				} else {
					if (screenOrientation != mScreenOrientation) {
						recoverUiByPrevScreenOrientation(mScreenOrientation);
						mScreenOrientation = screenOrientation;
						mOrientationUprightTv.setTextColor(Color
								.parseColor("#33A1C9"));
						mOrientationUprightImg
								.setImageResource(R.drawable.video_screen_upright_selected);
						// what stays 0, so the receiver has to read the orientation from obj.
						Message msg = new Message();
						msg.obj = Orientation.UPRIGHT;
						mVideoOrientationHandler.sendMessage(msg);
					}
				}
				break;
			case HORIZONTAL:
				if (isFirstIn) {
					mOrientationHorizontalTv.setTextColor(Color
							.parseColor("#33A1C9"));
					mOrientationHorizontalImg
							.setImageResource(R.drawable.video_screen_horizontal_pressed);
				} else {
					if (screenOrientation != mScreenOrientation) {
						recoverUiByPrevScreenOrientation(mScreenOrientation);
						mScreenOrientation = screenOrientation;
						mOrientationHorizontalTv.setTextColor(Color
								.parseColor("#33A1C9"));
						mOrientationHorizontalImg
								.setImageResource(R.drawable.video_screen_horizontal_pressed);
						Message msg = new Message();
						msg.obj = Orientation.HORIZONTAL;
						mVideoOrientationHandler.sendMessage(msg);
					}
				}
				break;
			case VERTICAL:
				if (isFirstIn) {
					mOrientationVerticalTv.setTextColor(Color
							.parseColor("#33A1C9"));
					mOrientationVerticalImg
							.setImageResource(R.drawable.video_screen_vertical_pressed);
				} else {
					if (screenOrientation != mScreenOrientation) {
						recoverUiByPrevScreenOrientation(mScreenOrientation);
						mScreenOrientation = screenOrientation;
						mOrientationVerticalTv.setTextColor(Color
								.parseColor("#33A1C9"));
						mOrientationVerticalImg
								.setImageResource(R.drawable.video_screen_vertical_pressed);
						Message msg = new Message();
						msg.obj = Orientation.VERTICAL;
						mVideoOrientationHandler.sendMessage(msg);
					}
				}
				break;
			case TURN180:
				if (isFirstIn) {
					mOrientation180Tv.setTextColor(Color
							.parseColor("#33A1C9"));
					mOrientation180Img
							.setImageResource(R.drawable.video_screen_180_pressed);
				} 
				// For TURN180 this check runs whether or not isFirstIn is set; on the first call
				// from create() the argument equals mScreenOrientation, so nothing is sent then.
				if (screenOrientation != mScreenOrientation) {
						recoverUiByPrevScreenOrientation(mScreenOrientation);
						mScreenOrientation = screenOrientation;
						mOrientation180Tv.setTextColor(Color
								.parseColor("#33A1C9"));
						mOrientation180Img
								.setImageResource(R.drawable.video_screen_180_pressed);
						Message msg = new Message();
						msg.obj = Orientation.TURN180;
						Log.d("msgcode", "set code = " + msg.what);
						mVideoOrientationHandler.sendMessage(msg);
					}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Restores white text and the normal icon for the item that was selected, undoing the
	 * highlight set in changeUiByScreenOrientation; a null argument does nothing.
	 */
	private void recoverUiByPrevScreenOrientation(Orientation prevScreenOrientation) {
		if (prevScreenOrientation != null) {
			switch (prevScreenOrientation) {
			case UPRIGHT:
				mOrientationUprightTv.setTextColor(mContext.getResources()
						.getColor(android.R.color.white));
				mOrientationUprightImg
						.setImageResource(R.drawable.video_screen_upright_normal);
				break;
			case HORIZONTAL:
				mOrientationHorizontalTv.setTextColor(mContext.getResources()
						.getColor(android.R.color.white));
				mOrientationHorizontalImg
						.setImageResource(R.drawable.video_screen_horizontal_normal);
				break;
			case VERTICAL:
				mOrientationVerticalTv.setTextColor(mContext.getResources()
						.getColor(android.R.color.white));
				mOrientationVerticalImg
						.setImageResource(R.drawable.video_screen_vertical_normal);
				break;
			case TURN180:
				mOrientation180Tv.setTextColor(mContext.getResources()
						.getColor(android.R.color.white));
				mOrientation180Img
						.setImageResource(R.drawable.video_screen_180_normal);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Picks the label from four bands of 25: 1–25, 26–50, 51–75 and 76–100. Example: 60 falls in
	 * 51–75 and shows video_quality_hd. A value outside 1–100 leaves the previous label in place.
	 */
	private void setQualityValueText(int videoQuality) {
		if (videoQuality >= 1 && videoQuality <= 25) {
			mQualityValueTv.setText(mContext.getResources().getText(
					R.string.video_quality_smooth));// 流畅
		} else if (videoQuality >= 26 && videoQuality <= 50) {
			mQualityValueTv.setText(mContext.getResources().getText(
					R.string.video_quality_sd));// 标清
		} else if (videoQuality >= 51 && videoQuality <= 75) {
			mQualityValueTv.setText(mContext.getResources().getText(
					R.string.video_quality_hd));// 高清
		} else if (videoQuality >= 76 && videoQuality <= 100) {
			mQualityValueTv.setText(mContext.getResources().getText(
					R.string.video_quality_ultra_clear));// 超清
		}
	}

}
