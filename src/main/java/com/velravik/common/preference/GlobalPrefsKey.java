/*
 * Defines the key strings under which GlobalPrefs stores its entries, grouped by area: basic
 * settings, login history, registration and password recovery, network, home, preview, update
 * checks and device credentials. The signed-in account's fields sit in the nested UserInfoKey
 * interface, whose members are implicitly public static final. Changing a value here moves the
 * entry to a new key, so data stored under the old string is no longer read.
 */
package com.velravik.common.preference;

/**
 * 关于global相关信息的key
 */
public class GlobalPrefsKey {

    /**
     * Its value matches the start of the two KEY_PRE_SCREEN_LIGHT_* strings, which spell it out
     * literally instead of concatenating this constant.
     */
    public static final String KEY_PRE = "pre_";


    /**
     * 基本设置相关的属性
     */
    public static final String KEY_GET_USER_INFO = "get_user_info"; // 获取到用户信息
    public static final String KEY_LAST_HOME_FRAGMENT = "last_fragment_tab";

    public static final String KEY_LOGIN_FIRST_TIME = "login_first_time";
    public static final String KEY_LOCAL_LOGIN = "local_login";
    public static final String KEY_LOGIN_STATUS = "login_status";
    /**
     * 登陆账号key，Email/PhoneNumber
     */
    public static final String KEY_LOGIN_ACCOUNT_NAME = "history_account_names_email";
    /**
     * Equal in value to KEY_LOGIN_ACCOUNT_NAME, so both constants address one entry; giving either
     * a new value splits them.
     */
    public static final String KEY_LOGIN_ACCOUNT_NAME_EMAIL = "history_account_names_email";
    public static final String KEY_LOGIN_ACCOUNT_NAME_PHONE = "history_account_names_phone";
    /**
     * The phone and email slots are written by putLastLoginAccountName only when a pattern check
     * matches; the generic slot is written on every call.
     */
    public static final String KEY_LAST_LOGIN_ACCOUNT_NAME_PHONE = "last_login_account_name_phone";
    public static final String KEY_LAST_LOGIN_ACCOUNT_NAME_EMAIL = "last_login_account_name_email";
    public static final String KEY_LAST_LOGIN_ACCOUNT_NAME = "last_login_account_name";
    public static final String KEY_TEMP_LOGIN_ACC_NAME = "temp_login_acc_name";

    /**
     * 注册和忘记密码的账号key
     */
    public static final String KEY_REGISTE_USERNAME_EMAIL = "registe_username_email";
    public static final String KEY_REGISTE_USERNAME_PHONE = "registe_username_phone";
    public static final String KEY_REGISTE_PASSWORD_PHONE = "registe_password_phone";
    public static final String KEY_REGISTE_PASSWORD_EMAIL = "registe_password_email";
    public static final String KEY_REGISTE_SUCCESS_FLAG_EMAIL = "registe_success_flag_email";
    public static final String KEY_REGISTE_SUCCESS_FLAG_PHONE = "registe_success_flag_phone";
    public static final String KEY_FIND_PASSWORD_USERNAME_EMAIL = "findpassword_username_email";
    public static final String KEY_FIND_PASSWORD_SUCCESS_FLAG_EMAIL = "findpassword_success_flag_email";
    public static final String KEY_FIND_PASSWORD_USERNAME_PHONE = "findpassword_username_phone";
    public static final String KEY_FIND_PASSWORD_SUCCESS_FLAG_PHONE = "findpassword_success_flag_phone";
    public static final String KEY_LAST_REGISTER_ACCOUNT_NAME_PHONE = "last_register_account_name_phone";
    public static final String KEY_LAST_REGISTER_ACCOUNT_NAME_EMAIL = "last_register_account_name_email";
    public static final String KEY_LAST_FORGET_ACCOUNT_NAME_PHONE = "last_forget_account_name_phone";
    public static final String KEY_LAST_FORGET_ACCOUNT_NAME_EMAIL = "last_forget_account_name_email";

    /**
     * Setting网络相关key
     */
    public static final String KEY_SET_NET_WORK = "set_net_work";
    public static final String KEY_NET_WORK = "net_work";

    /**
     * Home
     */
    public static final String KEY_HOME_DEFAULT = "home_default";
    public static final String KEY_HOME_TOP_DEVICE = "top_device";

    /**
     * 预览界面相关
     */
    public static final String KEY_PRE_SCREEN_LIGHT_MODE = "pre_screen_light_mode";
    public static final String KEY_PRE_SCREEN_LIGHT_VALUE = "pre_screen_light_value";
    public static final String KEY_PREVIOUS_CHANNEL = "previous_channel";
    /**
     * Its value starts with "previous_" but differs from KEY_PREVIOUS_CHANNEL, so the current and
     * previous channels stay separate entries.
     */
    public static final String KEY_CURRENT_CHANNEL = "previous_current_channel";

    /**
     * 检查app版本更新中用到
     */
    public static final String KEY_NEED_SHOW_APP_UPDATE_INFO = "need_show_app_update_info";

    public static final String KEY_HAS_BEEN_LOGIN = "has_been_login";

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_SESSION_KEY = "session_key";
    public static final String KEY_NICK_NAME = "nick_name";

    /**
     * 设备认证帐户信息，保存到本地，以deviceId为key
     */
    public static final String KEY_DEVICE_ACCOUNT_NAME = "device_account_name";
    /**
     * Used as prefixes: GlobalPrefs appends the deviceId directly, giving one name entry and one
     * password entry per device.
     */
    public static final String KEY_DEVICE_ACCOUNT_PWD = "device_account_pwd";


    /**
     * Keys for the signed-in account. GlobalPrefs.removeAccountInfo deletes all eight, so a key
     * added here is not cleared unless it is added there as well.
     */
    public interface UserInfoKey {
        String ACC_NAME = "login_account_name";
        String LOGIN_ACC_PWD = "login_account_pwd";
        String ACC_LIKE_NAME = "login_account_like_name";
        String ACC_SIGNATURE = "login_account_signature";
        String ACC_PHOTO_URL = "login_account_photo_url";

        String LOGIN_ACC_SESSION_KEY = "login_account_session_key";
        String ACC_USER_ID = "login_account_user_id";
        String ACC_TYPE = "login_account_type";
    }

}
