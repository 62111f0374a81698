/*
 * Draws a loading image that turns white from the bottom up as a 0–100 volume rises, and reverts
 * as the volume falls. Construction copies the image's pixels into mArrayColor and picks its most
 * frequent colour as the one to whiten. setTargetVolume animates the volume and setCurrenVolume
 * jumps to it; both go through setVolume, which notifies the listener and schedules a redraw.
 * onDraw then hands the volume to changeView, which edits only the rows between the level held in
 * mBackVolume and the new one.
 */
package com.velravik.ipc.player.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.velravik.video.player.R;

import java.util.HashMap;
import java.util.Map;

public class LoadingView extends View {

	private int mBitmapWidth, mBitmapHeight;
	private Bitmap mBitmap;
	private int mColor;
	ValueAnimator anim;
	int mCurrentVolume = 0;
	/**
	 * Set by onMeasure when an exact size differs from the bitmap's size, and cleared by onDraw
	 * once the bitmap has been rescaled.
	 */
	private boolean needRefreshBitmap = false;

	public LoadingView(Context context) {
		super(context);
		init(null, 0);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		getContext().obtainStyledAttributes(attrs, R.styleable.LoadingView, defStyle, 0).recycle();

		Bitmap originBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading);
		// A mutable ARGB_8888 copy is needed because changeView rewrites pixels with setPixel.
		mBitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);

		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();

		mArrayColor = new int[mBitmapWidth * mBitmapHeight];

		// 统计各颜色出现次数，出现最多的颜色作为前景色
		Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();
		// mArrayColor is filled row by row, so pixel (x, y) sits at index y * width + x, the
		// indexing changeView relies on.
		int count = 0;
		for (int i = 0; i < mBitmapHeight; i++) {
			for (int j = 0; j < mBitmapWidth; j++) {
				int color = mBitmap.getPixel(j, i);

				mArrayColor[count] = color;
				count++;

				// A colour's first sighting stores 0, so each stored count is one less than its
				// occurrences, which leaves the ranking unchanged.
				if (colorMap.containsKey(color)) {
					int num = colorMap.get(color) + 1;
					colorMap.put(color, num);
				} else
					colorMap.put(color, 0);
			}
		}

		// Keeps the highest count. If no colour repeats, every count is 0 and mColor stays 0. Ties
		// go to whichever entry the HashMap iteration reaches first.
		mColor = 0;
		int maxNum = 0;
		for (Map.Entry<Integer, Integer> entry : colorMap.entrySet()) {
			if (entry.getValue() > maxNum) {
				maxNum = entry.getValue();
				mColor = entry.getKey();
			}
		}
	}

	/**
	 * Rebuilds the original-pixel copy from the current bitmap, so that its indices match the
	 * bitmap's new size.
	 */
	private void initBitmap() {
		mArrayColor = new int[mBitmapWidth * mBitmapHeight];
		int count = 0;
		for (int i = 0; i < mBitmapHeight; i++) {
			for (int j = 0; j < mBitmapWidth; j++) {
				int color = mBitmap.getPixel(j, i);

				mArrayColor[count] = color;
				count++;

			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthModle = MeasureSpec.getMode(widthMeasureSpec);
		int heightModle = MeasureSpec.getMode(heightMeasureSpec);

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Only an EXACTLY spec on both axes resizes the image; in every other case the view
		// reports the bitmap's own size.
		if (widthModle == MeasureSpec.EXACTLY && heightModle == MeasureSpec.EXACTLY) {
			if (mBitmapWidth != width || mBitmapHeight != height) {
				mBitmapWidth = width;
				mBitmapHeight = height;
				needRefreshBitmap = true;
			}
		}
		setMeasuredDimension(mBitmapWidth, mBitmapHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (needRefreshBitmap) {
			// Writes the original pixels back over the old-size bitmap first, so the scaled copy
			// has no whitening and initBitmap records clean originals.
			mBitmap.setPixels(mArrayColor, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			mBitmap = Bitmap.createScaledBitmap(mBitmap, mBitmapWidth, mBitmapHeight, true);
			initBitmap();
			// The rescaled image has no fill, so the applied level resets to 0 and changeView
			// below whitens up to mCurrentVolume afresh.
			mBackVolume = 0;
			needRefreshBitmap = false;
		}

		changeView(mCurrentVolume);
		canvas.drawBitmap(mBitmap, 0, 0, new Paint());
	}

	/**
	 * 开始动画
	 */
	public void setTargetVolume(int target, int time) {
		// Values above 100 are capped; lower values are not bounded here.
		if (target > 100)
			target = 100;

		// Cancelling the running animation reports its cancel and end to mAnimatorListener before
		// the new animation starts from the current level.
		if (anim != null)
			anim.cancel();

		anim = ValueAnimator.ofInt(mCurrentVolume, target);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setVolume((int) animation.getAnimatedValue());
			}
		});

		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (mAnimatorListener != null)
					mAnimatorListener.onAnimationStart(animation);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				if (mAnimatorListener != null)
					mAnimatorListener.onAnimationRepeat(animation);
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mAnimatorListener != null)
					mAnimatorListener.onAnimationEnd(animation);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				if (mAnimatorListener != null)
					mAnimatorListener.onAnimationCancel(animation);
			}
		});

		anim.setDuration(time);
		anim.setInterpolator(new LinearInterpolator());
		anim.start();
	}

	private Animator.AnimatorListener mAnimatorListener;
	
	/**
	 * 设置动画的监听器
	 */
	public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
		this.mAnimatorListener = animatorListener;
	}

	/**
	 * 将百分比转为Y
	 */
	public int getValue(int volume) {
		// Maps a percentage to the row where the fill starts, counted from the top. With height
		// 100, volume 30 gives row 70, and 0 gives 100. With height 50, volume 33 gives 50 - 16 =
		// 34 by integer division.
		return mBitmapHeight - ((mBitmapHeight * volume) / 100);
	}

	private LoadingViewListener mLoadingViewListener;

	public void setLoadingViewListener(LoadingViewListener listener) {
		mLoadingViewListener = listener;
	}

	public interface LoadingViewListener {
		public void onVolumeChange(int newVolume);
	}

	/**
	 * Volume already painted into mBitmap, so the next changeView touches only the difference.
	 */
	private int mBackVolume;

	private int[] mArrayColor;

	private void setVolume(int num) {
		mCurrentVolume = num;
		if (mLoadingViewListener != null)
			mLoadingViewListener.onVolumeChange(mCurrentVolume);
		// postInvalidate allows calls from the animator or any thread; drawing happens later in
		// onDraw.
		postInvalidate();
	}

	/**
	 * 获取当前进度
	 */
	public int getCurrentVolume() {
		return mCurrentVolume;
	}

	/**
	 * 设置当前进度
	 */
	public void setCurrenVolume(int num) {
		// Cancelling first keeps a running animation from overwriting the value set here.
		if (anim != null) {
			anim.cancel();
			anim = null;
		}
		setVolume(num);
	}

	/**
	 * 根据volume改变前一次的view
	 */
	public void changeView(int volume) {
		boolean isAdd = true;
		int startY, endY;
		// A falling volume restores rows from the old fill line down to the new one. A rising or
		// equal volume whitens rows from the new line down to the old one. Example: height 100,
		// mBackVolume 20 and volume 50 whiten rows 50 to 79; an equal volume gives an empty range.
		if (mBackVolume > volume) {
			isAdd = false;
			startY = getValue(mBackVolume);
			endY = getValue(volume);
		} else {
			startY = getValue(volume);
			endY = getValue(mBackVolume);
		}

		// Starting at startY * width aligns count with row startY in the row-major mArrayColor.
		int count = startY * mBitmapWidth;
		for (int i = startY; i < endY; i++) {
			for (int j = 0; j < mBitmapWidth; j++) {
				if (isAdd) {
					int color = mBitmap.getPixel(j, i);
					// Only pixels of the dominant colour turn white, so other detail stays visible
					// and a restore from mArrayColor undoes exactly these.
					if (color == mColor)
						mBitmap.setPixel(j, i, Color.WHITE);
				} else {
					mBitmap.setPixel(j, i, mArrayColor[count]);
				}
				count++;
			}
		}

		mBackVolume = volume;
	}
}
