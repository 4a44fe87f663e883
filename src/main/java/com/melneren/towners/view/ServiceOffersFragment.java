/*
 * Shows nearby service offers for the current vehicle and lets the user search by ZIP code, by
 * city/state, or by the device's location. onCreateView picks the first query: the last searched
 * term, the logged-in vehicle's preferred dealer code, or a location that LocationHandler turns
 * into a ZIP. loadOffers then either replays responses cached in the default SharedPreferences or
 * calls NearByOffersService. The service answers through onSuccess or onFailure, and onSuccess
 * passes the responses to showOffers. showOffers merges one or two response objects into offerList
 * and dealerDataMap, which OffersAdapter renders with the preferred dealer's row first. The code
 * shares RuntimeData singleton flags (isPreferredDealerOffersInitiated, noResultForPrefDealer, the
 * last searched term) with the rest of the app, and the callbacks read them, so they must be set
 * before each fetch returns.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melneren.towners.R;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.model.DealerContact;
import com.melneren.towners.model.DealerData;
import com.melneren.towners.model.NearByServiceOfferModel;
import com.melneren.towners.model.NearByServiceOffersRequest;
import com.melneren.towners.model.NearByServiceOffersResposeObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.services.NearByOffersService;
import com.melneren.towners.services.VolleyManager;
import com.melneren.towners.services.LocationTrackingService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own click and touch listener and the callback target of every
 * NearByOffersService it starts. The host must be a VehicleServicesActivity, because initViews
 * casts getActivity() to that type.
 */
public class ServiceOffersFragment extends Fragment implements OnClickListener, OnTouchListener, NearByOffersService.NearByOffersCallback {
	private ImageView locationButton;
	private TextView noResultView;
	private TextView resultsText;
	private TextView dividerView;
	/**
	 * Set by the cast in initViews. It supplies system services, preferences and refresh calls, so
	 * initViews must run before any other step touches it.
	 */
	private VehicleServicesActivity vehicleActivity;
	private ListView offersListView;
	/**
	 * The last fix read from LocationTrackingService. A zero in either coordinate counts as no
	 * usable location.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Holds the most recent request only; each fetch replaces this reference.
	 */
	private NearByOffersService offersTask;

	/**
	 * Set only in onCreateView, when the logged-in vehicle has a preferred dealer and either that
	 * dealer changed or nothing was searched before. It keys the cached preferred response and is
	 * filtered out of search results in removeOwnDealerOffers.
	 */
	private String preferredDealerCode;

