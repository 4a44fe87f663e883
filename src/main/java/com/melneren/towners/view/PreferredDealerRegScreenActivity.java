/*
 * Runs the screen in the add-vehicle flow where the user picks a preferred servicing dealer for a
 * vehicle given by VIN. onCreate starts two lookups that may both be pending at once: the selling
 * dealer named in the vehicle spec (answered in onSuccess) and a nearby-dealer search by the
 * device's postal code (answered in onDealersLoaded). The zip-code entry can start the search
 * again. Add Vehicle sends the add-vehicle request, and its result comes back in onVehiclesLoaded.
 * If a vehicle id and a dealer code are set, PreferredDealerSaveTask then posts the chosen dealer.
 * On success, updateVehiclePreferredDealer copies that dealer into each matching vehicle in the
 * shared RuntimeData lists.
 */
package com.melneren.towners.view;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneren.towners.OwnerEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.VehicleStore;
import com.melneren.towners.model.DealerData;
import com.melneren.towners.model.GetVehiclesRespObject;
import com.melneren.towners.model.NearbyDealerSearchRequestObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.PreferredDealer;
import com.melneren.towners.model.PreferredDealerRespObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VehicleSpecResponseObj;
import com.melneren.towners.services.AddVehicleService;
import com.melneren.towners.services.GetAllDealersTask;
import com.melneren.towners.services.PreferredDealerService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.HttpClientHolder;
import com.melneren.towners.utils.ImageToast;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for its own views and for the add-vehicle, nearby-dealer and
 * preferred-dealer services, so all results land on this one instance and its fields.
 */
