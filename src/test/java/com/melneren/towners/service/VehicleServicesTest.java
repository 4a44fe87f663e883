/*
 * Drives the Vehicle Services hub and its service-history tab with Robolectric, using the
 * backend's JSON state both as the data the screens load and as the place where saves land. Each
 * test signs in or launches home, reaches the hub through the shared Services helpers, clicks
 * views, then checks what the screens draw and what Backend.state() holds afterwards. Tests that
 * change the records do so before signing in, so the first history fetch already sees the change.
 * TestApp.follow moves to the activity the last action started, and waitFor polls until the
 * asynchronous answers have arrived.
 */
package com.melneren.towners.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.LoginActivity;
import com.melneren.towners.view.MyVehicleActivity;
import com.melneren.towners.view.SelectorDialogActivity;
import com.melneren.towners.view.VehicleServiceHistoryMainActivity;
import com.melneren.towners.view.VehicleServicesActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

/** The Vehicle Services hub and the service history of the current vehicle. */
public class VehicleServicesTest extends AppTest {

    /**
     * Box ids from left to right, so edtMile1 holds the leading digit; odometer() reads them in
     * this order, and the odometer test types into them by index.
     */
    private static final int[] ODOMETER = {R.id.edtMile1, R.id.edtMile2, R.id.edtMile3, R.id.edtMile4, R.id.edtMile5, R.id.edtMile6};

