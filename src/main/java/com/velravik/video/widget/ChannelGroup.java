/*
 * Vertical LinearLayout that fills itself with the channel_page layout when it is created from
 * code.
 */
package com.velravik.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velravik.video.R;

public class ChannelGroup extends LinearLayout {
    public ChannelGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ChannelGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChannelGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor calls init; an instance built through the AttributeSet constructors,
     * as when inflated from XML, starts with no children.
     */
    public ChannelGroup(Context context) {
        super(context);
        init();
    }

    private void init() {
       View v= View.inflate(getContext(), R.layout.channel_page,null);
        addView(v);
    }
}
