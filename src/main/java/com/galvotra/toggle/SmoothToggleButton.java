/*
 * Draws a pill-shaped on/off switch and animates it with a Rebound spring whose value runs from 0
 * (off) to 1 (on). Each spring update goes through calculate, which maps the value to the
 * indicator's x position, the height of the inner off-colored shape, and a border color blended
 * from the off border color toward the on color; onDraw then paints four layers from those fields.
 * Clicks reach InnerClickListener, which flips the state, drives the spring, then notifies the
 * toggle listener and any click listener set by callers. Geometry comes from getInitialValues,
 * which runs at the first pre-draw and on each layout change, so nothing is drawn correctly before
 * the view has a size. The spring listener is added on attach and removed on detach.
 */
package com.galvotra.toggle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;

import java.lang.ref.WeakReference;

/**
 * <p/>
 * you can define colors of it, e.g. background color, border color, indicator color.
 * The indicator is the component which you can see it just like a ball.
 * <p/>
 */
public class SmoothToggleButton extends View {

    /**
     * Default border width in dp; init turns it into pixels through dp2px.
     */
    private static final int MARGIN_INNER_DEFAULT_DP = 1;
    /**
     * mBorderColor is the color actually painted for the outer pill and the indicator ring, while
     * mBorderPrimitiveColor is the off-state border color it blends away from.
     */
    private int mBorderColor, mOnBackColor, mOffBackColor, mBorderPrimitiveColor, mBorderWidth, mIndicatorColor;
    /**
     * Height of the inner off-colored shape: the full inner height when off, 0 when fully on.
     */
    private int mClosingHeight;
    private boolean mToggleOn = false;
    private Paint mPaint;
    /**
     * Indicator geometry in pixels: mIndicatorStart and mIndicatorEnd are the circle's center x
     * when off and on, mIndicatorX the current center, mIndicatorY the fixed center y, mIndicatorR
     * the radius.
     */
    private int mIndicatorEnd, mIndicatorX, mIndicatorStart, mIndicatorY, mIndicatorR;
    private RectF mRectF;
    private OnToggleSwitchListener onToggleSwitchListener;
    private InnerClickListener mDefaultClickListener;
    private Spring mSpring;
    private boolean mPreviousStatus;
    /**
     * Whether the next setToggleStatus call animates; that method resets it to true afterwards.
     */
    private boolean mAnimated;

    public SmoothToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SmoothToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmoothToggleButton(Context context) {
        super(context);
        init(context);
    }

    /**
     * mBorderColor keeps its old value until the next spring update or non-animated switch, so the
     * on color shows in the border only after that.
     */
    public void setStatusOnColor(int color) {
        this.mOnBackColor = color;
        invalidate();
    }

    public int getStatusOnColor() {
        return this.mOnBackColor;
    }

    public void setStatusOffColor(int color) {
        this.mOffBackColor = color;
        postInvalidate();
    }

    public int getStatusOffColor() {
        return this.mOffBackColor;
    }

    public void setBorderColor(int color) {
        this.mBorderPrimitiveColor = color;
        // While on, the border already shows the on color, so only the stored off color changes;
        // while off, the new color shows at once.
        this.mBorderColor = mToggleOn ? mOnBackColor : color;
        postInvalidate();
    }

    public int getBorderColor() {
        return this.mBorderColor;
    }

    public void setBorderWidth(int widthInPx) {
        this.mBorderWidth = widthInPx;
        postInvalidate();
    }

    public int getBorderWidth() {
        return this.mBorderWidth;
    }

    public void toggle(boolean status) {
        toggle(status, true);
    }

    /**
     * If set the local variable status as checked.
     *
     * @param status      current status
     * @param canAnimated the param to indicate whether or not use animation to switch the state.
     */
    public void toggle(boolean status, boolean canAnimated) {
        // Asking for the current state does nothing, and canAnimated is then ignored, so mAnimated
        // keeps its value.
        if (status != mToggleOn) {
            this.mToggleOn = status;
            this.mAnimated = canAnimated;
            setToggleStatus(mToggleOn);
        }
    }

