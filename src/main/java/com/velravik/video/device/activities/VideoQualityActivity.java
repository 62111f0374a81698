/*
 * Shows a screen where the user picks a video quality on a slider and one of four screen
 * orientations, and sends each choice out as an OrientationControl event on the default EventBus.
 * onCreate reads the starting quality and orientation from the launching Intent into fields, then
 * binds the views and paints that initial state. Releasing the slider posts the current
 * orientation with the settled quality. Tapping a different orientation row swaps the highlight
 * and posts the new orientation with the current quality. The two fields mVideoQuality and
 * mScreenOrientation are the state that both kinds of event read.
 */
package com.velravik.video.device.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velravik.video.R;
import com.velravik.video.device.entities.OrientationControl;
import com.velravik.video.sdk.device.constant.Orientation;

import de.greenrobot.event.EventBus;

public class VideoQualityActivity extends Activity implements SeekBar.OnSeekBarChangeListener,View.OnClickListener{

	private SeekBar mQualitySeekBar;
	private TextView mQualityTv,mVideoQuality0;
	private TextView mQualityValueTv,mQualityCurrentValueTv;
	private TextView mOrientationUprightTv,mOrientationHorizontalTv,mOrientationVerticalTv,mOrientation180Tv;
	private ImageView mOrientationUprightImg,mOrientationHorizontalImg,mOrientationVerticalImg,mOrientation180Img;
	private RelativeLayout mOrientationUprightRl,mOrientationHorizontalRl,mOrientationVerticalRl,mOrientation180Rl;
	/**
	 * Last settled quality; the slider handlers keep it at 1 or more, and it is sent with every
	 * orientation change.
	 */
	private int mVideoQuality;
	/**
	 * Orientation whose row is currently highlighted; changeUiByScreenOrientation compares against
	 * it to skip repeated taps.
	 */
	private Orientation mScreenOrientation = Orientation.UPRIGHT;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_video_quality);
		// Must run before initViews, which reads mVideoQuality and mScreenOrientation to set up
		// the slider and the highlighted row.
		resumeData();
		initViews();
	}
	/**
	 * Closes the screen; the View argument is not used.
	 */
	public void dismiss(View v){
		this.finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void resumeData(){
		// Falls back to 60 when the Intent has no quality extra, which setQualityValueText maps to
		// the 51 to 75 band.
		mVideoQuality = getIntent().getIntExtra("videoQuality", 60);
		// With no extra this is 0, the platform's landscape constant, so the screen is then locked
		// to landscape by the call below.
		int SCREEN_ORIENTATION = getIntent().getIntExtra("SCREEN_ORIENTATION", 0);
		mScreenOrientation = (Orientation) getIntent().getSerializableExtra("currentScreenOrientation");
		if(mScreenOrientation == null){
			mScreenOrientation = Orientation.UPRIGHT;
		}
		this.setRequestedOrientation(SCREEN_ORIENTATION);
	}
	/**
	 * Shows or hides all five quality widgets together; only valid after initViews has assigned
	 * them, otherwise the fields are null.
	 */
	public void setQualityVisibility(int visibility){
		mQualitySeekBar.setVisibility(visibility);
		mQualityTv.setVisibility(visibility);
		mQualityValueTv.setVisibility(visibility);
		mQualityCurrentValueTv.setVisibility(visibility);
		mVideoQuality0.setVisibility(visibility);
	}
	public void initViews(){
		mQualitySeekBar = (SeekBar) findViewById(R.id.video_quality_seekbar);
		mQualityTv = (TextView) findViewById(R.id.video_quality_text);
		mVideoQuality0 = (TextView) findViewById(R.id.video_quality_0);
		mQualityValueTv = (TextView) findViewById(R.id.video_quality_value_tv);
		mQualityCurrentValueTv = (TextView) findViewById(R.id.video_quality_current);
		
		mOrientationUprightTv = (TextView) findViewById(R.id.video_screen_upright_tv);
		mOrientationHorizontalTv = (TextView) findViewById(R.id.video_screen_horizontal_tv);
		mOrientationVerticalTv = (TextView) findViewById(R.id.video_screen_vertical_tv);
		mOrientation180Tv = (TextView) findViewById(R.id.video_screen_180_tv);
		
		mOrientationUprightImg = (ImageView) findViewById(R.id.video_screen_upright_img);
		mOrientationHorizontalImg = (ImageView) findViewById(R.id.video_screen_horizontal_img);
		mOrientationVerticalImg = (ImageView) findViewById(R.id.video_screen_vertical_img);
		mOrientation180Img = (ImageView) findViewById(R.id.video_screen_180_img);
		
		mOrientationUprightRl = (RelativeLayout) findViewById(R.id.video_screen_upright_rl);
		mOrientationHorizontalRl = (RelativeLayout) findViewById(R.id.video_screen_horizontal_rl);
		mOrientationVerticalRl = (RelativeLayout) findViewById(R.id.video_screen_vertical_rl);
		mOrientation180Rl = (RelativeLayout) findViewById(R.id.video_screen_180_rl);
		
		mOrientationUprightRl.setOnClickListener(this);
		mOrientationHorizontalRl.setOnClickListener(this);
		mOrientationVerticalRl.setOnClickListener(this);
		mOrientation180Rl.setOnClickListener(this);
		
		// isFirstIn true only paints the starting row as selected, without posting an event, since
		// nothing has changed yet.
		changeUiByScreenOrientation(mScreenOrientation,true);
		
		// The listener is attached before setProgress so the initial value goes through the same
		// clamping path when it differs from the bar's current progress.
		mQualitySeekBar.setOnSeekBarChangeListener(this);
		
		mQualitySeekBar.setProgress(mVideoQuality);
		// Labels are also set directly because onProgressChanged only fires when setProgress
		// actually changes the value.
		setQualityValueText(mVideoQuality);
		mQualityCurrentValueTv.setText(mVideoQuality+"");
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Keeps the slider from resting at 0, so the lowest selectable quality is 1 and the smooth
		// band always has a label.
		if(progress<1) progress = 1;
		mQualitySeekBar.setProgress(progress);
		mQualityCurrentValueTv.setText(progress+"");
		setQualityValueText(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Copies the bar's value into the field only when it moved; the event below is posted on
		// every release either way.
		if(mQualitySeekBar.getProgress() != mVideoQuality){
			mVideoQuality = (mQualitySeekBar.getProgress());
			if(mVideoQuality<1) mVideoQuality = 1;
			
		}
		// Fires once per finished drag rather than on each progress step, carrying the current
		// highlighted orientation.
		EventBus.getDefault().post(new OrientationControl(mScreenOrientation, mVideoQuality));
		
	}
	@Override
	public void onClick(View v) {
		// Each of the four row ids maps to one orientation; clicks on other views fall through and
		// change nothing.
		if(v.getId() == R.id.video_screen_upright_rl){
			changeUiByScreenOrientation(Orientation.UPRIGHT,false);
		}else if(v.getId() == R.id.video_screen_horizontal_rl){
			changeUiByScreenOrientation(Orientation.HORIZONTAL,false);
		}else if(v.getId() == R.id.video_screen_vertical_rl){
			changeUiByScreenOrientation(Orientation.VERTICAL,false);
		}else if(v.getId() == R.id.video_screen_180_rl){
			changeUiByScreenOrientation(Orientation.TURN180,false);
		}
		
	}

	/**
	 * When not first entry and the orientation differs, the old row is restored first, because
	 * recoverUiByPrevScreenOrientation reads mScreenOrientation before it is overwritten; the new
	 * row is then highlighted and an event is posted. Tapping the row already selected does
	 * nothing.
	 */
	private void changeUiByScreenOrientation(Orientation screenOrientation,boolean isFirstIn){
		if(screenOrientation != null){
			switch (screenOrientation) {

			case UPRIGHT:
				if(isFirstIn){
					mOrientationUprightTv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientationUprightImg.setImageResource(R.drawable.video_screen_upright_selected);
					break;
				}
				if(screenOrientation != mScreenOrientation){
					recoverUiByPrevScreenOrientation(mScreenOrientation);
					mScreenOrientation = screenOrientation;
					mOrientationUprightTv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientationUprightImg.setImageResource(R.drawable.video_screen_upright_selected);
					EventBus.getDefault().post(new OrientationControl(Orientation.UPRIGHT, mVideoQuality));
				}
				break;
			case HORIZONTAL:
				if(isFirstIn){
					mOrientationHorizontalTv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientationHorizontalImg.setImageResource(R.drawable.video_screen_horizontal_pressed);
					break;
				}
				if(screenOrientation != mScreenOrientation){
					recoverUiByPrevScreenOrientation(mScreenOrientation);
					mScreenOrientation = screenOrientation;
					mOrientationHorizontalTv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientationHorizontalImg.setImageResource(R.drawable.video_screen_horizontal_pressed);
					EventBus.getDefault().post(new OrientationControl(Orientation.HORIZONTAL, mVideoQuality));
				}
				break;
			case VERTICAL:
				if(isFirstIn){
					mOrientationVerticalTv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientationVerticalImg.setImageResource(R.drawable.video_screen_vertical_pressed);
					break;
				}
				if(screenOrientation != mScreenOrientation){
					recoverUiByPrevScreenOrientation(mScreenOrientation);
					mScreenOrientation = screenOrientation;
					mOrientationVerticalTv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientationVerticalImg.setImageResource(R.drawable.video_screen_vertical_pressed);
					EventBus.getDefault().post(new OrientationControl(Orientation.VERTICAL, mVideoQuality));
				}
				break;
			case TURN180:
				if(isFirstIn){
					mOrientation180Tv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientation180Img.setImageResource(R.drawable.video_screen_180_pressed);
				}
				if(screenOrientation != mScreenOrientation){
					recoverUiByPrevScreenOrientation(mScreenOrientation);
					mScreenOrientation = screenOrientation;
					mOrientation180Tv.setTextColor(Color.parseColor("#33A1C9"));
					mOrientation180Img.setImageResource(R.drawable.video_screen_180_pressed);
					EventBus.getDefault().post(new OrientationControl(Orientation.TURN180, mVideoQuality));
				}
				break;
			}
		}
	}
	/**
	 * Returns one row to its unselected look, white text and the normal drawable, so at most one
	 * row appears selected after a change.
	 */
	private void recoverUiByPrevScreenOrientation(Orientation prevScreenOrientation){
		if(prevScreenOrientation != null){
			switch (prevScreenOrientation) {
			case UPRIGHT:
				mOrientationUprightTv.setTextColor(mContext.getResources().getColor(android.R.color.white));
				mOrientationUprightImg.setImageResource(R.drawable.video_screen_upright_normal);
				break;
			case HORIZONTAL:
				mOrientationHorizontalTv.setTextColor(mContext.getResources().getColor(android.R.color.white));
				mOrientationHorizontalImg.setImageResource(R.drawable.video_screen_horizontal_normal);
				break;
			case VERTICAL:
				mOrientationVerticalTv.setTextColor(mContext.getResources().getColor(android.R.color.white));
				mOrientationVerticalImg.setImageResource(R.drawable.video_screen_vertical_normal);
				break;
			case TURN180:
				mOrientation180Tv.setTextColor(mContext.getResources().getColor(android.R.color.white));
				mOrientation180Img.setImageResource(R.drawable.video_screen_180_normal);
				break;
			}
		}
	}
	
	/**
	 * Maps the quality to one of four label bands of 25; for example 60 falls in 51 to 75 and
	 * shows the hd string. Values outside 1 to 100 leave the previous label in place.
	 */
	private void setQualityValueText(int videoQuality){
		if(videoQuality>=1 && videoQuality <= 25){
			mQualityValueTv.setText(mContext.getResources().getText(R.string.video_quality_smooth));
		}else if(videoQuality>=26 && videoQuality<=50){
			mQualityValueTv.setText(mContext.getResources().getText(R.string.video_quality_sd));
		}else if(videoQuality>=51 && videoQuality<=75){
			mQualityValueTv.setText(mContext.getResources().getText(R.string.video_quality_hd));
		}else if(videoQuality>=76 && videoQuality<=100){
			mQualityValueTv.setText(mContext.getResources().getText(R.string.video_quality_ultra_clear));
		}
	}
	
}
