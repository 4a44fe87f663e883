/*
 * Drives the full sign-in from home's drawer against the test backend and checks what it leaves
 * behind: the session in RuntimeData, the user's garage, vehicle specs and messages, the
 * registered push token, and the drawer's first row. Further tests restore a session in a new
 * process, relaunch while signed in, sign out from the profile menu, and provoke the backend's
 * token-invalid and password-changed replies. Those last two share assertSessionErrorDialog, which
 * starts a notification load and answers the resulting dialog. Backend state such as reply delays
 * or the request log is set before the step it affects.
 */
package com.melneren.towners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import java.util.Collections;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.NavigationDrawerItem;
import com.melneren.towners.services.MyFirebaseMessagingService;
import com.melneren.towners.services.PullNotificationTask;
import com.melneren.towners.utils.AzureAuthManager;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.UserProfileMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

public class SignInTest extends AppTest {

    /**
     * VIN that the signed-in user's current vehicle is expected to carry; the spec map is also
     * checked under this key.
     */
    private static final String PRIUS_VIN = "JTDKN3DU0A0123456";

    @Before
    public void deviceHasAPushToken() {
        // Runs before each test so the messaging service already holds a device token when sign-in
        // registers one; the push-token test expects this exact value.
        FirebaseMessagingService.deliverToken(Robolectric.setupService(MyFirebaseMessagingService.class), "device-token-1");
    }

    @Test
    public void sign_in_loads_profile_garage_and_specs_and_home_shows_the_user() throws Exception {
        HomeActivity home = TestApp.signIn();
        RuntimeData data = RuntimeData.getInstance();
        assertTrue(data.isLoggedIn);
        assertNotNull(data.getUserToken());
        assertEquals("1001", data.getCurrentUser().getmCustomerId());
        assertEquals(2, data.getVehicleData().size());
        assertEquals(PRIUS_VIN, data.getCurrentvehicle().getmVin());
        assertNotNull(data.getVehicleSpecHashMap().get(PRIUS_VIN));
        // Drains the main looper so the drawer's header row is rebuilt from the loaded profile
        // before its title is read.
        TestApp.idle();
        assertEquals("Ann Lee", TestApp.drawerTitle(home, 0));
    }

    @Test
    public void push_token_is_registered_for_the_signed_in_user() throws Exception {
        TestApp.signIn();
        // Registration finishes after signIn returns, so the test polls until the stored user has
        // exactly one token instead of asserting at once.
        TestApp.waitFor(() -> Backend.userByEmail("ann.lee@example.com").getAsJsonArray("deviceTokens").size() == 1);
        assertEquals("device-token-1", Backend.userByEmail("ann.lee@example.com").getAsJsonArray("deviceTokens").get(0).getAsString());
    }

