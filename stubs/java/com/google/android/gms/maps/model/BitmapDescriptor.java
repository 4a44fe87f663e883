/*
 * Stand-in for Google Play services' maps BitmapDescriptor (see com.google.android.gms.maps.MapFragment):
 * names the drawable a marker is drawn with.
 *
 * Test-facing: resourceId is that drawable.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
