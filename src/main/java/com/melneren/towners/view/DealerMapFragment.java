/*
 * Shows dealer locations as markers on a Google Map inside NearByActivity and drives dealer
 * searches from the activity's search box, its location button and this view's "view all" button.
 * searchDealers sorts a query into zip code, city/state or dealer name. Zip and name requests go
 * straight to NearbyDealerTask. A city/state is first geocoded into coordinates through
 * LocationHandler, and the current-location path reverse-geocodes a zip through ZipCodeHandler
 * before searching. Results arrive in onDealersLoaded2, which caches them in the RuntimeData
 * singleton, draws the markers and fits the camera; for zip searches it then starts
 * GetAllDealersTask, whose result in onDealersLoaded enables the view-all button. Drawing needs
 * googleMap from onMapReady, and preferences is only set once onResume has run.
 */
package com.melneren.towners.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appolica.interactiveinfowindow.fragment.MapInfoWindowFragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melneren.towners.OwnerEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.DealerData;
import com.melneren.towners.model.NearbyDealerSearchRequestObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.PreferredDealer;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.GetAllDealersTask;
import com.melneren.towners.services.LocationTrackingService;
import com.melneren.towners.services.NearbyDealerTask;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.util.ArrayList;

/**
 * Display the Google Map with the searched dealer locations
 **/

