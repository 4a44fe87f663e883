/*
 * Holds one SQLCipher database file with tables for glove box documents, vehicle images,
 * passcodes, notifications and a profile row. The file is opened with a device-info string as its
 * password. Each public operation is synchronized on the instance and catches its own exceptions,
 * reporting failure as 0, -1, null or the string {} instead of throwing. openDatabase must run
 * before the methods that use the handle directly; only queryNotifications, queryVehicle and the
 * three UserInfo methods call it themselves. The nested helper creates the tables on first open
 * and rebuilds them all on a version upgrade.
 */
package com.melneren.towners.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melneren.towners.utils.ToyotaAppUtils;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/* 
 * This Database class abstracts all low level database use
 * and provides easy to use CRUD methods for rapid development
 */
public class UserDatabase {

	private Context context;
	private SQLiteDatabase database;
    private OpenHelper helper;

	/**
	 * helper is always null in a new object, so loadLibs runs and a helper is built on every
	 * construction; a failure leaves helper null, and openDatabase then catches the resulting
	 * exception with database still null.
	 */
	public UserDatabase(Context context) {
		this.context = context;

		try {
			if (helper == null) {
				SQLiteDatabase.loadLibs(context);
				// Schema version 2: opening a file created at version 1 triggers
				// OpenHelper.onUpgrade.
				helper = new OpenHelper(context, "toyotaowners.db", null, 2);
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * close keeps the reference, so afterwards openDatabase sees a non-null handle and does not
	 * reopen it; GloveBoxStore nulls its own reference so it can build a fresh object.
	 */
	public synchronized void close() {
		try {
			if(database!= null && database.isOpen())
				database.close();
		} catch (Exception e) {
		}
	}
	
	public synchronized void openDatabase()
	{
		try {
			if(database == null)
			{
				// getWritableDatabase with a password opens or creates the encrypted file, so the
				// same device-info string must come back on every open for an existing file to be
				// read.
				database = helper.getWritableDatabase(ToyotaAppUtils.getDeviceInfo(context));
			}
		}		
		catch(Exception ex)
		{
		}
		
	}
	
	/**
	 * Returns the deleted row count (0 when no row has that _id), or -1 when the table is empty or
	 * an error occurs; the full-table query only checks that some document exists.
	 */
	public synchronized int deleteDocument(int DocID){
		try{
			Cursor result = queryAllDocuments();
			boolean hasRows = result != null && result.moveToFirst();
			if(result != null){
				result.close();
			}
			if(hasRows){
				int iRows = 0;
				
				String[] docParams = new String[] { String.valueOf(DocID)};
				 iRows = database.delete("docdata",  "_id=?",docParams);
				
				return iRows;
				
			}
		} catch(Exception ex){
			return -1;
		}
		return -1;
	}
	

	/**
	 * Returns the new row id from insert, which is -1 when the insert fails inside the library, or
	 * 0 if an exception was caught here.
	 */
	public synchronized long insertDocument(ContentValues contentValues)
	{
		long iResult = 0;
		try{
			
			iResult = database.insert("docdata", null, contentValues);
			
		}
		catch(Exception ex)
		{
			iResult = 0;
		}
		return iResult;
	}
	
	public synchronized long updateDocument(ContentValues contentValues, int docID)
	{
		long iResult = 0;
		try{
			
			String[] whereArgs = new String[] { Integer.toString(docID) };
			iResult =database.update("docdata", contentValues, "_id=?",whereArgs);	
			
		}
		catch(Exception ex)
		{
			iResult = 0;
		}
		return iResult;
	}
	
	/**
	 * isServical is matched against the isServerImage text column, so callers must pass the same
	 * string form used at insert time.
	 */
	public synchronized long updateVehicle(ContentValues contentValues, String vehID, String isServical)
	{
		long iResult = 0;
		try{
			
			String[] whereArgs = new String[] { vehID , isServical};
			iResult =database.update("vehicledata", contentValues, "vehicleid=? and isServerImage=?",
					whereArgs);	
			
		}
		catch(Exception ex)
		{
			iResult = 0;
		}
		return iResult;
	}
	
	public synchronized long updatePasscode(String userID, String passcode)
	{
		long result = 0;
		try{
			
			String[] whereArgs = new String[] { userID};
			
			ContentValues values = new ContentValues();
			values.put("passcode", passcode);
			// Only updates an existing row; a userid with no passcode row yields 0, and
			// insertPasscode must be used instead.
			result =database.update("passcodedata", values, "userid=?",whereArgs);	
			
		}
		catch(Exception ex)
		{
			result = 0;
		}
	
		return result;
	}
	

	/**
	 * The caller owns the returned cursor and must close it; null means the query threw.
	 */
	public synchronized Cursor queryDocuments(String userID){
		Cursor result = null;
		
		try{
			String[] whereArgs = new String[] { userID};
			result = database.query("docdata", null, "userid=?", whereArgs, null, null,null);
			
		}
		catch(Exception ex)
		{
			result= null;
		}
		
		return result;
	}
	
	public synchronized long insertVehicle(ContentValues contentValues)
	{
		long iResult = 0;
		try{
			
			iResult =database.insert("vehicledata", null, contentValues);
			
		}
		catch(Exception ex)
		{
			iResult = 0;
		}
		return iResult;
	}
	
	public synchronized long insertPasscode(String userId, String passcode)
	{
		long iResult = 0;
		try{
			ContentValues values = new ContentValues();
			// userid is unique in passcodedata, so a second insert for the same user fails, giving
			// -1 from insert or 0 if it throws.
			values.put("passcode", passcode); 
			values.put("userid", userId); 
			iResult =database.insert("passcodedata", null, values);
		}
		catch(Exception ex)
		{
			iResult = 0;
		}
		return iResult;
	}
	
	/**
	 * totalCount is used as the _id of the single notification row to delete; the return value is
	 * a closed cursor on success or null, so it carries no data.
	 */
	public synchronized Cursor queryNotificationDelete(int totalCount)
	{
		Cursor result = null;
		try{
			result= database.rawQuery("delete from notificationdata where _id="+totalCount, new String[]{});
			// The delete runs only when the cursor is stepped.
			result.moveToFirst();
			result.close();
		}
		catch(Exception ex)
		{
			result = null;
		}
		return result;
	}
	
	public synchronized long insertNotification(ContentValues contentValues)
	{
		long iResult = 0;
		try{
			
			iResult =database.insert("notificationdata", null, contentValues);
			
		}
		catch(Exception ex)
		{
			iResult = 0;
		}
		return iResult;
	}
	
	public synchronized Cursor queryAllDocuments(){
		Cursor result = null;
		try{
			result = database.query("docdata", null, null, null, null, null,null);
		}
		catch(Exception ex)
		{
			result = null;
		}
		return result;
	}
	
	public synchronized Cursor queryVehicleImage(String vehID, String isServerImage){
		Cursor result = null;
		
		try{
			
			String query = "SELECT * FROM vehicledata " +
					"WHERE vehicleid =? and isServerImage =?";
			// null values are bound as the text "null"
			String[] args = new String[] { String.valueOf(vehID), String.valueOf(isServerImage) };
			
			result= database.rawQuery(query, args);
			
		}
		catch(Exception ex)
		{
			result = null;
		}
		return result;
	}
	

	
	public synchronized boolean hasPasscode(String userID)
	{
		boolean result = false;
		try{
			if(userID == null || userID.isEmpty()){
				return false;
			}
			
			String selection = "userid=?";
			String[] args = new String[] {userID};
			Cursor cursor = database.query("passcodedata", null, selection, args, null, null, null);
			
			if(cursor.getCount() > 0){
				result = true;
				cursor.close();
			}
			else{
				cursor.close();
			}
		}
		catch(Exception ex)
		{
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns the first matching row's passcode, or null when userID is null, no row matches, or
	 * the query fails.
	 */
	public synchronized String getPasscode(String userID){
		
		String result = null;
		try{
			if(userID == null){
				return null;
			}
			String[] where = new String[] { userID};
			Cursor cursor = database.query("passcodedata", null, "userid=?",
					where, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				result = cursor.getString(cursor.getColumnIndex("passcode"));
				cursor.close();
				if(result != null){
					return result;
				}
			}
			else if(cursor != null){
				cursor.close();
			}
		}
		catch(Exception ex)
		{
			result = null;
		}
		return result;
	}
	
	public synchronized int deletePasscode(String userID){
		try{
			String[] docParams = new String[] { userID};
			int result = database.delete("passcodedata", "userid=?", docParams);
			return result;
		}
		catch(Exception ex)
		{
			return -1;
		}
		
	}
	
	/**
	 * Returns -1 when no matching vehicle image exists or on error, otherwise the delete count; an
	 * exception from the delete itself is swallowed and reported as 0.
	 */
	public synchronized int  deleteVehicleImage(String vehID, String isServerImage){
		try{
			Cursor result = queryVehicleImage(vehID, isServerImage);
			if(result != null && !result.moveToFirst()){
				result.close();
				return -1;
			}
			
			if(result != null && result.moveToFirst()){
				
				String[] whereArgs = new String[] { vehID , isServerImage};
				int res=0;
				try{
					res = database.delete("vehicledata", "vehicleid = ? and isServerImage = ?", whereArgs);
				}catch(Exception ex){
					
				}
				
				result.close();
				return res;
				
			}
		} catch(Exception ex){
			return -1;
		}
		return -1;
	}
	
	/**
	 * At most the 10 newest notifications: the LIMIT travels in the orderBy argument, which the
	 * library places after ORDER BY in the generated SQL.
	 */
	public synchronized Cursor queryNotifications()
	{
		Cursor result = null;
		try{
			openDatabase();
			result = database.query("notificationdata",
					null,
					null, 
					null, 
					null, 
					null,
					"notificationdate DESC LIMIT 10");
		}
		catch(Exception ex)
		{
			result = null;
		}
		return result;
	}
	
	/**
	 * Deletes every notification and returns the count, or 0 when the handle is null or the delete
	 * throws.
	 */
	public synchronized int deleteNotifications(){
		int result = 0;
		try {
			if (database != null) {
				result = database.delete("notificationdata", null, null);
			}
		} catch (SQLiteException se) {

		}
		return result;
	}

	public synchronized Cursor queryVehicle(String vehicleid){
		Cursor result = null;
		
		try{
			
			String[] whereArgs = new String[] { vehicleid };
			
			openDatabase();
			
			result = database.query("vehicledata", null, "vehicleid=?", whereArgs, null, null,null);
		}
		catch(Exception ex)
		{
			result = null;
		}
		
		return result;
	}
	
	public synchronized long insertUserInfo(ContentValues contentValues){
		long iResult = 0;
		try{
			openDatabase();
			iResult =database.insert("UserInfo", null, contentValues);
		}
		catch(Exception ex)
		{
			iResult = 0;
		}
		return iResult;
	}
	
	public synchronized int deleteUserInfo() {
		int result = 0;
		try {
			openDatabase();
			if(database != null){
				result = database.delete("UserInfo", null, null);
			}
			
		} catch (Exception ex) {
			result = 0;
		}
		return result;
	}
	
	/**
	 * Reads profileData from the first UserInfo row returned, and gives {} when the table is empty
	 * or anything throws.
	 */
	public synchronized String getProfileData(){
		String result = "{}";
		try{
			openDatabase();
			Cursor cursor = database.query("UserInfo", 
					null,
					null, 
					null, 
					null, 
					null,
					null);
			if(cursor != null && cursor.moveToFirst()){
				result = cursor.getString(cursor.getColumnIndex("profileData"));
				cursor.close();
			} else {
				cursor.close();
				return "{}";
			}
		}
		catch(Exception ex)
		{
			return "{}";
		}
		return result;
	}
	
	

	/**
	 * Class creates all database and tables required by this application.
	 * 
	 */
	private class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {

			// passcodedata enforces one row per userid through its unique constraint, and every
			// table keys rows by an autoincrement _id.
			try {
				//create tables for database
				db.execSQL("CREATE TABLE IF NOT EXISTS docdata(_id integer primary key autoincrement,docname text, docdate text, docnotes text,imageone blob,imagetwo blob,userid text);");
				db.execSQL("CREATE TABLE IF NOT EXISTS vehicledata(_id integer primary key autoincrement,vehicleid text, isServerImage text, vehicleimage blob);");
				db.execSQL("CREATE TABLE IF NOT EXISTS passcodedata(_id integer primary key autoincrement,userid text not null unique, passcode text);");
				db.execSQL("CREATE TABLE IF NOT EXISTS notificationdata(_id integer primary key autoincrement,notificationtype text, notificationdate Date,notificationmessage text);");
				db.execSQL("CREATE TABLE IF NOT EXISTS UserInfo(_id integer primary key autoincrement,profileData text);");
			} catch (Exception e) {

			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			try {
				// Upgrading discards all stored documents, images, passcodes, notifications and
				// profile data before onCreate rebuilds empty tables.
				db.execSQL("DROP TABLE IF EXISTS docdata");
				db.execSQL("DROP TABLE IF EXISTS vehicledata");
				db.execSQL("DROP TABLE IF EXISTS passcodedata");
				db.execSQL("DROP TABLE IF EXISTS notificationdata");
				db.execSQL("DROP TABLE IF EXISTS UserInfo");
				onCreate(db);
			} catch (Exception Ex) {}

		}



	}
}
