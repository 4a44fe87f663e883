/*
 * Finds dealers by zip code, city/state, dealer name or device location, and shows them in a list
 * whose rows offer call, map, service, offers and preferred-dealer actions. At startup the list
 * cached in RuntimeData is shown. If that list is empty, the device location is turned into a zip
 * through ZipHandler; a city/state search is turned into coordinates through LocationHandler. Both
 * then feed a NearbyDealerSearchRequestObject into NearbyDealerTask via fetchDealers. The listener
 * callbacks either fill the list or switch to a no-dealer message, and a result that arrives while
 * isPma is set also starts GetAllDealersTask for the View All footer. The RuntimeData flags isPma
 * and isViewAllDealers outlive this fragment and decide what showDealers restores next time.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.OwnerEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.core.ErrorHandler;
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
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.util.ArrayList;

/**
 * Fragment responsible for new dealer search process. Includes search by zip,
 * location or dealer name, based on users input. Uses device GPS/location
 * provider service
 */
public class NearbyDealerFragment extends Fragment implements OnClickListener,
		OnTouchListener, OnItemClickListener, OnEditorActionListener, NearbyDealerTask.NearbyDealerListener, GetAllDealersTask.DealerListener {

	/**
	 * Only written by setRefreshOnResume: cleared after a logged-in page view in onCreateView, and
	 * set when getView draws the preferred dealer's row.
	 */
	private boolean refreshOnResume = false;
	// Widgets
	private ImageView nearByToggle;
	private ImageView locationButton;
	private ListView dealerListView;
	private LinearLayout footer;
	/**
	 * Lives in the activity layout, not rootView, so initViews looks it up through nearByActivity,
	 * as it does the location button.
	 */
	private EditText zipSearchField;
	private TextView viewAllButton;
	private TextView noDealerText;

	/**
	 * Set by getView to the row it bound most recently; onResume scrolls back to it when no
	 * pending position is set.
	 */
	private int lastPosition = 0;
	/**
	 * Row of the last preferred-icon tap, or -1 for none; onResume scrolls there once and resets
	 * it, so it overrides lastPosition only on the first resume after the tap.
	 */
	private int pendingScrollPosition = -1;
	// Analytics ids
	private String screenId = "AP";
	/**
	 * Link ids passed to AnalyticsTracker by the row buttons; screenId goes with the page view
	 * sent in onCreateView.
	 */
	private String serviceButtonId = "AP2";
	private String mapButtonId = "AP1";
	private String offersButtonId = "AP3";
	private String setPreferredButtonId = "AP6";
	private String unsetPreferredButtonId = "AP8";
	private String callButtonId = "AP4";
	private String offerClickId = "AP5";

	/* Preferred Dealer */
	private int preferredPosition = -1;

	// Preferences
	private SharedPreferences prefs = null;

	/**
	 * List the fragment shows and rebinds in onResume; it stays null when showDealers ran without
	 * a network, which DealerAdapter.getCount treats as empty.
	 */
	private ArrayList<DealerData> dealers;
	/**
	 * Overwritten by getView with each bound row's dealer, so it does not hold a lasting
	 * selection.
	 */
	private DealerData selectedDealer;
	/**
	 * Also overwritten for every bound row; the row click listeners read this field at tap time,
	 * not the value seen when the row was bound.
	 */
	private PreferredDealer preferredDealer;
	private DealerAdapter adapter;
	private NearByActivity nearByActivity;
	/**
	 * Replaced by each search; searchBy and ZipHandler clear the search-type flag right after
	 * fetchDealers has used it to set isPma.
	 */
	private NearbyDealerSearchRequestObject searchRequest;
	/**
	 * Set when a location lookup starts; ZipHandler uses it to copy the resolved zip into the
	 * search field and then clears it.
	 */
	private boolean locationSearch;
	/**
	 * Last device coordinates; a value of exactly 0 in either one makes searchNearby request
	 * nothing.
	 */
	private double latitude;
	private double longitude;
	private LocationManager locationManager;
	private boolean gpsEnabled;
	private View rootView;

	/**
	 * Assigned in onAttach; onDealersLoaded2 uses it to reach the input method service.
	 */
	Activity activity;

	/**
	 * Initializes the views and listeners
	 */
	private void initViews() {

		// Throws ClassCastException if the host is any other activity; the toggle, search field
		// and location button belong to its layout, not to rootView.
		nearByActivity = (NearByActivity) getActivity();

		// Show toggle buttons
		nearByToggle = (ImageView) getActivity().findViewById(
				R.id.imgNearByToggle);
		nearByToggle.setVisibility(View.VISIBLE);
		nearByToggle.requestFocus();

		footer = (LinearLayout) rootView.findViewById(R.id.llNearByFooter);

		// View all dealers button
		viewAllButton = (TextView) rootView
				.findViewById(R.id.tvViewAllDealers);
		viewAllButton.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 2));

		// Underlines the label from 0 to its full length so the button reads as a link.
		SpannableString content = new SpannableString(
				getString(R.string.nearby_dealer_button_view_all_dealers));
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

		viewAllButton.setText(content);
		i.a(viewAllButton, this);

		// Search field
		zipSearchField = (EditText) nearByActivity
				.findViewById(R.id.edtNearBySearch);
		// The cursor stays hidden until the field is clicked (see onClick); the result callbacks
		// hide it again.
		zipSearchField.setCursorVisible(false);
		i.a(zipSearchField, this);
		zipSearchField.setVisibility(View.VISIBLE);
		zipSearchField.setHint(R.string.nearby_dealer_search_zip_hint);
		zipSearchField.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));
		zipSearchField.setOnEditorActionListener(this);
		// The touch listener empties the field on every touch; see onTouch.
		zipSearchField.setOnTouchListener(this);

		// Location button
		locationButton = (ImageView) nearByActivity
				.findViewById(R.id.imgNearByLocation);
		i.a(locationButton, this);

		// Set no dealer found text field
		noDealerText = (TextView) rootView.findViewById(R.id.tvNearByNoDealerFound);
		noDealerText.setTypeface(ToyotaAppUtils.loadFont(getActivity(), 1));

		// Set nearby dealer list
		dealerListView = (ListView) rootView.findViewById(R.id.lvNearByDealers);
		i.a((AdapterView<?>) dealerListView, (OnItemClickListener) this);

		// Fill and populate list with stored dealer list information
		showDealers();
	}

	/**
	 * Search for a specific dealer by zip, city/state, or dealer name
	 * 
	 * @param input
	 *            (String) Will consist of the text value input by user, and
	 *            will include either a zip code, city/state or dealer name
	 */
	private void searchBy(String input) {

		// The trimmed text goes through three validators in order: zip, then city/state, then
		// dealer name. The first one that returns the success string wins, so text that is a valid
		// zip never runs a name search.
		String searchText = input.trim();
		String searchType;

		if (Validator.validateZipcode(this.nearByActivity, searchText).equals(
				this.nearByActivity.getString(R.string.success))) {
			// Stored so that showDealers can put the text back in the field when it restores the
			// cached list.
			RuntimeData.getInstance().setLastSearchText(searchText);
			searchRequest = new NearbyDealerSearchRequestObject();
			searchRequest.setZipCode(searchText);
			searchRequest.setZipCodeSearch(true);
			this.nearByActivity.showLoading();
			this.nearByActivity.prepareRequest();
			// In this branch isViewAllDealers is cleared after the request starts; the other two
			// branches clear it before.
			this.fetchDealers();
			RuntimeData.getInstance().isViewAllDealers = false;
			// Cleared only after fetchDealers has read it and set isPma to true.
			searchRequest.setZipCodeSearch(false);
			searchType = "Zip_Code";
		} else if (Validator.validateCityState(this.nearByActivity, searchText)
				.equals(this.nearByActivity.getString(R.string.success))) {

			if(RuntimeData.getInstance().isViewAllDealers){
				RuntimeData.getInstance().isViewAllDealers = false;
			}

			RuntimeData.getInstance().setLastSearchText(searchText);

			// Spaces become %20 before storing, e.g. "San Jose CA" becomes "San%20Jose%20CA";
			// searchCityState turns them back into spaces before geocoding.
			String encoded = searchText.replace(" ", "%20");
			searchRequest = new NearbyDealerSearchRequestObject();
			searchRequest.setCitySate(encoded);
			searchRequest.setCityStateSearch(true);
			this.nearByActivity.showLoading();
			this.nearByActivity.prepareRequest();
			// The city/state text is geocoded first. LocationHandler adds the coordinates and only
			// then calls fetchDealers, which clears isPma because this request is never marked as
			// a zip search.
			this.searchCityState();
			searchRequest.setCityStateSearch(false);
			searchType = "City_State";
		} else if (Validator.validateSearchField(this.nearByActivity,
				searchText).equals(getResources().getString(R.string.success))) {

			if(RuntimeData.getInstance().isViewAllDealers){
				RuntimeData.getInstance().isViewAllDealers = false;
			}

			RuntimeData.getInstance().setLastSearchText(searchText);

			String encoded = searchText.replace(" ", "%20");
			searchRequest = new NearbyDealerSearchRequestObject();
			searchRequest.setDealerName(encoded);
			searchRequest.setDealerNameSearch(true);
			this.nearByActivity.showLoading();
			this.nearByActivity.prepareRequest();
			// The dealer-name request also lacks the zip flag, so fetchDealers clears isPma and
			// hides the footer.
			this.fetchDealers();
			searchRequest.setDealerNameSearch(false);
			searchType = "Dealer_Name";
		} else {
			// No validator accepted the text. The code shows an error dialog and hides the footer,
			// and starts no request; the early return also skips recording a search type.
			ToyotaAppUtils.showErrorDialog(this.nearByActivity,
					nearByActivity
							.getString(R.string.err_zipcode_city_dealername_invalid));
			footer.setVisibility(View.GONE);
			return;
		}

		// Reached only after one of the three branches has started a request.
		OmnitureValues.setmNearBySearchType(searchType);

	}

	/**
	 * Check network connectivity. If there is a connection, attempt to load
	 * dealer data. If no connection, show no network dialog
	 */
	private void showDealers() {
		// Without a network, dealers keeps its previous value, possibly null, and only the dialog
		// appears.
		if (ToyotaAppUtils
				.isNetworkConnected(getActivity())) {

			// isViewAllDealers, set by the View All button, picks the full list and hides the
			// footer. Otherwise the search list is used, and the footer shows only if the last
			// search set isPma.
			if (RuntimeData.getInstance().isViewAllDealers) {
				dealers = RuntimeData.getInstance().getAllDealerList();
				footer.setVisibility(View.GONE);
			} else {
				dealers = RuntimeData.getInstance().getDealerDataList();

				if (RuntimeData.getInstance().isPma) {
					footer.setVisibility(View.VISIBLE);
				} else {
					footer.setVisibility(View.GONE);
				}
			}

			// A non-empty cached list is shown with no request at all; an empty or missing one
			// falls back to a location search, starting from an empty list.
			if (dealers != null && dealers.size() > 0) {

				if (RuntimeData.getInstance().getLastSearchText() != null) {
					zipSearchField.setText(RuntimeData.getInstance()
							.getLastSearchText());
				}

				adapter = new DealerAdapter(dealers);
				dealerListView.setAdapter(adapter);

			} else {
				// load current location based dealers
				dealers = new ArrayList<DealerData>();
				requestLocation();
			}

		} else {
			ToyotaAppUtils.showNoNetworkDialog(
					nearByActivity,
					getString(R.string.no_network_connection_title),
					getString(R.string.no_network_connection_desc));
		}
	}

	private void fetchDealers() {
		// isPma becomes true only for zip searches. It decides whether onDealersLoaded2 also
		// starts the full-list lookup and whether showDealers shows the footer later.
		if (searchRequest.isZipCodeSearch()) {
			RuntimeData.getInstance().isPma = true;
		} else {
			RuntimeData.getInstance().isPma = false;
			footer.setVisibility(View.GONE);


		}
		// The last argument is 0 here; onNeedsLogin repeats the same request with 1.
		NearbyDealerTask dealerTask = new NearbyDealerTask(getActivity().getApplicationContext(), OwnerEndpoints.getDealersUrl,
					this, searchRequest, 0);
		dealerTask.execute();
	}

	/**
	 * Requests location from location service
	 */
	private void requestLocation() {

		// Only the GPS provider is checked. With it off, the activity's GPS dialog is shown. With
		// it on but no location available, the method ends without a request and leaves the list
		// as it is.
		locationManager = (LocationManager) nearByActivity
				.getSystemService(Context.LOCATION_SERVICE);
		LocationTrackingService locationService = new LocationTrackingService(
				nearByActivity);

		gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (!gpsEnabled) {
			this.nearByActivity.showGpsDialog();
		} else {
			if (locationService.isLocationAvailable()) {
				latitude = locationService.getLatitude();
				longitude = locationService.getLongitude();
				this.searchNearby();
			}
		}

	}

	/**
	 * Search for the nearby zip code based on location coordinates
	 */
	private void searchNearby() {

		// A coordinate equal to 0 counts as no fix, and nothing is requested.
		if (latitude != 0 && longitude != 0) {
			this.nearByActivity.showLoading();
			this.nearByActivity.prepareRequest();
			// The zip arrives later in ZipHandler, which builds a new zip search from it.
			ToyotaAppUtils.reverseGeocodeZip(latitude, longitude,
					this.getActivity(), new ZipHandler());
		}
	}

	/**
	 * Requests the full dealer list for the current search
	 */
	private void lookupZipFromLocation(){
		// Reuses the request from the last fetch with 0 as the last argument; onAuthError repeats
		// it with 1.
		GetAllDealersTask allDealerTask = new GetAllDealersTask(getActivity().getApplicationContext(), NearbyDealerFragment.this, searchRequest, 0);
		allDealerTask.executeSearch(false, allDealerTask);
	}

	/**
	 * Search the nearby dealer list by city and state
	 */
	private void searchCityState() {
		// Undoes the %20 encoding added in searchBy so the geocoder receives plain text; the
		// coordinates come back through LocationHandler.
		ToyotaAppUtils.geocodeLocation(searchRequest.getCityState().replace("%20", " "),getActivity(), new LocationHandler());
	}

	/**
	 * Handle response and display based on network response
	 */
	public void onVehicleUpdated(VehicleModel vehicle, String responseStatus, String responseMessage) {

		// Set before the null check, so it is marked changed even when vehicle is null and nothing
		// reloads.
		RuntimeData.getInstance().setPreferredDealerChanged(true);

		if (vehicle != null
				&& this.nearByActivity != null) {

			// Repeats the last search so the rows redraw against the new preferred dealer: the
			// field's text goes through searchBy, or the device location is used when the field is
			// blank.
			if (zipSearchField.getText().toString().trim()
					.length() != 0) {
				searchBy(zipSearchField.getText().toString());
			} else {
				requestLocation();
			}


		}
	}

	@Override
	public void onNeedsLogin(String errMess) {
		// Retries the nearby search with the same request object, passing 1 instead of 0 as the
		// last argument.
		NearbyDealerTask dealerTask = new NearbyDealerTask(getActivity().getApplicationContext(), OwnerEndpoints.getDealersUrl,
				this, searchRequest, 1);
		dealerTask.execute();
	}

	@Override
	public void onDealersLoaded(ArrayList<DealerData> dealerData) {

		// Only a non-empty result replaces the full dealer list and shows the View All footer. The
		// shown list stays until View All is tapped. Both paths call reloadLocation.
		if (dealerData != null && dealerData.size() > 0) {
			RuntimeData.getInstance().setAllDealerList(dealerData);
			nearByActivity.reloadLocation();
			zipSearchField.setCursorVisible(false);
			footer.setVisibility(View.VISIBLE);
		} else {
			footer.setVisibility(View.GONE);
			nearByActivity.reloadLocation();
			zipSearchField.setCursorVisible(false);
		}
	}

	/**
	 * Sets whether the list should be refreshed on resume
	 * 
	 * @param status
	 *            (Boolean) new flag value
	 */
	public void setRefreshOnResume(boolean status) {
		refreshOnResume = status;
	}

	/**
	 * Retries loading the full dealer list
	 */
	@Override
	public void onAuthError() {
		// Same full-list request as lookupZipFromLocation, but with 1 as the last argument.
		GetAllDealersTask allDealerTask = new GetAllDealersTask(getActivity().getApplicationContext(), NearbyDealerFragment.this, searchRequest, 1);
		allDealerTask.executeSearch(false, allDealerTask);
	}

	@Override
	public void onDealersLoaded2(ArrayList<DealerData> dealerData) {

		try {
			// Relies on the activity stored in onAttach. Any exception while hiding the keyboard
			// is swallowed, so the list update below still runs.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

			View view = activity.getCurrentFocus();
			if (view != null)
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
		}

		// A null result only calls reloadLocation and leaves the current list and messages on
		// screen, unlike an empty result.
		if (dealerData == null) {
			this.nearByActivity.reloadLocation();
		}
		else{
			// The result replaces the shown list but is not written back to RuntimeData here.
			dealers = dealerData;
			if (dealers != null && dealers.size() > 0) {
				// When isPma is set, the full-list lookup runs and reloadLocation is left to its
				// callback; otherwise reloadLocation is called right away.
				if(RuntimeData.getInstance().isPma && dealers.size() > 0){
					lookupZipFromLocation();
				}
				else{
					this.nearByActivity.reloadLocation();
				}

				dealerListView.setVisibility(View.VISIBLE);
				noDealerText.setVisibility(View.GONE);
				// Each result gets a fresh adapter instead of updating the old one.
				DealerAdapter dealerAdapter = new DealerAdapter(dealers);
				dealerListView.setAdapter(dealerAdapter);

			} else {
				// Empty result: both cached lists are cleared, so the next showDealers falls back
				// to a location search, and the no-dealer message replaces the list.
				this.nearByActivity.reloadLocation();

				if (RuntimeData.getInstance().isPma) {
					RuntimeData.getInstance().isPma = false;
				}

				RuntimeData.getInstance().setDealerDataList(null);
				RuntimeData.getInstance().setAllDealerList(null);
				footer.setVisibility(View.GONE);
				noDealerText.setVisibility(View.VISIBLE);
				dealerListView.setVisibility(View.GONE);
				noDealerText
						.setText(R.string.nearby_dealer_no_dealers_found_for_lat_lon);
			}
		}

		zipSearchField.setCursorVisible(false);
	}

	@Override
	public void onError() {

		// Same empty state as an empty result in onDealersLoaded2: isPma reset, cached lists
		// cleared, message shown instead of the list.
		this.nearByActivity.reloadLocation();

		if (RuntimeData.getInstance().isPma) {
			RuntimeData.getInstance().isPma = false;
		}

		RuntimeData.getInstance().setDealerDataList(null);
		RuntimeData.getInstance().setAllDealerList(null);
		footer.setVisibility(View.GONE);
		noDealerText.setVisibility(View.VISIBLE);
		dealerListView.setVisibility(View.GONE);
		noDealerText
			.setText(R.string.nearby_dealer_no_dealers_found_for_lat_lon);

	}

	/**
	 * Shows the SSL error message
	 */
	@Override
	public void onRetry() {

		this.nearByActivity.reloadLocation();

		// The dialog title is left empty; only the SSL message is passed.
		String message = getString(R.string.msg_ssl_error);

		ToyotaAppUtils.showWarningWithStoreLink(this.nearByActivity, "",
				message);

	}

	/*
	 * Lifecycle Callbacks
	 */

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Stored so the result callbacks can reach the activity.
		activity = getActivity();
	}

	/**
	 * Click handling for the view all button, search field and location button
	 */
	@Override
	public void onClick(View v) {

		// viewAllButton and zipSearchField are matched through their field ids, so they must
		// already be set by initViews; the location button is matched by its resource id.
		if (v.getId() == viewAllButton.getId()) {
			OmnitureValues.setmButtonName("View_More_Dealers");
			// The link id switches to C22 for logged-in users.
			String id = "C20";
			if (RuntimeData.getInstance().isLoggedIn) {
				id = "C22";
			}
			AnalyticsTracker.sendLinkEvent(id, getActivity());
			// The flag lives in RuntimeData, so a later showDealers also shows the full list until
			// a search clears it.
			RuntimeData.getInstance().isViewAllDealers = true;
			// dealers is replaced even when the full list is null or empty. The adapter is rebuilt
			// only for a non-empty list, but onResume rebinds whatever dealers holds.
			dealers = RuntimeData.getInstance().getAllDealerList();
			footer.setVisibility(View.GONE);

			if (dealers != null && dealers.size() > 0) {
				adapter = new DealerAdapter(dealers);
				dealerListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		} else if (v.getId() == zipSearchField.getId()) {
			zipSearchField.setCursorVisible(true);
		} else if (v.getId() == R.id.imgNearByLocation) {
			if (ToyotaAppUtils.isNetworkConnected(nearByActivity)) {
				// Starts from an empty list and marks a location search, so ZipHandler writes the
				// resolved zip into the field.
				dealers = new ArrayList<DealerData>();
				locationSearch = true;
				requestLocation();
			} else {
				ErrorHandler.getInstance(getActivity()).handleError(
						getActivity(), ErrorHandler.WARNING_DIALOG,
						getActivity().getString(R.string.error_network));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.nearby_find_dealers_fragment, container,
				false);
		OmnitureValues.setmIsDealerListingPage(true);
		// Preferences are opened before the lost-state check because onResume writes to prefs even
		// when the views were not built.
		prefs = getActivity().getSharedPreferences("com.melneren.towners", getActivity().MODE_PRIVATE);
		// When restartIfStateLost returns true, initViews is skipped and the view fields stay
		// null; onResume makes the same check before touching them.
		if (!ToyotaAppUtils.restartIfStateLost(getActivity())) {
			initViews();

			// Both branches send the same page view; logged-in users also clear refreshOnResume.
			if (RuntimeData.getInstance().isLoggedIn) {

				AnalyticsTracker.sendPageView(screenId, getActivity());
				this.setRefreshOnResume(false);
			} else {
				AnalyticsTracker.sendPageView(screenId, getActivity());
			}
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only the keyboard's search action is handled; any other action returns false and the
		// editor handles it.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {

			InputMethodManager imm = (InputMethodManager) nearByActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			View view = nearByActivity.getCurrentFocus();
			if (view != null)
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			// Analytics go out after searchBy even when it rejected the input and showed an error.
			// Returning true tells the editor the action was consumed.
			if (ToyotaAppUtils.isNetworkConnected(nearByActivity)) {

				String value = zipSearchField.getText().toString();
				this.searchBy(value);

				OmnitureValues.setSearchKeyword(value);
				OmnitureValues.setsButtonType("Search");
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance()
						.getCurrentvehicle());
				AnalyticsTracker.sendLinkEvent("C15", nearByActivity);
				return true;

			} else {
				ToyotaAppUtils.showNoNetworkDialog(
						nearByActivity,
						getString(R.string.no_network_connection_title),
						getString(R.string.no_network_connection_desc));
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		OmnitureValues.setmButtonName("Dealer_Detail");
		boolean isPreferredDealer = false;
		// Each link of the chain is checked for null before the dealer codes are compared
		// case-insensitively.
		if (RuntimeData.getInstance().getCurrentvehicle() != null
				&& RuntimeData.getInstance().getCurrentvehicle()
				.getmPreferredDealer() != null
				&& RuntimeData.getInstance().getCurrentvehicle()
				.getmPreferredDealer().getmDealerCode() != null) {
			isPreferredDealer = RuntimeData.getInstance().getCurrentvehicle()
					.getmPreferredDealer().getmDealerCode()
					.equalsIgnoreCase(((DealerData) parent.getItemAtPosition(position)).getDealerCode());
		}

		Intent intent = new Intent(getActivity(),
				NearbyDealerDetailsActivity.class);
		// The tapped dealer is passed through RuntimeData; the intent carries no extras.
		RuntimeData.getInstance().setSelectedDealerData((DealerData) parent.getItemAtPosition(position));
		getActivity().startActivity(intent);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Written synchronously with commit on every resume, before the lost-state check.
		prefs.edit().putBoolean("nearby_find_dealer_list_bool_value", true).commit();
		if (!ToyotaAppUtils.restartIfStateLost(getActivity())) {
			// Rebuilt from dealers on every resume, so getView redraws the preferred icons from
			// current RuntimeData; a null dealers list shows as empty.
			adapter = new DealerAdapter(dealers);
			dealerListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// A pending preferred-icon position takes priority and is used once. Otherwise the
			// list returns to lastPosition, e.g. row 7 if row 7 was the last one bound.
			if (pendingScrollPosition != -1) {
				dealerListView.setSelection(pendingScrollPosition);
				pendingScrollPosition = -1;
			}
			else
				dealerListView.setSelection(lastPosition);
		}
	}

	/**
	 * Notifies the AppDynamics agent and gives focus back to the toggle button
	 */
	@Override
	public void onStart() {
		// nearByToggle is null only when initViews was skipped because of lost state.
		i.a(this);
		super.onStart();
		if (nearByToggle != null) {
			nearByToggle.requestFocus();
		}
	}

	/**
	 * Notifies the AppDynamics agent
	 */
	@Override
	public void onStop() {
		i.b(this);

		super.onStop();

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		View view = v;
		boolean handled = false;
		// Any touch on the search field empties it, including move and release events. Returning
		// false lets the field still handle focus and clicks.
		if (view.getId() == zipSearchField.getId()) {
			zipSearchField.setText("");
			switch (event.getAction()) {
			}
		}
		return handled;
	}

	/**
	 * Recycling of views in listView and caching of views and their states for
	 * smoother scrolling
	 */
	private class DealerAdapter extends BaseAdapter {

		/* Vehicle Variables */
		protected ArrayList<VehicleModel> vinVehicles;
		/**
		 * vehicles and vinVehicles are filled only by the preferred-icon listener; vinVehicles
		 * keeps the vehicles with a non-null VIN.
		 */
		protected ArrayList<VehicleModel> vehicles;

		/**
		 * Rewritten for every bound row, so it holds the result for the last row drawn.
		 */
		boolean isPreferred = false;
		/**
		 * The adapter keeps its own reference, so later reassigning the fragment's dealers field
		 * does not change a bound adapter.
		 */
		private ArrayList<DealerData> dealers;

		public DealerAdapter(ArrayList<DealerData> dealers) {
			super();
			this.dealers = dealers;
		}

		@Override
		public int getCount() {
			// no list is loaded yet when the screen opens without a network
			return dealers == null ? 0 : dealers.size();
		}

		@Override
		public Object getItem(int position) {
			// No null check, unlike getCount; with a null list getCount returns 0, so the ListView
			// never requests an item.
			return dealers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, so ids do not stay stable when the list changes.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final int posi = position;
			// Records the position for onResume; rows bind in whatever order the ListView asks, so
			// this is the last row bound, not the top one.
			lastPosition = position;
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			DealerViewHolder holder;

			// Child views and fonts are looked up once per inflated row, then reused through the
			// tag when the ListView passes back a recycled convertView.
			if (convertView == null) {

				// Inflated with a null parent, so the layout params of the row's XML root are not
				// applied.
				convertView = inflater.inflate(R.layout.nearby_dealer_list_row,
						null);

				holder = new DealerViewHolder();

				holder.nameView = (TextView) convertView
						.findViewById(R.id.tvNearByDealerName);
				holder.contactView = (TextView) convertView
						.findViewById(R.id.tvNearByDealerContact);
				holder.addr1View = (TextView) convertView
						.findViewById(R.id.tvNearByDealerAddr1);
				holder.addr2View = (TextView) convertView
						.findViewById(R.id.tvNearByDealerAddr2);
				holder.distanceView = (TextView) convertView
						.findViewById(R.id.tvNearByDealerDistance);
				holder.preferredIcon = (ImageView) convertView
						.findViewById(R.id.imgViewPreferedDealer);

				holder.mapView = (TextView) convertView
						.findViewById(R.id.tvNearbyDealerMap);
				holder.serviceView = (TextView) convertView
						.findViewById(R.id.tvNearbyDealerService);
				holder.offersView = (TextView) convertView
						.findViewById(R.id.tvNearbyDealerOffers);
				holder.arrowIcon = (ImageView) convertView
						.findViewById(R.id.imgViewArrow);

				holder.nameView.setTypeface(ToyotaAppUtils.loadFont(
						getActivity(), 1));
				holder.contactView.setTypeface(ToyotaAppUtils.loadFont(
						getActivity(), 2));
				holder.addr1View.setTypeface(ToyotaAppUtils.loadFont(
						getActivity(), 1));
				holder.addr2View.setTypeface(ToyotaAppUtils.loadFont(
						getActivity(), 1));
				holder.distanceView.setTypeface(ToyotaAppUtils.loadFont(
						getActivity(), 1));

				convertView.setTag(holder);

			}

			else {
				holder = (DealerViewHolder) convertView.getTag();
			}

			// Also overwrites the fragment's selectedDealer field.
			selectedDealer = dealers.get(position);

			// Show the preferred dealer icon only for a current vehicle with a VIN
			if (RuntimeData.getInstance().isLoggedIn) {
				// For a logged-in user, the icon shows when hasEvDealerService is true or
				// isRemoteVehicle is false, and in both cases only if the current vehicle has a
				// non-blank VIN. For example, a remote vehicle at a dealer without that service
				// hides it.
				if (ToyotaAppUtils
						.hasEvDealerService(selectedDealer)) {
					if (RuntimeData.getInstance().getCurrentvehicle() != null
							&& RuntimeData.getInstance().getCurrentvehicle()
							.getmVin() != null
							&& RuntimeData.getInstance().getCurrentvehicle()
							.getmVin().trim().length() > 0) {
						holder.preferredIcon.setVisibility(View.VISIBLE);
					} else {
						holder.preferredIcon.setVisibility(View.GONE);
					}
				} else {
					if (!ToyotaAppUtils.isRemoteVehicle()) {
						if (RuntimeData.getInstance().getCurrentvehicle() != null
								&& RuntimeData.getInstance().getCurrentvehicle()
								.getmVin() != null
								&& RuntimeData.getInstance().getCurrentvehicle()
								.getmVin().trim().length() > 0) {
							holder.preferredIcon.setVisibility(View.VISIBLE);
						} else {
							holder.preferredIcon.setVisibility(View.GONE);
						}
					} else {
						holder.preferredIcon.setVisibility(View.GONE);
					}
				}

				// Applies the VIN check again after every branch above, so a missing or blank VIN
				// always hides the icon.
				if (RuntimeData.getInstance().getCurrentvehicle() == null
						|| RuntimeData.getInstance().getCurrentvehicle()
						.getmVin() == null
						|| RuntimeData.getInstance().getCurrentvehicle()
						.getmVin().trim().length() == 0) {
					holder.preferredIcon.setVisibility(View.GONE);
				}

				// The preferred dealer comes from the current VIN vehicle when it has one,
				// otherwise from the global preferred dealer in RuntimeData.
				if (RuntimeData.getInstance().getCurrentVinVehicle() != null
						&& RuntimeData.getInstance().getCurrentVinVehicle()
						.getmPreferredDealer() != null) {
					preferredDealer = RuntimeData.getInstance()
							.getCurrentVinVehicle().getmPreferredDealer();
				} else {
					preferredDealer = RuntimeData.getInstance()
							.getPreferredDealer();
				}

				if (preferredDealer != null) {
					// Expects a non-null code on the preferred dealer. A match paints the red
					// icon, records preferredPosition for the icon listener's set/unset choice,
					// sets refreshOnResume and commits a preference flag. Every other row gets the
					// gray icon.
					if (preferredDealer.getmDealerCode().equals(
							selectedDealer.getDealerCode())) {
						setRefreshOnResume(true);
						isPreferred = true;
						prefs.edit().putBoolean("nearby_find_dealer_preferred_dealer_set_bool_value", true).commit();
						holder.preferredIcon
								.setImageResource(R.drawable.btn_pref_dealer_red);
						preferredPosition = position;
					} else {
						isPreferred = false;
						holder.preferredIcon
								.setImageResource(R.drawable.btn_pref_dealer_gray);
					}
				} else {
					holder.preferredIcon
							.setImageResource(R.drawable.btn_pref_dealer_gray);
					isPreferred = false;
				}
			} else {
				// Logged-out users never see the preferred icon.
				holder.preferredIcon.setVisibility(View.GONE);
			}

			String name = selectedDealer.getDealerName();
			String dCode = selectedDealer.getDealerCode();
			// Takes the first contact's number, so every dealer needs at least one contact entry.
			String contact = selectedDealer.getDealerContacts().get(0)
					.getContact();
			StringBuilder formattedContact = null;

			if (contact != null
					&& contact.toCharArray().length > 0) {
				// formatVinWithExt runs only on a non-empty number; otherwise formattedContact
				// stays null and the text is not set.
				formattedContact = ToyotaAppUtils.formatVinWithExt(contact);
			}

			final String addr1 = selectedDealer.getDealerAddress()
					.getAddressLineOne();
			final String city = selectedDealer.getDealerAddress().getCity();
			final String addrState = selectedDealer.getDealerAddress()
					.getSubDivision();
			final String zip = selectedDealer.getDealerAddress().getPostcode();
			String distance = selectedDealer.getProxMeasure();

			if (name != null) {
				holder.nameView.setText(name);
			}

			if (formattedContact != null) {
				holder.contactView.setText(formattedContact);
			}

			if (addr1 != null) {
				holder.addr1View.setText(addr1);
			}

			// The second address line needs all three parts, e.g. city Austin, state TX and zip
			// 78701 give "Austin, TX 78701"; if any part is null, the text is not set.
			if (addrState != null && city != null && zip != null) {
				holder.addr2View.setText(city + ", " + addrState + " " + zip);
			}

			if (distance != null) {
				// Parsed as a double and rounded half up, e.g. "4.5" gives 5 and "4.4" gives 4; a
				// non-numeric string throws NumberFormatException.
				int dist = (int) Math.round(Double.parseDouble(distance));
				holder.distanceView.setText(dist + " miles");
			}

			// The listeners are created on each bind and capture position, so they act on that
			// row's dealer in the adapter's own list.
			OnClickListener callListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The number dialed is the text shown in the tapped view, that is, the
					// formatted contact.
					TextView phone = (TextView) v;

					try {
						// Any exception while reading the dealer for analytics is ignored, so
						// dialing still proceeds.
						OmnitureValues.setmDealerName(dealers.get(position)
								.getDealerName());
						OmnitureValues.setmDealerCode(dealers.get(position)
								.getDealerCode());
					} catch (Exception e) {
					}
					OmnitureValues.setmButtonType("Call");
					if (RuntimeData.getInstance().isLoggedIn) {
						if (RuntimeData.getInstance().getCurrentvehicle() != null
								&& RuntimeData.getInstance().getCurrentvehicle()
								.getmPreferredDealer() != null
								&& RuntimeData.getInstance()
								.getCurrentvehicle()
								.getmPreferredDealer()
								.getmDealerCode() != null) {

							RuntimeData
									.getInstance()
									.getCurrentvehicle()
									.getmPreferredDealer()
									.getmDealerCode()
									.trim()
									.equalsIgnoreCase(
											dealers.get(position)
													.getDealerCode());

						}
					}
					AnalyticsTracker.sendLinkEvent(callButtonId,
							getActivity());
					// ACTION_DIAL opens the dialer with the number filled in; the user still
					// places the call.
					Intent phoneCall = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phone.getText().toString()));
					startActivity(phoneCall);
				}
			};

			OnClickListener offerClick = new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The arrow sends only its link event and opens the details screen with
					// fromDealerOfferClick set, like the offers button.
					AnalyticsTracker.sendLinkEvent(offerClickId,
							getActivity());

					Intent intent = new Intent(getActivity(),
							NearbyDealerDetailsActivity.class);
					RuntimeData.getInstance().setSelectedDealerData(
							dealers.get(position));
					intent.putExtra("fromDealerOfferClick", true);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.right_to_left, R.anim.no_anim);

				}
			};

			i.a(holder.contactView, callListener);

			i.a(holder.arrowIcon, offerClick);

			OnClickListener mapListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					// With a preferred dealer that has a code, name and code are recorded only for
					// other dealers, and the event is always sent. With a preferred dealer whose
					// code is empty, no event is sent. With no preferred dealer, the event always
					// goes out.
					OmnitureValues.setmButtonName("Map");
					boolean isPreferredDealer = false;

					if (preferredDealer != null) {
						if (preferredDealer.getmDealerCode() != null
								&& preferredDealer.getmDealerCode().length() > 0) {

							isPreferredDealer = preferredDealer.getmDealerCode()
									.equals(dealers.get(position).getDealerCode());

							if (!isPreferredDealer) {
								try {
									OmnitureValues.setmDealerName(dealers.get(
											position).getDealerName());

									OmnitureValues.setmDealerCode(dealers.get(
											position).getDealerCode());

								} catch (Exception e2) {
								}

								OmnitureValues.setmButtonType("Map");
							}
							AnalyticsTracker.sendLinkEvent(mapButtonId,
									getActivity());
						}
					} else {
						try {
							OmnitureValues.setmDealerName(dealers.get(position)
									.getDealerName());

							OmnitureValues.setmDealerCode(dealers.get(position)
									.getDealerCode());
						} catch (Exception e2) {
						}

						OmnitureValues.setmButtonType("Map");
						AnalyticsTracker.sendLinkEvent(mapButtonId,
								getActivity());
					}

					// For example, addr1 "1 Main St" and state "CA" give
					// geo:0,0?q=1%20Main%20St%20CA&z=16. The maps app searches the q text at zoom
					// level 16.
					String geoURI = "geo:0,0";
					Uri geo = Uri.parse(geoURI + "?q="
							+ Uri.encode(addr1 + " " + addrState) + "&z=16");
					Intent geoMap = new Intent(Intent.ACTION_VIEW, geo);
					startActivity(geoMap);

				}
			};

			i.a(holder.mapView, mapListener);

			OnClickListener serviceListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Stays null unless some contact in the "Service" department has a web URL.
					String serviceURL = null;

					OmnitureValues.setmButtonName("Service");
					boolean isPreferredDealer = false;
					if (preferredDealer != null) {
						if (preferredDealer.getmDealerCode() != null
								&& preferredDealer.getmDealerCode().length() > 0) {

							isPreferredDealer = preferredDealer.getmDealerCode()
									.equals(dealers.get(position).getDealerCode());

							if (!isPreferredDealer) {
								try {
									OmnitureValues.setmDealerName(dealers.get(
											position).getDealerName());

									OmnitureValues.setmDealerCode(dealers.get(
											position).getDealerCode());
								} catch (Exception e1) {
								}

								OmnitureValues.setmButtonType("Service");
							}
							AnalyticsTracker.sendLinkEvent(serviceButtonId,
									getActivity());
						}
					} else {
						try {
							OmnitureValues.setmDealerName(dealers.get(position)
									.getDealerName());

							OmnitureValues.setmDealerCode(dealers.get(position)
									.getDealerCode());
						} catch (Exception e1) {

						}

						OmnitureValues.setmButtonType("Service");
						AnalyticsTracker.sendLinkEvent(serviceButtonId,
								getActivity());
					}

					if (dealers.get(position).getDealerContacts() != null
							&& dealers.get(position).getDealerContacts().size() > 0) {

						// The first Service contact with a non-null URL wins, and the loop stops
						// there.
						for (int i = 0; i < dealers.get(position)
								.getDealerContacts().size(); i++) {

							if (dealers.get(position).getDealerContacts()
									.get(i).getDeptName() != null
									&& dealers.get(position)
									.getDealerContacts().get(i)
									.getDeptName()
									.equals("Service")) {

								if (dealers.get(position).getDealerContacts()
										.get(i).getWebURL() != null) {
									serviceURL = dealers.get(position)
											.getDealerContacts().get(i)
											.getWebURL();
									break;
								}
							}
						}
					}

					// The literal text "null" counts as missing, just like a real null.
					if (serviceURL == null
							|| serviceURL.equalsIgnoreCase("null")) {
						ToyotaAppUtils
								.showErrorAlert(
										getActivity(),
										getResources()
												.getString(
														R.string.dealer_details_no_website_found_title),
										getResources()
												.getString(
														R.string.dealer_details_no_website_found_desc));
					} else {
						// Dealer name and URL reach the web screen under the keys "Dealer Name"
						// and "WebUrl".
						Intent intent = new Intent(nearByActivity,
								DealerServiceWebActivity.class);
						intent.putExtra("Dealer Name", dealers.get(position)
								.getDealerName());
						intent.putExtra("WebUrl", serviceURL);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.right_to_left, R.anim.no_anim);
					}
				}
			};

			i.a(holder.serviceView, serviceListener);

			OnClickListener offersListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					boolean isPreferredDealer = false;
					OmnitureValues.setmButtonName("Offers");

					// Same analytics rules as the map button, except that a tap on the preferred
					// dealer records it as the current dealer.
					if (preferredDealer != null) {
						if (preferredDealer.getmDealerCode() != null
								&& preferredDealer.getmDealerCode().length() > 0) {

							isPreferredDealer = preferredDealer.getmDealerCode()
									.equals(dealers.get(position).getDealerCode());

							if (!isPreferredDealer) {
								try {
									OmnitureValues.setmDealerName(dealers.get(
											position).getDealerName());

									OmnitureValues.setmDealerCode(dealers.get(
											position).getDealerCode());
								} catch (Exception e) {

								}

								OmnitureValues.setmButtonType("Offers");
							} else {
								OmnitureValues.setsCurrentDealer(preferredDealer);
							}
							AnalyticsTracker.sendLinkEvent(offersButtonId,
									getActivity());

						}
					} else {
						try {
							OmnitureValues.setmDealerName(dealers.get(position)
									.getDealerName());

							OmnitureValues.setmDealerCode(dealers.get(position)
									.getDealerCode());
						} catch (Exception e) {

						}
						OmnitureValues.setmButtonType("Offers");
						AnalyticsTracker.sendLinkEvent(offersButtonId,
								getActivity());
					}
					// Opens dealer details with fromDealerOfferClick set, the same screen the
					// arrow opens.
					Intent intent = new Intent(getActivity(),
							NearbyDealerDetailsActivity.class);
					RuntimeData.getInstance().setSelectedDealerData(
							dealers.get(position));
					intent.putExtra("fromDealerOfferClick", true);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.right_to_left, R.anim.no_anim);

				}
			};

			i.a(holder.offersView, offersListener);

			OnClickListener preferredListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Saved before leaving so onResume scrolls back to this row.
					pendingScrollPosition = posi;

					// Tapping the row recorded as preferred sends the unset event; any other row
					// sends the set event.
					if (preferredPosition == posi) {
						AnalyticsTracker.sendLinkEvent(
								unsetPreferredButtonId, getActivity());

					} else {
						AnalyticsTracker.sendLinkEvent(
								setPreferredButtonId, getActivity());

					}

					// Rebuilds the VIN vehicle list from all vehicles on every tap and stores it
					// only when there are vehicles; with none, vinVehicles stays empty and nothing
					// opens.
					vehicles = com.melneren.towners.model.RuntimeData.getInstance()
							.getVehicleData();
					vinVehicles = new ArrayList<VehicleModel>();

					if (vehicles != null && vehicles.size() > 0) {

						for (int i = 0; i < vehicles.size(); i++) {
							if (vehicles.get(i).getmVin() != null) {
								vinVehicles.add(vehicles.get(i));
							}
						}

						RuntimeData.getInstance().setVinVehicleData(vinVehicles);
					}

					// The preferred-dealer screen opens only when a preferred dealer with a code
					// exists and at least one vehicle has a VIN. isPreferedDealerVehicle tells
					// that screen whether the tapped dealer is the current preferred one.
					if (preferredDealer != null
							&& preferredDealer.getmDealerCode() != null
							&& preferredDealer.getmDealerCode().length() > 0) {

						if (vinVehicles != null && vinVehicles.size() > 0) {

							// This local variable shadows the fragment's selectedDealer; the
							// tapped dealer is passed on through RuntimeData.
							DealerData selectedDealer = dealers.get(posi);

							RuntimeData.getInstance().setSelectedDealerData(
									selectedDealer);
							Intent intent = new Intent(getActivity(),
									PreferredDealerActivity.class);
							intent.putExtra(
									"isPreferedDealerVehicle",
									(selectedDealer != null
											&& selectedDealer.getDealerCode() != null && (preferredDealer
											.getmDealerCode()
											.equals(selectedDealer
													.getDealerCode())) ? true
											: false));
							// SINGLE_TOP reuses the screen when it is already on top of the task
							// instead of stacking a second copy.
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);

						}
					}
				}
			};
			i.a(holder.preferredIcon, preferredListener);

			return convertView;
		}

		/**
		 * Reduces frequent hits to findViewById with ViewHolder pattern
		 */
		private class DealerViewHolder {

			private TextView nameView;
			private TextView contactView;
			private TextView addr1View;
			private TextView addr2View;
			private TextView distanceView;
			private ImageView preferredIcon;
			private TextView mapView;
			private TextView serviceView;
			private TextView offersView;
			private ImageView arrowIcon;
		}

	}

	/**
	 * Receives the coordinates geocoded from a city/state search
	 */
	private class LocationHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// The coordinates stay null unless a what 1 message carries them, so any other message
			// ends in the no-zip state below.
			String latitude = null;
			String longitude = null;

			switch (msg.what) {

				case 1:

					Bundle bundle = msg.getData();
					latitude = bundle.getString("latitude");
					longitude = bundle.getString("longitude");

					break;


				case 2:

					Bundle errorBundle = msg.getData();
					// An error message sets the no-zip state here; because the coordinates are
					// still null, the else branch below applies the same steps again.
					if(errorBundle != null
							&& errorBundle.containsKey("error")){

						nearByActivity.reloadLocation();

						if(RuntimeData.getInstance().isPma){
							RuntimeData.getInstance().isPma = false;
						}

						RuntimeData.getInstance().setDealerDataList(null);
						RuntimeData.getInstance().setAllDealerList(null);
						footer.setVisibility(View.GONE);
						noDealerText.setVisibility(View.VISIBLE);
						dealerListView.setVisibility(View.GONE);
						noDealerText
								.setText(R.string.nearby_dealer_no_zip_from_location);

					}
					break;

			}

			if (latitude != null && longitude != null) {
				// The coordinates are added to the city/state request before sending it;
				// fetchDealers then clears isPma, since this request is not a zip search.
				searchRequest.setLatitude(latitude);
				searchRequest.setLongitude(longitude);
				fetchDealers();
			} else {

				// The cached lists are cleared, so the next showDealers falls back to a location
				// search.
				nearByActivity.reloadLocation();

				if (RuntimeData.getInstance().isPma) {
					RuntimeData.getInstance().isPma = false;
				}

				RuntimeData.getInstance().setDealerDataList(null);
				RuntimeData.getInstance().setAllDealerList(null);
				footer.setVisibility(View.GONE);
				noDealerText.setVisibility(View.VISIBLE);
				dealerListView.setVisibility(View.GONE);
				noDealerText
						.setText(R.string.nearby_dealer_no_zip_from_location);
			}

		}
	}

	/**
	 * Receives the zip code resolved from the device location
	 */
	private class ZipHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// Only a what 1 message supplies a zip. A what 2 message with an error shows it as a
			// toast and then reaches the no-dealer branch.
			String zipcode = null;

			switch (msg.what) {

				case 1:
					Bundle bundle = msg.getData();
					zipcode = bundle.getString("zipcode");
					break;


				case 2:

					Bundle errorBundle = msg.getData();

					if (errorBundle != null
							&& errorBundle.containsKey("error")) {

						String message = errorBundle.getString("error");
						Toast.makeText(getActivity(), "" + message,
								Toast.LENGTH_SHORT).show();
					}
					break;

			}

			if (zipcode != null) {

				// A fresh zip request replaces searchRequest. fetchDealers sets isPma from the
				// still-true flag before it is cleared, so location results also get the footer
				// and the full-list lookup.
				searchRequest = new NearbyDealerSearchRequestObject();
				searchRequest.setZipCode(zipcode);
				searchRequest.setZipCodeSearch(true);
				locationSearch = true;
				fetchDealers();
				searchRequest.setZipCodeSearch(false);

				// locationSearch was just set, so the resolved zip always lands in the search
				// field here.
				if (locationSearch) {
					locationSearch = false;
					if (zipcode != null) {
						zipSearchField.setText(zipcode);
					}
				}

			} else {
				// No zip: the cached lists are cleared and the no-dealer message is shown. Unlike
				// LocationHandler, isPma and the footer are left as they are.
				RuntimeData.getInstance().setDealerDataList(null);
				RuntimeData.getInstance().setAllDealerList(null);
				nearByActivity.reloadLocation();
				dealerListView.setVisibility(View.GONE);
				noDealerText.setVisibility(View.VISIBLE);
			 	noDealerText
						.setText(R.string.nearby_dealer_no_dealers_found_for_lat_lon);
			}
		}
	}
}
