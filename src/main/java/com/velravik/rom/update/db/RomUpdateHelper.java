/*
 * Opens the SQLite database that holds persisted firmware update records and, on first open,
 * creates the one RomUpdateInfo table whose columns match the column-name constants declared in
 * RomUpdateInfo.
 */
package com.velravik.rom.update.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Rom升级信息入库
 * 
 */
public class RomUpdateHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "romupdate_info";

	public RomUpdateHelper(Context context) {
		// Schema version 1 with the default cursor factory; raising this number sends existing
		// installs through onUpgrade instead of onCreate.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createRomUpdateInfoTable(db);
	}

	/**
	 * 创建固件信息表
	 */
	private void createRomUpdateInfoTable(SQLiteDatabase db) {
		String sql = "create table RomUpdateInfo(id_ integer primary key autoincrement,ownerId varchar(100),deviceId varchar(100),hasUpdate tinyint(1),newestRomVersion varchar(80),currentRomVersion varchar(80),createTime bigint,changeLog text,downUrl varchar(150),romUpdateState integer,fileMd5 varchar(100))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
