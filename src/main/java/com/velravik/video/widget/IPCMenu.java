/*
 * A frame layout holding one inflated menu item that, once bound, lets the user drag a floating
 * selection view with a finger and drop it to put a device on a player screen slot. Down records
 * the start point and places the floating view, move shifts it by each finger delta, and up picks
 * a target slot. In four-screen mode the slot is the quadrant of the last move point, otherwise it
 * is the controller's selected slot. The four int coordinate fields carry drag state across
 * events, and bindData must run first or touches get default handling.
 */
package com.velravik.video.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velravik.common.utils.ToastUtil;
import com.velravik.ipc.player.VideoPlayerControlView;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.video.R;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.List;

public class IPCMenu extends FrameLayout{
	
	private LinearLayout mMenuItem;
	private View mSelectedView;
	private VideoPlayerControlView mPlayerController;
	private List<Device> mSourceList;
	private int[] mScreenPixels;
	
	/**
	 * Only stores the references; mScreenPixels is read with index 1 compared against x and index
	 * 0 against y.
	 */
	public void bindData(View selectView, VideoPlayerControlView control, List<Device> sourceList, int[] ScreenPixels){
		this.mSelectedView = selectView;
		this.mPlayerController = control;
		this.mSourceList = sourceList;
		this.mScreenPixels = ScreenPixels;
	}
	
	public IPCMenu(Context context) {
		super(context);
		init();
	}

	private void init() {
		mMenuItem = (LinearLayout)View.inflate(getContext(), R.layout.video_menu_item, null);
		addView(mMenuItem);
	}
	
	/**
	 * Raw screen coordinates of the previous and first point of the current drag; lastX and lastY
	 * both zero means no drag is in progress.
	 */
	int lastX, lastY;
	int startX, startY;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(mSelectedView == null){
			return super.onTouchEvent(event);
		}
		int pos = 0;
		// The tag must be an Integer index into the source list; with no tag the first device
		// (index 0) is used.
		if(getTag() != null){
			pos = (Integer) getTag();
		}
		ScreenBit screenBit;
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			initSelectedViewPosition(event);
			break;
		case MotionEvent.ACTION_MOVE:
			mSelectedView.setVisibility(View.VISIBLE);
			// A move with no preceding down still starts the drag here, because the reset state is
			// both coordinates zero.
			if(lastX == 0 && lastY ==0){
				initSelectedViewPosition(event);
			}
			// Example: previous raw x 300, now 320 gives dx 20, so the view is laid out 20 pixels
			// further right.
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			
			int left = mSelectedView.getLeft() + dx;
			int top = mSelectedView.getTop() + dy;
			int right = mSelectedView.getRight() + dx;
			int bottom = mSelectedView.getBottom() + dy;
			
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			mSelectedView.layout(left, top, right, bottom);
			break;
		case MotionEvent.ACTION_UP:
			
			int seleX = (int) (event.getRawX() - startX);
			@SuppressWarnings("unused")
			int selY = (int) (event.getRawY() - startY);
			
			// The quadrant uses lastX/lastY from the last move, not the up event; with
			// mScreenPixels {1080, 1920}, lastX 1500 and lastY 200 give SECOND.
			if(mPlayerController.getScreenType() == ScreenType.FOUR){
				if(lastX < mScreenPixels[1] / 2){//左
					if(lastY < mScreenPixels[0] / 2){//上
						screenBit = ScreenBit.FIRST;
					}else{
						screenBit = ScreenBit.THIRD;
					}
				}else{
					if(lastY < mScreenPixels[0] / 2){
						screenBit = ScreenBit.SECOND;
					}else{
						screenBit = ScreenBit.FOURTH;
					}
				}
				
			}else{
				screenBit = mPlayerController.getSelectedScreenBit();
			}
			
			
			// Only horizontal travel above 100 pixels counts as a drop; start x 400 and up x 480
			// give 80, so nothing changes.
			if(Math.abs(seleX) > 100){
				changeSource(screenBit, pos);
			}
			
			lastX = lastY = 0;
			startX = startY = 0;
			// Collapses the floating view to zero size so it disappears until the next drag lays
			// it out again.
			mSelectedView.layout(0, 0, 0, 0);
			break;
		}
		return true;
	}

	private void initSelectedViewPosition(MotionEvent event) {
		lastX = startX = (int) event.getRawX();
		lastY = startY = (int) event.getRawY();
		// Places the floating view 200 pixels left of and 120 pixels above the finger.
		mSelectedView.setX(event.getRawX() - 200);
		mSelectedView.setY(event.getRawY() - 120);
	}

	private void changeSource(ScreenBit screenBit, int pos) {
		Device device = mSourceList.get(pos);
		ScreenBit screen = mPlayerController.changeDeviceToScreenBit(device, screenBit, null);
		// A non-null slot returned by the controller leads to the toast instead of a silent
		// change.
		if(screen != null){
			ToastUtil.showToast(R.string.aleady_in_screen);
		}
	}
}
