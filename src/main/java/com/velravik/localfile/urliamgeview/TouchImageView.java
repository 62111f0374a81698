/*
 * Shows one picture fitted to the view and lets touch zoom and move it. mBaseMatrix scales the
 * picture down to fit and centres it, and mZoomMatrix is applied after it in view coordinates to
 * hold the zoom and pan, so getScale reads zoom relative to fitted. Each gesture edits mZoomMatrix
 * and then calls applyMatrix, which clamps the picture to the view and sets the combined matrix. A
 * new drawable or view size refits and drops the zoom.
 */
package com.velravik.localfile.urliamgeview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture page of the gallery: the picture fits the view, and can be zoomed (pinch, or double
 * tap between fitted and twice that) and moved about while zoomed.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Display bounds of the picture, rewritten by each getDisplayRect call and read right after by
     * canScroll and applyMatrix.
     */
    private final RectF mRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With the matrix scale type, setImageMatrix places the picture instead of the view laying
        // it out itself.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Clamps the factor so the result lands on a limit, e.g. scale 3 with factor 1.5
                // would give 4.5, so the factor becomes 4/3 and the scale 4.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < 1f) {
                    factor = 1f / scale;
                }
                mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    mZoomMatrix.reset();
                } else {
                    // Zooms around the tapped point; applyMatrix then pulls the picture back if
                    // that opened a gap at an edge.
                    mZoomMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomed()) {
                    // The distances are the old position less the new, so they are negated to move
                    // the picture with the finger.
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    /** Whether the picture is shown larger than fitted. */
    public boolean isZoomed() {
        // A scale within 1% of fitted counts as not zoomed, so float rounding near 1 is ignored.
        return getScale() > 1.01f;
    }

    /** Whether a zoomed picture can still move in the direction of dx (a finger moving by dx). */
    public boolean canScroll(float dx) {
        if (!isZoomed() || !getDisplayRect()) {
            return false;
        }
        // A finger moving right can pull the picture only while its left edge is left of the view;
        // moving left needs the right edge past the view's width.
        return dx > 0 ? mRect.left < 0 : mRect.right > getWidth();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor runs before this class's field initializers, so a drawable set
        // from there finds mZoomMatrix null and fitting waits for setFrame.
        if (mZoomMatrix != null) {
            fitImage();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            fitImage();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so both detectors see every
        // event.
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        mZoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Centres the picture, scaled down (never up) to fit, and drops any zoom. */
    private void fitImage() {
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        mZoomMatrix.reset();
        mBaseMatrix.reset();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            setImageMatrix(mBaseMatrix);
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // Shrinks to the tighter side but never enlarges, e.g. a 2000x1000 picture in a 1000x1000
        // view gets 0.5, becomes 1000x500 and moves down 250 to centre.
        float scale = Math.min(1f, Math.min((float) vw / dw, (float) vh / dh));
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        applyMatrix();
    }

    /** Keeps the zoomed picture over the view (centred where it is smaller) and shows it. */
    private void applyMatrix() {
        if (getDrawable() != null && getDisplayRect()) {
            float dx = 0;
            float dy = 0;
            // A side smaller than the view is centred, e.g. width 800 with left 50 in a 1000-wide
            // view moves by 50; a larger side only closes an edge gap, e.g. left 100 moves by
            // -100.
            if (mRect.width() <= getWidth()) {
                dx = (getWidth() - mRect.width()) / 2f - mRect.left;
            } else if (mRect.left > 0) {
                dx = -mRect.left;
            } else if (mRect.right < getWidth()) {
                dx = getWidth() - mRect.right;
            }
            if (mRect.height() <= getHeight()) {
                dy = (getHeight() - mRect.height()) / 2f - mRect.top;
            } else if (mRect.top > 0) {
                dy = -mRect.top;
            } else if (mRect.bottom < getHeight()) {
                dy = getHeight() - mRect.bottom;
            }
            // The correction goes into mZoomMatrix so the next gesture starts from the clamped
            // place.
            mZoomMatrix.postTranslate(dx, dy);
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private boolean getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return false;
        }
        // Maps the intrinsic bounds through base then zoom, the same order applyMatrix draws with.
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mZoomMatrix);
        m.mapRect(mRect);
        return true;
    }
}
