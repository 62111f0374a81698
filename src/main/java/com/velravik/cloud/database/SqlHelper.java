/*
 * Keeps a local SQLite copy of a user's cloud file listing, the transfer records for those files
 * and stored payment notices, all behind one SQLiteOpenHelper. onCreate builds three tables:
 * file_info, keyed by an autoincrement local_id; file_transport, linked to it by local_id; and
 * payment, with a unique order_id. init must run before any other method, because every read and
 * write goes through the two database handles it caches. File rows are found either by local_id or
 * by the pair real_id plus user_name, and two methods take the user name from the VelravikCloud
 * singleton instead of a parameter. Reads turn each cursor row into a DBCloudFileEntity,
 * DBCloudTransportEntity or DBPaymentEntity and close the cursor in a finally block.
 */
package com.velravik.cloud.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velravik.cloud.comparator.SortBySys;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SqlHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "velravik_cloud.db";
	/**
	 * Passed to the superclass constructor; the framework compares it with the version stored in
	 * the database file to decide whether onCreate or onUpgrade runs when the database is first
	 * opened.
	 */
	private static int db_version = 1;
	
	private static final String FILE_INFO_TABLE = "file_info";
	private static final String FILE_TRANSPORT_TABLE = "file_transport";
	
	private static final String PAYMENT_TABLE = "payment";
	
	/**
	 * Set only by init. Every other method dereferences one of these two fields, so any call made
	 * before init throws a NullPointerException.
	 */
	private SQLiteDatabase  mWriteDatabase;
	private SQLiteDatabase mReadDatabase;
	
	public SqlHelper(Context context) {
		super(context, DB_NAME, null, db_version);
	} 

	@Override
	public void onCreate(SQLiteDatabase db) {
		// in_transport and check_flag are both stored as 0 or 1 and drive the filters used later:
		// in_transport = 0 is required by checkFileExistence and getFileListByDir, and check_flag
		// is the mark that deleteRedundant sweeps on. file_type holds 0, 1 or 2, as mapped in
		// insertSearchFile.
		String fileCreateQuery="create table if not exists "+FILE_INFO_TABLE+"("
				+ "local_id integer primary key autoincrement,"
				+ "real_id text,"
				+ "user_name text,"
				+ "dir_id text,"
				+ "last_modify_time integer,"
				+ "file_name text,"
				+ "file_size real,"
				+ "file_type integer,"
				+ "suffix text,"
				+ "in_transport integer," //是否在传中
				+ "check_flag integer,"
				+ "cloud_file_name text "
				+")";
		String transportCreateQuery="create table if not exists "+FILE_TRANSPORT_TABLE+"("
				+ "site_url text,"
				+ "site_path text,"
				+ "cloud_file_name text,"
				+ "local_path text,"
				+ "transfer_size real,"
				+ "local_id integer,"
				+ "transport_type integer,"
				+ "transport_state integer,"
				+ "transport_time integer, "
				+ "foreign key(local_id) "
				+ "references "+FILE_INFO_TABLE+"(local_id)"
				+" )";
		
		// Fees and times are kept as text. The unique order_id makes a second insert with the same
		// order fail, which insertPayment turns into a rollback.
		String paymentCreateQuery="create table if not exists "+PAYMENT_TABLE+"("
				+ "buyer_email text,"
				+ "buyer_id text,"
				+ "notify_time text,"
				+ "notify_type text,"
				+ "order_id text unique,"
				+ "payment_fee text,"
				+ "seller_email text,"
				+ "seller_id text,"
				+ "total_fee text,"
				+ "status integer"
				+")";
		// All three statements share one try, so a failure in the first skips the other two. The
		// exception is only printed, and the framework still records the version, so onCreate does
		// not run again on the next open.
		try{
			db.execSQL(fileCreateQuery);
			db.execSQL(transportCreateQuery);
			db.execSQL(paymentCreateQuery);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Opens and caches both handles. Must be called once before any other method of this class.
	 */
	public void init(){
		mWriteDatabase=getWritableDatabase();
		mReadDatabase=getReadableDatabase();
	}
	
	/**
	 * Returns the new row id, which is the autoincrement local_id assigned to the row, or -1 if
	 * the insert fails. The entity's own local_id is never written, so any value set on it is
	 * ignored.
	 */
	public long insertFile(DBCloudFileEntity fileEntity){
		ContentValues values=new ContentValues();
		values.put("check_flag",fileEntity.getCheck_flag());
		values.put("dir_id",fileEntity.getDir_id());
		values.put("file_name",fileEntity.getFile_name());
		values.put("file_size",fileEntity.getFile_size());
		values.put("file_type",fileEntity.getFile_type());
		values.put("last_modify_time",fileEntity.getLast_modify_time());
		values.put("real_id",fileEntity.getReal_id());
		values.put("suffix",fileEntity.getSuffix());
		values.put("user_name",fileEntity.getUser_name());
		values.put("in_transport", fileEntity.getIn_transport());
		values.put("cloud_file_name", fileEntity.getCloud_file_name());
		long insertResult=-1;
		// If the insert throws, setTransactionSuccessful is skipped, endTransaction rolls back,
		// and insertResult keeps its -1.
		mWriteDatabase.beginTransaction();
		try{
			insertResult=mWriteDatabase.insert(FILE_INFO_TABLE, null, values);
			mWriteDatabase.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mWriteDatabase.endTransaction();
		}
		return insertResult;
	}
	
	/**
	 * The nine placeholders fill the file_transport columns in table order, from site_url to
	 * transport_time, so the getters below must stay in that order. Errors are printed, not
	 * returned, so the caller cannot tell whether a row was stored.
	 */
	public void insertTransport(DBCloudTransportEntity transportEntity){
		String sqlString="insert into "+FILE_TRANSPORT_TABLE+" values(?,?,?,?,?,?,?,?,?)";
		mWriteDatabase.beginTransaction();
		try{
		mWriteDatabase.execSQL(sqlString,new Object[]{
				transportEntity.getSite_url(),
				transportEntity.getSite_path(),
				transportEntity.getCloud_file_name(),
				transportEntity.getLocal_path(),
				transportEntity.getTransfer_size(),
				transportEntity.getLocal_id(),
				transportEntity.getTransport_type(),
				transportEntity.getTransport_state(),
				transportEntity.getTransport_time(),
				});
		mWriteDatabase.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mWriteDatabase.endTransaction();
		}
	}
	
	/**
	 * Deletes one file_info row by local_id. Returning from the catch still runs the finally
	 * block, which ends the transaction without marking it successful and so rolls it back.
	 */
	public void deleteFile(long local_id){
		String sqlString="delete from "+FILE_INFO_TABLE+" where local_id= ?";
		mWriteDatabase.beginTransaction();
		try{
			mWriteDatabase.execSQL(sqlString,new Object[]{
					local_id
			});
			mWriteDatabase.setTransactionSuccessful();
		}catch(Exception e){
			return ;
		}finally{
			mWriteDatabase.endTransaction();
		}
	}
	
	/**
	 * Deletes the current user's file_info rows whose real_id is in objIds. A null or empty list
	 * does nothing, which also keeps the clause below from ending up as "() and user_name = ?".
	 */
	public void deleteFileByRealId(List<String> objIds) {
		if (objIds == null || objIds.size() == 0)
			return;
		
		// Example: ids ["a","b"] give the clause "(real_id = ? or real_id = ?) and user_name = ?"
		// with args {"a","b", current user name}.
		String[] args = new String[objIds.size() + 1];//最后一个参数是当前用户名(username)
		StringBuilder sb = new StringBuilder();
		// Only the last id is written without a trailing " or ", so the clause joins cleanly
		// inside the parentheses.
		for (int i = 0; i < objIds.size(); i++) {
			if (i == objIds.size() - 1) {
				sb.append("real_id = ?");
			} else {
				sb.append("real_id = ? or ");
			}
			args[i] = String.valueOf(objIds.get(i));
		}
		
		// The user name comes from the singleton, not from a parameter, so the list is always
		// deleted for whoever is logged in when this runs.
		args[objIds.size()] = VelravikCloud.getVelravikCloud().getUserName();
		
		mWriteDatabase.beginTransaction();
		try {
			mWriteDatabase.delete(FILE_INFO_TABLE,
					"(" + sb.toString() + ") and " + "user_name" + " = ?",
					args);
			mWriteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			return;
		} finally {
			mWriteDatabase.endTransaction();
		}
	}

	/**
	 * Removes every transport row with this local_id, since the table does not stop duplicates. A
	 * failure rolls back and is not reported.
	 */
	public void deleteTransport(long local_id){
		mWriteDatabase.beginTransaction();
		try{
			mWriteDatabase.delete(FILE_TRANSPORT_TABLE,
					"local_id=?",
					new String[]{local_id+""}
					);
			mWriteDatabase.setTransactionSuccessful();
		}catch(Exception e){
			return ;
		}finally{
			mWriteDatabase.endTransaction();
		}
	}
	
	
	/**
	 * Returns the first row with this local_id, or null when there is none. The in_transport
	 * column is not read into the entity, and local_id is filled from the argument.
	 */
	public DBCloudFileEntity getFileByLocalID(long local_id){
		DBCloudFileEntity result = null;
		Cursor cursor = null;
		
		try {
			cursor = mReadDatabase.query(FILE_INFO_TABLE, 
					null, 
					"local_id=?", 
					new String[]{""+local_id}, 
					null, 
					null, 
					null);
			// Returning here still closes the cursor, because the finally block runs on every
			// exit.
			if(!cursor.moveToFirst())
				return null;
			
			String real_id=cursor.getString(cursor.getColumnIndex("real_id"));
			String user_name=cursor.getString(cursor.getColumnIndex("user_name"));
			String dir_id=cursor.getString(cursor.getColumnIndex("dir_id"));
			long last_modify_time=cursor.getLong(cursor.getColumnIndex("last_modify_time"));
			String file_name=cursor.getString(cursor.getColumnIndex("file_name"));
			double file_size=cursor.getDouble(cursor.getColumnIndex("file_size"));
			int file_type=cursor.getInt(cursor.getColumnIndex("file_type"));
			String suffix=cursor.getString(cursor.getColumnIndex("suffix"));
			int check_flag=cursor.getInt(cursor.getColumnIndex("check_flag"));
			String cloud_file_name=cursor.getString(cursor.getColumnIndex("cloud_file_name"));
			result = new DBCloudFileEntity(local_id, 
					real_id, 
					user_name, 
					dir_id, 
					last_modify_time, 
					file_name, 
					file_size, 
					file_type, 
					suffix, 
					check_flag, 
					cloud_file_name);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Looks a file up by the real_id plus user_name pair. If the pair appears more than once, only
	 * the first row SQLite returns is used. Returns null when there is no match.
	 */
	public DBCloudFileEntity getFileByID(String real_id,String user_name){
		DBCloudFileEntity result = null;
		Cursor cursor = null;
		
		try {
			cursor = mReadDatabase.query(FILE_INFO_TABLE,
					null,
					"real_id=? and " + "user_name" + "=?",
					new String[]{""+real_id, user_name},
					null,
					null,
					null);
			if (!cursor.moveToFirst())
				return null;
			
			long local_id = cursor.getLong(cursor.getColumnIndex("local_id"));;
			String real_id_inner=cursor.getString(cursor.getColumnIndex("real_id"));
			String user_name_inner=cursor.getString(cursor.getColumnIndex("user_name"));
			String dir_id=cursor.getString(cursor.getColumnIndex("dir_id"));
			long last_modify_time=cursor.getLong(cursor.getColumnIndex("last_modify_time"));
			String file_name=cursor.getString(cursor.getColumnIndex("file_name"));
			double file_size=cursor.getDouble(cursor.getColumnIndex("file_size"));
			int file_type=cursor.getInt(cursor.getColumnIndex("file_type"));
			String suffix=cursor.getString(cursor.getColumnIndex("suffix"));
			int check_flag=cursor.getInt(cursor.getColumnIndex("check_flag"));
			String cloud_file_name=cursor.getString(cursor.getColumnIndex("cloud_file_name"));
			result = new DBCloudFileEntity(local_id,
					real_id_inner, 
					user_name_inner, 
					dir_id,
					last_modify_time, 
					file_name, 
					file_size,
					file_type, 
					suffix, 
					check_flag, 
					cloud_file_name);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Reads only the first transport row for local_id, even when several exist. local_id is filled
	 * from the argument, not from the cursor.
	 */
	public DBCloudTransportEntity getTransportByLocalID(long local_id){
		DBCloudTransportEntity result = null;
		Cursor cursor = null;
		
		try {
			cursor = mReadDatabase.query(FILE_TRANSPORT_TABLE, 
					null,
					"local_id=?", 
					new String[]{""+local_id}, 
					null, 
					null, 
					null);
			if(!cursor.moveToFirst())
				return null;
			
			
			String site_url=cursor.getString(cursor.getColumnIndex("site_url"));
			String site_path=cursor.getString(cursor.getColumnIndex("site_path"));
			String cloud_file_name=cursor.getString(cursor.getColumnIndex("cloud_file_name"));
			String local_path=cursor.getString(cursor.getColumnIndex("local_path"));
			double transfer_size=cursor.getDouble(cursor.getColumnIndex("transfer_size"));
			int transport_type=cursor.getInt(cursor.getColumnIndex("transport_type"));
			int transport_state=cursor.getInt(cursor.getColumnIndex("transport_state"));
			long transport_time=cursor.getLong(cursor.getColumnIndex("transport_time"));
			result = new DBCloudTransportEntity(site_url, 
					site_path,
					cloud_file_name,
					local_path, 
					transfer_size,
					local_id, 
					transport_type,
					transport_state,
					transport_time);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Refreshes the metadata of the row matching real_id plus user_name from a cloud FileObject,
	 * using its create time as last_modify_time. user_name and in_transport are left unchanged.
	 * When no row matches, nothing happens.
	 */
	public void updateFile(FileObject fileObj,String user_name){
		long last_modify_time=fileObj.getCreateTime();
		String dir_id=fileObj.getDirId();
		String file_name=fileObj.getFileName();
		double file_size=fileObj.getFileSize();
		FileObjectType type=fileObj.getFileType();
		String real_id=fileObj.getId();
		String suffix=fileObj.getSuffix();
		ContentValues values = new ContentValues();
		values.put("last_modify_time", last_modify_time);
		values.put("dir_id", dir_id);
		values.put("file_name", file_name);
		values.put("file_size", file_size);
		values.put("file_type", DBService.castFileType(type));
		values.put("suffix", suffix);
		// Android binds a Boolean as 1, so this sets check_flag to 1, and the next deleteRedundant
		// call for the row's folder keeps the row.
		values.put("check_flag", true);
		values.put("cloud_file_name", fileObj.getCloudObjectName());
		
		mWriteDatabase.update(FILE_INFO_TABLE, values, "real_id=? and user_name= ?", new String[]{real_id+"", user_name});
	}
	
	/**
	 * Overwrites every column except local_id on the row whose local_id matches the entity. If no
	 * row has that id, zero rows change and nothing signals it.
	 */
	public void updateFile(DBCloudFileEntity fileEntity){
		ContentValues values=new ContentValues();
		values.put("real_id", fileEntity.getReal_id());
		values.put("user_name", fileEntity.getUser_name());
		values.put("dir_id", fileEntity.getDir_id());
		values.put("last_modify_time", fileEntity.getLast_modify_time());
		values.put("file_name", fileEntity.getFile_name());
		values.put("file_size", fileEntity.getFile_size());
		values.put("file_type", fileEntity.getFile_type());
		values.put("suffix", fileEntity.getSuffix());
		values.put("check_flag", fileEntity.getCheck_flag());
		values.put("in_transport", fileEntity.getIn_transport());
		values.put("cloud_file_name", fileEntity.getCloud_file_name());
		
		mWriteDatabase.update(FILE_INFO_TABLE, values, "local_id=?",new String[]{""+fileEntity.getLocal_id()});
	}
	
	/**
	 * Updates only dir_id and file_name for each object, matched by real_id and the singleton's
	 * current user. All updates share one transaction, so an exception partway through rolls back
	 * every update before it. A null or empty list does nothing.
	 */
	public void updateObjectModify(List<FileObject> fileObjList) {
		if (fileObjList == null || fileObjList.size() == 0) {
			return;
		}
		
		String userName = VelravikCloud.getVelravikCloud().getUserName();
		
		mWriteDatabase.beginTransaction();
		try {
			for (FileObject fileObj : fileObjList) {
				ContentValues values = new ContentValues();
				values.put("dir_id", fileObj.getDirId());
				values.put("file_name", fileObj.getFileName());
				mWriteDatabase.update(FILE_INFO_TABLE,
						values, 
						"real_id = ? and user_name= ?",
						new String[]{String.valueOf(fileObj.getId()), userName});
			}
			mWriteDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			return;
		} finally {
			mWriteDatabase.endTransaction();
		}
		
	}
	
	/**
	 * Rewrites every transport column except local_id. The row is chosen by the entity's local_id,
	 * and every row with that id gets the same values.
	 */
	public void updateTransport(DBCloudTransportEntity transportEntity){
		ContentValues values=new ContentValues();
		values.put("site_url",transportEntity.getSite_url());
		values.put("site_path",transportEntity.getSite_path());
		values.put("cloud_file_name",transportEntity.getCloud_file_name());
		values.put("local_path",transportEntity.getLocal_path());
		values.put("transfer_size",transportEntity.getTransfer_size());
		values.put("transport_type",transportEntity.getTransport_type());
		values.put("transport_state",transportEntity.getTransport_state());
		values.put("transport_time",transportEntity.getTransport_time());
		mWriteDatabase.update(FILE_TRANSPORT_TABLE, values, "local_id=?", new String[]{""+transportEntity.getLocal_id()});
	}
	
	
	/**
	 * Returns true only when a stored row exists and its last_modify_time equals the given value
	 * exactly. If there is no matching row, an error is logged and false is returned.
	 */
	public boolean checkFileModifyTime(long last_modify_time,String real_id,String user_name){
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = mReadDatabase.query(FILE_INFO_TABLE, 
					new String[]{"last_modify_time"},
					"real_id=? and user_name=?",
					new String[]{""+real_id,user_name}, 
					null, 
					null, 
					null);
			if (!cursor.moveToFirst()) {
				LogUtil.e("sql error in method checkFileModifyTime in class Sqlhelper");
				return result;
			}
			result = cursor.getLong(cursor.getColumnIndex("last_modify_time")) == last_modify_time;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * execSQL binds the boolean as 1 or 0. This updates every row of the pair, not just the first,
	 * and runs without an explicit transaction.
	 */
	public void setFileChecked(String file_id,boolean check_flag,String user_name){
		String updateString="update "+ FILE_INFO_TABLE +" set check_flag=? where real_id=? and user_name=?";
		mWriteDatabase.execSQL(updateString,new Object[]{check_flag,file_id,user_name});
	}
	
	/**
	 * True only when a matching row exists and has in_transport = 0. A file that is in the middle
	 * of a transfer counts as absent here.
	 */
	public boolean checkFileExistence(String real_id,String user_name){
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = mReadDatabase.query(FILE_INFO_TABLE, 
					null, 
					"real_id=? and user_name =? and in_transport =?",
					new String[]{""+real_id, user_name,0+""}, 
					null, 
					null, 
					null);
			result = cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	
	/**
	 * Works as mark-and-sweep over one folder. Example: rows A (check_flag 1), B (check_flag 0,
	 * in_transport 0) and C (check_flag 0, in_transport 1) leave A and C, both reset to check_flag
	 * 0. The order matters: resetting the flags before deleting would remove A as well. The two
	 * statements are not in one transaction.
	 */
	public void deleteRedundant(String dir_id,String user_name){
		mWriteDatabase.delete(FILE_INFO_TABLE,
				"dir_id=? and user_name=? and check_flag=? and in_transport=?", //没选中且是保存在本地的DBCloudFileEntity给删除
				new String[]{dir_id+"", user_name, "0", "0"});
		String updateString="update "+FILE_INFO_TABLE+" set check_flag= 0 where dir_id=?"
				+ " and user_name=?";
		mWriteDatabase.execSQL(updateString, new String[]{dir_id+"",user_name});
	}
	
	/**
	 * Lists the user's rows in a folder that have in_transport = 0. user_name and dir_id are
	 * copied from the arguments instead of the cursor. The list is sorted with SortBySys after the
	 * cursor is closed. Returns an empty list when nothing matches.
	 */
	public List<DBCloudFileEntity> getFileListByDir(String dir_id,
			String user_name) {
		List<DBCloudFileEntity> result = new ArrayList<DBCloudFileEntity>();
		Cursor cursor=null;
		try {
			cursor = mReadDatabase.query(FILE_INFO_TABLE, 
					null,
					"dir_id=? and user_name=? and in_transport=?",
					new String[]{dir_id + "",user_name,0+""}, 
					null, 
					null, 
					null);
			while(cursor.moveToNext()){
				long local_id=cursor.getLong(cursor.getColumnIndex("local_id"));
				String real_id=cursor.getString(cursor.getColumnIndex("real_id"));
				String user_name_ret=user_name;
				String dir_id_ret=dir_id;
				long last_modify_time=cursor.getLong(cursor.getColumnIndex("last_modify_time"));
				String file_name=cursor.getString(cursor.getColumnIndex("file_name"));
				double file_size=cursor.getDouble(cursor.getColumnIndex("file_size"));
				int file_type=cursor.getInt(cursor.getColumnIndex("file_type"));
				String suffix=cursor.getString(cursor.getColumnIndex("suffix"));
				int check_flag=cursor.getInt(cursor.getColumnIndex("check_flag"));
				String cloud_file_name=cursor.getString(cursor.getColumnIndex("cloud_file_name"));
				DBCloudFileEntity tmp=new DBCloudFileEntity(local_id, 
						real_id, 
						user_name_ret, 
						dir_id_ret, 
						last_modify_time, 
						file_name,
						file_size, 
						file_type, 
						suffix, 
						check_flag, 
						cloud_file_name);
				result.add(tmp);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Collections.sort(result, new SortBySys());
		return result;
	}
	
	/**
	 * True when at least one transport row with this local_id exists, false otherwise.
	 */
	public boolean checkTransportExistence(long local_id){
		boolean result = false;
		Cursor cursor = null;
		try {
			cursor = mReadDatabase.query(FILE_TRANSPORT_TABLE, 
					null, 
					"local_id=?",
					new String[]{local_id+""},
					null, 
					null, 
					null);
			if(!cursor.moveToFirst())
				return false;
			String local_path=cursor.getString(cursor.getColumnIndex("local_path"));
			"".equals(local_path);
			result = true;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Returns the file_info row with the largest local_id across all users, or null if the table
	 * is empty. AUTOINCREMENT never reuses ids, so this is the row inserted most recently.
	 */
	public DBCloudFileEntity getFileByRowId(long row_id){
		DBCloudFileEntity result = null;
		Cursor cursor = null;
		try {
			cursor = mReadDatabase.query(FILE_INFO_TABLE,
					null,
					null,
					null,
					null,
					null,
					"local_id DESC",
					"1");
			if(!cursor.moveToFirst())
				return null;

			long local_id=cursor.getLong(cursor.getColumnIndex("local_id"));;
			String real_id=cursor.getString(cursor.getColumnIndex("real_id"));
			String user_name=cursor.getString(cursor.getColumnIndex("user_name"));
			String dir_id=cursor.getString(cursor.getColumnIndex("dir_id"));
			long last_modify_time=cursor.getLong(cursor.getColumnIndex("last_modify_time"));
			String file_name=cursor.getString(cursor.getColumnIndex("file_name"));
			double file_size=cursor.getDouble(cursor.getColumnIndex("file_size"));
			int file_type=cursor.getInt(cursor.getColumnIndex("file_type"));
			String suffix=cursor.getString(cursor.getColumnIndex("suffix"));
			int check_flag=cursor.getInt(cursor.getColumnIndex("check_flag"));
			String cloud_file_name=cursor.getString(cursor.getColumnIndex("cloud_file_name"));
			result = new DBCloudFileEntity(local_id,
					real_id,
					user_name,
					dir_id,
					last_modify_time,
					file_name,
					file_size,
					file_type,
					suffix,
					check_flag,
					cloud_file_name);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Inner join, so a file without a transport row is left out, and a file with two transport
	 * rows of this type appears twice. local_id is present in both tables, but the join condition
	 * makes the two values equal.
	 */
	public List<DBCloudFileEntity> getTransportList(String user_name,int type){
		List<DBCloudFileEntity> result=new ArrayList<DBCloudFileEntity>();
		String sql="select * from "+FILE_INFO_TABLE+" as f join "+FILE_TRANSPORT_TABLE+" as t "+
				"on f.local_id ="+" "+"t.local_id "+"where "+"f."+"user_name"+"=?"+" "+
				"and t.transport_type=?";
		Cursor cursor=null;
		try{
			cursor=mReadDatabase.rawQuery(sql, new String[]{user_name,type+""});
			while(cursor.moveToNext()){
				long local_id=cursor.getLong(cursor.getColumnIndex("local_id"));
				String real_id=cursor.getString(cursor.getColumnIndex("real_id"));
				String user_name_ret=cursor.getString(cursor.getColumnIndex("user_name"));
				String dir_id=cursor.getString(cursor.getColumnIndex("dir_id"));
				long last_modify_time=cursor.getLong(cursor.getColumnIndex("last_modify_time"));
				String file_name=cursor.getString(cursor.getColumnIndex("file_name"));
				double file_size=cursor.getDouble(cursor.getColumnIndex("file_size"));
				int file_type=cursor.getInt(cursor.getColumnIndex("file_type"));
				String suffix=cursor.getString(cursor.getColumnIndex("suffix"));
				int check_flag=cursor.getInt(cursor.getColumnIndex("check_flag"));
				String cloud_file_name=cursor.getString(cursor.getColumnIndex("cloud_file_name"));
				DBCloudFileEntity tmp=new DBCloudFileEntity(local_id, 
						real_id, 
						user_name_ret, 
						dir_id, 
						last_modify_time, 
						file_name,
						file_size, 
						file_type, 
						suffix, 
						check_flag, 
						cloud_file_name);
				result.add(tmp);
			}
		}finally{
			if(cursor!=null)
				cursor.close();
			
		}
		return result;
	}
	
	/**
	 * Builds an AND query from the map: each key becomes a column name and each value is converted
	 * to text. Example: {file_name:"a.txt", dir_id:"7"} gives "file_name=? and dir_id=? and " with
	 * args {"a.txt","7"}, in the map's iteration order. A null value becomes the text "null".
	 */
	public DBCloudFileEntity getFileByOther(Map<String, Object> input){
		DBCloudFileEntity result=null;
		StringBuilder whereStringBuilder=new StringBuilder();
		String[] keys=new String[input.size()];
		int keys_i=0;
		for(Map.Entry<String, Object> entry:input.entrySet()){
			whereStringBuilder.append(entry.getKey()+"=? and ");
			keys[keys_i]=entry.getValue()+"";
			keys_i++;
		}
		// Cuts the string from its last "and" onward. Example: "file_name=? and dir_id=? and "
		// becomes "file_name=? and dir_id=? ". An empty map has no "and", so lastIndexOf gives -1
		// and delete throws StringIndexOutOfBoundsException.
		whereStringBuilder.delete(whereStringBuilder.lastIndexOf("and"), whereStringBuilder.length());
		Cursor cursor=null;
		try{
			cursor=mReadDatabase.query(FILE_INFO_TABLE,
					null,
					whereStringBuilder.toString(), 
					keys,
					null,
					null,
					null);
			if(!cursor.moveToFirst())
				return null;
			long local_id=cursor.getLong(cursor.getColumnIndex("local_id"));;
			String real_id=cursor.getString(cursor.getColumnIndex("real_id"));
			String user_name=cursor.getString(cursor.getColumnIndex("user_name"));
			String dir_id=cursor.getString(cursor.getColumnIndex("dir_id"));
			long last_modify_time=cursor.getLong(cursor.getColumnIndex("last_modify_time"));
			String file_name=cursor.getString(cursor.getColumnIndex("file_name"));
			double file_size=cursor.getDouble(cursor.getColumnIndex("file_size"));
			int file_type=cursor.getInt(cursor.getColumnIndex("file_type"));
			String suffix=cursor.getString(cursor.getColumnIndex("suffix"));
			int check_flag=cursor.getInt(cursor.getColumnIndex("check_flag"));
			String cloud_file_name=cursor.getString(cursor.getColumnIndex("cloud_file_name"));
			result = new DBCloudFileEntity(local_id, 
					real_id, 
					user_name, 
					dir_id, 
					last_modify_time, 
					file_name,
					file_size, 
					file_type, 
					suffix, 
					check_flag, 
					cloud_file_name);
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Returns the user's rows under parentId whose file_type is 1 or 2. Each parenthesised group
	 * has its own placeholders, which is why parentId and username are passed twice below.
	 */
	public List<DBCloudFileEntity> getFolderList(String parentId, String username) {
		String sql = "select * from " 
				+ FILE_INFO_TABLE 
				+ " where " 
				+ "("
				+ "dir_id = ? and user_name = ? and file_type = 1"
				+ ") or (" 
				+ "dir_id = ? and user_name = ? and file_type = 2"
				+");";
		
		List<DBCloudFileEntity> result = new ArrayList<DBCloudFileEntity>();
		Cursor cursor = null;
		try {
			cursor = mReadDatabase.rawQuery(sql, new String[]{parentId, username, parentId, username});

			while (cursor.moveToNext()) {
				long local_id = cursor.getLong(cursor.getColumnIndex("local_id"));
				String real_id = cursor.getString(cursor.getColumnIndex("real_id"));
				String user_name_ret = cursor.getString(cursor.getColumnIndex("user_name"));
				String dir_id = cursor.getString(cursor.getColumnIndex("dir_id"));
				long last_modify_time = cursor.getLong(cursor.getColumnIndex("last_modify_time"));
				String file_name = cursor.getString(cursor.getColumnIndex("file_name"));
				double file_size = cursor.getDouble(cursor.getColumnIndex("file_size"));
				int file_type = cursor.getInt(cursor.getColumnIndex("file_type"));
				String suffix = cursor.getString(cursor.getColumnIndex("suffix"));
				int check_flag = cursor.getInt(cursor.getColumnIndex("check_flag"));
				String cloud_file_name = cursor.getString(cursor.getColumnIndex("cloud_file_name"));

				DBCloudFileEntity tmp = new DBCloudFileEntity(local_id,
						real_id, 
						user_name_ret, 
						dir_id, 
						last_modify_time,
						file_name,
						file_size, 
						file_type,
						suffix, 
						check_flag,
						cloud_file_name);

				result.add(tmp);
			}
			
			// The list is returned from inside the try; the finally block still closes the cursor
			// afterwards.
			return result;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 获取当前账号正在传输中的文件个数(包括上传、下载)
	 */
	public int getTranportingEntityAmount(String username) {
		int result = 0;
		
		String sql = "select count(*) from " 
				+ FILE_INFO_TABLE 
				+ " where " 
				+ "("
				+ FILE_INFO_TABLE + ".user_name = ?"
				+ " and " + FILE_INFO_TABLE + ".in_transport = 1)" ;
		
		Cursor cursor = mReadDatabase.rawQuery(sql, new String[]{String.valueOf(username)});
		
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					result = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * 获取当前账号已经完成了的文件列表(包括下载完成和上传完成)
	 * @param isDownload 为下载完成操作的文件列表
	 */
	public List<DBCloudFileEntity> getCompletedTransportFileList(String username, int transportType, boolean isDownload) {
		List<DBCloudFileEntity> list = new ArrayList<DBCloudFileEntity>();
		
		int stateCompleted = 3;//下载完成状态
		if (!isDownload) {
			stateCompleted = 4;//上传完成状态
		}
		
		String sql = "select * from " + FILE_INFO_TABLE + " as f join " + FILE_TRANSPORT_TABLE + " as t "  
			+ "on " + "f.local_id " + " = " + "t.local_id " 
			+ "where " + "f.user_name = ?" + " " 
			+ "and t.transport_type = ? " 
			+ "and t.transport_state = ?";//条件：指定用户名 + 指定传输操作类型 + 已经完成传输
		
		Cursor cursor = null;
		try {
			cursor = mReadDatabase.rawQuery(sql, new String[]{username, transportType + "", stateCompleted + ""});
			while (cursor.moveToNext()) {
				long local_id = cursor.getLong(cursor.getColumnIndex("local_id"));
				String real_id = cursor.getString(cursor.getColumnIndex("real_id"));
				String user_name_ret = cursor.getString(cursor.getColumnIndex("user_name"));
				String dir_id = cursor.getString(cursor.getColumnIndex("dir_id"));
				long last_modify_time = cursor.getLong(cursor.getColumnIndex("last_modify_time"));
				String file_name = cursor.getString(cursor.getColumnIndex("file_name"));
				double file_size = cursor.getDouble(cursor.getColumnIndex("file_size"));
				int file_type = cursor.getInt(cursor.getColumnIndex("file_type"));
				String suffix = cursor.getString(cursor.getColumnIndex("suffix"));
				int check_flag = cursor.getInt(cursor.getColumnIndex("check_flag"));
				String cloud_file_name = cursor.getString(cursor.getColumnIndex("cloud_file_name"));

				DBCloudFileEntity tmp = new DBCloudFileEntity(local_id,
						real_id, 
						user_name_ret, 
						dir_id, 
						last_modify_time,
						file_name,
						file_size, 
						file_type,
						suffix, 
						check_flag,
						cloud_file_name);

				list.add(tmp);
			}
			
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 获取当前账号尚未完成传输的文件列表
	 * @param transportType 上传/下载
	 */
	public List<DBCloudFileEntity> getLoadingTransportFileList(String username, int transportType, boolean isDownload) {
		List<DBCloudFileEntity> list = new ArrayList<DBCloudFileEntity>();
		
		int completedDownloadState = 3;//下载完成状态
		if (!isDownload) {
			completedDownloadState = 4;//上传完成状态
		}
		
		String sql = "select * from " + FILE_INFO_TABLE + " as f join " + FILE_TRANSPORT_TABLE + " as t "  
				+ "on " + "f.local_id " + " = " + "t.local_id " 
				+ "where " + "f.user_name = ?" + " " 
				+ "and t.transport_type = ? " 
				+ "and t.transport_state <> ?";//条件：指定用户名 + 指定传输操作类型 + 尚未完成传输
			
		Cursor cursor = null;
		try {
			cursor = mReadDatabase.rawQuery(sql, new String[]{username, transportType + "", completedDownloadState + ""});
			while (cursor.moveToNext()) {
				long local_id = cursor.getLong(cursor.getColumnIndex("local_id"));
				String real_id = cursor.getString(cursor.getColumnIndex("real_id"));
				String user_name_ret = cursor.getString(cursor.getColumnIndex("user_name"));
				String dir_id = cursor.getString(cursor.getColumnIndex("dir_id"));
				long last_modify_time = cursor.getLong(cursor.getColumnIndex("last_modify_time"));
				String file_name = cursor.getString(cursor.getColumnIndex("file_name"));
				double file_size = cursor.getDouble(cursor.getColumnIndex("file_size"));
				int file_type = cursor.getInt(cursor.getColumnIndex("file_type"));
				String suffix = cursor.getString(cursor.getColumnIndex("suffix"));
				int check_flag = cursor.getInt(cursor.getColumnIndex("check_flag"));
				String cloud_file_name = cursor.getString(cursor.getColumnIndex("cloud_file_name"));

				DBCloudFileEntity tmp = new DBCloudFileEntity(local_id,
						real_id, 
						user_name_ret, 
						dir_id, 
						last_modify_time,
						file_name,
						file_size, 
						file_type,
						suffix, 
						check_flag,
						cloud_file_name);

				list.add(tmp);
			}
			
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	
	/**
	 * Returns the stored entity for a cloud object, inserting it first if the real_id plus
	 * user_name pair is not stored yet. A new row starts with check_flag 0, so it would be swept
	 * by the next deleteRedundant unless the row is marked first.
	 */
	@SuppressLint("NewApi")
	public DBCloudFileEntity insertSearchFile(FileObject fileObj,String user_name){
		String selection = "real_id=? and user_name =? ";
		Cursor cursor=null;
		try{
			// All columns are selected, including the unique local_id, so distinct removes no row
			// here; only the first match is used below.
			cursor=mReadDatabase.query(true, FILE_INFO_TABLE,
					null,
					selection,
					new String[]{fileObj.getId(), user_name}, 
					null, 
					null, 
					null, 
					null,
					null);//用来过滤限制重复项

			if(cursor.moveToFirst()){
				LogUtil.d("id="+fileObj.getId()+"; name="+fileObj.getFileName()+" is in database");
				long local_id=cursor.getLong(cursor.getColumnIndex("local_id"));;
				// Reloads by local_id through a second cursor, while the outer cursor stays open
				// until finally.
				return getFileByLocalID(local_id);
			}else{
				DBCloudFileEntity fileEntity=null;
				int file_type = 0;
				// Maps a USER_UPLOAD_FILE object to 0, a NORMAL_DIR object to 1 and any other type
				// to 2; getFolderList selects the 1 and 2 values.
				if (fileObj.getFileType() == FileObjectType.USER_UPLOAD_FILE) {
					file_type = 0;
				} else if (fileObj.getFileType() == FileObjectType.NORMAL_DIR) {
					file_type = 1;
				} else {
					file_type = 2;
				}
				// -1 is only a placeholder, since insertFile does not write local_id. The row is
				// then read back by getFileByID to get the id SQLite assigned.
				fileEntity=new DBCloudFileEntity(
						-1L,
						fileObj.getId(),
						user_name,
						fileObj.getDirId(),
						fileObj.getCreateTime(),
						fileObj.getFileName(),
						fileObj.getFileSize(),
						file_type,
						fileObj.getSuffix(),
						0,
						fileObj.getCloudObjectName());
				insertFile(fileEntity);
				return getFileByID(fileObj.getId(), user_name);
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}
	
	/**
	 * Commits only when insert returns a row id. A duplicate order_id makes insert return -1, so
	 * the transaction rolls back and nothing is stored; the caller is not told.
	 */
	public void insertPayment(DBPaymentEntity payEntity){
		ContentValues values=new ContentValues();
		values.put("buyer_email", payEntity.getBuyer_email());
		values.put("buyer_id", payEntity.getBuyer_id());
		values.put("notify_time", payEntity.getNotify_time());
		values.put("notify_type", payEntity.getNotify_type());
		values.put("order_id", payEntity.getOrder_id());
		values.put("payment_fee", payEntity.getPayment_fee());
		values.put("seller_email", payEntity.getSeller_email());
		values.put("seller_id", payEntity.getSeller_id());
		values.put("total_fee", payEntity.getTotal_fee());
		values.put("status", payEntity.getStatus());
		mWriteDatabase.beginTransaction();
		try{
			long insertOk=
			mWriteDatabase.insert(PAYMENT_TABLE, null, values);
			if(insertOk!=-1){
				mWriteDatabase.setTransactionSuccessful();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mWriteDatabase.endTransaction();
		}
	}
	
	/**
	 * Returns only payment rows with status 0, as a new list, empty when none match. The
	 * constructor arguments follow DBPaymentEntity's parameter order, not the table's column
	 * order.
	 */
	public List<DBPaymentEntity> getPaymentEntity(){
		List<DBPaymentEntity> result=new ArrayList<DBPaymentEntity>();
		Cursor cursor=null;
		try{
			cursor=mReadDatabase.query(PAYMENT_TABLE, 
					null, 
					"status=?", 
					new String[]{"0"}, 
					null, 
					null, 
					null);
			while(cursor.moveToNext()){
				String buyer_email=cursor.getString(cursor.getColumnIndex("buyer_email"));
				String buyer_id=cursor.getString(cursor.getColumnIndex("buyer_id"));
				String notify_time=cursor.getString(cursor.getColumnIndex("notify_time"));
				String notify_type=cursor.getString(cursor.getColumnIndex("notify_type"));
				String order_id=cursor.getString(cursor.getColumnIndex("order_id"));
				String payment_fee=cursor.getString(cursor.getColumnIndex("payment_fee"));
				String seller_email=cursor.getString(cursor.getColumnIndex("seller_email"));
				String seller_id=cursor.getString(cursor.getColumnIndex("seller_id"));
				String total_fee=cursor.getString(cursor.getColumnIndex("total_fee"));
				int status=cursor.getInt(cursor.getColumnIndex("status"));
				DBPaymentEntity payEntity=new DBPaymentEntity(order_id, 
						seller_id, 
						seller_email, 
						buyer_id, 
						buyer_email,
						notify_time, 
						notify_type, 
						total_fee, 
						payment_fee, 
						status);
				result.add(payEntity);
			}
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Deletes the row with the entity's order_id. Since order_id is unique, this affects at most
	 * one row; errors are printed and rolled back.
	 */
	public void removePaymentFromDb(DBPaymentEntity payEntity){
		mWriteDatabase.beginTransaction();
		try{
		String whereClause="order_id = ?";
		String[] whereArgs={payEntity.getOrder_id()};
		mWriteDatabase.delete(PAYMENT_TABLE, whereClause, whereArgs);
		mWriteDatabase.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			mWriteDatabase.endTransaction();
		}
	}
	
}
