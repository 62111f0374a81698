package com.evderix.jcoplus.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the screens: a back button on the left, a centred single-line title and a right
 * button that shows a text, an icon (as its background) or both. The children are built here, so
 * a layout only declares the bar itself. The left button is shown and the right one is empty
 * until the screen fills it; nothing happens on a click until a listener is set.
 */
public class TitleBarRelativeLayout extends RelativeLayout {

    private static final int TITLE_COLOR = Color.parseColor("#333333");
    private static final int RIGHT_COLOR = Color.parseColor("#333333");

    private ImageView ivLeft;
    private TextView tvTitle;
    private TextView tvRight;

    public TitleBarRelativeLayout(Context context) {
        this(context, null);
    }

    public TitleBarRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        setMinimumHeight(dp(48));

        ivLeft = new ImageView(context);
        ivLeft.setImageDrawable(new BackArrowDrawable(TITLE_COLOR, dp(2)));
        ivLeft.setScaleType(ImageView.ScaleType.CENTER);
        ivLeft.setContentDescription("back");
        LayoutParams leftParams = new LayoutParams(dp(48), dp(48));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(ivLeft, leftParams);

        tvRight = new TextView(context);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvRight.setTextColor(RIGHT_COLOR);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setSingleLine(true);
        tvRight.setMinWidth(dp(24));
        tvRight.setPadding(dp(8), 0, dp(8), 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        rightParams.rightMargin = dp(12);
        addView(tvRight, rightParams);

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTextColor(TITLE_COLOR);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // Equal side margins keep the title centred whichever buttons are shown.
        titleParams.leftMargin = dp(72);
        titleParams.rightMargin = dp(72);
        addView(tvTitle, titleParams);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public void setLeftButtonListener(OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    public void setLeftVisibility(int visibility) {
        ivLeft.setVisibility(visibility);
    }

    public void setRightButtonListener(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    public void setRightVisibility(int visibility) {
        tvRight.setVisibility(visibility);
    }

    public void setRightText(int resId) {
        tvRight.setText(resId);
    }

    public void setRightText(String text) {
        tvRight.setText(text);
    }

    /** Icon of the right button; 0 removes it, leaving only the text. */
    public void setRightBackground(int resId) {
        tvRight.setBackgroundResource(resId);
    }

    /** Takes a colour resource id; a value that is no resource is used as the colour itself. */
    @SuppressWarnings("deprecation")
    public void setRightTextColor(int color) {
        try {
            tvRight.setTextColor(getResources().getColor(color));
        } catch (Resources.NotFoundException e) {
            tvRight.setTextColor(color);
        }
    }

    /** A disabled right button ignores clicks and is drawn faded. */
    public void setRightEnable(boolean enable) {
        tvRight.setEnabled(enable);
        tvRight.setClickable(enable);
        tvRight.setAlpha(enable ? 1f : 0.4f);
    }

    /** A "<" chevron drawn with the title colour, so the bar needs no image resource. */
    private static class BackArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int size;

        BackArrowDrawable(int color, int strokeWidth) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            size = strokeWidth * 10;
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect b = getBounds();
            float h = b.height() * 0.35f;
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            path.reset();
            path.moveTo(cx + h / 2, cy - h);
            path.lineTo(cx - h / 2, cy);
            path.lineTo(cx + h / 2, cy + h);
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
