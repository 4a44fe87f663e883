/*
 * Robolectric tests that go from the nearby dealers map or list into a dealer's details, its
 * service website and the screen that makes a dealer the vehicle's preferred one. They check view
 * texts, the intents the screens start, and the backend's stored garage. Every test starts from
 * FindDealersTest.openNearby, which signs in, puts the device at DeviceGeocoder.TORRANCE and waits
 * until the first search is answered; openList then switches the screen to its list. The text and
 * texts helpers read TextViews by id, and texts walks the whole view tree so repeated rows come
 * back in layout order.
 */
package com.melneren.towners.dealers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.DealerServiceWebActivity;
import com.melneren.towners.view.NearByActivity;
import com.melneren.towners.view.NearbyDealerDetailsActivity;
import com.melneren.towners.view.PreferredDealerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/**
 * DeviceGeocoder replaces Geocoder so the device's position resolves to one of its known places,
 * which the first search depends on.
 */
@Config(shadows = DeviceGeocoder.class)
public class DealerDetailsTest extends AppTest {

    @Test
    public void a_map_pin_opens_the_dealer_with_phones_hours_services_and_offers_and_its_call_and_map_actions() throws Exception {
        // The map is returned only once markers exist and "View all" is visible, so marker 0 is
        // already the first dealer found.
        NearByActivity nearby = FindDealersTest.openNearby();
        GoogleMap map = Nearby.mapOfDealersFound(nearby);
        map.tap(map.getMarkers().get(0));
        // Idling runs the work the tap posted on the main looper, which fills the info window
        // before its title is read.
        TestApp.idle();
        assertEquals("Torrance Motors", ((TextView) nearby.findViewById(R.id.locInfoTitle)).getText().toString());
        nearby.findViewById(R.id.topView).performClick();
        // The click on the info window's top view starts the details screen, and TestApp.follow
        // hands back the activity reached from nearby.
        NearbyDealerDetailsActivity details = (NearbyDealerDetailsActivity) TestApp.follow(nearby);

        assertEquals("Torrance Motors", text(details, R.id.tvDealerTitle));
        // The details screen shows the distance to two decimals, while the list rounds the same
        // dealer to "2 miles".
        assertEquals("1.58 miles", text(details, R.id.tvMiles));
        assertEquals("2200 Pacific Coast Hwy, Torrance , CA  90501", text(details, R.id.tvAddress));
        View phones = details.findViewById(R.id.llDealerPhone);
        assertEquals(Arrays.asList("GENERAL", "Service"), texts(phones, R.id.deptTV));
        View hours = details.findViewById(R.id.llDealerServiceHours);
        // The middle hours row is a string resource rather than a day name, so this check follows
        // whatever the app's resources hold for it.
        assertEquals(Arrays.asList("Monday", details.getString(R.string.dealer_details_service_hours_days), "Saturday", "Sunday"),
                texts(hours, R.id.deptTV));
        assertEquals(Arrays.asList("7:00 am - 6:00 pm", "7:00 am - 6:00 pm", "8:00 am - 4:00 pm", "Closed"), texts(hours, R.id.phoneTV));
        // The check counts every child of the services layout but one, so four children mean three
        // services.
        assertEquals(3, ((ViewGroup) details.findViewById(R.id.llDealerServices)).getChildCount() - 1);
        // Offers arrive after the screen opens, so the test polls until two offer rows exist
        // before it compares their discounts.
        TestApp.waitFor(() -> texts(details.findViewById(R.id.llDealerOffers), R.id.txtDetailNearByOfferRowIntervalService).size() == 2);
        assertEquals(Arrays.asList("$49.95", "$19.95"), texts(details.findViewById(R.id.llDealerOffers), R.id.txtDetailNearByOfferRowDiscount));

        details.findViewById(R.id.llNearbyDealerDetailsCall).performClick();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:3105550140", call.getDataString());
        details.findViewById(R.id.llNearbyDealerDetailsMap).performClick();
        Intent directions = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // Only the prefix is checked: a geo:0,0 URI whose q parameter carries the URL-encoded
        // street line asks a map app to search for that address.
        assertTrue(directions.getDataString().startsWith("geo:0,0?q=2200%20Pacific%20Coast%20Hwy"));
    }

