// Stand-in for the vendor platform SDK: base of a class that keeps objects in the SDK's database.
package com.velravik.sdk.database;

import android.content.Context;

import com.velravik.sdk.database.xutils.util.DbUtils;

public class DbService {

    private final DbUtils db;

    public DbService(Context context) {
        db = DbUtils.create(context);
    }

    public DbUtils getDb() {
        return db;
    }
}
