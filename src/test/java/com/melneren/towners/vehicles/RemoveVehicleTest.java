/*
 * Exercises the two ways a vehicle leaves the garage. In the first, the remove screen is reached
 * from the edit screen of a vehicle with a VIN; it refuses to remove without a reason, and then
 * sends the reason and the picked date, after which the remaining vehicle becomes current. In the
 * second, an extra garage entry is added before sign-in, and the list shown after sign-in marks
 * vehicles by status, so one is removed as previously owned.
 */
package com.melneren.towners.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.VehicleStore;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.CommunityVehicleListActivity;
import com.melneren.towners.view.EditVehicleActivity;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.MyVehicleActivity;
import com.melneren.towners.view.RemoveVehicleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

public class RemoveVehicleTest extends AppTest {


    @Test
    public void removing_a_vehicle_needs_a_reason_and_sends_it_with_the_date() throws Exception {
        MyVehicleActivity garage = Garage.open();
        // Row 0 has a VIN, so Delete opens the remove screen rather than a confirmation dialog.
        Garage.row(garage, 0).findViewById(R.id.img_my_vehicle_btn_setting).performClick();
        EditVehicleActivity edit = (EditVehicleActivity) TestApp.follow(garage);
        edit.findViewById(R.id.btnDeleteVehicle).performClick();
        RemoveVehicleActivity remove = (RemoveVehicleActivity) TestApp.follow(edit);
        assertEquals("Prius 2019 Prius", Garage.text(remove.getWindow().getDecorView(), R.id.txtVehicleModelname));

        CheckBox agree = (CheckBox) remove.findViewById(R.id.chbAgreeRemoveVehicle);
        // Agreeing without choosing a reason is refused with the reason message, and entry 501 is
        // kept.
        agree.performClick();
        remove.findViewById(R.id.btnRemoveVehicle).performClick();
        assertEquals(remove.getString(R.string.myvehicle_deletevehicle_reason), Garage.dialogMessage());
        Garage.pressOk();
        assertNotNull(Garage.garageEntry(501));

        remove.findViewById(R.id.txtRemoveVehicleDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker opens on the current year.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), picker.getDatePicker().getYear());
        // The month is zero-based: 2 means March, which the field shows as "3/2024 " with a
        // trailing space.
        picker.updateDate(2024, 2, 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals("3/2024 ", Garage.text(remove.getWindow().getDecorView(), R.id.txtRemoveVehicleDate));
        ((RadioButton) remove.findViewById(R.id.radBtnRemoveVehicleReason2)).setChecked(true);
        remove.findViewById(R.id.btnRemoveVehicle).performClick();
        TestApp.waitFor(remove::isFinishing);

        assertTrue(TestApp.follow(remove) instanceof HomeActivity);
        assertNull(Garage.garageEntry(501));
        JsonObject removal = Backend.state().getAsJsonArray("vehicleRemovals").get(0).getAsJsonObject();
        assertEquals("Sold This vehicle", removal.get("reason").getAsString());
        assertEquals("2024", removal.get("modelYear").getAsString());
        // With 501 gone, vehicle 502 becomes current both in RuntimeData and in VehicleStore.
        assertEquals(502, RuntimeData.getInstance().getCurrentvehicle().getmVehicleId());
        assertEquals(502, VehicleStore.getInstance().getLoggedInVehicle().getmVehicleId());
    }

    @Test
    public void after_a_first_sign_in_the_vehicles_marked_not_owned_are_removed() throws Exception {
        // A third garage entry, 503, is added as Owner before sign-in so that it appears in the
        // list of associated vehicles.
        JsonObject highlander = new JsonObject();
        highlander.addProperty("vehicleId", 503);
        highlander.addProperty("vin", "5TDJZRFH8KS123456");
        highlander.addProperty("customerProductRole", "Owner");
        Backend.userByEmail("ann.lee@example.com").getAsJsonArray("garage").add(highlander);
        Activity signIn = TestApp.openRow("Been here before?");
        ((EditText) signIn.findViewById(R.id.edtEmailAddress)).setText("ann.lee@example.com");
        ((EditText) signIn.findViewById(R.id.edtPassword)).setText("Abcdefg1");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // Sign-in replies later, so the test waits for the next screen to be started.
        TestApp.waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        CommunityVehicleListActivity list = (CommunityVehicleListActivity) TestApp.follow(signIn);
        assertEquals("We found 2 vehicles we think you're associated with:",
                Garage.text(list.getWindow().getDecorView(), R.id.txtCommunityVehicleListContents));
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.ll_generate_community_list_root);
        assertEquals(Garage.PRIUS_VIN, Garage.text(rows.getChildAt(0), R.id.txtVINContent));
        Spinner prius = (Spinner) rows.getChildAt(0).findViewById(R.id.spnStatus);
        Spinner other = (Spinner) rows.getChildAt(1).findViewById(R.id.spnStatus);

        // Position 2 is chosen and then position 0 again, with an idle after each so the selection
        // listener runs; the other row ends on position 1.
        prius.setSelection(2);
        TestApp.idle();
        prius.setSelection(0);
        TestApp.idle();
        other.setSelection(1);
        TestApp.idle();
        list.findViewById(R.id.btnCommunityListSubmit).performClick();
        TestApp.waitFor(list::isFinishing);
        assertTrue(TestApp.follow(list) instanceof HomeActivity);
        // The other row was entry 503, which is removed with the previously-owned reason, while
        // the Prius entry 501 stays and the user keeps two vehicles.
        assertNull(Garage.garageEntry(503));
        assertNotNull(Garage.garageEntry(501));
        assertEquals(list.getString(R.string.vehicle_previously_owned),
                Backend.state().getAsJsonArray("vehicleRemovals").get(0).getAsJsonObject().get("reason").getAsString());
        assertEquals(2, RuntimeData.getInstance().getCurrentUser().getmVehicles().size());
    }
}
