/*
 * Logs DateUtil.getCommentDate labels for the current time, then for 72 steps back of one minute
 * each, then for 72 further steps back of one hour each, so the labels can be read in the log; it
 * asserts nothing.
 */
package com.velravik.localfile.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.velravik.localfile.utils.DateUtil;

public class LocalTest extends AndroidTestCase {
    public void testDateLine(){
        long dateLine = System.currentTimeMillis();
        String commentDate = DateUtil.getCommentDate(getContext(), dateLine);
        Log.i("LocalTest","commentDate1 = "+commentDate);
        for (int i=1;i<=72;i++){
            dateLine-=60*1000;
            commentDate = DateUtil.getCommentDate(getContext(), dateLine);
            Log.i("LocalTest","commentDate2 = "+commentDate);
        }

        for (int i=1;i<=72;i++){
            // The hourly steps start from the time left by the first loop, which is already 72
            // minutes in the past.
            dateLine-=60*60*1000;
            commentDate = DateUtil.getCommentDate(getContext(), dateLine);
            Log.i("LocalTest","commentDate2 = "+commentDate);
        }

    }
}
