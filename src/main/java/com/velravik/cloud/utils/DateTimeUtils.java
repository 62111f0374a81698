package com.velravik.cloud.utils;

/** Dates and times of the cloud module's services. */
public class DateTimeUtils {

    /** Where a cloud service stands against its expiry time. */
    public enum ExpireState {
        /** Not expired. */
        NONE,
        /** Past its expiry time. */
        EXPIRE
    }
}
