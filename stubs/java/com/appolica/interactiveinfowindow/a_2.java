/*
 * Stand-in for appolica InteractiveInfoWindowAndroid's InfoWindow under its obfuscated name a_2,
 * not served by any registry. It holds the framework Fragment that is the window's content, which
 * b (InfoWindowManager) shows. The stand-in shows windows at the map's bottom edge rather than at
 * their marker, so the marker and the marker specification (a_3) are not kept.
 */
package com.appolica.interactiveinfowindow;

import android.app.Fragment;

import com.google.android.gms.maps.model.Marker;

public class a_2 {

    private final Fragment windowFragment;

    /** InfoWindow(Marker, MarkerSpecification, Fragment). */
    public a_2(Marker marker, a_3 markerSpec, Fragment windowFragment) {
        this.windowFragment = windowFragment;
    }

    Fragment getWindowFragment() {
        return windowFragment;
    }

    /** InfoWindow.MarkerSpecification(offsetX, offsetY): the window's offset from its marker. */
    public static class a_3 {

        public a_3(int offsetX, int offsetY) {
        }
    }
}