    @Test
    public void the_service_button_opens_the_dealers_service_website_and_a_dealer_without_one_says_so() throws Exception {
        ListView list = openList();
        // getView with a null convertView builds a new row from the adapter's data, and the
        // listeners the adapter sets on it still fire. Row 1 is a dealer with no service website,
        // so its button shows this dialog.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tvNearbyDealerService).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getContext().getString(R.string.dealer_details_no_website_found_desc),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // performItemClick calls the list's item click listener with position 0, the dealer that
        // does have a service site.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity nearby = (Activity) list.getContext();
        NearbyDealerDetailsActivity details = (NearbyDealerDetailsActivity) TestApp.follow(nearby);
        details.findViewById(R.id.llNearbyDealerDetailsService).performClick();
        DealerServiceWebActivity web = (DealerServiceWebActivity) TestApp.follow(details);
        // The URL is compared in full, scheme and port included, against the last URL the WebView
        // shadow recorded.
        assertEquals("https://127.0.0.1:8766/pages/torrance-motors-service",
                shadowOf((WebView) web.findViewById(R.id.serviceWebView)).getLastLoadedUrl());
    }

    @Test
    public void a_vehicle_is_given_the_dealer_from_the_list_and_saving_with_no_vehicle_ticked_changes_nothing() throws Exception {
        ListView list = openList();
        Activity nearby = (Activity) list.getContext();
        list.getAdapter().getView(1, null, list).findViewById(R.id.imgViewPreferedDealer).performClick();
        PreferredDealerActivity choose = (PreferredDealerActivity) TestApp.follow(nearby);
        // When the confirmation box is left unticked, saving finishes the screen at once, and the
        // garage keeps its earlier dealer code.
        choose.findViewById(R.id.btnSaveAndClose).performClick();
        assertTrue(choose.isFinishing());
        assertEquals("04136", garage().get("preferredDealerCode").getAsString());

        list.getAdapter().getView(1, null, list).findViewById(R.id.imgViewPreferedDealer).performClick();
        choose = (PreferredDealerActivity) TestApp.follow(nearby);
        choose.findViewById(R.id.chkBoxConfirmPrefDealer).performClick();
        // With the box ticked, the save goes to the backend first, so the test waits for the
        // screen to finish before it reads the new code and the vehicle's dealer in RuntimeData.
        choose.findViewById(R.id.btnSaveAndClose).performClick();
        PreferredDealerActivity saving = choose;
        TestApp.waitFor(saving::isFinishing);
        assertEquals("04512", garage().get("preferredDealerCode").getAsString());
        assertEquals("Gardena Motor Center", RuntimeData.getInstance().getCurrentvehicle().getmPreferredDealer().getmDealerName());
        assertEquals("3105550160", RuntimeData.getInstance().getCurrentvehicle().getmPreferredDealer().getmDealerPhone());
    }

    @Test
    public void a_row_tapped_after_the_location_button_opens_the_dealer_of_that_row() throws Exception {
        ListView list = openList();
        Activity nearby = (Activity) list.getContext();
        // The location search starts; the list keeps its rows until the new dealers arrive.
        nearby.findViewById(R.id.imgNearByLocation).performClick();
        // Row 0 is clicked right after the location search starts, and it must still open the
        // dealer that row showed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        NearbyDealerDetailsActivity details = (NearbyDealerDetailsActivity) TestApp.follow(nearby);
        assertEquals("Torrance Motors", text(details, R.id.tvDealerTitle));
    }

    /**
     * Waiting for the first search to be answered matters here: the list is switched to only once
     * it holds the nearby dealers.
     */
    private static ListView openList() throws Exception {
        NearByActivity nearby = FindDealersTest.openNearby();
        GoogleMap map = Nearby.mapOfDealersFound(nearby);
        nearby.findViewById(R.id.imgNearByToggle).performClick();
        TestApp.idle();
        return (ListView) nearby.findViewById(R.id.lvNearByDealers);
    }

    private static com.google.gson.JsonObject garage() {
        // The preferred dealer code is read from the first vehicle in the user's garage array, so
        // the tests assume that vehicle is the current one.
        return Backend.userByEmail("ann.lee@example.com").getAsJsonArray("garage").get(0).getAsJsonObject();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the views with that id inside the layout, in order. */
    static List<String> texts(View layout, int id) {
        List<String> found = new ArrayList<>();
        // A view whose id matches is cast to TextView and its children are not searched. A view
        // that is not a ViewGroup adds nothing, so a layout without a match gives an empty list.
        if (layout.getId() == id) {
            found.add(((TextView) layout).getText().toString());
        } else if (layout instanceof ViewGroup) {
            for (int child = 0; child < ((ViewGroup) layout).getChildCount(); child++) {
                found.addAll(texts(((ViewGroup) layout).getChildAt(child), id));
            }
        }
        return found;
    }
}
