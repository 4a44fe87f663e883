/*
 * Drives the videos tab of the My Vehicle screen and checks what its list shows. With the
 * signed-in vehicle's own feed present, that feed is listed. With it removed from Backend state,
 * the featured feed appears with an error line. With both removed, the error shows and exactly two
 * feed requests are made. openVideos waits until both the list adapter and the default video ids
 * in RuntimeData are set, since the list fills asynchronously. Feed requests are counted from a
 * "requests" array the test places in Backend state.
 */
package com.melneren.towners.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.MyVehicleActivity;

import org.junit.Test;

import backend.Backend;

/** How-to videos of the current vehicle, with the featured feed as fallback. */
public class VideosTest extends AppTest {

    @Test
    public void the_vehicles_videos_are_listed_and_a_tap_plays_one() throws Exception {
        MyVehicleActivity vehicles = openVideos(TestApp.signIn());
        ListView list = (ListView) vehicles.findViewById(R.id.vehicles_videos_list);
        // Two rows come from the vehicle's feed. The hidden error text shows the fallback was not
        // used.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Prius: Using the Hybrid Display", text(list, 0, R.id.txtVideoTitle));
        assertEquals("How to read the energy monitor.", text(list, 0, R.id.txtVideoDesc));
        assertEquals(View.GONE, vehicles.findViewById(R.id.videos_error_text).getVisibility());

        // Row 1 is clicked with its own freshly built view. The started intent is a view action on
        // a vnd.youtube: URI carrying that row's video id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent play = shadowOf(vehicles).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("vnd.youtube:pRiUs2019b", play.getDataString());
    }

    @Test
    public void without_a_feed_for_the_vehicle_the_featured_videos_show() throws Exception {
        JsonArray feeds = Backend.state().getAsJsonArray("videoFeeds");
        // Removing the vehicle's feed before sign-in means it is already missing when the tab
        // first loads.
        feeds.remove(Backend.find("videoFeeds", "name", "2019_prius"));
        MyVehicleActivity vehicles = openVideos(TestApp.signIn());
        ListView list = (ListView) vehicles.findViewById(R.id.vehicles_videos_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Checking Your Tire Pressure", text(list, 0, R.id.txtVideoTitle));
        TextView error = (TextView) vehicles.findViewById(R.id.videos_error_text);
        // The error text stays visible next to the featured list, so the fallback still tells the
        // user the vehicle itself had no feed.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(vehicles.getString(R.string.vehicle_videos_error_string), error.getText().toString());
    }

    @Test
    public void without_the_vehicles_feed_and_the_featured_feed_the_error_shows_and_loading_stops() throws Exception {
        JsonArray feeds = Backend.state().getAsJsonArray("videoFeeds");
        feeds.remove(Backend.find("videoFeeds", "name", "2019_prius"));
        feeds.remove(Backend.find("videoFeeds", "name", "featured"));
        JsonArray requests = new JsonArray();
        // A fresh array is added before sign-in, so only this test's request paths are counted by
        // feedRequests.
        Backend.state().add("requests", requests);
        HomeActivity home = TestApp.signIn();
        home.findViewById(R.id.rlVehicle).performClick();
        MyVehicleActivity vehicles = (MyVehicleActivity) TestApp.follow(home);
        vehicles.findViewById(R.id.txtTabVideos).performClick();
        TestApp.idle();
        TextView error = (TextView) vehicles.findViewById(R.id.videos_error_text);
        // Two requests are the vehicle's feed and then the featured one. Waiting for both plus the
        // visible error avoids asserting while the fallback is still in flight.
        TestApp.waitFor(() -> feedRequests(requests) >= 2 && error.getVisibility() == View.VISIBLE);
        // Half a second more: a feed asked for again would show up here.
        long until = System.currentTimeMillis() + 500;
        // The wait ends as soon as a third feed request appears, so a retry is caught without
        // always waiting the full window.
        TestApp.waitFor(() -> feedRequests(requests) > 2 || System.currentTimeMillis() > until);
        assertEquals(2, feedRequests(requests));
        assertEquals(vehicles.getString(R.string.vehicle_videos_error_string), error.getText().toString());
    }

    /** How many how-to video feeds the app has asked the stand-in for. */
    private static int feedRequests(JsonArray requests) {
        // Reading under the Backend class monitor serialises this count with any code that changes
        // the array while holding that same monitor.
        synchronized (Backend.class) {
            // Only paths containing "/how-to-videos/" are counted, so other requests made during
            // sign-in and navigation cannot change the expected two.
            return (int) requests.asList().stream().filter(path -> path.getAsString().contains("/how-to-videos/")).count();
        }
    }

    private static MyVehicleActivity openVideos(HomeActivity home) throws Exception {
        home.findViewById(R.id.rlVehicle).performClick();
        MyVehicleActivity vehicles = (MyVehicleActivity) TestApp.follow(home);
        vehicles.findViewById(R.id.txtTabVideos).performClick();
        TestApp.idle();
        ListView list = (ListView) vehicles.findViewById(R.id.vehicles_videos_list);
        // The list settles once both the feed and the default video ids are in.
        TestApp.waitFor(() -> list.getAdapter() != null && RuntimeData.getInstance().getDefaultVideoList() != null);
        return vehicles;
    }

    private static String text(ListView list, int row, int view) {
        // A null convertView makes the adapter build a new row, so the text read is what it binds
        // at that position, not what a recycled view held.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(view)).getText().toString();
    }
}
