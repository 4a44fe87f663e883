/*
 * Serves as a single shared entry point for storing and reading push notifications through
 * UserDatabase. The first getInstance call builds the instance, and its constructor opens the
 * database with that first Context. Later calls only replace the static mContext, while the
 * adapter keeps the Context it was given at creation. addPushNotification writes a row.
 * getPushNotificationData rebuilds one shared list from the query result each time it is called
 * and closes the cursor before returning.
 */
package com.melneren.towners.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melneren.towners.db.UserDatabase;

import java.util.ArrayList;

public class ServiceConnectPushNotificationData {
	private ArrayList<NotificationResponseObject> notList = new ArrayList<NotificationResponseObject>();
	private Cursor notificationCursor;
	private UserDatabase dbAdapter;
	/**
	 * Holds the only instance; once set, it is never replaced, so the database opened in the
	 * constructor stays open for the life of the process.
	 */
	static private ServiceConnectPushNotificationData notificationDataData;
	private static Context mContext;

	private ServiceConnectPushNotificationData(Context context) {
		dbAdapter = new UserDatabase(context);
		dbAdapter.openDatabase();
	}

	public static ServiceConnectPushNotificationData getInstance(
			Context mContext) {
		if (null == notificationDataData) {
			notificationDataData = new ServiceConnectPushNotificationData(
					mContext);
		}
		ServiceConnectPushNotificationData.mContext = mContext;
		return notificationDataData;
	}
	
	/**
	 * Returns whatever insertNotification returns, unchanged.
	 */
	public long addPushNotification(ContentValues values) {
		return dbAdapter.insertNotification(values);
	}
	
	/**
	 * Returns null when the query returns no cursor or when moveToFirst finds no row. Otherwise it
	 * returns notList, after clearing it and refilling it with one object per row. The same list
	 * object is returned every time, so a list from an earlier call changes when this method runs
	 * again. For example, with 3 rows the loop runs 3 times and returns a list of size 3.
	 */
	public ArrayList<NotificationResponseObject> getPushNotificationData() {
		notificationCursor = dbAdapter.queryNotifications();
		if ((notificationCursor != null) && notificationCursor.moveToFirst()) {
			if (notificationCursor.getCount() == 0) {
				notificationCursor.close();
				return null;
			} else {
				notList.clear();
				do {
					notificationCursor
							.getString(notificationCursor
									.getColumnIndex("notificationtype"));
					NotificationResponseObject mNotificationResp = new NotificationResponseObject();

					mNotificationResp
							.setPublishDate(notificationCursor
							.getString(notificationCursor
									.getColumnIndex("notificationdate")));
					mNotificationResp
							.setMessage(notificationCursor
									.getString(notificationCursor
											.getColumnIndex("notificationmessage")));
					// Every item is marked "N" here regardless of what the row holds, so read
					// state is not restored from the database.
					mNotificationResp.setIsRead("N");
					notList.add(mNotificationResp);
				} while (notificationCursor.moveToNext());
				// The cursor is closed before the method returns on each path; the values it
				// produced have already been copied into the response objects.
				notificationCursor.close();
				return notList;
			}
		} else {
			if (notificationCursor != null)
				notificationCursor.close();
			return null;
		}
	}
}
