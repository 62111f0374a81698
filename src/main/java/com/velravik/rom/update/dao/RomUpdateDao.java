/*
 * Stores RomUpdateInfo records in the RomUpdateInfo table of the database RomUpdateHelper opens,
 * keeping one writable handle from construction until close. saveOrUpdate inserts a record whose
 * id_ is negative and then reads its new id_ back, or else rewrites the existing row by id_;
 * findAll reads back every record of one owner. Writes go between beginTransaction and
 * endTransaction, which, while mAllTransaction is false, serialize callers on a reentrant lock
 * instead of opening an SQLite transaction.
 */
package com.velravik.rom.update.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velravik.rom.update.db.RomUpdateHelper;
import com.velravik.rom.update.domain.RomUpdateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RomUpdateDao {
  private final String TAG = "RomUpdateDao";
  private RomUpdateHelper mHelper;
  /**
   * Chooses between an SQLite transaction and the plain write lock; it starts false and nothing
   * here changes it.
   */
  private boolean mAllTransaction = false;
  private SQLiteDatabase mDatabase;
  private Lock mWriteLock = new ReentrantLock();
  /**
   * Volatile so a change made by one thread is seen by the others.
   */
  private volatile boolean mWriteLocked = false;

  public RomUpdateDao(Context context) {
    mHelper = new RomUpdateHelper(context);
    // The writable database is opened once here and reused by every query and write until close.
    mDatabase = mHelper.getWritableDatabase();
  }

  /**
   * A negative id_ marks a record not yet stored: for example id_ = -1 inserts a row, then
   * findNewAddPrimaryKey sets id_ to that row's key, so the next call with the same object updates
   * it. The finally block releases the lock even when a write throws.
   */
  public void saveOrUpdate(RomUpdateInfo romUpdateInfo) {
    try{
      beginTransaction();
      if (romUpdateInfo.id_ < 0) {
        saveWithoutTransaction(romUpdateInfo);
        findNewAddPrimaryKey(romUpdateInfo);
      } else {
        updateWithoutTransaction(romUpdateInfo);
      }
      setTransactionSuccessful();
    }finally {
      endTransaction();
    }
  }

  /**
   * Returns a new list, empty when the owner has no rows; columns are looked up by name, so their
   * order in the table does not matter.
   */
  public List<RomUpdateInfo> findAll(String userID) {
      Log.i(TAG, "findAll : start =" + userID);
      List<RomUpdateInfo> romUpdateInfoList = new ArrayList<>();
      String selection = "ownerId = ?";
      String[] selectionArgs = new String[]{userID};
      Cursor cursor = mDatabase.query("RomUpdateInfo", null, selection, selectionArgs, null, null, null);
      RomUpdateInfo romUpdateInfo = null;
      while (cursor.moveToNext()){
          romUpdateInfo = new RomUpdateInfo();
          romUpdateInfo.id_ = cursor.getInt(cursor.getColumnIndex("id_"));
          romUpdateInfo.ownerId = cursor.getString(cursor.getColumnIndex("ownerId"));
          romUpdateInfo.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
          // hasUpdate is written from a Boolean, which SQLite keeps as 1 or 0, so only 1 reads
          // back as true.
          romUpdateInfo.hasUpdate = (cursor.getInt(cursor.getColumnIndex("hasUpdate")) == 1 );
          romUpdateInfo.newestRomVersion = cursor.getString(cursor.getColumnIndex("newestRomVersion"));
          romUpdateInfo.currentRomVersion = cursor.getString(cursor.getColumnIndex("currentRomVersion"));
          romUpdateInfo.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
          romUpdateInfo.changeLog = cursor.getString(cursor.getColumnIndex("changeLog"));
          romUpdateInfo.downUrl = cursor.getString(cursor.getColumnIndex("downUrl"));
          romUpdateInfo.fileMd5 = cursor.getString(cursor.getColumnIndex("fileMd5"));
          // The state is stored as its int value and mapped back through getType.
          romUpdateInfo.romUpdateState = RomUpdateInfo.RomUpdateState.getType(cursor.getInt(cursor.getColumnIndex("romUpdateState")));
          romUpdateInfoList.add(romUpdateInfo);
          Log.i(TAG, "findAll : "+ romUpdateInfo.toString());
      }
      cursor.close();
      Log.i(TAG, "findAll : end");
    return romUpdateInfoList;
  }



  private void saveWithoutTransaction(RomUpdateInfo romUpdateInfo) {
      ContentValues values = new ContentValues();
      values.put("ownerId", romUpdateInfo.ownerId);
      values.put("deviceId", romUpdateInfo.deviceId);
      values.put("hasUpdate", romUpdateInfo.hasUpdate);
      values.put("newestRomVersion", romUpdateInfo.newestRomVersion);
      values.put("currentRomVersion", romUpdateInfo.currentRomVersion);
      values.put("createTime", romUpdateInfo.createTime);
      values.put("changeLog", romUpdateInfo.changeLog);
      values.put("downUrl", romUpdateInfo.downUrl);
      values.put("fileMd5", romUpdateInfo.fileMd5);
      values.put("romUpdateState", romUpdateInfo.romUpdateState.getValue());
      long insert = mDatabase.insert("RomUpdateInfo", null, values);
    Log.i(TAG, "insert:" + insert +"saveWithoutTransaction : " +romUpdateInfo.toString());
  }
  private void findNewAddPrimaryKey(RomUpdateInfo romUpdateInfo) {
      Log.i(TAG, "findNewAddPrimaryKey_0 : "+romUpdateInfo.toString());
      String[] columns = new String[]{"id_"};
      String selection = "ownerId = ? and deviceId = ?";
      String[] selectionArgs = new String[]{romUpdateInfo.ownerId,romUpdateInfo.deviceId};
      Cursor cursor = mDatabase.query("RomUpdateInfo", columns, selection, selectionArgs, null, null, null);
      // Each matched row overwrites id_, so the key kept is that of the last row the cursor
      // returns; with no match id_ keeps its negative value.
      while (cursor.moveToNext()){
          int id_ = cursor.getInt(cursor.getColumnIndex("id_"));
          //避免误差,取最后一个.
          romUpdateInfo.id_ = id_;
      }
      cursor.close();
      Log.i(TAG, "findNewAddPrimaryKey_1 : " +romUpdateInfo.toString());
  }

  /**
   * Rewrites every column of row id_ but its owner and device.
   */
  private void updateWithoutTransaction(RomUpdateInfo romUpdateInfo) {
      Log.i(TAG, "updateWithoutTransaction_0 : " +romUpdateInfo.toString());
      ContentValues values = new ContentValues();
      values.put("hasUpdate", romUpdateInfo.hasUpdate);
      values.put("newestRomVersion", romUpdateInfo.newestRomVersion);
      values.put("currentRomVersion", romUpdateInfo.currentRomVersion);
      values.put("createTime", romUpdateInfo.createTime);
      values.put("changeLog", romUpdateInfo.changeLog);
      values.put("downUrl", romUpdateInfo.downUrl);
      values.put("fileMd5", romUpdateInfo.fileMd5);
      values.put("romUpdateState", romUpdateInfo.romUpdateState.getValue());
      String whereClause = "id_= ?";
      String[] whereArgs = new String[]{String.valueOf(romUpdateInfo.id_)};
      // When no row has this id_, nothing changes and update is 0.
      int update = mDatabase.update("RomUpdateInfo", values, whereClause, whereArgs);
      Log.i(TAG, "update : " + update + " updateWithoutTransaction_1 : "+ romUpdateInfo.toString());
  }


  /**
   * After close the dao cannot be used, since every query and write goes through mDatabase.
   */
  public void close() {
      if (null != mDatabase) {
          mDatabase.close();
      }
  }

  public void beginTransaction() {
    if (mAllTransaction) {
      mDatabase.beginTransaction();
    } else {
      mWriteLock.lock();
      mWriteLocked = true;
    }
  }

  public void setTransactionSuccessful() {
    if (mAllTransaction) {
      mDatabase.setTransactionSuccessful();
    }
  }

  /**
   * The mWriteLocked check keeps a call without a matching lock from making ReentrantLock throw
   * IllegalMonitorStateException.
   */
  public void endTransaction() {
    if (mAllTransaction) {
      mDatabase.setTransactionSuccessful();
    } else if (mWriteLocked == true) {
      mWriteLocked = false;
      mWriteLock.unlock();
    }
  }
}
