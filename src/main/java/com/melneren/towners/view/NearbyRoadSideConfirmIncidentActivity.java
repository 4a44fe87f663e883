/*
 * Drives the roadside-assistance confirmation screen: it shows the incident text passed in the
 * intent extra "incidentData" and the location stored in default SharedPreferences, prefills
 * contact fields from the current user in RuntimeData, and offers the user's vehicles as VIN radio
 * buttons or a barcode scan. Inputs are checked on focus loss and again on submit through
 * validateView, which shares the isValid field with validateInputs and markInvalid. Submit first
 * opens a phone-number dialog; its OK stores the number in RuntimeData and calls submitRequest,
 * which fills requestData and starts RoadsideRequestTask. The task posts JSON built from
 * requestData and the views, and a reply carrying rsaRequestId is stored before the next activity
 * opens and this one finishes.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.appdynamics.eumagent.runtime.i;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.Address;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.NearbyRoadSideAssistanceRequestObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.HttpClientHolder;
import com.melneren.towners.utils.HttpUtils;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class confirms and submit roadside incident
 */
@SuppressLint({"Registered", "CommitPrefEdits"})
public class NearbyRoadSideConfirmIncidentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	// Holds this activity; showPhoneDialog uses it for the layout inflater and the dialog builder.
	final Context context = this;
	// The three error texts are shown with a message or set to GONE by validateView, markInvalid
	// and the contact radio clicks.
	private TextView confirmIncidentText, locationText, dataErrorText,confirmText,
	                 vinLinkText, mileageErrorText, vinErrorText;
	private EditText vinInput, mileageInput, contactNameInput, smsInput, phoneInput,
	                 emailInput;
	private ScrollView scrollView;
	private LinearLayout confirmLayout;
	private RelativeLayout vinLayout;
	private RadioGroup vinRadioGroup, incidentRadioGroup;
	private RadioButton smsRadioButton, phoneRadioButton, emailRadioButton;
	private ImageButton scanButton;
	private Button submitButton;
	private LoginResponseObject currentUser;
	// Filled in onCreate only when RuntimeData has vehicle data, otherwise left null so no VIN
	// buttons are built; list indexes double as the VIN radio button ids.
	ArrayList<VehicleModel> vehicles;
	ArrayList<Address> postalAddresses;
	// Location parts are read from default SharedPreferences under the keys address, city, state
	// and zipcode, both for display and again at submit time.
	private String streetAddress, city, state, zipCode, mileage, vin;
	// smsNumber, phoneNumber and emailAddress hold the field text as it was when the matching
	// contact radio was clicked, not when the request is submitted.
	private String incidentData, contactName, firstName, lastName, phoneNumber, smsNumber, emailAddress, preferredMode;
	// Created once in initViews and reused for every submit; submitRequest writes it and the
	// request task reads it.
	private NearbyRoadSideAssistanceRequestObject requestData;
	private DialogInterface.OnClickListener errorDialogListener;
	// Shared validation flag: validateInputs sets it to true, then markInvalid and the VIN branch
	// of validateView set it to false, so it is only meaningful right after a full validateInputs
	// pass.
	private boolean isValid;

	/**
	 * This method handles all the controls and initializes all the methods on activity
	 * creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_roadside_incident_confirmation_activity);
		// When the utility reports that app state was lost it returns true and setup stops here,
		// so none of the steps below run in that case.
		if(ToyotaAppUtils.restartIfStateLost(this)){return;}
		//---------------------Omniture data----------------------
		AnalyticsTracker.sendPageView("DG", this);
		//--------------------------------------------------------
		
		currentUser = RuntimeData.getInstance().getCurrentUser();
		postalAddresses = currentUser.getmPostalAddresses();
		// When no vehicle data is present, vehicles stays null and populateVehicleButtons adds
		// nothing.
		if(RuntimeData.getInstance().getVehicleData() != null) {			
			vehicles = RuntimeData.getInstance().getVehicleData();
		}
		// initViews must come first because every later step reads the view fields it assigns;
		// applyTypeface then walks the whole tree under the scroll view, including the VIN buttons
		// added inside initViews.
		initViews();
		registerFocusListeners();
		applyTypeface(scrollView);
		showIncidentAndAddress();
		setupActionBar();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Asks the container layout to take focus on each start; if it does, no input holds focus,
		// so the focus-loss validation only runs after the user enters and leaves a field.
		confirmLayout.requestFocus();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Same early return as in onCreate, so nothing below touches views when state was lost.
		if(ToyotaAppUtils.restartIfStateLost(this)){return;}
		
		// Phone, SMS and email fields are refilled from the profile on every resume, which
		// replaces typed values, including after returning from the scanner or the VIN help
		// screen.
		if(currentUser != null){
			if(currentUser.getmPrimaryPhone()!=null){
				phoneInput.setText(ToyotaAppUtils.formatPhoneNumberDashes(currentUser.getmPrimaryPhone()));
			    smsInput.setText(ToyotaAppUtils.formatPhoneNumberDashes(currentUser.getmPrimaryPhone()));
			}
			if(currentUser.getmEmailId()!=null){
				emailInput.setText(currentUser.getmEmailId());
			}
		}
		// onActivityResult only stores a scanned VIN in RuntimeData; it is applied here because
		// onResume runs after the result is delivered, and it is cleared below so a later resume
		// does not apply it again.
		if(RuntimeData.getInstance().getScannedVin()!=null){
			vinInput.setText(RuntimeData.getInstance().getScannedVin().trim());
			AnalyticsTracker.sendLinkEvent("DG3", this);
			// Places the cursor at the end of the trimmed VIN text.
			vinInput.setSelection(vinInput.getText().toString().trim().length());
			// Removes any error set directly on the EditText; the VIN error text view is left as
			// it is.
			vinInput.setError(null);
			RuntimeData.getInstance().setScannedVin(null);
		}
	}

	// Formats typed phone numbers as NNN-NNN-NNNN by appending a dash at lengths 3 and 7, and when
	// one dash is deleted on its own it also removes the neighbouring digit. Example: typing 555
	// gives "555-", then 123 gives "555-123-", then four more digits give a 12-character number.
	public class PhoneNumberFormatWatcher implements TextWatcher {
		/**
		 * These fields carry what beforeTextChanged saw into afterTextChanged for the same edit;
		 * each EditText needs its own instance for that reason.
		 */
		private boolean isDeletingDash;
		private boolean cursorAfterDash;
		private int dashPosition;
		/**
		 * The delete and append calls in afterTextChanged fire this watcher again; the flag makes
		 * those nested callbacks return at once so the text is not reformatted recursively.
		 */
		private boolean isUpdating;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int afte) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if(isUpdating) {
				return;
			}
			int selectionStart = Selection.getSelectionStart(s);
			int selectionEnd = Selection.getSelectionEnd(s);
			// Matches a single dash removed with nothing inserted and no selected range, as with
			// one backspace or forward delete over a dash; any other edit clears isDeletingDash.
			if(s.length() > 1 // Can delete another character
					&& count == 1 // Deleting only one character
					&& after == 0 // Deleting
					&& s.charAt(start) == '-' // a dash was deleted
					&& selectionStart == selectionEnd) {
				isDeletingDash = true;
				dashPosition = start;
				// The cursor right after the dash means a backspace; otherwise the dash was
				// removed from in front of the cursor. Example: "555-1" with the cursor at 4 and
				// backspace gives start 3 and selectionStart 4, so cursorAfterDash is true.
				if(selectionStart == start + 1) {
					cursorAfterDash = true;
				} else {
					cursorAfterDash = false;
				}
			} else {
				isDeletingDash = false;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(isUpdating) {
				return;
			}
			isUpdating = true;
			if(isDeletingDash) {
				// A dash at index 0 has no digit before it, so nothing further is removed then.
				if(dashPosition > 0) {
					// Backspace case: the digit that stood before the dash is now at dashPosition
					// - 1 and is removed too. Example: "555-1" becomes "5551", deleting index 2
					// leaves "551", and the length check below appends a dash to give "551-".
					if(cursorAfterDash) {
						if(dashPosition - 1 < s.length()) {
							s.delete(dashPosition - 1, dashPosition);
						}
					} else {
						if(dashPosition < s.length()) {
							s.delete(dashPosition, dashPosition + 1);
						}
					}
				}
			}

			// A dash is added only when the resulting length is exactly 3 or 7, so pasted or
			// pre-set text of other lengths is left unformatted.
			if(s.length() == 3 || s.length() == 7) {
				s.append('-');
			}
			isUpdating = false;
		}
	}

	/**
	 * Returns the given text, or an empty string for null
	 */
	private String orEmpty(String text) {
		if(text != null) {
			return text;
		}
		return "";
	}

	/**
	 * This method is calling all views and initializes them with suitable view and click
	 * events
	 */
	private void initViews() {
		confirmIncidentText = (TextView)findViewById(R.id.txtConfirmIncident);
		locationText = (TextView)findViewById(R.id.txtLocationData);
		submitButton = (Button)findViewById(R.id.btnSubmitIncident);
		scrollView = (ScrollView)findViewById(R.id.scrollviewIncidentconfirm);
		confirmLayout = (LinearLayout)findViewById(R.id.llIncidentConfirm);
		vinLayout = (RelativeLayout)findViewById(R.id.rl_rsa_vehicle_vin);
		vinInput = (EditText)findViewById(R.id.edtRSAVehicleVin);
		scanButton = (ImageButton)findViewById(R.id.btnRSAAddVehicleScan);
		vinLinkText = (TextView)findViewById(R.id.textViewVinLink);
		mileageInput = (EditText)findViewById(R.id.edtMilege);
		contactNameInput = (EditText)findViewById(R.id.edtContactName);
		smsInput = (EditText)findViewById(R.id.edtViewSMSData);
		phoneInput = (EditText)findViewById(R.id.edtViewPhoneData);
		emailInput = (EditText)findViewById(R.id.edtViewEmailData);
		dataErrorText = (TextView)findViewById(R.id.txtViewDataError);
		vinErrorText = (TextView)findViewById(R.id.txtRSAVehicleVinError);
		mileageErrorText = (TextView)findViewById(R.id.txtVehicleMilegeError);

		// Separate watcher instances, since each keeps per-edit state.
		smsInput.addTextChangedListener(new PhoneNumberFormatWatcher());
		phoneInput.addTextChangedListener(new PhoneNumberFormatWatcher());
		
		confirmText = (TextView)findViewById(R.id.rsa_confirm);
		incidentRadioGroup = (RadioGroup)findViewById(R.id.radioRoadsideIncident);
		smsRadioButton = (RadioButton)findViewById(R.id.radioBtnSMS);
		phoneRadioButton = (RadioButton)findViewById(R.id.radioBtnPhone);
		emailRadioButton = (RadioButton)findViewById(R.id.radioBtnEmailId);
		vinRadioGroup = (RadioGroup)findViewById(R.id.radioVhecileVin);
		// checkedId is the list index that populateVehicleButtons used as the button id, so the
		// third vehicle's button (id 2) reads vehicles.get(2).
		vinRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//---------------------Omniture data----------------------
				AnalyticsTracker.sendLinkEvent("DG2", NearbyRoadSideConfirmIncidentActivity.this);
				//--------------------------------------------------------
				
				vinInput.setText(vehicles.get(checkedId).getmVin()+"");
			}
		});

		// One request object per activity instance; values written by an earlier submit stay in it
		// until overwritten.
		requestData = new NearbyRoadSideAssistanceRequestObject();
		submitButton.setEnabled(true);
		i.a(submitButton, this);
		i.a(incidentRadioGroup, this);
		i.a(smsRadioButton, this);
		i.a(phoneRadioButton, this);
		i.a(emailRadioButton, this);
		i.a(vinLinkText, this);
		i.a(scanButton, this);

		// Contact name prefill: a person gets first and last name joined by a space and trimmed,
		// with nulls as empty, so first "Ann" and a null last name give "Ann"; a business gets its
		// organisation name; an empty or other customer type leaves the field unchanged.
		if(currentUser != null) {
			if(currentUser.getmCustomerType() != null && !currentUser.getmCustomerType().equals("")) {
				if(currentUser.getmCustomerType().equals(getString(R.string.cust_type_person))) {
					contactNameInput.setText((orEmpty(currentUser.getmFirstName()) + " " + orEmpty(currentUser.getmLastName())).trim());
				} else if(currentUser.getmCustomerType().equals(getString(R.string.cust_type_business))) {
					contactNameInput.setText(orEmpty(currentUser.getmOrgName()).trim());
				}
			}
		}

		registerFocusListeners();
		// Runs after the VIN group listener is set, so checking a generated button later goes
		// through that listener.
		populateVehicleButtons();
	}
	/**
	 * This method customizes the action bar
	 */
	@SuppressLint("InflateParams")
	private void setupActionBar() {

		ActionBar actionBar = getActionBar();

		// The home icon and title are hidden because the custom view supplies its own back button
		// and page title.
		actionBar.setDisplayShowHomeEnabled(false);

		actionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater inflator = LayoutInflater.from(this);
		// setDisplayOptions replaces all display flags with only DISPLAY_SHOW_CUSTOM.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Inflated without a parent, which is why the lint warning is suppressed on this method.
		View customView = inflator.inflate(R.layout.generic_actionbar, null);
		i.a((ImageButton)customView.findViewById(R.id.btnGenericActionBarBack), this);
		TextView pageTitle = (TextView)customView.findViewById(R.id.txtGenericPageTitle);
		pageTitle.setText(getString(R.string.roadside_assistance));
		pageTitle.setTextSize(20);
		actionBar.setCustomView(customView);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * This method creates request object for WEB API call
	 */
	private void submitRequest(){
		// Location is read again at submit time with the same keys as showIncidentAndAddress, so
		// the request carries the values stored at that moment.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		if(prefs != null){
			streetAddress = prefs.getString("address", "");
			city = prefs.getString("city", "");
			state = prefs.getString("state", "");
			zipCode = prefs.getString("zipcode", "");
		}
		contactName = contactNameInput.getText().toString();

		// The name is split on spaces and only the first two parts are used: "Ann Lee Smith" gives
		// first "Ann" and last "Lee", and "Ann" with no space gives "Ann" for both; with limit -1
		// a trailing space keeps an empty last part, so "Ann " gives last "".
		if(contactName.contains(" ")){
			firstName = contactName.split(" ", -1)[0];
			lastName = contactName.split(" ", -1)[1];
		}else {
			firstName = contactName;
			lastName = contactName;
		}
		vin = vinInput.getText().toString().trim();
		mileage = mileageInput.getText().toString();
		// Same intent extra that showIncidentAndAddress displays; it becomes the disablement
		// reason in the request.
		incidentData = getIntent().getStringExtra("incidentData");

		// Validation runs before the network check, so field error marks appear even when offline.
		boolean isValid = validateInputs();
		if(ToyotaAppUtils.isNetworkConnected(this) == true) {
			if(isValid == true){		
				// The progress indicator shown here is dismissed in the task's onPostExecute.
				showProgress();
				requestData.setmVin(vin);
				requestData.setmCity(city);
				requestData.setmState(state);
				requestData.setmZipCode(zipCode);
				requestData.setmStreetAddress(streetAddress);
				// phoneNumber and emailAddress are the values captured in onClick when their radio
				// was last clicked.
				requestData.setmPrimaryPhone(phoneNumber);
				requestData.setmEmailId(emailAddress);
				requestData.setmPrefferedMode(preferredMode);

				// Customer type chooses which name fields are written; the task repeats the same
				// test when building the name object.
				if(currentUser.getmCustomerType().equals(getResources().getString(R.string.cust_type_person))) {
					requestData.setmFristName(firstName);
					requestData.setmLastName(lastName);
				}else if(currentUser.getmCustomerType().equals(getResources().getString(R.string.cust_type_business))){
					requestData.setmOrgName(contactName);
				}
				requestData.setmMilege(mileage);
				requestData.setmDisablementReason(incidentData);

				// A new task each time, since an AsyncTask instance can be executed only once.
				RoadsideRequestTask roadsideTask = new RoadsideRequestTask();		
				roadsideTask.execute();			
			}
		} else {
			// Offline path: an error dialog with only an OK button, and no request is sent.
			ToyotaAppUtils.showAlertDialog(this, getString(R.string.dlg_hdg_error), getString(R.string.no_network), errorDialogListener, null, getString(R.string.ok_button), null, false);
		}
	}
	
	/**
	 * This class posts the roadside request to the REST API and handles its response
	 */
	public class RoadsideRequestTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Posts the JSON body as UTF-8 with the user token from RuntimeData as the Authorization
		 * header and returns the response body text; it returns null when the reply has no entity
		 * or when any exception is thrown, since every exception is caught and printed.
		 */
		public String postJson(String url, JSONObject jData) {
			String response = null;
			try {
				HttpClient httpClient = HttpClientHolder.getClient();
				Logger.logError("RSA URL", "res "+url);
				HttpPost httpPost = new HttpPost(url);
				// Cookie policy and circular redirects are set on the client parameters before
				// each post.
				httpClient.getParams().setParameter(
						ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);
				httpClient.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS,
						true);
				httpPost.setHeader("Authorization", RuntimeData.getInstance().getUserToken());
				httpPost.setHeader("Accept", "application/json");
				httpPost.setHeader("Content-type", "application/json");
				try {
					StringEntity params = new StringEntity(jData.toString(), HTTP.UTF_8);
					params.setContentType(new BasicHeader(
							HTTP.CONTENT_TYPE, "application/json"));
					httpPost.setEntity(params);
					org.apache.http.HttpResponse httpResponse = i.a(httpClient, httpPost);
					HttpEntity entity = httpResponse.getEntity();
					// With no entity the method falls through and returns null, which
					// handleResponse treats as a failure.
					if(entity != null) {
						InputStream instream = entity.getContent();
						response = HttpUtils.readStream(instream);
						instream.close();
						return response;
					}
				} catch(UnsupportedEncodingException e) {

					e.printStackTrace();
				} catch(IOException e) {

					e.printStackTrace();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs on the worker thread; buildRequestJson is called here, so it reads radio states
			// and field text as they are when the task starts.
			String response = postJson(ApiEndpoints.roadsideAssistanceUrl, buildRequestJson());
			return response;
		}

		/**
		 * This method builds JSON request to get RSA key
		 * @return - request as JSON Object
		 */
		public JSONObject buildRequestJson() {
			JSONObject mainObj = new JSONObject();
			JSONObject disablementLocation = new JSONObject();
			JSONObject postalAddress = new JSONObject();
			JSONObject geographicalCoordinates = new JSONObject();
			JSONObject notificationPreferences = new JSONObject();
			JSONObject requestor = new JSONObject();
			JSONObject name = new JSONObject();
			JSONObject serviceDetails = new JSONObject();
			JSONObject vehicle = new JSONObject();
			try {
				postalAddress.put("city", requestData.getmCity());
				postalAddress.put("country", "USA");
				postalAddress.put("state", requestData.getmState());
				postalAddress.put("streetAddress1", requestData.getmStreetAddress());
				String zip = requestData.getmZipCode();
				// Only the part before the first dash is sent: "12345-6789" becomes "12345", and a
				// zip without a dash is sent unchanged.
				postalAddress.put("zip", zip.split("-")[0]);

				// Coordinates come from RuntimeData, not from the stored address.
				geographicalCoordinates.put("latitude", RuntimeData.getInstance().getLat());
				geographicalCoordinates.put("longitude", RuntimeData.getInstance().getLon());

				// Exactly one contact branch runs, chosen by the checked radio; if none is
				// checked, notificationPreferences stays empty and no callback number is added.
				// The callback number is the one entered in the phone dialog, which its OK handler
				// stores before submitRequest runs.
				if(smsRadioButton.isChecked()) {
					//---------------------Omniture data----------------------
					AnalyticsTracker.sendLinkEvent(
						"DG1",
						NearbyRoadSideConfirmIncidentActivity.this);
					//--------------------------------------------------------
					notificationPreferences.put("preferredMode", "SMS");
					notificationPreferences.put("textMessageNumber", smsInput.getText().toString());

					String rsaNumber = RuntimeData.getInstance().getRSAEnterPhoneNumber();
					requestor.put("callbackNumber", rsaNumber.toString());
				} else if(emailRadioButton.isChecked()) {
					//---------------------Omniture data----------------------
					AnalyticsTracker.sendLinkEvent(
						"DG1",
						NearbyRoadSideConfirmIncidentActivity.this);
					//--------------------------------------------------------
					notificationPreferences.put("preferredMode", "Email");
					notificationPreferences.put("emailId", emailInput.getText().toString());

					if(RuntimeData.getInstance().getRSAEnterPhoneNumber()!=null)
					{ String rsaNumber = RuntimeData.getInstance().getRSAEnterPhoneNumber();
					requestor.put("callbackNumber", rsaNumber.toString());
					} 
				} else if(phoneRadioButton.isChecked()) {
					//---------------------Omniture data----------------------
					AnalyticsTracker.sendLinkEvent(
						"DG1",
						NearbyRoadSideConfirmIncidentActivity.this);
					//--------------------------------------------------------
					notificationPreferences.put("preferredMode", "VoiceCall");
					notificationPreferences.put("primaryPhoneNumber", phoneInput.getText().toString());
					String rsaNumber = RuntimeData.getInstance().getRSAEnterPhoneNumber();
					requestor.put("callbackNumber", rsaNumber.toString());
				}
				disablementLocation.put("geographicalCoordinates", geographicalCoordinates);
				disablementLocation.put("postalAddress", postalAddress);

				// A person sends first and last name from requestData; a business sends its
				// organisation name as both first and last name.
				if(currentUser.getmCustomerType().equals(getResources().getString(R.string.cust_type_person))) {
					name.put("firstName", requestData.getmFristName());
					name.put("lastName", requestData.getmLastName());
				} else if(currentUser.getmCustomerType().equals(getResources().getString(R.string.cust_type_business))) {
					name.put("firstName", requestData.getmOrgName());
					name.put("lastName", requestData.getmOrgName());
				}
				requestor.put("name", name);

				serviceDetails.put("disablementReason", requestData.getmDisablementReason().toString());

				// The VIN is read from the field again here rather than from requestData.
				vehicle.put("vin", vinInput.getText().toString().trim());
				vehicle.put("mileage", requestData.getmMilege());

				// Top-level body: disablementLocation, notificationPreferences, requestor,
				// serviceDetails and vehicle.
				mainObj.put("disablementLocation", disablementLocation);
				mainObj.put("notificationPreferences", notificationPreferences);
				mainObj.put("requestor", requestor);
				mainObj.put("serviceDetails", serviceDetails);
				mainObj.put("vehicle", vehicle);

			} catch(JSONException e) {
				ToyotaAppUtils.showErrorDialog(getApplicationContext(), getString(R.string.error_default));
			}
			Logger.logError("RSA JSON","JSON "+mainObj.toString());
			return mainObj;
		}

		@Override
		protected void onPostExecute(String result) {
			// The progress indicator is closed before the result is handled, whatever the outcome.
			dismissProgress();
			Logger.logError("RSA","res "+result);
			handleResponse(result);
		}


		/**
		 * Success needs a JSON reply with a non-empty rsaRequestId; optString returns an empty
		 * string for a missing key, so that case shows the error dialog. Example:
		 * {"rsaRequestId":"R1"} stores R1, opens the request screen and finishes this one. A null
		 * response or unparsable text also shows the error dialog.
		 */
		protected void handleResponse(String response) {
			if(response != null) {
				try {
					JSONObject obj = new JSONObject(response);
					String rsaKey = obj.optString("rsaRequestId");
					if(rsaKey != null && !rsaKey.equals("")) {
						RuntimeData.getInstance().setRsaKey(rsaKey);
						Intent rsaIntent = new Intent(NearbyRoadSideConfirmIncidentActivity.this, NearbyRoadSideIncidentRequestActivity.class);
						startActivity(rsaIntent);
						overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
						finish();
					}else {
						ToyotaAppUtils.showErrorDialog(NearbyRoadSideConfirmIncidentActivity.this, getString(R.string.error_default));
					}
				} catch(JSONException e) {
					ToyotaAppUtils.showErrorDialog(NearbyRoadSideConfirmIncidentActivity.this, getString(R.string.error_default));
				}
				// Returns here so the null-response dialog below is not shown as well.
				return;
			}
			ToyotaAppUtils.showErrorDialog(NearbyRoadSideConfirmIncidentActivity.this, getString(R.string.error_default));
		}

	}

	/**
	 * This method populates vehicle data.
	 */
	private void populateVehicleButtons() {
		// Only vehicles with a VIN that is non-null, non-empty and not the text null, in any case,
		// get a button.
		if(vehicles != null) {
			for(int i = 0; i < vehicles.size(); i++) {
				if(vehicles.get(i).getmVin() != null && vehicles.get(i).getmVin() != null && !vehicles.get(i).getmVin().isEmpty() && !vehicles.get(i).getmVin().equalsIgnoreCase("null")) {
					RadioButton vinRadioButton = new RadioButton(this);
					// The id is the list index, not a running count, so skipped vehicles leave
					// gaps but ids still map straight into vehicles.
					vinRadioButton.setId(i);
					// Button text is the model and VIN on two lines.
					vinRadioButton.setText(vehicles.get(i).getmModel() + "\n" + vehicles.get(i).getmVin());
					vinRadioButton.setTextColor(getResources().getColor(R.color.very_dark_blue));
					// Top and bottom padding of 10 and 5 dp, converted to pixels for this device.
					vinRadioButton.setPadding(0, (int)ToyotaAppUtils.dpToPx(10, this), 0, (int)ToyotaAppUtils.dpToPx(5, this));
					vinRadioButton
							.setButtonDrawable(R.drawable.preferred_dealer_carbg_selector);
					vinRadioGroup.addView(vinRadioButton);
				}
			}
		}
	}

	/**
	 * This method validates data which entered by user.
	 * @return - boolean value
	 */
	private boolean validateInputs() {
		// Resets the flag, then validates only the field of the checked contact radio plus VIN and
		// mileage; every check runs even after a failure so all errors show at once. With no
		// contact radio checked, only VIN and mileage are checked.
		isValid = true;
		if(smsRadioButton.isChecked()) {
			validateView(smsInput);
		} else if(phoneRadioButton.isChecked()) {
			validateView(phoneInput);
		} else if(emailRadioButton.isChecked()) {
			validateView(emailInput);
		}
		validateView(vinInput);
		validateView(mileageInput);
		return isValid;
	}

	// On gaining focus an input gets font 7 and validation is skipped; on losing focus it gets
	// font 7 if it holds non-blank text or font 8 if blank, and is then validated. Views with
	// other ids return without validation.
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText input;
			switch(v.getId()) {
				case R.id.edtViewSMSData:
					input = smsInput;
					if(hasFocus) {
						input.setTypeface(ToyotaAppUtils.loadFont(
								NearbyRoadSideConfirmIncidentActivity.this, 7));
						return;
					} else if(((EditText)v).getText().toString().trim().length() > 0) {
						input.setTypeface(ToyotaAppUtils.loadFont(
								NearbyRoadSideConfirmIncidentActivity.this, 7));
					} else {
						input.setTypeface(ToyotaAppUtils.loadFont(
								NearbyRoadSideConfirmIncidentActivity.this, 8));
					}
					break;
				case R.id.edtViewPhoneData:
					input = phoneInput;
					if(hasFocus) {
						input.setTypeface(ToyotaAppUtils.loadFont(
								NearbyRoadSideConfirmIncidentActivity.this, 7));
						return;
					} else if(((EditText)v).getText().toString().trim().length() > 0) {
						input.setTypeface(ToyotaAppUtils
							.loadFont(NearbyRoadSideConfirmIncidentActivity.this,
									  7));
					} else {
						input.setTypeface(ToyotaAppUtils.loadFont(
								NearbyRoadSideConfirmIncidentActivity.this, 8));
					}
					break;
				case R.id.edtViewEmailData:
					input = emailInput;
					if(hasFocus) {
						input.setTypeface(ToyotaAppUtils.loadFont(
								NearbyRoadSideConfirmIncidentActivity.this, 7));
						return;
					} else if(((EditText)v).getText().toString().trim().length() > 0) {
						input.setTypeface(ToyotaAppUtils.loadFont(
								NearbyRoadSideConfirmIncidentActivity.this, 7));
					} else {
						input.setTypeface(ToyotaAppUtils.loadFont(
								NearbyRoadSideConfirmIncidentActivity.this, 8));
					}
					break;
				case R.id.edtRSAVehicleVin:
					input = vinInput;
					if(hasFocus) {
						input.setTypeface(ToyotaAppUtils.loadFont(
								NearbyRoadSideConfirmIncidentActivity.this, 7));
						return;
					} else if(((EditText)v).getText().toString().trim().length() > 0) {
						input.setTypeface(ToyotaAppUtils.loadFont(
								NearbyRoadSideConfirmIncidentActivity.this, 7));
					} else {
						input.setTypeface(ToyotaAppUtils.loadFont(
								NearbyRoadSideConfirmIncidentActivity.this, 8));
					}
					break;
				case R.id.edtMilege:
					input = mileageInput;
					if(hasFocus) {
						input.setTypeface(ToyotaAppUtils.loadFont(
								NearbyRoadSideConfirmIncidentActivity.this, 7));
						return;
					} else if(((EditText)v).getText().toString().trim().length() > 0) {
						input.setTypeface(ToyotaAppUtils.loadFont(
								NearbyRoadSideConfirmIncidentActivity.this, 7));
					} else {
						input.setTypeface(ToyotaAppUtils.loadFont(
								NearbyRoadSideConfirmIncidentActivity.this, 8));
					}
					break;
				default:
					return;
			}
			// Focus-loss validation also writes isValid, but validateInputs resets it before each
			// submit.
			validateView(v);
		}
	};

	/**
	 * This method register focus listeners to edit text
	 */
	private void registerFocusListeners() {
		i.a(phoneInput, focusListener);
		i.a(smsInput, focusListener);
		i.a(emailInput, focusListener);
		i.a(vinInput, focusListener);
		i.a(mileageInput, focusListener);
	}

	/**
	 * This method applies typeface
	 */
	private void applyTypeface(ViewGroup view) {
		// Recursive walk over the view tree; checks run in order and later matches override
		// earlier ones. EditText is also a TextView so it ends with font 1; Button gets 1 then 2;
		// RadioButton is a Button, so it gets 1, 2, then 1; CheckBox also ends with 1; confirmText
		// ends with 2.
		int count = view.getChildCount();
		for(int i = 0; i < count; i++) {
			if(view.getChildAt(i) instanceof EditText) {
				((EditText)view.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(
						NearbyRoadSideConfirmIncidentActivity.this, 2));
			}
			if(view.getChildAt(i) instanceof TextView) {
				((TextView)view.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(
						NearbyRoadSideConfirmIncidentActivity.this, 1));
			}
			if(view.getChildAt(i) instanceof TextView) {
				((TextView)view.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(
						NearbyRoadSideConfirmIncidentActivity.this, 1));
				if(view.getChildAt(i).equals(confirmText)) {
					confirmText.setTypeface(ToyotaAppUtils.loadFont(
							NearbyRoadSideConfirmIncidentActivity.this, 2));
				}if(view.getChildAt(i).equals(confirmText) ) {
					confirmText.setTypeface(ToyotaAppUtils.loadFont(
							NearbyRoadSideConfirmIncidentActivity.this, 2));
				}if(view.getChildAt(i).equals(confirmText) ) {
					confirmText.setTypeface(ToyotaAppUtils.loadFont(
							NearbyRoadSideConfirmIncidentActivity.this, 2));
				}if(view.getChildAt(i).equals(confirmText) ) {
					confirmText.setTypeface(ToyotaAppUtils.loadFont(
							NearbyRoadSideConfirmIncidentActivity.this, 2));
				}
			}
			if(view.getChildAt(i) instanceof Button) {
				((Button)view.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(
						NearbyRoadSideConfirmIncidentActivity.this, 2));
			}
			if(view.getChildAt(i) instanceof RadioButton) {
				((RadioButton)view.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(
						NearbyRoadSideConfirmIncidentActivity.this, 1));
			}
			if(view.getChildAt(i) instanceof CheckBox) {
				((CheckBox)view.getChildAt(i)).setTypeface(ToyotaAppUtils.loadFont(
						NearbyRoadSideConfirmIncidentActivity.this, 1));
			}
			// Recurses into nested groups, so deeply nested views are styled too.
			if(view.getChildAt(i) instanceof ViewGroup) {
				applyTypeface((ViewGroup)view.getChildAt(i));
			}
		}
		// This block runs at the end of every recursive call, not just the outer one, and sets the
		// inputs and error texts to font 8 and the listed headings to font 2 after the walk.
		smsInput.setTypeface(ToyotaAppUtils.loadFont(
				NearbyRoadSideConfirmIncidentActivity.this, 8));
		phoneInput.setTypeface(ToyotaAppUtils.loadFont(
				NearbyRoadSideConfirmIncidentActivity.this, 8));
		emailInput.setTypeface(ToyotaAppUtils.loadFont(
				NearbyRoadSideConfirmIncidentActivity.this, 8));
		vinInput.setTypeface(ToyotaAppUtils.loadFont(
				NearbyRoadSideConfirmIncidentActivity.this, 8));
		vinInput.setTypeface(ToyotaAppUtils.loadFont(
				NearbyRoadSideConfirmIncidentActivity.this, 8));
		mileageInput.setTypeface(ToyotaAppUtils.loadFont(
				NearbyRoadSideConfirmIncidentActivity.this, 8));

		dataErrorText.setTypeface(ToyotaAppUtils.loadFont(
				NearbyRoadSideConfirmIncidentActivity.this, 8));
		vinErrorText.setTypeface(ToyotaAppUtils.loadFont(
				NearbyRoadSideConfirmIncidentActivity.this, 8));
		mileageErrorText.setTypeface(ToyotaAppUtils.loadFont(
				NearbyRoadSideConfirmIncidentActivity.this, 8));

		((TextView)findViewById(R.id.txtHeadPreferredContact)).setTypeface(ToyotaAppUtils.loadFont(
				NearbyRoadSideConfirmIncidentActivity.this, 2));

		((TextView)findViewById(R.id.txtIncidentVehicle)).setTypeface(ToyotaAppUtils.loadFont(
				NearbyRoadSideConfirmIncidentActivity.this, 2));
		((TextView)findViewById(R.id.IncidentTxtViewMilage)).setTypeface(ToyotaAppUtils.loadFont(
				NearbyRoadSideConfirmIncidentActivity.this, 2));

		((TextView)findViewById(R.id.txtIncidentVIN)).setTypeface(ToyotaAppUtils.loadFont(
				NearbyRoadSideConfirmIncidentActivity.this, 2));
		((TextView)findViewById(R.id.textViewVinLink)).setTypeface(ToyotaAppUtils.loadFont(
				NearbyRoadSideConfirmIncidentActivity.this, 2));
	}
	/**
	 * This method set valid border if the entered data is valid
	 */
	private void markValid(EditText inputView) {
		// Does not hide any error text; each caller in validateView hides the matching one itself.
		inputView.setBackgroundResource(R.drawable.rounded_border);
		inputView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icn_confirm_checkmark), null);
		inputView.setTextColor(getResources().getColor(R.color.dark_blue));
	}
	/**
	 * This method set invalid border if the entered data is invalid
	 */
	private void markInvalid(EditText inputView, TextView errorView, String errorMessage) {
		// Also clears isValid, which is how validateInputs learns that a field failed.
		inputView.setBackgroundResource(R.drawable.red_rounded_border);
		errorView.setText(errorMessage);
		errorView.setVisibility(View.VISIBLE);
		inputView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		isValid = false;
	}
	/**
	 * This method sets indications to user regarding view's data
	 */
	private void validateView(View v) {
		// Each validator returns the text of the success string resource or an error message,
		// which is shown under the field. Phone numbers are checked with dashes removed, so
		// "555-123-4567" is checked as "5551234567".
		Resources res = getResources();
		switch(v.getId()) {
			case R.id.edtViewSMSData:
				String validSmsNumber = Validator.validatePhone(getApplicationContext(), smsInput
						.getText().toString().replace("-", ""));
				if(!validSmsNumber.equals(res.getString(R.string.success))) {
					markInvalid(smsInput, dataErrorText, validSmsNumber);
					return;
				}
				dataErrorText.setVisibility(View.GONE);
				markValid(smsInput);	
				break;
			case R.id.edtViewPhoneData:
				String validePhoneNumber = Validator.validatePhone(
						getApplicationContext(), phoneInput.getText().toString().replace("-", ""));
				if(!validePhoneNumber.equals(res.getString(R.string.success))) {
					markInvalid(phoneInput, dataErrorText, validePhoneNumber);
					return;
				}
				dataErrorText.setVisibility(View.GONE);
				markValid(phoneInput);
				break;
			case R.id.edtViewEmailData:
				String validEmail = Validator.validateEmail(
						getApplicationContext(), emailInput.getText().toString());
				if(!validEmail.equals(res.getString(R.string.success))) {
					markInvalid(emailInput, dataErrorText, validEmail);
					return;
				}
				dataErrorText.setVisibility(View.GONE);
				markValid(emailInput);
				break;
			case R.id.edtMilege:
				String validMileage = Validator.validateMileage(getApplicationContext(), mileageInput.getText().toString());
				if(!validMileage.equals(res.getString(R.string.success))) {
					markInvalid(mileageInput, mileageErrorText, validMileage);
					return;
				}
				mileageErrorText.setVisibility(View.GONE);
				markValid(mileageInput);
				break;
			case R.id.edtRSAVehicleVin:
				// The VIN is marked on its container layout instead of the EditText, so it sets
				// its own error text and clears isValid directly rather than calling markInvalid.
				String validVin = Validator.validateBarcode(getApplicationContext(), vinInput.getText().toString());
				if(!validVin.equals(res.getString(R.string.success))) {
					vinLayout.setBackgroundResource(R.drawable.red_rounded_border);
					vinErrorText.setText(validVin);
					vinErrorText.setVisibility(View.VISIBLE);
					isValid = false;
					return;
				}
				vinErrorText.setVisibility(View.GONE);
				vinLayout.setBackgroundResource(R.drawable.rounded_border);
				vinInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icn_confirm_checkmark), null);
				vinInput.setTextColor(getResources().getColor(R.color.dark_blue));
				break;

			// Views without one of the five input ids are ignored.
			default:
				break;
		}
	}

	/**
	 * This method is used to hide the keyboard
	 */
	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * This method shows the incident and the current location
	 */
	public void showIncidentAndAddress() {
		// The incident text is trimmed for display but stored in RuntimeData as received.
		String getIncidentData = getIntent().getStringExtra("incidentData");
		confirmIncidentText.setText(getIncidentData.trim());
		RuntimeData.getInstance().setIncident(getIncidentData);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String currentLocation = "";

		streetAddress = prefs.getString("address", "");
		city = prefs.getString("city", "");
		state = prefs.getString("state", "");
		zipCode = prefs.getString("zipcode", "");
		// Parts are joined with spaces and only the ends are trimmed: with just city "C" and state
		// "S" stored, " C S " shows as "C S", and nothing stored shows an empty line.
		currentLocation = streetAddress + " " + city + " " + state + " " + zipCode;
		locationText.setText(currentLocation.trim());
	}
	/**
	 * This method shows phone number dialog
	 */
	public void showPhoneDialog() {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.nearby_rsa_confirm_phone_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);

        // The dialog field gets its own formatting watcher.
        final EditText dialogPhoneInput = (EditText)promptsView.findViewById(R.id.enterPhoneInput);
        dialogPhoneInput.addTextChangedListener(new PhoneNumberFormatWatcher());
        // Prefilled from the checked contact method's field; for email it uses the profile's
        // primary phone.
        if(phoneRadioButton.isChecked()) {                
        	dialogPhoneInput.setText(phoneInput.getText().toString());
        } else if (smsRadioButton.isChecked()) {
        	dialogPhoneInput.setText(smsInput.getText().toString());
        }else if(emailRadioButton.isChecked()){
        	dialogPhoneInput.setText(ToyotaAppUtils.formatPhoneNumberDashes(currentUser.getmPrimaryPhone()));
        }

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                    	String djphone = dialogPhoneInput.getText().toString();
                        // Accepts any 12 characters made of digits and dashes, such as
                        // "555-123-4567"; the number is stored in RuntimeData for the callback
                        // field, and submitRequest then validates again and sends.
                        if(djphone.matches("[0-9-]{12}")){
                        	//---------------------Omniture data----------------------
                    		AnalyticsTracker.sendLinkEvent(
                    			"DH1",
                    			NearbyRoadSideConfirmIncidentActivity.this);
                    		//--------------------------------------------------------
                            RuntimeData.getInstance().setRSAEnterPhoneNumber(djphone);
                            submitRequest();
                        }
                        else{
                            // An invalid number shows a toast and sends nothing; the dialog closes
                            // either way, as AlertDialog buttons dismiss it by default.
                            Toast toast = Toast.makeText(getApplicationContext(),R.string.enter_valid_phnum, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        hideKeyboard();
                    }
                })

                .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        // Cancel closes the dialog without storing a number or submitting.
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        //---------------------Omniture data----------------------
		AnalyticsTracker.sendPageView("DH", this);
		//--------------------------------------------------------
        alertDialog.show();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A non-null result is a scan result; its contents are stored for onResume to apply, and a
		// cancelled scan with no contents stores nothing. Any other request goes to the
		// superclass.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode,
				resultCode, intent);

		if(result != null) {
			if(result.getContents() != null) {
				RuntimeData.getInstance().setScannedVin(result.getContents());
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Matches the action-bar back button: finish with a slide-out animation.
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
	}
	@Override
	public void onClick(View view) {
		// Contact radios show only their own input, hide the shared error text and capture that
		// field's text, then break to the analytics call at the end; every other case returns
		// early, so that call is made only for those three radios.
		String preferences = null;
		switch(view.getId()) {
			case R.id.radioBtnSMS:
				smsInput.setVisibility(View.VISIBLE);
				phoneInput.setVisibility(View.GONE);
				emailInput.setVisibility(View.GONE);
				dataErrorText.setVisibility(View.GONE);
				smsNumber = smsInput.getText().toString();
				preferences = "SMS";
				break;
			case R.id.radioBtnPhone:
				smsInput.setVisibility(View.GONE);
				phoneInput.setVisibility(View.VISIBLE);
				emailInput.setVisibility(View.GONE);
				dataErrorText.setVisibility(View.GONE);
				phoneNumber = phoneInput.getText().toString();
				preferences = "Phone";
				break;
			case R.id.radioBtnEmailId:
				smsInput.setVisibility(View.GONE);
				phoneInput.setVisibility(View.GONE);
				emailInput.setVisibility(View.VISIBLE);
				emailAddress = emailInput.getText().toString();
				dataErrorText.setVisibility(View.GONE);
				preferences = "Email";
				break;
			case R.id.textViewVinLink:
				//---------------------Omniture data----------------------
				OmnitureValues.setmButtonName("Find_VIN");
				AnalyticsTracker.sendLinkEvent("DG5", this);
				//--------------------------------------------------------
				startActivity(new Intent(this, FindVinActivity.class));
				return;
			case R.id.btnRSAAddVehicleScan:
				OmnitureValues.setmButtonName("Scan_VIN");
				AnalyticsTracker.sendLinkEvent("DG4", this);
				IntentIntegrator locatorIntegrator = new IntentIntegrator(this);
				locatorIntegrator.initiateScan();
				return;
			case R.id.btnSubmitIncident:
				// Submit only validates and opens the phone dialog; the request itself is sent
				// from the dialog's OK handler.
				isValid = validateInputs();
				if(isValid == true){	
					i.a(submitButton, this);
					//---------------------Omniture data----------------------
					OmnitureValues.setmButtonName("Submit");
					AnalyticsTracker.sendLinkEvent("DG6", this);
					//--------------------------------------------------------
					showPhoneDialog();
				}	
				return;
			case R.id.btnGenericActionBarBack:
			case R.id.btnProfileBack:
			case R.id.btnUpdate_MyProfile:
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
				return;
			default:
				return;
		}
		//---------------------Omniture data----------------------
		OmnitureValues.setsPreferences(preferences);
		AnalyticsTracker.sendLinkEvent(
			"DG1", this);
		//--------------------------------------------------------
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is ignored; other items are expected as model and VIN on two lines, and the
		// second line goes into the VIN field, so "M\nV123" sets "V123".
		if(position != 0){
			//---------------------Omniture data----------------------
			AnalyticsTracker.sendLinkEvent(
				"DG2", this);				
			//--------------------------------------------------------     
			String selectedItem = parent.getAdapter().getItem(position).toString();
			selectedItem = selectedItem.split("\n")[1];
			vinInput.setText(selectedItem);
		}
	}

	// Required by the selection listener interface; nothing needs to happen when the selection is
	// cleared.
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
}
