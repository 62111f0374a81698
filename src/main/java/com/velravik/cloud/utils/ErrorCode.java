package com.velravik.cloud.utils;

/**
 * The cloud module's texts for platform error codes: the same table the host app reads (its
 * error-code files for the phone's language); an unknown code reads "ErrorCode:" and the number.
 */
public class ErrorCode {

    public static String getPlatformErrorString(int code) {
        return com.velravik.video.util.ErrorCode.getPlatformErrorString(code);
    }
}
