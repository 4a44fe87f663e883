/*
 * Lists the server's notifications on the notifications screen, opens them, marks them read and
 * deletes them. The Backend's notifications array is both the source of the list and where the
 * read and delete requests land. Tests can change it before sign-in and check it afterwards.
 * openNotifications waits until home has counted the unread ones, then opens the screen from the
 * drawer, and PushTest calls it as well. Row contents are read from freshly inflated views taken
 * from the list adapter.
 */
package com.melneren.towners.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.MyWebviewActivity;
import com.melneren.towners.view.NotificationsActivity;
import com.salesforce.marketingcloud.d_2;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


import backend.Backend;

/** The notifications screen: the server's notifications, marked read and deleted there. */
public class NotificationsTest extends AppTest {



    @Test
    public void server_notifications_are_listed_opened_marked_read_and_deleted() throws Exception {
        NotificationsActivity screen = openNotifications(TestApp.signIn());
        Button owners = (Button) screen.findViewById(R.id.btnToyotaOwners);
        // Unread ones switch the screen to the owners' tab.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtHighlightToyotaOwners).getVisibility());
        // The owners' tab label carries a count in brackets, (3) here.
        assertEquals(screen.getString(R.string.toyota_owners) + " (3)", owners.getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.lstNotifications);
        assertEquals("Spring service offer", text(list, 0, R.id.txt_notificatoinTitle));
        // The message line of a row shows the formatted publish date.
        assertEquals("03-04-2025 10:15 AM", text(list, 0, R.id.txt_noftificationMsg));

        // An unread one opens its page and is marked read on the server.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MyWebviewActivity page = (MyWebviewActivity) TestApp.follow(screen);
        assertEquals("https://127.0.0.1:8766/prod/pages/spring-offer",
                shadowOf((WebView) page.findViewById(R.id.myWebView)).getLastLoadedUrl());
        // Marking read happens in the background, so the test polls the backend message until its
        // isRead is "Y".
        TestApp.waitFor(() -> "Y".equals(message("m-101").get("isRead").getAsString()));
        page.onBackPressed();
        TestApp.follow(page);

        // Deleting one, once confirmed, removes it on the server and from the list.
        list.getAdapter().getView(2, null, list).findViewById(R.id.txt_notificationDelete).performClick();
        // Only the confirming positive button of the alert carries out the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(2, list.getAdapter().getCount());
        // Both the list and the tab count drop by one right after the delete is confirmed.
        assertEquals(screen.getString(R.string.toyota_owners) + " (2)", owners.getText().toString());
        TestApp.waitFor(() -> message("m-103") == null);
        // The server array ends with three entries once m-103 is gone.
        assertEquals(3, Backend.state().getAsJsonArray("notifications").size());
    }

    @Test
    public void a_notification_with_an_unreadable_date_shows_no_date() throws Exception {
        // The date is changed on the server before sign-in, so the app only ever sees "last
        // Tuesday".
        message("m-102").addProperty("publishDate", "last Tuesday");
        NotificationsActivity screen = openNotifications(TestApp.signIn());
        ListView list = (ListView) screen.findViewById(R.id.lstNotifications);
        assertEquals("Try the new app", text(list, 1, R.id.txt_notificatoinTitle));
        // An unparsable date gives an empty message line, while the row below still formats its
        // date.
        assertEquals("", text(list, 1, R.id.txt_noftificationMsg));
        assertEquals("01-10-2025 08:30 AM", text(list, 2, R.id.txt_noftificationMsg));
    }

    @Test
    public void after_reading_the_unread_ones_and_coming_back_an_owners_row_opens_its_own_page() throws Exception {
        HomeActivity home = TestApp.signIn();
        Bundle push = new Bundle();
        push.putString("_od", "SERVICECONNECT");
        push.putString("alert", "Maintenance Alert");
        // A SERVICECONNECT push is delivered through d_2.deliverPush before the screen opens.
        d_2.deliverPush(home, push);
        TestApp.idle();
        NotificationsActivity screen = openNotifications(home);
        ListView list = (ListView) screen.findViewById(R.id.lstNotifications);
        // The two unread ones are read; the second opens its page, and Back returns to the owners' tab.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MyWebviewActivity page = (MyWebviewActivity) TestApp.follow(screen);
        page.onBackPressed();
        // Back from the page returns to the same notifications screen, still on the owners' tab.
        assertEquals(screen, TestApp.follow(page));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtHighlightToyotaOwners).getVisibility());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Row 1 starts a Play Store link as its own page.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.oneapp",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /** Home loads the notifications; its drawer row opens the screen. */
    static NotificationsActivity openNotifications(HomeActivity home) throws Exception {
        // Waits for the static unread count on HomeActivity to reach 2 before opening the drawer
        // row.
        TestApp.waitFor(() -> HomeActivity.notificationCount == 2);
        TestApp.clickRow(home, "Notifications");
        NotificationsActivity screen = (NotificationsActivity) TestApp.follow(home);
        assertFalse(screen.isFinishing());
        return screen;
    }

    private static String text(ListView list, int row, int view) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(view)).getText().toString();
    }

    /**
     * Looks up the backend's live message object by messageId; null means the server no longer has
     * it.
     */
    private static JsonObject message(String id) {
        return Backend.find("notifications", "messageId", id);
    }
}