public class PreferredDealerRegScreenActivity extends BaseActivity implements View.OnClickListener,
	 com.melneren.towners.network.ApiCallback, AddVehicleService.AddVehicleCallback, GetAllDealersTask.DealerListener, PreferredDealerService.PreferredDealerListener{
	/**
	 * Static and public, so the value is shared by every instance. It is set false by onCreate and
	 * the Go button and true by the first see-more tap.
	 */
	public static boolean seeMoreExpanded;
	private RelativeLayout zipCodeLayout , addressLayout ,seeMoreServiceCenterLayout, selectDealerLayout , sellingDealerLayout, seeMoreLayout;
	private TextView firstNameText, vinText, editMileText, changeDealerText, preferredServiceCenterText ,
						seeMoreText, dividerText, dividerUpText;
	private TextView zipCodeText, sellingDealerNameText, addressLine1Text, addressLine2Text, editZipCodeText;
	private EditText zipCodeInput;
	private PreferredDealerService sellingDealerTask;
	private RecyclerView nearbyDealersList;
	private LinearLayoutManager layoutManager;
	private ImageView arrowImage;
	public RadioButton  sellingDealerRadio ;
	private  DialogInterface.OnClickListener homeDialogListener;
	/**
	 * Holds the code being searched, either from reverse geocoding or typed in. onDealersLoaded
	 * sets it to null once a non-empty list arrives. onSuccess uses that null to tell that no
	 * search is still pending, and onAuthError uses a non-empty value to retry.
	 */
	private String zipCode = "";
	private Button goButton;
	private String  errorDescription;
	private com.melneren.towners.services.AddVehicleService VehicleTask;
	private VehicleSpecResponseObj vehicleSpec;
	public PreferredDealer preferredDealer;
	/**
	 * Becomes the last path segment of the save URL. It must name the same dealer as
	 * newPreferredDealer, or the server and the local vehicle lists will disagree.
	 */
	public  String  selectedDealerCode;
	/**
	 * Set from the added vehicle in onVehiclesLoaded. A value of 0 skips the dealer save.
	 */
	public int vehicleId;
	/**
	 * Full result of the latest nearby search. visibleDealers is the prefix of it that the list
	 * shows, and it grows through loadMoreDealers.
	 */
	ArrayList<DealerData> allDealers;
	private Button addVehicleButton;
	/**
	 * A value of -1 means the selling dealer (preferredDealer) is chosen. Any other value indexes
	 * visibleDealers. The field is public, so code outside this class can set it.
	 */
	public int selectedDealerIndex = -1;
	private ArrayList<DealerData> visibleDealers;
	private RecyclerView.Adapter dealerAdapter;
	/**
	 * True once the selling-dealer lookup returned a dealer. While it is true, disableAddVehicle
	 * leaves the button enabled.
	 */
	private boolean hasSellingDealer = false;
	/**
	 * Kept so onUnauthorized can repeat the selling-dealer lookup with the same dealer code.
	 */
	PreferredDealer pendingSellingDealer;
	private String errorCode;
	private GetAllDealersTask nearbyDealerSearchTask;
	/**
	 * The dealer built when Add Vehicle is tapped. It is written into RuntimeData only after the
	 * save succeeds.
	 */
	private PreferredDealer newPreferredDealer;
	/**
	 * Event tags passed to AnalyticsTracker for the page view and for each button. The radio
	 * button also sends goTag.
	 */
	private String onCreateTag = "AJR";
	private String backTag = "AJR2";
	private String editVinTag = "AJR1";
	private String editZipTag = "AJR3";
	private String addVehicleTag = "AJR5";
	private String goTag = "AJR4";

	/**
	 * Matches by vehicle id, not by object identity, because the same vehicle can appear as
	 * separate objects in each list. Both RuntimeData.getCurrentvehicle() and vehicle must be
	 * non-null here.
	 */
	private void updateVehiclePreferredDealer(PreferredDealer preferredDealer, VehicleModel vehicle) {
		int i;
		VehicleModel vehicleModel;

		// The service-connect list is updated only when the current vehicle has service connect
		// enabled and its satellite subscription exists and is active.
		if (RuntimeData.getInstance().getCurrentvehicle().isServiceConnectEnabled() && RuntimeData.getInstance().getCurrentvehicle().getSxmSubscription() != null && RuntimeData.getInstance().getCurrentvehicle().getSxmSubscription().isSubscriptionStatus()) {
			i = 0;
			// Only the first entry with the same id is updated. The index i tracks the loop, so
			// get(i) is the element just compared.
			for (VehicleModel serviceConnectVehicle : RuntimeData.getInstance().getServiceConnectVehicleData()) {
				if (serviceConnectVehicle.getmVehicleId() == vehicle.getmVehicleId()) {
					RuntimeData.getInstance().getServiceConnectVehicleData().get(i).setmPreferredDealer(preferredDealer);
					break;
				}
				i++;
			}
		}
		// The main vehicle list is always searched, whatever the subscription state.
		i = 0;
		for (VehicleModel vl : RuntimeData.getInstance().getVehicleData()) {
			if (vl.getmVehicleId() == vehicle.getmVehicleId()) {
				RuntimeData.getInstance().getVehicleData().get(i).setmPreferredDealer(preferredDealer);
				break;
			}
			i++;
		}
		// The two single-vehicle slots are updated only when they are set and hold the same
		// vehicle id.
		if (RuntimeData.getInstance().getCurrentVinVehicle() != null) {
			vehicleModel = RuntimeData.getInstance().getCurrentVinVehicle();
			if(vehicleModel.getmVehicleId() == vehicle.getmVehicleId()) {
				RuntimeData.getInstance().getCurrentVinVehicle().setmPreferredDealer(preferredDealer);
			}
		}
		if (RuntimeData.getInstance().getCurrentServiceConnectVinVehicle() != null) {
			vehicleModel = RuntimeData.getInstance().getCurrentServiceConnectVinVehicle();
			if(vehicleModel.getmVehicleId() == vehicle.getmVehicleId()) {
				RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().setmPreferredDealer(preferredDealer);
			}

		}

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Replaces the default action bar title and home icon with a custom layout that holds the back
	 * arrow.
	 */
	private void setupActionBar() {
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(this);
		View mycustomView = inflator.inflate(R.layout.preferred_dealer_actionbar, null);
		ImageButton backArrow = (ImageButton) mycustomView.findViewById(R.id.btnVehiclesBack);

		// When the listener runs, it records the section, subsection and button for analytics,
		// then closes the screen with the same slide-out animation as onBackPressed.
		com.appdynamics.eumagent.runtime.i.a(backArrow, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OmnitureValues.setmSection("My_Garage");
				OmnitureValues.setmSubSection("preferred_dealer");
				OmnitureValues.setmButtonName("Go_Back");
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
				AnalyticsTracker.sendLinkEvent(backTag, PreferredDealerRegScreenActivity.this);
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			}
		});
		actionbar.setCustomView(mycustomView);

		actionbar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * Needs setContentView to have run first, because each findViewById looks in the inflated
	 * layout. The activity is passed as the click handler for each interactive view, and onClick
	 * tells them apart by view id.
	 */
	private void bindViews() {
		firstNameText = (TextView) findViewById(R.id.txtFirstName);
		vinText =  (TextView) findViewById(R.id.txtVehicleVin);
		editMileText =  (TextView) findViewById(R.id.btnEditMile);
		selectDealerLayout = (RelativeLayout) findViewById(R.id.rlSelectServicingDealer);
		arrowImage = (ImageView) findViewById(R.id.imgArrow);
		zipCodeText = (TextView) findViewById(R.id.txtZipCode);
		preferredServiceCenterText =  (TextView) findViewById(R.id.txtPreferredServiceCenter);
		sellingDealerLayout = (RelativeLayout) findViewById(R.id.rlSellingDealerLayout);
		sellingDealerRadio = (RadioButton) findViewById(R.id.radioButtonSellingDealer);
		sellingDealerNameText = (TextView) findViewById(R.id.txtSellingDealerName);
		addressLayout = (RelativeLayout) findViewById(R.id.rlAddress);
		addressLine1Text = (TextView) findViewById(R.id.txtAddressLine1);
		addressLine2Text = (TextView) findViewById(R.id.txtAddressLine2);
		nearbyDealersList = (RecyclerView) findViewById(R.id.listNearbyDealers);
		seeMoreText = (TextView) findViewById(R.id.txtSeeMoreServiceCenter);
		seeMoreServiceCenterLayout = (RelativeLayout) findViewById(R.id.seeMoreServiceCenterRelativeLayout);
		seeMoreLayout = (RelativeLayout) findViewById(R.id.seeMoreRelativeLayout);
		changeDealerText = (TextView) findViewById(R.id.txtChangePreferredServiceDealer);
		dividerText = (TextView) findViewById(R.id.preferDealerDivider);
		dividerUpText = (TextView) findViewById(R.id.preferDealerDividerUP);
		zipCodeLayout=(RelativeLayout) findViewById(R.id.rlZipCode);
		zipCodeInput=(EditText) findViewById(R.id.edTxtZipcode);
		goButton=(Button) findViewById(R.id.btnGo);
		addVehicleButton = (Button) findViewById(R.id.btnAddVehicle);
		editZipCodeText = (TextView) findViewById(R.id.btnEditZipcode);
		// The address, zip-entry and second see-more rows start hidden. They appear only after a
		// see-more tap or a zip-code edit.
		addressLayout.setVisibility(View.GONE);
		zipCodeLayout.setVisibility(View.GONE);
		seeMoreLayout.setVisibility(View.GONE);
		com.appdynamics.eumagent.runtime.i.a(seeMoreServiceCenterLayout, this);
		com.appdynamics.eumagent.runtime.i.a(seeMoreLayout, this);
		com.appdynamics.eumagent.runtime.i.a(changeDealerText, this);
		com.appdynamics.eumagent.runtime.i.a(goButton, this);
		com.appdynamics.eumagent.runtime.i.a(sellingDealerRadio, this);
		com.appdynamics.eumagent.runtime.i.a(editZipCodeText, this);
		com.appdynamics.eumagent.runtime.i.a(addVehicleButton, this);
		com.appdynamics.eumagent.runtime.i.a(editMileText, this);
		applyTypefaces();
	}
	/**
	 * Applies the same font, selected by the numeric argument, to the selling dealer's name, both
	 * address lines and the VIN.
	 */
	private void applyTypefaces() {
		sellingDealerNameText.setTypeface(ToyotaAppUtils.loadFont(this, 7));
		addressLine1Text.setTypeface(ToyotaAppUtils.loadFont(this, 7));
		addressLine2Text.setTypeface(ToyotaAppUtils.loadFont(this, 7));
		vinText.setTypeface(ToyotaAppUtils.loadFont(this, 7));
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			// Opens manual zip-code entry. This link is shown when no postal code could be found
			// or the search returned no dealers.
			case R.id.txtChangePreferredServiceDealer:
				OmnitureValues.setmButtonName("Change_preferred_servicing_dealer");
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
				AnalyticsTracker.sendLinkEvent("C52B", this);
				preferredServiceCenterText.setVisibility(View.VISIBLE);
				changeDealerText.setVisibility(View.GONE);
				zipCodeLayout.setVisibility(View.VISIBLE);
				break;
			// Starts a new nearby search from the typed zip code. Results replace the list in
			// onDealersLoaded.
			case R.id.btnGo:
				OmnitureValues.setmButtonName("Btn_Go");
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
				AnalyticsTracker.sendLinkEvent(goTag, this);
				ToyotaAppUtils.hideKeyboard(this);
				addressLayout.setVisibility(View.GONE);
				this.seeMoreExpanded = false;
				NearbyDealerSearchRequestObject request;
				// The typed value stays in the zipCode field until a non-empty result clears it,
				// so onAuthError can retry with the same code.
				zipCode = zipCodeInput.getText().toString();
				if(zipCode != null && !zipCode.equals(""))
				{
					request = new NearbyDealerSearchRequestObject();
					request.setZipCode(zipCode);
					showProgress();
					// The last argument is 0 for a first attempt. onAuthError sends 1 for the
					// retry.
					nearbyDealerSearchTask = new GetAllDealersTask(this,this,request,0);
					nearbyDealerSearchTask.executeSearch(false,nearbyDealerSearchTask);
					// The button is enabled when the search starts, before any results arrive.
					enableAddVehicle();
				}
				else
				{
					Toast.makeText(this,"Please enter Zipcode",Toast.LENGTH_SHORT).show();
				}
				// The input is cleared both on success and on the empty-input toast.
				zipCodeInput.setText("");
				break;
			// Switches the choice back to the selling dealer and clears the selected flag on every
			// visible nearby dealer, so only the radio stays checked.
			case R.id.radioButtonSellingDealer:
				sellingDealerRadio.setChecked(true);
				// With no selling dealer, both selectedDealerCode and selectedDealerIndex keep
				// their old values.
				if(preferredDealer != null)
				{
					selectedDealerCode = preferredDealer.getmDealerCode();
					selectedDealerIndex=-1;
				}
				if(visibleDealers != null) {
					for (int i = 0; i < visibleDealers.size(); i++) {
						visibleDealers.get(i).setSelected(false);
					}
				}
				if(dealerAdapter != null)
				{
					dealerAdapter.notifyDataSetChanged();;
				}
				String omnitureString;
				// Because the index was just set to -1 whenever a selling dealer exists, the
				// dealer name is added to the event only when preferredDealer is null and the
				// index was set elsewhere.
				if(visibleDealers != null && visibleDealers.size() > 0 && selectedDealerIndex != -1) {
					omnitureString ="radio_button :" + visibleDealers.get(selectedDealerIndex).getDealerName();
			}
				else
				{
					omnitureString = "radio_button";
				}
				OmnitureValues.setmButtonName(omnitureString);
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
				AnalyticsTracker.sendLinkEvent(goTag, this);
				break;
			// The first see-more tap also shows the selling dealer's address and the second
			// see-more row. Later taps go through seeMoreRelativeLayout.
			case R.id.seeMoreServiceCenterRelativeLayout:
				seeMoreServiceCenterLayout.setVisibility(View.GONE);
				addressLayout.setVisibility(View.VISIBLE);
				seeMoreLayout.setVisibility(View.VISIBLE);
				seeMoreExpanded = true;
				loadMoreDealers();
				break;
			case R.id.seeMoreRelativeLayout:
				loadMoreDealers();
				break;
			// Returns the screen to zip-code entry. It hides every list and divider and, if there
			// is a selling dealer, moves the choice back to it.
			case R.id.btnEditZipcode:
				OmnitureValues.setmButtonName("Edit_Zip_code");
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
				AnalyticsTracker.sendLinkEvent(editZipTag, this);
				if(preferredDealer != null)
				{
					selectedDealerIndex = -1;
					sellingDealerRadio.setChecked(true);
				}
				addressLayout.setVisibility(View.GONE);
				selectDealerLayout.setVisibility(View.GONE);
				nearbyDealersList.setVisibility(View.GONE);
				dividerText.setVisibility(View.GONE);
				dividerUpText.setVisibility(View.GONE);
				seeMoreServiceCenterLayout.setVisibility(View.GONE);
				seeMoreLayout.setVisibility(View.GONE);
				changeDealerText.setVisibility(View.GONE);
				zipCodeLayout.setVisibility(View.VISIBLE);
				// This has no effect when a selling dealer exists, so Add Vehicle stays usable
				// with the selling dealer as the choice.
				disableAddVehicle();
				break;
			// Despite the view id, this button sends the Edit_VIN event and closes the screen,
			// returning to the previous step.
			case R.id.btnEditMile:
				OmnitureValues.setmButtonName("Edit_VIN");
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
				AnalyticsTracker.sendLinkEvent(editVinTag, this);
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
				break;
			// Builds the dealer to store locally, then starts the add-vehicle request. The dealer
			// save happens only after that request succeeds.
			case R.id.btnAddVehicle:
				OmnitureValues.setmButtonName("Add_Vehicle");
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
				AnalyticsTracker.sendLinkEvent(addVehicleTag, this);
				showProgress();
				// A value of -1 reuses the selling dealer, which is null when none was found.
				if(selectedDealerIndex == -1)
				{
					newPreferredDealer = preferredDealer;
				}
				else if(visibleDealers.get(selectedDealerIndex) != null)
				{
					// Copies the fields of the selected nearby dealer into a PreferredDealer. The
					// four address fields are filled only when the dealer has an address object.
					newPreferredDealer = new PreferredDealer();
					if(visibleDealers.get(selectedDealerIndex).getDealerAddress() != null) {
						newPreferredDealer.setmAddressLine1(visibleDealers.get(selectedDealerIndex).getDealerAddress().getAddressLineOne());
						newPreferredDealer.setmCityName(visibleDealers.get(selectedDealerIndex).getDealerAddress().getCity());
						newPreferredDealer.setmState(visibleDealers.get(selectedDealerIndex).getDealerAddress().getSubDivision());
						newPreferredDealer.setmPostCode(visibleDealers.get(selectedDealerIndex).getDealerAddress().getPostcode());
					}
					newPreferredDealer.setmDealerCode(visibleDealers.get(selectedDealerIndex).getDealerCode());
					newPreferredDealer.setmDealerName(visibleDealers.get(selectedDealerIndex).getDealerName());
					// Latitude and longitude are stored as their String.valueOf text. For example,
					// 30.27 becomes "30.27".
					newPreferredDealer.setmLatitude(String.valueOf(visibleDealers.get(selectedDealerIndex).getLatitude()));
					newPreferredDealer.setmLongitude(String.valueOf(visibleDealers.get(selectedDealerIndex).getLongitude()));
					// The phone always comes from the first contact. The website comes from the
					// first contact whose department is exactly "Service". For contacts [Sales:
					// phone P, Service: site W], the result is phone P and website W. With no
					// Service contact, the website stays unset.
					if(visibleDealers.get(selectedDealerIndex).getDealerContacts() != null && visibleDealers.get(selectedDealerIndex).getDealerContacts().size() > 0)
					{
						newPreferredDealer.setmDealerPhone(visibleDealers.get(selectedDealerIndex).getDealerContacts().get(0).getContact());
						for(int i =0 ; i <visibleDealers.get(selectedDealerIndex).getDealerContacts().size() ; i++)
						{
							if(visibleDealers.get(selectedDealerIndex).getDealerContacts().get(i).getDeptName() != null && visibleDealers.get(selectedDealerIndex).getDealerContacts().get(i).getDeptName().equals("Service") ){
								newPreferredDealer.setmWebsite(visibleDealers.get(selectedDealerIndex).getDealerContacts().get(i).getWebURL());
								break;
							}
						}
					}
				}

				// Only the VIN is sent, taken from the vehicle spec passed in the intent, so
				// vehicleSpec must be non-null by this point.
				VehicleModel model = new VehicleModel();
				model.setmVin(vehicleSpec.getVehicleSpecResponse().getVin());
				VehicleTask = new AddVehicleService(this,this,model);
				// onVehiclesLoaded, which clears VehicleTask, handles the add-vehicle outcome.
				VehicleTask.buildHeaders();
				break;
			default:
				break;
		}
	}

	/**
	 * Records the page view before the layout is set. If restartIfStateLost returns true, setup
	 * stops right after setContentView, leaving views, action bar and lookups unset.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
		AnalyticsTracker.sendPageView(onCreateTag, this);
		setContentView(R.layout.preferred_dealer_reg_screen);
		if (ToyotaAppUtils.restartIfStateLost(this)) {
			return;
		}
		setupActionBar();
		bindViews();
		// Nested scrolling is turned off for the dealer list, and a zero-spacing item decoration
		// is added.
		layoutManager = new LinearLayoutManager(this);
		nearbyDealersList.setLayoutManager(layoutManager);
		nearbyDealersList.setNestedScrollingEnabled(false);
		nearbyDealersList.addItemDecoration(new SpacingItemDecoration(0, 0));
		seeMoreExpanded = false;

		// The vehicle spec passed under "vehicle_data" supplies the VIN, the name shown and the
		// selling dealer code.
		vehicleSpec = (VehicleSpecResponseObj) getIntent().getSerializableExtra("vehicle_data");

		// Used by most add-vehicle error dialogs. When run, it opens HomeActivity as a new task,
		// clearing the current one, and marks the launch with fromVehicle.
		homeDialogListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(PreferredDealerRegScreenActivity.this, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("fromVehicle", true);
				startActivity(intent);
			}};

		if(vehicleSpec != null && vehicleSpec.getVehicleSpecResponse() != null)
		{
			// A non-empty selling dealer code shows the selling-dealer row and starts its lookup.
			// The button is enabled before the lookup answers.
			if (vehicleSpec.getVehicleSpecResponse().getSellingDealerCode() != null && !vehicleSpec.getVehicleSpecResponse().getSellingDealerCode().equals(""))
			{
				sellingDealerLayout.setVisibility(View.VISIBLE);
				enableAddVehicle();
				showProgress();
				PreferredDealer sellingDealer = new PreferredDealer();
				sellingDealer.setmDealerCode(vehicleSpec.getVehicleSpecResponse().getSellingDealerCode());
				// Stored before the lookup starts, so a retry from onUnauthorized has the code
				// even if this request fails.
				pendingSellingDealer = sellingDealer;
				sellingDealerTask = new com.melneren.towners.services.PreferredDealerService(this, this,sellingDealer,0);
				sellingDealerTask.execute();
			}
			else
			{
				// With no selling dealer, the button is disabled until a nearby dealer makes it
				// usable.
				sellingDealerLayout.setVisibility(View.GONE);
				dividerText.setVisibility(View.GONE);
				dividerUpText.setVisibility(View.GONE);
				disableAddVehicle();
			}
			// The user's first name is shown with capitalizeWords applied, and the VIN comes from
			// the spec.
			firstNameText.setText(ToyotaAppUtils.capitalizeWords(RuntimeData.getInstance().getCurrentUser().getmFirstName()));
			vinText.setText(vehicleSpec.getVehicleSpecResponse().getVin());
		}


		// Nearby dealers are looked up only when GPS is enabled and a location service exists. If
		// GPS is on but there is no location service, the layout keeps its defaults.
		if (ToyotaAppUtils.checkGpsEnabled(this)) {
			if (ToyotaAppUtils.getLocationService() != null) {
				double latitude = ToyotaAppUtils.getLocationService().getLatitude();
				double longitude = ToyotaAppUtils.getLocationService().getLongitude();
				Geocoder gcd = new Geocoder(this, Locale.getDefault());
				List<Address> addresses = null;
				try {
					// Asks for at most one address at the current position. An IOException leaves
					// addresses null, which is then treated as no postal code.
					addresses = gcd.getFromLocation(latitude, longitude, 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (addresses != null && addresses.size() > 0) {
					zipCode = addresses.get(0).getPostalCode();
				}
				// No postal code hides the dealer selection and shows the change-dealer link, so
				// the user can type a zip code instead.
				if (zipCode == null || zipCode.equals("")) {
					selectDealerLayout.setVisibility(View.GONE);
					seeMoreServiceCenterLayout.setVisibility(View.GONE);
					dividerText.setVisibility(View.GONE);
					dividerUpText.setVisibility(View.GONE);
					preferredServiceCenterText.setVisibility(View.GONE);
					changeDealerText.setVisibility(View.VISIBLE);
				} else {
					// A postal code was found. The dealer list is shown and a nearby search
					// starts, just as the Go button does.
					nearbyDealersList.setVisibility(View.VISIBLE);
					dividerText.setVisibility(View.VISIBLE);
					dividerUpText.setVisibility(View.VISIBLE);
					changeDealerText.setVisibility(View.GONE);
					preferredServiceCenterText.setVisibility(View.VISIBLE);
					showProgress();
					NearbyDealerSearchRequestObject request = new NearbyDealerSearchRequestObject();
					request.setZipCode(zipCode);
					nearbyDealerSearchTask = new GetAllDealersTask(this, this, request, 0);
					nearbyDealerSearchTask.executeSearch(false,nearbyDealerSearchTask);
					enableAddVehicle();
				}
			}
		} else {
			// With GPS off, the dealer selection is hidden and a dialog offers the GPS settings.
			preferredServiceCenterText.setVisibility(View.GONE);
			nearbyDealersList.setVisibility(View.GONE);
			dividerText.setVisibility(View.GONE);
			dividerUpText.setVisibility(View.GONE);
			seeMoreServiceCenterLayout.setVisibility(View.GONE);
			changeDealerText.setVisibility(View.VISIBLE);
			selectDealerLayout.setVisibility(View.GONE);
			ToyotaAppUtils.showGpsSettingsDialog(this);
		}
	}

	/**
	 * Hides the progress indicator for every response, whatever its content.
	 */
	@Override
	public void onResponse(String response) {
		hideProgress();
	}

	/**
	 * Beyond hiding progress, a warning with a store link appears only when isDisabledCheck
	 * accepts the error message. Other errors show nothing.
	 */
	@Override
	public void onError(com.android.volley.VolleyError error) {
		hideProgress();
		if (ToyotaAppUtils.isDisabledCheck(error.getMessage())) {
			ToyotaAppUtils.showWarningWithStoreLink(this, "", this.getString(R.string.msg_ssl_error));
		}
	}

	@Override
	public void onUnauthorized() {
		// Repeats the selling-dealer lookup with the dealer code saved in onCreate, as a retry.
		sellingDealerTask = new com.melneren.towners.services.PreferredDealerService(this, this, pendingSellingDealer, 1);
		sellingDealerTask.execute();

	}

	/**
	 * Reruns the nearby search with the retry flag 1. This happens only while zipCode still holds
	 * the searched code, that is, before a non-empty result has cleared it.
	 */
	@Override
	public void onAuthError() {

		if (zipCode != null && !zipCode.equals("")) {
			NearbyDealerSearchRequestObject request = new NearbyDealerSearchRequestObject();
			request.setZipCode(zipCode);
			showProgress();
			nearbyDealerSearchTask = new GetAllDealersTask(this, this, request, 1);
			nearbyDealerSearchTask.executeSearch(false,nearbyDealerSearchTask);
			enableAddVehicle();
		}
	}

	/**
	 * Both onReload and onVehiclesEmpty end the same way: progress is hidden and the SSL error
	 * warning with a store link is shown.
	 */
	@Override
	public void onReload() {
		hideProgress();
		ToyotaAppUtils.showWarningWithStoreLink(this, "", this.getString(R.string.msg_ssl_error));
	}

	/**
	 * While a selling dealer exists, the button stays enabled, because index -1 makes Add Vehicle
	 * fall back to preferredDealer.
	 */
	private void disableAddVehicle() {
		if(!hasSellingDealer) {
			addVehicleButton.setEnabled(false);
			addVehicleButton.setBackgroundResource(R.drawable.but_done_inactive);
		}
	}

	/**
	 * Enables the button and shows its active background, whatever hasSellingDealer holds.
	 */
	public void enableAddVehicle()
	{
		addVehicleButton.setEnabled(true);
		addVehicleButton.setBackgroundResource(R.drawable.but_navigation_dialog_red);
	}

	@Override
	public void onVehiclesEmpty() {
		hideProgress();
		ToyotaAppUtils.showWarningWithStoreLink(this, "", this.getString(R.string.msg_ssl_error));
	}

	/**
	 * Result of the selling-dealer lookup. A returned dealer becomes the default choice, with its
	 * radio checked and its code in selectedDealerCode.
	 */
	@Override
	public void onSuccess(PreferredDealerRespObject response) {
		if(response != null && response.getmPreferredDealer() != null) {
			preferredServiceCenterText.setVisibility(View.VISIBLE);
			sellingDealerLayout.setVisibility(View.VISIBLE);
			sellingDealerRadio.setChecked(true);
			selectedDealerCode  = response.getmPreferredDealer().getmDealerCode();
			preferredDealer = response.getmPreferredDealer();
			// Html.fromHtml renders the suffix in italics after the dealer name.
			String name = response.getmPreferredDealer().getmDealerName() + "<i> (Selling Dealer)</i> ";
			sellingDealerNameText.setText(Html.fromHtml(name));
			addressLine1Text.setText(response.getmPreferredDealer().getmAddressLine1());
			// Builds the second address line as city, comma, state, space, postcode. For example,
			// "Austin", "TX" and "78701" give "Austin,TX 78701".
			addressLine2Text.setText(response.getmPreferredDealer().getmCityName() + "," +
									 response.getmPreferredDealer().getmState() + " " +
									 response.getmPreferredDealer().getmPostCode());
			hasSellingDealer = true;
		}
		else
		{
			// No dealer in the response removes the selling-dealer option and its dividers, and
			// disables the button unless a nearby dealer enables it later.
			preferredServiceCenterText.setVisibility(View.GONE);
			sellingDealerLayout.setVisibility(View.GONE);
			hasSellingDealer = false;
			dividerText.setVisibility(View.GONE);
			dividerUpText.setVisibility(View.GONE);
			disableAddVehicle();
		}
		// zipCode is null once the nearby dealer search has already completed
		if(zipCode == null || zipCode.equals(""))
		{
			hideProgress();
		}

	}

	/**
	 * Closes with the same slide animation as the action bar back arrow.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
	}

	/**
	 * Handles the add-vehicle result by its first message code. Two success codes store the
	 * vehicle locally and then start the dealer save. Each listed failure code shows its own
	 * dialog. Any other code only hides progress.
	 */
	@Override
	public void onVehiclesLoaded(GetVehiclesRespObject response) {
		VehicleTask = null;
		try {
			// A JSONException from the result, or a NullPointerException anywhere in this block,
			// ends in the unknown-error dialog further down.
			String code = ToyotaAppUtils.getFirstMessageCode(response.getResult());
			hideProgress();
			if (code.equals("M00000") || code.equals("M01100")) {
				VehicleModel vehicle = ToyotaAppUtils.parseVehicle(response);
				vehicle.setmModel(ToyotaAppUtils.expandHybridAbbrev(vehicle.getmModel()));
				if (vehicle != null) {
					// The new vehicle's id is recorded as recently added before the user's list is
					// rebuilt.
					RuntimeData.getInstance().setRecentlyAddedVehicleId(vehicle.getmVehicleId());
					ArrayList<VehicleModel> CurntUser_vehicles;
					// If the user has no list yet, a new empty one is used.
					if (RuntimeData.getInstance().getCurrentUser().getmVehicles() != null)
						CurntUser_vehicles = RuntimeData.getInstance().getCurrentUser().getmVehicles();
					else
						CurntUser_vehicles = new ArrayList<>();
					// Removes every vehicle with the same model and year, ignoring case. The i--
					// keeps the index on the element that shifted into the removed slot. For
					// example, [A 2018, A 2018, B 2020] with a new A 2018 leaves [B 2020].
					for (int i=0;i<CurntUser_vehicles.size();i++)
					{
						if(CurntUser_vehicles.get(i).getmModel().equalsIgnoreCase(vehicle.getmModel()) && CurntUser_vehicles.get(i).getmYear().equalsIgnoreCase(vehicle.getmYear()))
						{
							CurntUser_vehicles.remove(i--);}
					}

					// vehicles with a VIN go to the front of the list
					if(vehicle.getmVin()!=null && !(vehicle.getmVin().trim().equalsIgnoreCase("null")) && vehicle.getmVin().trim().length()>0)
					{
						CurntUser_vehicles.add(0,vehicle);
					}
					else
					{
						CurntUser_vehicles.add(vehicle);
					}

					// The updated list is stored in the current user, saved as JSON under
					// "VEHICLE_UPDATED_LIST", and set as RuntimeData's vehicle data. The new
					// vehicle then becomes the current vehicle and is saved for the user's email.
					vehicleId = vehicle.getmVehicleId();
					RuntimeData.getInstance().getCurrentUser().setmVehicles(CurntUser_vehicles);
					com.google.gson.Gson gson = new com.google.gson.Gson();
					String schedulesResp = gson.toJson(CurntUser_vehicles);
					PreferenceUtils.setPreference(this, "VEHICLE_UPDATED_LIST", schedulesResp);
					RuntimeData.getInstance().setVehicleData(CurntUser_vehicles);
					RuntimeData.getInstance().setCurrentvehicle(vehicle);
					VehicleStore.getInstance().saveLoggedInVehicle(RuntimeData.getInstance().getCurrentUser().getmEmailId(),vehicle);
					// The save URL needs both values. Without them the flow ends here with the
					// vehicle-added confirmation.
					if(vehicleId != 0 && selectedDealerCode != null)
					{
						showProgress();
						new PreferredDealerSaveTask().execute();
					}
					else {
						ToyotaAppUtils.showVehicleAddedConfirmation(this);
						overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
					}
				}
				} else if (code.equals("M00005")) {
					// These error dialogs use homeDialogListener, so pressing OK returns to the
					// home screen. The invalid-VIN code shows a plain error dialog instead.
					ToyotaAppUtils.showAlertDialog(this, getString(R.string.myvehicle_error_dialog_header), getString(R.string.myvehicle_invalid_customer), homeDialogListener, null, getString(R.string.ok_button), null,false);
				} else if (code.equals("M00014")) {
					ToyotaAppUtils.showAlertDialog(this, getString(R.string.myvehicle_error_dialog_header), getString(R.string.myvehicle_user_not_present), homeDialogListener, null, getString(R.string.ok_button), null,false);
				} else if (code.equals("M00030")) {
					ToyotaAppUtils.showErrorDialog(this, getString(R.string.myvehicle_not_valid_vin));
				} else if (code.equals("M00099")) {
					ToyotaAppUtils.showAlertDialog(this, getString(R.string.myvehicle_error_dialog_header), getString(R.string.myvehicle_system_unavailable), homeDialogListener, null, getString(R.string.ok_button), null,false);
				} else if (code.equals("M00096")) {
					ToyotaAppUtils.showAlertDialog(this, getString(R.string.myvehicle_error_dialog_header), getString(R.string.myvehicle_process_error), homeDialogListener, null, getString(R.string.ok_button), null,false);
				} else if (code.equals("M00002")) {
					ToyotaAppUtils.showAlertDialog(this, getString(R.string.myvehicle_error_dialog_header), getString(R.string.myvehicle_request_failed), homeDialogListener, null, getString(R.string.ok_button), null,false);
				} else if (code.equals("M00700") || code.equals("M00019") ||code.equals("M00602")) {
					ToyotaAppUtils.showAlertDialog(this, getString(R.string.myvehicle_error_dialog_header), getString(R.string.myvehicle_duplicate_vehicle), homeDialogListener, null, getString(R.string.ok_button), null,false);
				}
			} catch (JSONException e) {
				// Parsing failures and null values both end in the same unknown-error dialog,
				// which leads home.
				e.printStackTrace();
				hideProgress();
				ToyotaAppUtils.showAlertDialog(this, getString(R.string.myvehicle_error_dialog_header), getString(R.string.myvehicle_unknown_error), homeDialogListener, null, getString(R.string.ok_button), null,false);
			} catch (NullPointerException e) {
				e.printStackTrace();
				hideProgress();
				ToyotaAppUtils.showAlertDialog(this, getString(R.string.myvehicle_error_dialog_header), getString(R.string.myvehicle_unknown_error), homeDialogListener, null, getString(R.string.ok_button), null,false);
			}
		}

	/**
	 * Handles the nearby search result. A null list only hides progress. An empty list shows an
	 * alert. A non-empty list resets the choice to the selling dealer and shows the first dealers.
	 */
	@Override
	public void onDealersLoaded(ArrayList<DealerData> response) {
		if(response != null && response.size() == 0)
		{
			// When OK is pressed, the handler hides the list and shows the change-dealer link only
			// if zip entry is not already open, so the two are not shown together.
			ToyotaAppUtils.showAlertDialog(PreferredDealerRegScreenActivity.this,getString(R.string.dlg_hdg_error), getString(R.string.nearby_dealer_no_dealers_found_for_lat_lon), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					nearbyDealersList.setVisibility(View.GONE);
					dividerText.setVisibility(View.GONE);
					dividerUpText.setVisibility(View.GONE);
					selectDealerLayout.setVisibility(View.GONE);
					preferredServiceCenterText.setVisibility(View.VISIBLE);
					seeMoreText.setVisibility(View.GONE);
					arrowImage.setVisibility(View.GONE);
					if (zipCodeLayout.getVisibility() == View.VISIBLE) {
						changeDealerText.setVisibility(View.GONE);
					} else {
						changeDealerText.setVisibility(View.VISIBLE);
					}
					disableAddVehicle();
					dialog.dismiss();
				}
			}, null, getString(R.string.ok_button), null, false);

		}
		else if(response != null && response.size() > 0)
		{
			visibleDealers = new ArrayList<DealerData>();
			selectedDealerIndex = -1;
			// Each new result starts with the selling dealer chosen, or with no choice when there
			// is none.
			selectedDealerCode = preferredDealer != null ? preferredDealer.getmDealerCode() : null;
			sellingDealerRadio.setChecked(preferredDealer != null);
			preferredServiceCenterText.setVisibility(View.VISIBLE);
			nearbyDealersList.setVisibility(View.VISIBLE);
			dividerText.setVisibility(View.VISIBLE);
			dividerUpText.setVisibility(View.VISIBLE);
			seeMoreServiceCenterLayout.setVisibility(View.VISIBLE);
			selectDealerLayout.setVisibility(View.VISIBLE);
			seeMoreText.setVisibility(View.VISIBLE);
			changeDealerText.setVisibility(View.GONE);
			arrowImage.setVisibility(View.VISIBLE);
			// The searched code is shown before zipCode is set to null. From then on onSuccess can
			// hide progress and onAuthError no longer retries.
			zipCodeText.setText(zipCode);
			zipCode = null;
			zipCodeLayout.setVisibility(View.GONE);
			allDealers = response;
			// At most two dealers are shown at first. For example, 7 results show indices 0 and 1.
			visibleDealers.add(allDealers.get(0));
			if(allDealers.size() > visibleDealers.size())
			{
				visibleDealers.add(allDealers.get(1));
			}
			// A new adapter is created for each result and given whether a selling dealer exists.
			dealerAdapter = new DealerListAdapter(visibleDealers , this,hasSellingDealer);
			nearbyDealersList.setAdapter(dealerAdapter);
		}

		// Runs for every outcome, including the empty-list alert and a null response.
		hideProgress();
	}

	/**
	 * Adds the next page of dealers from allDealers to visibleDealers. It does nothing when either
	 * list is null or everything is already shown.
	 */
	private void loadMoreDealers() {
		// For example, with 7 dealers and 2 shown, the first call adds indices 2 to 5 (6 shown)
		// and the next call adds index 6. Then sizes match and the see-more row is hidden.
		if(allDealers != null && visibleDealers != null && allDealers.size() > visibleDealers.size()) {
			if (visibleDealers != null && visibleDealers.size() > 0) {
				// the page size is re-evaluated on every pass as the visible list grows
				for (int i = 0; i < (visibleDealers.size() > 1 ? 4 : 2); i++) {
					if (visibleDealers.size() < allDealers.size()){
						if(allDealers != null && allDealers.size() > visibleDealers.size() )
						visibleDealers.add(allDealers.get(visibleDealers.size()));
					}
					else {
						break;
					}
				}
				if(dealerAdapter != null) {
					dealerAdapter.notifyDataSetChanged();
				}
			}
			if(allDealers.size() == visibleDealers.size())
			{
				seeMoreLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Finishes the add-vehicle flow after a successful save. It sets the current VIN vehicle,
	 * records the confirmation event, shows a check-mark toast and, when started from "FromMVA",
	 * returns to MyVehicleActivity.
	 */
	public void finishAddVehicleFlow(Context context) {
		// The current VIN vehicle is the first vehicle in the list with a non-empty VIN. Vehicles
		// with a VIN are placed at the front in onVehiclesLoaded.
		if(RuntimeData.getInstance().getVehicleData() != null && RuntimeData.getInstance().getVehicleData().size() > 0)
		{
			for(VehicleModel vehicle : RuntimeData.getInstance().getVehicleData())
			{
				if(vehicle.getmVin() != null && vehicle.getmVin().length() > 0)
				{
					RuntimeData.getInstance().setCurrentVinVehicle(vehicle);
					break;
				}
			}
		}
		OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
		OmnitureValues.setmSection("My_Garage");
		OmnitureValues.setmSubSection("Edit_Vehicle");
		OmnitureValues.setmButtonName("Confirmation_Overlay");
		AnalyticsTracker.sendLinkEvent("AMA", context);
		ImageToast toast = new ImageToast(context, R.drawable.icn_check_mark);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		if(RuntimeData.getInstance().isAddvehicleFrom != null && !RuntimeData.getInstance().isAddvehicleFrom.equals("") && RuntimeData.getInstance().isAddvehicleFrom.equals("FromMVA"))
		{
			Intent intent = new Intent(context, MyVehicleActivity.class);
			// LIST_LAST_UPDATED is forwarded if present. Otherwise a FIRST_VEHICLE marker is
			// passed when this screen received one.
			if (getIntent().hasExtra("LIST_LAST_UPDATED"))
				intent.putExtra("LIST_LAST_UPDATED",getIntent().getStringExtra("LIST_LAST_UPDATED"));
			else if (getIntent().hasExtra("FIRST_VEHICLE"))
				intent.putExtra("FIRST_VEHICLE","FIRST_VEHICLE");

			// CLEAR_TOP brings an existing MyVehicleActivity forward and removes the screens above
			// it, including this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	/**
	 * Returns true for any parsable JSON whose oicErrorCode does not match, including JSON with no
	 * such key, since optString then gives "". Returns false when the code matches or the text is
	 * not valid JSON.
	 */
	public boolean isNotIdaas21018Error(String rawResult){
		JSONObject jsonResponse = null;
		try {
			jsonResponse = new JSONObject(rawResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonResponse != null) {
			String code = jsonResponse.optString("oicErrorCode");
			if(code.equalsIgnoreCase("IDAAS-21018"))
			return false;
			else
				return true;
		}
		return false;
	}
	/**
	 * isIdaas21019Error, isClientError and isServerError share one pattern: true only when the
	 * text parses and oicErrorCode matches, ignoring case; false otherwise, including on a parse
	 * failure.
	 */
	public boolean isIdaas21019Error(String rawResult){
		JSONObject jsonResponse = null;
		try {
			jsonResponse = new JSONObject(rawResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonResponse != null) {
			String code = jsonResponse.optString("oicErrorCode");
			return code.equalsIgnoreCase("IDAAS-21019") ? true : false;
		}
		return false;
	}
	public boolean isClientError(String rawResult){
		JSONObject jsonResponse = null;
		try {
			jsonResponse = new JSONObject(rawResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonResponse != null) {
			String code = jsonResponse.optString("oicErrorCode");
			return code.equalsIgnoreCase("Client") ? true : false;
		}
		return false;
	}
	public boolean isServerError(String rawResult){
		JSONObject jsonResponse = null;
		try {
			jsonResponse = new JSONObject(rawResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonResponse != null) {
			String code = jsonResponse.optString("oicErrorCode");
			return code.equalsIgnoreCase("Server") ? true : false;
		}
		return false;
	}

	/**
	 * Saves the chosen dealer for the new vehicle. The POST runs off the main thread, and the
	 * response is handled back on the main thread through onPostExecute.
	 */
	private class PreferredDealerSaveTask extends AsyncTask<Void, Void, String> {

		/**
		 * The request body is an empty JSON object, because the vehicle id and dealer code travel
		 * in the URL.
		 */
		private JSONObject newRequestBody() {
			JSONObject request = new JSONObject();
			return request;
		}

		/**
		 * Returns the response body as text, or "" for any exception during the request or while
		 * reading the body.
		 */
		public String postJson(String url, JSONObject jsonRequest) {
			String result = "";
			try {
				HttpPost httpPost = new HttpPost(url);

				// The cookie policy and circular-redirect setting are written into the parameters
				// of the client returned by HttpClientHolder.getClient().
				HttpClient httpClient = HttpClientHolder.getClient();
				httpClient.getParams().setParameter(org.apache.http.client.params.ClientPNames.COOKIE_POLICY, org.apache.http.client.params.CookiePolicy.BEST_MATCH);
				httpClient.getParams().setParameter(org.apache.http.client.params.ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
				// Sends the user's token as a Bearer credential, with JSON accept and content-type
				// headers and fixed brand, version and client headers.
				httpPost.setHeader("Authorization", "Bearer " + RuntimeData.getInstance().getUserToken());
				httpPost.setHeader("accept", "application/json");
				httpPost.setHeader("X-BRAND", "T");
				httpPost.setHeader("X-VERSION", "1.0");
				httpPost.setHeader("X-CLIENT", "TOANDROID");
				httpPost.setHeader("Content-Type", "application/json");
				StringEntity se;
				// The body is encoded as UTF-8 JSON.
				se = new StringEntity(jsonRequest.toString(), "UTF-8");
				httpPost.setEntity(se);
				HttpResponse httpResult = com.appdynamics.eumagent.runtime.i.a(httpClient, httpPost);
				result = EntityUtils.toString(httpResult.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}

			return result;
		}

		/**
		 * Reads vehicleId and selectedDealerCode from the activity when the task runs. For
		 * example, id 42 and code "04136" give myVehicleProfileUrl + "42/dealer/04136".
		 */
		@Override
		protected String doInBackground(Void... params) {
			JSONObject jsonRequest = newRequestBody();
			String url = OwnerEndpoints.myVehicleProfileUrl + vehicleId + "/dealer/" + selectedDealerCode;
			return postJson(url, jsonRequest);
		}

		@Override
		protected void onPostExecute(String s) {
			handleSaveResponse(s);
		}

		/**
		 * Logs a fixed marker before the request starts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Logger.logError("myNewService", "url PreferredDealerService");
		}

		/**
		 * Checks the response in a fixed order: token error, password-changed error, server error,
		 * client error, then the status message codes. Only a status code of M00001 or M00000
		 * commits the dealer locally.
		 */
		protected void handleSaveResponse(String rawResult) {
			hideProgress();
			try {
				// postJson returns "" on any exception, and this constructor throws for "", so a
				// failed request reaches the catch below, which shows the default error dialog.
				JSONObject jsonResponse = new JSONObject(rawResult);
				// A matching 21018 code takes the else branch at the end and shows the login token
				// error.
				if (isNotIdaas21018Error(rawResult)) {
					if(isIdaas21019Error(rawResult))
					{
						ToyotaAppUtils.showPasswordChangedError(PreferredDealerRegScreenActivity.this);
						return;
					}
					else if(isServerError(rawResult))
					{
						hideProgress();
						ToyotaAppUtils.showErrorDialog(PreferredDealerRegScreenActivity.this,
								PreferredDealerRegScreenActivity.this.getString(R.string.error_server_failure));
						return;
					}
					else if(isClientError(rawResult))
					{
						hideProgress();
						ToyotaAppUtils.showErrorDialog(PreferredDealerRegScreenActivity.this,
								PreferredDealerRegScreenActivity.this.getString(R.string.error_client_failure));
						return;
					}
					else{

						// If "status" is missing, optString gives "" and this constructor throws,
						// which leads to the default error dialog.
						JSONObject jresponse = new JSONObject(jsonResponse.optString("status"));

						JSONArray jsonErrorArray = null;
						try {
							// A missing or invalid messages array is logged here and left null, so
							// errorCode keeps its earlier value.
							jsonErrorArray = new JSONArray(jresponse.optString("messages"));
						}catch (JSONException e){
							e.printStackTrace();
						}
						// Only the first message is read, for its description and code.
						if (jsonErrorArray != null && jsonErrorArray.length() > 0) {
							JSONObject jsonErrorObject = jsonErrorArray.optJSONObject(0);
							errorDescription = jsonErrorObject.optString("description");
							errorCode = jsonErrorObject.optString("code");
						}
					}
				} else {
					ToyotaAppUtils.showLoginTokenError(PreferredDealerRegScreenActivity.this);
					return;
				}
				// errorCode is a field and is assigned only in the status branch above. The IDAAS,
				// server and client branches return before this check.
				if(errorCode != null && (errorCode.equals("M00001") || errorCode.equals("M00000")))
				{
					// The dealer is first set on the current vehicle, which onVehiclesLoaded made
					// the new vehicle, and the change is flagged in RuntimeData. The matching
					// entries in the shared lists are then updated.
					if(RuntimeData.getInstance().getCurrentvehicle()!=null) {
						RuntimeData.getInstance().getCurrentvehicle().setmPreferredDealer(newPreferredDealer);
						RuntimeData.getInstance().setPreferredDealerChanged(true);
					}
					updateVehiclePreferredDealer(newPreferredDealer ,RuntimeData.getInstance().getCurrentvehicle());
					// With "FromMVA", the flow returns through finishAddVehicleFlow. With an empty
					// or null value, the confirmation is shown. Any other value only plays the
					// transition animation.
					if(RuntimeData.getInstance().isAddvehicleFrom != null && !RuntimeData.getInstance().isAddvehicleFrom.equals(""))
					{
						if(RuntimeData.getInstance().isAddvehicleFrom.equals("FromMVA"))
						{
							finishAddVehicleFlow(PreferredDealerRegScreenActivity.this);
						}
					}
					else {
						ToyotaAppUtils.showVehicleAddedConfirmation(PreferredDealerRegScreenActivity.this);
					}
					overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);
				}
				else
				{
					// Any other code, or none, shows the default error, and the local vehicles
					// keep their previous dealer.
					ToyotaAppUtils.showErrorDialog(PreferredDealerRegScreenActivity.this, getString(R.string.error_default));
				}
			} catch (JSONException e) {
				// A JSON parse failure, including the empty string from a failed request, shows
				// the default error.
				e.printStackTrace();
				ToyotaAppUtils.showErrorDialog(PreferredDealerRegScreenActivity.this, getString(R.string.error_default));
			}
		}

	}
	}
