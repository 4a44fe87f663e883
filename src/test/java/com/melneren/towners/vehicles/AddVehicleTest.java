/*
 * Covers the two ways a VIN reaches the garage: typed on the add-VIN screen of a garage vehicle
 * that has none, and scanned on the VIN screen that follows sign-in for a user without vehicles.
 * Both flows pass through a backend lookup and end at the preferred-dealer screen, whose Add
 * button saves the vehicle. The Garage helpers open the carousel and read rows and dialogs, and
 * garageEntry checks what the backend stored for the first user.
 */
package com.melneren.towners.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.AddVinActivity;
import com.melneren.towners.view.MyVehicleActivity;
import com.melneren.towners.view.MyVehicleAddVin;
import com.melneren.towners.view.PreferredDealerRegScreenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

public class AddVehicleTest extends AppTest {


    /** Taps "Add VIN" on the carousel's Camry, the vehicle without VIN. */
    private static MyVehicleAddVin addVinForTheCamry() throws Exception {
        // In the carousel, row 1 is the Camry, the vehicle without a VIN.
        MyVehicleActivity garage = Garage.open();
        Garage.row(garage, 1).findViewById(R.id.btnAddVin).performClick();
        return (MyVehicleAddVin) TestApp.follow(garage);
    }

    @Test
    public void a_typed_vin_is_looked_up_its_dealer_chosen_and_the_vehicle_is_in_the_garage() throws Exception {
        MyVehicleAddVin addVin = addVinForTheCamry();
        assertEquals("2018 Camry", Garage.text(addVin.getWindow().getDecorView(), R.id.txtVehicleModelYear));
        EditText vin = (EditText) addVin.findViewById(R.id.edtAddVehicleVin);

        // Dropping the first character leaves sixteen, so submitting only shows the length dialog
        // and starts no activity.
        vin.setText(Garage.CAMRY_2018_VIN.substring(1));
        addVin.findViewById(R.id.btn_add_vin_submit).performClick();
        assertEquals(addVin.getString(R.string.barcode_length), Garage.dialogMessage());
        Garage.pressOk();
        assertNull(shadowOf(addVin).peekNextStartedActivity());

        vin.setText(Garage.CAMRY_2018_VIN);
        addVin.findViewById(R.id.btn_add_vin_submit).performClick();
        // The lookup answers asynchronously, so the test waits for the dealer screen to be
        // started.
        TestApp.waitFor(() -> shadowOf(addVin).peekNextStartedActivity() != null);
        PreferredDealerRegScreenActivity dealer = (PreferredDealerRegScreenActivity) TestApp.follow(addVin);
        assertEquals(Garage.CAMRY_2018_VIN, Garage.text(dealer.getWindow().getDecorView(), R.id.txtVehicleVin));
        // The dealer code arrives after the screen opens, preselected along with the
        // selling-dealer radio.
        TestApp.waitFor(() -> "04136".equals(dealer.selectedDealerCode));
        assertTrue(dealer.sellingDealerRadio.isChecked());

        dealer.findViewById(R.id.btnAddVehicle).performClick();
        TestApp.waitFor(() -> shadowOf(dealer).peekNextStartedActivity() != null);
        MyVehicleActivity garage = (MyVehicleActivity) TestApp.follow(dealer);
        JsonObject added = garageEntry(Garage.CAMRY_2018_VIN);
        assertEquals("04136", added.get("preferredDealerCode").getAsString());
        // The VIN is set on the existing Camry entry rather than added as a new vehicle, so the
        // garage still has two entries.
        assertEquals(2, Backend.userByEmail("ann.lee@example.com").getAsJsonArray("garage").size());
        View camry = Garage.row(garage, 0);
        assertEquals("2018 Camry", Garage.text(camry, R.id.text_vehicle_model_name));
        assertEquals("VIN: " + Garage.CAMRY_2018_VIN, Garage.text(camry, R.id.text_vin));
        // The updated Camry moves to the front of the carousel and becomes the current vehicle.
        assertEquals(Garage.CAMRY_2018_VIN, RuntimeData.getInstance().getCurrentvehicle().getmVin());
    }

    @Test
    public void a_scanned_vin_fills_the_field_and_an_unknown_one_is_refused() throws Exception {
        // With the camera permission granted, the scan button starts the scanner straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // This user has no vehicles, so signing in leads straight to the add-VIN screen.
        Activity signIn = TestApp.openRow("Been here before?");
        ((EditText) signIn.findViewById(R.id.edtEmailAddress)).setText("bob.ortiz@example.com");
        ((EditText) signIn.findViewById(R.id.edtPassword)).setText("Zyxwvut9");
        signIn.findViewById(R.id.btnSignIn).performClick();
        TestApp.waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        AddVinActivity addVin = (AddVinActivity) TestApp.follow(signIn);

        addVin.findViewById(R.id.btnAddVinScan).performClick();
        Intent scan = Garage.nextResultRequest(addVin);
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // The scanner's result comes back in the SCAN_RESULT extra and fills the VIN field.
        TestApp.deliverResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5TDJZRFH8KS000000"));
        EditText vin = (EditText) addVin.findViewById(R.id.edtAddVinVin);
        assertEquals("5TDJZRFH8KS000000", vin.getText().toString());
        addVin.findViewById(R.id.btn_add_vin_submit).performClick();
        // The VIN is well formed, but the lookup does not know it, so the screen shows the
        // invalid-VIN dialog.
        assertEquals(addVin.getString(R.string.txt_invalid_vin), Garage.dialogMessage());
        Garage.pressOk();

        addVin.findViewById(R.id.btnAddVinScan).performClick();
        TestApp.deliverResult(Garage.nextResultRequest(addVin), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "5TDJZRFH8KS123456"));
        addVin.findViewById(R.id.btn_add_vin_submit).performClick();
        TestApp.waitFor(() -> shadowOf(addVin).peekNextStartedActivity() != null);
        PreferredDealerRegScreenActivity dealer = (PreferredDealerRegScreenActivity) TestApp.follow(addVin);
        assertEquals("5TDJZRFH8KS123456", Garage.text(dealer.getWindow().getDecorView(), R.id.txtVehicleVin));

        // Back twice: to the VIN screen, then out of it (the add flow was not started from a list).
        dealer.onBackPressed();
        assertSame(addVin, TestApp.follow(dealer));
        addVin.findViewById(R.id.btnVehiclesBack).performClick();
        assertTrue(addVin.isFinishing());
        // Nothing was confirmed on the dealer screen, so this user's garage stays empty.
        assertEquals(0, Backend.userByEmail("bob.ortiz@example.com").getAsJsonArray("garage").size());
    }

    /**
     * Returns the first entry in the first user's garage whose vin matches, or null if none does;
     * entries with a missing or JSON-null vin are skipped.
     */
    private static JsonObject garageEntry(String vin) {
        for (JsonElement entry : Backend.userByEmail("ann.lee@example.com").getAsJsonArray("garage")) {
            JsonElement held = entry.getAsJsonObject().get("vin");
            if (held != null && !held.isJsonNull() && held.getAsString().equals(vin)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }
}
