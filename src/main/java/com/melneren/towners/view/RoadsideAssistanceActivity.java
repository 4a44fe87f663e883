/*
 * Shows the user's position on a Google map and lets them call for roadside service or start an
 * incident report, either from where they are or from an address they type. onCreate builds the
 * views, action bar, state spinner and listeners. onResume gates the map behind a terms dialog and
 * a confirmation preference, then initMap requests the map asynchronously. The first onMapReady
 * centers on a fallback position and calls loadUserLocation. AddressHandler then reverse-geocodes
 * the fix, requests the map again, and the second onMapReady draws the marker, while
 * LocationHandler redraws after a typed address is forward-geocoded. The latitude, longitude,
 * address, city, state and zip fields are shared by all these paths and mirrored into the default
 * shared preferences.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melneren.towners.R;
import com.melneren.towners.model.Address;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.services.LocationTrackingService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Roadside Assistance screen which shows the user's location on a map, lets the user
 * enter a different location and call for service.
 */
public class RoadsideAssistanceActivity extends BaseActivity implements
LocationListener, OnClickListener, OnItemSelectedListener, OnMapReadyCallback {

	/** Reference to the location option group */
	private RadioGroup locationOptionsGroup;
	/** Reference to the radio button  */
	private RadioButton defaultLocationButton, newLocationButton;
	/** Reference to the map */
	private GoogleMap map;
	/** Tracking code for the tell us what happened button */
	private String tellUsCode = "DD3";
	/** Tracking code for dialing */
	private String callCode = "DD4";


	/** Defines whether the user requested the map currently  */
	private boolean mapRequested = false;
	/** Default latitude */
	private int defaultLatitude = 40;
	/** Default longitude */
	private int defaultLongitude = -100;
	/** Reference to the application preferences */
	private SharedPreferences appPrefs = null;

	/** Reference to the address edit control */
	private EditText addressEdit;
	/** Reference to the city edit control */
	private EditText cityEdit;
	/** Reference to the state dropdown control */
	private Spinner stateSpinner;
	/** Reference to the zip edit control */
	private EditText zipEdit;
	/** Reference to the address validation error TextView control */
	private TextView addressError;
	/** Reference to the city validation error TextView control */
	private TextView cityError;
	/** Reference to the state validation error TextView control */
	private TextView stateError;
	/** Reference to the zip validation error TextView control */
	private TextView zipError;

	/** Reference to the request submit button */
	private Button submitButton;
	/** Reference to the tell us what happened button */
	private Button tellUsButton;
	/** Reference to the call service button */
	private Button callButton;

	/** Reference to the nearby roadside layout */
	private LinearLayout nearbyLayout;

	/** Reference to the toggle button which allows users to toggle between the map and 
	 * the new location entry form */
	private ToggleButton newLocationToggle;

	/** Reference to the latitude */
	private double latitude;
	/** Reference to the longitude */
	private double longitude;

	/** Reference to the city */
	private String city;
	/** Reference to the state */
	private String state;
	/** Reference to the zip code */
	private String zip;
	/** Reference to the street */
	private String address;

	/** The Google Map fragment */
	MapFragment mapFragment;

	/**
	 * Divider pair that trades places with the view mode: dividerOne is visible while the map
	 * shows and dividerTwo while the entry form shows, and every mode switch below sets both.
	 */
	private TextView dividerOne;
	private TextView dividerTwo;

	/**
	 * Shown when the new-location option is active (its frame then gets weight 0.95) and hidden
	 * for the default option (weight 0.35).
	 */
	private LinearLayout selectLocationLayout;
	/**
	 * mapLayout and enterLocationScroll are kept mutually exclusive; each code path that shows one
	 * sets the other to GONE.
	 */
	private LinearLayout mapLayout;
	private ScrollView enterLocationScroll;

	/** Preference store used to store values */
	private SharedPreferences prefs;

	/**
	 * Static so that the static loadStateAbbreviations can read it; it is assigned at the end of
	 * initViews, which runs before populateStates, and it becomes entry 0 of the spinner.
	 */
	private static String selectStateHint;

	/** Reference to the cached user information */
	private LoginResponseObject loginResponse;
	/**
	 * Only the first element of this list is ever read, both in initViews and in onResume.
	 */
	private ArrayList<Address> postalAddresses;

	/**
	 * Created empty in initViews and filled by populateStates before it is attached to
	 * stateSpinner.
	 */
	private StateSpinnerAdapter stateAdapter;

	/** Reference to the location content frame */
	private FrameLayout locationFrame;

	/** Record validation status for each respective field */
	private boolean cityValid, stateValid, addressValid, zipValid;



	/**
	 * Class used to populate the state dropdown
	 */
	public class StateSpinnerAdapter extends ArrayAdapter<String> {

		/**
		 * Starts with no items; the state list is added later through clear and addAll.
		 */
		public StateSpinnerAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Reuses the base row and only restyles it; the cast holds because the dropdown
			// resource set in initViews is a TextView-based framework layout.
			View view = super.getDropDownView(position, convertView, parent);

			TextView textView = (TextView)  view;
			textView.setTypeface(ToyotaAppUtils.loadFont(RoadsideAssistanceActivity.this, 7));
			textView.setTextColor(getResources().getColor(R.color.very_dark_blue));

			return view;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds the collapsed spinner face; the parent background is set on every call, so
			// the arrow drawable is reapplied whenever the view is rebuilt.
			View view = super.getView(position, convertView, parent);
			
			((ViewGroup)parent).setBackgroundResource(R.drawable.spinner_arrow_bg);
			// Padding is converted from dp to pixels for the current screen, 5 dp on the left and
			// 2 dp on the right, with no vertical padding.
			int paddingLeft = (int)ToyotaAppUtils.dpToPx(5, RoadsideAssistanceActivity.this);
			int paddingRight = (int)ToyotaAppUtils.dpToPx(2, RoadsideAssistanceActivity.this);

			TextView textView = (TextView)  view;
			textView.setTypeface(ToyotaAppUtils.loadFont(RoadsideAssistanceActivity.this, 7));
			textView.setTextColor(getResources().getColor(R.color.very_dark_blue));
			
			view.setPadding(paddingLeft, 0, paddingRight, 0);
			return view;
		}


	};

	/**
	 * Process the JSON document
	 * 
	 * @param context the context used to open the assets
	 */
	private static ArrayList<String> loadStateAbbreviations(Context context) {

		// Reads the whole asset into one buffer sized by available(), decodes it as UTF-8, and
		// returns the hint followed by each entry's abbreviation in file order; an asset whose
		// states array has two entries yields a list of three.
		try {
			InputStream inputStream = context.getAssets().open("states.json");
			int size = inputStream.available();

			byte[] buffer = new byte[size];

			inputStream.read(buffer);

			inputStream.close();

			String json = new String(buffer, "UTF-8");
			// The asset must be a JSON object whose "states" key holds an array of objects, each
			// with an "abbreviation" string.
			JSONArray jsonArray = new JSONObject(json).getJSONArray("states");

			ArrayList<String> result = new ArrayList<String>();

			// Position 0 is always the hint, which is why validateField treats selected position 0
			// as no state chosen and onClick reads the state only for positions above 0.
			result.add(selectStateHint);

			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject entry = jsonArray.getJSONObject(index);
				result.add(entry.getString("abbreviation"));
			}

			return result;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only after an IOException or JSONException has been printed; callers then
		// receive null instead of a list.
		return null;
	}

	/***
	 * Callback invoked from the request result handler
	 */
	public static interface Callback {
		/**
		 * Run when the base request layer reports result code 207 through onRequestCompleted.
		 */
		void onComplete();
	}


	/**
	 * May stay null; onRequestCompleted checks it before calling.
	 */
	public Callback callback;

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Called in two phases told apart by mapRequested: the first call after initMap centers
		// the camera and starts locating the user, and later calls (requested from AddressHandler)
		// draw the user's marker.
		this.map = googleMap;
        // first callback after the map was requested: center on the default position
        if (mapRequested) {
        	// Clearing the flag here is what routes the next callback, triggered by
        	// AddressHandler's getMapAsync, into the marker-drawing branch.
        	mapRequested = false;
            map.getUiSettings().setZoomControlsEnabled(false);
            if (map != null) {
            	// The camera target is built from the integer defaults, so it sits at latitude 40,
            	// longitude -100 with zoom level 2, a wide view until a fix arrives.
            	CameraPosition cameraPosition = new CameraPosition.Builder()
            	.target(new LatLng(defaultLatitude, defaultLongitude))
            	.zoom(2).build();

            	map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            // Starts the fix and reverse-geocode chain; its AddressHandler is what requests the
            // map a second time.
            loadUserLocation();
        } else {

        	// mapFragment is assigned only in AddressHandler, so if this branch runs without it
        	// the map reference is dropped and no marker is drawn.
        	if (mapFragment != null) {
        		map.getUiSettings().setZoomControlsEnabled(false);
        	} else {
        		map = null;
        	}

        	LatLng latLng = new LatLng(latitude, longitude);

        	if (map != null) {

        		try{
        			// The my-location layer needs a location permission; the SecurityException is
        			// swallowed so that traffic, camera and marker are still set without it.
        			map.setMyLocationEnabled(true);
        		} catch (SecurityException e) {}

        		map.setTrafficEnabled(true);

        		map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        		// The camera jumps to the fix first and then animates to zoom 14, a street-level
        		// view around it.
        		map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));

        		// The marker uses the latitude and longitude fields set by loadUserLocation or by
        		// LocationHandler.
        		map.addMarker(new MarkerOptions()
        		.position(new LatLng(latitude,longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icn_users_location_pin2x))
        		.title("Current location!"));
        	}
        }
		
	}

	@Override
    protected void onRequestCompleted(int resultCode) {
		 // Result code 207 is the only case handled; every other code is ignored here.
		 switch (resultCode) {
         case 207: {
                if (callback != null) {
                	callback.onComplete();
                }
                break;
         }
		 }
	}

	/**
	 * Failures are deliberately left without any reaction on this screen.
	 */
	@Override
	protected void onRequestFailed(int resultCode) {
		
	}

	/**
	 * This LocationListener callback and the three below do nothing; the position comes from
	 * LocationTrackingService in loadUserLocation.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Starts the initial request
	 */
	public void startupSetup() {
        // Prepares and starts request 210 through the base activity; onCreate calls this before
        // any view is looked up.
        prepareRequest();
        startRequest(210);
	}

	

	/**
	 * Hides the loading indicator
	 */
	public void refreshLocation() {
		// The loading indicator shown in loadUserLocation is hidden here once AddressHandler
		// receives an address.
		this.hideLoading();
	}

	/**
	 * Run validation against the assigned text field
	 * 
	 * @param field the field to validate
	 */
	private void validateField(View field) {

		// Dispatches on the view id, shows or clears that field's error, and records the outcome
		// in the matching flag; onClick's submit branch calls it for all four fields and then ANDs
		// the flags.
		Resources resources = getResources();

		switch (field.getId()) {
		case R.id.addressNewLocationEdit:
			String addressValidResult = Validator.validateAddress(this, addressEdit.getText().toString());

			// Validator returns the success resource string when the text passes and otherwise an
			// error message, which is shown under the field.
			if (!addressValidResult.equals(resources.getString(R.string.success))) {
				markFieldInvalid(addressEdit, addressError, addressValidResult);
				addressValid = false;
			} else {
				addressError.setVisibility(View.GONE);
				markFieldValid((EditText)field);
				addressValid = true;
			}

			break;
		case R.id.cityNewLocationEdit:
			String cityValidResult = Validator.validateCity(this, cityEdit.getText().toString());

			if (!cityValidResult.equals(resources.getString(R.string.success))) {
				markFieldInvalid(cityEdit, cityError, cityValidResult);
				cityValid = false;
			} else {
				cityError.setVisibility(View.GONE);
				markFieldValid((EditText)field);
				cityValid = true;
			}
			break;
		case R.id.stateNewLocationEdit:

			// Position 0 is the hint entry, so leaving it selected fails validation.
			if (stateSpinner.getSelectedItemPosition() == 0) {
				stateError.setVisibility(View.VISIBLE);
				// The activity's own item-selected callbacks are empty, so this registration does
				// not re-validate when the user later picks a state.
				stateSpinner.setOnItemSelectedListener(this);
				stateValid = false;
			} else {
				// A valid state resets the spinner's border; there is no separate invalid styling
				// for the spinner apart from the error text.
				stateSpinner.setBackgroundResource(R.drawable.rounded_border);
				stateError.setVisibility(View.GONE);
				stateValid = true;
			}

			break;
		case R.id.zipNewLocationEdit:
			String zipValidResult = Validator.validateZipcode(this, zipEdit.getText().toString());

			if (!zipValidResult.equals(resources.getString(R.string.success))) {
				markFieldInvalid(zipEdit, zipError, zipValidResult);
				zipValid = false;
			} else {
				zipError.setVisibility(View.GONE);
				markFieldValid((EditText)field);
				zipValid = true;
			}
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> p, View v, int i, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}


	/**
	 * Applies the custom fonts to the form controls
	 */
	private void applyTypefaces(ViewGroup parent) {

		// Loads each typeface by its index from ToyotaAppUtils; buttons and the toggle use index
		// 2, the radio labels index 1, and the edits and error texts index 8.
		tellUsButton.setTypeface(ToyotaAppUtils.loadFont(this.getApplicationContext(), 2));
		callButton.setTypeface(ToyotaAppUtils.loadFont(this.getApplicationContext(), 2));
		newLocationToggle.setTypeface(ToyotaAppUtils.loadFont(this.getApplicationContext(), 2));

		defaultLocationButton.setTypeface(ToyotaAppUtils.loadFont(this.getApplicationContext(), 1));
		newLocationButton.setTypeface(ToyotaAppUtils.loadFont(this.getApplicationContext(), 1));

		addressEdit.setTypeface(ToyotaAppUtils.loadFont(this.getApplicationContext(), 8));
		cityEdit.setTypeface(ToyotaAppUtils.loadFont(this.getApplicationContext(), 8));
		zipEdit.setTypeface(ToyotaAppUtils.loadFont(this.getApplicationContext(), 8));

		addressError.setTypeface(ToyotaAppUtils.loadFont(this.getApplicationContext(), 8));
		cityError.setTypeface(ToyotaAppUtils.loadFont(this.getApplicationContext(), 8));
		stateError.setTypeface(ToyotaAppUtils.loadFont(this.getApplicationContext(), 8));
		zipError.setTypeface(ToyotaAppUtils.loadFont(this.getApplicationContext(), 8));



	}   

	/**
	 * Make the field entry show it's valid
	 * @param field the field to validate
	 */
	private void markFieldValid(EditText field) {

		// Valid look: the normal border, a checkmark drawable on the right edge and black text.
		field.setBackgroundResource(R.drawable.rounded_border);
		field.setCompoundDrawablesWithIntrinsicBounds(null, null, 
				getResources().getDrawable(R.drawable.icn_confirm_checkmark), null);
		field.setTextColor(
				getResources().getColor(R.color.black));
	}

	/**
	 * Make the field entry show it's invalid
	 * @param field the field to validate
	 */
	private void markFieldInvalid(EditText field, TextView errorView, String message) {

		// Invalid look: a red border, the message placed in the field's error view, and any
		// checkmark removed; the text color is left as it was.
		field.setBackgroundResource(R.drawable.red_rounded_border);
		errorView.setText(message);
		errorView.setVisibility(View.VISIBLE);
		field.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	/**
	* Hides the keyboard
	*/
	private void hideKeyboard() {

		// Hiding the soft keyboard needs the focused view's window token, so nothing happens when
		// no view has focus.
		InputMethodManager mgr =(InputMethodManager) RoadsideAssistanceActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusedView = RoadsideAssistanceActivity.this.getCurrentFocus();

		if (focusedView != null) {
			mgr.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		}

	}

	private void initViews() {

		// Looks up every control and fills the default-location label; it must run after
		// setContentView, and all later methods rely on the fields it assigns.
		dividerOne = (TextView) findViewById(R.id.txtDivider1);
		dividerTwo = (TextView) findViewById(R.id.txtDivider2);
		nearbyLayout = (LinearLayout) findViewById(R.id.llNearbyRoadSide);

		locationFrame = (FrameLayout) findViewById(R.id.frameLocationContent);
		addressEdit = (EditText) findViewById(R.id.addressNewLocationEdit);
		cityEdit = (EditText) findViewById(R.id.cityNewLocationEdit);
		// Only the city edit gets the editor action listener, which hands focus to the state
		// spinner.
		cityEdit.setOnEditorActionListener(editorActionListener);
		stateSpinner = (Spinner) findViewById(R.id.stateNewLocationEdit);
		zipEdit = (EditText) findViewById(R.id.zipNewLocationEdit);
		addressError = (TextView) findViewById(R.id.txtRSAAddressError);
		cityError = (TextView) findViewById(R.id.txtRSACityError);
		stateError = (TextView) findViewById(R.id.txtRSAStateError);
		zipError = (TextView) findViewById(R.id.txtRSAZipError);
		
		// The adapter is an inner class, so it is bound to this activity for fonts, resources and
		// dp conversion.
		stateAdapter = this.new StateSpinnerAdapter(this, android.R.layout.simple_spinner_item);
		stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		tellUsButton = (Button)findViewById(R.id.btnTellUsWhatHappened);
		callButton = (Button)findViewById(R.id.btnCallForService);
		
		locationOptionsGroup = (RadioGroup)findViewById(R.id.radioGrpEnterNewLocationRSA);
		defaultLocationButton = (RadioButton)findViewById(R.id.radioBtnDefaultValueRSA);
		newLocationButton = (RadioButton)findViewById(R.id.radioBtnEnterNewLoctionRSA);
		selectLocationLayout = (LinearLayout)findViewById(R.id.lytSelectNewLocationRSA);
		mapLayout = (LinearLayout)findViewById(R.id.lytMapRSA);
		enterLocationScroll = (ScrollView)findViewById(R.id.lytEnterNewLocationRSA);
		enterLocationScroll.setVisibility(View.GONE);
		newLocationToggle = (ToggleButton) findViewById(R.id.roadsideNewLocation);
		com.appdynamics.eumagent.runtime.i.a(newLocationToggle, this);
		// Tell-us stays disabled until LocationHandler or AddressHandler has a usable location.
		tellUsButton.setEnabled(false);
		submitButton = (Button)findViewById(R.id.btnRSASubmit);


		com.appdynamics.eumagent.runtime.i.a(tellUsButton, this);
		com.appdynamics.eumagent.runtime.i.a(submitButton, this);
		com.appdynamics.eumagent.runtime.i.a(callButton, this);

		// Reads the cached user; a missing user or an empty address list leaves the address fields
		// untouched.
		loginResponse = RuntimeData.getInstance().getCurrentUser();
		postalAddresses = loginResponse != null ? loginResponse.getmPostalAddresses() : null;


		if (loginResponse != null) {
			if(postalAddresses != null && postalAddresses.size() > 0){

				if (postalAddresses.get(0).getmAddressLine1() != null && postalAddresses.get(0).getmAddressLine1().length() > 0 && !postalAddresses.get(0).getmAddressLine1().equalsIgnoreCase("null"))
					address = postalAddresses.get(0).getmAddressLine1();
				else
					address = "";
				if (postalAddresses.get(0).getmAddressLine2() != null && postalAddresses.get(0).getmAddressLine2().length() > 0 && !postalAddresses.get(0).getmAddressLine2().equalsIgnoreCase("null")){
					address = (address.trim().length() > 0 ? address+","+postalAddresses.get(0).getmAddressLine2(): postalAddresses.get(0).getmAddressLine2());
				}
			}
			// City, state and zip come from the first postal address's admin district, country
			// region and postal code.
			if(postalAddresses != null && postalAddresses.size() > 0)
				city = postalAddresses.get(0).getmAdminDistrict();
			if(postalAddresses != null && postalAddresses.size() > 0)
				state = postalAddresses.get(0).getmCountryRegion();
			if(postalAddresses != null && postalAddresses.size() > 0)
				zip = postalAddresses.get(0).getmPostalCode();
		}

		// If any of the four parts is null or reads "null", the label shows the waiting message;
		// otherwise the parts are joined with spaces after a leading space, as in " 12 Main St
		// Springfield IL 62701".
		if (address == null || address.trim().equalsIgnoreCase("null") || 
				city == null || city.trim().equalsIgnoreCase("null") ||
				state == null || state.trim().equalsIgnoreCase("null") ||
				zip == null || zip.trim().equalsIgnoreCase("null")) {
			defaultLocationButton.setText(getResources().getString(R.string.RSAWaitingLocation));
		} else {
			defaultLocationButton.setText(" "+address +" "+city+" "+state+" "+zip); 
		}

		// Set last, but still before onCreate calls populateStates, which places it first in the
		// state list.
		selectStateHint = getString(R.string.select_a_state);
	}

	/**
	 * Lets the user move from the city field straight into the state picker without touching it.
	 */
	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only action id 5 triggers the hand-off: the keyboard is hidden and focus moves from
			// the city edit to the spinner, whose dropdown is then opened.
			if (actionId == 5) { 
				hideKeyboard();
				v.clearFocus();

				// move focus to the state dropdown and open it
				stateSpinner.requestFocus();
				stateSpinner.performClick();
			}
			// Returning true for every action marks it handled, so the default IME behavior never
			// runs for the city field.
			return true;
		}
	};
	
	/**
	 * Register focus listener
	 */
	private void registerFocusListeners() {
		
		com.appdynamics.eumagent.runtime.i.a(addressEdit, focusListener);
		com.appdynamics.eumagent.runtime.i.a(cityEdit, focusListener);
		com.appdynamics.eumagent.runtime.i.a(zipEdit, focusListener);
	}
	
	/** Focus listener to handle appearance */
	private OnFocusChangeListener focusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View field, boolean hasFocus) {

			// Gaining focus only switches to typeface 7 and returns; losing focus picks typeface 7
			// for non-blank text or 8 for blank text and then validates, so validation runs only
			// when a field is left.
			switch (field.getId()) {
			case R.id.addressNewLocationEdit:
				if (hasFocus) {
					addressEdit.setTypeface(ToyotaAppUtils.loadFont(RoadsideAssistanceActivity.this, 7));
					return;
				} else if (((EditText)field).getText().toString().trim().length() > 0) {
					addressEdit.setTypeface(ToyotaAppUtils.loadFont(RoadsideAssistanceActivity.this, 7));
				} else {
					addressEdit.setTypeface(ToyotaAppUtils.loadFont(RoadsideAssistanceActivity.this, 8));
				}
				validateField(field);
				break;
			case R.id.cityNewLocationEdit:
				if (hasFocus) {
					cityEdit.setTypeface(ToyotaAppUtils.loadFont(RoadsideAssistanceActivity.this, 7));
					return;
				} else if (((EditText)field).getText().toString().trim().length() > 0) {
					cityEdit.setTypeface(ToyotaAppUtils.loadFont(RoadsideAssistanceActivity.this, 7));
				} else {
					cityEdit.setTypeface(ToyotaAppUtils.loadFont(RoadsideAssistanceActivity.this, 8));
				}
				validateField(field);
				break;
			case R.id.zipNewLocationEdit:
				if (hasFocus) {
					zipEdit.setTypeface(ToyotaAppUtils.loadFont(RoadsideAssistanceActivity.this, 7));
					return;
				} else if (((EditText)field).getText().toString().trim().length() > 0) {
					zipEdit.setTypeface(ToyotaAppUtils.loadFont(RoadsideAssistanceActivity.this, 7));
				} else {
					zipEdit.setTypeface(ToyotaAppUtils.loadFont(RoadsideAssistanceActivity.this, 8));
				}
				validateField(field);
				break;
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// The current screen tag is written to the app preferences before the restart check, so it
		// is stored even when the activity restarts.
		appPrefs = getSharedPreferences("com.melneren.towners", Context.MODE_PRIVATE);
		appPrefs.edit().putString("current_fragment_name", "XX2").commit();

		// When this returns true the rest of onResume is skipped.
		if (ToyotaAppUtils.restartIfStateLost(this)) {
			return;
		}
		
		if (RuntimeData.getInstance().isLoggedIn) {
			// Dropping the map reference when no location has been loaded makes initMap request
			// the map again and restart the location chain.
			if (!RuntimeData.getInstance().ismLocationLoadedInRSA()) {
				map = null;
			}

			SharedPreferences prefsRSA = this.getSharedPreferences(
					"RSATNC", Context.MODE_PRIVATE);
			SharedPreferences prefConfRSA = this.getSharedPreferences("rsaStatusConfirmed",
					Context.MODE_PRIVATE);

			// The terms flag defaults to false, so a fresh install sees the dialog first; the
			// confirmation flag defaults to true, so only an explicit false sends the user to the
			// request screen and finishes this one.
			if (!prefsRSA.getBoolean("TNC_Accepted", false)) {
				showTermsDialog();
			} else {
				if (!prefConfRSA.getBoolean("isRSAConfirmed", true)) {
					Intent i = new Intent(RoadsideAssistanceActivity.this, NearbyRoadSideIncidentRequestActivity.class);
					this.startActivity(i);
					this.overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
					this.finish();
				} else {
					initMap();
				}
			}
		}
		
		// Re-derives the label from the profile on every resume, using the same rules as
		// initViews; when the profile has an address, this replaces any values the reverse geocode
		// stored in the fields.
		loginResponse = RuntimeData.getInstance().getCurrentUser();
		postalAddresses = loginResponse != null ? loginResponse.getmPostalAddresses() : null;


		if (loginResponse != null) {
			if(postalAddresses != null && postalAddresses.size() > 0){

				if (postalAddresses.get(0).getmAddressLine1() != null && postalAddresses.get(0).getmAddressLine1().length() > 0 && !postalAddresses.get(0).getmAddressLine1().equalsIgnoreCase("null"))
					address = postalAddresses.get(0).getmAddressLine1();
				else
					address = "";
				if (postalAddresses.get(0).getmAddressLine2() != null && postalAddresses.get(0).getmAddressLine2().length() > 0 && !postalAddresses.get(0).getmAddressLine2().equalsIgnoreCase("null")){
					address = (address.trim().length() > 0 ? address+","+postalAddresses.get(0).getmAddressLine2(): postalAddresses.get(0).getmAddressLine2());
				}
			}
			if(postalAddresses != null && postalAddresses.size() > 0)
				city = postalAddresses.get(0).getmAdminDistrict();
			if(postalAddresses != null && postalAddresses.size() > 0)
				state = postalAddresses.get(0).getmCountryRegion();
			if(postalAddresses != null && postalAddresses.size() > 0)
				zip = postalAddresses.get(0).getmPostalCode();
		}

		if (address == null || address.trim().equalsIgnoreCase("null") || 
				city == null || city.trim().equalsIgnoreCase("null") ||
				state == null || state.trim().equalsIgnoreCase("null") ||
				zip == null || zip.trim().equalsIgnoreCase("null")) {

			defaultLocationButton.setText(getResources().getString(R.string.RSAWaitingLocation));
		} else {
			defaultLocationButton.setText(" "+address +" "+city+" "+state+" "+zip); 
		}
	}

	/**
	 * Populate the state list
	 */
	private void populateStates() {
		
		// Rebuilds the spinner contents from the asset on each call; clear prevents entries from
		// being duplicated if it runs again.
		ArrayList<String> stateList = loadStateAbbreviations(this);
		
		stateAdapter.clear();
		stateAdapter.addAll(stateList);

		stateSpinner.setAdapter(stateAdapter);
	}

	/**
	 * Load user location on map
	 */
	private void loadUserLocation() {

		// A new tracking service is created on each call and only read once for availability and
		// coordinates.
		LocationTrackingService locationTrackingService = new LocationTrackingService(
				RoadsideAssistanceActivity.this);

		if (locationTrackingService.isLocationAvailable()) {

			latitude = locationTrackingService.getLatitude();
			longitude = locationTrackingService.getLongitude();

			// A zero in either coordinate counts as no fix: for a latitude of 0 nothing is shown
			// and no reverse geocode starts, so the screen keeps its current state.
			if (latitude != 0 && longitude != 0) {

				mapLayout.setVisibility(View.VISIBLE);
				dividerOne.setVisibility(View.VISIBLE);
				dividerTwo.setVisibility(View.GONE);
				enterLocationScroll.setVisibility(View.GONE);	
				newLocationToggle.setChecked(false);
				// The loading indicator is hidden again by AddressHandler, on success through
				// refreshLocation or on error through hideLoading.
				showLoading();
				ToyotaAppUtils.reverseGeocodeAddress(latitude, longitude, RoadsideAssistanceActivity.this, new AddressHandler());
			}
		} else {
			// Without location access, the settings dialog is offered and the screen switches to
			// the manual entry form, with the toggle checked to match.
			locationTrackingService.showGpsSettingsDialog();
			
			mapLayout.setVisibility(View.GONE);
			dividerOne.setVisibility(View.GONE);
			dividerTwo.setVisibility(View.VISIBLE);
			enterLocationScroll.setVisibility(View.VISIBLE);
			newLocationToggle.setChecked(true);
		}
	}

	/**
	 * Initialize the map on view load
	 */
	private void initMap() {

		// The flag is set before the async request so that the first onMapReady takes the
		// centering branch; a request is made only while map is null.
		try {
			mapRequested = true;

			if (map == null) {
				MapFragment fragment = ((MapFragment) (findFragmentManager().findFragmentById(R.id.mapRoadSide)));

				if (fragment != null) {
					fragment.getMapAsync(this);
				} else {
					map = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Find the fragment manager
	 * @return the FragmentManager
	 */
	@SuppressLint("NewApi")
	private FragmentManager findFragmentManager() {
		// Uses the framework FragmentManager because the map is a framework MapFragment declared
		// in the layout.
		return this.getFragmentManager();
	}

	/***
	 * Sets up the custom action bar
	 */
	@SuppressLint("InflateParams")
	private void setupActionBar() {

		// Replaces the default title and home icon with a custom view that carries a fixed title
		// and a back button.
		ActionBar actionBar = getActionBar();

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(this);
		View customView = inflater.inflate(R.layout.generic_actionbar, null);

		TextView txtTitle = (TextView) customView.findViewById(R.id.txtGenericPageTitle);
		txtTitle.setText("Roadside Assistance");

		ImageButton backButton = (ImageButton) customView.findViewById(R.id.btnGenericActionBarBack);

		com.appdynamics.eumagent.runtime.i.a(backButton, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Back simply finishes this activity.
				RoadsideAssistanceActivity.this.finish();
			}
		});

		actionBar.setCustomView(customView);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	

	/**
	 * Handles address based on whether the button is toggled or not
	 */
	public void bindRadioOptions() {

		// Reads the radio checked when onCreate runs. With the default radio checked, both click
		// listeners are attached because the first case breaks to the shared code below; with the
		// new-location radio checked, only the second is attached; with none checked, the method
		// returns and attaches neither.
		switch (locationOptionsGroup.getCheckedRadioButtonId()) {

		case R.id.radioBtnDefaultValueRSA:

			com.appdynamics.eumagent.runtime.i.a(defaultLocationButton, new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					OmnitureValues.setsLocationType("Current_Address");
					AnalyticsTracker.sendLinkEvent("DD1", RoadsideAssistanceActivity.this);
					selectLocationLayout.setVisibility(View.GONE);

					// Height 0 with weight 0.35 lets the layout weight alone size the frame,
					// making it compact when the default address is chosen.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.35f);
					locationFrame.setLayoutParams(params);
				}
			});
			
		break;
		case R.id.radioBtnEnterNewLoctionRSA:
			break;
		default:
			return;
		}

	
			com.appdynamics.eumagent.runtime.i.a(newLocationButton, new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					OmnitureValues.setsLocationType("Custom_Address");
					AnalyticsTracker.sendLinkEvent("DD1", RoadsideAssistanceActivity.this);
					selectLocationLayout.setVisibility(View.VISIBLE);

					// Weight 0.95 gives the frame most of the space so the entry form fits.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.95f);
					locationFrame.setLayoutParams(params);

				}
			});
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Order matters: the content view must exist before startupSetup and initViews, and
		// initViews must precede setupActionBar and everything that uses the looked-up views.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nearby_roadside_assistance_fragment);
		startupSetup();
		initViews();
		setupActionBar();

		// Stops setup when the app state has to be rebuilt; only the views and action bar have
		// been prepared at that point.
		if (ToyotaAppUtils.restartIfStateLost(this)) {
			return;
		}
		initViews();
		AnalyticsTracker.sendPageView("DC", this);

		// set radio button listeners
		bindRadioOptions();

		// Needs stateAdapter and selectStateHint, both set by initViews.
		populateStates();

		applyTypefaces(nearbyLayout);

		tellUsButton.setTypeface(ToyotaAppUtils.loadFont(this.getApplicationContext(), 2));
		callButton.setTypeface(ToyotaAppUtils.loadFont(this.getApplicationContext(), 2));

		registerFocusListeners();

		OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());

	}

	/**
	 * Incident report view
	 */
	public void openIncidentReport() {
		// Setting the flag before leaving keeps onResume from discarding the map when the user
		// returns.
		RuntimeData.getInstance().setmLocationLoadedInRSA(true);
		Intent intent = new Intent(RoadsideAssistanceActivity.this,
				NearByRoadSideIncidentActivity.class);
		this.startActivity(intent);
	}

	/***
	 * Handles the result of geocoding an entered address.
	 */

	private class LocationHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries the geocoded latitude and longitude as strings in its data bundle;
			// message 2 carries an "error" key when the address could not be resolved.
			hideLoading();
			
			Bundle bundle = null;
			
			switch (msg.what) {

			case 1:
				bundle = msg.getData();
				String newLatitude = bundle.getString("latitude");
				String newLongitude = bundle.getString("longitude");
				
				hideLoading();
				
				if (newLatitude != null && newLongitude != null) {
					// Old markers are cleared, the strings are parsed into the shared coordinate
					// fields, and copies are stored as strings in RuntimeData for other screens.
					map.clear();
					newLocationToggle.setChecked(false);
					latitude = Double.valueOf(newLatitude);
					longitude = Double.valueOf(newLongitude);
					RuntimeData.getInstance().setLat(Double.toString(latitude));
					RuntimeData.getInstance().setLon(Double.toString(longitude));
					LatLng latLng = new LatLng(latitude, longitude);

					map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));

					map.addMarker(new MarkerOptions()
					.position(new LatLng(latitude, longitude)).icon(
							BitmapDescriptorFactory.fromResource(R.drawable.icn_users_location_pin2x))
							.title("Location You entered!"));

					// Each marker tap sends an analytics event; returning false keeps the map's
					// default marker behavior.
					map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

						@Override
						public boolean onMarkerClick(Marker marker) {
							AnalyticsTracker.sendLinkEvent("DC1",
									RoadsideAssistanceActivity.this.getApplicationContext());
							return false;
						}
					});
					enterLocationScroll.setVisibility(View.GONE);
					mapLayout.setVisibility(View.VISIBLE);
					dividerOne.setVisibility(View.VISIBLE);
					dividerTwo.setVisibility(View.GONE);
					// A resolved typed address enables tell-us and marks the location as loaded,
					// so onResume keeps this map.
					tellUsButton.setEnabled(true);
					RuntimeData.getInstance().setmLocationLoadedInRSA(true);
				}

				break;
			case 2:
				bundle = msg.getData();

				if (bundle != null) {
					if (bundle.containsKey("error")) { 
						// Shown in the vertical center with no offset.
						Toast toast = Toast.makeText(RoadsideAssistanceActivity.this, "" + getString(R.string.err_location_address), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
						toast.show();	
					}
				}
				break;
			}	
		}
	};

	/***
	 * Handles the result of reverse geocoding the current location.
	 */

	private class AddressHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			Bundle bundle = null;
			Address ad = null;
			switch (msg.what) {

			case 1:
				// Message 1 carries the reverse-geocoded Address in obj; a null object does
				// nothing beyond hiding the loader.
				ad = (Address) msg.obj;
				if (ad != null) {
					RuntimeData.getInstance().setmLocationLoadedInRSA(true);
					refreshLocation();
					tellUsButton.setEnabled(true);
					address = ad.getmAddressLine1();
					// Reverse-geocoded results carry the state in the country region and the city
					// in the locality.
					state = ad.getmCountryRegion();
					city = ad.getmLocality();
					zip = ad.getmPostalCode();
					try{
						// Each value is committed with its own editor, and the default-location
						// label then shows only the street.
						prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					}catch(NullPointerException e){
						e.printStackTrace();
					}
					if(prefs!= null){
						prefs.edit().putString("address",address).commit();
						prefs.edit().putString("city",city).commit();
						prefs.edit().putString("state",state).commit();
						prefs.edit().putString("zipcode",zip).commit();
						if(defaultLocationButton != null){
							defaultLocationButton.setText(" "+address +" "); 
						}
					}
					// The coordinates come from loadUserLocation, which set them before starting
					// this reverse geocode.
					RuntimeData.getInstance().setLat(Double.toString(latitude));
					RuntimeData.getInstance().setLon(Double.toString(longitude));

					// With a network, the map is requested again; since mapRequested is already
					// false, onMapReady then draws the user's marker, and without a network a
					// dialog is shown instead.
					if (ToyotaAppUtils.isNetworkConnected(getApplicationContext())) {
						mapFragment = (MapFragment) findFragmentManager()
						.findFragmentById(R.id.mapRoadSide);
						mapFragment.getMapAsync(RoadsideAssistanceActivity.this);

						AnalyticsTracker.sendLinkEvent("DC1",
								RoadsideAssistanceActivity.this.getApplicationContext());
					} else {
						ToyotaAppUtils
						.showNoNetworkDialog(
								getApplicationContext(),
								getString(
										R.string.no_network_connection_title),
										getString(R.string.no_network_connection_desc));
					}
				}
				break;
			case 2:
				bundle = msg.getData();

				if (bundle != null) {
					if (bundle.containsKey("error")) {
						// Any error key shows the same message; a bundle without it does nothing.
						Toast.makeText(RoadsideAssistanceActivity.this, "" + getString(R.string.err_location_address), Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
		}
	};

	/**
	 * This is to check if the users clicked on accept button
	 */

	public void showTermsDialog() {
		// The dialog cannot be cancelled, so one of its two buttons must dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(RoadsideAssistanceActivity.this);
		OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
		AnalyticsTracker.sendPageView("DA", this);

		builder.setTitle(R.string.roadside_terms_condtions);
		builder.setMessage(R.string.roadside_terms_condtions_dialog);

		builder.setCancelable(false);
		// Accept stores the flag that onResume checks and starts the map immediately, since
		// onResume skipped initMap while the dialog was up.
		builder.setPositiveButton("Accept",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				AnalyticsTracker.sendLinkEvent("DA2",
						RoadsideAssistanceActivity.this.getApplicationContext());
				SharedPreferences prefsRSA = RoadsideAssistanceActivity.this
						.getSharedPreferences("RSATNC",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor edt = prefsRSA.edit();
				edt.putBoolean("TNC_Accepted", true);
				edt.commit();

				initMap();
			}
		});
		// View opens the full terms without storing acceptance, so the next onResume shows this
		// dialog again.
		builder.setNegativeButton("View",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				AnalyticsTracker.sendLinkEvent("DA1", RoadsideAssistanceActivity.this);
				Intent roadSideTNCIntent = new Intent(RoadsideAssistanceActivity.this, NearbyRoadSideTermsConditionsActivity.class);
				RoadsideAssistanceActivity.this.startActivity(roadSideTNCIntent);
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View view) {

		// Dispatches on the clicked view's id; the call and tell-us analytics tags depend on
		// whether the new-location form is currently toggled on.
		String linkTag = null;

		// The call tag is callCode with the form toggled on and "DC4" with the map showing.
		if (view.getId() == R.id.btnCallForService) {
			ToyotaAppUtils.dialPhone(this, "18005550199");
			if (newLocationToggle.isChecked()) {
				linkTag = callCode;
			} else {
				linkTag = "DC4";
			}
			AnalyticsTracker.sendLinkEvent(linkTag, this);
		} else if (view.getId() == R.id.btnTellUsWhatHappened) {

			openIncidentReport(); 
			if (newLocationToggle.isChecked()) {
				linkTag = tellUsCode;
			} else {
				linkTag = "DC3";
			}
			AnalyticsTracker.sendLinkEvent(linkTag, this);
		} else if (view.getId() == R.id.btnRSASubmit) {
			
			AnalyticsTracker.sendLinkEvent("DD2", this);
			
			// Submit handles the two radio choices differently: the default choice geocodes the
			// stored street, and the new choice validates the form before geocoding.
			switch(locationOptionsGroup.getCheckedRadioButtonId())
			{	
			case R.id.radioBtnDefaultValueRSA:

				// Refreshes the label, then geocodes only the street string; city, state and zip
				// are saved to preferences but are not passed to the geocoder.
				if (address == null || address.trim().equalsIgnoreCase("null")) {
					defaultLocationButton.setText(getResources()
							.getString(R.string.RSAWaitingLocation));
				} else {
					defaultLocationButton.setText(" "+address +" "+city+" "+state+" "+zip); 
				}

				prefs = PreferenceManager
						.getDefaultSharedPreferences(this);
				prefs.edit().putString("address",address).commit();
				prefs.edit().putString("city",city).commit();
				prefs.edit().putString("state",state).commit();
				prefs.edit().putString("zipcode",zip).commit();

				// latlong pair based on address
				try {
					ToyotaAppUtils.geocodeLocation(address, this, new LocationHandler());
				} catch (Exception e) {
					e.printStackTrace();
				}
				selectLocationLayout.setVisibility(View.GONE);

				break;
			case R.id.radioBtnEnterNewLoctionRSA: 
				selectLocationLayout.setVisibility(View.VISIBLE);

				// All four fields are validated individually so that every error is shown at once
				// rather than stopping at the first failure.
				validateField(cityEdit);
				validateField(addressEdit);
				validateField(stateSpinner);
				validateField(zipEdit);

				boolean isLocationDataValid = (cityValid && addressValid
						&& stateValid && zipValid);

				if (isLocationDataValid) {

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.35f);
					locationFrame.setLayoutParams(params);

					address = addressEdit.getText().toString().trim();
					city = cityEdit.getText().toString().trim();
					// The state is taken only when a real entry past the hint is selected; the zip
					// is stored untrimmed, unlike the address and city.
					if (stateSpinner.getSelectedItemPosition() > 0) {
						state = stateSpinner.getSelectedItem().toString();
					}
					zip = zipEdit.getText().toString();

					prefs = PreferenceManager.getDefaultSharedPreferences(this);
					prefs.edit().putString("address",address).commit();
					prefs.edit().putString("city",city).commit();
					prefs.edit().putString("state",state).commit();
					prefs.edit().putString("zipcode",zip).commit();

					// LocationHandler hides the loader in both its outcomes.
					showLoading();
					try {
						ToyotaAppUtils.geocodeLocation(address, this, new LocationHandler());
						hideKeyboard();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if (view.getId() == R.id.roadsideNewLocation) {

			// By the time onClick runs, the toggle has already switched, so isChecked is its new
			// state.
			AnalyticsTracker.sendLinkEvent("DC2", this);
			AnalyticsTracker.sendPageView("DD", this);

			if (newLocationToggle.isChecked()) {
				OmnitureValues.setsLocationType(OmnitureValues.getsLocationType() != null ?
						OmnitureValues
						.getsLocationType() : "Current_Address");
				linkTag = "DD1"; 
			} else {
				linkTag = "DC2";
			}

			AnalyticsTracker.sendLinkEvent(linkTag, this);

			// Unchecked shows the map with the compact 0.35 frame; checked shows the entry form
			// and enlarges the frame to 0.95 only while the new-location radio is selected.
			if (!newLocationToggle.isChecked()) {

				dividerTwo.setVisibility(View.GONE);
				dividerOne.setVisibility(View.VISIBLE);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.35f);
				locationFrame.setLayoutParams(params);
				enterLocationScroll.setVisibility(View.GONE);
				mapLayout.setVisibility(View.VISIBLE);
				dividerOne.setVisibility(View.VISIBLE);
				dividerTwo.setVisibility(View.GONE);
			} else {
				dividerOne.setVisibility(View.GONE);
				dividerTwo.setVisibility(View.VISIBLE);
				mapLayout.setVisibility(View.GONE);
				dividerOne.setVisibility(View.GONE);
				dividerTwo.setVisibility(View.VISIBLE);
				enterLocationScroll.setVisibility(View.VISIBLE);

				if (newLocationButton.isChecked()) {

					selectLocationLayout.setVisibility(View.VISIBLE);
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.95f);
					locationFrame.setLayoutParams(params);
				}

			}
		}

	}

}
