/*
 * Splits this view's area into a grid described by an int[][] of channel numbers and shows one
 * ChannelRegionView for each distinct channel, with cells of the same channel merged into one
 * rectangle. setLayoutFrame must come first: it counts the channels and creates the child views.
 * Each onMeasure then recomputes the rectangles from the real size and attaches them to the views
 * as tags, which onLayout reads. In MULTI mode every view sits at its rectangle; in ONE mode the
 * selected screen fills the whole area. Selection, screen-switch and retry events from the
 * children come back here and are passed on to the outer listeners.
 */
package com.velravik.ipc.player.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velravik.ipc.player.constant.ScreenType;
import com.velravik.ipc.player.listener.OnDNScreenSelectedListener;
import com.velravik.video.sdk.platform.constant.OnlineType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the selection and retry-click listener for its own child views, so their events pass
 * through here before reaching the outer listeners.
 */
public class AnomalyScreenLayout extends ViewGroup implements View.OnClickListener, OnDNScreenSelectedListener {
	private final String TAG = "AnomalyScreenLayout";
	/**block的宽和高**/
	protected int  mBlockWidth;
	protected int  mBlockHeigh;
	
	private int layoutWidth;
	private int layoutheigh;
	/**显示的frame的数据**/
	protected int[][] mChannelArr ;
	private OnClickListener mOnRetryClickListener;
	/**默认显示第一个选中**/
	protected int mSelectedScreenNo=1;
	protected boolean isSupportSwitchScreen;
	protected ScreenType  mScreenType  = ScreenType.MULTI;
	
	protected List<ChannelRegionView> mChannelRegionViews = new ArrayList<ChannelRegionView>();
	protected List<ChannelRect> mChannelRectList;
	/**监听屏幕选择**/
	private OnDNScreenSelectedListener mScreenSelectedListener;
	protected  Context ct;

	public AnomalyScreenLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ct = context;
		mChannelRectList = new ArrayList<AnomalyScreenLayout.ChannelRect>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		layoutWidth  = MeasureSpec.getSize(widthMeasureSpec);
		layoutheigh = MeasureSpec.getSize(heightMeasureSpec);
		Log.i(TAG, "onMeasure width = " + layoutWidth + "; heigh = " + layoutheigh);
		Log.i(TAG, "onMeasure arr:" + mChannelArr);
		// Without a non-empty first row, the divisions below would have no column count.
		if(mChannelArr == null || mChannelArr.length == 0 || mChannelArr[0] == null || mChannelArr[0].length == 0)
			return;
		Log.i(TAG, "onMeasure arr1:" + mChannelArr.length);
		
		/**计算每个block的宽和高**/
		mBlockWidth = layoutWidth/mChannelArr[0].length;
		mBlockHeigh = layoutheigh/mChannelArr.length;
		
		/**计算各个channel所处block的位置**/
		calChannelRegion(mChannelArr,mBlockWidth,mBlockHeigh);
		
