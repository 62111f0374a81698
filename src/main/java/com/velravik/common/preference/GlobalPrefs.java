/*
 * Keeps login history, registration and password-recovery state, the signed-in account's profile
 * and session, per-device credentials, home-screen and preview settings as typed entries. All of
 * it goes through accessors inherited from BasePrefs, with key names from GlobalPrefsKey. Two
 * accessor families are used: the Global ones (putGlobalString, getGlobalBoolean and so on) for
 * login, registration and recovery data, and the plain ones (putString, getInt and so on) for the
 * current account, session key, device credentials and screen settings. Each put/get/remove set of
 * methods stays on one family and one key. Callers get the shared instance from getPreferences and
 * may call these methods in any order.
 */
package com.velravik.common.preference;

import android.content.Context;
import android.text.TextUtils;

import com.velravik.common.entity.DeviceAuthInfo;
import com.velravik.common.utils.PatternMatchUtil;

public class GlobalPrefs extends BasePrefs {

    /**
     * Shared instance, built from the Context of the first getPreferences call; the Context passed
     * on later calls is not used.
     */
    private static GlobalPrefs mInstance;

    /**
     * Lazy creation: once mInstance is set, every call returns that same object.
     */
    public static GlobalPrefs getPreferences(Context context) {
        if(mInstance == null) {
            mInstance = new GlobalPrefs(context);
        }
        return mInstance;
    }

    /**
     * Public, so code can also create instances that are separate from mInstance.
     */
    public GlobalPrefs(Context context) {
        super(context);
    }

    @Override
    protected String getModuleName() {
        return "global";
    }

    /**
     * @Title: putHistoryAccountName
     * @Description: 保存邮箱、手机登陆的历史账号
     */
    public void putHistoryAccountName(String accountName) {
        // KEY_LOGIN_ACCOUNT_NAME has the same string value as KEY_LOGIN_ACCOUNT_NAME_EMAIL, so
        // this writes the same entry that putHistoryAccountNameEmail writes, and
        // getHistoryAccountName reads it back.
        putGlobalString(GlobalPrefsKey.KEY_LOGIN_ACCOUNT_NAME, accountName);
    }

    /**
     * @Title: getHistoryAccountName
     * @Description: 获取邮箱、手机登陆的历史账号
     */
    public String getHistoryAccountName() {
        return getGlobalString(GlobalPrefsKey.KEY_LOGIN_ACCOUNT_NAME);
    }

    /**
     * Saved password for one account, stored under the account name plus "_pwd": account "abc"
     * gives key "abc_pwd". Java string concatenation turns a null name into "null_pwd", so even a
     * null name reads and writes an entry.
     */
    public void putAccountPwd(String accountName, String accountPwd) {
        putGlobalString(accountName + "_pwd", accountPwd);
    }

    public String getAccountPwd(String accountName) {
        return getGlobalString(accountName + "_pwd");
    }

    public void removeAccountPwd(String accountName) {
        removeGlobalString(accountName + "_pwd");
    }

    /**
     * Per-account flag under name + "_pwd_status", separate from the password itself.
     * getAccountPwdStatus reads false for an account that was never stored, and removeAccountPwd
     * leaves this flag in place.
     */
    public void putAccountPwdStatus(String accountName, boolean isSave) {
        putGlobalBoolean(accountName + "_pwd_status", isSave);
    }

    public boolean getAccountPwdStatus(String accountName) {
        return getGlobalBoolean(accountName + "_pwd_status", false);
    }

    public void removeAccountPwdStatus(String accountName) {
        removeGlobalBoolean(accountName + "_pwd_status");
    }

    /**
     * The video, record, add-device and watch-video flags all follow one shape: the account name
     * plus a fixed suffix ("abc" gives "abc_video_used"), false when unset, and each remove clears
     * only that account's flag.
     */
    public void putVideoUseStatus(String accName, boolean isUsed) {
        putGlobalBoolean(accName + "_video_used", isUsed);
    }

    public boolean getVideoUseStatus(String accName) {
        return getGlobalBoolean(accName + "_video_used", false);
    }

    public void removeVideoUsedStatus(String accName) {
        removeGlobalBoolean(accName + "_video_used");
    }

    public void putRecordUseStatus(String accName, boolean isUsed) {
        putGlobalBoolean(accName + "_record_used", isUsed);
    }

    public boolean getRecordUseStatus(String accName) {
        return getGlobalBoolean(accName + "_record_used", false);
    }

    public void removeRecordUsedStatus(String accName) {
        removeGlobalBoolean(accName + "_record_used");
    }

