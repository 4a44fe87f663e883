/*
 * Exercises two notification-preference screens against Backend state. The profile menu's screen
 * lists each vehicle in an expandable list and adds account-wide opinion and marketing boxes. The
 * Service Connect dashboard's screen shows one pager page per vehicle. Each test toggles
 * checkboxes, submits, waits until the stored preference or communication objects change, and
 * reads them back through channels() and communication(). Refused saves are produced by changing
 * the stored contractId after the screen has loaded, so the app submits an id the backend no
 * longer holds, and each screen shows its own error string.
 */
package com.melneren.towners.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.ManagePreferencesActivity;
import com.melneren.towners.view.ServiceConnectPreferencesActivity;
import com.melneren.towners.view.ServiceConnectPreferencesViewPager;
import com.melneren.towners.view.UserProfileMenuFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

/** Notification preferences: all vehicles from the profile, one vehicle from Service Connect. */
public class PreferencesTest extends AppTest {

    @Test
    public void preferences_of_all_vehicles_are_fetched_and_the_edits_saved() throws Exception {
        Activity screen = openManagePreferences();
        ExpandableListView list = screen.findViewById(R.id.vehicleExpList);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // A null convertView builds fresh group and child views, so they reflect the adapter's
        // current data rather than anything laid out on screen.
        View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals(Services.PRIUS_VIN, ((TextView) group.findViewById(R.id.txtVin)).getText().toString());
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertTrue(((CheckBox) child.findViewById(R.id.chkMontlyVHREmail)).isChecked());
        assertTrue(((CheckBox) child.findViewById(R.id.chkVMAPhoneBydealer)).isChecked());
        // The terms link is checked in the child view alongside the channel boxes of the one
        // vehicle group.
        assertTrue(((TextView) child.findViewById(R.id.txtTermsConditions)).getText().toString().contains("Terms and Conditions"));
        CheckBox opinion = screen.findViewById(R.id.chkOpinionMatters);
        CheckBox marketing = screen.findViewById(R.id.chkMarketingInfo);
        assertTrue(opinion.isChecked());
        assertFalse(marketing.isChecked());

        // Each click toggles a box. Monthly report push goes on, sharing vehicle info turns the
        // insurance opt-in on, and marketing flips from unchecked to checked.
        child.findViewById(R.id.chkMonthlyVHRPushNotification).performClick();
        child.findViewById(R.id.chkShareVehicleInfo).performClick();
        marketing.performClick();
        screen.findViewById(R.id.btnUpdatePreference).performClick();
        // The wait ends once marketing reads "IN". The vehicle preferences asserted next are read
        // without a further wait.
        TestApp.waitFor(() -> "IN".equals(communication().get("marketing").getAsString()));
        JsonObject saved = Backend.find("preferences", "vin", Services.PRIUS_VIN);
        // Index 0 gains the push channel that was clicked. Index 1 keeps the email and
        // phone-by-dealer channels that were shown checked and left alone.
        assertEquals("[\"EMAIL\",\"MOBILE APP - PUSH NOTIFICATION\"]", channels(saved, 0).toString());
        assertEquals("[\"EMAIL\",\"PHONE BY DEALER\"]", channels(saved, 1).toString());
        assertTrue(saved.getAsJsonObject("insurance").get("optedIn").getAsBoolean());
        // Survey stays "IN" because the opinion box was shown checked and never touched.
        assertEquals("IN", communication().get("survey").getAsString());
    }

