package com.velravik.cloud.utils;

/** Times of the cloud service. */
public class DateTimeUtils {

    /** Whether a cloud service has run out: NONE while it runs, EXPIRE once its end time has passed. */
    public enum ExpireState {
        NONE, EXPIRE
    }
}