    public void putAddDeviceUsedStatus(String accName, boolean isUsed) {
        putGlobalBoolean(accName + "_add_device_used", isUsed);
    }

    public boolean getAddDeviceUseStatus(String accName) {
        return getGlobalBoolean(accName + "_add_device_used", false);
    }

    public void removeAddDeviceUsedStatus(String accName) {
        removeGlobalBoolean(accName + "_add_device_used");
    }

    public void putWatchVideoUsedStatus(String accName, boolean isUsed) {
        putGlobalBoolean(accName + "_watch_video_used", isUsed);
    }

    public boolean getWacthVideoUsedStatus(String accName) {
        return getGlobalBoolean(accName + "_watch_video_used", false);
    }

    public void removeWatchVideoUsedStatus(String accName) {
        removeGlobalBoolean(accName + "_watch_video_used");
    }

    /**
     * Email and phone login histories use separate keys, so saving one leaves the other unchanged.
     */
    public void putHistoryAccountNameEmail(String accountName) {
        putGlobalString(GlobalPrefsKey.KEY_LOGIN_ACCOUNT_NAME_EMAIL, accountName);
    }

    public String getHistoryAccountNameEmail() {
        return getGlobalString(GlobalPrefsKey.KEY_LOGIN_ACCOUNT_NAME_EMAIL);
    }

    public void putHistoryAccountNamePhone(String accountName) {
        putGlobalString(GlobalPrefsKey.KEY_LOGIN_ACCOUNT_NAME_PHONE, accountName);
    }

    public String getHistoryAccountNamePhone() {
        return getGlobalString(GlobalPrefsKey.KEY_LOGIN_ACCOUNT_NAME_PHONE);
    }

    public void putRegisterSuccessFlagEmail(boolean flag) {
        putGlobalBoolean(GlobalPrefsKey.KEY_REGISTE_SUCCESS_FLAG_EMAIL, flag);
    }

    /**
     * Uses the overload without a default, so the result before any put is whatever BasePrefs
     * returns, unlike the find-password flags below, which pass false.
     */
    public boolean getRegisterSuccessFlagEmail() {
        return getGlobalBoolean(GlobalPrefsKey.KEY_REGISTE_SUCCESS_FLAG_EMAIL);
    }

    public void putRegisterSuccessFlagPhone(boolean flag) {
        putGlobalBoolean(GlobalPrefsKey.KEY_REGISTE_SUCCESS_FLAG_PHONE, flag);
    }

    public boolean getRegisterSuccessFlagPhone() {
        return getGlobalBoolean(GlobalPrefsKey.KEY_REGISTE_SUCCESS_FLAG_PHONE);
    }

    public void putRegisterAccEmail(String account) {
        putGlobalString(GlobalPrefsKey.KEY_REGISTE_USERNAME_EMAIL, account);
    }

    /**
     * The register getters pass an empty default, unlike the last-register getters further down,
     * which use the no-default overload.
     */
    public String getRegisterAccEmail() {
        return getGlobalString(GlobalPrefsKey.KEY_REGISTE_USERNAME_EMAIL, "");
    }

    public void putRegisterAccPhone(String account) {
        putGlobalString(GlobalPrefsKey.KEY_REGISTE_USERNAME_PHONE, account);
    }

    public String getRegisterAccPhone() {
        return getGlobalString(GlobalPrefsKey.KEY_REGISTE_USERNAME_PHONE, "");
    }

    /**
     * Registration passwords are kept per channel (phone, email) in the Global family, apart from
     * the per-account "_pwd" entries.
     */
    public void putRegisterPassWordPhone(String password) {
        putGlobalString(GlobalPrefsKey.KEY_REGISTE_PASSWORD_PHONE, password);
    }

    public String getRegisterPassWordPhone() {
        return getGlobalString(GlobalPrefsKey.KEY_REGISTE_PASSWORD_PHONE, "");
    }

    public void putRegisterPassWordEmail(String password) {
        putGlobalString(GlobalPrefsKey.KEY_REGISTE_PASSWORD_EMAIL, password);
    }

    public String getRegisterPassWordEmail() {
        return getGlobalString(GlobalPrefsKey.KEY_REGISTE_PASSWORD_EMAIL, "");
    }

    public void putFindPasswordSuccessFlagEmail(boolean flag) {
        putGlobalBoolean(GlobalPrefsKey.KEY_FIND_PASSWORD_SUCCESS_FLAG_EMAIL, flag);
    }

    public boolean getFindPasswordSuccessFlagEmail() {
        return getGlobalBoolean(GlobalPrefsKey.KEY_FIND_PASSWORD_SUCCESS_FLAG_EMAIL, false);
    }

