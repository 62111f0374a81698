/*
 * Callback with a single method that receives a time, given as a string, to scroll to.
 */
package com.velravik.video.device.callback;

public interface OnScrollToTimeListener {
    void onScrollToTime(String time);
}
