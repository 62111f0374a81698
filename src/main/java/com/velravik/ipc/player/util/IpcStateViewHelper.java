/*
 * Drives the state overlay drawn over one video tile. The constructor finds the overlay's child
 * views under the given parent, gives the error button and the start/stop icon one shared click
 * listener, and hooks the loading view's callbacks. Each show method sets which of the status
 * text, loading view, error button, start/stop icon, message text and cover image are visible for
 * one device or playback state, and many also reset or retarget the loading view's volume. Volume
 * changes are echoed into the status text as a percentage, and goneVedioStateView arms a flag so
 * that the next animation end hides the whole overlay. The alias label and the zoom label are
 * handled by separate methods.
 */
package com.velravik.ipc.player.util;

import android.animation.Animator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.ipc.player.constant.ZoomState;
import com.velravik.ipc.player.view.LoadingView;
import com.velravik.video.player.R;

import java.text.DecimalFormat;

/**
 * 设备状态View
 */
public class IpcStateViewHelper {
	
	private TextView vedioDeviceAlaisTv;
    private View vedioStateView;
    private TextView vedioStateTv;
	private View vedioStateErrorBtn;
    private LoadingView vedioStateLoadingView;
    private ImageView vedioStateOnOffIv;
    private TextView vedioOnOffLineEmpttTv;
    private TextView vedioZoomStateTv;
    private ImageView videoCoverIv;
	
	/**
	 * Set only by goneVedioStateView. While it is true, the next onAnimationEnd from the loading
	 * view hides the overlay, zeroes the volume and clears the flag. Animation ends that come
	 * after any other call leave the overlay shown.
	 */
	private boolean listenerAnimatorEnd = false;
	