    public void putFindPasswordSuccessFlagPhone(boolean flag) {
        putGlobalBoolean(GlobalPrefsKey.KEY_FIND_PASSWORD_SUCCESS_FLAG_PHONE, flag);
    }

    public boolean getFindPasswordSuccessFlagPhone() {
        return getGlobalBoolean(GlobalPrefsKey.KEY_FIND_PASSWORD_SUCCESS_FLAG_PHONE, false);
    }

    public void putFindPasswordAccEmail(String account) {
        putGlobalString(GlobalPrefsKey.KEY_FIND_PASSWORD_USERNAME_EMAIL, account);
    }

    public String getFindPasswordAccEmail() {
        return getGlobalString(GlobalPrefsKey.KEY_FIND_PASSWORD_USERNAME_EMAIL, "");
    }

    public void putFindPasswordAccPhone(String account) {
        putGlobalString(GlobalPrefsKey.KEY_FIND_PASSWORD_USERNAME_PHONE, account);
    }

    public String getFindPasswordAccPhone() {
        return getGlobalString(GlobalPrefsKey.KEY_FIND_PASSWORD_USERNAME_PHONE, "");
    }

    public void putCurrentFragmentTab(int currentFragmentTab) {
        putGlobalInt(GlobalPrefsKey.KEY_LAST_HOME_FRAGMENT, currentFragmentTab);
    }

    /**
     * Falls back to tab index 1 when no tab was stored.
     */
    public int getCurrentFragmentTab() {
        return getGlobalInt(GlobalPrefsKey.KEY_LAST_HOME_FRAGMENT, 1);
    }

    /**
     * Writes up to two entries. The phone or email slot is written when a PatternMatchUtil check
     * accepts the name, then the generic slot is always written. The number check runs first, so a
     * name both checks accept lands only in the phone slot; a name neither accepts updates only
     * the generic slot.
     */
    public void putLastLoginAccountName(String accountName) {
        if(PatternMatchUtil.isNumber(accountName, 11)) {
            putGlobalString(GlobalPrefsKey.KEY_LAST_LOGIN_ACCOUNT_NAME_PHONE, accountName);
        } else if(PatternMatchUtil.isEmailAddress(accountName)) {
            putGlobalString(GlobalPrefsKey.KEY_LAST_LOGIN_ACCOUNT_NAME_EMAIL, accountName);
        }

        // Written last and unconditionally. After storing a number-like name and then an email,
        // getLastLoginAccountName returns the email, while getLastLoginAccountNamePhone still
        // returns the earlier number.
        putGlobalString(GlobalPrefsKey.KEY_LAST_LOGIN_ACCOUNT_NAME, accountName);
    }

    public String getLastLoginAccountNamePhone() {
        return getGlobalString(GlobalPrefsKey.KEY_LAST_LOGIN_ACCOUNT_NAME_PHONE);
    }

    public String getLastLoginAccountNameEmail() {
        return getGlobalString(GlobalPrefsKey.KEY_LAST_LOGIN_ACCOUNT_NAME_EMAIL);
    }

    public String getLastLoginAccountName() {
        return getGlobalString(GlobalPrefsKey.KEY_LAST_LOGIN_ACCOUNT_NAME);
    }

    public void putTempLoginAccName(String accName) {
        putGlobalString(GlobalPrefsKey.KEY_TEMP_LOGIN_ACC_NAME, accName);
    }

    public String getTempLoginAccName() {
        return getGlobalString(GlobalPrefsKey.KEY_TEMP_LOGIN_ACC_NAME);
    }

    public void putLoginShowIntro(boolean login_first) {
        putGlobalBoolean(GlobalPrefsKey.KEY_LOGIN_FIRST_TIME, login_first);
    }

    public boolean getLoginShowIntro() {
        return getGlobalBoolean(GlobalPrefsKey.KEY_LOGIN_FIRST_TIME);
    }

    /**
     * The session key lives in the plain family under UserInfoKey, so removeAccountInfo clears it
     * too.
     */
    public String getSessionKey() {
        return getString(GlobalPrefsKey.UserInfoKey.LOGIN_ACC_SESSION_KEY);
    }

    public void putSessionKey(String sessionKey) {
        putString(GlobalPrefsKey.UserInfoKey.LOGIN_ACC_SESSION_KEY, sessionKey);
    }

    public void removeSessionKey() {
        removeString(GlobalPrefsKey.UserInfoKey.LOGIN_ACC_SESSION_KEY);
    }

    public void putSetNetWork(boolean wifi) {
        putBoolean(GlobalPrefsKey.KEY_SET_NET_WORK, wifi);
    }