public class DealerMapFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener,
        com.appolica.interactiveinfowindow.b.c, GoogleMap.OnMapLoadedCallback, GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback, NearbyDealerTask.NearbyDealerListener, GetAllDealersTask.DealerListener,
        NearByActivity.Refreshable {
    /**
     * Location related objects
     */
    private final int defaultLatitude = 40;
    /**
     * Together with defaultLatitude, the camera target that initMapResources uses at zoom 3 when
     * no dealer bounds have been built yet.
     */
    private final int defaultLongitude = -100;
    /**
     * Null until onMapReady stores the map; every marker-drawing path skips drawing while it is
     * null.
     */
    GoogleMap googleMap;
    /**
     * Reassigned for every marker drawn and again on each marker click; only the instance built in
     * onMarkerClick is handed to infoWindowController.
     */
    public com.appolica.interactiveinfowindow.a_2 infoWindow;
    public com.appolica.interactiveinfowindow.b infoWindowController;
    /**
     * Box around all markers of the last draw, built only when at least two markers exist;
     * initMapResources reuses it to place the camera.
     */
    LatLngBounds dealerBounds;
    Activity activity;
    /**
     * Position of the last dealer placed in a drawing loop; when only one marker was added, the
     * camera zooms to it at level 14.
     */
    private LatLng latLng;
    /**
     * Latitude of the last fix from LocationTrackingService; loadZipCodeFromLatLong only looks up
     * a zip when both coordinates are non-zero.
     */
    private double latitude;
    private double longitude;
    /**
     * Pixel margin kept between the fitted dealer bounds and the map edges.
     */
    int boundsPadding = 150;

    /**
     * UI elements
     **/
    private NearByActivity nearByActivity;
    private LinearLayout mapLayout;
    private MapInfoWindowFragment infoWindowFragment;
    private LinearLayout viewAllLayout;
    private EditText searchInput;
    private ImageView nearbyToggle;
    private ImageView locationButton;
    private TextView viewAllButton;

    private TextView noDealersText;
    private View rootView;
    /**
     * Dealers currently on the map. It is replaced by search results or the all-dealer list, and
     * emptied before a new location search; onMarkerClick looks dealers up in it by marker title.
     */
    private ArrayList<DealerData> dealers;

    /**
     * Rebuilt by each search. LocationHandler writes coordinates into the city/state request built
     * here, and onNeedsLogin and onAuthError resend whatever request is current.
     */
    private NearbyDealerSearchRequestObject searchRequest;
    private String searchText;

    private FragmentManager fragmentManager;

    /**
     * Taken from the "isLocationEnabled" argument, true when absent. onMapLoaded uses it to
     * trigger the first dealer load and then clears it, so that trigger runs only once.
     */
    private boolean locationEnabled = true;
    /**
     * Set by the location button and by ZipCodeHandler; while true, a zip found from the device
     * location is copied into the search box.
     */
    private boolean locating;
    private boolean gpsEnabled;

    private LocationManager locationManager;

    private PreferredDealer preferredDealer;
    /**
     * Assigned in onResume; the handlers, onMarkerClick and onPause all rely on onResume having
     * run first.
     */
    private SharedPreferences preferences = null;
    /**
     * Set when a marker click finds the "firstrun" preference missing or true; cleared again in
     * onPause.
     */
    public boolean firstRun = false;
    public DealerInfoFragment infoWindowDetails;
    /**
     * Built in onCreateView before any marker exists, and passed to every info window this
     * fragment creates.
     */
    com.appolica.interactiveinfowindow.a_2.a_3 infoWindowOptions;
    Marker selectedMarker;
    /**
     * Marker clicked most recently; on the next click onMarkerClick restores its normal icon.
     */
    Marker lastMarker;
    /**
     * First marker clicked since the last pause; onMarkerClick replaces it with lastMarker once a
     * later click happens.
     */
    Marker pinnedMarker;

    /**
     * Custom handler for displaying zip code and location data on UI
     */
    private class ZipCodeHandler extends Handler {
        /**
         * Handles the reverse-geocoding reply. what 1 carries the zip in the "zipcode" key, and
         * what 2 an "error" key. A zip becomes a zip-code request for executeDealerSearch and sets
         * "nearby_search_boolean_value" to true. Any reply without a zip clears both cached dealer
         * lists, hides the map, shows the no-dealers text and stores false.
         */
        @Override
        public void handleMessage(Message msg) {
            String message = null;
            switch (msg.what) {
                case 1:
                    Bundle reply = msg.getData();
                    message = reply.getString("zipcode");
                    break;
                case 2:
                    Bundle error = msg.getData();
                    if (error != null) {
                        if (error.containsKey("error")) {
                            String msger = error.getString("error");
                            nearByActivity.hideLoading();
                            RuntimeData.getInstance().setDealerDataList(null);
                            RuntimeData.getInstance().setAllDealerList(null);
                            mapLayout.setVisibility(View.GONE);
                            noDealersText.setVisibility(View.VISIBLE);
                            noDealersText.setText(R.string.nearby_dealer_no_dealers_found_for_lat_lon);
                            preferences.edit().putBoolean("nearby_search_boolean_value", false).commit();
                        }
                    }
                    break;
            }

            if (message != null) {
                searchRequest = new NearbyDealerSearchRequestObject();
                searchRequest.setZipCode(message);
                // The zip flag must be set before executeDealerSearch, which reads isZipCodeSearch
                // to turn isPma on and so enable the view-all path later.
                searchRequest.setZipCodeSearch(true);
                locating = true;
                executeDealerSearch();
                searchRequest.setZipCodeSearch(false);
                // change search input text to the zipcode
                if (locating) {
                    locating = false;
                    if (message != null) {
                        searchInput.setText(message);
                    }
                }
                preferences.edit().putBoolean("nearby_search_boolean_value", true).commit();
            } else {
                // Reached for what 2 and for any unknown what value, since message stays null in
                // both cases.
                nearByActivity.hideLoading();
                RuntimeData.getInstance().setDealerDataList(null);
                RuntimeData.getInstance().setAllDealerList(null);
                mapLayout.setVisibility(View.GONE);
                noDealersText.setVisibility(View.VISIBLE);
                noDealersText.setText(R.string.nearby_dealer_no_dealers_found_for_lat_lon);
                preferences.edit().putBoolean("nearby_search_boolean_value", false).commit();
            }

        }
    }

    /**
     * Custom handler for City and State query
     */
    private class LocationHandler extends Handler {
        /**
         * Handles the geocoding reply for a city/state query. what 1 carries "latitude" and
         * "longitude" strings, which are copied into the current request before the dealer search
         * runs. When either one is missing, it hides the loading indicator and the map and shows
         * the "no zip from location" text instead.
         */
        @Override
        public void handleMessage(Message msg) {
            String latitude = null;
            String longitude = null;
            switch (msg.what) {
                case 1:
                    Bundle reply = msg.getData();
                    latitude = reply.getString("latitude");
                    longitude = reply.getString("longitude");
                    break;
                case 2:
                    Bundle error = msg.getData();
                    if (error != null) {
                        if (error.containsKey("error")) {
                            nearByActivity.hideLoading();
                            viewAllLayout.setVisibility(View.GONE);
                            mapLayout.setVisibility(View.GONE);
                            noDealersText.setVisibility(View.VISIBLE);
                            noDealersText.setText(R.string.nearby_dealer_no_zip_from_location);
                        }
                    }
                    break;
            }

            if (latitude != null && longitude != null) {
                // Writes into the request that searchDealers built just before calling
                // searchByCityState, so this handler is only meaningful after that request exists.
                searchRequest.setLatitude(latitude);
                searchRequest.setLongitude(longitude);
                executeDealerSearch();
            } else {
                nearByActivity.hideLoading();
                viewAllLayout.setVisibility(View.GONE);
                mapLayout.setVisibility(View.GONE);
                noDealersText.setVisibility(View.VISIBLE);
                noDealersText.setText(R.string.nearby_dealer_no_zip_from_location);

            }
        }
    }

    // Location Settings

    /**
     * Prompt the user to enable/disable location setting.
     * Prompts the action to open the location settings if not enabled
     *
     * @param context
     */
    private void checkLocationSettings(Context context) {

        // Asks Play services whether the device settings meet a high-accuracy request with a 10
        // second interval and a 5 second fastest interval. If a resolution is possible, the system
        // dialog is started from nearByActivity. Nothing here calls getCurrentLocation again
        // afterwards, so a search only follows if something else triggers one.
        final GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(
                context).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Always-show removes the "never" choice from the system settings dialog, so the prompt
        // can appear again on later attempts.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                .checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // The client exists only for this one check, so it is disconnected as soon as the
                // result arrives, whatever the status.
                mGoogleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Logger.logInfo("LOCATION", "All location settings are satisfied.");

                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Logger.logInfo("LOCATION", "Location settings are not satisfied."
                                + " Show the user a dialog to" + " upgrade location settings ");

                        try {
                            // The dialog result comes back to nearByActivity's activity-result
                            // handling with request code 1, not to this fragment.
                            status.startResolutionForResult(nearByActivity, 1);
                        } catch (IntentSender.SendIntentException e) {
                            Logger.logInfo("LOCATION", "PendingIntent unable to execute request.");
                        }

                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Logger.logInfo("LOCATION", "Location settings are inadequate,"
                                + " and cannot be fixed here." + " Dialog not created.");
                        break;
                }

            }
        });

    }

    /**
     * Trim the query and search dealers by zip code, city/state or dealer name
     *
     * @param queryText
     */
    private void searchDealers(String queryText) {
        // Sorts the query in a fixed order: zip code first, then city/state, then dealer name, and
        // shows an error dialog when none of them passes. Each validator returns a message that is
        // compared with the success string, so a query that passes zip validation never reaches
        // the other checks. Every accepted branch stores the query as the last search text, clears
        // view-all mode and shows loading before starting asynchronous work that later hides it.
        if (queryText == null) {
            return;
        }

        String searchCriteria;
        // After trimming, a blank query returns silently and changes neither the UI nor the cached
        // state.
        queryText = queryText.trim();
        if (queryText == null || queryText.length() <= 0) {
            return;
        }
        // Check if the query is not a valid zipcode
        if (!Validator.validateZipcode(nearByActivity, queryText).equals(nearByActivity.getString(R.string.success))) {
            // Check if it is dealername or city/State entered
            // If both not, display error
            if (Validator.validateCityState(nearByActivity, queryText).equals(getResources().getString(R.string.success))) {
                if (RuntimeData.getInstance().isViewAllDealers) {
                    RuntimeData.getInstance().isViewAllDealers = false;
                }
                RuntimeData.getInstance().setLastSearchText(queryText);
                // Spaces are encoded for the request, so "San Jose" becomes "San%20Jose";
                // searchByCityState turns them back into spaces before geocoding.
                String finalstring = queryText.replace(" ", "%20");
                searchRequest = new NearbyDealerSearchRequestObject();
                searchRequest.setCitySate(finalstring);
                searchRequest.setCityStateSearch(true);
                nearByActivity.showLoading();
                nearByActivity.prepareRequest();
                // City/state queries do not search directly: geocoding first resolves coordinates,
                // and LocationHandler then runs executeDealerSearch.
                searchByCityState();
                searchRequest.setCityStateSearch(false);
                searchCriteria = "City_State";
                OmnitureValues.setmNearBySearchType(searchCriteria);
                preferences.edit().putBoolean("nearby_search_boolean_value", true).commit();
            } else {
                if (Validator.validateSearchField(nearByActivity, queryText).equals(
                        getResources().getString(R.string.success))) {
                    preferences.edit().putBoolean("nearby_search_boolean_value", true).commit();
                    if (RuntimeData.getInstance().isViewAllDealers) {
                        RuntimeData.getInstance().isViewAllDealers = false;
                    }
                    RuntimeData.getInstance().setLastSearchText(queryText);
                    String finalstring = queryText.replace(" ", "%20");
                    searchRequest = new NearbyDealerSearchRequestObject();
                    searchRequest.setDealerName(finalstring);
                    searchRequest.setDealerNameSearch(true);
                    nearByActivity.showLoading();
                    nearByActivity.prepareRequest();
                    executeDealerSearch();
                    searchRequest.setDealerNameSearch(false);
                    searchCriteria = "Dealer_Name";
                    OmnitureValues.setmNearBySearchType(searchCriteria);
                } else {
                    // Invalid input clears both cached lists, so a later loadLocationBasedDealers
                    // falls through to a fresh search instead of redrawing stale markers.
                    ToyotaAppUtils.showErrorDialog(nearByActivity, nearByActivity.getString(R.string.err_zipcode_city_dealername_invalid));
                    viewAllLayout.setVisibility(View.GONE);
                    noDealersText.setVisibility(View.VISIBLE);
                    RuntimeData.getInstance().setDealerDataList(null);
                    RuntimeData.getInstance().setAllDealerList(null);
                    noDealersText.setText(getActivity().getString(R.string.nearby_dealer_no_dealers_found_for_lat_lon));
                    viewAllLayout.setVisibility(View.GONE);
                    preferences.edit().putBoolean("nearby_search_boolean_value", false).commit();
                }
            }

        } else {
            // Zip branch: the raw query is also recorded as the analytics search keyword, and
            // view-all mode is cleared so a later redraw uses the search results rather than the
            // all-dealer list.
            OmnitureValues.setSearchKeyword(queryText);
            RuntimeData.getInstance().setLastSearchText(queryText);
            searchRequest = new NearbyDealerSearchRequestObject();
            searchRequest.setZipCode(queryText);
            searchRequest.setZipCodeSearch(true);
            nearByActivity.showLoading();
            nearByActivity.prepareRequest();
            executeDealerSearch();
            RuntimeData.getInstance().isViewAllDealers = false;
            searchRequest.setZipCodeSearch(false);
            searchCriteria = "Zip_Code";
            OmnitureValues.setmNearBySearchType(searchCriteria);
            preferences.edit().putBoolean("nearby_search_boolean_value", true).commit();
        }
    }

    /**
     * find the UI views and initialize it
     */
    private void initViews() {
        // The search box, toggle and location button belong to the activity layout and are found
        // through the activity, while the view-all row, no-dealer text and map container come from
        // rootView; this must therefore run after rootView is inflated. Registering as
        // refreshListener lets the activity call refresh().
        nearByActivity = (NearByActivity) getActivity();
        nearByActivity.refreshListener = this;
        fragmentManager = getFragmentManagerCompat();
        nearbyToggle = (ImageView) getActivity().findViewById(R.id.imgNearByToggle);
        RelativeLayout searchInputParent = (RelativeLayout) getActivity().findViewById(R.id.lytSearchInput);
        searchInputParent.setVisibility(View.VISIBLE);
        nearbyToggle.setVisibility(View.VISIBLE);
        viewAllLayout = (LinearLayout) rootView.findViewById(R.id.llViewAllDealers);
        viewAllButton = (TextView) rootView.findViewById(R.id.btnViewAllDealers);
        viewAllButton.setOnClickListener(this);
        searchInput = (EditText) nearByActivity.findViewById(R.id.edtNearBySearch);
        locationButton = (ImageView) nearByActivity.findViewById(R.id.imgNearByLocation);
        locationButton.setOnClickListener(this);
        searchInput.setVisibility(View.VISIBLE);
        // The cursor stays hidden until the box is tapped, when onClick shows it; onTouch also
        // empties the box on every touch.
        searchInput.setCursorVisible(false);
        searchInput.setOnClickListener(this);
        searchInput.setOnTouchListener(this);
        // The box is cleared and gets the zip hint each time the view is created;
        // loadLocationBasedDealers puts the last search text back when cached dealers exist.
        searchInput.setText("");
        searchInput.setHint(getResources().getString(R.string.nearby_dealer_search_zip_hint));
        searchInput.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
        searchInput.setOnEditorActionListener(this);
        noDealersText = (TextView) rootView.findViewById(R.id.tvNearByNoDealerMapFound);
        noDealersText.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
        mapLayout = (LinearLayout) rootView.findViewById(R.id.llMap);

    }

    /**
     * Load the dealers on map based on the location
     * Display if there are markers to mark or else prompts user to mark one
     */
    private void loadLocationBasedDealers() {
        // Chooses between redrawing cached results and starting a new search. In view-all mode it
        // draws the all-dealer list; otherwise it draws the search list and shows the view-all row
        // only for zip results (isPma). A non-empty list is drawn with the preferred dealer
        // highlighted and the camera fitted. An empty list re-runs the last query or, without one,
        // locates the device.
        Logger.logError("Map", "getLocationBasedDealers");
        if (ToyotaAppUtils.isNetworkConnected(getActivity())) {
            // A vehicle change or a missing last query drops both cached lists, so the empty-list
            // branch below starts a new search; the flag is reset so this drop happens once per
            // change.
            if (RuntimeData.getInstance().isVehicleChanged() || RuntimeData.getInstance().getLastSearchText() == null) {
                RuntimeData.getInstance().setAllDealerList(null);
                RuntimeData.getInstance().setDealerDataList(null);
                RuntimeData.getInstance().setVehicleChanged(false);
            }
            if (RuntimeData.getInstance().isViewAllDealers) {
                dealers = RuntimeData.getInstance().getAllDealerList();
                viewAllLayout.setVisibility(View.GONE);
            } else {
                dealers = RuntimeData.getInstance().getDealerDataList();
                if (RuntimeData.getInstance().isPma) {
                    viewAllLayout.setVisibility(View.VISIBLE);
                } else {
                    viewAllLayout.setVisibility(View.GONE);
                }
            }

            if (dealers != null && dealers.size() > 0) {
                MarkerOptions markerOptions;
                Marker marker;
                ArrayList<Marker> markers = new ArrayList<>();

                if (RuntimeData.getInstance().getLastSearchText() != null) {
                    searchInput.setText(RuntimeData.getInstance().getLastSearchText());
                }
                if (googleMap != null) {
                    googleMap.clear();
                }
                for (int i = 0; i < dealers.size(); i++) {

                    latLng = new LatLng(dealers.get(i).getLatitude(), dealers.get(i).getLongitude());
                    if (googleMap != null) {
                        // The current VIN vehicle's preferred dealer wins over the global one; a
                        // marker gets the preferred icon only when its dealer code equals that
                        // dealer's code.
                        if (RuntimeData.getInstance().getCurrentVinVehicle() != null
                                && RuntimeData.getInstance().getCurrentVinVehicle().getmPreferredDealer() != null) {
                            preferredDealer = RuntimeData.getInstance().getCurrentVinVehicle().getmPreferredDealer();
                        } else {
                            preferredDealer = RuntimeData.getInstance().getPreferredDealer();
                        }
                        if (preferredDealer != null) {
                            if (preferredDealer.getmDealerCode().equals(dealers.get(i).getDealerCode())) {
                                markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.preferred_location_toyota_logo));
                            } else {
                                markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.unpreferred_location_toyota_logo));
                            }
                        } else {
                            markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.unpreferred_location_toyota_logo));
                        }

                        // The title is the dealer name and the snippet the first address line;
                        // onMarkerClick later finds the dealer by comparing names with this title.
                        marker = googleMap.addMarker(markerOptions.title(dealers.get(i).getDealerName()).snippet(dealers.get(i).getDealerAddress().getAddressLineOne()));
                        if (marker != null) {
                            infoWindow = new com.appolica.interactiveinfowindow.a_2(marker, infoWindowOptions,
                                    new DealerInfoFragment());
                            markers.add(marker);
                        }
                    }
                }


                // Bounds need at least two markers. For example, three dealers give a box around
                // all three with 150 px padding, while a single dealer zooms to latLng at level
                // 14. When no marker was added, googleMap was null and the early return below
                // applies.
                if (markers != null && markers.size() > 1) {
                    LatLngBounds.Builder bc = new LatLngBounds.Builder();
                    for (Marker item : markers)
                        bc.include(item.getPosition());
                    dealerBounds = bc.build();
                    // Bounds without an explicit map size only work once the map has been laid
                    // out, so the fit is repeated when loading finishes. This callback also
                    // replaces the fragment's own onMapLoaded for later load events.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                        @Override
                        public void onMapLoaded() {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(dealerBounds, boundsPadding));
                        }
                    });

                    if (googleMap == null) {
                        return;
                    }
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(dealerBounds, boundsPadding));
                } else {
                    if (googleMap == null) {
                        return;
                    }
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                }
            } else {
                // No cached dealers: the last query is repeated through searchDealers, which
                // re-validates it, and without a last query the device location is used.
                dealers = new ArrayList<>();
                if (RuntimeData.getInstance().getLastSearchText() != null) {
                    searchInput.setText(RuntimeData.getInstance().getLastSearchText());
                    searchDealers(RuntimeData.getInstance().getLastSearchText());
                } else {
                    getCurrentLocation();
                }
            }
        } else {
            // Offline, only a dialog is shown and the view-all row hidden; no search is attempted.
            ToyotaAppUtils.showNoNetworkDialog(nearByActivity,
                    getString(R.string.no_network_connection_title),
                    getString(R.string.no_network_connection_desc));
            viewAllLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Query the location of the searched city/state
     */
    private void searchByCityState() {
        // Restores the spaces encoded by searchDealers and posts the geocoder's answer to a fresh
        // LocationHandler, which continues the search.
        ToyotaAppUtils.geocodeLocation(
                searchRequest.getCityState().replace("%20", " "),
                getActivity(),
                new LocationHandler());
    }

    /**
     * Get the userCurrentLocation and mark it
     * prompt the user to enable location before location retrieval
     */
    private void getCurrentLocation() {

        // When the GPS provider is off, this only asks for a settings change and stops, so no
        // search starts. When it is on and a fix is available, the camera moves there at zoom 14
        // and the zip lookup starts. Without a fix nothing happens at all, and no loading
        // indicator is shown.
        Logger.logError("Map", "getCurrentLocation");

        locationManager = (LocationManager) nearByActivity
                .getSystemService(Context.LOCATION_SERVICE);
        LocationTrackingService trackingService = new LocationTrackingService(nearByActivity);

        // check if GPS is enabled and if not prompt the user with the location settings
        gpsEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            checkLocationSettings(nearByActivity);

        } else {
            if (trackingService.isLocationAvailable()) {
                latitude = trackingService.getLatitude();
                longitude = trackingService.getLongitude();
                // This local latLng hides the field, so the dealer-position field is not changed
                // by a location fix.
                LatLng latLng = new LatLng(latitude, longitude);
                if (googleMap != null) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                }
                loadZipCodeFromLatLong();
            }
        }

    }

    /**
     * Grab the Zip code based on latlng retrieved
     */
    private void loadZipCodeFromLatLong() {
        // Skips the lookup when either coordinate is exactly 0; for example a fix at latitude 0.0
        // never reaches the geocoder. Loading is shown only when the lookup actually starts, and
        // ZipCodeHandler or the dealer listener hides it later.
        Logger.logError("Map", "getZipCodeFromLatLong");
        if (latitude != 0 && longitude != 0) {
            nearByActivity.showLoading();
            nearByActivity.prepareRequest();
            ToyotaAppUtils.reverseGeocodeZip(latitude, longitude, nearByActivity, new ZipCodeHandler());
        }
    }

    /**
     * Execute the dealer search task
     */
    private void executeDealerSearch() {
        // isPma is true only for zip-code requests. It later decides whether the view-all row is
        // shown and whether onDealersLoaded2 chains GetAllDealersTask; for any other search the
        // row is hidden at once.
        if (searchRequest.isZipCodeSearch()) {
            RuntimeData.getInstance().isPma = true;
        } else {
            RuntimeData.getInstance().isPma = false;
            viewAllLayout.setVisibility(View.GONE);
        }
        try {
            // A detached fragment makes getActivity() null and throws here; the catch below hides
            // the loading indicator so the screen does not stay busy. onNeedsLogin sends the same
            // request with 1 instead of 0 as the last argument.
            if (getActivity().getApplicationContext() != null && searchRequest != null) {
                new NearbyDealerTask(getActivity().getApplicationContext(), OwnerEndpoints.getDealersUrl, this, searchRequest, 0).execute();
            } else {
                nearByActivity.hideLoading();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            nearByActivity.hideLoading();
        }

    }

    /* Call task to get all dealers */
    private void searchByLatLong() {
        // Loads all dealers for the current request; success arrives in onDealersLoaded and an
        // auth failure in onAuthError. Nothing starts once the fragment is detached.
        if (getActivity() != null) {
            GetAllDealersTask getAllDealersTask = new GetAllDealersTask(getActivity().getApplicationContext(), this, searchRequest, 0);
            getAllDealersTask.executeSearch(false, getAllDealersTask);
        }
    }

    /**
     * Get FragmentManaget based on android version
     *
     * @return fragmentManager
     */
    @SuppressLint("NewApi")
    private FragmentManager getFragmentManagerCompat() {
        // Below Lollipop this returns the activity's manager; from Lollipop on it returns the
        // child manager that hosts nested fragments.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return getActivity().getFragmentManager();
        } else {
            return getChildFragmentManager();
        }
    }

    /**
     * Runs from both onMapReady and onMapLoaded. It registers the marker click listener, places
     * the camera on the last dealer bounds or on the default point at zoom 3, and sets UI options.
     * On Marshmallow and later it returns before enabling the my-location layer unless both fine
     * and coarse location are granted, which also skips the final padding call.
     */
    private void initMapResources() {
        Logger.logError("Map", "initMapResources");

        googleMap.setOnMarkerClickListener(DealerMapFragment.this);
        if (dealerBounds != null) {
            // Bounds left from an earlier draw take priority over the default view, so returning
            // to the map keeps the previous dealer area.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(dealerBounds, boundsPadding));
        } else {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(defaultLatitude, defaultLongitude))
                    .zoom(3)
                    .build();                   // Creates a CameraPosition from the builder
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        googleMap.setPadding(0, 0, 0, 0);

        // Enable Current Location for Marshmallow+ devices
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // TODO: Consider calling
                //    ActivityCompat#requestPermissions
                // here to request the missing permissions, and then overriding
                //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                //                                          int[] grantResults)
                // to handle the case where the user grants the permission. See the documentation
                // for ActivityCompat#requestPermissions for more details.
                return;
            }
            googleMap.setMyLocationEnabled(true);
        } else {
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
        }
        googleMap.setPadding(0, 0, 0, 0);

    }

    /**
     * Empty: this info-window callback is accepted and ignored, like the other three one-letter
     * overrides below.
     */
    @Override
    public void a(com.appolica.interactiveinfowindow.a_2 infoWindow) {

    }

    @Override
    public void c(com.appolica.interactiveinfowindow.a_2 infoWindow) {

    }

    @Override
    public void d(com.appolica.interactiveinfowindow.a_2 infoWindow) {

    }

    /**
     * Apply Map Padding and get current Location Button added when Map is loaded
     * In case auto Current Location is requested, perform that
     */
    @Override
    public void onMapLoaded() {
        // Clears the activity's location-request flag and reruns initMapResources once the map is
        // loaded. On the first load with location enabled and the map not yet shown, it loads
        // dealers once and clears locationEnabled. When the activity reports the map was already
        // shown, it redraws every time. With location disabled on a first showing, nothing is
        // loaded.
        Logger.logError("Map", "onMapLoaded");
        nearByActivity.isLocationRequested = false;
        if (googleMap != null) {
            initMapResources();
            // Check if GPS is enabled and should get current location
            if (locationEnabled && !nearByActivity.isMapShown) {
                locationEnabled = false;
                loadLocationBasedDealers();
            } else if (nearByActivity.isMapShown) {
                // Back from the list, the dealers shown there are drawn again.
                loadLocationBasedDealers();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        Logger.logError("Map", "onMapReady");
        // Stores the map before anything else, because every drawing path checks googleMap;
        // registering onMapLoaded here is what later triggers the first dealer load.
        googleMap = map;
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.setOnMapLoadedCallback(DealerMapFragment.this);
        if (googleMap != null) {
            initMapResources();
        }

    }

    /**
     * Performs the dealer query again on manual vehicle update or car change
     *
     * @param vehicleModel
     * @param vehicleId
     * @param message
     */
    public void onVehicleChanged(VehicleModel vehicleModel, String vehicleId, String message) {
        // Repeats the dealer search for a new vehicle: the current box text when it is not blank,
        // otherwise the device location. It needs a created view, since searchInput is read.
        if (vehicleModel != null && nearByActivity != null) {
            if (searchInput.getText().toString().trim().length() != 0) {
                searchDealers(searchInput.getText().toString());
            } else {
                getCurrentLocation();
            }
        }
    }

    @Override
    public void onNeedsLogin(String message) {
        // Resends the current request to NearbyDealerTask with 1 as the last argument instead of
        // 0; the result arrives in the same listener methods.
        new NearbyDealerTask(getActivity().getApplicationContext(), OwnerEndpoints.getDealersUrl, this, searchRequest, 1).execute();

    }

    @Override
    public void onDealersLoaded(ArrayList<DealerData> result) {
        // Result of GetAllDealersTask. A non-empty list is cached as the all-dealer list and
        // enables the view-all row, but the markers are only redrawn when that row is clicked.
        // Null or empty results just hide the row and the loading indicator.
        if (result != null && result.size() > 0) {
            RuntimeData.getInstance().setAllDealerList(result);
            dealers = result;
            nearByActivity.hideLoading();
            searchInput.setCursorVisible(false);
            viewAllLayout.setVisibility(View.VISIBLE);
        } else {
            viewAllLayout.setVisibility(View.GONE);
            nearByActivity.hideLoading();
            searchInput.setCursorVisible(false);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Records analytics values and looks up the clicked dealer by name. It gives the
        // previously selected marker back its normal icon, marks the clicked one as selected and
        // opens a DealerInfoFragment info window. Returning false keeps the map's default
        // handling, which centers the camera on the marker and shows its info window.
        selectedMarker = marker;

        OmnitureValues.setsButtonType("Pin");
        OmnitureValues.setmButtonName("Pin");
        OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
        DealerData dealerData = RuntimeData.getInstance().getSelectedDealerData();
        if (dealerData != null && dealerData.getDealerAddress() != null) {
            OmnitureValues.setsCurrentPostalCode(dealerData.getDealerAddress().getPostcode());
        }
        String tmpDealerName = null;
        String tmpDealerCode = null;
        if (dealers != null && dealers.size() > 0) {
            for (DealerData dealer : dealers) {
                // The first dealer whose trimmed name equals the marker title supplies the
                // analytics name and code; with no match, these values keep their earlier
                // contents.
                if (dealer.getDealerName().trim().equals(marker.getTitle())) {
                    tmpDealerName = dealer.getDealerName();
                    tmpDealerCode = dealer.getDealerCode();
                    break;
                }
            }
        }
        if (tmpDealerName != null && tmpDealerCode != null) {
            OmnitureValues.setmDealerCode(tmpDealerCode);
            OmnitureValues.setmDealerName(tmpDealerName);
        }
        // "firstrun" defaults to true and is removed in onPause, so the first click after each
        // resume pins the clicked marker and stores false.
        if (preferences.getBoolean("firstrun", true)) {
            firstRun = true;
            pinnedMarker = marker;
            preferences.edit().putBoolean("firstrun", false).commit();
        }

        String title = marker.getTitle();
        String snippet = marker.getSnippet();

        if (pinnedMarker != null) {
            // Trace: clicking A first pins A, and lastMarker is null, so A is compared with itself
            // and nothing is restored. Clicking B then makes pinnedMarker the last marker A; the
            // ids differ, so A's icon is restored. A third click on C restores B.
            if (lastMarker != null) {
                pinnedMarker = lastMarker;
            }
            if (!pinnedMarker.getId().equalsIgnoreCase(marker.getId())) {
                // The icon is chosen from the all-dealer list, which also becomes the shown list;
                // when that list is null or empty, the old marker keeps its selected icon.
                dealers = RuntimeData.getInstance().getAllDealerList();
                if (dealers != null && dealers.size() > 0) {
                    for (int i = 0; i < dealers.size(); i++) {
                        if (RuntimeData.getInstance().getCurrentVinVehicle() != null
                                && RuntimeData.getInstance().getCurrentVinVehicle().getmPreferredDealer() != null) {
                            preferredDealer = RuntimeData.getInstance().getCurrentVinVehicle().getmPreferredDealer();
                        } else {
                            preferredDealer = RuntimeData.getInstance().getPreferredDealer();
                        }
                        if (preferredDealer != null) {
                            // The preferred icon needs both a code match with the preferred dealer
                            // and a name match with the marker title. Stopping at that match keeps
                            // later dealers in the list from overwriting the icon with the
                            // unpreferred one.
                            if (preferredDealer.getmDealerCode().equals(dealers.get(i).getDealerCode()) && dealers.get(i).getDealerName().equalsIgnoreCase(pinnedMarker.getTitle())) {
                                try {
                                    pinnedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.preferred_location_toyota_logo));
                                    break;
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            } else {
                                try {
                                    pinnedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.unpreferred_location_toyota_logo));
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                pinnedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.unpreferred_location_toyota_logo));
                            } catch (IllegalArgumentException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                pinnedMarker.setTitle(pinnedMarker.getTitle());
                pinnedMarker.setSnippet(pinnedMarker.getSnippet());
            }
        }

        lastMarker = marker;
        // The previous marker is restored before this icon is set, so when the clicked marker is
        // the pinned one it still ends up showing the selected icon.
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.unpreferred_location_toyota_logo_selected));
        marker.setTitle(title);
        marker.setSnippet(snippet);

        OmnitureValues.setsSearchCriteria("pin");
        AnalyticsTracker.sendLinkEvent("AO5", getActivity());

        infoWindowDetails = new DealerInfoFragment();
        if (dealerData != null) {
            RuntimeData.getInstance().setSelectedDealerData(dealerData);
        }
        // The info fragment gets the title, snippet, position and the current dealer list, which
        // after a restore is the all-dealer list.
        infoWindowDetails.setInfo(title, snippet, marker.getPosition(), dealers);
        infoWindow = new com.appolica.interactiveinfowindow.a_2(marker, infoWindowOptions,
                infoWindowDetails);
        if (infoWindow != null) {
            infoWindowController.a(infoWindow, true);
        }

        return false;
    }

    @Override
    public void onAuthError() {
        // Resends the all-dealer request with 1 as the last argument instead of 0; the result
        // returns to onDealersLoaded.
        if (getActivity() != null) {
            GetAllDealersTask getAllDealersTask = new GetAllDealersTask(getActivity().getApplicationContext(), this, searchRequest, 1);
            getAllDealersTask.executeSearch(false, getAllDealersTask);
        }
    }

    @Override
    public void b(com.appolica.interactiveinfowindow.a_2 infoWindow) {

    }

    @Override
    public void onDealersLoaded2(ArrayList<DealerData> result) {

        // Result of NearbyDealerTask. The keyboard is hidden first, and any failure there, such as
        // a detached activity, is only printed. A null result only hides loading.
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            View currentFocus = getActivity().getCurrentFocus();
            if (currentFocus != null)
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (result != null) {
            // Non-null results replace the cached all-dealer list and the shown list before the
            // emptiness check.
            RuntimeData.getInstance().setAllDealerList(result);
            dealers = result;
            if (dealers != null && dealers.size() > 0) {
                preferences.edit().putBoolean("nearby_search_boolean_value", true).commit();
                // For zip searches the loading indicator stays up while GetAllDealersTask runs,
                // and onDealersLoaded hides it; other searches hide it here.
                if (RuntimeData.getInstance().isPma && dealers.size() > 0) {
                    searchByLatLong();
                } else {
                    nearByActivity.hideLoading();
                }
                if (googleMap != null) {
                    googleMap.clear();
                    mapLayout.setVisibility(View.VISIBLE);
                    noDealersText.setVisibility(View.GONE);
                    MarkerOptions markerOptions;
                    Marker marker;
                    ArrayList<Marker> markers = new ArrayList<>();
                    // Same marker rules as loadLocationBasedDealers: the preferred dealer is
                    // chosen per vehicle, matched by dealer code, and titled with the dealer name.
                    for (int i = 0; i < dealers.size(); i++) {
                        latLng = new LatLng(dealers.get(i).getLatitude(), dealers.get(i).getLongitude());
                        if (RuntimeData.getInstance().getCurrentVinVehicle() != null
                                && RuntimeData.getInstance().getCurrentVinVehicle().getmPreferredDealer() != null) {
                            preferredDealer = RuntimeData.getInstance().getCurrentVinVehicle().getmPreferredDealer();
                        } else {
                            preferredDealer = RuntimeData.getInstance().getPreferredDealer();
                        }
                        if (preferredDealer != null) {
                            if (preferredDealer.getmDealerCode().equals(dealers.get(i).getDealerCode())) {
                                markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.preferred_location_toyota_logo));
                            } else {
                                markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.unpreferred_location_toyota_logo));
                            }
                        } else {
                            markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.unpreferred_location_toyota_logo));
                        }
                        marker = googleMap.addMarker(markerOptions.title(dealers.get(i).getDealerName()).snippet(dealers.get(i).getDealerAddress().getAddressLineOne()));
                        if (marker != null) {
                            infoWindow = new com.appolica.interactiveinfowindow.a_2(marker, infoWindowOptions,
                                    new DealerInfoFragment());
                            markers.add(marker);
                        }
                    }


                    if (markers != null && markers.size() > 1) {
                        LatLngBounds.Builder bc = new LatLngBounds.Builder();
                        for (Marker item : markers)
                            bc.include(item.getPosition());
                        dealerBounds = bc.build();
                        // For several markers the camera fit is only scheduled for the next
                        // map-loaded event here, while a single marker zooms to level 14 at once.
                        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                            @Override
                            public void onMapLoaded() {
                                googleMap
                                        .animateCamera(CameraUpdateFactory.newLatLngBounds(dealerBounds, boundsPadding));


                            }
                        });
                    } else {
                        googleMap
                                .animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));

                    }
                } else {
                    // Map not ready: the results stay cached in RuntimeData, but nothing is drawn.
                    nearByActivity.hideLoading();
                }
            } else {
                // Empty results turn isPma off, drop both cached lists and store false, so the
                // next loadLocationBasedDealers starts a new search instead of redrawing.
                nearByActivity.hideLoading();
                if (RuntimeData.getInstance().isPma) {
                    RuntimeData.getInstance().isPma = false;
                }
                RuntimeData.getInstance().setDealerDataList(null);
                RuntimeData.getInstance().setAllDealerList(null);
                mapLayout.setVisibility(View.GONE);
                viewAllLayout.setVisibility(View.GONE);
                noDealersText.setVisibility(View.VISIBLE);
                noDealersText.setText(R.string.nearby_dealer_no_dealers_found_for_lat_lon);
                preferences.edit().putBoolean("nearby_search_boolean_value", false).commit();
            }

        } else {
            nearByActivity.hideLoading();
        }

        searchInput.setCursorVisible(false);

    }

    @Override
    public void onError() {
        // Hides the map and view-all row and shows the no-dealers text; unlike empty results, the
        // cached lists and the preference are left unchanged.
        nearByActivity.hideLoading();
        mapLayout.setVisibility(View.GONE);
        viewAllLayout.setVisibility(View.GONE);
        noDealersText.setVisibility(View.VISIBLE);
        noDealersText.setText(R.string.nearby_dealer_no_dealers_found_for_lat_lon);
    }

    @Override
    public void onRetry() {
        // The warning has an empty title and uses the SSL error message, with a link to the app
        // store.
        nearByActivity.hideLoading();
        ToyotaAppUtils.showWarningWithStoreLink(nearByActivity, "",
                getString(R.string.msg_ssl_error));
    }

    @Override
    public void refresh() {
        // Called by NearByActivity through Refreshable and reuses the cached-or-search logic of
        // loadLocationBasedDealers.
        Logger.logError("Map", "loadCurrentLocationData");
        loadLocationBasedDealers();
    }

    @Override
    public void onAttach(Context activity) {
        // Keeps the host activity for the permission checks in initMapResources; getActivity() is
        // used rather than the Context argument.
        super.onAttach(activity);
        this.activity = getActivity();
    }

    @Override
    public void onClick(View view) {
        // The view-all button switches to view-all mode and redraws every cached dealer with the
        // same marker rules as a search. When that list is empty, the mode is still set and the
        // row hidden, but the map is left as it was.
        if (view.getId() == viewAllButton.getId()) {
            OmnitureValues.setsSearchCriteria("View_more_dealers");
            AnalyticsTracker.sendLinkEvent("AO5", getActivity());
            // on clicking the button get results from all dealers
            RuntimeData.getInstance().isViewAllDealers = true;
            viewAllLayout.setVisibility(View.GONE);
            OmnitureValues.setsButtonType("Find_Dealer");
            OmnitureValues.setmButtonName("View_More_Dealers");
            OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
            DealerData dealerData = RuntimeData.getInstance().getSelectedDealerData();
            if (dealerData != null && dealerData.getDealerAddress() != null) {
                OmnitureValues.setsCurrentPostalCode(dealerData.getDealerAddress().getPostcode());
            }
            dealers = RuntimeData.getInstance().getAllDealerList();
            if (dealers != null && dealers.size() > 0) {
                MarkerOptions markerOptions;
                Marker marker;
                ArrayList<Marker> markers = new ArrayList<>();
                if (googleMap != null) {
                    googleMap.clear();
                    for (int i = 0; i < dealers.size(); i++) {
                        latLng = new LatLng(dealers.get(i).getLatitude(), dealers.get(i).getLongitude());
                        if (RuntimeData.getInstance().getCurrentVinVehicle() != null
                                && RuntimeData.getInstance().getCurrentVinVehicle().getmPreferredDealer() != null) {
                            preferredDealer = RuntimeData.getInstance().getCurrentVinVehicle().getmPreferredDealer();
                        } else {
                            preferredDealer = RuntimeData.getInstance().getPreferredDealer();
                        }
                        if (preferredDealer != null) {
                            if (preferredDealer.getmDealerCode().equals(dealers.get(i).getDealerCode())) {
                                markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.preferred_location_toyota_logo));
                            } else {
                                markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.unpreferred_location_toyota_logo));
                            }
                        } else {
                            markerOptions = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.unpreferred_location_toyota_logo));
                        }
                        marker = googleMap.addMarker(markerOptions.title(dealers.get(i).getDealerName()).snippet(dealers.get(i).getDealerAddress().getAddressLineOne()));
                        if (marker != null) {
                            infoWindow = new com.appolica.interactiveinfowindow.a_2(marker, infoWindowOptions,
                                    new DealerInfoFragment());
                            markers.add(marker);
                        }
                    }

                    if (markers != null && markers.size() > 1) {
                        LatLngBounds.Builder bc = new LatLngBounds.Builder();
                        for (Marker item : markers)
                            bc.include(item.getPosition());
                        dealerBounds = bc.build();
                        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                            @Override
                            public void onMapLoaded() {
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(dealerBounds, boundsPadding));
                            }
                        });
                    } else {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                latLng, 14));
                    }
                }
            }

        } else if (view.getId() == searchInput.getId()) {
            // Tapping the search box brings back the cursor hidden by initViews and by each load.
            searchInput.setCursorVisible(true);
        } else if (view.getId() == R.id.imgNearByLocation) {
            // The box is emptied first, so a later onVehicleChanged falls back to the device
            // location rather than a stale query.
            searchInput.setText("");
            InputMethodManager inputManager = (InputMethodManager) nearByActivity.getSystemService(getActivity().INPUT_METHOD_SERVICE);
            View currentFocus = nearByActivity.getCurrentFocus();
            if (currentFocus != null)
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            if (ToyotaAppUtils.isNetworkConnected(nearByActivity)) {
                dealers = new ArrayList<>();
                // locating makes ZipCodeHandler copy the found zip into the now empty search box.
                locating = true;
                getCurrentLocation();
            } else {
                ToyotaAppUtils.showNoNetworkDialog(nearByActivity,
                        getString(R.string.no_network_connection_title),
                        getString(R.string.no_network_connection_desc));
            }
        }

    }

    /**
     * Find and Initialize the UI and Get the Map
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout inflation and argument reading share one try; a missing "isLocationEnabled" key
        // leaves locationEnabled at true.
        try {
            rootView = inflater.inflate(R.layout.nearby_find_dealers_map_fragment, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("isLocationEnabled")) {
                    locationEnabled = bundle.getBoolean("isLocationEnabled");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The options must exist before any marker is drawn, because every info window is built
        // with them.
        infoWindowOptions = new com.appolica.interactiveinfowindow.a_2.a_3(5, 80);
        // initViews reads views from rootView, so it has to run after the inflation above.
        initViews();
        FragmentManager fragmentManager;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            fragmentManager = getFragmentManager();
        } else {
            fragmentManager = getChildFragmentManager();
        }

        // The map fragment comes from the manager matching the API level, as in
        // getFragmentManagerCompat. Without it, no info-window controller is set up.
        infoWindowFragment = (MapInfoWindowFragment) fragmentManager.findFragmentById(R.id.map);
        if (infoWindowFragment != null) {
            infoWindowController = infoWindowFragment.a();
            if (infoWindowController != null) {
                infoWindowController.a(false);
                infoWindowController.a(this);
            }
            infoWindowFragment.a(this);

        }
        return rootView;
    }

    /**
     * Remove the map fragment when the view is destroyed
     */
    @Override
    public void onDestroyView() {
        // Finds the map fragment by id and removes it through the activity's manager; any failure
        // during removal is only printed.
        super.onDestroyView();
        try {
            Fragment mapF = getFragmentManager().findFragmentById(R.id.map);
            if (mapF != null) {
                FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                ft.remove(mapF);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId,
                                  KeyEvent keyEvent) {
        // Only the keyboard's search action is handled. It returns true only when a search ran;
        // offline it shows a dialog and returns false, so default handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager inputManager = (InputMethodManager) nearByActivity.getSystemService(getActivity().INPUT_METHOD_SERVICE);
            View currentFocus = nearByActivity.getCurrentFocus();
            if (currentFocus != null)
                inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (ToyotaAppUtils.isNetworkConnected(nearByActivity)) {
                searchText = searchInput.getText().toString();
                searchDealers(searchText);
                OmnitureValues.setsSearchCriteria("dealer_search");
                AnalyticsTracker.sendLinkEvent("AO5", nearByActivity);
                return true;
            } else {
                ToyotaAppUtils.showNoNetworkDialog(nearByActivity,
                        getString(R.string.no_network_connection_title),
                        getString(R.string.no_network_connection_desc));
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        // Removing "firstrun" makes the next marker click after resuming count as the first again
        // and pin its marker.
        preferences.edit().remove("firstrun").commit();
        firstRun = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Every other use of preferences depends on this assignment. The current fragment name is
        // also stored here.
        preferences = getActivity().getSharedPreferences("com.melneren.towners", Context.MODE_PRIVATE);
        preferences.edit().putString("current_fragment_name", "XX1").commit();
        super.onResume();
    }

    @Override
    public void onStart() {
        com.appdynamics.eumagent.runtime.i.a(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        com.appdynamics.eumagent.runtime.i.b(this);
        super.onStop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the search box empties it. Returning false lets the touch continue to the
        // click handling, which shows the cursor.
        if (v.getId() == searchInput.getId()) {
            searchInput.setText("");
        }
        return false;
    }
}
