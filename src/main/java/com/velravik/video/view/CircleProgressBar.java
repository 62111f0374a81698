/*
 * Draws a round progress indicator. The constructor sets up three paints scaled by screen density,
 * and onMeasure asks for a 64dp square. onDraw fits a centred square oval, then draws the grey
 * ring, the blue sweep for the stored progress and the percentage text. setProgress only stores
 * the clamped value and schedules a redraw.
 */
package com.velravik.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A round progress bar: a grey ring, the part done drawn over it clockwise from the top, the percentage in the middle. */
public class CircleProgressBar extends View {

    /**
     * Progress counts out of 100, so each point sweeps 3.6 degrees.
     */
    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp: at density 2 both strokes are 8px and the text is 28px.
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.rgb(0x1e, 0x90, 0xff));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        // resolveSize honours an exact size or a smaller maximum from the parent; otherwise the
        // view takes 64dp.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /**
     * Sets the progress (0..100, clamped) and redraws view; may be called from any thread.
     */
    public void setProgress(int progress, CircleProgressBar view) {
        // Clamps -5 to 0 and 150 to 100. postInvalidate then redraws the given view, or this one
        // when view is null, and may be called off the UI thread.
        this.progress = Math.max(0, Math.min(MAX, progress));
        (view != null ? view : this).postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // The stroke is centred on the oval, so shrinking by one stroke width keeps it inside the
        // view: a 128px view with an 8px stroke gets a 120px oval inset by 4px.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // The arc starts at -90 degrees (the top) and a positive sweep runs clockwise; progress 25
        // sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down to
        // centre the text vertically.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", getWidth() / 2f, baseline, textPaint);
    }
}
