/*
 * Keeps the current account as an in-memory User inside a lazily created singleton and mirrors it
 * into the local user table through UserDao. saveUser and updateUser change that object and then
 * persist it. Lookups of the last or all stored users go straight to UserDao. release marks the
 * most recently logged-in stored user as logged out before dropping the in-memory user. A
 * ClientTokenResponse and an auto-pay flag are held only in memory.
 */
package com.evderix.jcoplus.cache;

import com.velravik.sdk.cloud.v5.ClientTokenResponse;

import java.util.List;

/**
 * 记录登录ID的缓存
 */

public class UserCache {
    /**
     * Volatile for the double-checked locking in getCache.
     */
    private static volatile UserCache mCache;
    private User mAuthor;
    private ClientTokenResponse mClientTokenResponse;
    private boolean mAutoPay;

    private UserCache() {
    }

    public static UserCache getCache() {
        if (mCache == null) {
            synchronized (UserCache.class) {
                if (mCache == null) {
                    mCache = new UserCache();
                }
            }
        }
        return mCache;
    }
    public boolean isAutoPay() {
        return mAutoPay;
    }
    public void setAutoPay(boolean isAutoPay) {
        this.mAutoPay = isAutoPay;
    }

    public synchronized ClientTokenResponse getClientTokenResponse() {
        return mClientTokenResponse;
    }

    public synchronized void setClientTokenResponse(ClientTokenResponse response) {
        mClientTokenResponse = response;
    }

    /**
     * 保存它的基本信息
     */
    public synchronized void saveUser(String loginID, String password, boolean isLogin) {
        if (mAuthor == null) {
            mAuthor = new User();
        }
        mAuthor.setAccountName(loginID);
        mAuthor.setPassword(password);
        mAuthor.setLogin(isLogin);
        // Stamps the current time. UserDao.findLastestLoginUser sorts on this value to pick the
        // last user.
        mAuthor.setLastLoginTime(System.currentTimeMillis());
        // When isLogin is true, saveOrUpdateUser first clears the login flag of every stored user.
        UserDao.getInstance().saveOrUpdateUser(mAuthor);
    }

    /**
     * 更新用户信息
     */
    public synchronized void updateUser(User user) {
        if (mAuthor == null) {
            mAuthor = new User();
        }
        // Fields are copied only when the account names match. A null account name on the cached
        // user, or a different name, leaves it unchanged, but it is still written back below.
        if (mAuthor.getAccountName() != null && mAuthor.getAccountName().equals(user.getAccountName())) {
            mAuthor.setPhotoUrl(user.getPhotoUrl());
            mAuthor.setSign(user.getSign());
            mAuthor.setAlias(user.getAlias());
            mAuthor.setLogin(user.isLogin());
            mAuthor.setLastLoginTime(user.getLastLoginTime());
            mAuthor.setPassword(user.getPassword());
            mAuthor.setUserToken(user.getUserToken());
            mAuthor.setToken(user.token);
        }
        UserDao.getInstance().saveOrUpdateUser(mAuthor);
    }

    /**
     * 获得最后登录的用户
     */
    public synchronized User getLastestLoginUser() {
        return UserDao.getInstance().findLastestLoginUser();
    }

    /**
     * 获得所有保存的用户
     */
    public synchronized List<User> findAllUser() {
        return UserDao.getInstance().findAllUser();
    }

    /**
     * Never returns null. An empty User is created on first use, and later saves fill it in.
     */
    public synchronized User getUser() {
        if (mAuthor == null) {
            mAuthor = new User();
        }
        return mAuthor;
    }

    public synchronized void release() {
        // The logout has to run before mAuthor is cleared. It reads the stored user, not mAuthor.
        logout();
        mAuthor = null;
    }

    private void logout() {
        // If no user is stored, null is passed on, and saveOrUpdateUser returns at once.
        User loginUser = UserDao.getInstance().findLastestLoginUser();
        if (loginUser != null) {
            loginUser.setLogin(false);
        }
        UserDao.getInstance().saveOrUpdateUser(loginUser);
    }

    /**
     * 删除该用户
     */
    public void deleteUserCache(String loginID) {
        UserDao.getInstance().deleteUser(loginID);
    }
}
