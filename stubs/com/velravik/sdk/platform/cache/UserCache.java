// Stand-in for the vendor platform SDK: keeps the signed-in account and the last one that signed in.
package com.velravik.sdk.platform.cache;

public class UserCache {

    private static final UserCache CACHE = new UserCache();

    private User user;
    private User lastestLoginUser;

    private UserCache() {
    }

    public static UserCache getCache() {
        return CACHE;
    }

    /** The signed-in account; null when nobody is signed in. */
    public synchronized User getUser() {
        return user;
    }

    /** The account that signed in last, kept after release(); null before any sign-in. */
    public synchronized User getLastestLoginUser() {
        return lastestLoginUser;
    }

    public synchronized void saveUser(User user) {
        this.user = user;
        if (user != null) {
            lastestLoginUser = user;
        }
    }

    /** Forgets the signed-in account (the last one stays known, marked signed out). */
    public synchronized void release() {
        if (user != null) {
            lastestLoginUser = new User(user.getToken(), user.getAccountName(), user.getPassword(),
                    user.getUserToken(), false, user.getIs_perfect());
        }
        user = null;
    }
}
