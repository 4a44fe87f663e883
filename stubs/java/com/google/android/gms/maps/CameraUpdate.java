/*
 * Stand-in for Google Play services' maps CameraUpdate (see MapFragment): one camera move, made
 * by CameraUpdateFactory. A move to bounds has the bounds and padding and no target; any other
 * has a target and, when it sets one, a zoom (NaN when it keeps the current zoom).
 *
 * Test-facing: the fields tell where the app moved the camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
