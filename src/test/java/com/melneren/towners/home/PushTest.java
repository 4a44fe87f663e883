/*
 * Hands messages to the app the way the platform would and checks what follows: a posted
 * notification whose tap opens home, and kept SERVICECONNECT pushes. It also checks that the
 * install referrer broadcast reaches the analytics field. The push helper starts
 * MyFirebaseMessagingService, delivers a RemoteMessage and reads back the notification posted with
 * id 0. The SERVICECONNECT test reuses NotificationsTest.openNotifications to reach the list.
 */
package com.melneren.towners.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.services.MyFirebaseMessagingService;
import com.melneren.towners.services.TONotificationTappedReceiver;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.NotificationsActivity;
import com.melneren.towners.view.ServiceConnectActivity;
import com.salesforce.marketingcloud.d_2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A push received by the system, and the install referrer. */
public class PushTest extends AppTest {


    @Test
    public void a_push_posts_a_notification_whose_tap_opens_the_app() throws Exception {
        TestApp.launch(TestApp.launcherIntent());
        // A null screen leaves out the _od key, so this is a plain push with alert text only.
        Notification notification = push(null, "Your oil change is due");
        // The notification title is the fixed app title, not taken from the push data.
        assertEquals("Northwind", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your oil change is due", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The content intent's saved intent targets TONotificationTappedReceiver, and launching it
        // must end on HomeActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TONotificationTappedReceiver.class.getName(), tap.getComponent().getClassName());
        assertTrue(TestApp.launch(tap) instanceof HomeActivity);
    }

    @Test
    public void a_service_connect_push_is_stored_and_shown_in_notifications() throws Exception {
        HomeActivity home = TestApp.signIn();
        Bundle push = new Bundle();
        push.putString("_od", "SERVICECONNECT");
        push.putString("alert", "Maintenance Alert");
        // The sent time is given in milliseconds since the epoch.
        push.putLong("google.sent_time", 1741083300000L);
        d_2.deliverPush(home, push);
        // Other pushes are not kept.
        Bundle offer = new Bundle();
        offer.putString("_od", "SERVICE_OFFER");
        offer.putString("alert", "Spring offer");
        // Delivered after the SERVICECONNECT push; the (1) count below shows it was not kept.
        d_2.deliverPush(home, offer);
        TestApp.idle();

        NotificationsActivity screen = NotificationsTest.openNotifications(home);
        Button serviceConnect = (Button) screen.findViewById(R.id.btnServiceConnect);
        // The connected-services tab counts only the kept push, giving (1).
        assertEquals(screen.getString(R.string.text_service_connect_title) + " (1)", serviceConnect.getText().toString());
        serviceConnect.performClick();
        ListView list = (ListView) screen.findViewById(R.id.lstNotifications);
        assertEquals(1, list.getAdapter().getCount());
        TextView message = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_noftificationMsg);
        assertEquals("Maintenance Alert", message.getText().toString());

        // Its tap opens the connected services of the vehicle, once.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestApp.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        TestApp.idle();
        assertEquals(ServiceConnectActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A second poll finding nothing proves that the tap started the screen only once.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void the_install_referrer_is_handed_to_analytics() throws Exception {
        // The static referrer field is cleared first, so the assertion sees only the value from
        // this broadcast.
        com.a.a.d.referrer = null;
        Activity home = TestApp.launch(TestApp.launcherIntent());
        // The broadcast is limited to the app's own package, where its registered receiver picks
        // it up.
        home.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(home.getPackageName())
                .putExtra("referrer", "utm_source=store&utm_campaign=spring"));
        TestApp.idle();
        assertEquals("utm_source=store&utm_campaign=spring", com.a.a.d.referrer);
    }

    /** Firebase hands a message to the app's service, which posts it; returns what it posted. */
    static Notification push(String screen, String alert) {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Copied into a HashMap because singletonMap is immutable and _od may be added.
        Map<String, String> data = new HashMap<>(Collections.singletonMap("alert", alert));
        if (screen != null) {
            data.put("_od", screen);
        }
        FirebaseMessagingService.deliverMessage(service, new RemoteMessage(data, null));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification posted with id 0, the id the service posts under.
        return shadowOf(manager).getNotification(0);
    }
}
