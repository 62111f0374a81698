/*
 * ViewPager that logs each touch event it receives and leaves all paging behaviour to ViewPager.
 */
package com.velravik.video.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velravik.common.utils.LogUtil;

public class ChannelViewPager extends ViewPager {

    private static final String TAG = ChannelViewPager.class.getSimpleName();

    public ChannelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.e(TAG, "ChannelViewPager onTouch");
        return super.onTouchEvent(event);
    }
}
