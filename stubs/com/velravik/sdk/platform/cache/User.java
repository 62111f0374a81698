// Stand-in for the vendor platform SDK: the signed-in account as the SDK keeps it.
package com.velravik.sdk.platform.cache;

public class User {

    private final String accountName;
    private final String password;
    private final String token;
    private final String userToken;
    private final boolean login;
    private final int isPerfect;

    public User(String token, String accountName, String password, String userToken, boolean login, int isPerfect) {
        this.token = token;
        this.accountName = accountName;
        this.password = password;
        this.userToken = userToken;
        this.login = login;
        this.isPerfect = isPerfect;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }

    /** Token of the login session. */
    public String getToken() {
        return token;
    }

    /** Lasting token of the account (tags its pushes). */
    public String getUserToken() {
        return userToken;
    }

    public boolean isLogin() {
        return login;
    }

    /** 1 when the profile is complete (a nickname is set), else 0. */
    public int getIs_perfect() {
        return isPerfect;
    }
}
