/*
 * Drives the nearby service-offer screen after sign-in and reads its list back as text rows. The
 * test also edits the fake backend's shared JSON state, which shows whether a repeated search is
 * fetched again or answered from a cache. Each test opens the screen with openOffers and waits for
 * the first list. It then submits queries through search and compares the list with rows.
 * withdrawOffersOf changes Backend.state() in place, so it runs only after the city search has
 * been answered once.
 */
package com.melneren.towners.dealers;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.NearbyDealerDetailsActivity;
import com.melneren.towners.view.VehicleServicesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import backend.Backend;

public class ServiceOffersTest extends AppTest {

    /**
     * The rows shown before any search and again after the zip search. These rows have no distance
     * text, so rows adds no suffix to them.
     */
    private static final List<String> PREFERRED = Arrays.asList("Torrance Motors: Synthetic Oil Change");
    /**
     * The expected answer to the city search. The second row ends with its distance because rows
     * appends any distance text that is not empty.
     */
    private static final List<String> NEAR_TORRANCE = Arrays.asList("Torrance Motors: Synthetic Oil Change",
            "Gardena Motor Center: Brake Inspection 4 miles");

    @Test
    public void offers_of_the_preferred_dealer_then_by_city_and_zip_with_a_search_answered_from_its_cache() throws Exception {
        VehicleServicesActivity services = openOffers();
        ListView list = (ListView) services.findViewById(R.id.lstNearByServiceOffers);
        // The offers load asynchronously, so waitFor polls until the rows match. Until the list
        // has an adapter, rows reads it as empty.
        TestApp.waitFor(() -> rows(list).equals(PREFERRED));

        search(services, "Torrance");
        TestApp.waitFor(() -> rows(list).equals(NEAR_TORRANCE));
        // The dealer withdraws its offer; the same search is answered from the cache.
        withdrawOffersOf("04512");
        // Idling settles the screen before the assertion, without waiting for a particular result.
        // The backend no longer has the withdrawn offers, so the list can only still match the
        // earlier rows if nothing was fetched again.
        search(services, "Torrance");
        TestApp.idle();
        assertEquals(NEAR_TORRANCE, rows(list));
        // A different query, so it is not the cached city search. The list is expected to change
        // back to the preferred rows.
        search(services, "90501");
        TestApp.waitFor(() -> rows(list).equals(PREFERRED));

        // performItemClick needs a row view, so one is built from the adapter for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        NearbyDealerDetailsActivity details = (NearbyDealerDetailsActivity) TestApp.follow(services);
        TestApp.waitFor(() -> "Torrance Motors".equals(((TextView) details.findViewById(R.id.tvDealerTitle)).getText().toString()));
        // texts reads every department label under the phone section, in layout order.
        assertEquals(Arrays.asList("GENERAL", "Service"), DealerDetailsTest.texts(details.findViewById(R.id.llDealerPhone), R.id.deptTV));
    }

    @Test
    public void an_unknown_zip_has_no_offers_and_a_malformed_zip_is_refused() throws Exception {
        VehicleServicesActivity services = openOffers();
        ListView list = (ListView) services.findViewById(R.id.lstNearByServiceOffers);
        TestApp.waitFor(() -> rows(list).equals(PREFERRED));
        TextView noResult = (TextView) services.findViewById(R.id.txtNearbyOffersNoResult);

        // A five-digit zip with no offers shows the no-result line, which starts with the count
        // and the query.
        search(services, "99999");
        TestApp.waitFor(() -> noResult.getText().toString().startsWith("0 Service Offers Found Near 99999"));
        assertEquals(View.VISIBLE, noResult.getVisibility());

        // A four-digit zip is refused. The latest alert carries the invalid-zip message from the
        // screen's own string resource.
        search(services, "9050");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(services.getString(R.string.nearby_offers_err_invalid_zip),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * Reaches the offers screen the way a user does: sign in, tap home's service card, then take
     * the activity that the tap started.
     */
    private static VehicleServicesActivity openOffers() throws Exception {
        HomeActivity home = TestApp.signIn();
        home.findViewById(R.id.rlService).performClick();
        return (VehicleServicesActivity) TestApp.follow(home);
    }

    /**
     * Walks the offers array through its iterator and removes each entry whose dealerCode matches.
     * Later backend answers then leave those offers out.
     */
    private static void withdrawOffersOf(String dealerCode) {
        Iterator<JsonElement> offers = Backend.state().getAsJsonArray("offers").iterator();
        while (offers.hasNext()) {
            if (offers.next().getAsJsonObject().get("dealerCode").getAsString().equals(dealerCode)) {
                offers.remove();
            }
        }
    }

    /**
     * Sets the text, then sends the keyboard's search action, so the screen treats it as a
     * submitted query.
     */
    private static void search(VehicleServicesActivity services, String text) {
        EditText field = (EditText) services.findViewById(R.id.edtNearBySearch);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Each offer row as "dealer: offer" and, when shown, its distance. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Checking the adapter first lets the loop return an empty list before the screen has one.
        // waitFor then keeps polling instead of failing on a null adapter.
        for (int row = 0; list.getAdapter() != null && row < list.getAdapter().getCount(); row++) {
            // Each row's view is built fresh from the adapter, so this works even when the list
            // has not been laid out.
            View view = list.getAdapter().getView(row, null, list);
            String distance = ((TextView) view.findViewById(R.id.txtNearByOfferRowDistance)).getText().toString();
            // For example, a row whose distance text is 4 miles reads "dealer: offer 4 miles". A
            // row with an empty distance text ends after the offer.
            rows.add(((TextView) view.findViewById(R.id.txtNearByOfferRowDealerName)).getText() + ": "
                    + ((TextView) view.findViewById(R.id.txtNearByOfferRowIntervalService)).getText()
                    + (distance.isEmpty() ? "" : " " + distance));
        }
        return rows;
    }
}
