/*
 * Shows the specification of one vehicle. onCreate chooses the preferred dealer and reads the VIN
 * and nickname extras. It then builds the action bar and the views, starts VehicleSpecService with
 * this activity as listener, and shows progress. onSuccess stores the response and fills the fixed
 * fields. It also adds one inflated row per installation source and per description title, then
 * hides progress. Three section buttons toggle their data layouts open or closed and report each
 * expand or collapse to analytics. The back key, the action bar back button and the home item all
 * finish with the same exit transition.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.model.GetVehicleSpecResponseObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.PreferredDealer;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.services.VehicleSpecService;
import com.melneren.towners.services.VehicleSpecService.VehicleSpecListener;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

/**
 * This class serves the user with the VehicleSpecActivity information.
 */
public class VehicleSpecActivity extends BaseActivity implements
		VehicleSpecListener {

	/** The vehicle spec object. */
	private GetVehicleSpecResponseObject vehicleSpecObject;
	
	/** Layout for VehicleSpecDetails NoData*/
	private LinearLayout llVehicleSpecDetailsNoData;
	
	/** Layout for VehicleSpecDetails Data*/
	private LinearLayout llVehicleSpecDetailsData;
	
	/** Layout for VehicleSpecCodeDescription NoData*/
	private LinearLayout llVehicleSpecCodeDescriptionNoData;
	
	/** Layout for VehicleSpecDescription Data*/
	private LinearLayout llVehicleSpecDescriptionData;
	
	/** Layout for VehicleSpecEquipmentList NoData*/
	private LinearLayout llVehicleSpecEquipmentListNoData;
	
	/** Layout for VehicleEquipmentList Data*/
	private LinearLayout llVehicleEquipmentListData;

	/** The section buttons. */
	private Button btnVehicleDetails, btnVehicleDesc, btnVehicleEquipment;

	/** The no-data labels. */
	private TextView detailsNoData, codeDescriptionNoData, VSpecEquipNoData;
	
	/**
	 * txtVehicle gets the year, the model and " Toyota" from the response; txtVehicleTag is shown
	 * only for a usable nickname.
	 */
	private TextView txtVehicle, txtVehicleTag, txtDownloadSpec, txtBSOrdrDate;

	/** The vin no. */
	private String vinNo;
	
	/** The nick name. */
	private String nickName;

	/** The vehicle specification */
	private TextView vinNumber;
	private TextView bodyType;
	private TextView disclaimerText;
	private TextView ModelText, excoltxt, txtBSInterior,txtBSSellingDealer;
	private TextView txtBSDriveType;
	private TextView txtBSGrade;
	private TextView txtBSTransmission;
	private TextView txtBSDofu;
	private TextView txtBSOrigmsrp;
	private TextView txtbaseMsrpHeader;
	private TextView txtBSEng;
	private TextView bsManufacturPlant;
	private TextView txtBSBodyStyle;
	private TextView txtBSTireSize;
	private TextView txtBSTireBrand;
	private TextView txtBSSpareTireBrand,preferredDealer;
	/**
	 * Chosen in onCreate from the current VIN vehicle or from RuntimeData; populateVehicleData
	 * shows "None Selected" when it is null or has no name.
	 */
	private PreferredDealer prefDealer;

	/**
	 * Initializes the views.
	 */
	private void initViews() {

		// Must run after setContentView, since findViewById searches that layout; every later
		// method reads these fields and would fail on nulls otherwise.
		llVehicleSpecDetailsNoData = (LinearLayout) findViewById(R.id.llVehicleSpecDetailsNoData);
		llVehicleSpecDetailsData = (LinearLayout) findViewById(R.id.llVehicleSpecDetailsData);
		llVehicleSpecCodeDescriptionNoData = (LinearLayout) findViewById(R.id.llVehicleSpecCodeDescriptionNoData);
		llVehicleSpecDescriptionData = (LinearLayout) findViewById(R.id.llVehicleSpecDescriptionData);
		llVehicleSpecEquipmentListNoData = (LinearLayout) findViewById(R.id.llVehicleSpecEquipmentListNoData);
		llVehicleEquipmentListData = (LinearLayout) findViewById(R.id.llVehicleEquipmentListData);

		btnVehicleDetails = (Button) findViewById(R.id.btnVehicleDetails);
		btnVehicleDesc = (Button) findViewById(R.id.btnVehicleDesc);
		btnVehicleEquipment = (Button) findViewById(R.id.btnVehicleEquipment);

		detailsNoData = (TextView) findViewById(R.id.txtVehicleSpecDetailsNoData);
		codeDescriptionNoData = (TextView) findViewById(R.id.txtVehicleSpecCodeDescNoData);
		VSpecEquipNoData = (TextView) findViewById(R.id.txtVehicleSpecEquipmentListNoData);
		txtVehicle = (TextView) findViewById(R.id.txtVehicle);
		txtVehicleTag = (TextView) findViewById(R.id.txtVehicleTag);
		txtDownloadSpec = (TextView) findViewById(R.id.txtDownloadSpec);
		/*Vehicle Details*/
		vinNumber = (TextView) findViewById(R.id.txtVSepcVinNo);
		bodyType = (TextView) findViewById(R.id.txtVSpecBodyType);
		ModelText = (TextView) findViewById(R.id.txtVSpecModel);
		txtBSDriveType = (TextView) findViewById(R.id.txtVSpecDriveType);
		txtBSGrade = (TextView) findViewById(R.id.txtVSpecGrade);
		txtBSTransmission = (TextView) findViewById(R.id.txtVSpecTransmission);
		excoltxt = (TextView) findViewById(R.id.txtVSpecExterior1);
		txtBSSellingDealer = (TextView) findViewById(R.id.txtVSpecSellingDealer);
		txtBSInterior = (TextView) findViewById(R.id.txtVSpecInterior1);
		
		txtBSDofu = (TextView) findViewById(R.id.txtVSpecDofu);
		 txtBSEng = (TextView) findViewById(R.id.txtVSpecEngine);
		txtBSOrigmsrp = (TextView) findViewById(R.id.txtVSpecOrigMsrp);
		txtbaseMsrpHeader = (TextView) findViewById(R.id.txtBaseMSRPHeader);
		txtBSOrdrDate = (TextView) findViewById(R.id.txtVSpecOrderDate);
		bsManufacturPlant = (TextView) findViewById(R.id.txtVSpecManufPlant);
		disclaimerText = (TextView) findViewById(R.id.txtVSpecDisclaimer);
		txtBSBodyStyle = (TextView) findViewById(R.id.txtVSpecBodyStyle);
		txtBSTireSize = (TextView) findViewById(R.id.txtVSpecTireSize);
		txtBSTireBrand = (TextView) findViewById(R.id.txtVSpecTireBrand);
		txtBSSpareTireBrand = (TextView) findViewById(R.id.txtVSpecSpareTireBrand);
		preferredDealer=(TextView) findViewById(R.id.txtVSpecPrefDealer);

		// Section buttons and the download label get loadFont style 3, headings and no-data labels
		// style 7, and value fields style 1.
		btnVehicleDetails.setTypeface(ToyotaAppUtils.loadFont(this, 3));
		btnVehicleDesc.setTypeface(ToyotaAppUtils.loadFont(this, 3));
		btnVehicleEquipment.setTypeface(ToyotaAppUtils.loadFont(this, 3));
		
		txtVehicle.setTypeface(ToyotaAppUtils.loadFont(this, 7));
		txtVehicleTag.setTypeface(ToyotaAppUtils.loadFont(this, 7));
		txtDownloadSpec.setTypeface(ToyotaAppUtils.loadFont(this, 3));
		
		detailsNoData.setTypeface(ToyotaAppUtils.loadFont(this, 7));
		codeDescriptionNoData.setTypeface(ToyotaAppUtils.loadFont(this, 7));
		disclaimerText.setTypeface(ToyotaAppUtils.loadFont(this, 7));
		
		vinNumber.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		bodyType.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		ModelText.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		txtBSDriveType.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		txtBSGrade.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		txtBSTransmission.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		txtBSInterior.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		excoltxt.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		txtBSSellingDealer.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		txtBSEng.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		txtBSDofu.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		txtBSOrigmsrp.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		txtBSOrdrDate.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		bsManufacturPlant.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		txtBSBodyStyle.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		txtBSTireSize.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		txtBSTireBrand.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		txtBSSpareTireBrand.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		preferredDealer.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		
		((TextView)findViewById(R.id.txtVSepcVinNoHead)).setTypeface(ToyotaAppUtils.loadFont(this, 7));
		((TextView)findViewById(R.id.txtVSpecBodyTypeHead)).setTypeface(ToyotaAppUtils.loadFont(this, 7));
		((TextView)findViewById(R.id.txtVSpecModelHead)).setTypeface(ToyotaAppUtils.loadFont(this, 7));
		((TextView)findViewById(R.id.txtVSpecDriveTypeHead)).setTypeface(ToyotaAppUtils.loadFont(this, 7));
		((TextView)findViewById(R.id.txtVSpecGradeHead)).setTypeface(ToyotaAppUtils.loadFont(this, 7));
		((TextView)findViewById(R.id.txtVSpecTransmissionHead)).setTypeface(ToyotaAppUtils.loadFont(this, 7));
		((TextView)findViewById(R.id.txtVSpecExterior1Head)).setTypeface(ToyotaAppUtils.loadFont(this, 7));
		((TextView)findViewById(R.id.txtVSpecSellingDealerHead)).setTypeface(ToyotaAppUtils.loadFont(this, 7));
		((TextView)findViewById(R.id.txtVSpecInterior1Head)).setTypeface(ToyotaAppUtils.loadFont(this, 7));
		((TextView)findViewById(R.id.txtVSpecPrefDealerHead)).setTypeface(ToyotaAppUtils.loadFont(this, 7));
		((TextView)findViewById(R.id.txtVSpecEngineHead)).setTypeface(ToyotaAppUtils.loadFont(this, 7));
		((TextView)findViewById(R.id.txtVSpecDofuHead)).setTypeface(ToyotaAppUtils.loadFont(this, 7));

		// Runs last because the section setup reads the visibility of the data layouts and uses
		// the buttons found above.
		setupSections();

	}

	/**
	 * Setups the accordion.
	 *
	 * @param _button the _button
	 * @param _layoutToshowOrHide the _layout to show or hide
	 * @param _setInitialState the _set initial state
	 */
	private void setupAccordion(final Button _button,
			final LinearLayout _layoutToshowOrHide,
			final boolean _setInitialState) {

		// Each section uses one listener: it records a manual name for analytics by button id,
		// then toggles the given layout.
		_button.setClickable(true);

		com.appdynamics.eumagent.runtime.i.a(_button, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// v is the clicked button itself, so its id picks the manual name; an id outside
				// the three cases leaves the previous name in place.
				switch(v.getId()) {
		        case R.id.btnVehicleDetails:
		        	OmnitureValues.setsManualName("Additional_Vehicle_Details");
					break;
		        case R.id.btnVehicleDesc:
		        	OmnitureValues.setsManualName("Code_Description"+"|"+"Installation_Source");
		        	break;
		        
		        case R.id.btnVehicleEquipment:
		        	OmnitureValues.setsManualName("Full_description");
		        	break;
		        }
				// With a null layout, a click only records the manual name.
				if (_layoutToshowOrHide != null) {
					// A VISIBLE layout becomes GONE with the down arrow and a Collapse event;
					// INVISIBLE or GONE becomes VISIBLE with the up arrow and an Expand event.
					if (_layoutToshowOrHide.getVisibility() == View.VISIBLE) {
						_layoutToshowOrHide.setVisibility(View.GONE);
						Drawable expImg = getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_serviceconnect);
						
						OmnitureValues.setmSection("TOApp:Vehicle_Specs");
						OmnitureValues.setmSubSection("Details");
						OmnitureValues.setmButtonName("Accordion:Collapse");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						// Both branches set the same section, subsection and vehicle values before
						// sending code "Y3"; only the button name differs.
						AnalyticsTracker.sendLinkEvent("Y3", VehicleSpecActivity.this);	
						
						
						((Button)v).setCompoundDrawablesWithIntrinsicBounds(null, null, expImg, null);
					} else {
						
						_layoutToshowOrHide.setVisibility(View.VISIBLE);
						Drawable expImg = getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_up_service_connect);
						
						OmnitureValues.setmSection("TOApp:Vehicle_Specs");
						OmnitureValues.setmSubSection("Details");
						OmnitureValues.setmButtonName("Accordion:Expand");
						OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
						AnalyticsTracker.sendLinkEvent("Y3", VehicleSpecActivity.this);	
						
						((Button)v).setCompoundDrawablesWithIntrinsicBounds(null, null, expImg, null);
					}
				}
				

				
			}
		});
	}

	/**
	 * Setups the sections.
	 */
	private void setupSections() {

		// Each call pairs one section button with its data layout and hides that section's no-data
		// layout.
		setupDetailsSection();
		setupDescSection();
		setupEquipSection();
	}

	/**
	 * Setup action bar.
	 */
	@SuppressLint("InflateParams")
	private void setupActionBar() {
		// Replaces the stock bar with generic_actionbar titled "My Vehicle"; the flags at the end
		// hide the stock title, home icon and logo so only the custom view shows.
		final ActionBar actionBar = getActionBar();

		final View v = LayoutInflater.from(this).inflate(
				R.layout.generic_actionbar, null);
		actionBar.setCustomView(v);

		((TextView) v.findViewById(R.id.txtGenericPageTitle)).setText("My Vehicle");
		ImageButton btnBack = (ImageButton) v
				.findViewById(R.id.btnGenericActionBarBack);
		
		// Sends event "AKE1" before closing, then uses the same exit transition as onBackPressed.
		com.appdynamics.eumagent.runtime.i.a(btnBack, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnalyticsTracker.sendLinkEvent("AKE1", VehicleSpecActivity.this);
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
				
			}
		});

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}

	/**
	 * Setup Details Section.
	 */
	private void setupDetailsSection() {

		// The arrow is chosen from the layout's current visibility, so before the first click it
		// already matches what the accordion toggle would show: up when visible, down otherwise.
		llVehicleSpecDetailsNoData.setVisibility(View.GONE);

		if (llVehicleSpecDetailsData.getVisibility() == View.VISIBLE)

			btnVehicleDetails.setCompoundDrawablesWithIntrinsicBounds(null,
					null, getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_up_service_connect), null);
		else
			btnVehicleDetails.setCompoundDrawablesWithIntrinsicBounds(null,
					null, getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_serviceconnect), null);
		llVehicleSpecDetailsNoData.setVisibility(View.GONE);

		setupAccordion(btnVehicleDetails, llVehicleSpecDetailsData, false);


		
	}

	/**
	 * Setup Desc Section.
	 */
	private void setupDescSection() {

		// Same pattern as the details section, for the code description and installation source
		// layout.
		llVehicleSpecCodeDescriptionNoData.setVisibility(View.GONE);

		if (llVehicleSpecDescriptionData.getVisibility() == View.VISIBLE)
			
			btnVehicleDesc.setCompoundDrawablesWithIntrinsicBounds(null,
					null, getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_up_service_connect), null);
		else
			btnVehicleDesc.setCompoundDrawablesWithIntrinsicBounds(null,
					null, getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_serviceconnect), null);

		llVehicleSpecCodeDescriptionNoData.setVisibility(View.GONE);
		setupAccordion(btnVehicleDesc, llVehicleSpecDescriptionData, false);



	}

	/**
	 * Setup Equip Section.
	 */
	private void setupEquipSection() {

		// Same pattern again, for the equipment list layout.
		llVehicleSpecEquipmentListNoData.setVisibility(View.GONE);

		if (llVehicleEquipmentListData.getVisibility() == View.VISIBLE)

			btnVehicleEquipment
			.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					getResources()
					.getDrawable(R.drawable.icn_list_dropdown_arrow_new_up_service_connect),
					null);
		else
			btnVehicleEquipment
			.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					getResources()
					.getDrawable(R.drawable.icn_list_dropdown_arrow_new_serviceconnect),
					null);

		llVehicleSpecEquipmentListNoData.setVisibility(View.GONE);
		setupAccordion(btnVehicleEquipment, llVehicleEquipmentListData, false);


	}

	/**
	 * Reached only from onSuccess, after vehicleSpecObject is set. Plain fields are set directly
	 * even when empty. Exterior color, order date, plant and tire brands are set only when
	 * non-null and non-empty, so otherwise the layout text remains.
	 */
	private void populateVehicleData() {
		String color = "";
		LinearLayout llVehicleCodeDescData = (LinearLayout) findViewById(R.id.llVehicleCodeDescData);

		LinearLayout llVehicleSpecEquipData = (LinearLayout) findViewById(R.id.llVehicleSpecEquipData);

		txtVehicle.setText(vehicleSpecObject.getYear() + " "
				+ vehicleSpecObject.getModel() + " Toyota");
		vinNumber.setText(vehicleSpecObject.getVin());
		bodyType.setText(vehicleSpecObject.getVehicleBodyType());
		ModelText.setText(vehicleSpecObject.getYear() + " "
				+ vehicleSpecObject.getModel());
		txtBSDriveType.setText(vehicleSpecObject.getVehicleDriveType());
		txtBSGrade.setText(vehicleSpecObject.getVehicleGrade());
		txtBSTransmission.setText(vehicleSpecObject.getVehicleTransmission());
		if(vehicleSpecObject.getVehicleExteriorColorDescription()!=null && !(vehicleSpecObject.getVehicleExteriorColorDescription().equals("")))
		{
			
			// The color code is appended in parentheses with no space, so description D and code
			// C1 yield capitalizeWords(D) + "(C1)".
			color = ToyotaAppUtils.capitalizeWords(vehicleSpecObject.getVehicleExteriorColorDescription())  + "("+ vehicleSpecObject.getExteriorColorCode() +")" ;
			excoltxt.setText(color);
			
		}
		
		txtBSSellingDealer.setText(vehicleSpecObject.getVehicleSellDlrName());
		// Unlike the exterior color, the interior description goes to capitalizeWords with no
		// empty check.
		txtBSInterior.setText(ToyotaAppUtils.capitalizeWords(vehicleSpecObject.getVehicleInteriorColorDescription()));
		txtBSEng.setText(vehicleSpecObject.getVehicleEngineAbbr());
		txtBSDofu.setText(vehicleSpecObject.getVehicleDateOfFirstUse());

		// The MSRP header and value become VISIBLE only for a non-empty MSRP, and the value gets a
		// "$" prefix, so "25000" shows "$25000".
		if ((vehicleSpecObject != null)
				&& (vehicleSpecObject.getVehicleMSRP() != null)
				&& !(vehicleSpecObject.getVehicleMSRP().equals(""))) {

			txtbaseMsrpHeader.setVisibility(View.VISIBLE);
			txtBSOrigmsrp.setVisibility(View.VISIBLE);
			txtBSOrigmsrp.setText("$" + vehicleSpecObject.getVehicleMSRP());

		}
		
		if ((vehicleSpecObject.getVehicleOrderDate() != null)
				&& !(vehicleSpecObject.getVehicleOrderDate().equals(""))) {
		
				txtBSOrdrDate.setText(vehicleSpecObject.getVehicleOrderDate());
		}
		
if ((vehicleSpecObject.getVehicleManufacturePlantName() != null)
				
				&& !(vehicleSpecObject.getVehicleManufacturePlantName().equals(""))) {

			String plantname = ToyotaAppUtils.capitalizeWords(vehicleSpecObject.getVehicleManufacturePlantName());
			
			bsManufacturPlant.setText(plantname);

		}
 txtBSBodyStyle.setText(vehicleSpecObject.getBodyStyleDescription());
 txtBSTireSize.setText(vehicleSpecObject.getVehicleTireSize());
 if ((vehicleSpecObject.getVehicleTireBrand() != null)
			
			&& !(vehicleSpecObject.getVehicleTireBrand().equals(""))) {
	 String tirebrand = ToyotaAppUtils.capitalizeWords(vehicleSpecObject.getVehicleTireBrand());
 txtBSTireBrand.setText(tirebrand);
 }
 if ((vehicleSpecObject.getVehicleTireSpareBrand() != null)
			
			&& !(vehicleSpecObject.getVehicleTireSpareBrand().equals(""))) {
	 String SpareTirebrand = ToyotaAppUtils.capitalizeWords(vehicleSpecObject.getVehicleTireSpareBrand());
 txtBSSpareTireBrand.setText(SpareTirebrand);
 }
 // The dealer chosen in onCreate is shown by name; a null dealer or a null or empty name shows
 // "None Selected".
 if(prefDealer!=null && prefDealer.getmDealerName()!=null && !(prefDealer.getmDealerName().equals(""))){
	 preferredDealer.setText(prefDealer.getmDealerName());
 }else
 {
	 preferredDealer.setText("None Selected");
 }
 
 

		// One vehicle_spec_dropdown_text row is inflated per installation source. The title is
		// source i and the text is source type i. A type list shorter than the source list leaves
		// the text as " ", so 3 sources with 2 types give a third row with blank text.
		if (vehicleSpecObject.getInstallationSource() != null) {
			int count = 0;
			LayoutInflater vi = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			while ((vehicleSpecObject.getInstallationSource() != null)
					&& count < vehicleSpecObject.getInstallationSource().size()) {
				View llViewGroup = vi.inflate(
						R.layout.vehicle_spec_dropdown_text, null);
				TextView dropDownTitle = (TextView) llViewGroup
						.findViewById(R.id.dropDownTitle);
				TextView dropDownText = (TextView) llViewGroup
						.findViewById(R.id.txtDropDownContetnt);
				dropDownTitle.setTypeface(ToyotaAppUtils.loadFont(this, 7));
				dropDownText.setTypeface(ToyotaAppUtils.loadFont(this, 1));

				dropDownTitle.setText(vehicleSpecObject.getInstallationSource()
						.get(count));
				dropDownText
						.setText(vehicleSpecObject.getInstallationSourceType()
								.size() > count ? vehicleSpecObject
								.getInstallationSourceType().get(count) : " ");

				// Rows are appended to llVehicleCodeDescData without clearing it, so each call
				// adds another full set.
				llVehicleCodeDescData.addView(llViewGroup);

				count++;
			}
		}
		// Same row building for the equipment list: title i from getDescriptionTitle and text i
		// from getDescriptionTitleDesc, or " " when the description list is shorter. Rows are
		// appended to llVehicleSpecEquipData.
		if (vehicleSpecObject.getDescriptionTitle() != null) {

			LayoutInflater vi = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int count = 0;
			while (count < vehicleSpecObject.getDescriptionTitle().size()) {
				View llViewGroup = vi.inflate(
						R.layout.vehicle_spec_dropdown_text, null);
				TextView dropDownTitle = (TextView) llViewGroup
						.findViewById(R.id.dropDownTitle);
				TextView dropDownText = (TextView) llViewGroup
						.findViewById(R.id.txtDropDownContetnt);
				dropDownTitle.setTypeface(ToyotaAppUtils.loadFont(this, 7));
				dropDownText.setTypeface(ToyotaAppUtils.loadFont(this, 1));

				dropDownTitle.setText(vehicleSpecObject.getDescriptionTitle()
						.get(count));
				dropDownText.setText(vehicleSpecObject
						.getDescriptionTitleDesc().size() > count ? vehicleSpecObject
						.getDescriptionTitleDesc().get(count) : " ");

				llVehicleSpecEquipData.addView(llViewGroup);

				count++;
			}
		}

	}

	/* (non-Javadoc)
	 * @see com.melneren.towners.services.VehicleSpecService.VehicleSpecListener#onSuccess(com.melneren.towners.model.GetVehicleSpecResponseObject)
	 */
	@Override
	public void onSuccess(GetVehicleSpecResponseObject getVehicleSpecResponseObject) {

		// A null response leaves every field as the layout set it, but progress is still hidden
		// below.
		if (getVehicleSpecResponseObject != null) {

			vehicleSpecObject = getVehicleSpecResponseObject;

			populateVehicleData();

		}

		hideProgress();

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		
		// Finishes with the no_anim and left_to_right pair instead of the default back transition,
		// matching the action bar back button and the home item.
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
	}

	/* (non-Javadoc)
	 * @see com.melneren.towners.view.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vehicle_spec);

		// The current VIN vehicle's own preferred dealer wins; without that vehicle or its dealer,
		// the app-wide preferred dealer from RuntimeData is used.
		if ((RuntimeData.getInstance().getCurrentVinVehicle()!=null) && (RuntimeData.getInstance().getCurrentVinVehicle().getmPreferredDealer() != null)) {
		prefDealer =	RuntimeData.getInstance().getCurrentVinVehicle().getmPreferredDealer();
		}
	else
	{
		prefDealer =RuntimeData.getInstance().getPreferredDealer();
	}
		
		OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
		
		AnalyticsTracker.sendPageView("AKE",VehicleSpecActivity.this);

		// Without extras, vinNo and nickName stay null, and the null VIN is still passed to
		// VehicleSpecService below.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			
			vinNo = extras.getString("VIN_NO");
			nickName = extras.getString("NICK_NAME");

		}
		// The custom action bar is built only when restartIfStateLost returns false.
		if (!ToyotaAppUtils.restartIfStateLost(this)) {
			setupActionBar();
		}
		// Must follow setContentView, since initViews looks up every view in
		// activity_vehicle_spec.
		initViews();
		
		// The nickname is shown in curly quotes only when it is non-null, non-empty and does not
		// contain "null" anywhere; "My Car" shows as “My Car”.
		if (nickName != null && !nickName.contains("null") && !nickName.isEmpty()) {
			
			txtVehicleTag.setVisibility(View.VISIBLE);
			txtVehicleTag.setText("\u201C" + nickName + "\u201D");
		}

		// This activity is passed as both context and listener, so the response arrives in
		// onSuccess, which fills the views and hides the progress shown next.
		new VehicleSpecService(this, this, vinNo).buildHeaders();

		showProgress();

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// If the action bar up carat button is pressed
		if (item.getItemId() == android.R.id.home) {

			// The home item closes the screen the same way as the back key; any other item goes to
			// the superclass.
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
