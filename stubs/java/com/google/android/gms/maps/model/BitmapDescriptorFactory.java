/*
 * Stand-in for Google Play services' maps BitmapDescriptorFactory (see com.google.android.gms.maps.MapFragment).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