    @Test
    public void a_save_the_backend_refuses_shows_an_error_and_puts_the_boxes_back() throws Exception {
        Activity screen = openManagePreferences();
        ExpandableListView list = screen.findViewById(R.id.vehicleExpList);
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // Unchecking maintenance email makes the submitted channels differ from the two stored at
        // index 1, so there is something to refuse.
        child.findViewById(R.id.chkMontlyVMAEmail).performClick();
        // Meanwhile the vehicle's contract changed, so the saved preferences name an old one.
        Backend.find("preferences", "vin", Services.PRIUS_VIN).addProperty("contractId", "C-777");
        screen.findViewById(R.id.btnUpdatePreference).performClick();
        // The progress dialog shows while saving; once the latest dialog is something else, the
        // error alert has replaced it.
        TestApp.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(screen.getString(R.string.myvehicle_process_error),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        // A freshly built child shows the box checked again, so the refused edit is rolled back in
        // the adapter. The stored channels are unchanged as well.
        child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertTrue(((CheckBox) child.findViewById(R.id.chkMontlyVMAEmail)).isChecked());
        assertEquals(2, channels(Backend.find("preferences", "vin", Services.PRIUS_VIN), 1).size());
    }

    @Test
    public void service_connect_preferences_of_the_vehicle_are_submitted_from_its_page() throws Exception {
        Activity dashboard = Services.openDashboard(TestApp.signIn());
        dashboard.findViewById(R.id.txtManagePreferences).performClick();
        // The dashboard starts the preferences screen only after an asynchronous step, so the test
        // waits for a started intent before following it.
        TestApp.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Activity screen = TestApp.follow(dashboard);
        assertTrue(screen instanceof ServiceConnectPreferencesActivity);
        ServiceConnectPreferencesViewPager pager = screen.findViewById(R.id.preferenceViewPager);
        // One page per Service Connect vehicle, and the signed-in garage yields one.
        assertEquals(1, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        CheckBox alertsEmail = page.findViewById(R.id.chkVehicleAlertsEmail);
        CheckBox alertsPush = page.findViewById(R.id.chkVehicleAlertsPushNotification);
        assertTrue(alertsEmail.isChecked());
        assertFalse(alertsPush.isChecked());
        assertTrue(((CheckBox) page.findViewById(R.id.chkMontlyVHREmail)).isChecked());

        // Turning alert push on and alert email off should leave index 1 with phone-by-dealer and
        // push, and index 0 with its single email channel.
        alertsPush.performClick();
        alertsEmail.performClick();
        page.findViewById(R.id.btnPreferencesSubmit).performClick();
        // Size alone cannot tell the save happened, since index 1 already held two entries. The
        // second entry's "MOBILE" prefix is what changes.
        TestApp.waitFor(() -> channels(Backend.find("preferences", "vin", Services.PRIUS_VIN), 1).size() == 2
                && channels(Backend.find("preferences", "vin", Services.PRIUS_VIN), 1).get(1).getAsString().startsWith("MOBILE"));
        assertEquals("[\"PHONE BY DEALER\",\"MOBILE APP - PUSH NOTIFICATION\"]",
                channels(Backend.find("preferences", "vin", Services.PRIUS_VIN), 1).toString());
        assertEquals("[\"EMAIL\"]", channels(Backend.find("preferences", "vin", Services.PRIUS_VIN), 0).toString());

        // The page is reloaded; a second submit naming a contract the backend no longer has is refused.
        TestApp.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Backend.find("preferences", "vin", Services.PRIUS_VIN).addProperty("contractId", "C-777");
        ((ServiceConnectPreferencesViewPager) screen.findViewById(R.id.preferenceViewPager)).getChildAt(0)
                .findViewById(R.id.btnPreferencesSubmit).performClick();
        TestApp.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // This screen reports the refusal with the unknown-error string, unlike the process-error
        // string of the profile screen.
        assertEquals(screen.getString(R.string.myvehicle_unknown_error),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
    }

    private static Activity openManagePreferences() throws Exception {
        HomeActivity home = TestApp.signIn();
        // The profile menu opens from the row labelled with the user's name and shows as a
        // fragment in homeContainer, where the preferences link lives.
        TestApp.clickRow(home, "User Name");
        TestApp.idle();
        UserProfileMenuFragment menu = (UserProfileMenuFragment) home.getFragmentManager().findFragmentById(R.id.homeContainer);
        menu.getView().findViewById(R.id.txtManagePreference).performClick();
        Activity screen = TestApp.follow(home);
        assertTrue(screen instanceof ManagePreferencesActivity);
        ExpandableListView list = screen.findViewById(R.id.vehicleExpList);
        // The vehicle list fills after a fetch, so callers get the screen only once at least one
        // group exists.
        TestApp.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        return screen;
    }

    private static JsonArray channels(JsonObject preferences, int index) {
        // Reads the channels of serviceConnect[index] as stored in Backend, not as shown on
        // screen.
        return preferences.getAsJsonArray("serviceConnect").get(index).getAsJsonObject().getAsJsonArray("channels");
    }

    private static JsonObject communication() {
        // The account-wide survey and marketing choices sit in one communicationPreferences object
        // found by customer id, apart from the per-vehicle preferences.
        return Backend.find("communicationPreferences", "customerId", "1001");
    }
}
