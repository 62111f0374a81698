/*
 * Draws a horizontal bar with the whole-number percentage written where the reached part ends. The
 * reached part is drawn to the left of the text and the unreached part to its right. setMax and
 * setProgress keep the progress within 0..max and redraw. onMeasure sizes the height to fit the
 * taller of the bar and the text. onDraw splits the width that is left after the text among the
 * two parts.
 */
package com.velravik.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A thin progress bar with the percentage written at the end of the reached part (e.g. while a
 * camera's firmware downloads).
 */
public class NumberProgressBar extends View {

    /**
     * Always above zero, because setMax ignores other values, so the divisions in onDraw never
     * divide by zero.
     */
    private int mMax = 100;
    private int mProgress;

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight;
    private final float mTextOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are converted from dp to pixels once, here, using the screen density at
        // construction time.
        mBarHeight = dp(2);
        mTextOffset = dp(3);
        mReachedPaint.setColor(Color.rgb(66, 145, 241));
        mUnreachedPaint.setColor(Color.rgb(204, 204, 204));
        mTextPaint.setColor(Color.rgb(66, 145, 241));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A zero or negative max is ignored. A smaller max pulls the current progress down to it, so
     * the progress stays within 0..max.
     */
    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            if (mProgress > mMax) {
                mProgress = mMax;
            }
            invalidate();
        }
    }

    public int getMax() {
        return mMax;
    }

    /** Values are kept within 0..max. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asked for is the larger of the bar's thickness and one line of text (descent
        // minus ascent), plus the vertical padding.
        int wanted = (int) (Math.max(mBarHeight, mTextPaint.descent() - mTextPaint.ascent())
                + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division drops the fraction: progress 37 with max 200 gives 3700 / 200 = 18,
        // shown as "18%".
        String text = mProgress * 100 / mMax + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        // Only this part of the width moves with the progress. Example: a 300 px view with no
        // padding, text 30 px wide and a 6 px offset leaves 300 - 30 - 12 = 258 px.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * mTextOffset;
        float centerY = getHeight() / 2f;
        // With the 258 px above and progress 50 of 100, the reached part ends at 129. Clamping to
        // 0 keeps the end at the left edge when the text does not fit.
        float reachedEnd = left + Math.max(0, width) * mProgress / mMax;
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
        }
        float textStart = reachedEnd + mTextOffset;
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        float right = getWidth() - getPaddingRight();
        // The grey rest is drawn only if there is room right of the text, so at 100% none is
        // drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
        }
    }
}
