/*
 * Follows the current vehicle's indicator icons from the My Vehicle grid to the swipeable details
 * screen and on to the disclaimer pop-up reached through a title link. The fake Backend's JSON
 * state supplies both the per-model icon sets and a set whose model is "common". Some tests edit
 * that state before or during a test, and the app's responses follow the edit. openIcons waits for
 * the grid adapter, and reopenIcons goes Back first so each opening loads again. The third test
 * also moves the stored timestamp of dashboardicons.json in PreferenceStore to test the one-day
 * cache.
 */
package com.melneren.towners.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.android.volley.toolbox.NetworkImageView;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.db.PreferenceStore;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.HrefViewMoreInfoActivity;
import com.melneren.towners.view.IconsDetailsActivity;
import com.melneren.towners.view.MyVehicleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import backend.Backend;

/** The indicator icons of the current vehicle, an icon's details and its disclaimer pop-up. */
public class IconsTest extends AppTest {

    @Test
    public void the_current_vehicles_icons_open_their_details_and_a_disclaimer() throws Exception {
        MyVehicleActivity vehicles = openIcons(TestApp.signIn());
        GridView grid = (GridView) vehicles.findViewById(R.id.grid_view);
        // Three icons in the grid with the error text hidden means the vehicle's own set was
        // found.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, vehicles.findViewById(R.id.icons_error_text).getVisibility());
        // Each tile loads its picture once it is laid out.
        View tile = grid.getAdapter().getView(0, null, grid);
        // The tile is measured and laid out at an exact 200 by 200 pixels, because the picture
        // only starts loading after layout.
        tile.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tile.layout(0, 0, 200, 200);
        NetworkImageView picture = (NetworkImageView) tile.findViewById(R.id.imgIcons);
        // The image loader hands its answers on in batches, 100 ms apart.
        TestApp.waitFor(() -> {
            // Each pass advances the paused main looper by 100 ms so the image loader's batched
            // replies get delivered, and it stops once the drawable is set.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() != null;
        });

        // The first tap loads the disclaimers, then the details open on the tapped icon.
        tapIcon(grid, 0);
        // The details screen only starts after the disclaimers arrive, so the test polls for a
        // started activity instead of following at once.
        TestApp.waitFor(() -> shadowOf(vehicles).peekNextStartedActivity() != null);
        IconsDetailsActivity details = (IconsDetailsActivity) TestApp.follow(vehicles);
        TextView pageNumber = (TextView) details.findViewById(R.id.txtPageNumber);
        // The page counter is one-based over the three icons: page index 0 shows "1/3", and
        // setting index 1 shows "2/3".
        assertEquals("1/3", pageNumber.getText().toString());
        ViewPager pager = (ViewPager) details.findViewById(R.id.pagerIcons);
        pager.setCurrentItem(1);
        assertEquals("2/3", pageNumber.getText().toString());
        // A "null" disclaimer leaves the title alone; the first icon's title carries its link.
        assertEquals("Hybrid System", header(pager, 1).getText().toString());
        TextView header = header(pager, 0);
        assertEquals("Check Engine2", header.getText().toString());

        // The first icon's title is a link, and openLink follows its first URLSpan into the
        // pop-up.
        HrefViewMoreInfoActivity popup = openLink(details, header);
        assertEquals("A steady light is not an emergency; a flashing light is.",
                ((TextView) popup.findViewById(R.id.txtHrefTextToDisplay)).getText().toString().trim());
        popup.findViewById(R.id.imgHrefInfoClose).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void a_link_to_a_disclaimer_the_server_lacks_says_no_data() throws Exception {
        MyVehicleActivity vehicles = openIcons(TestApp.signIn());
        tapIcon((GridView) vehicles.findViewById(R.id.grid_view), 2);
        TestApp.waitFor(() -> shadowOf(vehicles).peekNextStartedActivity() != null);
        IconsDetailsActivity details = (IconsDetailsActivity) TestApp.follow(vehicles);
        // Icon index 2 links to a disclaimer the server does not return, so the pop-up falls back
        // to the no-data text.
        HrefViewMoreInfoActivity popup = openLink(details, header((ViewPager) details.findViewById(R.id.pagerIcons), 2));
        assertEquals("No data available !", ((TextView) popup.findViewById(R.id.txtHrefTextToDisplay)).getText().toString());
    }

    @Test
    public void without_icons_for_the_vehicle_the_shared_set_shows_and_is_kept_for_a_day() throws Exception {
        // Dropping the "Prius" set before sign-in leaves only the common set to answer, which
        // holds two icons.
        removeIcons("Prius");
        HomeActivity home = TestApp.signIn();
        MyVehicleActivity vehicles = openIcons(home);
        assertEquals(2, ((GridView) vehicles.findViewById(R.id.grid_view)).getAdapter().getCount());
        TextView error = (TextView) vehicles.findViewById(R.id.icons_error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(vehicles.getString(R.string.vehicle_icons_error_year_max_string), error.getText().toString());

        // Within the day the kept copy answers, and reading it does not renew it.
        commonIcons().remove(1);
        PreferenceStore store = PreferenceStore.getInstance(home);
        // 23 hours ago leaves one hour of the 24-hour life: 24 × 3600 × 1000 ms minus 23 × 3600 ×
        // 1000 ms.
        long anHourLeft = System.currentTimeMillis() - 23 * 3600 * 1000L;
        store.setFileTimestamp("dashboardicons.json", anHourLeft);
        vehicles = reopenIcons(home, vehicles);
        assertEquals(2, ((GridView) vehicles.findViewById(R.id.grid_view)).getAdapter().getCount());
        // The stored timestamp is unchanged after the cached read, so reading does not extend the
        // cache.
        assertEquals(anHourLeft, (long) store.getFileTimestamp("dashboardicons.json"));

        // A day old, it is fetched again.
        store.setFileTimestamp("dashboardicons.json", System.currentTimeMillis() - 25 * 3600 * 1000L);
        vehicles = reopenIcons(home, vehicles);
        // At 25 hours old the cache has expired, and the refetch returns the single common icon
        // that remains after the removal.
        assertEquals(1, ((GridView) vehicles.findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    /**
     * Taps the My Vehicle tile and waits for the icon grid's adapter to be set, because the icons
     * arrive asynchronously.
     */
    private static MyVehicleActivity openIcons(HomeActivity home) throws Exception {
        home.findViewById(R.id.rlVehicle).performClick();
        MyVehicleActivity vehicles = (MyVehicleActivity) TestApp.follow(home);
        TestApp.waitFor(() -> ((GridView) vehicles.findViewById(R.id.grid_view)).getAdapter() != null);
        return vehicles;
    }

    /**
     * Back first, so the next tap creates a new My Vehicle screen that loads its icons again.
     */
    private static MyVehicleActivity reopenIcons(HomeActivity home, MyVehicleActivity vehicles) throws Exception {
        vehicles.onBackPressed();
        TestApp.follow(vehicles);
        return openIcons(home);
    }

    /**
     * Inflates a fresh tile for the position (no convert view) and clicks its picture, which
     * carries the adapter's click handling.
     */
    private static void tapIcon(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.imgIcons).performClick();
    }

    /**
     * instantiateItem builds the page view for the given index even when that page is not on
     * screen.
     */
    private static TextView header(ViewPager pager, int page) {
        View view = (View) pager.getAdapter().instantiateItem(pager, page);
        return (TextView) view.findViewById(R.id.txtIconTitle);
    }

    /** A tap on the header's link: the system resolves the app's link scheme to the pop-up. */
    private static HrefViewMoreInfoActivity openLink(Activity screen, TextView header) {
        // The header text must be a Spanned holding at least one URLSpan, or the cast or the [0]
        // index fails.
        Spanned text = (Spanned) header.getText();
        text.getSpans(0, text.length(), URLSpan.class)[0].onClick(header);
        Intent view = shadowOf(screen).getNextStartedActivity();
        ResolveInfo target = screen.getPackageManager().resolveActivity(view, 0);
        // Fails with the link's data string when no activity in the app declares a filter for that
        // link.
        assertNotNull(view.getDataString(), target);
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        // setup runs create, start and resume on the pop-up with the resolved intent.
        return (HrefViewMoreInfoActivity) Robolectric.buildActivity(HrefViewMoreInfoActivity.class, view).setup().get();
    }

    /**
     * Returns the live icons array of the common set, so edits to it change what the fake server
     * returns.
     */
    private static JsonArray commonIcons() {
        for (JsonElement set : Backend.state().getAsJsonArray("dashboardIcons")) {
            if (set.getAsJsonObject().get("model").getAsString().equals("common")) {
                return set.getAsJsonObject().getAsJsonArray("icons");
            }
        }
        throw new AssertionError("no common icons");
    }

    /**
     * Removes only the first set whose model matches, and leaves the state unchanged when none
     * matches.
     */
    private static void removeIcons(String model) {
        JsonArray sets = Backend.state().getAsJsonArray("dashboardIcons");
        for (int i = 0; i < sets.size(); i++) {
            if (sets.get(i).getAsJsonObject().get("model").getAsString().equals(model)) {
                sets.remove(i);
                return;
            }
        }
    }
}
