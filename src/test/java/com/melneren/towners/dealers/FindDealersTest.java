/*
 * Robolectric tests of how the nearby screen finds dealers: near the device's location, after
 * location is turned on, by dealer name, "City, ST" or ZIP, for an unknown ZIP or text it refuses,
 * after the backend's API key changes, and when a dealer's coordinates are whole numbers.
 * openNearby signs in, puts the device at DeviceGeocoder.TORRANCE and opens the screen from home;
 * DealerDetailsTest reuses it. titles gives the map's marker titles in order, and rows builds each
 * list row from the adapter to read one text from it. Each check waits through TestApp before it
 * reads results that arrive asynchronously.
 */
package com.melneren.towners.dealers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.NearByActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

@Config(shadows = DeviceGeocoder.class)
public class FindDealersTest extends AppTest {

    @Test
    public void dealers_near_the_device_show_on_the_map_and_in_the_list() throws Exception {
        NearByActivity nearby = openNearby();
        GoogleMap map = Nearby.mapOfDealersFound(nearby);
        assertEquals(Arrays.asList("Torrance Motors", "Gardena Motor Center"), titles(map));
        // Markers 0 and 1 get different icons, one marking the preferred dealer and one marking
        // the others.
        assertEquals(R.drawable.preferred_location_toyota_logo, map.getMarkers().get(0).getIcon().resourceId);
        assertEquals(R.drawable.unpreferred_location_toyota_logo, map.getMarkers().get(1).getIcon().resourceId);
        // The last camera move is the one that fits the results, and its southwest latitude,
        // 33.8358, is the first dealer's latitude, so the bounds start at a dealer rather than at
        // the device.
        CameraUpdate camera = map.getCameraMoves().get(map.getCameraMoves().size() - 1);
        assertEquals(33.8358, camera.bounds.southwest.latitude, 1e-9);
        assertEquals(33.8937, camera.bounds.northeast.latitude, 1e-9);
        // The search field is filled with the postal code of the place the device's fix
        // reverse-geocodes to, 90501 for TORRANCE.
        assertEquals("90501", ((TextView) nearby.findViewById(R.id.edtNearBySearch)).getText().toString());

        nearby.findViewById(R.id.imgNearByToggle).performClick();
        TestApp.idle();
        ListView list = (ListView) nearby.findViewById(R.id.lvNearByDealers);
        assertEquals(Arrays.asList("Torrance Motors", "Gardena Motor Center"), rows(list, R.id.tvNearByDealerName));
        // The list rounds distances to whole miles; the same first dealer shows 1.58 miles on its
        // details screen.
        assertEquals(Arrays.asList("2 miles", "4 miles"), rows(list, R.id.tvNearByDealerDistance));
        assertEquals(View.VISIBLE, nearby.findViewById(R.id.llNearByFooter).getVisibility());
        nearby.findViewById(R.id.tvViewAllDealers).performClick();
        // "View all" adds the dealers fetched around the ZIP after the two nearby ones, in this
        // order.
        assertEquals(Arrays.asList("Torrance Motors", "Gardena Motor Center", "Harbor Auto Group"), rows(list, R.id.tvNearByDealerName));
    }

