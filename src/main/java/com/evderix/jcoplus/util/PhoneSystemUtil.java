/*
 * Reports a Flyme system by looking up a public hasSmartBar method on Build; getMethod throws when
 * that method is absent, so the catch returns false.
 */
package com.evderix.jcoplus.util;

import android.os.Build;

import java.lang.reflect.Method;

public class PhoneSystemUtil {
    /***
     * @return 系统为flyme返回true,否则false
     */
    public static boolean isFlyme() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (Exception e) {
            return false;
        }
    }

}
