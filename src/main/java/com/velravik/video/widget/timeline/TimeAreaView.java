package com.velravik.video.widget.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velravik.video.entities.CloudRecordInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The drawn day inside CustomerScrollView: a ruler of 24 hours with the recorded spans filled in.
 * The day is DAY_WIDTH_RATE display widths long and starts half a display width from the left
 * edge, so scroll offset 0 puts 00:00 under the centre cursor and offset DAY_WIDTH_RATE * width
 * puts 24:00 there (the mapping CustomerScrollView uses: time = scrollX / (rate * width) * day).
 * The centre cursor itself belongs to the layout around the scroll view, as it must not scroll.
 */
public class TimeAreaView extends View {

    /** Display widths per day; must match mRate of CustomerScrollView. */
    public static final float DAY_WIDTH_RATE = 8.0F;

    private static final int MINUTES_PER_DAY = 24 * 60;

    private ArrayList<TimeAreaInfo> mRecordInfoList;
    private int mDisplayWidth;
    private int mHeight;
    /** Minutes between two marks of the ruler; every full hour gets a label. */
    private int mTimeOfDisplayWidth = 30;

    private final Paint mRecordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimeAreaView(Context context) {
        this(context, null);
    }

    public TimeAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRecordPaint.setColor(Color.parseColor("#661bbeef"));
        mLinePaint.setColor(Color.parseColor("#999999"));
        mLinePaint.setStrokeWidth(Math.max(1f, density));
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(10 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDisplayWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /** Records of the shown day, in start order; null or empty clears the spans. */
    public void setRecordInfoList(ArrayList<CloudRecordInfo> recordList) {
        mRecordInfoList = TimeAreaUtil.getTimeAreaInfoList(recordList);
        invalidate();
    }

    /** The spans of the records, or null when the day has none. */
    public ArrayList<TimeAreaInfo> getRecordInfoList() {
        return mRecordInfoList;
    }

    public void setDisplayWidth(int displayWidth) {
        if (displayWidth > 0 && displayWidth != mDisplayWidth) {
            mDisplayWidth = displayWidth;
            requestLayout();
        }
        invalidate();
    }

    public void setHeight(int height) {
        if (height > 0 && height != mHeight) {
            mHeight = height;
            requestLayout();
        }
        invalidate();
    }

    public void setTimeOfDisplayWidth(int minutes) {
        if (minutes > 0) {
            mTimeOfDisplayWidth = minutes;
            invalidate();
        }
    }

    private float dayWidth() {
        return DAY_WIDTH_RATE * mDisplayWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (dayWidth() + mDisplayWidth);
        int height = mHeight > 0 ? mHeight : getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        float start = mDisplayWidth / 2f;
        float dayWidth = dayWidth();

        if (mRecordInfoList != null) {
            for (TimeAreaInfo info : mRecordInfoList) {
                float left = start + info.getStartPercentage() * dayWidth;
                float right = start + Math.min(info.getEndPercentage(), 1f) * dayWidth;
                // A very short record still shows as a one-pixel line.
                canvas.drawRect(left, 0, Math.max(right, left + 1), h, mRecordPaint);
            }
        }

        canvas.drawLine(start, h - 1, start + dayWidth, h - 1, mLinePaint);
        float textY = mTextPaint.getTextSize() + 2;
        for (int minute = 0; minute <= MINUTES_PER_DAY; minute += mTimeOfDisplayWidth) {
            float x = start + minute / (float) MINUTES_PER_DAY * dayWidth;
            boolean hour = minute % 60 == 0;
            float tick = hour ? h * 0.4f : h * 0.2f;
            canvas.drawLine(x, h - tick, x, h, mLinePaint);
            if (hour) {
                canvas.drawText(String.format(Locale.US, "%02d:00", minute / 60), x, textY, mTextPaint);
            }
        }

    }
}