    @Test
    public void a_later_start_restores_the_session_silently() throws Exception {
        TestApp.signIn();
        freshProcess();
        // The in-memory token is gone, so the session this launch finds must come from what the
        // first sign-in left outside RuntimeData.
        assertNull(RuntimeData.getInstance().getUserToken());
        // The profile answers after the home screen has resumed.
        JsonObject delays = new JsonObject();
        delays.addProperty("/b2c/profile/customer", 700);
        Backend.state().add("delays", delays);

        HomeActivity home = (HomeActivity) TestApp.launch(TestApp.launcherIntent());
        // With the profile late, vehicles and messages arrive after the launch settles, so both
        // are awaited before the session is checked.
        TestApp.waitFor(() -> RuntimeData.getInstance().getVehicleData() != null && RuntimeData.getInstance().getNotificationData() != null);
        assertNotNull(RuntimeData.getInstance().getUserToken());
        assertEquals("1001", RuntimeData.getInstance().getCurrentUser().getmCustomerId());
        assertEquals(PRIUS_VIN, RuntimeData.getInstance().getCurrentvehicle().getmVin());
        // The user's own messages, and no session error.
        assertTrue(RuntimeData.getInstance().getNotificationData().stream().anyMatch(message -> "m-101".equals(message.getMessageId())));
        // A dialog may be showing, but it must not carry the invalid-token message; no dialog at
        // all also passes.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown == null || !home.getString(R.string.error_token_invalid)
                .equals(((TextView) shown.findViewById(android.R.id.message)).getText().toString()));
        TestApp.idle();
        assertEquals("Ann Lee", TestApp.drawerTitle(home, 0));
    }

    @Test
    public void a_sign_in_whose_profile_answers_late_pulls_the_messages_once() throws Exception {
        JsonObject delays = new JsonObject();
        delays.addProperty("/b2c/profile/customer", 700);
        Backend.state().add("delays", delays);
        // An empty request log, so the count below sees only the requests made from this sign-in
        // on.
        Backend.state().add("requests", new JsonArray());
        TestApp.signIn();
        TestApp.waitFor(() -> RuntimeData.getInstance().getNotificationData() != null);
        // The sleep and extra idle give a second, duplicate pull time to reach the backend before
        // the count.
        Thread.sleep(200);
        TestApp.idle();
        // The pull path ends in customer id 1001; exactly one such request must be logged even
        // though the profile came back late.
        assertEquals(1, Collections.frequency(Backend.state().getAsJsonArray("requests").asList(),
                new JsonPrimitive("/pull/notify/notification/message/1001")));
    }

    @Test
    public void the_launcher_again_while_signed_in_goes_on_to_home_signed_in() throws Exception {
        HomeActivity home = TestApp.signIn();
        // Back leaves the app; the process stays.
        home.onBackPressed();
        // launch clears the tracked screens and starts the launcher's activity anew; the app must
        // route it to home with the session intact.
        Activity again = TestApp.launch(TestApp.launcherIntent());
        assertTrue(again instanceof HomeActivity);
        assertTrue(RuntimeData.getInstance().isLoggedIn);
        TestApp.waitFor(() -> "Ann Lee".equals(TestApp.drawerTitle((HomeActivity) again, 0)));
    }

    @Test
    public void sign_out_from_the_drawer_clears_the_session_and_the_account() throws Exception {
        HomeActivity home = TestApp.signIn();
        // While signed in, the first drawer row is the user row; after sign-out the same row reads
        // Sign In.
        assertEquals("User Name", ((NavigationDrawerItem) TestApp.drawer(home).getExpandableListAdapter().getGroup(0)).getTitle());
        TestApp.clickRow(home, "User Name");
        TestApp.idle();
        UserProfileMenuFragment menu = (UserProfileMenuFragment) home.getFragmentManager().findFragmentById(R.id.homeContainer);
        menu.getView().findViewById(R.id.btnLougOut).performClick();
        TestApp.idle();

        assertFalse(RuntimeData.getInstance().isLoggedIn);
        assertNull(RuntimeData.getInstance().getUserToken());
        assertFalse(home.getSharedPreferences("com.azure.token", 0).contains("id_token"));
        assertTrue(AzureAuthManager.getInstance().getClient().b().isEmpty());
        // follow settles on whatever screen sign-out started; a HomeActivity is expected.
        HomeActivity signedOut = (HomeActivity) TestApp.follow(home);
        assertEquals("Sign In", ((NavigationDrawerItem) TestApp.drawer(signedOut).getExpandableListAdapter().getGroup(0)).getTitle());
    }

    @Test
    public void an_invalid_token_reply_shows_its_dialog_and_login_goes_home_to_sign_in() throws Exception {
        HomeActivity home = TestApp.signIn();
        // Seconds since the epoch minus 60: a clock at 5,000,000 ms gives 5000 - 60 = 4940, an
        // expiry one minute in the past.
        long past = System.currentTimeMillis() / 1000 - 60;
        // A three-part token: a fixed header segment, a URL-safe unpadded Base64 payload with the
        // user's email and the past expiry, and an empty signature, which the test expects to be
        // refused as invalid.
        RuntimeData.getInstance().setUserToken("e30." + Base64.encodeToString(
                ("{\"emails\":[\"ann.lee@example.com\"],\"exp\":" + past + "}").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".");
        assertSessionErrorDialog(home, R.string.error_token_invalid);
    }

    @Test
    public void a_password_changed_reply_shows_its_dialog_and_login_goes_home_to_sign_in() throws Exception {
        HomeActivity home = TestApp.signIn();
        // A password change time one second after now is later than the sign-in just done, which
        // the test expects to draw the password-changed reply.
        Backend.userByEmail("ann.lee@example.com").addProperty("passwordChangedAt", System.currentTimeMillis() / 1000 + 1);
        assertSessionErrorDialog(home, R.string.error_password_changed);
    }

    /** Loads the notifications, as home does, and answers the session error dialog with LOGIN. */
    private static void assertSessionErrorDialog(HomeActivity home, int message) throws Exception {
        new PullNotificationTask(home, home).buildHeaders();
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertFalse(RuntimeData.getInstance().isLoggedIn);
        assertNull(RuntimeData.getInstance().getUserToken());
        // Read from home's shadow without following it, so the restarted home is only inspected,
        // never built.
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("showLogin", false));
    }
}
