package com.velravik.video.util;

import java.util.regex.Pattern;

/** Tells phone numbers from e-mail addresses in account names. */
public class PatternMatchUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** True when the text is exactly the given number of digits. */
    public static boolean isNumber(String text, int length) {
        return text != null && text.length() == length && text.matches("\\d+");
    }

    public static boolean isEmailAddress(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** True when the text is a phone number: digits only, at least 5 and at most 15 of them. */
    public static boolean isNumber(String text) {
        return text != null && text.matches("\\d{5,15}");
    }
}