    @Test
    public void hub_tabs_switch_and_the_history_tab_asks_to_sign_in_first() throws Exception {
        // Makes the package manager report this package as installed before home is launched.
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chrome);
        // Launched without signing in, so the history tab below hits the login gate instead of
        // loading.
        HomeActivity home = (HomeActivity) TestApp.launch(TestApp.launcherIntent());
        home.findViewById(R.id.rlService).performClick();
        Activity hub = TestApp.follow(home);
        assertTrue(hub instanceof VehicleServicesActivity);
        TextView title = hub.findViewById(R.id.my_nearby_actionbar_Title);
        // The hub opens on its first tab, and the action-bar title names the tab shown.
        assertEquals("Service Specials", title.getText().toString());
        hub.findViewById(R.id.txtTab2).performClick();
        TestApp.idle();
        assertEquals("Safety Recalls", title.getText().toString());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.edtSafetyVin).getVisibility());

        hub.findViewById(R.id.txtTab3).performClick();
        // While signed out, tab 3 does not switch tabs; it only raises this dialog, whose OK leads
        // to the login screen.
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please login to use this feature.", ((TextView) gate.findViewById(android.R.id.message)).getText().toString());
        gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity top = TestApp.follow(hub);
        // The login screen may sign in and finish on its own, so follow can land on it or straight
        // on the hub; in the first case, wait for it to finish and follow again.
        if (top instanceof LoginActivity) {
            TestApp.waitFor(top::isFinishing);
            top = TestApp.follow(top);
        }
        assertSame(hub, top);
        assertTrue(RuntimeData.getInstance().isLoggedIn);
        // Once signed in, the hub shows the history tab with the three records, and the title
        // turns into the current vehicle's name.
        assertEquals(3, Services.waitForHistory(hub).getAdapter().getCount());
        assertTrue(title.getText().toString().startsWith("Blue Prius"));
    }

    @Test
    public void the_vehicle_selector_needs_the_vehicle_list_and_takes_only_a_vehicle_with_a_vin() throws Exception {
        HomeActivity home = TestApp.signIn();
        Activity hub = Services.openHistory(home);
        TextView title = hub.findViewById(R.id.my_nearby_actionbar_Title);
        // The selector needs the vehicle list, which nothing has loaded yet, so the title only
        // toasts and no activity starts.
        title.performClick();
        assertEquals("the vehicle list not loaded", ShadowToast.getTextOfLatestToast());
        hub.onBackPressed();
        assertSame(home, TestApp.follow(hub));

        // My Vehicle loads the vehicle list; back on the history tab the selector opens.
        home.findViewById(R.id.rlVehicle).performClick();
        // The model-year map appearing is taken as the sign that My Vehicle has loaded the vehicle
        // list.
        TestApp.waitFor(() -> RuntimeData.getInstance().getModelYearMap() != null);
        Activity myVehicle = TestApp.follow(home);
        assertTrue(myVehicle instanceof MyVehicleActivity);
        myVehicle.finish();
        // Finishing My Vehicle returns to home, from where the hub is opened afresh.
        TestApp.follow(myVehicle);
        hub = Services.openHistory(home);
        hub.findViewById(R.id.my_nearby_actionbar_Title).performClick();
        Activity selector = TestApp.follow(hub);
        assertTrue(selector instanceof SelectorDialogActivity);
        ListView vehicles = selector.findViewById(R.id.myVehicleListView);
        // Position 1 is a vehicle without a VIN: the selector shows the no-VIN dialog and stays
        // open.
        vehicles.performItemClick(null, 1, 1);
        assertEquals(selector.getString(R.string.dialog_message_no_vin_service_history),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(selector.isFinishing());
        // Position 0 has a VIN, so picking it closes the selector, reloads the hub's history and
        // makes it the current vehicle.
        vehicles.performItemClick(null, 0, 0);
        assertTrue(selector.isFinishing());
        assertSame(hub, TestApp.follow(selector));
        assertEquals(3, Services.waitForHistory(hub).getAdapter().getCount());
        assertEquals(Services.PRIUS_VIN, RuntimeData.getInstance().getCurrentVinVehicle().getmVin());
    }

    @Test
    public void the_history_lists_the_records_of_the_current_vehicle_newest_first() throws Exception {
        ListView list = Services.waitForHistory(Services.openHistory(TestApp.signIn()));
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is dated 11/02/2024 and row 2 is dated 12/11/2023, so the rows run newest first,
        // with dates drawn as MM/dd/yyyy.
        assertEquals("QUICK LUBE TORRANCE", Services.row(list, 0, R.id.txtServiceProvider));
        assertEquals("11/02/2024", Services.row(list, 0, R.id.txtServiceDate));
        assertEquals("OWNER", Services.row(list, 1, R.id.txtServiceProvider));
        assertEquals("TORRANCE MOTORS", Services.row(list, 2, R.id.txtServiceProvider));
        assertEquals("12/11/2023", Services.row(list, 2, R.id.txtServiceDate));
    }

    @Test
    public void a_vehicle_without_records_shows_the_no_results_text() throws Exception {
        // All three records are removed before signing in, so the first history fetch returns an
        // empty list.
        Backend.state().getAsJsonArray("serviceRecords").remove(Services.record(9001));
        Backend.state().getAsJsonArray("serviceRecords").remove(Services.record(9002));
        Backend.state().getAsJsonArray("serviceRecords").remove(Services.record(9003));
        HomeActivity home = TestApp.signIn();
        home.findViewById(R.id.rlService).performClick();
        Activity hub = TestApp.follow(home);
        hub.findViewById(R.id.txtTab3).performClick();
        // The empty case is detected through the no-results text becoming visible rather than
        // through the list's adapter.
        TestApp.waitFor(() -> hub.findViewById(R.id.txtNoVHResults) != null
                && hub.findViewById(R.id.txtNoVHResults).getVisibility() == View.VISIBLE);
        // The message is the resource text followed by the current vehicle's model and year.
        assertEquals(hub.getString(R.string.noresults_forvehicle) + " Prius 2019",
                ((TextView) hub.findViewById(R.id.txtNoVHResults)).getText().toString());
    }

    @Test
    public void the_odometer_saves_its_six_boxes_with_empty_ones_as_zero() throws Exception {
        Activity hub = Services.openHistory(TestApp.signIn());
        // The six boxes start filled with the stored reading.
        assertEquals("012000", odometer(hub));
        // Edit clears the boxes; box 1 is left empty below to test how a blank box is saved.
        hub.findViewById(R.id.btnEditMiles).performClick();
        assertEquals("", ((EditText) hub.findViewById(R.id.edtMile1)).getText().toString());
        String typed = "13579";
        // Fills boxes 2 to 6 with one digit each: index 1 gets "1", index 2 gets "3", and so on up
        // to index 5, which gets "9".
        for (int box = 1; box < 6; box++) {
            ((EditText) hub.findViewById(ODOMETER[box])).setText(typed.substring(box - 1, box));
        }
        hub.findViewById(R.id.btnSaveMiles).performClick();
        // The save is asynchronous; the Edit button showing again marks it done.
        TestApp.waitFor(() -> hub.findViewById(R.id.btnEditMiles).getVisibility() == View.VISIBLE);
        // The blank first box is drawn as 0, giving "013579", and the boxes are locked again.
        assertEquals("013579", odometer(hub));
        assertFalse(hub.findViewById(R.id.edtMile1).isEnabled());
        // The backend receives the reading without the leading zero, while the runtime vehicle
        // keeps the six-digit form.
        assertEquals("13579", Backend.userByEmail("ann.lee@example.com").getAsJsonArray("garage").get(0)
                .getAsJsonObject().get("newOdometerReading").getAsString());
        assertEquals("013579", RuntimeData.getInstance().getCurrentvehicle().getmOdometerReading());
    }

    @Test
    public void a_new_record_needs_a_mileage_and_then_appears_in_the_list() throws Exception {
        // Today's date is taken before the flow and again at the end, so the date check passes
        // even when the test runs across midnight.
        String opened = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        Activity hub = Services.openHistory(TestApp.signIn());
        hub.findViewById(R.id.rlAddRecord).performClick();
        Activity add = TestApp.follow(hub);
        assertTrue(add instanceof VehicleServiceHistoryMainActivity);
        CheckBox oilChange = add.findViewById(R.id.ckOilChange);
        oilChange.performClick();
        // The oil-change box refuses to tick while no mileage is entered, and the mileage error
        // text shows instead.
        assertFalse(oilChange.isChecked());
        assertEquals(View.VISIBLE, add.findViewById(R.id.textMileageError).getVisibility());
        add.findViewById(R.id.btnDone).performClick();
        // Done with an empty mileage sets an error on the field and keeps the screen open.
        assertEquals(add.getString(R.string.milage_Error), ((EditText) add.findViewById(R.id.edtMileageDisp)).getError().toString());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.edtMileageDisp)).setText("13000");
        oilChange.performClick();
        add.findViewById(R.id.ckServiceOther).performClick();
        ((EditText) add.findViewById(R.id.edtServiceOther)).setText("Cabin filter");
        add.findViewById(R.id.btnDone).performClick();
        // Mileage and services are not enough: without a choice of who performed the service, Done
        // only toasts.
        assertEquals("Please check Service Performed By", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        add.findViewById(R.id.ckBtnServicePerformedByMe).performClick();
        add.findViewById(R.id.btnDone).performClick();
        // With every field set, Done saves and finishes the screen.
        TestApp.waitFor(add::isFinishing);
        // The new record is expected under id 9004, after the three seeded ones; its detail at
        // index 1 carries the Other text.
        JsonObject saved = Services.record(9004);
        assertEquals(13000, saved.get("mileage").getAsInt());
        assertEquals("Cabin filter", saved.getAsJsonArray("memberServiceHistoryDetails").get(1).getAsJsonObject().get("serviceOther").getAsString());

        Activity back = TestApp.follow(add);
        ListView list = Services.waitForHistory(back);
        // Back on the hub, the list has four rows, with the new record on top, dated today and
        // marked OWNER.
        assertEquals(4, list.getAdapter().getCount());
        String shown = Services.row(list, 0, R.id.txtServiceDate);
        assertTrue(shown.equals(opened) || shown.equals(new SimpleDateFormat("MM/dd/yyyy").format(new Date())));
        assertEquals("OWNER", Services.row(list, 0, R.id.txtServiceProvider));
    }

    @Test
    public void an_entered_record_is_edited_in_place_and_keeps_its_provider() throws Exception {
        Activity hub = Services.openHistory(TestApp.signIn());
        // Row 0 is record 9001; tapping it opens the edit screen filled from that record.
        Services.clickRow(Services.waitForHistory(hub), 0);
        Activity edit = TestApp.follow(hub);
        EditText provider = edit.findViewById(R.id.edtProvider);
        assertEquals("QUICK LUBE TORRANCE", provider.getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.ckOilChange)).isChecked());

        provider.setText("QL");
        // Changing the provider makes Save show the provider dialog without saving, so the backend
        // mileage stays 11800.
        edit.findViewById(R.id.btnSaveVehicleServiceHistory).performClick();
        assertEquals(edit.getString(R.string.service_provider_message),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(11800, Services.record(9001).get("mileage").getAsInt());

        provider.setText("QUICK LUBE TORRANCE");
        ((EditText) edit.findViewById(R.id.edtMileageDisp)).setText("11900");
        // With the provider restored, Save updates record 9001 in place: the mileage changes while
        // the provider and date stay.
        edit.findViewById(R.id.btnSaveVehicleServiceHistory).performClick();
        TestApp.waitFor(edit::isFinishing);
        JsonObject saved = Services.record(9001);
        assertEquals(11900, saved.get("mileage").getAsInt());
        assertEquals("QUICK LUBE TORRANCE", saved.get("serviceProvider").getAsString());
        // The backend keeps the date as yyyy-MM-dd, though the list draws it as MM/dd/yyyy.
        assertEquals("2024-11-02", saved.get("date").getAsString());
        // Editing adds no record, so the count stays at three.
        assertEquals(3, Services.waitForHistory(TestApp.follow(edit)).getAdapter().getCount());
    }

    @Test
    public void a_record_is_deleted_after_confirming_and_a_record_gone_meanwhile_shows_an_error() throws Exception {
        Activity hub = Services.openHistory(TestApp.signIn());
        // Row 1 is record 9002, the OWNER entry; the delete takes effect only after the dialog is
        // confirmed.
        Services.clickRow(Services.waitForHistory(hub), 1);
        Activity edit = TestApp.follow(hub);
        edit.findViewById(R.id.btnDeleteRecord).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(edit::isFinishing);
        assertNull(Services.record(9002));
        Activity back = TestApp.follow(edit);
        ListView list = Services.waitForHistory(back);
        // With 9002 gone, TORRANCE MOTORS moves up from row 2 to row 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("TORRANCE MOTORS", Services.row(list, 1, R.id.txtServiceProvider));

        Services.clickRow(list, 0);
        Activity stale = TestApp.follow(back);
        // Record 9001 is removed from the backend while its edit screen is still open, so the
        // delete request that follows fails.
        Backend.state().getAsJsonArray("serviceRecords").remove(Services.record(9001));
        stale.findViewById(R.id.btnDeleteRecord).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog can exist before its message is set, so the poll checks for the message view
        // before comparing the text; the screen stays open.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message) != null
                && stale.getString(R.string.service_error__servicerecord_deleteunsuccessfull).equals(
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString()));
        assertFalse(stale.isFinishing());
    }

    /**
     * Concatenates the boxes' current texts; a blank box adds nothing, so any 0 shown in a box was
     * put there by the screen.
     */
    private static String odometer(Activity hub) {
        StringBuilder digits = new StringBuilder();
        for (int id : ODOMETER) {
            digits.append(((EditText) hub.findViewById(id)).getText());
        }
        return digits.toString();
    }
}
