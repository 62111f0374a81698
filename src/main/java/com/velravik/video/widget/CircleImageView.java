/*
 * Subclasses the app's round image view and adds nothing to it: each of the three constructors
 * passes its arguments unchanged to the matching parent constructor.
 */
package com.velravik.video.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The round picture (portraits) of this generation: the app's {@link com.evderix.jcoplus.ui.CircleImageView}. */
public class CircleImageView extends com.evderix.jcoplus.ui.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
