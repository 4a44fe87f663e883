/*
 * Wraps the user database for glove box documents and per-user passcodes through one lazily
 * created shared instance. Most methods forward directly to a static database handle.
 * releaseDatabase or closeDatabase closes and nulls that handle, and only the next getInstance
 * reopens it, so getInstance must be called again after a release before any other method.
 * loadDocuments turns document rows into model objects, decoding the two stored image blobs into
 * bitmaps.
 */
package com.melneren.towners.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melneren.towners.model.MyGloveBoxDocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

/*
 * GloveBoxStore keeps glove box documents and passcodes
 * in the local database.
 * 
 */
public class GloveBoxStore {
	private static GloveBoxStore instance;
	private static UserDatabase database;
	/**
	 * Reused across loadDocuments calls: it is cleared and refilled, and the same list object is
	 * returned each time, so a caller holding an earlier result sees it change.
	 */
	private ArrayList<MyGloveBoxDocument> documents;
	private Cursor cursor;

	/*
	 * Initializes an instance of the GloveBoxStore class.
	 */
	private GloveBoxStore(Context context) {
		documents = new ArrayList<MyGloveBoxDocument>();
		database = new UserDatabase(context);
		database.openDatabase();
	}

	/*
	 * Creates an instance of the GloveBoxStore class and returns it.
	 */
	public static GloveBoxStore getInstance(Context context) {
		if (instance == null) {
			instance = new GloveBoxStore(context);
		}
		// The instance outlives a release, so only the handle is rebuilt here, using the context
		// of this call.
		if(database == null){
			database = new UserDatabase(context);
			database.openDatabase();
		}
		return instance;
	}
	
	/*
	 * Release references to database.
	 */
	public static void releaseDatabase(){
		if(database != null){
			database.close();
			database = null;
		}
	}
	
	/*
	 * Delete an item from glove box documents.
	 */
	public int deleteDocument(int position){
		// position is passed on as the row _id, not a list index.
		return database.deleteDocument(position);
	}
		
	/*
	 * Insert a new document into glove box.
	 */
	public long insertDocument(ContentValues cv){
		return database.insertDocument(cv);
	}
	
	/*
	 * Update an existing document in glove box.
	 */
	public long updateDocument(ContentValues cv, int position){
		return database.updateDocument(cv, position);
	}
	
		
	public long updatePasscode(String userID, String passcode){
		return database.updatePasscode(userID, passcode);
	}
	
	/*
	 * Load all documents from local storage.
	 */
	public ArrayList<MyGloveBoxDocument> loadDocuments(String userID) {
		cursor = database.queryDocuments(userID);
		try {
			// Null is returned both when the query fails and when the user has no documents, never
			// an empty list.
			if (cursor != null && cursor.moveToFirst()) {
				if(cursor.getCount()==0){
					if(cursor != null){
						cursor.close();
					}
					return null;
				}

				
				this.documents.clear();
				do{
					
					MyGloveBoxDocument mbd = new MyGloveBoxDocument();
					// Column 0 is _id, the autoincrement key in the docdata schema.
					mbd.setDocID(cursor.getInt(0));
					mbd.setUserID(userID);
					mbd.setName(cursor.getString(cursor.getColumnIndex("docname")));
					mbd.setDate(cursor.getString(cursor.getColumnIndex("docdate")));
					mbd.setNotes(cursor.getString(cursor.getColumnIndex("docnotes")));
					ByteArrayInputStream imageBytesOne = null;
					ByteArrayInputStream imageBytesTwo = null;
					// Any exception while reading a row's images skips that row, which is logged,
					// and loading continues with the next row.
					try {
						
						byte[] imageBlobOne = cursor.getBlob(cursor
								.getColumnIndex("imageone"));
						if (imageBlobOne != null) {
							imageBytesOne = new ByteArrayInputStream(imageBlobOne);
						}

						Bitmap docImageOne = null;
						if (imageBytesOne != null) {
							// A blob that is not a decodable image yields a null bitmap from
							// BitmapFactory rather than an exception.
							docImageOne = BitmapFactory.decodeStream(imageBytesOne);
						}
						
						
						byte[] imageBlobTwo = cursor.getBlob(cursor
								.getColumnIndex("imagetwo"));
						if (imageBlobTwo != null) {
							imageBytesTwo = new ByteArrayInputStream(imageBlobTwo);
						}

						
						Bitmap docImageTwo = null;
						if (imageBytesTwo != null) {
							docImageTwo = BitmapFactory.decodeStream(imageBytesTwo);
						}

						mbd.setFirstImageID(docImageOne);
						mbd.setSecondImageID(docImageTwo);
						this.documents.add(mbd);
					} catch(Exception ex){
						ex.printStackTrace();
					}
					finally {
						try {
							if (imageBytesOne != null) {
								imageBytesOne.close();
							}
							if(imageBytesTwo != null){
								imageBytesTwo.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} while( cursor.moveToNext());
				cursor.close();
				return this.documents;
			} else {
				if (cursor != null) {
					cursor.close();
				}
				return null;
			}
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	public void closeDatabase(){
		if(database != null){
			database.close();
			database = null;
		}
	}
	
	
	public long insertPasscode(String userid,String passcode){
		return database.insertPasscode(userid, passcode);
	}
	
	public String getPasscode(String userID){
		return database.getPasscode(userID);
	}
	
	public int deletePasscode(String userID){
		return database.deletePasscode(userID);
	}
	
	public boolean hasPasscode(String userID){
		return database.hasPasscode(userID);
	}

}
