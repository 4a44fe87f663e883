/*
 * Saves incoming push messages whose _od extra equals SERVICECONNECT as rows in the local
 * notifications table of UserDatabase, and ignores every other broadcast. It formats the send time
 * and deletes one existing row when the notification query returns exactly ten. It then inserts
 * the new type, date and message and closes the database.
 */
package com.melneren.towners;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.melneren.towners.db.UserDatabase;
import com.melneren.towners.utils.ToyotaAppUtils;

public class CustomPushNotificationReceiver  extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();

		if(bundle != null) {
		if (bundle.getString("_od") != null && bundle.getString("_od").equals("SERVICECONNECT"))  {

			// If reading or formatting the send time throws, dateString stays null and the row is
			// still inserted, with a null date.
			Long dateInMillis = 0L;
			String dateString = null;
			try {
				dateInMillis = bundle.getLong("google.sent_time");
				dateString = ToyotaAppUtils.formatDateTime(dateInMillis, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String notificationString = bundle.getString("alert");
			UserDatabase db = new UserDatabase(context);
			db.openDatabase();
			Cursor cr = db.queryNotifications();
			if (cr != null) {
				if (cr.moveToFirst()) {
					do {
						String cr_date = cr.getString(cr.getColumnIndex("notificationdate"));
						String cr_message = cr.getString(cr.getColumnIndex("notificationmessage"));

					} while (cr.moveToNext());
				}
				// Deletion happens only when the count is exactly ten, and it removes the row at
				// the cursor's last position, so a table holding ten rows is back at ten after the
				// insert.
				if (cr.getCount() == 10) {
					cr.moveToLast();
					int row = cr.getInt(cr.getColumnIndex("_id"));
					db.queryNotificationDelete(row);
					cr.close();
				}
				cr.close();
			}

			ContentValues values = new ContentValues();
			values.put("notificationtype", "SERVICECONNECT");
			values.put("notificationdate", dateString);
			values.put("notificationmessage", notificationString);
			db.insertNotification(values);
			db.close();
		}
	}
	}
}
