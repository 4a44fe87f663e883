/*
 * Adds a vehicle from the model-year catalogue through the selector dialog. The selector refuses a
 * model without a year, and a full choice adds a garage entry and makes it current. A second test
 * checks that the vehicle made current survives a fresh process and a relaunch. select() looks up
 * spinner items by text, so the tests do not depend on item positions.
 */
package com.melneren.towners.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.MyVehicleActivity;
import com.melneren.towners.view.NearByActivity;
import com.melneren.towners.view.SelectorDialogActivity;

import org.junit.Test;

import backend.Backend;

public class SelectorTest extends AppTest {


    /** My Vehicles loads the model-year catalogue; back home, the service history's title opens the selector. */
    private static SelectorDialogActivity openSelector() throws Exception {
        MyVehicleActivity garage = Garage.open();
        // Back from My Vehicles returns to home, which then opens the services screen.
        garage.onBackPressed();
        HomeActivity home = (HomeActivity) TestApp.follow(garage);
        home.findViewById(R.id.rlService).performClick();
        Activity services = TestApp.follow(home);
        // The third tab is selected and idled before the title is tapped to open the selector.
        services.findViewById(R.id.txtTab3).performClick();
        TestApp.idle();
        services.findViewById(R.id.my_nearby_actionbar_Title).performClick();
        return (SelectorDialogActivity) TestApp.follow(services);
    }

    /**
     * Sets the first item equal to the text, then idles so the spinner's listener runs; a missing
     * item fails the test with an AssertionError.
     */
    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("no " + item + " in the spinner");
    }

    @Test
    public void a_model_and_year_from_the_catalogue_is_added_and_becomes_current() throws Exception {
        SelectorDialogActivity selector = openSelector();
        // The dialog lists the two garage vehicles, and the model spinner starts with the
        // placeholder "Select Vehicle".
        assertEquals(2, ((ListView) selector.findViewById(R.id.myVehicleListView)).getCount());
        Spinner models = (Spinner) selector.findViewById(R.id.spnMyVehicleModelSel);
        assertEquals("Select Vehicle", models.getItemAtPosition(0));
        assertTrue(RuntimeData.getInstance().getModelYearMap().containsKey("Prius Plug-in Hybrid"));

        select(models, "Corolla");
        Button choose = (Button) selector.findViewById(R.id.btn_choose_vehicle);
        Spinner years = (Spinner) selector.findViewById(R.id.spnMyVehicleYearSel);
        // After Corolla is chosen, the year spinner holds "2019" at position 1 and "2018" at
        // position 2.
        assertEquals("2019", years.getItemAtPosition(1));
        assertEquals("2018", years.getItemAtPosition(2));
        // Choosing without a year leaves the dialog open and the garage at two entries.
        choose.performClick();
        TestApp.idle();
        assertFalse(selector.isFinishing());
        assertEquals(2, Backend.userByEmail("ann.lee@example.com").getAsJsonArray("garage").size());

        select(years, "2019");
        choose.performClick();
        // With a year chosen the dialog finishes, entry 503 is added with the model and year, and
        // it becomes the current one of three vehicles.
        TestApp.waitFor(selector::isFinishing);
        JsonObject corolla = Garage.garageEntry(503);
        assertEquals("Corolla", corolla.get("model").getAsString());
        assertEquals("2019", corolla.get("year").getAsString());
        assertEquals(503, RuntimeData.getInstance().getCurrentvehicle().getmVehicleId());
        assertEquals(3, RuntimeData.getInstance().getVehicleData().size());
    }

    @Test
    public void the_vehicle_chosen_last_is_current_again_after_a_new_start() throws Exception {
        MyVehicleActivity garage = Garage.open();
        // Find Dealer on row 1 opens the nearby screen and makes vehicle 502 current.
        Garage.row(garage, 1).findViewById(R.id.btnFindDealer).performClick();
        assertTrue(TestApp.follow(garage) instanceof NearByActivity);
        assertEquals(502, RuntimeData.getInstance().getCurrentvehicle().getmVehicleId());

        // After freshProcess, RuntimeData has no current vehicle until the app is launched again.
        freshProcess();
        assertNull(RuntimeData.getInstance().getCurrentvehicle());
        TestApp.launch(TestApp.launcherIntent());
        // Once the vehicle data has loaded, 502 is current again, while the current VIN vehicle is
        // the Prius.
        TestApp.waitFor(() -> RuntimeData.getInstance().getVehicleData() != null);
        assertEquals(502, RuntimeData.getInstance().getCurrentvehicle().getmVehicleId());
        assertEquals(Garage.PRIUS_VIN, RuntimeData.getInstance().getCurrentVinVehicle().getmVin());
    }
}
