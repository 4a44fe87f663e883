/*
 * Adds a VIN to a vehicle in the signed-in garage, reaches the preferred dealer screen, and checks
 * how the ZIP search and the row picked decide the dealer code the backend saves for that VIN. The
 * helper waits until the screen holds its first dealer code. Each test then searches, picks or
 * searches again, taps add vehicle and reads the saved code from Ann's garage in the backend.
 * row() lays out the real list to reach a holder, while drawn() builds a detached holder from the
 * adapter.
 */
package com.melneren.towners.dealers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.PreferredDealerRegScreenActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;

/** The dealer list of adding a VIN to a vehicle: the dealers near a typed ZIP code, one picked. */
public class AddVehicleDealerListTest extends AppTest {

    private static final String CAMRY_VIN = "4T1B11HK3JU654321";

    @Test
    public void a_new_vehicles_dealer_is_picked_from_the_dealers_near_a_typed_zip_and_an_empty_zip_is_refused() throws Exception {
        PreferredDealerRegScreenActivity dealer = openDealerScreen();

        // The change link is clicked first. Go with an empty ZIP then only toasts and leaves the
        // list without an adapter.
        dealer.findViewById(R.id.txtChangePreferredServiceDealer).performClick();
        dealer.findViewById(R.id.btnGo).performClick();
        assertEquals("Please enter Zipcode", ShadowToast.getTextOfLatestToast());
        RecyclerView list = (RecyclerView) dealer.findViewById(R.id.listNearbyDealers);
        assertNull(list.getAdapter());

        ((EditText) dealer.findViewById(R.id.edTxtZipcode)).setText("90501");
        dealer.findViewById(R.id.btnGo).performClick();
        TestApp.waitFor(() -> list.getAdapter() != null);
        // The two first rows, in order, each carry the dealer name and its distance.
        assertEquals(Arrays.asList("Torrance Motors (1.58 miles away)", "Gardena Motor Center (4.06 miles away)"),
                Arrays.asList(name(list, 0), name(list, 1)));
        // Picking the second row sets selectedDealerCode. The add tap then saves that code for the
        // vehicle.
        drawn(list, 1).findViewById(R.id.radioButtonSellingDealer).performClick();
        assertEquals("04512", dealer.selectedDealerCode);
        dealer.findViewById(R.id.btnAddVehicle).performClick();
        // Add vehicle starts its next screen only after its request, so the test waits for the
        // intent before following it.
        TestApp.waitFor(() -> shadowOf(dealer).peekNextStartedActivity() != null);
        TestApp.follow(dealer);
        assertEquals("04512", camryDealer());
    }

    @Test
    public void a_new_zip_search_drops_the_dealer_picked_from_the_last_list_and_the_selling_dealer_is_saved() throws Exception {
        PreferredDealerRegScreenActivity dealer = openDealerScreen();

        dealer.findViewById(R.id.txtChangePreferredServiceDealer).performClick();
        ((EditText) dealer.findViewById(R.id.edTxtZipcode)).setText("90501");
        dealer.findViewById(R.id.btnGo).performClick();
        RecyclerView list = (RecyclerView) dealer.findViewById(R.id.listNearbyDealers);
        TestApp.waitFor(() -> list.getAdapter() != null);
        // See-more is clicked before row 2 is picked.
        dealer.findViewById(R.id.seeMoreServiceCenterRelativeLayout).performClick();
        drawn(list, 2).findViewById(R.id.radioButtonSellingDealer).performClick();
        assertEquals("04388", dealer.selectedDealerCode);
        // A search with a new ZIP drops that pick. The code saved afterwards is the one the screen
        // held when it opened, not the one picked above.
        dealer.findViewById(R.id.btnEditZipcode).performClick();
        ((EditText) dealer.findViewById(R.id.edTxtZipcode)).setText("75201");
        dealer.findViewById(R.id.btnGo).performClick();
        // The adapter is already set from the first search, so the wait is on the item count of
        // the new result.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        dealer.findViewById(R.id.btnAddVehicle).performClick();
        TestApp.waitFor(() -> shadowOf(dealer).peekNextStartedActivity() != null);
        TestApp.follow(dealer);
        assertEquals("04136", camryDealer());
    }

    /** The Camry's VIN added from the garage opens the dealer screen, with the selling dealer loaded. */
    private static PreferredDealerRegScreenActivity openDealerScreen() throws Exception {
        HomeActivity home = TestApp.signIn();
        // The vehicle row sits inside the fragment in the home container, so it is found through
        // that fragment's view.
        home.getFragmentManager().findFragmentById(R.id.homeContainer).getView().findViewById(R.id.rlVehicle).performClick();
        TestApp.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity garage = TestApp.follow(home);
        // Row 1 of the garage list is the vehicle the test adds the VIN to.
        row((RecyclerView) garage.findViewById(R.id.recyclerMyVehicles), 1).findViewById(R.id.btnAddVin).performClick();
        Activity addVin = TestApp.follow(garage);
        ((EditText) addVin.findViewById(R.id.edtAddVehicleVin)).setText(CAMRY_VIN);
        addVin.findViewById(R.id.btn_add_vin_submit).performClick();
        TestApp.waitFor(() -> shadowOf(addVin).peekNextStartedActivity() != null);
        PreferredDealerRegScreenActivity dealer = (PreferredDealerRegScreenActivity) TestApp.follow(addVin);
        // The screen sets its first dealer code some time after it opens. Waiting for it keeps the
        // tests from clicking before then.
        TestApp.waitFor(() -> "04136".equals(dealer.selectedDealerCode));
        return dealer;
    }

    /** The row of that position, laid out on a phone-sized screen. */
    private static View row(RecyclerView list, int position) {
        // Scrolls, measures and lays out the list at a fixed 1080 by 1920, then idles. This way a
        // holder exists for the position, since findViewHolderForAdapterPosition returns null when
        // none is bound.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TestApp.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of that position as the adapter draws it. */
    private static View drawn(RecyclerView list, int position) {
        // Creates and binds a fresh holder of view type 0 outside the list, so any position can be
        // read without layout. The selection asserts show its radio button still reaches the
        // screen.
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) drawn(list, position).findViewById(R.id.txtSellingDealerName)).getText().toString();
    }

    /** The dealer code the backend keeps for the Camry in Ann's garage, or null. */
    private static String camryDealer() {
        // Skips entries with a missing or JSON-null vin. It returns the code of the first entry
        // that matches the Camry VIN and has a preferredDealerCode field.
        for (JsonElement entry : Backend.userByEmail("ann.lee@example.com").getAsJsonArray("garage")) {
            JsonElement vin = entry.getAsJsonObject().get("vin");
            JsonElement dealer = entry.getAsJsonObject().get("preferredDealerCode");
            if (vin != null && !vin.isJsonNull() && vin.getAsString().equals(CAMRY_VIN) && dealer != null) {
                return dealer.getAsString();
            }
        }
        // Null when no entry matches, which fails the caller's equality check.
        return null;
    }
}
