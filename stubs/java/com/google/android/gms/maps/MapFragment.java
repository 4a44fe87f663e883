/*
 * Stand-in for Google Play services' maps MapFragment. The real map needs Google Play services
 * on the device and does not run under Robolectric, so play-services-maps is left out of the
 * build and the app's map classes are plain stand-ins: this fragment shows an empty view and
 * holds one GoogleMap, which keeps the markers the app adds and records its camera moves.
 * getMapAsync calls back on the main thread, as the real one does once the map is ready.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
