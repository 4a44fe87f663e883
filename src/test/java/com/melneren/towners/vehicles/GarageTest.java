/*
 * Checks the My Vehicles carousel: what a row shows for the vehicle with a VIN (row 0, id 501) and
 * for the one without (row 1), renaming through the nickname dialog, and the View Specs link,
 * which needs a VIN. Rows are fetched again with Garage.row after each action, because it lays the
 * list out afresh and returns the current view holder. One test changes the backend's garage entry
 * before Garage.open signs in, so that sign-in serves the changed data.
 */
package com.melneren.towners.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;


import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.MyVehicleActivity;
import com.melneren.towners.view.VehicleSpecActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class GarageTest extends AppTest {


    @Test
    public void the_carousel_shows_each_garage_vehicle_with_its_buttons() throws Exception {
        // The vehicle with a VIN hides Add VIN and shows connected services, while the vehicle
        // without one shows Add VIN and Find Dealer and hides connected services.
        MyVehicleActivity garage = Garage.open();
        View prius = Garage.row(garage, 0);
        assertEquals("2019 Prius", Garage.text(prius, R.id.text_vehicle_model_name));
        assertEquals("VIN: " + Garage.PRIUS_VIN, Garage.text(prius, R.id.text_vin));
        assertEquals("Blue Prius", Garage.text(prius, R.id.txtDisplayNickname));
        assertEquals(View.GONE, prius.findViewById(R.id.btnAddVin).getVisibility());
        assertEquals(View.VISIBLE, prius.findViewById(R.id.btnConnectedService).getVisibility());
        View camry = Garage.row(garage, 1);
        assertEquals("2018 Camry", Garage.text(camry, R.id.text_vehicle_model_name));
        assertEquals(View.VISIBLE, camry.findViewById(R.id.btnAddVin).getVisibility());
        assertEquals(View.VISIBLE, camry.findViewById(R.id.btnFindDealer).getVisibility());
        assertEquals(View.GONE, camry.findViewById(R.id.btnConnectedService).getVisibility());
    }

    @Test
    public void renaming_a_vehicle_in_the_carousel_puts_the_new_nickname_and_shows_it() throws Exception {
        MyVehicleActivity garage = Garage.open();
        // The edit icon opens a dialog whose field is pre-filled with the current nickname.
        Garage.row(garage, 0).findViewById(R.id.imageEditNickName).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText nickname = (EditText) dialog.findViewById(R.id.edTxtNickname);
        assertEquals("Blue Prius", nickname.getText().toString());

        // The over-long name is refused with the nickname_length message, and the backend keeps
        // "Blue Prius".
        nickname.setText("A nickname that is much longer than forty letters");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(garage.getString(R.string.nickname_length), Garage.dialogMessage());
        Garage.pressOk();
        assertEquals("Blue Prius", Garage.garageEntry(501).get("nickname").getAsString());

        Garage.row(garage, 0).findViewById(R.id.imageEditNickName).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edTxtNickname)).setText("Commuter");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save completes after the click returns, so the test waits until the runtime copy of
        // vehicle 0 has the new name before it checks the backend and the row.
        TestApp.waitFor(() -> "Commuter".equals(RuntimeData.getInstance().getVehicleData().get(0).getmNickName()));
        assertEquals("Commuter", Garage.garageEntry(501).get("nickname").getAsString());
        assertEquals("Commuter", Garage.text(Garage.row(garage, 0), R.id.txtDisplayNickname));
        // The nickname block of row 1 stays hidden after row 0 is renamed.
        assertEquals(View.GONE, Garage.row(garage, 1).findViewById(R.id.rl_nick_name).getVisibility());
    }

    @Test
    public void after_the_forward_arrow_the_specs_show_the_dealer_of_the_vehicle_shown() throws Exception {
        // The second garage entry gets a VIN and a preferred dealer code before sign-in, so the
        // spec screen can show that dealer.
        JsonObject camry = Backend.userByEmail("ann.lee@example.com").getAsJsonArray("garage").get(1).getAsJsonObject();
        camry.addProperty("vin", Garage.CAMRY_2018_VIN);
        camry.addProperty("preferredDealerCode", "24041");
        MyVehicleActivity garage = Garage.open();
        // The arrow on row 0 moves the carousel to the second vehicle before that vehicle's spec
        // link is tapped.
        Garage.row(garage, 0).findViewById(R.id.imgSelectPrevCar).performClick();
        Garage.row(garage, 1).findViewById(R.id.txtViewSpec).performClick();
        VehicleSpecActivity spec = (VehicleSpecActivity) TestApp.follow(garage);
        // The VIN field filling in marks the end of the spec load, and the dealer name is read
        // only after that.
        TestApp.waitFor(() -> Garage.CAMRY_2018_VIN.equals(Garage.text(spec.getWindow().getDecorView(), R.id.txtVSepcVinNo)));
        assertEquals("Manhattan Autos", Garage.text(spec.getWindow().getDecorView(), R.id.txtVSpecPrefDealer));
    }

    @Test
    public void view_specs_opens_the_vehicle_specification_and_a_vehicle_without_vin_has_none() throws Exception {
        MyVehicleActivity garage = Garage.open();
        // Without a VIN, View Specs shows a toast and starts no screen.
        Garage.row(garage, 1).findViewById(R.id.txtViewSpec).performClick();
        assertEquals("Add your VIN to access the vehicle Spec", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(garage).peekNextStartedActivity());

        Garage.row(garage, 0).findViewById(R.id.txtViewSpec).performClick();
        VehicleSpecActivity spec = (VehicleSpecActivity) TestApp.follow(garage);
        // Once loaded, the spec shows the nickname in curly quotes, the year, model and make, and
        // the price as "$27300" with no thousands separator.
        TestApp.waitFor(() -> Garage.PRIUS_VIN.equals(Garage.text(spec.getWindow().getDecorView(), R.id.txtVSepcVinNo)));
        View screen = spec.getWindow().getDecorView();
        assertEquals("\u201CBlue Prius\u201D", Garage.text(screen, R.id.txtVehicleTag));
        assertEquals("2019 Prius Toyota", Garage.text(screen, R.id.txtVehicle));
        assertEquals("Hatchback", Garage.text(screen, R.id.txtVSpecBodyType));
        assertEquals("Electric Storm Blue (8W7)", Garage.text(screen, R.id.txtVSpecExterior1));
        assertEquals("$27300", Garage.text(screen, R.id.txtVSpecOrigMsrp));
        assertEquals("Torrance Motors", Garage.text(screen, R.id.txtVSpecPrefDealer));
    }
}
