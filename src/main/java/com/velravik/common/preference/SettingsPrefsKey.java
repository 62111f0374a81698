package com.velravik.common.preference;

public class SettingsPrefsKey {

    /**
     * the setting value whether to auto login or not. true：auto login
     * false：need to key the username and password<br>
     */
    public static final String KEY_IS_AUTO_LOGIN = "is_auto_login";

    /**
     * last time the user was notified to bind service
     */
    public static final String KEY_LAST_NOTIFY_TIME_TO_BIND_SERVICE = "last_notify_time_to_bind_service";
    /**
     * last time the user was notified to get free service
     */
    public static final String KEY_LAST_NOTIFY_TIME_TO_GET_FREE_SERVICE = "last_notify_time_to_get_free_service";

    /**
     * last check time to check expired service.
     */
    public static final String KEY_LAST_CHECK_EXPIRED_SERVICE = "last_check_expired_service";

}
