/*
 * Abstract converter that turns one data item of type M into a view and reports a single-line
 * height.
 */
package com.evderix.jcoplus.bbplayer.danmu;

import android.view.View;

/**
 * 弹幕转换器
 */
public abstract class DanmuConverter<M> {
    /**
     * 根据数据，返回弹幕view
     */
    abstract View converter(M data);

    abstract int getSingleLineHeight();
}
