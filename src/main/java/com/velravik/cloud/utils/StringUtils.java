package com.velravik.cloud.utils;

import java.text.DecimalFormat;

/** Text helpers: null-safe comparison and readable file sizes. */
public class StringUtils {

    /** True when both are null or both hold the same text. */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** e.g. 1536 gives "1.50KB"; with showAllSize a size under 1 KB is shown in bytes, else as "0KB". */
    public static CharSequence formatFileSize(long size, boolean showAllSize) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return showAllSize ? size + "B" : "0KB";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** A size given in megabytes, e.g. 2048 gives "2.00GB". */
    public static String formatFileSizeFF(long sizeMb) {
        return formatFileSize(sizeMb * 1024 * 1024, true).toString();
    }
}
