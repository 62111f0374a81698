/*
 * Draws two rectangles: a faint track across the whole view and a solid part covering the share
 * set by setProgress. Each setProgress invalidates the view, so the next draw shows the new value.
 */
package com.velravik.cloud.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A thin bar across the top of a web page showing how far the page has loaded (0 to 100).
 */
public class ProgressBarDeterminate extends View {

    private static final int MAX = 100;

    private int mProgress;
    private final Paint mPaint = new Paint();
    private final Paint mTrackPaint = new Paint();

    public ProgressBarDeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(66, 145, 241));
        mTrackPaint.setColor(Color.argb(60, 66, 145, 241));
    }

    /** Values are kept within 0..100. */
    public void setProgress(int progress) {
        // Values out of range are clamped, e.g. 150 gives 100 and -5 gives 0.
        mProgress = Math.max(0, Math.min(progress, MAX));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a height of 3 dp. An exact height spec overrides it, and an at-most spec caps
        // it. The width follows the parent's spec.
        int wanted = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mTrackPaint);
        // Float division keeps a fractional width, e.g. 45 on a 300 px bar fills 135 px.
        canvas.drawRect(0, 0, width * mProgress / (float) MAX, height, mPaint);
    }
}
