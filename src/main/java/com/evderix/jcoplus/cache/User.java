package com.evderix.jcoplus.cache;

/**
 * An account that has signed in on this phone, kept by UserDao (one row per accountName). The
 * fields carry the column names UserDao queries and updates: accountName, password, is_login, alias,
 * last_login_time, photo_url, sign, user_id and token.
 */
public class User {
    private String accountName;
    private String password;
    private boolean is_login;
    private String alias;
    private long last_login_time;
    private String photo_url;
    private String sign;
    // The platform's user token, kept in the user_id column.
    private String user_id;
    String token;

    public User() {
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLogin() {
        return is_login;
    }

    public void setLogin(boolean login) {
        this.is_login = login;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getLastLoginTime() {
        return last_login_time;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.last_login_time = lastLoginTime;
    }

    public String getPhotoUrl() {
        return photo_url;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photo_url = photoUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUserToken() {
        return user_id;
    }

    public void setUserToken(String userToken) {
        this.user_id = userToken;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