    @Test
    public void with_location_off_the_app_asks_to_turn_it_on_and_then_finds_the_dealers_near_the_device() throws Exception {
        HomeActivity home = TestApp.signIn();
        Nearby.deviceAt(DeviceGeocoder.TORRANCE.getLatitude(), DeviceGeocoder.TORRANCE.getLongitude());
        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off after deviceAt has turned it on, so the screen opens with no usable
        // provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        home.findViewById(R.id.rlNearby).performClick();
        NearByActivity nearby = (NearByActivity) TestApp.follow(home);
        // Nearby.map is used here instead of mapOfDealersFound, because no dealers appear until
        // location is turned on.
        GoogleMap map = Nearby.map(nearby);
        TestApp.idle();
        ShadowActivity.IntentForResult asked = shadowOf(nearby).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
        assertTrue(map.getMarkers().isEmpty());

        // The user turns location on in the settings the app opened.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // receiveResult delivers RESULT_OK for the settings intent to the screen's
        // onActivityResult, and the search then runs with GPS back on.
        shadowOf(nearby).receiveResult(asked.intent, Activity.RESULT_OK, null);
        TestApp.waitFor(() -> titles(map).equals(Arrays.asList("Torrance Motors", "Gardena Motor Center"))
                && nearby.findViewById(R.id.llViewAllDealers).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dealers_are_found_by_name_or_city_on_the_map_and_by_zip_in_the_list() throws Exception {
        NearByActivity nearby = openNearby();
        GoogleMap map = Nearby.mapOfDealersFound(nearby);

        Nearby.search(nearby, "harbor auto");
        TestApp.waitFor(() -> titles(map).equals(Arrays.asList("Harbor Auto Group")));
        // A search that shows a single dealer is checked for a camera move to a fixed zoom of
        // exactly 14.
        assertEquals(14f, map.getCameraMoves().get(map.getCameraMoves().size() - 1).zoom, 0f);
        // This text reaches a place through the geocoder's "City, ST" match, and afterwards "View
        // all" is hidden.
        Nearby.search(nearby, "Dallas, TX");
        TestApp.waitFor(() -> titles(map).equals(Arrays.asList("Dallas Motor Works")));
        assertEquals(View.GONE, nearby.findViewById(R.id.llViewAllDealers).getVisibility());

        nearby.findViewById(R.id.imgNearByToggle).performClick();
        TestApp.idle();
        ListView list = (ListView) nearby.findViewById(R.id.lvNearByDealers);
        assertEquals(Arrays.asList("Dallas Motor Works"), rows(list, R.id.tvNearByDealerName));
        // In list mode a ZIP search replaces the list's rows, and the footer shows again once the
        // dealers around that ZIP are fetched.
        Nearby.search(nearby, "90813");
        TestApp.waitFor(() -> rows(list, R.id.tvNearByDealerName).equals(Arrays.asList("Harbor Auto Group")));
        TestApp.waitFor(() -> nearby.findViewById(R.id.llNearByFooter).getVisibility() == View.VISIBLE);
        // The dealer opened from the zip's list, and back: the list is still the zip's.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity details = TestApp.follow(nearby);
        details.finish();
        // With the details screen finished, TestApp.follow returns the nearby screen that is still
        // there.
        assertEquals(nearby, TestApp.follow(details));
        assertEquals(Arrays.asList("Harbor Auto Group"), rows(list, R.id.tvNearByDealerName));
        nearby.findViewById(R.id.tvViewAllDealers).performClick();
        // After a ZIP search, "View all" keeps the ZIP's dealer first and adds the others after
        // it.
        assertEquals(Arrays.asList("Harbor Auto Group", "Torrance Motors", "Gardena Motor Center"), rows(list, R.id.tvNearByDealerName));
    }

    @Test
    public void an_unknown_zip_finds_no_dealers_and_a_malformed_search_is_refused() throws Exception {
        NearByActivity nearby = openNearby();
        GoogleMap map = Nearby.mapOfDealersFound(nearby);
        TextView noDealers = (TextView) nearby.findViewById(R.id.tvNearByNoDealerMapFound);

        Nearby.search(nearby, "99999");
        TestApp.waitFor(() -> noDealers.getVisibility() == View.VISIBLE);
        // An unknown ZIP shows the no-dealers text and hides the map layout instead of drawing an
        // empty map.
        assertEquals(nearby.getString(R.string.nearby_dealer_no_dealers_found_for_lat_lon), noDealers.getText().toString());
        assertEquals(View.GONE, nearby.findViewById(R.id.llMap).getVisibility());

        Nearby.search(nearby, "Torrance & Sons");
        // Idling lets the screen show its dialog before the latest dialog is read; an ampersand in
        // the text gets it refused.
        TestApp.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(nearby.getString(R.string.err_zipcode_city_dealername_invalid),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void the_search_fetches_a_new_api_key_after_a_403_and_is_retried_with_it() throws Exception {
        NearByActivity nearby = openNearby();
        GoogleMap map = Nearby.mapOfDealersFound(nearby);
        // After the first search the app has stored the backend's key in the default shared
        // preferences under DISREST_KEY.
        assertEquals("standin-disrest-rotated-key",
                PreferenceManager.getDefaultSharedPreferences(nearby).getString("DISREST_KEY", null));

        // The dealer service rotates its key: the stored one is refused from now on.
        Backend.state().addProperty("disrestKey", "standin-disrest-key-2");
        Nearby.search(nearby, "75201");
        TestApp.waitFor(() -> titles(map).equals(Arrays.asList("Dallas Motor Works"))
                && nearby.findViewById(R.id.llViewAllDealers).getVisibility() == View.VISIBLE);
        // The search succeeds with the backend's new key, and that key replaces the stored one.
        assertEquals("standin-disrest-key-2",
                PreferenceManager.getDefaultSharedPreferences(nearby).getString("DISREST_KEY", null));
    }

    @Test
    public void dealers_whose_coordinates_are_whole_numbers_are_shown_and_listed() throws Exception {
        // Dealer 04388's latitude becomes a JSON integer with no decimal part, and the list and
        // the name search must both still include that dealer.
        Backend.find("dealers", "dealerCode", "04388").addProperty("latitude", 34);
        NearByActivity nearby = openNearby();
        Nearby.mapOfDealersFound(nearby);
        nearby.findViewById(R.id.imgNearByToggle).performClick();
        TestApp.idle();
        nearby.findViewById(R.id.tvViewAllDealers).performClick();
        ListView list = (ListView) nearby.findViewById(R.id.lvNearByDealers);
        assertEquals(Arrays.asList("Torrance Motors", "Gardena Motor Center", "Harbor Auto Group"), rows(list, R.id.tvNearByDealerName));

        Nearby.search(nearby, "harbor auto");
        TestApp.waitFor(() -> rows(list, R.id.tvNearByDealerName).equals(Arrays.asList("Harbor Auto Group")));
    }

    /**
     * The device is placed before the nearby row is clicked, so the screen's first location read
     * sees the fix.
     */
    static NearByActivity openNearby() throws Exception {
        HomeActivity home = TestApp.signIn();
        Nearby.deviceAt(DeviceGeocoder.TORRANCE.getLatitude(), DeviceGeocoder.TORRANCE.getLongitude());
        home.findViewById(R.id.rlNearby).performClick();
        return (NearByActivity) TestApp.follow(home);
    }

    static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            // Each row is built with a null convertView, so every adapter position is read
            // whatever the list has laid out, and the view with that id is assumed to be a
            // TextView.
            texts.add(((TextView) list.getAdapter().getView(row, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
