package com.velravik.video.widget;

/**
 * Receives progress as a current value out of a total.
 */
public interface OnProgressBarListener {  
    /** 
     * 回调方法，返回当前值和总值 
     *  
     * @param current 
     * @param total 
     */  
    public void onProgressChange(int current, int total);  
}
