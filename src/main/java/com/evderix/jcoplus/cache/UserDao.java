/*
 * Stores User records in the SDK database through DbService, treating the account name as the key.
 * saveOrUpdateUser is the write path UserCache uses. It inserts or updates depending on whether
 * that account already exists, and when the user is logged in it first clears every stored login
 * flag. If both writes succeed, the saved user is left as the only one marked logged in. Every
 * DbException is caught and printed, so failed reads return null and failed writes are skipped
 * without telling the caller.
 */
package com.evderix.jcoplus.cache;

import android.content.Context;

import com.velravik.sdk.Velravik;
import com.velravik.sdk.database.DbService;
import com.velravik.sdk.database.xutils.exception.DbException;
import com.velravik.sdk.database.xutils.sqlite.Selector;
import com.velravik.sdk.database.xutils.sqlite.WhereBuilder;

import java.util.List;

/**
 * 数据库操作类,封装手机终端使用过的用户信息, 根据登录ID为唯一标示
 * 操作的信息有最后登录的用户和是否在线等
 */

public class UserDao extends DbService {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile UserDao mInstance;

    private UserDao(Context context) {
        super(context);
    }

    public static UserDao getInstance() {
        if (mInstance == null) {
            synchronized (UserDao.class) {
                if (mInstance == null) {
                    // Takes the Context from the SDK builder, so Velravik must be set up before
                    // the first getInstance call.
                    mInstance = new UserDao(Velravik.get().getBuilder().getContext());
                }
            }
        }
        return mInstance;
    }

    public void saveOrUpdateUser(User user) {
        if (user == null) {
            return;
        }

        // Clearing the other login flags must happen before the write, or the user saved next
        // would be cleared too.
        if (user.isLogin()) {
            updateAllUserOffline();
        }

        // Insert versus update depends on this lookup. If the lookup fails it returns null, and an
        // insert is tried.
        User entity = findUserByAccountName(user.getAccountName());
        if (entity == null) {
            save(user);
        } else {
            update(user);
        }
    }

    public List<User> findAllUser() {
        List<User> users = null;
        try {
            // Returns null on a database error and may return an empty list. updateAllUserOffline
            // treats only null as nothing to do.
            users = getDb().findAll(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return users;
    }

    public User findUserByAccountName(String accountName) {
        User user = null;
        try {
            user = getDb().findFirst(Selector.from(User.class).where("accountName", "=", accountName));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }

    private void save(User user) {
        try {
            getDb().save(user);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void update(User user) {
        try {
            // Writes only the listed columns, matched by account name. Other stored columns keep
            // their values.
            getDb().update(user, WhereBuilder.b("accountName", "=", user.getAccountName()), "is_login", "alias", "last_login_time", "photo_url", "sign", "user_id", "token", "password");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public User findLastestLoginUser() {
        User user = null;
        try {
            // The true flag asks the xUtils selector for descending order, so the row with the
            // newest last_login_time is returned whatever its is_login value.
            user = getDb().findFirst(Selector.from(User.class).orderBy("last_login_time", true).limit(1));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Loads every user, sets the login flag to false in memory, then writes only the is_login
     * column to rows where it is currently true. If the read fails, nothing is written.
     */
    public void updateAllUserOffline() {
        List<User> users = findAllUser();
        if (users == null) {
            return;
        }

        for (User user : users) {
            user.setLogin(false);
        }

        try {
            getDb().updateAll(users, WhereBuilder.b("is_login", "=", true), "is_login");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteUser (String accountName) {
        try {
            // Removes every row whose account name matches. An unknown name deletes nothing.
            getDb().delete(User.class, WhereBuilder.b("accountName", "=", accountName));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
