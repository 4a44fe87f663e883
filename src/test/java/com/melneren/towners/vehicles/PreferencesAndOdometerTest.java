/*
 * Covers two app paths. The first saves preferences while offline: once the vehicle groups have
 * loaded, the network is set to none, and the save shows the network error and closes the screen
 * without changing the backend. The second calls the odometer service directly with a listener
 * that collects each reply, first for a VIN that is not in the garage and then for the Prius,
 * whose backend entry stores the reading.
 */
package com.melneren.towners.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.VehicleSHReqObject;
import com.melneren.towners.model.VehicleSHRespObject;
import com.melneren.towners.services.OdometerUpdateService;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.ManagePreferencesActivity;
import com.melneren.towners.view.UserProfileMenuFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * Saving preferences offline (the save itself: service/PreferencesTest), and the odometer update
 * service, which the app exposes as a public call.
 */
public class PreferencesAndOdometerTest extends AppTest {

    @Test
    public void preferences_are_not_saved_offline_and_the_screen_closes() throws Exception {
        HomeActivity home = TestApp.signIn();
        // The profile menu is opened from the home row labelled "User Name", and idling lets its
        // fragment show before its link is tapped.
        TestApp.clickRow(home, "User Name");
        TestApp.idle();
        ((UserProfileMenuFragment) home.getFragmentManager().findFragmentById(R.id.homeContainer)).getView()
                .findViewById(R.id.txtManagePreference).performClick();
        Activity screen = TestApp.follow(home);
        assertTrue(screen instanceof ManagePreferencesActivity);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.vehicleExpList);
        // The list is waited for before going offline, so that loading the vehicle groups is not
        // itself cut off.
        TestApp.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);

        // A null active network makes the device look offline to the app.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((CheckBox) screen.findViewById(R.id.chkMarketingInfo)).performClick();
        screen.findViewById(R.id.btnUpdatePreference).performClick();
        assertEquals(screen.getString(R.string.error_network), Garage.dialogMessage());
        Garage.pressOk();
        // After OK the screen is finishing, and the marketing preference in customer 1001's
        // backend record is still "OUT".
        assertTrue(screen.isFinishing());
        assertEquals("OUT", Backend.find("communicationPreferences", "customerId", "1001").get("marketing").getAsString());
    }

    @Test
    public void the_odometer_update_posts_the_reading_of_a_garage_vehicle() throws Exception {
        HomeActivity home = TestApp.signIn();
        List<VehicleSHRespObject> replies = new ArrayList<>();
        // The listener only appends replies, so each waitFor below counts one more reply, and
        // onCancelled does nothing.
        OdometerUpdateService.OdometerUpdateListener listener = new OdometerUpdateService.OdometerUpdateListener() {
            @Override
            public void onOdometerUpdated(VehicleSHRespObject response) {
                replies.add(response);
            }

            @Override
            public void onCancelled() {
            }
        };
        VehicleSHReqObject reading = new VehicleSHReqObject();
        // This VIN is not in the garage, and the reply's result is expected to contain M00037.
        reading.setmVin("5TDJZRFH8KS123456");
        reading.setmOdometerReading(12500);
        // buildHeaders is the call that sends the request here, and the reply comes back through
        // the listener.
        new OdometerUpdateService(home, listener, reading).buildHeaders();
        TestApp.waitFor(() -> replies.size() == 1);
        assertTrue(replies.get(0).getResult().contains("M00037"));

        // The same request object is reused with the Prius VIN, so the reading is still 12500,
        // which entry 501 stores as the string "12500".
        reading.setmVin(Garage.PRIUS_VIN);
        new OdometerUpdateService(home, listener, reading).buildHeaders();
        TestApp.waitFor(() -> replies.size() == 2);
        assertTrue(replies.get(1).getResult().contains("M00000"));
        assertEquals("12500", Garage.garageEntry(501).get("newOdometerReading").getAsString());
    }
}