    /**
     * @param status current status
     */
    public void setChecked(boolean status) {
        toggle(status);
    }

    /**
     * @param checked     current status
     * @param canAnimated the param to indicate whether or not use animation to switch the state.
     */
    public void setChecked(boolean checked, boolean canAnimated) {
        toggle(checked, canAnimated);
    }

    public void setIndictorColor(int color) {
        this.mIndicatorColor = color;
        postInvalidate();
    }

    public int getIndictorColor() {
        return this.mIndicatorColor;
    }

    /**
     * set whether or not can animate when normal toggle button.
     *
     * @param canAnimate
     */
    public void setCanAnimate(boolean canAnimate) {
        // Affects only the next state change, because setToggleStatus sets mAnimated back to true.
        this.mAnimated = canAnimate;
    }

    public boolean canAnimate() {
        return this.mAnimated;
    }

    private void init(Context context) {
        mAnimated = true;
        mOnBackColor = Color.parseColor("#0CC156");
        mOffBackColor = Color.WHITE;
        mBorderPrimitiveColor = Color.parseColor("#B4B4B4");
        mBorderColor = mBorderPrimitiveColor;
        // For example, a density of 2.0 gives 1 * 2.0 + 0.5 = 2.5, truncated to 2 px.
        mBorderWidth = dp2px(context, MARGIN_INNER_DEFAULT_DP);
        mIndicatorColor = Color.WHITE;
        mToggleOn = false;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG |
                Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        // Each button gets its own SpringSystem and spring; tension 50 and friction 5 set how fast
        // it moves and how long it takes to settle.
        mSpring = SpringSystem.create().createSpring();
        mSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(50, 5));
        if (mDefaultClickListener == null) {
            mDefaultClickListener = new InnerClickListener();
        }
        // Calls the superclass directly; going through the override would make the inner listener
        // its own delegate, so each click would call itself again.
        super.setOnClickListener(mDefaultClickListener);

