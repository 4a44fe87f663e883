/*
 * Stand-in for Google Play services' maps GoogleMap (see MapFragment), with the members the app
 * calls. Markers are kept until clear(); every camera move or animation is recorded in order;
 * the map-loaded callback is called once, on the main thread, after it is set (the stand-in map
 * has nothing to render, so it counts as loaded at once, as the real map does when the callback
 * is set after rendering).
 *
 * Test-facing: getMarkers() and getCameraMoves() show what the app drew; tap(marker) does the
 * user's part of tapping a marker.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<CameraUpdate> cameraMoves = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private int nextMarkerId;

    GoogleMap() {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraMoves.add(update);
    }

    public void animateCamera(CameraUpdate update) {
        cameraMoves.add(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedCallback != null) {
                    OnMapLoadedCallback loaded = mapLoadedCallback;
                    mapLoadedCallback = null;
                    loaded.onMapLoaded();
                }
            }
        });
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setPadding(int left, int top, int right, int bottom) {
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<CameraUpdate> getCameraMoves() {
        return new ArrayList<>(cameraMoves);
    }

    /** The user taps the marker: the listener hears it, as on the real map. */
    public boolean tap(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}