	private EditText zipSearchInput;
	/**
	 * When true, loadOffers ignores the text box and takes the search term from offersRequest.
	 * loadOffers sets it back to false in that branch.
	 */
	private boolean suppressInputSearch;
	/**
	 * Responses to render, in order. In showOffers, index 0 becomes the base list and each later
	 * index is appended to it.
	 */
	private ArrayList<NearByServiceOffersResposeObject> offersResponses;
	/**
	 * Backing list read directly by OffersAdapter.getCount and getItem.
	 */
	private ArrayList<NearByServiceOfferModel> offerList;
	/**
	 * Maps dealer code to DealerData, merged across all rendered responses. Item clicks and row
	 * rendering look up the "More" link state and the service URL here.
	 */
	private Map<String, DealerData> dealerDataMap;
	/**
	 * True between starting reverse geocoding and receiving the ZIP. The handler calls loadOffers
	 * only while this is true, then clears it.
	 */
	private boolean locating = false;
	/**
	 * Set whenever the no-result text contains the nearby-dealer link. A click on noResultView
	 * consumes it once.
	 */
	private boolean showNearbyDealerLink = false;
	/**
	 * The term shown in the "0 Service Offers Found Near" message and used as the cache key for a
	 * search. It is a ZIP code, or a city/state with %20 turned back into spaces.
	 */
	private String currentSearchTerm = null;
	private NearByServiceOffersRequest offersRequest;
	private View rootView;
	private SharedPreferences preferences = null;
	/**
	 * Set by the location button so that the handler writes the geocoded ZIP into the search box.
	 */
	private boolean pendingZipFill = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.nearby_service_offers_fragment, container, false);
		OmnitureValues.setmIsNearByServiceOffersPage(true);
		RuntimeData.getInstance().isFragmentDestroyed = false;
		initViews();
		trackOmnitureSection();
		// When the preferred dealer has changed, both cache keys are cleared, so loadOffers cannot
		// replay the old dealer's response.
		if (RuntimeData.getInstance().isPreferredDealerChanged()) {
			clearSavedOffers();
		}

		AnalyticsTracker.sendPageView("EA", vehicleActivity);

		try {
			// Hides any soft keyboard left open by the previous screen; a failure here only logs.
			InputMethodManager imm = (InputMethodManager) vehicleActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = vehicleActivity.getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		// Every load path needs the network; offline, only the warning is shown and nothing is
		// loaded.
		if (ToyotaAppUtils.isNetworkConnected(getActivity())) {
			// A guest with a previous search gets that search restored into the box and rerun.
			if (RuntimeData.getInstance().getLastSearchedTerm() != null && !RuntimeData.getInstance().isLoggedIn) {
				zipSearchInput.setText(RuntimeData.getInstance().getLastSearchedTerm());
				// Places the cursor after the restored text.
				zipSearchInput.setSelection(RuntimeData.getInstance().getLastSearchedTerm().length());
				offersRequest = new NearByServiceOffersRequest();

				// The term is sent as a ZIP if it validates as one, otherwise as a city/state. If
				// neither validates, the request stays empty and loadOffers can only show a cached
				// result for the typed text.
				if (Validator.validateZipcode(vehicleActivity, zipSearchInput.getText().toString().trim())
					     .equals(vehicleActivity.getString(R.string.success))) {
					offersRequest.setmZipCode(RuntimeData.getInstance().getLastSearchedTerm());
				}

				else if (Validator.validateCityState(getActivity(), zipSearchInput.getText().toString().trim())
					          .equals(getActivity().getString(R.string.success))) {
					// Spaces are encoded as %20 before the term goes into the request. loadOffers
					// turns them back into spaces when it builds currentSearchTerm.
					String replaced = zipSearchInput.getText().toString().trim().replace(" ", "%20");
					offersRequest = new NearByServiceOffersRequest();
					offersRequest.setmCityState(replaced);
				}

				loadOffers();
			}

			else {
				// A logged-in user whose current vehicle has a non-empty preferred dealer code
				// searches by that dealer.
				if (RuntimeData.getInstance().isLoggedIn && RuntimeData.getInstance().getCurrentvehicle() != null
					     && RuntimeData.getInstance().getCurrentvehicle().getmPreferredDealer() != null && RuntimeData.getInstance()
						.getCurrentvehicle().getmPreferredDealer().getmDealerCode() != null
					     && RuntimeData.getInstance().getCurrentvehicle().getmPreferredDealer().getmDealerCode().length() > 0) {
					offersRequest = new NearByServiceOffersRequest();

					// Offers are requested by dealer code when the dealer changed or nothing was
					// searched before. Otherwise the last search term is rerun instead.
					if (RuntimeData.getInstance().isPreferredDealerChanged() || RuntimeData.getInstance().getLastSearchedTerm() == null) {
						offersRequest.setmDealerCode(RuntimeData.getInstance().getCurrentvehicle().getmPreferredDealer().getmDealerCode());
						preferredDealerCode = RuntimeData.getInstance().getCurrentvehicle().getmPreferredDealer().getmDealerCode();
					}
					else {
						zipSearchInput.setText(RuntimeData.getInstance().getLastSearchedTerm());
						zipSearchInput.setSelection(RuntimeData.getInstance().getLastSearchedTerm().length());
						offersRequest = new NearByServiceOffersRequest();

						if (Validator.validateZipcode(vehicleActivity, zipSearchInput.getText().toString().trim())
							     .equals(vehicleActivity.getString(R.string.success))) {
							offersRequest.setmZipCode(RuntimeData.getInstance().getLastSearchedTerm());
						}

						else if (Validator.validateCityState(getActivity(), zipSearchInput.getText().toString().trim())
							          .equals(getActivity().getString(R.string.success))) {
							// The trimmed city/state is stored as the last searched term before
							// encoding.
							RuntimeData.getInstance().setLastSearchedTerm(zipSearchInput.getText().toString().trim());
							String replaced = zipSearchInput.getText().toString().trim().replace(" ", "%20");
							offersRequest = new NearByServiceOffersRequest();
							offersRequest.setmCityState(replaced);
						}
					}

					loadOffers();
				}

				else {
					// Neither a saved search nor a preferred dealer exists, so the device location
					// supplies the ZIP.
					requestDeviceLocation();
				}
			}
		}

		else {
			ErrorHandler.getInstance(getActivity()).handleError(getActivity(), ErrorHandler.WARNING_DIALOG, getActivity()
				     .getString(R.string.error_network));
		}

		return rootView;
	}

	/**
	 * Initialize all the views in the Fragment.
	 *
	 */
	private void initViews() {
		((RelativeLayout) rootView.findViewById(R.id.lytSearchInput)).setVisibility(LinearLayout.VISIBLE);
		resultsText = (TextView) rootView.findViewById(R.id.txtNearByOfferSearchresult);
		dividerView = (TextView) rootView.findViewById(R.id.txtNearbyDevider);
		offersResponses = new ArrayList();
		vehicleActivity = (VehicleServicesActivity) getActivity();
		noResultView = (TextView) rootView.findViewById(R.id.txtNearbyOffersNoResult);

		com.appdynamics.eumagent.runtime.i.a(noResultView, ServiceOffersFragment.this);

		noResultView.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
		offerList = new ArrayList();
		zipSearchInput = (EditText) rootView.findViewById(R.id.edtNearBySearch);
		locationButton = (ImageView) rootView.findViewById(R.id.imgNearByLocation);

		com.appdynamics.eumagent.runtime.i.a(locationButton, ServiceOffersFragment.this);

		// The cursor stays hidden until the user taps the box; onClick turns it back on.
		zipSearchInput.setCursorVisible(false);
		com.appdynamics.eumagent.runtime.i.a(zipSearchInput, ServiceOffersFragment.this);
		zipSearchInput.setVisibility(LinearLayout.VISIBLE);
		zipSearchInput.setText("");
		zipSearchInput.setHint(getResources().getString(R.string.nearby_offers_search_zip_hint));
		zipSearchInput.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
		zipSearchInput.setHint(R.string.nearby_offers_search_zip_hint);
		// The keyboard's search action goes through editorActionListener to validateAndSearch.
		zipSearchInput.setOnEditorActionListener(editorActionListener);
		zipSearchInput.setOnTouchListener(this);

		offersListView = (ListView) rootView.findViewById(R.id.lstNearByServiceOffers);
		com.appdynamics.eumagent.runtime.i.a(offersListView, new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OmnitureValues.setsButtonType("view offers");
				// The preferred dealer is recorded as the analytics current dealer only when the
				// active request is by dealer code.
				if (offersRequest.getmDealerCode() != null && RuntimeData.getInstance().getCurrentvehicle() != null
					     && RuntimeData.getInstance().getCurrentvehicle().getmPreferredDealer() != null) {
					OmnitureValues.setsCurrentDealer(RuntimeData.getInstance().getCurrentvehicle().getmPreferredDealer());
				}

				AnalyticsTracker.sendLinkEvent("EA1", vehicleActivity);
				OmnitureValues.setsButtonType("Offers");
				OmnitureValues.setmButtonName("More_Offers");

				if (offersRequest.getmDealerCode() != null && RuntimeData.getInstance().getCurrentvehicle() != null
					     && RuntimeData.getInstance().getCurrentvehicle().getmPreferredDealer() != null) {
					OmnitureValues.setsCurrentDealer(RuntimeData.getInstance().getCurrentvehicle().getmPreferredDealer());
				}

				// Opens the dealer details screen. The selected dealer is handed over through
				// RuntimeData rather than as an intent extra.
				Intent i = new Intent(getActivity(), NearbyDealerDetailsActivity.class);
				i.putExtra("from", "serviceOffers");

				if (dealerDataMap != null) {
					// The lookup uses the tapped offer's dealer code. If that code has no entry in
					// the map, null is stored as the selected dealer.
					RuntimeData.getInstance().setSelectedDealerData(dealerDataMap.get(offerList.get(position).getmDealerCode()));
				}

				startActivity(i);
				getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
			}
		});
	}

	/**
	 * This method requests to get the current device location.
	 *
	 */
	private void requestDeviceLocation() {
		// With GPS disabled, a settings dialog is shown and nothing is loaded. With GPS on but no
		// location available, nothing happens.
		LocationManager locationManager = (LocationManager) vehicleActivity.getSystemService(Context.LOCATION_SERVICE);
		LocationTrackingService mLocationTrackingService = new LocationTrackingService(vehicleActivity);

		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
			vehicleActivity.showLocationSettingsDialog();
		}

		else {
			if (mLocationTrackingService.isLocationAvailable()) {
				latitude = mLocationTrackingService.getLatitude();
				longitude = mLocationTrackingService.getLongitude();

				// A zero latitude or longitude is treated as no fix, and a location message is
				// shown in place of the list.
				if ((latitude != 0) && (longitude != 0)) {
					vehicleActivity.reloadVehicleData();
					// Reverse geocoding reports back through LocationHandler, which loads offers
					// once it has a ZIP.
					ToyotaAppUtils.reverseGeocodeZip(latitude, longitude, getActivity(), new LocationHandler());
					// Marks that the lookup should trigger loadOffers. The handler checks and
					// clears this flag when the ZIP arrives.
					locating = true;
				}

				else {
					noResultView.setVisibility(View.VISIBLE);
					offersListView.setVisibility(View.GONE);
					noResultView.setText(getActivity().getString(R.string.nearby_offers_search_zip_location));
				}
			}
		}
	}

	/**
	 * This handler receives the ZIP code geocoded from the location.
	 *
	 */
	private class LocationHandler extends Handler {
		/**
		 * Message code 1 carries the ZIP under the "zipcode" key, and code 2 reports a failure.
		 * Any other code, or a code 1 message without a ZIP, ends in the error text below.
		 */
		@Override
		public void handleMessage(Message msg) {
			// Ignores results that arrive after the fragment has left its activity, since every
			// branch below needs getActivity().
			if (getActivity() == null) {
				return;
			}

			String zip = null;

			switch (msg.what) {
			case 1:
				zip = msg.getData().getString("zipcode");
				break;
			case 2:

				// Code 2 with an "error" key shows the location error at once. zip stays null, so
				// the final else sets the same text again.
				if (msg.getData() != null && msg.getData().containsKey("error")) {
					noResultView.setVisibility(View.VISIBLE);
					offersListView.setVisibility(View.GONE);
					noResultView.setText(getActivity().getString(R.string.nearby_offers_search_zip_location_error));
				}

				break;
			}

			if (zip != null) {
				zipSearchInput.setText(zip.trim());
				// A fresh request replaces any earlier dealer or city request, so the next load is
				// a ZIP search.
				offersRequest = new NearByServiceOffersRequest(zip, null);
				currentSearchTerm = zip;

				// The button path writes the trimmed ZIP into the box again and clears the pending
				// flag, so a later result will not refill it.
				if (pendingZipFill) {
					pendingZipFill = false;
					zipSearchInput.setText(zip.trim());
				}

				//Adding zipcode to Runtime data
				RuntimeData.getInstance().setZipCode(currentSearchTerm);

				// Offers load only for a lookup started by requestDeviceLocation. Clearing the
				// flag first stops a repeated message from loading twice.
				if (locating) {
					locating = false;
					loadOffers();
				}
			}

			else {
				noResultView.setVisibility(View.VISIBLE);
				offersListView.setVisibility(View.GONE);
				noResultView.setText(getActivity().getString(R.string.nearby_offers_search_zip_location_error));
			}
		}
	};

	/**
	 * This method is used to load the Offers Based on offer request parameter.
	 *
	 */
	private void loadOffers() {
		// Earlier results are dropped so only this load's responses are rendered.
		offersResponses.clear();
		Gson gson = new Gson();
		vehicleActivity.reloadVehicleData();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(vehicleActivity);

		Map offersDataPreferred = null;
		String offersResultPreferred;

		if (prefs.getString("offersDataPreferred", null) != null) {
			offersResultPreferred = prefs.getString("offersDataPreferred", null);
			// Gson parses into a raw Map whose values are generic maps. They are later turned back
			// into JSON and parsed as NearByServiceOffersResposeObject to get typed objects.
			offersDataPreferred = gson.fromJson(offersResultPreferred, Map.class);
		}

		boolean preferredAvailable = false;

		// A cached preferred response counts only if its entry under preferredDealerCode is
		// present. A null preferredDealerCode finds no entry.
		if ((offersRequest != null && offersRequest.getmDealerCode() != null) ||
			     prefs.getString("offersDataPreferred", null) != null) {
			//Offers cached for the vehicle default preferred dealer
			if (offersDataPreferred != null && offersDataPreferred.get(preferredDealerCode) != null) {
				preferredAvailable = true;
			}
		}

		Map offersData = null;
		String offersResult;

		if (prefs.getString("offersData", null) != null) {
			offersResult = prefs.getString("offersData", null);

			// Search results cached under "offersData" are merged in only when the preferred cache
			// exists. On a duplicate key, the search entry overwrites the preferred one.
			if (offersDataPreferred != null) {
				try {
					offersData = gson.fromJson(offersResult, Map.class);
					offersDataPreferred.putAll(offersData);
				}

				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		boolean hasSavedSearch = false;

		// Typed text wins as the search term unless suppressed. Otherwise the term comes from the
		// request: its ZIP code, then its decoded city/state, then an empty string.
		if (zipSearchInput.getText().toString().trim().length() > 0 && !suppressInputSearch) {
			currentSearchTerm = zipSearchInput.getText().toString().trim();
		}
		else if (offersRequest != null) {
			suppressInputSearch = false;
			if (offersRequest.getmZipCode() != null && offersRequest.getmZipCode().length() > 0) {
				currentSearchTerm = offersRequest.getmZipCode();
			}
			else if (offersRequest.getmCityState() != null) {
				currentSearchTerm = offersRequest.getmCityState().trim();
				// Reverses the %20 encoding, so the cache key and the no-result message use the
				// plain city/state.
				currentSearchTerm = currentSearchTerm.replace("%20", " ");
			}
			else {
				currentSearchTerm = "";
			}
		}

		//Offers cached for the search
		if (currentSearchTerm != null && offersDataPreferred != null && offersDataPreferred.get(currentSearchTerm) != null) {
			hasSavedSearch = true;
		}

		//Both preferred and search offers are cached
		if (preferredAvailable && hasSavedSearch) {
			offersResponses.clear();
			offersResultPreferred = gson.toJson(offersDataPreferred.get(preferredDealerCode));
			offersResponses.add(gson.fromJson(offersResultPreferred, NearByServiceOffersResposeObject.class));
			offersResult = gson.toJson(offersDataPreferred.get(currentSearchTerm));
			offersResponses.add(gson.fromJson(offersResult, NearByServiceOffersResposeObject.class));
		}

		else
			//Only preferred is there
			if (preferredAvailable) {
				offersResponses.clear();
				offersResultPreferred = gson.toJson(offersDataPreferred.get(preferredDealerCode));
				offersResponses.add(gson.fromJson(offersResultPreferred, NearByServiceOffersResposeObject.class));
			}

			else
				//Only search
				if (hasSavedSearch) {
					offersResponses.clear();
					offersResult = gson.toJson(offersDataPreferred.get(currentSearchTerm));
					offersResponses.add(gson.fromJson(offersResult, NearByServiceOffersResposeObject.class));
				}

		boolean loadingData = false;

		//Loads from service only if there is no data for the search term
		if (!hasSavedSearch) {
			if ((offersRequest != null) && (offersRequest.getmZipCode() != null) && (offersRequest.getmZipCode().length() > 0)) {
				offersTask = new NearByOffersService(ServiceOffersFragment.this, vehicleActivity, offersRequest);
				offersTask.fetchOffers();
				loadingData = true;
			}

			else

				if (offersRequest != null && offersRequest.getmCityState() != null) {
					offersTask = new NearByOffersService(ServiceOffersFragment.this, vehicleActivity, offersRequest);
					offersTask.fetchOffers();
					loadingData = true;
				}
		}

		//Loads from service only if there is no data for the preferred dealer
		if (!preferredAvailable && ((offersRequest != null && offersRequest.getmDealerCode() != null) &&
			     offersRequest.getmDealerCode().length() > 0)) {
			// This flag tells onSuccess that the pending response belongs to the preferred dealer
			// rather than to a search.
			RuntimeData.getInstance().isPreferredDealerOffersInitiated = true;
			offersTask = new NearByOffersService(ServiceOffersFragment.this, vehicleActivity, offersRequest);
			offersTask.fetchOffers();
			loadingData = true;
		}

		//Data Already available from shared pref
		if (!loadingData) {
			showOffers(offersResponses);
		}
	}

	/**
	 * This method is used clear the saved shared prefs.
	 *
	 */
	private void clearSavedOffers() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		editor.putString("offersDataPreferred", null);
		editor.putString("offersData", null);
		editor.commit();
	}

	@Override
	public void onSuccess(NearByServiceOffersResposeObject object) {
		ArrayList<NearByServiceOffersResposeObject> responses = new ArrayList<NearByServiceOffersResposeObject>();

		if (object != null) {
			try {
				// An empty offer list for a dealer request is replaced by one placeholder offer
				// built from the dealer's data. The placeholder carries the dealer name, the first
				// contact in the offer-name field, and the address in the expiry-date field, for
				// example "1 Main St,Springfield,IL, 62701". The adapter draws it as a
				// call-the-dealer row.
				if (object.getmOffersList() != null &&
					     object.getmOffersList().size() == 0 && object.getmDealerData() != null &&
					     offersRequest.getmDealerCode() != null) {
					RuntimeData.getInstance().noResultForPrefDealer = true;
					NearByServiceOfferModel offer = new NearByServiceOfferModel();
					offer.setmDealerName(object.getmDealerData().get(offersRequest.getmDealerCode()).getDealerName());
					offer.setmOfferName(((DealerContact) object.getmDealerData().get(offersRequest.getmDealerCode()).getDealerContacts().get(0))
						     .getContact());
					offer.setmPreferDealerOffer(true);
					offer.setmExpiryDate(object.getmDealerData().get(offersRequest.getmDealerCode()).getDealerAddress().getAddressLineOne() +
						     "," + object.getmDealerData().get(offersRequest.getmDealerCode()).getDealerAddress().getCity() + "," +
						     object.getmDealerData().get(offersRequest.getmDealerCode()).getDealerAddress().getSubDivision() + ", " +
						     object.getmDealerData().get(offersRequest.getmDealerCode()).getDealerAddress().getPostcode());
					offer.setmDealerCode(offersRequest.getmDealerCode());
					ArrayList<NearByServiceOfferModel> dealerOffers = new ArrayList<NearByServiceOfferModel>();
					dealerOffers.add(offer);
					object.setmOffersList(dealerOffers);
					// The placeholder response is cached as a one-entry map under the dealer code,
					// replacing the whole "offersDataPreferred" value.
					Map<String, NearByServiceOffersResposeObject> offersData = new HashMap<String, NearByServiceOffersResposeObject>();

					if (offersRequest.getmDealerCode() != null) {
						offersData.put(offersRequest.getmDealerCode(), object);
					}

					String offersResult = new Gson().toJson(offersData);
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(vehicleActivity).edit();

					if (offersRequest.getmDealerCode() != null) {
						editor.putString("offersDataPreferred", offersResult);
					}

					editor.commit();
				}

				else {
					// Any non-empty answer to a dealer request clears the no-result flag used by
					// row 0.
					if (offersRequest != null &&
						     offersRequest.getmDealerCode() != null && offersRequest.getmDealerCode().length() > 0) {
						RuntimeData.getInstance().noResultForPrefDealer = false;
					}
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(vehicleActivity);
			Map offersData = null;
			String offersResult;

			if (prefs.getString("offersDataPreferred", null) != null) {
				offersResult = prefs.getString("offersDataPreferred", null);
				Gson gson = new Gson();
				offersData = gson.fromJson(offersResult, Map.class);

				// The cached preferred response is placed in front only when nothing was queued
				// yet, for example when a search result arrives after the preferred entry was
				// cached.
				if (offersData != null && offersData.get(preferredDealerCode) != null &&
					     offersResponses.size() == 0) {
					offersResult = gson.toJson(offersData.get(preferredDealerCode));
					responses.add(gson.fromJson(offersResult, NearByServiceOffersResposeObject.class));
				}
			}

			// A response to a dealer fetch goes into the local list; a search response is appended
			// to offersResponses.
			if (RuntimeData.getInstance().isPreferredDealerOffersInitiated) {
				responses.add(object);
			}

			else {
				offersResponses.add(object);
			}

			// For a logged-in user with a preferred dealer, the local list comes first and the
			// earlier responses follow it, so the preferred dealer stays at index 0. The flag is
			// reset here.
			if (RuntimeData.getInstance().isLoggedIn &&
				     preferredDealerCode != null && preferredDealerCode.length() > 0) {
				responses.addAll(offersResponses);
				offersResponses = responses;
				RuntimeData.getInstance().isPreferredDealerOffersInitiated = false;
			}

			showOffers(offersResponses);
		}

		else {
			RuntimeData.getInstance().isPreferredDealerOffersInitiated = false;
			vehicleActivity.refreshVehicleSelection();
			ErrorHandler.getInstance(getActivity()).handleError(getActivity(), ErrorHandler.ERROR_DIALOG, getString(R.string.error_default));
		}
	}

	@Override
	public void onFailure() {
		// Any failed fetch refreshes the vehicle selection and shows the warning with
		// msg_ssl_error text.
		vehicleActivity.refreshVehicleSelection();
		ToyotaAppUtils.showWarningWithStoreLink(getActivity(), "", getString(R.string.msg_ssl_error));
	}

	/**
	 * Walks the responses in order and updates the views. Index 0 sets offerList and
	 * dealerDataMap; each later index appends its offers (minus the preferred dealer's) and merges
	 * its dealer data. No-result codes and status 400 show the no-result text, and other codes
	 * show an error dialog. After the loop it picks the follow-up: rerun the last search after a
	 * dealer change, locate the device when no term exists, or just refresh.
	 */
	private void showOffers(ArrayList<NearByServiceOffersResposeObject> offers) {
		for (int i = 0; i < offers.size(); i++) {
			NearByServiceOffersResposeObject object = offers.get(i);

			if (object != null) {
				if (object.getmStatusCode() == R.string.nearby_offers_status_code_200) {
					if (object.getmMessageCodeId() == R.string.nearby_offers_error_M00000) {
						if ((object.getmOffersList() != null) && (object.getmOffersList().size() > 0)) {
							if (i == 0) {
								// The response's own list becomes the adapter's backing list, so
								// offers appended for later indices are added to that list.
								offerList = (ArrayList<NearByServiceOfferModel>) object.getmOffersList();
								dealerDataMap = object.getmDealerData();
							}

							else {
								ArrayList<NearByServiceOfferModel> offers1 = (ArrayList<NearByServiceOfferModel>) object.getmOffersList();
								offers1 = removeOwnDealerOffers(offers1);
								offerList.addAll(offers1);

								if (object.getmDealerData() != null) {
									if (dealerDataMap == null) {
										dealerDataMap = new HashMap();
									}

									dealerDataMap.putAll(object.getmDealerData());
								}
							}

							offersListView.setVisibility(View.VISIBLE);
							noResultView.setVisibility(View.GONE);
							dividerView.setVisibility(View.GONE);
							resultsText.setVisibility(View.GONE);
							// A new adapter is created each time, which also resets its
							// preferred-row state.
							OffersAdapter adapter = new OffersAdapter();
							offersListView.setAdapter(adapter);
						}

						else {
							noResultView.setVisibility(View.VISIBLE);

							if (!RuntimeData.getInstance().isLoggedIn) {
								offersListView.setVisibility(View.GONE);
							}

							else

								if (offersRequest != null && offersRequest.getmDealerCode() != null && offersRequest.getmDealerCode().length() > 0 ||
									     preferredDealerCode != null && preferredDealerCode.length() > 0) {
									dividerView.setVisibility(View.VISIBLE);
									dividerView.setVisibility(View.VISIBLE);
									resultsText.setVisibility(View.VISIBLE);
								}

								else {
									offersListView.setVisibility(View.GONE);
									dividerView.setVisibility(View.GONE);
									resultsText.setVisibility(View.GONE);
								}

							// A dealer request shows the location prompt. A search shows the HTML
							// message with a nearby-dealer link and arms showNearbyDealerLink, so
							// a tap on the text opens NearByActivity.
							if (offersRequest != null && offersRequest.getmDealerCode() != null) {
								noResultView.setText(getActivity().getString(R.string.nearby_offers_search_zip_location));
							}

							else {
								showNearbyDealerLink = true;
								noResultView.setText(Html.fromHtml("<b>0 Service Offers Found Near " + currentSearchTerm + "</b><br>Enter a different " +
									     "ZIP code to find nearby service offers or " + "find <a href='#'> nearby dealer </a> and visit " + "their " +
									     "website for special offers that may not be listed. "));
							}
						}

						zipSearchInput.setCursorVisible(false);
						vehicleActivity.refreshVehicleSelection();
					}

					else

						if (object.getmMessageCodeId() == R.string.nearby_offers_error_M02100 ||
							     object.getmMessageCodeId() == R.string.nearby_offers_error_M00022 ||
							     object.getmMessageCodeId() == R.string.nearby_offers_error_MSO001) {
							noResultView.setVisibility(View.VISIBLE);

							if (!RuntimeData.getInstance().isLoggedIn) {
								offersListView.setVisibility(View.GONE);
							}

							else

								if (offersRequest != null && offersRequest.getmDealerCode() != null && offersRequest.getmDealerCode().length() > 0 ||
									     preferredDealerCode != null && preferredDealerCode.length() > 0 && !preferredDealerCode.trim().equalsIgnoreCase(
									     "null")) {
									dividerView.setVisibility(View.VISIBLE);
									resultsText.setVisibility(View.VISIBLE);
								}

								else {
									offersListView.setVisibility(View.GONE);
									dividerView.setVisibility(View.GONE);
									resultsText.setVisibility(View.GONE);
								}

							if (offersRequest != null && offersRequest.getmDealerCode() != null) {
								noResultView.setText(getActivity().getString(R.string.nearby_offers_search_zip_location));
							}

							else {
								showNearbyDealerLink = true;
								noResultView.setText(Html.fromHtml("<b>0 Service Offers Found Near " + currentSearchTerm + "</b><br>Enter a different " +
									     "ZIP code to find nearby service offers or " + "find <a href='#'> nearby dealer </a> and visit " + "their " +
									     "website for special offers that may not be listed. "));
							}

							zipSearchInput.setCursorVisible(false);
							vehicleActivity.refreshVehicleSelection();
						}

						else {
							vehicleActivity.refreshVehicleSelection();
							ErrorHandler.getInstance(getActivity()).handleError(getActivity(), ErrorHandler.ERROR_DIALOG, getResources().getString(R.string
								     .error_default));
						}
				}

				else if (object.getmStatusCode() == R.string.nearby_offers_status_code_400) {
					noResultView.setVisibility(View.VISIBLE);

					if (!RuntimeData.getInstance().isLoggedIn) {
						offersListView.setVisibility(View.GONE);
					}

					else if (offersRequest != null && offersRequest.getmDealerCode() != null && offersRequest.getmDealerCode().length() > 0 ||
						     preferredDealerCode != null && preferredDealerCode.length() > 0) {
							offersListView.setVisibility(View.VISIBLE);
							dividerView.setVisibility(View.VISIBLE);
							resultsText.setVisibility(View.VISIBLE);
						}

						else {
							offersListView.setVisibility(View.GONE);
							dividerView.setVisibility(View.GONE);
							resultsText.setVisibility(View.GONE);
						}

					if (offersRequest != null && offersRequest.getmDealerCode() != null) {
						noResultView.setText(getActivity().getString(R.string.nearby_offers_search_zip_location));
					}

					else {
						showNearbyDealerLink = true;
						noResultView.setText(Html.fromHtml("<b>0 Service Offers Found Near " + currentSearchTerm + "</b><br>Enter a different " +
							     "ZIP code to find nearby service offers or " + "find <a href='#'> nearby dealer </a> and visit " + "their " +
							     "website for special offers that may not be listed. "));
					}

					zipSearchInput.setCursorVisible(false);
					vehicleActivity.refreshVehicleSelection();
				}

				else {
					vehicleActivity.refreshVehicleSelection();
					ErrorHandler.getInstance(getActivity()).handleError(getActivity(), ErrorHandler.ERROR_DIALOG, getResources().getString(R.string
						     .error_default));
				}
			}
		}

		// After a dealer change with a saved search, the search is put back in the box and rerun.
		// The flag is cleared first, so the load this starts does not trigger this branch again.
		if (RuntimeData.getInstance().isPreferredDealerChanged() &&
			     RuntimeData.getInstance().getLastSearchedTerm() != null && RuntimeData.getInstance().getLastSearchedTerm().length() > 0) {
			zipSearchInput.setText(RuntimeData.getInstance().getLastSearchedTerm().trim());
			RuntimeData.getInstance().setPreferredDealerChanged(false);
			validateAndSearch();
		}

		else if (currentSearchTerm == null || currentSearchTerm.trim().length() <= 0) {
			requestDeviceLocation();
		}

		else {
			vehicleActivity.refreshVehicleSelection();
		}

		// One response, or two with a null second, whose first offer has the preferred-dealer flag
		// keeps the no-result text visible. For a logged-in user it also shows the divider and
		// results text beneath the preferred row.
		if (offers.size() == 1 ||
			     (offers.size() == 2 && offers.get(1) == null)) {
			if (offers.get(0).getmOffersList() != null && offers.get(0).getmOffersList().size() > 0) {
				if (offers.get(0).getmOffersList().get(0).ismPreferDealerOffer()) {
					noResultView.setVisibility(View.VISIBLE);

					if (RuntimeData.getInstance().isLoggedIn) {
						dividerView.setVisibility(View.VISIBLE);
						resultsText.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// Hides the keyboard after results are shown; a failure only logs.
		try {
			InputMethodManager imm = (InputMethodManager) vehicleActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

			View view = vehicleActivity.getCurrentFocus();

			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the first offer whose dealer code equals preferredDealerCode and returns the same
	 * list at once. For codes [A, P, B] with P preferred, the result is [A, B]. Nothing changes
	 * when the list is empty or no preferred code is set.
	 */
	private ArrayList<NearByServiceOfferModel> removeOwnDealerOffers(ArrayList<NearByServiceOfferModel> offers1) {
		if (offers1 != null && offers1.size() > 0 && preferredDealerCode != null) {
			for (int i = 0; i < offers1.size(); i++) {
				if (offers1.get(i).getmDealerCode().equals(preferredDealerCode)) {
					offers1.remove(i);
					return offers1;
				}
			}
		}

		return offers1;
	}

	/**
	 * This method is used to validate and search.
	 *
	 */
	protected boolean validateAndSearch() {
		boolean isDigits = false;

		if (Validator.validateNumber(vehicleActivity, zipSearchInput.getText().toString().trim())
			     .equals(vehicleActivity.getString(R.string.success))) {
			isDigits = true;
		}

		if (ToyotaAppUtils.isNetworkConnected(vehicleActivity)) {
			if (isDigits && Validator.validateZipcode(vehicleActivity, zipSearchInput.getText().toString().trim())
				     .equals(vehicleActivity.getString(R.string.success))) {
				// Only valid input is saved as the last search, which onCreateView and showOffers
				// later restore.
				RuntimeData.getInstance().setLastSearchedTerm(zipSearchInput.getText().toString().trim());
				offersRequest = new NearByServiceOffersRequest();
				offersRequest.setmZipCode(zipSearchInput.getText().toString().trim());
			}

			else if (!isDigits && Validator.validateCity(getActivity(), zipSearchInput.getText().toString().trim())
				     .equals(getActivity().getString(R.string.success))) {
					RuntimeData.getInstance().setLastSearchedTerm(zipSearchInput.getText().toString().trim());
					String replaced = zipSearchInput.getText().toString().trim().replace(" ", "%20");
					offersRequest = new NearByServiceOffersRequest();
					offersRequest.setmCityState(replaced);
				}
				else {
					// Invalid input shows a dialog and returns true without loading, so the
					// keyboard action still counts as consumed.
					ToyotaAppUtils.showErrorDialog(vehicleActivity, vehicleActivity.getString(R.string.nearby_offers_err_invalid_zip));
					return true;
				}

			loadOffers();
			return true;
		}

		else {
			ErrorHandler.getInstance(getActivity()).handleError(getActivity(), ErrorHandler.WARNING_DIALOG, getActivity()
				     .getString(R.string.error_network));
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the no-result text acts only while the nearby-dealer link is shown. It opens
		// NearByActivity and finishes the current activity.
		if (v.getId() == (noResultView).getId()) {
			if (showNearbyDealerLink) {
				showNearbyDealerLink = false;
				Intent i = new Intent(getActivity(), NearByActivity.class);
				startActivity(i);
				this.getActivity().finish();
			}
		}

		else

			if (v.getId() == (zipSearchInput).getId()) {
				// Shows the cursor, which initViews hid.
				zipSearchInput.setCursorVisible(true);
			}

			else

				if (v.getId() == (locationButton).getId()) {
					AnalyticsTracker.sendLinkEvent("EA3", getActivity());

					if (ToyotaAppUtils.isNetworkConnected(vehicleActivity)) {
						// Clears the box and starts a location lookup. The pending flag makes the
						// handler write the geocoded ZIP back into the box.
						zipSearchInput.setText("");
						requestDeviceLocation();
						pendingZipFill = true;
					}

					else {
						ErrorHandler.getInstance(getActivity()).handleError(getActivity(), ErrorHandler.WARNING_DIALOG, getActivity()
							     .getString(R.string.error_network));
					}
				}
	}

	/**
	 * Reacts only to the keyboard's search action. It records the term for analytics, hides the
	 * keyboard, and returns the result of validateAndSearch; other actions return false and fall
	 * through to default handling.
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				OmnitureValues.setsSearchTerm(zipSearchInput.getText().toString().trim());

				try {
					InputMethodManager imm = (InputMethodManager) vehicleActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					View view = vehicleActivity.getCurrentFocus();
					if (view != null) {
						imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}

				catch (Exception e) {
					e.printStackTrace();
				}

				return validateAndSearch();
			}

			else {
				return false;
			}
		}
	};

	/**
	 * This OffersAdapter to populate the list of nearby service offers.
	 *
	 */
	private class OffersAdapter extends BaseAdapter {
		/**
		 * To hold views of listview item.
		 *
		 */
		private class ViewHolder {
			private TextView dealerName;
			private TextView distance;
			private TextView offerName;
			private TextView noOffersText;
			private TextView discount;
			private TextView moreLink;
			private TextView preferredLabel;
		}

		/**
		 * Appended to the distance, so a distance of 3.2 shows as "3.2 miles".
		 */
		private final String milesSuffix = " miles";

		/**
		 * Set when row 0 is drawn as the preferred dealer, so row 1 knows to keep its label space.
		 * It belongs to one adapter instance, and showOffers makes a new one on every render.
		 */
		private boolean preferredRowShown = false;

		@Override
		public int getCount() {
			// Reads the fragment's list directly, so the count follows any change to offerList.
			return offerList.size();
		}

		@Override
		public Object getItem(int position) {
			return offerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			VolleyManager.getInstance(getActivity()).getImageLoader();
			LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Each row is inflated once and its child lookups and fonts are kept in a ViewHolder
			// tag. Recycled rows take the else branch and reuse the holder.
			if (convertView == null) {
				convertView = vi.inflate(R.layout.nearby_service_row, null);
				holder = new ViewHolder();
				holder.noOffersText = (TextView) convertView.findViewById(R.id.txtNoDealerOffers);
				holder.preferredLabel = (TextView) convertView.findViewById(R.id.txtNearByOfferRowPreferredDealer);
				holder.moreLink = (TextView) convertView.findViewById(R.id.txtNearByOfferRowMore);
				holder.dealerName = (TextView) convertView.findViewById(R.id.txtNearByOfferRowDealerName);
				holder.distance = (TextView) convertView.findViewById(R.id.txtNearByOfferRowDistance);
				holder.offerName = (TextView) convertView.findViewById(R.id.txtNearByOfferRowIntervalService);
				holder.discount = (TextView) convertView.findViewById(R.id.txtNearByOfferRowDiscount);
				holder.dealerName.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
				holder.distance.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
				holder.offerName.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 2));
				holder.discount.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
				holder.moreLink.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 2));
				holder.preferredLabel.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
				holder.noOffersText.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
				convertView.setTag(holder);
			}

			else {
				holder = (ViewHolder) convertView.getTag();
			}

			NearByServiceOfferModel offer = (NearByServiceOfferModel) getItem(position);

			if (position == 0) {
				// The preferred label with its icon appears on row 0 only for a logged-in user
				// whose first offer carries the preferred flag.
				if (offer.ismPreferDealerOffer() && RuntimeData.getInstance().isLoggedIn) {
					preferredRowShown = true;
					holder.preferredLabel.setVisibility(View.VISIBLE);
					Logger.logError("if position 0", "" + offer.getmDealerName());
					holder.preferredLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_listings_preferred_small, 0, 0, 0);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						     LinearLayout.LayoutParams.WRAP_CONTENT,
						     LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 0, 0);
					holder.preferredLabel.setLayoutParams(params);

					// The "More" link is hidden when the dealer's DealerData lists exactly one
					// offer, and always for the placeholder row.
					if (!RuntimeData.getInstance().noResultForPrefDealer) {
						if (dealerDataMap.get(offer.getmDealerCode()) != null && dealerDataMap.get(offer.getmDealerCode()).getmOffersList() != null &&
							     dealerDataMap.get(offer.getmDealerCode()).getmOffersList().size() == 1) {
							holder.moreLink.setVisibility(View.GONE);
						}

						else {
							holder.moreLink.setVisibility(View.VISIBLE);
						}
					}

					else {
						holder.moreLink.setVisibility(View.GONE);
					}
				}

				else {
					// For a logged-in user, a non-preferred row 0 keeps the label visible without
					// the icon, so the layout lines up with other screens.
					if (RuntimeData.getInstance().isLoggedIn) {
						Logger.logError("if position else 0", "" + offer.getmDealerName());
						holder.preferredLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							     LinearLayout.LayoutParams.WRAP_CONTENT,
							     LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0, 0,
							     (int) ToyotaAppUtils.dpToPx((float) 0, vehicleActivity));
						holder.preferredLabel.setLayoutParams(params);
						holder.preferredLabel.setVisibility(View.VISIBLE);
					}

					else {
						holder.preferredLabel.setVisibility(View.GONE);
					}

					if (dealerDataMap.get(offer.getmDealerCode()) != null && dealerDataMap.get(offer.getmDealerCode()).getmOffersList() != null &&
						     dealerDataMap.get(offer.getmDealerCode()).getmOffersList().size() == 1) {
						holder.moreLink.setVisibility(View.GONE);
					}

					else {
						holder.moreLink.setVisibility(View.VISIBLE);
					}
				}
			}

			else if (position == 1) {
					Logger.logError("if position 1", "" + offer.getmDealerName());

					// Row 1 keeps the label without the icon only when row 0 was drawn as
					// preferred; otherwise the label is hidden.
					if (preferredRowShown) {
						Logger.logError("if position 1", "" + offer.getmDealerName());
						holder.preferredLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							     LinearLayout.LayoutParams.WRAP_CONTENT,
							     LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0, 0, (int) ToyotaAppUtils.dpToPx((float) 0, vehicleActivity));
						holder.preferredLabel.setLayoutParams(params);
						holder.preferredLabel.setVisibility(View.VISIBLE);
					}

					else {
						holder.preferredLabel.setVisibility(View.GONE);
					}

					if (dealerDataMap.get(offer.getmDealerCode()) != null && dealerDataMap.get(offer.getmDealerCode()).getmOffersList() != null &&
						     dealerDataMap.get(offer.getmDealerCode()).getmOffersList().size() == 1) {
						holder.moreLink.setVisibility(View.GONE);
					}

					else {
						holder.moreLink.setVisibility(View.VISIBLE);
					}
				}

				else {
				// Rows after the second show the "More" link by the same one-offer rule and never
				// show the preferred label.
				if (dealerDataMap.get(offer.getmDealerCode()) != null && dealerDataMap.get(offer.getmDealerCode()).getmOffersList() != null &&
					     dealerDataMap.get(offer.getmDealerCode()).getmOffersList().size() == 1) {
					holder.moreLink.setVisibility(View.GONE);
				} else {
					holder.moreLink.setVisibility(View.VISIBLE);
				}

				holder.preferredLabel.setVisibility(View.GONE);
			}

			boolean noResultForPrefDealer = RuntimeData.getInstance().noResultForPrefDealer;
			// The placeholder row from onSuccess draws the dealer's phone number, which is
			// tappable to dial, instead of an offer. It also shows a no-offers note whose word
			// "website" becomes a link.
			if (position == 0 && noResultForPrefDealer) {
				Logger.logError("if position 0 No res", "" + offer.getmDealerName());
				holder.dealerName.setText(offer.getmDealerName());
				holder.distance.setVisibility(View.GONE);
				holder.moreLink.setVisibility(View.GONE);
				holder.offerName.setTextColor(getResources().getColor(R.color.black));
				// The raw number is kept in the tag for the dialer, while the text shows the
				// formatted version.
				holder.offerName.setTag(offer.getmOfferName());

				com.appdynamics.eumagent.runtime.i.a(holder.offerName, new OnClickListener() {
						@Override
						public void onClick(View v) {
						ToyotaAppUtils.dialPhone(getActivity(), v.getTag().toString());
					}
				});

				holder.offerName.setText(ToyotaAppUtils.formatPhoneNumberParens(offer.getmOfferName()));
				holder.discount.setVisibility(View.GONE);
				holder.noOffersText.setVisibility(View.VISIBLE);
				// The note text comes from the row layout. The word "website" is replaced by an
				// anchor only when the preferred dealer's data is known; the tap itself is handled
				// by the listener on the whole view.
				String msg = holder.noOffersText.getText().toString();
				String hyperlink;
				hyperlink = "<a HREF=\"" + getActivity().getPackageName() + "://" + "" + "SafetyRecall" + "/" + ((dealerDataMap != null && dealerDataMap.get(preferredDealerCode) != null) ? ((DealerData) dealerDataMap.get(preferredDealerCode)).getServiceUrl() : "") + "\">" + "website" + "</a>";
				msg = (dealerDataMap != null && dealerDataMap.get(preferredDealerCode) != null) ? msg.replace("website", hyperlink) : msg;
				holder.noOffersText.setText(Html.fromHtml(msg));

				com.appdynamics.eumagent.runtime.i.a(holder.noOffersText, new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
						// The dealer's page opens only for a non-empty service URL that is not the
						// literal text "null".
						if (dealerDataMap != null && dealerDataMap.get(preferredDealerCode) != null && dealerDataMap.get(preferredDealerCode).getServiceUrl() != null && dealerDataMap.get(preferredDealerCode)
								   .getServiceUrl().length() > 0 && !dealerDataMap.get(preferredDealerCode).getServiceUrl().equals("null")) {
							Intent i = new Intent(getActivity(), MyWebviewActivity.class);
							i.putExtra("TITLE", "" + dealerDataMap.get(preferredDealerCode).getDealerName());
							i.putExtra("URL", dealerDataMap.get(preferredDealerCode).getServiceUrl());
							startActivity(i);
							getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
						}
					}
				});
			}

			else {
				Logger.logError("if position 0 No res else", "" + offer.getmDealerName());
				// Listeners are cleared because a recycled view may have been the placeholder row
				// before.
				com.appdynamics.eumagent.runtime.i.a(holder.offerName, (View.OnClickListener) null);
				com.appdynamics.eumagent.runtime.i.a(holder.noOffersText, (View.OnClickListener) null);
				holder.offerName.setTextColor(getResources().getColor(R.color.black));
				holder.noOffersText.setVisibility(View.GONE);

				if (dealerDataMap != null && dealerDataMap.get(offer.getmDealerCode()) != null &&
					     dealerDataMap.get(offer.getmDealerCode()).getmOffersList() != null &&
					     dealerDataMap.get(offer.getmDealerCode()).getmOffersList().size() == 1) {
					holder.moreLink.setVisibility(View.GONE);
				}

				else {
					holder.moreLink.setVisibility(View.VISIBLE);
				}

				holder.dealerName.setText(offer.getmDealerName());
				holder.distance.setVisibility(View.VISIBLE);
				holder.discount.setVisibility(View.VISIBLE);

				// A distance of exactly zero hides the distance text.
				if (offer.getmDistance() != 0) {
					holder.distance.setVisibility(View.VISIBLE);
					holder.distance.setText(offer.getmDistance() + milesSuffix);
				}

				else {
					holder.distance.setVisibility(View.GONE);
				}

				holder.offerName.setText(offer.getmOfferName());
				// The price text fills the discount field.
				holder.discount.setText(offer.getmPrice());
			}

			return convertView;
		}
	}

	@Override
	public void onDestroy() {
		// The flag is set and the host's tab content reloaded before the fragment finishes its own
		// teardown.
		RuntimeData.getInstance().isFragmentDestroyed = true;
		vehicleActivity.reloadTabContent();
		super.onDestroy();
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == (zipSearchInput).getId()) {
		}

		return false;
	}

	/**
	 * This method is to track section in omniture.
	 *
	 */
	private void trackOmnitureSection() {
		OmnitureValues.setsSection("NearBy");
		OmnitureValues.setsSubSection("Service_Offers");

		// The vehicle and its preferred dealer are recorded only when present, so a guest user
		// sets just the section names.
		if (RuntimeData.getInstance().getCurrentvehicle() != null) {
			OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());

			if (RuntimeData.getInstance().getCurrentvehicle().getmPreferredDealer() != null) {
				OmnitureValues.setsCurrentDealer(RuntimeData.getInstance().getCurrentvehicle().getmPreferredDealer());
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On each resume, this fragment's name is stored in the app's private preferences, written
		// synchronously with commit.
		preferences = this.getActivity().getSharedPreferences("com.melneren.towners", Context.MODE_PRIVATE);
		preferences.edit().putString("current_fragment_name", "XX3").commit();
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
}
