/*
 * Stores one row per tag and text in a SQLite table, with a search count and the time of the last
 * search. Callers get a database from the static getWritableDatabase and record each search with
 * insertOrUpdate. To read a tag's texts back, they pass the cursor from queryByTagAndSearchTimes
 * to getText, which closes it. insertOrUpdate raises the count of an existing row and inserts a
 * new row with count 1 only when no row matched.
 */
package com.velravik.video.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history: each text searched under a tag, how often it was searched and when last.
 * Texts most searched come first.
 */
public class HistoryDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "search_history.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "history";
    private static final String COL_TAG = "tag";
    private static final String COL_TEXT = "text";
    private static final String COL_TIMES = "search_times";
    private static final String COL_LAST = "last_time";

    private HistoryDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COL_TAG + " TEXT NOT NULL, " + COL_TEXT + " TEXT NOT NULL, "
                + COL_TIMES + " INTEGER NOT NULL DEFAULT 0, " + COL_LAST + " INTEGER NOT NULL DEFAULT 0, "
                + "PRIMARY KEY (" + COL_TAG + ", " + COL_TEXT + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every stored search is lost rather than carried
        // over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public static SQLiteDatabase getWritableDatabase(Context context) {
        // Each call builds a new helper bound to the application context rather than the caller's
        // context.
        return new HistoryDb(context.getApplicationContext()).getWritableDatabase();
    }

    /** Counts one more search of the text under the tag. */
    public static void insertOrUpdate(SQLiteDatabase db, String tag, String text) {
        // Null or empty text stores nothing and leaves the table unchanged.
        if (text == null || text.length() == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        // The count is raised inside SQL from its stored value, so no read is needed first; the
        // primary key on tag and text means at most one row can match.
        SQLiteStatement update = db.compileStatement("UPDATE " + TABLE + " SET " + COL_TIMES + " = " + COL_TIMES
                + " + 1, " + COL_LAST + " = ? WHERE " + COL_TAG + " = ? AND " + COL_TEXT + " = ?");
        boolean updated;
        try {
            update.bindLong(1, now);
            update.bindString(2, tag);
            update.bindString(3, text);
            updated = update.executeUpdateDelete() > 0;
        } finally {
            update.close();
        }
        // No row changed means the pair is new. For example, the first search of "cat" under a tag
        // inserts it with count 1, and the next search raises that to 2.
        if (!updated) {
            ContentValues values = new ContentValues();
            values.put(COL_TAG, tag);
            values.put(COL_TEXT, text);
            values.put(COL_TIMES, 1);
            values.put(COL_LAST, now);
            db.insert(TABLE, null, values);
        }
    }

    /** The texts searched under the tag, most searched first, then most recent. */
    public static Cursor queryByTagAndSearchTimes(SQLiteDatabase db, String tag) {
        // Ties in count go to the later search: texts searched 5, 3 and 3 times come back as the
        // 5, then the more recent 3, then the older 3. Only the text column is selected, which
        // getText reads as column 0.
        return db.query(TABLE, new String[]{COL_TEXT}, COL_TAG + " = ?", new String[]{tag}, null, null,
                COL_TIMES + " DESC, " + COL_LAST + " DESC");
    }

    /** Reads the texts out of the cursor and closes it. */
    public static List<String> getText(Cursor cursor) {
        List<String> texts = new ArrayList<String>();
        if (cursor == null) {
            return texts;
        }
        try {
            while (cursor.moveToNext()) {
                texts.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return texts;
    }
}
