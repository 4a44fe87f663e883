/*
 * Checks that tapping a posted push notification opens the screen its key names. tap() builds the
 * notification and runs the tap activity on the notification's saved intent. It then reads the one
 * or two activities that activity started and checks that the root clears the task, with home
 * beneath the named screen when there are two. The table test signs in first. The signed-out test
 * only launches from the launcher and marks state as saved, and the Service Connect key then gives
 * home alone.
 */
package com.melneren.towners.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.melneren.towners.AppTest;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.services.TONotificationTappedReceiver;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.MyVehicleActivity;
import com.melneren.towners.view.NearByActivity;
import com.melneren.towners.view.ServiceConnectActivity;
import com.melneren.towners.view.VehicleServicesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A tapped push names a screen ("_od"); the router opens it above home. */
public class ScreenNavigatorTest extends AppTest {

    @Test
    public void each_screen_key_of_a_tapped_push_opens_its_screen() throws Exception {
        HomeActivity home = TestApp.signIn();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // The Play services package is installed once on the shadow package manager, before all
        // twelve taps in the loop.
        shadowOf(home.getPackageManager()).installPackage(playServices);
        // Each row holds the key, the activity class expected on top and the expected "tabindex"
        // extra. The lower-case "manuals" is expected to route like the upper-case keys, and an
        // unknown key falls back to home.
        Object[][] keys = {
                {"VIDEOS", MyVehicleActivity.class, 2}, {"DASHBOARD_ICONS", MyVehicleActivity.class, 0},
                {"manuals", MyVehicleActivity.class, 1}, {"WARRANTY", VehicleServicesActivity.class, 0},
                {"SAFETY_RECALL", VehicleServicesActivity.class, 1}, {"SERVICE_HISTORY", VehicleServicesActivity.class, 2},
                {"SERVICE_OFFER", NearByActivity.class, 1}, {"FIND_DEALER", NearByActivity.class, 0},
                {"ROADSIDE_ASSISTANCE", NearByActivity.class, 2}, {"SERVICECONNECT", ServiceConnectActivity.class, -1},
                {"POLICY_UPDATE", HomeActivity.class, -1}, {"SOMETHING_NEW", HomeActivity.class, -1}};
        for (Object[] key : keys) {
            Activity top = tap((String) key[0]);
            assertTrue(key[0] + " opened " + top, ((Class<?>) key[1]).isInstance(top));
            // getIntExtra returns -1 when the extra is absent, so a -1 row passes only if the
            // routed intent carries no tabindex at all.
            assertEquals(key[0].toString(), key[2], top.getIntent().getIntExtra("tabindex", -1));
        }
    }

    @Test
    public void signed_out_a_service_connect_push_opens_home_only() throws Exception {
        TestApp.launch(TestApp.launcherIntent());
        RuntimeData.getInstance().setStateSaved(true);
        // Signed out, the key that otherwise opens the Service Connect screen must land on home.
        assertTrue(tap("SERVICECONNECT") instanceof HomeActivity);
    }

    /**
     * Posts a push naming the screen and taps its notification. The tap's screen starts home on a
     * cleared task with the named screen above it (or home alone): returns the top one, opened.
     */
    private static Activity tap(String screen) throws Exception {
        Intent tapped = shadowOf(PushTest.push(screen, "Have a look").contentIntent).getSavedIntent();
        // setup() drives the tap activity through its lifecycle. It must have finished itself,
        // acting only as a router that starts other screens.
        Activity trampoline = Robolectric.buildActivity(TONotificationTappedReceiver.class, tapped).setup().get();
        assertTrue(trampoline.isFinishing());
        // The last one started comes first.
        Intent above = shadowOf(trampoline).getNextStartedActivity();
        // A second intent exists only when home is started beneath the target. Null means the
        // single intent is both root and top.
        Intent root = shadowOf(trampoline).getNextStartedActivity();
        if (root == null) {
            // With one intent, that intent must clear the task itself, so launching it yields the
            // returned screen.
            assertTrue((above.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            return TestApp.launch(above);
        }
        assertTrue((root.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(HomeActivity.class.getName(), root.getComponent().getClassName());
        return TestApp.launch(above);
    }
}