    public boolean getSetNetWork() {
        return getBoolean(GlobalPrefsKey.KEY_SET_NET_WORK);
    }

    /**
     * Stored under KEY_NET_WORK ("net_work"); getAutoPlay reads 2 when nothing was stored.
     */
    public void putAutoPlay(int auto) {
        putInt(GlobalPrefsKey.KEY_NET_WORK, auto);
    }

    public int getAutoPlay() {
        return getInt(GlobalPrefsKey.KEY_NET_WORK, 2);
    }

    public void putHomeDefault(int home) {
        putInt(GlobalPrefsKey.KEY_HOME_DEFAULT, home);
    }

    public int getHomeDefault() {
        return getInt(GlobalPrefsKey.KEY_HOME_DEFAULT);
    }

    public void putHomeTopDevice(String top_device) {
        putString(GlobalPrefsKey.KEY_HOME_TOP_DEVICE, top_device);
    }

    public String getHomeTopDevice() {
        return getString(GlobalPrefsKey.KEY_HOME_TOP_DEVICE);
    }

    /**
     * The current account's name, password, like name, signature and photo URL are plain-family
     * entries under UserInfoKey, and removeAccountInfo clears them together.
     */
    public void putCurrentAccName(String name) {
        putString(GlobalPrefsKey.UserInfoKey.ACC_NAME, name);
    }

    public String getCurrentAccName() {
        return getString(GlobalPrefsKey.UserInfoKey.ACC_NAME);
    }

    public void putCurrentAccPwd(String pwd) {
        putString(GlobalPrefsKey.UserInfoKey.LOGIN_ACC_PWD, pwd);
    }

    public String getCurrentAccPwd() {
        return getString(GlobalPrefsKey.UserInfoKey.LOGIN_ACC_PWD);
    }

    public void putCurrentAccLikeName(String likename) {
        putString(GlobalPrefsKey.UserInfoKey.ACC_LIKE_NAME, likename);
    }

    public String getCurrentAccLikeName() {
        return getString(GlobalPrefsKey.UserInfoKey.ACC_LIKE_NAME);
    }

    public void putCurrentAccSignature(String signature) {
        putString(GlobalPrefsKey.UserInfoKey.ACC_SIGNATURE, signature);
    }

    public String getCurrentAccSignature() {
        return getString(GlobalPrefsKey.UserInfoKey.ACC_SIGNATURE);
    }

    public void putCurrentAccPhotoUrl(String photoUrl) {
        putString(GlobalPrefsKey.UserInfoKey.ACC_PHOTO_URL, photoUrl);
    }

    public String getCurrentAccPhotoUrl() {
        return getString(GlobalPrefsKey.UserInfoKey.ACC_PHOTO_URL);
    }

    /**
     * Clears every UserInfoKey entry: ACC_TYPE through removeInt, the rest through removeString.
     * Global-family data stays in place, including login history, last-login names and per-account
     * "_pwd" passwords, and so do the per-device credentials.
     */
    public void removeAccountInfo() {
        removeString(GlobalPrefsKey.UserInfoKey.ACC_NAME);
        removeString(GlobalPrefsKey.UserInfoKey.LOGIN_ACC_PWD);
        removeString(GlobalPrefsKey.UserInfoKey.ACC_LIKE_NAME);
        removeString(GlobalPrefsKey.UserInfoKey.ACC_SIGNATURE);
        removeString(GlobalPrefsKey.UserInfoKey.ACC_PHOTO_URL);
        removeString(GlobalPrefsKey.UserInfoKey.LOGIN_ACC_SESSION_KEY);
        removeString(GlobalPrefsKey.UserInfoKey.ACC_USER_ID);
        removeInt(GlobalPrefsKey.UserInfoKey.ACC_TYPE);
        removeSessionKey();
    }

    /**
     * The deviceId is appended to each prefix with no separator: deviceId "7" gives
     * "device_account_name7" and "device_account_pwd7". Both keys are written on every call, so a
     * device's name and password stay paired.
     */
    public void putDeviceAuthInfo(String deviceId, String name, String pwd) {
        putString(GlobalPrefsKey.KEY_DEVICE_ACCOUNT_NAME + deviceId, name);
        putString(GlobalPrefsKey.KEY_DEVICE_ACCOUNT_PWD + deviceId, pwd);
    }

