/*
 * Stand-in for Google Play services' maps CameraUpdate (see MapFragment): one camera move, made
 * by CameraUpdateFactory. A move to bounds has the bounds; any other has, when it sets one, a zoom
 * (NaN when it keeps the current zoom).
 *
 * Test-facing: the fields tell where the app moved the camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    public final float zoom;
    public final LatLngBounds bounds;

    CameraUpdate(float zoom, LatLngBounds bounds) {
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
