/*
 * Round-trips rows through two SQLite stores. A glove box document is inserted as ContentValues
 * and read back by its user id. A notification is inserted, read through a cursor and deleted by
 * its _id.
 */
package com.melneren.towners.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.melneren.towners.model.MyGloveBoxDocument;

import com.melneren.towners.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class UserDatabaseTest extends AppTest {

    @Test
    public void glovebox_document_is_stored_and_read_back_for_its_user() {
        GloveBoxStore store = GloveBoxStore.getInstance(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("docname", "Insurance card");
        values.put("docdate", "01/02/2026");
        values.put("docnotes", "renew in June");
        // The userid column is the key loadDocuments filters on, so reading "1001" returns just
        // this document.
        values.put("userid", "1001");
        assertTrue(store.insertDocument(values) > 0);

        ArrayList<MyGloveBoxDocument> documents = store.loadDocuments("1001");
        assertEquals(1, documents.size());
        assertEquals("Insurance card", documents.get(0).getName());
        assertEquals("renew in June", documents.get(0).getNotes());
        // Releases the database held by the instance from getInstance at the end of the test.
        GloveBoxStore.releaseDatabase();
    }

    @Test
    public void notification_is_stored_and_deleted_by_id() {
        UserDatabase database = new UserDatabase(RuntimeEnvironment.getApplication());
        // Unlike the glove box store, this store is constructed directly. It is opened before any
        // insert or query and closed at the end.
        database.openDatabase();
        ContentValues values = new ContentValues();
        values.put("notificationtype", "SERVICECONNECT");
        values.put("notificationdate", "03/04/2026 10:00:00");
        values.put("notificationmessage", "Oil life low");
        database.insertNotification(values);

        Cursor stored = database.queryNotifications();
        assertTrue(stored.moveToFirst());
        assertEquals("Oil life low", stored.getString(stored.getColumnIndex("notificationmessage")));
        // The _id is read while the cursor is still open. Deleting by it leaves the notification
        // table empty.
        database.queryNotificationDelete(stored.getInt(stored.getColumnIndex("_id")));
        stored.close();
        assertEquals(0, database.queryNotifications().getCount());
        database.close();
    }
}
