/*
 * Draws a ring gauge: a full background ring, a progress arc starting at 0 degrees and spanning
 * mSweepAngle degrees on top of it, and centred text. Stroke and text sizes come from the measured
 * width in onMeasure. setProgress starts a background thread that first grows the background ring
 * from 0 to 360 degrees and then grows the arc up to the requested angle, calling postInvalidate
 * after each degree.
 */
package com.velravik.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class SdCardView extends View {

	private Paint mPaint;

	private Paint mTxtPaint;

	private int aColor = Color.parseColor("#DCDCDC");
	private int bColor = Color.parseColor("#5DCB40");

	private int mTotalAngle = 360;
	private int mSweepAngle = 0;

	private int width;

	private int heigh;

	private int mPaintWidth;

	private String mCenterTxt = "--";

	private volatile Thread mAnimThread;

	public SdCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPaint.setStrokeCap(Paint.Cap.BUTT);
		mPaint.setStyle(Paint.Style.STROKE);
		
		mTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mTxtPaint.setColor(bColor);
		mTxtPaint.setTextAlign(Paint.Align.CENTER);
		mTxtPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mTxtPaint.setStrokeWidth(2.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		heigh = MeasureSpec.getSize(heightMeasureSpec);
		// Stroke is a fifth of the width and text an eighth: a 200px-wide view gets a 40px stroke
		// and 25px text.
		mPaintWidth = width/5;
		mPaint.setStrokeWidth(width/5);
		mTxtPaint.setTextSize(width/8);
		Log.i("SdCardView", "width = " + width);
		Log.i("SdCardView", "heigh = " + heigh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(aColor);
		// The oval is inset by half the stroke so the whole stroke stays inside the view: a 200 by
		// 200 view with a 40px stroke gives the rect (20, 20, 180, 180).
		RectF oval = new RectF(mPaintWidth/2, mPaintWidth/2, width-mPaintWidth/2, heigh-mPaintWidth/2);
		canvas.drawArc(oval, 0, mTotalAngle, false, mPaint);
		mPaint.setColor(bColor);
		canvas.drawArc(oval, 0, mSweepAngle, false, mPaint);
		float ascent = mTxtPaint.ascent();
		float descent = mTxtPaint.descent();
		
		// Ascent is negative and descent positive, so subtracting their average from the centre
		// puts the text's vertical middle at the centre. Example: ascent -23 and descent 6 give
		// -8.5, so the baseline is at 108.5 in a 200px-high view.
		float temp = (ascent+descent)/2;
		
		canvas.drawText(mCenterTxt, width/2, heigh/2 - temp, mTxtPaint);
		
	}

	public void setProgress(final int sweepAngle, String totalSize) {
		mCenterTxt = totalSize;
		new Handler();
		mAnimThread = new Thread(){
			@Override
			public void run() {
				
				mTotalAngle = 0;
				// Checking mAnimThread == this lets a later setProgress call stop this thread's
				// loops, because the newer thread replaces the volatile field.
				while (mTotalAngle < 360 && mAnimThread == this) {
					mTotalAngle++;
					SystemClock.sleep(2);
					postInvalidate();
				}
				
				mSweepAngle = 0;
				
				// Each degree of the arc takes about 5ms, so an angle of 180 animates in roughly
				// 0.9 seconds after the ring's 360 steps of 2ms.
				while (mSweepAngle < sweepAngle && mAnimThread == this) {
					mSweepAngle++;
					SystemClock.sleep(5);
					postInvalidate();
				}
			}
		};
		mAnimThread.start();
	}

}
