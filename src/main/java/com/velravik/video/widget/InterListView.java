/*
 * A pull-to-refresh list that, when drag mode is on and data is bound, turns a touch gesture into
 * dragging a floating selection view and dropping it onto a player screen slot. One bindData
 * variant uses a plain controller and passes the selection view's id as the source. The other uses
 * a DVR/NVR controller and looks up a channel from a list by that id. On up the slot is a screen
 * quadrant in four-screen mode or the controller's selected slot, and IChangeSource.changeSource
 * is called when horizontal travel exceeds 100 pixels. Up and cancel both end the drag and clear
 * drag mode, so each new drag needs setDrag(true) again.
 */
package com.velravik.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velravik.ipc.player.VideoPlayerControlView;
import com.velravik.ipc.player.VideoPlayerDvrNvrControlView;
import com.velravik.ipc.player.constant.ScreenBit;
import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.video.device.engine.IChangeSource;

import java.util.List;

public class InterListView extends PullToRefreshListView {

	private VideoPlayerControlView mPlayerController;
	private VideoPlayerDvrNvrControlView mDVRPlayerController;
	
	private IChangeSource mContext;
	private List<Integer> mChannels;
	private View mSelectedView;
	private int[] mScreenPixels;
	
	/**
	 * Chooses which controller and which source value a drop uses; set by whichever bindData ran
	 * last.
	 */
	private boolean isDVR;
	/**
	 * Gate for drag handling; endDrag clears it after every finished or cancelled gesture.
	 */
	private boolean isDrag;

	public void setDrag(boolean isDrag) {
		this.isDrag = isDrag;
	}

	/**
	 * Plain binding; it does not reset mChannels or mDVRPlayerController from an earlier DVR
	 * binding.
	 */
	public void bindData(IChangeSource context, View selectedView, 
			VideoPlayerControlView playerController, int[] screenPixels){
		this.mContext = context;
		this.mSelectedView = selectedView;
		this.mPlayerController = playerController;
		this.mScreenPixels = screenPixels;
		this.isDVR = false;
	}
	
	/**
	 * DVR binding; on drop, the selection view's id is used as an index into channels.
	 */
	public void bindData(IChangeSource context, List<Integer> channels, View selectedView, 
			VideoPlayerDvrNvrControlView playerController, int[] screenPixels){
		this.mContext = context;
		this.mChannels = channels;
		this.mSelectedView = selectedView;
		this.mDVRPlayerController = playerController;
		this.mScreenPixels = screenPixels;
		this.isDVR = true;
	}
	
	public InterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InterListView(Context context) {
		super(context);
	}

	int lastX, lastY;
	int startX, startY;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int pos = 0;
		if(mSelectedView != null){
			pos = mSelectedView.getId();
		}
		
		// Unless a controller, a selection view and the drag flag are all present, the event goes
		// to normal list scrolling.
		if((mDVRPlayerController == null && mPlayerController == null) || mSelectedView == null || !isDrag){
			return super.onTouchEvent(event);
		}
		
		ScreenBit screenBit = null;
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			initSelectionView(event);
			break;
		case MotionEvent.ACTION_MOVE:
				// initSelectionView acts only while lastX and lastY are both zero, so after the
				// first move this just shifts the view by the delta.
				initSelectionView(event);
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
			
			if(isDVR){
				if(mDVRPlayerController.getScreenType() == ScreenType.FOUR){
					// Example: mScreenPixels {1080, 1920} and last point (500, 700) lie left of
					// 960 and below 540, giving THIRD.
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
					screenBit = mDVRPlayerController.getSelectedScreenBit();
				}
				
				// Travel must exceed 100 pixels horizontally; vertical travel is not checked.
				if(Math.abs(seleX) > 100){
					// DVR path passes the channel stored at index pos, while the plain path below
					// passes pos itself.
					mContext.changeSource(screenBit, mChannels.get(pos));
				}
			}else{
				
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
				
				if(Math.abs(seleX) > 100){
					mContext.changeSource(screenBit, pos);
				}
			}
			
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel ends the drag without changing any source.
			endDrag();
			break;
		}
		return true;
	}

	/**
	 * Zeroing the coordinates makes the next gesture re-anchor the view; it is then collapsed,
	 * hidden and drag mode is turned off.
	 */
	private void endDrag() {
		lastX = lastY = 0;
		startX = startY = 0;
		mSelectedView.layout(0, 0, 0, 0);
		mSelectedView.setVisibility(View.GONE);
		setDrag(false);
	}

	private void initSelectionView(MotionEvent event) {
		if(lastX == 0 && lastY == 0){
			mSelectedView.setVisibility(View.VISIBLE);
			lastX = startX = (int) event.getRawX();
			lastY = startY = (int) event.getRawY();
			int width = mSelectedView.getWidth();
			int height = mSelectedView.getHeight();
			// Centres the view on the finger: width 200 at raw x 500 gives x 400; before the view
			// is measured its size is 0 and its corner sits at the finger.
			mSelectedView.setX(event.getRawX() - width / 2);
			mSelectedView.setY(event.getRawY() - height / 2);
		}
	}
}
