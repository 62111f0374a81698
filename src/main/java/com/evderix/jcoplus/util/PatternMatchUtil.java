package com.evderix.jcoplus.util;

import java.util.regex.Pattern;

/**
 * Account name rules: an account made only of digits is a phone number, one of the form
 * name@domain.tld a mail address. Everything else is an illegal account.
 */
public class PatternMatchUtil {

    private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

    /** True when the text is one or more ASCII digits, e.g. "13800138000". */
    public static boolean isNumber(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

    /** True for "user.name@mail.example.com"; false for "user@host" or "a@b@c.com". */
    public static boolean isEmailAddress(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
