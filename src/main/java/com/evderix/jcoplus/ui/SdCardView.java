/*
 * Draws a ring gauge: a gray full circle, a green arc for the progress angle, and centered text.
 * setProgress starts a background thread that first grows the gray ring to 360 degrees, then the
 * green arc to the requested angle, one degree per step, with a postInvalidate after each step.
 * onDraw reads the current angles.
 */
package com.evderix.jcoplus.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度显示自定义view
 */
public class SdCardView extends View {

	private int aColor = Color.parseColor("#DCDCDC");// 圆弧背景色
	private int bColor = Color.parseColor("#5DCB40");// 圆弧进度条
	private Paint mPaint;

	private int mPaintWidth;
	private int mTotalAngle = 360;// 圆弧总角度
	private int mSweepAngle = 0;// 圆弧当前进度

	private Paint mTxtPaint;
	private String mCenterTxt = "--";
	/**
	 * Volatile so that a running thread sees at once when a newer setProgress call replaces it,
	 * and stops.
	 */
	private volatile Thread mAnimThread;

	private int width;
	private int height;

	public SdCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPaint.setStrokeCap(Paint.Cap.BUTT);
		mPaint.setStyle(Paint.Style.STROKE);

		mTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mTxtPaint.setColor(bColor);
		mTxtPaint.setTextAlign(Paint.Align.CENTER);
		mTxtPaint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体为粗体
		mTxtPaint.setStrokeWidth(2.5f);// 设置画笔宽度
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		// The stroke is a fifth of the width, and onDraw insets the oval by half of it so the
		// stroke stays inside the view; e.g. width 200 gives stroke 40 and an oval from 20 to 180.
		mPaintWidth = width / 5;// 圆弧宽度
		mPaint.setStrokeWidth(width / 5);
		mTxtPaint.setTextSize((float) (width / 8));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 1.绘总角度圆弧，灰色表示未完成进度的背景
		mPaint.setColor(aColor);
		RectF oval = new RectF(mPaintWidth / 2, mPaintWidth / 2, width - mPaintWidth / 2, height - mPaintWidth
				/ 2);
		// Arcs start at angle 0, the three o'clock position, and sweep clockwise.
		canvas.drawArc(oval, 0, mTotalAngle, false, mPaint);
		// 2.绘画圆弧当前进度
		mPaint.setColor(bColor);
		canvas.drawArc(oval, 0, mSweepAngle, false, mPaint);

		// 设置文字中间
		float txtHeight = (mTxtPaint.ascent() + mTxtPaint.descent()) / 2;
		// Subtracting half of ascent plus descent (ascent is negative) places the text's visual
		// middle on the center line.
		canvas.drawText(mCenterTxt, (float) (width / 2), height / 2 - txtHeight, mTxtPaint);

	}

	/**
	 * 设置圆弧进度和中间文字
	 *
	 * @param sweepAngle 圆弧进度
	 * @param totalSize 显示的文字信息
	 */
	public void setProgress(final int sweepAngle, String totalSize) {
		mCenterTxt = totalSize;
		new Handler();
		// 圆弧绘画动画，利用子线程每次增加1度并刷新
		mAnimThread = new Thread() {
			@Override
			public void run() {
				mTotalAngle = 0;
				// The check against mAnimThread ends both loops once a newer call has replaced the
				// thread.
				while (mTotalAngle < 360 && mAnimThread == this) {
					mTotalAngle += 1;
					SystemClock.sleep(2);// 延迟可以使圆弧进度感觉起来顺畅一些
					SdCardView.this.postInvalidate();
				}
				mSweepAngle = 0;
				while (mSweepAngle < sweepAngle && mAnimThread == this) {
					mSweepAngle += 1;
					SystemClock.sleep(5);
					SdCardView.this.postInvalidate();
				}
			}
		};
		mAnimThread.start();
	}
}
