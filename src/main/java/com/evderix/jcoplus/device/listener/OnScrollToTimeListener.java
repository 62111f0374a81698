/*
 * Single callback carrying the target time as a date string.
 */
package com.evderix.jcoplus.device.listener;

/**
 * 滚动到固定时间
 */

public interface OnScrollToTimeListener {

    void onScrollToTime(String date);
}