    /**
     * Both reads pass the same literal as their default, so a device that was never saved can
     * still yield a DeviceAuthInfo. Null is returned only when a value read is null or empty, for
     * example after putDeviceAuthInfo(id, "", pwd).
     */
    public DeviceAuthInfo getDeviceAuthInfo(String deviceId) {
        String name = getString(GlobalPrefsKey.KEY_DEVICE_ACCOUNT_NAME + deviceId, "admin");
        String pwd = getString(GlobalPrefsKey.KEY_DEVICE_ACCOUNT_PWD + deviceId, "admin");
        if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
            return new DeviceAuthInfo(deviceId, name, pwd);
        }
        return null;
    }

    public void removeDeviceAuthInfo(String deviceId) {
        removeString(GlobalPrefsKey.KEY_DEVICE_ACCOUNT_NAME + deviceId);
        removeString(GlobalPrefsKey.KEY_DEVICE_ACCOUNT_PWD + deviceId);
    }

    public void putScreenMode(int mode) {
        putInt(GlobalPrefsKey.KEY_PRE_SCREEN_LIGHT_MODE, mode);
    }

    /**
     * Defaults are mode 1 and light value 127 when nothing is stored.
     */
    public int getScreenMode() {
        return getInt(GlobalPrefsKey.KEY_PRE_SCREEN_LIGHT_MODE, 1);
    }

    public void putScreenLightValue(int value) {
        putInt(GlobalPrefsKey.KEY_PRE_SCREEN_LIGHT_VALUE, value);
    }

    public int getScreenLightValue() {
        return getInt(GlobalPrefsKey.KEY_PRE_SCREEN_LIGHT_VALUE, 127);
    }

    /**
     * Both the previous and the current channel default to 0.
     */
    public void putPreviousChannel(int channel) {
        putInt(GlobalPrefsKey.KEY_PREVIOUS_CHANNEL, channel);
    }

    public int getPreviousChannel() {
        return getInt(GlobalPrefsKey.KEY_PREVIOUS_CHANNEL, 0);
    }

    public void putCurrentChannel(int channel) {
        putInt(GlobalPrefsKey.KEY_CURRENT_CHANNEL, channel);
    }

    public int getCurrentChannel() {
        return getInt(GlobalPrefsKey.KEY_CURRENT_CHANNEL, 0);
    }

    /**
     * The local login account and the login status are Global-family strings read without a
     * default. removeLoginAccount clears only the account, not the status.
     */
    public String getLoginAccount() {
        return getGlobalString(GlobalPrefsKey.KEY_LOCAL_LOGIN);
    }

    public void putLoginAccount(String localAcc) {
        putGlobalString(GlobalPrefsKey.KEY_LOCAL_LOGIN, localAcc);
    }

    public void removeLoginAccount() {
        removeGlobalString(GlobalPrefsKey.KEY_LOCAL_LOGIN);
    }

    public void putLoginStatusValue(String loginStatus) {
        putGlobalString(GlobalPrefsKey.KEY_LOGIN_STATUS, loginStatus);
    }

    public String getLoginStatusValue() {
        return getGlobalString(GlobalPrefsKey.KEY_LOGIN_STATUS);
    }

    /**
     * The last register and forget-password names are kept per phone and email, separate from the
     * register and find-password names above, and are read with the no-default overload.
     */
    public void putRegisterLastAccPhone(String account) {
        putGlobalString(GlobalPrefsKey.KEY_LAST_REGISTER_ACCOUNT_NAME_PHONE, account);
    }

    public String getRegisterLastAccPhone() {
        return getGlobalString(GlobalPrefsKey.KEY_LAST_REGISTER_ACCOUNT_NAME_PHONE);
    }

    public void putRegisterLastAccEmail(String account) {
        putGlobalString(GlobalPrefsKey.KEY_LAST_REGISTER_ACCOUNT_NAME_EMAIL, account);
    }

    public String getRegisterLastAccEmail() {
        return getGlobalString(GlobalPrefsKey.KEY_LAST_REGISTER_ACCOUNT_NAME_EMAIL);
    }

    public void putForgetLastAccPhone(String account) {
        putGlobalString(GlobalPrefsKey.KEY_LAST_FORGET_ACCOUNT_NAME_PHONE, account);
    }

    public String getForgetLastAccPhone() {
        return getGlobalString(GlobalPrefsKey.KEY_LAST_FORGET_ACCOUNT_NAME_PHONE);
    }

    public void putForgetLastAccEmail(String account) {
        putGlobalString(GlobalPrefsKey.KEY_LAST_FORGET_ACCOUNT_NAME_EMAIL, account);
    }

    public String getForgetLastAccEmail() {
        return getGlobalString(GlobalPrefsKey.KEY_LAST_FORGET_ACCOUNT_NAME_EMAIL);
    }

}
