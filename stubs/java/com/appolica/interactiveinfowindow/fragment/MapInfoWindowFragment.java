/*
 * Stand-in for appolica InteractiveInfoWindowAndroid's MapInfoWindowFragment, not served by any
 * registry. It is a framework Fragment (the app finds it through a framework FragmentManager)
 * whose view is a Google MapFragment child with a container for info windows laid over the
 * map's bottom edge. a() is infoWindowManager(); a(OnMapReadyCallback) is getMapAsync, handed on
 * to the MapFragment child.
 */
package com.appolica.interactiveinfowindow.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appolica.interactiveinfowindow.b;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

public class MapInfoWindowFragment extends Fragment {

    private static final String MAP_TAG = "MapInfoWindowFragment.map";
    private static final String STATE_MAP_CONTAINER_ID = "MapInfoWindowFragment.mapContainerId";
    private static final String STATE_WINDOW_CONTAINER_ID = "MapInfoWindowFragment.windowContainerId";

    private int mapContainerId;
    private int windowContainerId;
    private MapFragment mapFragment;
    private b infoWindowManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container ids are kept across recreation, so restored child fragments find their
        // containers again.
        if (savedInstanceState != null) {
            mapContainerId = savedInstanceState.getInt(STATE_MAP_CONTAINER_ID);
            windowContainerId = savedInstanceState.getInt(STATE_WINDOW_CONTAINER_ID);
        } else {
            mapContainerId = View.generateViewId();
            windowContainerId = View.generateViewId();
        }
        mapFragment = (MapFragment) getChildFragmentManager().findFragmentByTag(MAP_TAG);
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(mapContainerId, mapFragment, MAP_TAG).commit();
        }
        infoWindowManager = new b(getChildFragmentManager(), windowContainerId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        FrameLayout mapContainer = new FrameLayout(getActivity());
        mapContainer.setId(mapContainerId);
        root.addView(mapContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout windowContainer = new FrameLayout(getActivity());
        windowContainer.setId(windowContainerId);
        root.addView(windowContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_MAP_CONTAINER_ID, mapContainerId);
        outState.putInt(STATE_WINDOW_CONTAINER_ID, windowContainerId);
    }

    /** infoWindowManager(). */
    public b a() {
        return infoWindowManager;
    }

    /** getMapAsync(callback). */
    public void a(OnMapReadyCallback callback) {
        mapFragment.getMapAsync(callback);
    }
}