	/**
	 * Each lookup is cast and used without a null check, so parentRl must contain every one of
	 * these ids. A missing error button, icon or loading view fails in this constructor; a missing
	 * other view fails later in the show methods.
	 */
	public IpcStateViewHelper(ViewGroup parentRl,View.OnClickListener listener){
		 vedioDeviceAlaisTv = (TextView) parentRl.findViewById(R.id.velravik_video_play_video_device_alias_tv);
		 vedioStateView = parentRl.findViewById(R.id.velravik_video_play_vedio_state_ll);
         vedioStateTv = (TextView) parentRl.findViewById(R.id.velravik_video_play_vedio_state_tv);
		 vedioStateErrorBtn = parentRl.findViewById(R.id.velravik_video_play_vedio_state_iv);
         vedioStateLoadingView = (LoadingView) parentRl.findViewById(R.id.velravik_video_play_vedio_state_loading);
         vedioStateOnOffIv = (ImageView) parentRl.findViewById(R.id.velravik_video_play_vedio_start_stop_iv);
         vedioOnOffLineEmpttTv = (TextView) parentRl.findViewById(R.id.velravik_video_play_vedio_on_off_other_tv);
         vedioZoomStateTv = (TextView) parentRl.findViewById(R.id.velravik_video_play_video_zoom_scale_tv);
         videoCoverIv = (ImageView) parentRl.findViewById(R.id.loading_conver_iv);
		
		 // Both controls share one listener, so the caller can only tell them apart by the clicked
		 // view's id.
		 vedioStateErrorBtn.setOnClickListener(listener);
         vedioStateOnOffIv.setOnClickListener(listener);
		
         vedioStateLoadingView.setAnimatorListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// When the flag is false, the end of an animation, such as the progress started by
				// showConn_Pre_stateView, keeps the overlay visible.
				if (listenerAnimatorEnd) {
					vedioStateView.setVisibility(View.GONE);
					vedioStateLoadingView.setCurrenVolume(0);
					listenerAnimatorEnd = false;
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		
		 vedioStateLoadingView.setLoadingViewListener(new LoadingView.LoadingViewListener() {
			
			@Override
			public void onVolumeChange(int volume) {
				// A volume of 0 is never written. The text set by a state method, such as "0%" or
				// a failure message, therefore stays until a nonzero value arrives. A volume of 37
				// is shown as "37%".
				if (volume != 0) {
					vedioStateTv.setText(volume + "%");
				}
			}
		});
	}
	
	/**设备名称*/
	public void showDevice_alias_textView(String alias, boolean isPlaying){
		vedioDeviceAlaisTv.setText(alias);
		// White for a playing device and grey otherwise. The failure, stopping and timeout states
		// also force the grey without changing the alias text.
		vedioDeviceAlaisTv.setTextColor(isPlaying ? Color.parseColor("#ffffff") : Color.parseColor("#aaaaaa"));
	}

	public void setCoverPhoto(String coverPhotoPath){
		if(!TextUtils.isEmpty(coverPhotoPath)){
			Glide.with(videoCoverIv.getContext())
					.load("file://"+coverPhotoPath)
					.error(R.drawable.default_video)
					.placeholder(R.drawable.default_video)
					.crossFade(200)
					.into(videoCoverIv);
		}
	}
	/* 加载每个设备各个状态*/
	public void showDevice_empty_stateView(){
		// Only the message text stays visible inside the overlay, showing the empty-device string.
		// The cover is hidden as well, while the offline state keeps it.
		vedioStateView.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setVisibility(View.GONE);
		vedioStateErrorBtn.setVisibility(View.GONE);
		vedioStateTv.setVisibility(View.GONE);
		vedioStateOnOffIv.setVisibility(View.GONE);
		vedioOnOffLineEmpttTv.setVisibility(View.VISIBLE);
		vedioOnOffLineEmpttTv.setText(R.string.velravik_video_play_device_empty);
		videoCoverIv.setVisibility(View.GONE);
		vedioStateLoadingView.setCurrenVolume(0);
	}
	
	public void showDevice_offline_stateView(){
		vedioStateView.setVisibility(View.VISIBLE);
		vedioStateErrorBtn.setVisibility(View.GONE);
		vedioStateTv.setVisibility(View.GONE);
		vedioStateOnOffIv.setVisibility(View.GONE);
		vedioOnOffLineEmpttTv.setVisibility(View.VISIBLE);
		vedioOnOffLineEmpttTv.setText(R.string.velravik_video_play_device_offline);
		videoCoverIv.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setVisibility(View.GONE);
		vedioStateLoadingView.setCurrenVolume(0);
	}
	
	/**
	 * Starts progress from a clean 0. The volume is reset and "0%" is set before the loading view
	 * is shown and aimed at 50 with 5000 as the second argument. This phase covers the lower half,
	 * and showVedio_Ing_stateView later carries it from 50 to 95.
	 */
	public void showConn_Pre_stateView(){
		vedioStateView.setVisibility(View.VISIBLE);
		vedioStateErrorBtn.setVisibility(View.GONE);
		vedioStateTv.setVisibility(View.VISIBLE);
		vedioStateOnOffIv.setVisibility(View.GONE);
		vedioOnOffLineEmpttTv.setVisibility(View.GONE);
		videoCoverIv.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setCurrenVolume(0);
		vedioStateTv.setText("0%");
		vedioStateLoadingView.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setTargetVolume(50, 5000);
	}
	
	/**
	 * Changes visibility only. The loading view keeps its current volume and target, so progress
	 * begun by showConn_Pre_stateView carries on.
	 */
	public void showConn_Ing_stateView(){
		vedioStateView.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setVisibility(View.VISIBLE);
		vedioStateErrorBtn.setVisibility(View.GONE);
		vedioStateTv.setVisibility(View.VISIBLE);
		vedioStateOnOffIv.setVisibility(View.GONE);
		vedioOnOffLineEmpttTv.setVisibility(View.GONE);
		videoCoverIv.setVisibility(View.VISIBLE);
	}
	
	public void showConn_Success_stateView(){
		vedioStateView.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setVisibility(View.VISIBLE);
		vedioStateErrorBtn.setVisibility(View.GONE);
		vedioStateTv.setVisibility(View.VISIBLE);
		vedioStateOnOffIv.setVisibility(View.GONE);
		vedioOnOffLineEmpttTv.setVisibility(View.GONE);
		videoCoverIv.setVisibility(View.VISIBLE);
		// Uses the same target of 50 as the pre-connect phase, but passes 500 instead of 5000 as
		// the second argument.
		vedioStateLoadingView.setTargetVolume(50, 500);
	}
	
	
	/**
	 * Hides the loading view and zeroes its volume, so a later showConn_Pre_stateView starts again
	 * from 0. The visible error button reports clicks to the constructor's listener.
	 */
	public void showConn_Fail_stateView(){
		vedioStateView.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setVisibility(View.GONE);
		vedioStateErrorBtn.setVisibility(View.VISIBLE);
		vedioStateTv.setVisibility(View.VISIBLE);
		vedioStateOnOffIv.setVisibility(View.GONE);
		vedioOnOffLineEmpttTv.setVisibility(View.GONE);
		vedioDeviceAlaisTv.setTextColor(Color.parseColor("#aaaaaa"));
		vedioStateTv.setText(R.string.velravik_video_play_connect_device_fail);
		videoCoverIv.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setCurrenVolume(0);
	}
	
	/**
	 * Sets the same views, grey alias colour, failure string and volume as
	 * showConn_Fail_stateView.
	 */
	public void showConn_Error_stateView(){
		vedioStateView.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setVisibility(View.GONE);
		vedioStateErrorBtn.setVisibility(View.VISIBLE);
		vedioStateTv.setVisibility(View.VISIBLE);
		vedioStateOnOffIv.setVisibility(View.GONE);
		vedioOnOffLineEmpttTv.setVisibility(View.GONE);
		vedioDeviceAlaisTv.setTextColor(Color.parseColor("#aaaaaa"));
		vedioStateTv.setText(R.string.velravik_video_play_connect_device_fail);
		videoCoverIv.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setCurrenVolume(0);
	}
	
	public void showVedio_Ing_stateView(){
		vedioStateView.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setVisibility(View.VISIBLE);
		vedioStateErrorBtn.setVisibility(View.GONE);
		vedioStateTv.setVisibility(View.VISIBLE);
		vedioStateOnOffIv.setVisibility(View.GONE);
		vedioOnOffLineEmpttTv.setVisibility(View.GONE);
		videoCoverIv.setVisibility(View.VISIBLE);
		// Progress jumps to 50, the connect phase's target, and is aimed at 95 rather than 100.
		// The last step to 100 comes from goneVedioStateView.
		vedioStateLoadingView.setCurrenVolume(50);
		vedioStateLoadingView.setTargetVolume(95, 5000);
	}
	
	/**
	 * Changes visibility only and keeps the volume and target from showVedio_Ing_stateView.
	 * Removing the overlay is left to goneVedioStateView.
	 */
	public void showVedio_Success_stateView(){
		vedioStateView.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setVisibility(View.VISIBLE);
		vedioStateErrorBtn.setVisibility(View.GONE);
		vedioStateTv.setVisibility(View.VISIBLE);
		vedioStateOnOffIv.setVisibility(View.GONE);
		vedioOnOffLineEmpttTv.setVisibility(View.GONE);
		videoCoverIv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Unlike the failure states, the cover is hidden and no error button is shown. The closing
	 * message replaces any percentage in the status text.
	 */
	public void showVedio_Stopping_stateView(){
		vedioStateView.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setVisibility(View.GONE);
		vedioStateErrorBtn.setVisibility(View.GONE);
		vedioStateTv.setVisibility(View.VISIBLE);
		vedioStateOnOffIv.setVisibility(View.GONE);
		vedioOnOffLineEmpttTv.setVisibility(View.GONE);
		vedioDeviceAlaisTv.setTextColor(Color.parseColor("#aaaaaa"));
		vedioStateTv.setText(R.string.velravik_video_play_closing_device_video);
		videoCoverIv.setVisibility(View.GONE);
		vedioStateLoadingView.setCurrenVolume(0);
	}
	
	
	public void showVedio_Fail_stateView(){
		vedioStateView.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setVisibility(View.GONE);
		vedioStateErrorBtn.setVisibility(View.VISIBLE);
		vedioStateTv.setVisibility(View.VISIBLE);
		vedioStateOnOffIv.setVisibility(View.GONE);
		vedioOnOffLineEmpttTv.setVisibility(View.GONE);
		vedioDeviceAlaisTv.setTextColor(Color.parseColor("#aaaaaa"));
		vedioStateTv.setText(R.string.velravik_video_play_open_device_video_fail);
		videoCoverIv.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setCurrenVolume(0);
	}
	
	/**
	 * Every other part of the overlay, including the cover, is hidden, so the icon is the only
	 * control left.
	 */
	public void showStart_Video_IconView(){//暂停状态
		vedioStateView.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setVisibility(View.GONE);
		vedioStateErrorBtn.setVisibility(View.GONE);
		vedioStateTv.setVisibility(View.GONE);
		vedioStateTv.setVisibility(View.GONE);
		vedioStateOnOffIv.setVisibility(View.VISIBLE);
		vedioOnOffLineEmpttTv.setVisibility(View.GONE);
		// The icon is shown with the play drawable in the paused state.
		vedioStateOnOffIv.setImageResource(R.drawable.velravik_video_play_ic_play);
		videoCoverIv.setVisibility(View.GONE);
	}
	
	/**
	 * Same layout as showStart_Video_IconView but with the stop drawable. The icon differs only by
	 * its image, and the listener receives the same view in both states.
	 */
	public void showStop_Video_IconView(){//播放状态
		vedioStateView.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setVisibility(View.GONE);
		vedioStateErrorBtn.setVisibility(View.GONE);
		vedioStateTv.setVisibility(View.GONE);
		vedioStateTv.setVisibility(View.GONE);
		vedioStateOnOffIv.setVisibility(View.VISIBLE);
		vedioStateOnOffIv.setImageResource(R.drawable.velravik_video_play_ic_stop);
		vedioOnOffLineEmpttTv.setVisibility(View.GONE);
		videoCoverIv.setVisibility(View.GONE);
	}
	
	/**
	 * Does not hide the overlay directly. It aims the loading view at 100, with 50 as the second
	 * argument, and arms listenerAnimatorEnd. The overlay then disappears in onAnimationEnd, which
	 * also resets the volume to 0.
	 */
	public void goneVedioStateView(){//隐藏加载状态
		if (vedioStateLoadingView.getCurrentVolume() < 80) {
			vedioStateLoadingView.setTargetVolume(100, 50);
		}else{
			vedioStateLoadingView.setTargetVolume(100, 50);
		}
		videoCoverIv.setVisibility(View.GONE);
		listenerAnimatorEnd = true;
	}
	
	/**
	 * Unlike the other failure states, the loading view's volume is not reset here.
	 */
	public void showVideo_Timeout_stateView(){//显示视频超时状态
		vedioStateView.setVisibility(View.VISIBLE);
		vedioStateLoadingView.setVisibility(View.GONE);
		vedioStateErrorBtn.setVisibility(View.VISIBLE);
		vedioStateTv.setVisibility(View.VISIBLE);
		vedioStateOnOffIv.setVisibility(View.GONE);
		vedioOnOffLineEmpttTv.setVisibility(View.GONE);
		vedioDeviceAlaisTv.setTextColor(Color.parseColor("#aaaaaa"));
		vedioStateTv.setText(R.string.velravik_video_play_time_out);
		videoCoverIv.setVisibility(View.VISIBLE);
	}
	
	/**显示设备别名*/
	public void showDevcie_alias_View(ScreenType screenType){
		// Only ScreenType.FOUR shows the alias. Any other value, including null, makes the alias
		// INVISIBLE, so it keeps its layout space.
		vedioDeviceAlaisTv.setVisibility(ScreenType.FOUR.equals(screenType)?View.VISIBLE:View.INVISIBLE);
	}
	
	/**显示视频缩放效果*/
	public void showVideo_Zoom_View(ZoomState zoomState, float scale, int marginTop, float MAX_ZOOM){
		// NONE hides and clears the label and ZOOM shows it. Any other state, or null, changes
		// nothing.
		if(ZoomState.NONE.equals(zoomState)){
			vedioZoomStateTv.setVisibility(View.GONE);
			vedioZoomStateTv.setText("");
			return;
		}
		if(ZoomState.ZOOM.equals(zoomState)){
			vedioZoomStateTv.setVisibility(View.VISIBLE);
			// Compares floats exactly, so only a scale equal to MAX_ZOOM shows "MAX". A scale of
			// 3.9999 would instead be formatted as 4.0 followed by the suffix string.
			if(scale == MAX_ZOOM){
				vedioZoomStateTv.setText("MAX");
			}else{
				// The pattern keeps one decimal and at least one integer digit. Under the default
				// half-even rounding, 1.25 becomes 1.2 and 2 becomes 2.0, and the resource string
				// is appended directly after.
				DecimalFormat fnum  = new DecimalFormat("##0.0");  
				String scaleText = fnum.format(scale);
				String text = scaleText+vedioDeviceAlaisTv.getContext().getResources().getString(R.string.velravik_video_play_bei);
				vedioZoomStateTv.setText(text);
			}
		    // The label must sit in a RelativeLayout or this cast throws. The margin is written
		    // into the label's existing params object and applies when the label is next laid out.
		    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vedioZoomStateTv.getLayoutParams();
			params.topMargin = marginTop;
		}
	}
	
	/**隐藏视频缩放效果*/
	public void showVideo_Zoom_View_Gone(){
		// Has the same effect as the NONE branch of showVideo_Zoom_View.
		vedioZoomStateTv.setVisibility(View.GONE);
		vedioZoomStateTv.setText("");
	}
}
