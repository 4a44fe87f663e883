/*
 * Stand-in for Google Play services' LocationServices, with the members the app calls. The real
 * play-services-location works through the Play services app and its GoogleApiClient needs
 * androidx, so it is left out of the build (pom.xml) and this one stands in. SettingsApi answers a
 * settings check from the device's LocationManager: SUCCESS when its GPS provider is on; else
 * RESOLUTION_REQUIRED, whose resolution opens the system's location settings (the real one opens
 * Play services' own dialog).
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class LocationServices {

    public static final Api<Object> API = new Api<>("LocationServices.API");

    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            Context context = client.getContext();
            LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Status status;
            if (locations.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                status = new Status(LocationSettingsStatusCodes.SUCCESS);
            } else {
                status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off",
                        PendingIntent.getActivity(context, 0, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                PendingIntent.FLAG_IMMUTABLE));
            }
            return new PendingResult<>(new LocationSettingsResult(status));
        }
    };

    private LocationServices() {
    }
}
