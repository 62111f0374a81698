package com.galvotra.fisheye.operation;

import android.view.MotionEvent;

/**
 * Turns touches on the fisheye view into changes of a scene. Returns true when the event was used.
 */
public abstract class AbsGesture {
    public abstract boolean onTouch(MotionEvent event);
}