        // Width and height are still 0 here, so geometry is computed once layout gives a size and
        // again just before the first draw; mRectF exists only after that.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removes itself first so the geometry setup runs only on the first pre-draw.
                getViewTreeObserver().removeOnPreDrawListener(this);
                getInitialValues();
                return true;
            }
        });
    }

    /**
     * Animated switches only move the spring's end value and let spring updates redraw; otherwise
     * the end geometry is applied at the next pre-draw and the spring is placed at the matching
     * end.
     */
    protected void setToggleStatus(boolean b) {
        if (b) {
            if (mAnimated) {
                mSpring.setEndValue(1);
            } else {
                setWithNoAnimationState(b);
                mSpring.setCurrentValue(1);
            }
        } else {
            if (mAnimated) {
                mSpring.setEndValue(0);
            } else {
                setWithNoAnimationState(b);
                mSpring.setCurrentValue(0);
            }
        }
        // Restores the default so a one-off non-animated toggle does not affect later clicks.
        mAnimated = true;
    }

    /**
     * Waits for the next pre-draw so the end geometry is computed from the current size rather
     * than from values taken before layout.
     */
    void setWithNoAnimationState(final boolean b) {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                getInitialValues();

                if (b) {
                    mIndicatorX = mIndicatorEnd;
                    mClosingHeight = 0;
                    mBorderColor = mOnBackColor;
                    invalidate();
                } else {
                    mIndicatorX = mIndicatorStart;
                    mClosingHeight = getHeight() - mBorderWidth * 2;
                    mBorderColor = mBorderPrimitiveColor;
                    invalidate();
                }

                return true;
            }
        });
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach adds one listener; onDetachedFromWindow removes all of them, so listeners do
        // not build up across reattachment.
        mSpring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);

                final double animatedValue = spring.getCurrentValue();
                calculate(animatedValue);
            }
        });
    }


    /**
     * @param animatedValue a value which get from the animation driver(This is the spring driver),
     *                      i used the facebook Rebound animation in this project.
     */
    protected void calculate(double animatedValue) {
        // Linear mapping: with start 20 and end 80, a value of 0.5 gives x = 50; a spring
        // overshoot above 1 pushes the indicator past the end.
        mIndicatorX = (int) SpringUtil.mapValueFromRangeToRange(animatedValue, 0, 1, mIndicatorStart, mIndicatorEnd);
        // Uses 1 - value, so the inner shape shrinks as the switch turns on: with height 40 and
        // border 2 it is 36 at value 0, 18 at 0.5, and 0 at 1.
        mClosingHeight = (int) SpringUtil.mapValueFromRangeToRange(1 - animatedValue, 0f, 1f, 0, getHeight() - mBorderWidth * 2);
        int bR = Color.red(mBorderPrimitiveColor);
        int bG = Color.green(mBorderPrimitiveColor);
        int bB = Color.blue(mBorderPrimitiveColor);
        int oR = Color.red(mOnBackColor);
        int oG = Color.green(mOnBackColor);
        int oB = Color.blue(mOnBackColor);

        // Each channel is blended on its own; an overshoot can leave 0..255, e.g. from 200 to 0 at
        // value 1.1 gives -20, which roundColor clamps to 0.
        int r = (int) SpringUtil.mapValueFromRangeToRange(animatedValue, 0, 1, bR, oR);
        int g = (int) SpringUtil.mapValueFromRangeToRange(animatedValue, 0, 1, bG, oG);
        int b = (int) SpringUtil.mapValueFromRangeToRange(animatedValue, 0, 1, bB, oB);
        r = roundColor(r);
        g = roundColor(g);
        b = roundColor(b);
        mBorderColor = Color.rgb(r, g, b);
        postInvalidate();
    }

    /**
     * Clamps a channel into 0..255 so Color.rgb gets valid components.
     */
    private int roundColor(int v) {
        v = v < 0 ? 0 : v;
        v = v > 255 ? 255 : v;
        return v;
    }

    /**
     * use two times to draw, first time we draw a background, and then we draw other things.
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Paints back to front: the whole pill in the border color, the inner off-colored shape, a
        // border-colored ring around the indicator, then the indicator itself; a corner radius of
        // half the height makes each rectangle a pill or circle.
        super.onDraw(canvas);
        final int w = getWidth();
        final int h = getHeight();
        // mRectF is created by getInitialValues, so drawing relies on that having run first.
        mRectF.set(0, 0, w, h);
        mPaint.setColor(mBorderColor);
        canvas.drawRoundRect(mRectF, mRectF.height() / 2, mRectF.height() / 2, mPaint);
        // The right edge moves from the inner right edge to the on-position center: with start 20,
        // end 80 and radius 18 it is 98 at x = 20, 89 at x = 50 and 80 at x = 80, in integer
        // arithmetic.
        mRectF.set(mIndicatorX - mIndicatorR, mIndicatorY - mClosingHeight / 2,
                mIndicatorEnd + mIndicatorR * (mIndicatorEnd - mIndicatorX) / (mIndicatorEnd - mIndicatorStart), mIndicatorY + mClosingHeight / 2);
        mPaint.setColor(mOffBackColor);
        canvas.drawRoundRect(mRectF, mRectF.height() / 2, mRectF.height() / 2, mPaint);
        // The ring is the indicator circle grown by the border width on every side.
        mRectF.set(mIndicatorX - mIndicatorR - mBorderWidth, mIndicatorY - mIndicatorR - mBorderWidth,
                mIndicatorX + mIndicatorR + mBorderWidth, mIndicatorY + mIndicatorR + mBorderWidth);
        mPaint.setColor(mBorderColor);
        canvas.drawRoundRect(mRectF, mRectF.height() / 2, mRectF.height() / 2, mPaint);
        mRectF.set(mIndicatorX - mIndicatorR, mIndicatorY - mIndicatorR,
                mIndicatorX + mIndicatorR, mIndicatorY + mIndicatorR);

        mPaint.setColor(mIndicatorColor);
        canvas.drawRoundRect(mRectF, mRectF.height() / 2, mRectF.height() / 2, mPaint);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the spring listeners so spring updates stop reaching this view.
        mSpring.removeAllListeners();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After a size change, geometry is rebuilt and the current spring value reapplied, so the
        // switch keeps its state at the new size without animating.
        if (changed) {
            getInitialValues();
            calculate(mSpring.getCurrentValue());
        }
    }

    /**
     * With width 100, height 40 and border 2 this gives radius 18, center 20 for both x and y,
     * start 20, end 80, and an inner height of 36, which is the off layout.
     */
    private void getInitialValues() {
        final int w = getWidth();
        final int h = getHeight();
        mIndicatorR = (h - mBorderWidth * 2) / 2;
        mIndicatorX = mIndicatorR + mBorderWidth;
        mIndicatorY = mIndicatorR + mBorderWidth;
        mIndicatorStart = mIndicatorX;
        mIndicatorEnd = w - mIndicatorR - mBorderWidth;
        mClosingHeight = 0 + mIndicatorR * 2;
        mRectF = new RectF();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Keeps just one caller listener; a new call replaces the previous one, and the inner
        // listener still runs the toggle before calling it.
        if (mDefaultClickListener == null) {
            mDefaultClickListener = new InnerClickListener();
        }
        mDefaultClickListener.setOtherListener(l);
        super.setOnClickListener(mDefaultClickListener);
    }

    public OnToggleSwitchListener getOnToggleSwitchListener() {
        return onToggleSwitchListener;
    }

    public void setOnToggleSwitchListener(OnToggleSwitchListener onToggleSwitchListener) {
        this.onToggleSwitchListener = onToggleSwitchListener;
    }

    public interface OnToggleSwitchListener {
        /**
         * @param view            the view we used
         * @param currentToggleOn current status
         */
        void onSwitch(View view, boolean currentToggleOn);
    }

    private static final int dp2px(Context ctx, float dpVal) {
        WindowManager wm = (WindowManager) ctx.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel.
        return (int) (outMetrics.density * dpVal + 0.5);
    }

    private class InnerClickListener implements View.OnClickListener {
        private View.OnClickListener mOtherListener;

        public View.OnClickListener getOtherListener() {
            return mOtherListener;
        }

        public void setOtherListener(View.OnClickListener otherListener) {
            mOtherListener = otherListener;
        }


        @Override
        public void onClick(View v) {
            // Flips the state directly instead of through toggle, so there is no equality check
            // and animation follows mAnimated.
            mToggleOn = !mToggleOn;
            setToggleStatus(mToggleOn);
            // The toggle listener gets the new state before the caller's click listener runs.
            if (onToggleSwitchListener != null) {
                onToggleSwitchListener.onSwitch(SmoothToggleButton.this, mToggleOn);
            }
            if (mOtherListener != null) {
                mOtherListener.onClick(v);
            }
        }
    }

    /**
     * Holds the button only through a weak reference, so queued messages do not keep the view
     * alive.
     */
    private static class UpdateHandler extends Handler {
        private WeakReference<SmoothToggleButton> toggleReference;

        public UpdateHandler(SmoothToggleButton toggle) {
            toggleReference = new WeakReference<SmoothToggleButton>(toggle);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // For message code 1001, switches a still-live button to the on layout without
                // animation.
                case 1001:
                    final SmoothToggleButton toggleButton = toggleReference.get();
                    if (toggleButton != null) {
                        toggleButton.setWithNoAnimationState(true);
                    }
                    break;
            }
        }
    }
}
