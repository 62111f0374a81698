// Stand-in for the vendor platform SDK: facts about the phone.
package com.velravik.sdk.utils;

import java.util.Locale;

public class PhoneUtil {

    private PhoneUtil() {
    }

    /** The phone's language code, e.g. "en" or "zh". */
    public static String getCurrentLangue() {
        return Locale.getDefault().getLanguage();
    }
}
