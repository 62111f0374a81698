// Stand-in for the vendor platform SDK: reads the SDK settings from the application's manifest <meta-data>:
//   velravik.sdk.ENTERPRISE_CODE (string), velravik.sdk.CLIENT_ID (string), velravik.sdk.API_TYPE (integer).
package com.velravik.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {

    public static final String KEY_ENTERPRISE_CODE = "velravik.sdk.ENTERPRISE_CODE";
    public static final String KEY_CLIENT_ID = "velravik.sdk.CLIENT_ID";
    public static final String KEY_API_TYPE = "velravik.sdk.API_TYPE";

    private MetaDataUtil() {
    }

    /** The enterprise (core) code, or null when the manifest has none. */
    public static String getCoreCode(Context context) {
        Object value = metaData(context).get(KEY_ENTERPRISE_CODE);
        return value == null ? null : String.valueOf(value);
    }

    public static String getClientId(Context context) {
        Object value = metaData(context).get(KEY_CLIENT_ID);
        return value == null ? null : String.valueOf(value);
    }

    /** 0 when the manifest has no API type. */
    public static int getApiType(Context context) {
        return metaData(context).getInt(KEY_API_TYPE, 0);
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.d("MetaDataUtil", e.toString());
        }
        return new Bundle();
    }
}
