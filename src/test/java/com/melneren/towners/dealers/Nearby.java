package com.melneren.towners.dealers;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.appolica.interactiveinfowindow.fragment.MapInfoWindowFragment;
import com.google.android.gms.maps.GoogleMap;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;

import org.robolectric.RuntimeEnvironment;

/** The host's part for the dealer screens (a device with Play services and a location fix) and their map. */
final class Nearby {

    private Nearby() {
    }

    /** The device has Play services, the app may use the location, and GPS last fixed this point. */
    static void deviceAt(double latitude, double longitude) {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The map of the screen's dealer map, as its getMapAsync hands it over. */
    static GoogleMap map(Activity nearby) {
        Fragment shown = nearby.getFragmentManager().findFragmentById(R.id.llNearbyFragmentPlaceHolder);
        MapInfoWindowFragment mapFragment = (MapInfoWindowFragment) shown.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.a(ready -> map[0] = ready);
        TestApp.idle();
        return map[0];
    }

    /**
     * The map once a ZIP search has been answered: its dealers drawn, and the dealers all around
     * the ZIP fetched for "View all".
     */
    static GoogleMap mapOfDealersFound(Activity nearby) throws InterruptedException {
        GoogleMap map = map(nearby);
        TestApp.waitFor(() -> !map.getMarkers().isEmpty()
                && nearby.findViewById(R.id.llViewAllDealers).getVisibility() == View.VISIBLE);
        return map;
    }

    /** Types the text into the search field and presses the keyboard's search key. */
    static void search(Activity nearby, String text) {
        EditText field = (EditText) nearby.findViewById(R.id.edtNearBySearch);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
