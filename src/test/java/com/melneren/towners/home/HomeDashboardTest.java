/*
 * Drives the signed-in home screen through its three tiles and its connected-services card,
 * checking which screen each tap starts and what Back returns to. Every test begins from
 * TestApp.signIn, which hands back the live HomeActivity. TestApp.follow is used to see which
 * activity is now on top after a tap or Back. The card test changes the current vehicle in My
 * Vehicle and checks the card on return. The offline test takes the network away before a tap.
 */
package com.melneren.towners.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.MyVehicleActivity;
import com.melneren.towners.view.NearByActivity;
import com.melneren.towners.view.VehicleServicesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home dashboard's tiles and its connected-services card. */
public class HomeDashboardTest extends AppTest {

    @Test
    public void tiles_open_nearby_vehicle_services_and_my_vehicle() throws Exception {
        HomeActivity home = TestApp.signIn();
        // Registers a package named com.google.android.gms with the shadow package manager, so the
        // app sees it as installed before any tile is tapped.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(home.getPackageManager()).installPackage(playServices);
        assertTile(home, R.id.rlNearby, NearByActivity.class);
        assertTile(home, R.id.rlService, VehicleServicesActivity.class);
        assertTile(home, R.id.rlVehicle, MyVehicleActivity.class);
    }

    @Test
    public void the_connected_services_card_follows_the_current_vehicle() throws Exception {
        HomeActivity home = TestApp.signIn();
        View card = home.findViewById(R.id.llServiceconnectlayout);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(home.getString(R.string.text_service_connect_title_new),
                ((TextView) home.findViewById(R.id.txtServiceconnect)).getText().toString());

        // My Vehicle's carousel moves on to the Camry, which has no VIN: back home the card goes.
        home.findViewById(R.id.rlVehicle).performClick();
        MyVehicleActivity vehicles = (MyVehicleActivity) TestApp.follow(home);
        RecyclerView carousel = (RecyclerView) vehicles.findViewById(R.id.recyclerMyVehicles);
        // A RecyclerView creates no view holders until it has been measured and laid out, so
        // without these two calls findViewHolderForAdapterPosition(0) would return null.
        carousel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        carousel.layout(0, 0, 1080, 1200);
        carousel.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgSelectPrevCar).performClick();
        // The current vehicle lives in the RuntimeData singleton, so the carousel's change is
        // visible here before the screen is left.
        assertEquals("Camry", RuntimeData.getInstance().getCurrentvehicle().getmModel());
        vehicles.onBackPressed();
        assertSame(home, TestApp.follow(vehicles));
        // The card reference was taken before leaving, so this checks the same view object that
        // was visible at the start.
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void offline_a_tile_shows_the_no_network_alert_and_opens_nothing() throws Exception {
        HomeActivity home = TestApp.signIn();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the shadow reports the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.findViewById(R.id.rlService).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(home.getString(R.string.no_network_connection_desc),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // follow returning home itself shows that the tap started no other activity.
        assertSame(home, TestApp.follow(home));
    }

    /**
     * Taps one tile, checks that the started activity is an instance of the expected screen (the
     * failure message names the actual class), then presses Back and checks that the same home
     * instance is on top again.
     */
    private static void assertTile(HomeActivity home, int tile, Class<? extends Activity> screen) throws Exception {
        home.findViewById(tile).performClick();
        Activity top = TestApp.follow(home);
        assertTrue(top.getClass().getSimpleName(), screen.isInstance(top));
        top.onBackPressed();
        assertSame(home, TestApp.follow(top));
    }
}