		/**将有关channelRegion的参数设置到对应的View上*/
		bindRegion2View();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.i(TAG, "onLayout , mChannelRegionViews.size :" + mChannelRegionViews.size() );
		for(int i = 0 ; i< mChannelRegionViews.size() ;i++){
			ChannelRegionView view = mChannelRegionViews.get(i);
			// In ONE mode, unselected views are collapsed to zero size; any other screen type
			// leaves the children unlaid.
			if(mScreenType==ScreenType.MULTI){
				ChannelRect rect = view.getTag();
				view.layout(rect.left, rect.top, rect.right , rect.bottom);
			}else if(mScreenType==ScreenType.ONE){
				if(view.getScreenNo() == mSelectedScreenNo){
					view.layout(0, 0, r - l, b - t);
				}else{
					view.layout(0, 0, 0, 0);
				}
			}
		}
	}

	public List<ChannelRegionView> getChannelRegionViewList(){
		return mChannelRegionViews;
	}
	public void setOnlineType(OnlineType onlineType){
		for(ChannelRegionView v : mChannelRegionViews){
			v.setOnlineType(onlineType);
		}
	}
	/**
	 * 	设置屏幕信息
	 * @param channelArr 设置的屏幕信息
	 * @return 返回当前draw的屏幕数量
	 */
	public int setLayoutFrame(int[][] channelArr,boolean isSupportSwitchScreen){
		if(channelArr == null || channelArr.length == 0)
			return 0;
		
		this.isSupportSwitchScreen = isSupportSwitchScreen;
		this.mChannelArr = channelArr;
		removeAllViews();
		
		//计算出要显示的通道数量
		calChannelRegion(channelArr,0,0);
		
		//根据channelRegion数据添加view
		addChannelView();
		
		return mChannelRegionViews.size();
	}
	
	public void updateSelectedScreenChannelNo(int screenNo,int channel){
		//首先找到对应的channel区域
		ChannelRegionView v = getSelectedView(screenNo);
		if(v == null) return ;
		
		//然后更新mchannel数组
		ChannelRect rect  = v.getTag();
		// Each point is a (row, column) cell that belongs to this screen; the new grid takes
		// effect when the next measure rebuilds the rectangles.
		for(Point p : rect.points){
			mChannelArr[p.x][p.y] = channel;
		}
		//最后重新设置显示的布局
		requestLayout();
	}
	private ChannelRegionView getSelectedView(int selectedNo){
		ChannelRegionView v = null;
		for(ChannelRegionView cv : mChannelRegionViews){
			if(cv.getScreenNo() == selectedNo){
				v =  cv;
				break;
			}
		}
		return v;
	}
	public int[][] getDisplayChannels(){
		return mChannelArr;
	}
	public ScreenType getScreenType(){
		return mScreenType;
	}
	protected void addChannelView(){
		
		this.removeAllViews();
		mChannelRegionViews.clear();
		
		//1.先添加包括channelView
		for(int i =0 ; i<mChannelRectList.size() ;i++){
			// The screen number is the rectangle's index plus one. The overrides send zoom
			// handling to this layout's mListener and read this layout's scale.
			ChannelRegionView channelRegionView =  new ChannelRegionView(ct, i+1){
				public boolean onTouchZoom(MotionEvent event){
					if(mListener ==null){
						return false;
					}
					return mListener.onTouchZoom(event);
				};

				@Override
				public boolean resetVideoZoom() {
					if(mListener ==null){
						return false;
					}
					return mListener.resetVideoZoom();
				};

				@Override
				public float getScale() {
					return scale;
				}
			}; 
			channelRegionView.setOnDNScreenSelectedListener(this);
			channelRegionView.setOnRetryClickListenr(this);
			channelRegionView.setChannelViewSelected(mSelectedScreenNo == channelRegionView.getScreenNo());
			
			mChannelRegionViews.add(channelRegionView);
		}
		
		//2.然后通过addView的方式将View添加到layout中
		for(View view : mChannelRegionViews){
			addView(view);
		}
	}
	/**
	 * 将有关channelRegion的参数设置到对应的View上
	 */
	private  void bindRegion2View(){
		//前面的工作应该保证 mChannelRectList 和mChannelRegionViews的数量是相等的
		if(mChannelRectList.size() != mChannelRegionViews.size()){
			return;
		}
		int width =  -1; int heigh = -1;
		for(int i =0 ; i<mChannelRectList.size() ;i++){
			ChannelRegionView view = mChannelRegionViews.get(i);
			ChannelRect value = mChannelRectList.get(i);
			view.setTag(value);
			
			/**计算每个View的宽和高**/
			if(mScreenType ==ScreenType.ONE && mSelectedScreenNo == view.getScreenNo()){
				width = layoutWidth;
				heigh = layoutheigh;
			}else{
				width = value.right - value.left;
				heigh = value.bottom - value.top;
			}
			
			Log.d(TAG, "i" + i + " ; rect = " + value.toString());
			
			/**调用view.measure的函数来设置ChannelRegionView的大小**/
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(heigh, MeasureSpec.EXACTLY));
			view.requestLayout();
		}
	}
	
	float scale = 1.0f;

	public void setScale(float scale) {
		this.scale = scale;
	}
	/**
	 * Scans cells left to right, top to bottom. The first cell of a channel fixes its left and top
	 * edges, and later cells stretch right and bottom to their own far edge. For example,
	 * {{1,1},{2,3}} with 200x150 blocks gives channel 1 (0,0,400,150), channel 2 (0,150,200,300)
	 * and channel 3 (200,150,400,300).
	 */
	protected void calChannelRegion(int[][] arr,int bolckWidth , int bolckHeigh){
		mChannelRectList.clear();
		ChannelRect channelRect = null;
		
        int[] rowArr = null;
        int channel = -1;
		for(int i = 0 ; i< arr.length ; i++){
			rowArr = arr[i];
			for(int j =0 ; j<rowArr.length; j++){
				channel = rowArr[j];
				channelRect = null;
				//仅当找到有channel的已经有矩形的好时才更新
				for(ChannelRect rect: mChannelRectList){
					if(rect.mChannel == channel){
						channelRect = rect;
					}
				}
				if( channelRect == null){
					channelRect = new ChannelRect();
					channelRect.mChannel = channel;
					channelRect.left = j* bolckWidth;
					channelRect.top =i * bolckHeigh;
					channelRect.right = channelRect.left + bolckWidth;
					channelRect.bottom = channelRect.top + bolckHeigh;
					//同意的channel的坐标加入到points中
					channelRect.points.add(new Point(i, j));
					mChannelRectList.add(channelRect);
				}else{
					// The edges are set from the current cell rather than widened as a maximum, so
					// the result is a true rectangle only when the channel's cells form one.
					channelRect.right = bolckWidth  * (j+1);
					channelRect.bottom  = bolckHeigh * (i +1);
					//同一channel的后续坐标也加入到points中
					channelRect.points.add(new Point(i, j));
				}
			}
		}
	}
	
	public void setOnDNScreenSelectedListener(OnDNScreenSelectedListener listener){
		mScreenSelectedListener = listener;
	}
	public void setOnRetryClickListenr(OnClickListener listener){
		mOnRetryClickListener = listener;
	}

	@Override
	public void onScreenSelected(ScreenType screenType, int selectedScreenNo) {
		// Only the highlight changes here; mSelectedScreenNo stays as it was.
		for (ChannelRegionView cv : mChannelRegionViews) {
			cv.setChannelViewSelected(cv.getScreenNo() == selectedScreenNo);
		}
		if(mScreenSelectedListener != null){
			// Forwards this layout's current screen type, not the screenType argument.
			mScreenSelectedListener.onScreenSelected(mScreenType, selectedScreenNo);
		}
	}
	@Override
	public void onScreenTypeChanged(ScreenType screenType, int selectedScreenNo) {
		if(isSupportSwitchScreen){
			// Toggles between ONE and MULTI whatever screenType was passed; when switching is not
			// supported, the event is dropped completely.
			mScreenType = mScreenType ==ScreenType.ONE ?ScreenType.MULTI:ScreenType.ONE;
			mSelectedScreenNo = selectedScreenNo;
			//更新选中状态
			for (ChannelRegionView cv : mChannelRegionViews) {
				cv.setChannelViewSelected(cv.getScreenNo() == selectedScreenNo);
			}
			requestLayout();
			if(mScreenSelectedListener != null){
				mScreenSelectedListener.onScreenTypeChanged(mScreenType, selectedScreenNo);
			}
		}
	}
	@Override
	public void onClick(View v) {
		if(mOnRetryClickListener != null){
			mOnRetryClickListener.onClick(v);
		}
	}
	public void changeScreenType(ScreenType screenType, int screenNo) {
		// Skips the relayout when neither the type nor the screen changes. The children's selected
		// highlight is not updated here.
		if(mScreenType == screenType && mSelectedScreenNo ==screenNo){
			return;
		}
		mScreenType = screenType;
		mSelectedScreenNo = screenNo;
		requestLayout();
	}
	
	/**查找指定屏序号的对象**/
	public Integer getChannelByScreenNo(int selectedNo){
		// Expects a screen number that exists among the views, since the lookup result is
		// dereferenced directly.
		ChannelRegionView channelRegionView = getSelectedView(selectedNo);
		ChannelRect tag = channelRegionView.getTag();
		return tag.mChannel;
	}
	public void setSupportSwitchScreen(boolean isSupportSwitchScreen) {
		this.isSupportSwitchScreen = isSupportSwitchScreen;
	}
	private OnTouchZoomListener mListener;
	public void setOnTouchZoomListener(OnTouchZoomListener listener ){
		mListener = listener;
	}
	public interface OnTouchZoomListener{
		public boolean onTouchZoom(MotionEvent event);
		public abstract boolean resetVideoZoom();
	}
	private int[] color = new int[]{Color.BLUE,Color.CYAN,Color.DKGRAY,
			Color.GRAY,Color.GREEN,Color.LTGRAY,
			Color.MAGENTA,Color.RED,Color.WHITE,
			Color.YELLOW};
	
	/**
	 * 记录每个通道在整个view上的位置，初始是记的一个顶点的坐标，后来迭代的时候记着顶点的坐标
	 * 按照从左到右，从上到下的顺序迭代
	 */
	public class ChannelRect{
		public int mChannel;
		public int left;
		public int top;
		public int right;
		public int bottom;
		/**
		 * Cells are stored with x as the row and y as the column, which matches the index order of
		 * mChannelArr.
		 */
		public List<Point> points = new ArrayList<Point>();
		@Override
		public String toString() {
			return "ChannelRect [mChannel=" + mChannel + ", left=" + left
					+ ", top=" + top + ", right=" + right + ", bottom="
					+ bottom + "]";
		}
	}
	
}
