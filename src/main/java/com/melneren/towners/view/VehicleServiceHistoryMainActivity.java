/*
 * Shows one vehicle service-history record as a form and saves it, in one of two modes picked by
 * the static launchMode, which the caller sets along with editable and previousActivity before
 * starting the activity. "ToAddVSH" opens an empty form dated today, while "ToEditVSH" fills the
 * form from the record held in RuntimeData and lets it be updated or deleted. Every tap goes
 * through one onClick switch: service boxes require a mileage, the date text opens a picker, and
 * the done, save and add-done buttons validate the form, copy it into the shared requestObject and
 * start an add or update request. Delete asks for confirmation and then starts a separate request.
 * Results come back through onSuccess, onHistoryUpdatedWithResult and onHistoryLoaded, which turn
 * the first message code into either an error dialog or a return to the previous screen.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleSHReqObject;
import com.melneren.towners.model.VehicleSHRespObject;
import com.melneren.towners.services.AddVehicleServiceHistoryService;
import com.melneren.towners.services.VehicleHistoryUpdateService;
import com.melneren.towners.services.VehicleServiceHistoryService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.ImageToast;

import java.util.Calendar;

import org.json.JSONException;

/**
 * <p>
 * VehicleServiceHistoryMainActivity is the controller class for services and new records views.
 * </p>
 *
 */
public class VehicleServiceHistoryMainActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
AddVehicleServiceHistoryService.ServiceHistoryCallback,
VehicleServiceHistoryService.VehicleServiceHistoryListener,VehicleHistoryUpdateService.VehicleHistoryListener {


	/**
	 * Pending add request. A save in add mode sets it and onSuccess clears it. Every save handler
	 * starts an add request only while this is null, so repeated taps before the result arrives do
	 * not send the record twice.
	 */
	private AddVehicleServiceHistoryService historyRequest;
	/**
	 * Pending update request for edit mode. The save handlers create one only while this is null,
	 * and onHistoryUpdatedWithResult clears it when the result arrives.
	 */
	private VehicleHistoryUpdateService recordRequest;
	/**
	 * serviceDetails is the stored record read from RuntimeData in edit mode and stays null in add
	 * mode, which keeps the date-text comparison in the save handlers false. requestObject is
	 * created once in onCreate and shared by every save and the delete, so a value written by one
	 * attempt stays in it until the next attempt overwrites it.
	 */
	private VehicleSHReqObject serviceDetails,requestObject;

	/**
	 * Date the record is saved with. It starts as today in onCreate and changes only through the
	 * date picker. selectedMonth is zero-based as Calendar returns it, so each place that shows or
	 * sends it adds 1.
	 */
	private int selectedYear, selectedMonth,selectedDay;
	private TextView  addTitle,editTitle;
	private ImageButton addBackButton,editBackButton;
	private EditText mileageInput, otherInput,providerInput,  notesInput;

	private CheckBox oilChangeBox, maintenanceBox, brakesBox, tiresBox, alignmentBox,
		inspectionBox, otherBox,performedByOtherBox,performedByMeBox;

	private Button addDoneButton, deleteButton,doneButton,saveButton,editButton;
	/**
	 * Copied from serviceDetails in edit mode. requestDeleteRecord and the update requests send it
	 * to identify the record.
	 */
	private String serviceRecordId;
	/**
	 * Taken from serviceDetails in edit mode and sent only by requestDeleteRecord. Saves take the
	 * vehicle id from the current vehicle in RuntimeData instead.
	 */
	private int vehicleId;
	private TextView mileageErrorText, dateText, dateLabel,mileageLabel, oilChangeLabel,maintenanceLabel, brakesLabel,tiresLabel,alignmentLabel,
		inspectionLabel,otherLabel,performedByMeLabel,performedByOtherLabel,notesLabel;
	private RelativeLayout notesContainer, providerContainer, otherContainer;
	/**
	 * Static, so its value outlives any one instance. It is set true in add mode and by the Edit
	 * button, and false after a successful add or update; onCreate leaves it unchanged in edit
	 * mode. The provider, notes and other containers move focus to their field only while it is
	 * true.
	 */
	public static boolean editable;
	/**
	 * Set by the caller before the activity starts, and it must not be null by the time onCreate
	 * tests it against "ToAddVSH". "ToAddVSH" builds an empty form and "ToEditVSH" loads the
	 * stored record. Throughout the click handlers it also decides which analytics events are
	 * sent.
	 */
	public static String launchMode;
	/**
	 * Set by the caller. okListener and the success handlers for delete and update test its class
	 * to decide which screen to bring back before finishing.
	 */
	public static Context previousActivity;
	/**
	 * Created in onCreate and passed to the dialogs. okListener also serves as the OK action of
	 * every error and no-network dialog, so dismissing any of them finishes the activity.
	 */
	private DialogInterface.OnClickListener okListener,deleteConfirmListener,cancelListener;
	/**
	 * Delete request started by requestDeleteRecord and cleared in onHistoryLoaded.
	 */
	private VehicleServiceHistoryService deleteRequest;
	/**
	 * Holds the id of the last performed-by box that was clicked while checked, or of the "other"
	 * box that edit mode checks for a record with a provider; 0 before either. It is reset to 1
	 * once the provider check passes.
	 */
	private int performedById;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicleservice_historymain);
		// Page-view code is "FC" when launchMode is set and is not add mode, and "FD" for add mode
		// and also for a null launchMode.
		if(launchMode != null && !launchMode.equals("ToAddVSH")){
			AnalyticsTracker.sendPageView("FC", this);
		}else{
			AnalyticsTracker.sendPageView("FD", this);
		}
		// When the helper reports that the app state was lost, it returns true and onCreate stops
		// here, before any view or listener is bound, so the activity's view fields stay null in
		// that case.
		if(ToyotaAppUtils.restartIfStateLost(this))
			return;

		OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentVinVehicle());

		notesContainer = (RelativeLayout) findViewById(R.id.rlServiceNotes);
		i.a(notesContainer,this);

		deleteButton = (Button)findViewById(R.id.btnDeleteRecord);
		i.a(deleteButton,this);



		mileageInput = (EditText)findViewById(R.id.edtMileageDisp);
		i.a(mileageInput,this);

		otherInput = (EditText)findViewById(R.id.edtServiceOther);


		providerInput = (EditText)findViewById(R.id.edtProvider);

		notesInput = (EditText)findViewById(R.id.edtServiceNotes);

		oilChangeBox = (CheckBox)findViewById(R.id.ckOilChange);
		maintenanceBox = (CheckBox)findViewById(R.id.ckScheduledMaintenance);
		brakesBox = (CheckBox)findViewById(R.id.ckServiceBrakes);
		tiresBox = (CheckBox)findViewById(R.id.ckServiceTires);
		alignmentBox = (CheckBox)findViewById(R.id.ckServiceAlignment);
		inspectionBox = (CheckBox)findViewById(R.id.ckServiceInspection);
		otherBox = (CheckBox)findViewById(R.id.ckServiceOther);

		providerContainer = (RelativeLayout)findViewById(R.id.rlProvider);
		i.a(providerContainer,this);
		otherContainer = (RelativeLayout)findViewById(R.id.rlServiceOtherEnter);
		i.a(otherContainer,this);
		dateText = (TextView) findViewById(R.id.txtServiceDateDisp);
		performedByOtherBox = (CheckBox)findViewById(R.id.ckBtnServicePerformedByOther);
		performedByMeBox = (CheckBox)findViewById(R.id.ckBtnServicePerformedByMe);

		mileageErrorText = (TextView)findViewById(R.id.textMileageError);


		dateLabel = (TextView) findViewById(R.id.txtServiceDate);
		mileageLabel = (TextView) findViewById(R.id.txtMileage);

		oilChangeLabel = (TextView) findViewById(R.id.txtOilChange);
		maintenanceLabel = (TextView) findViewById(R.id.txtScheduledMaintenance);
		brakesLabel = (TextView) findViewById(R.id.txtServiceBrakes);
		tiresLabel = (TextView) findViewById(R.id.txtServiceTires);
		alignmentLabel = (TextView) findViewById(R.id.txtServiceAlignment);
		inspectionLabel = (TextView) findViewById(R.id.txtServiceInspection);
		otherLabel = (TextView) findViewById(R.id.txtServiceOther);
		performedByMeLabel = (TextView) findViewById(R.id.txtServicePerformedByMe);
		performedByOtherLabel = (TextView) findViewById(R.id.txtServicePerformedByOther);
		notesLabel = (TextView) findViewById(R.id.txtServiceNotes);
		doneButton = (Button)findViewById(R.id.btnDone);
		i.a(doneButton,this);
		// Must run after the label lookups above, since it sets a typeface on each of those
		// labels.
		applyLabelTypefaces();
		// The single request object reused by every save and by the delete for the life of this
		// activity.
		requestObject = new VehicleSHReqObject();

		// OK action of the error and no-network dialogs. When the screen was opened from
		// VehicleServicesActivity, it starts that activity in a fresh task that clears the
		// existing one, with a right-to-left slide. From any other screen it simply returns. In
		// both cases it sets the intent fragment to "VSH" and finishes.
		okListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(previousActivity instanceof VehicleServicesActivity){
					Intent intent = new Intent(VehicleServiceHistoryMainActivity.this, 
							VehicleServicesActivity.class);					 
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					overridePendingTransition(R.anim.right_to_left, R.anim.no_anim);


				}
				RuntimeData.getInstance().setIntentFragment("VSH");
				finish();
			}
		};

		// Delete action of the confirmation dialog shown by the delete button; it starts the
		// delete request.
		deleteConfirmListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestDeleteRecord();
			}
		};

		// Cancel action of the same confirmation; it takes no action of its own.
		cancelListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		// Default date is today. In edit mode dateText is overwritten with the stored date below,
		// but these three fields keep today's values until the picker is used, and the save
		// handlers build their date string from them.
		Calendar c = Calendar.getInstance();
		selectedYear = c.get(Calendar.YEAR);
		selectedMonth = c.get(Calendar.MONTH);
		selectedDay = c.get(Calendar.DAY_OF_MONTH);

		// Shown as month/day/year with no zero padding and a trailing space. For example,
		// selectedMonth 0 and selectedDay 9 display as "1/9/" followed by the year and a space.
		dateText.setText(new StringBuilder().append(selectedMonth + 1)
				.append("/").append(selectedDay).append("/").append(selectedYear)
				.append(" "));


		i.a(oilChangeBox,this);

		i.a(maintenanceBox,this);
		i.a(brakesBox,this);
		i.a(tiresBox,this);
		i.a(alignmentBox,this);
		i.a(inspectionBox,this);
		i.a(otherBox,this);

		// Re-checks the mileage after every edit; see afterTextChanged.
		mileageInput.addTextChangedListener(this);
		i.a(mileageInput,this);
		i.a(dateText,this);
		i.a(notesInput,this);
		i.a(performedByOtherBox,this);
		i.a(performedByMeBox,this);

		// Mode dispatch. A launchMode that is neither value builds neither set of titles and
		// buttons, and a null one throws here.
		if(launchMode.equals("ToAddVSH")){
			// Add mode: the form starts empty and editable, and there is no record to delete.
			editable = true;
			deleteButton.setVisibility(Button.GONE);
			setupAddActionBar();
			addDoneButton = (Button)findViewById(R.id.btnAddDone_VehicleServiceHistory);
			addDoneButton.setVisibility(View.VISIBLE);
			i.a(addDoneButton,this);

			// Title shows the vehicle nickname, or its year and model
			addTitle = (TextView) findViewById(R.id.myADDSHVehicle_Title);
			addBackButton = (ImageButton)findViewById(R.id.btnVehiclesBack);
			if(RuntimeData.getInstance().getCurrentVinVehicle()!=null){
				// A nickname counts only when it is non-null, not blank after trimming and not the
				// text "null" in any letter case. Otherwise the title is the year and the model
				// joined by a space.
				addTitle.setText(RuntimeData.getInstance().getCurrentVinVehicle().getmNickName()!=null && RuntimeData.getInstance().getCurrentVinVehicle().getmNickName().trim().length()>0 && !RuntimeData.getInstance().getCurrentVinVehicle().getmNickName().trim().equalsIgnoreCase("null")?
						RuntimeData.getInstance().getCurrentVinVehicle().getmNickName():RuntimeData.getInstance().getCurrentVinVehicle().getmYear()+" "+RuntimeData.getInstance().getCurrentVinVehicle().getmModel());
			}
			i.a(addBackButton,this);
			doneButton.setVisibility(View.VISIBLE);
			providerInput.setEnabled(true);

		}
		else if (launchMode.equals("ToEditVSH")){
			setupEditActionBar();
			editTitle = (TextView) findViewById(R.id.myEditSHVehicle_Title);
			editButton = (Button)findViewById(R.id.btnEditVehicleServiceHistory);
			saveButton = (Button)findViewById(R.id.btnSaveVehicleServiceHistory);
			// Set by the caller and consumed once: it is reset here so a later edit launch is
			// unaffected. While it is set, the edit and save buttons are hidden and the title gets
			// 70 dp of right padding, but the lines after this block show the save button again.
			if(RuntimeData.getInstance().isNavigateToServiceConnect()){
				editButton.setVisibility(View.GONE);
				saveButton.setVisibility(View.GONE);
				RuntimeData.getInstance().setNavigateToServiceConnect(false);
				editTitle.setPadding(0, 0, (int) ToyotaAppUtils.dpToPx(70.0F, this), 0);
			}else{
				editButton.setVisibility(View.VISIBLE);
				i.a(editButton,this);
				i.a(saveButton,this);
			}


			// Title shows the vehicle nickname, or its year and model
			editBackButton = (ImageButton)findViewById(R.id.btnEditVehiclesBack);
			if(RuntimeData.getInstance().getCurrentVinVehicle()!=null){
				editTitle.setText(RuntimeData.getInstance().getCurrentVinVehicle().getmNickName()!=null && RuntimeData.getInstance().getCurrentVinVehicle().getmNickName().trim().length()>0 && !RuntimeData.getInstance().getCurrentVinVehicle().getmNickName().trim().equalsIgnoreCase("null")?
						RuntimeData.getInstance().getCurrentVinVehicle().getmNickName():RuntimeData.getInstance().getCurrentVinVehicle().getmYear()+" "+RuntimeData.getInstance().getCurrentVinVehicle().getmModel());
			}
			i.a(editBackButton,this);

		 
			// Edit mode opens already in the editing state, with the same button layout the Edit
			// button produces.
			editButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			doneButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_navigation_dialog_grey));
			deleteButton.setTextColor(getResources().getColor(R.color.black));

			// Edit mode needs RuntimeData to hold the record, and a null one throws here. The
			// block below fills the form from it the same way the Edit button does.
			serviceDetails = RuntimeData.getInstance().getVehicleSHDetailsData();
			serviceRecordId = serviceDetails.getmCustomersServiceRecordsId();
			vehicleId = serviceDetails.getmVehicleId();
			String serviceMileage = serviceDetails.getmServiceMileage();
			String serviceOilChange = serviceDetails.getmServiceOilChange();
			String serviceSchedMaint = serviceDetails.getmServiceSchedMaint();
			String serviceBrakes = serviceDetails.getmServiceBrakes();
			String serviceTire = serviceDetails.getmServiceTire();
			String serviceAlignment = serviceDetails.getmServiceAlignment();
			String serviceInspection = serviceDetails.getmServiceInspection();
			String serviceOther = serviceDetails.getmServiceOther();
			String serviceProvider = serviceDetails.getmServiceProvider();
			String serviceNotes = serviceDetails.getmServiceNotes();
			// The stored date text is shown as it is. The save handlers later compare dateText
			// with this same value to tell whether the user picked a new date.
			dateText.setText(serviceDetails.getmServiceDate());
			dateText.setClickable(true);
			mileageInput.setText(serviceMileage);
			mileageInput.setEnabled(true);
			// A service box starts checked only when its stored value equals its own code, the
			// same code the save handlers write for a checked box. Any other value, including
			// null, leaves it unchecked.
			if ((serviceOilChange != null) && serviceOilChange.equals("145")){
				oilChangeBox.setChecked(true);
			}
			oilChangeBox.setEnabled(true);
			if ((serviceSchedMaint != null) && serviceSchedMaint.equals("146")){
				maintenanceBox.setChecked(true);
			}
			maintenanceBox.setEnabled(true);
			if ((serviceBrakes != null) && serviceBrakes.equals("129")){
				brakesBox.setChecked(true);
			}
			brakesBox.setEnabled(true);
			if ((serviceTire != null) && serviceTire.equals("147")){
				tiresBox.setChecked(true);
			}
			tiresBox.setEnabled(true);
			if ((serviceAlignment != null) && serviceAlignment.equals("142")){
				alignmentBox.setChecked(true);
			}
			alignmentBox.setEnabled(true);
			if ((serviceInspection != null) && serviceInspection.equals("144")){
				inspectionBox.setChecked(true);
			}
			inspectionBox.setEnabled(true);
			// For the other service, an empty string leaves the box as it is and null unchecks it.
			// Any other text checks the box and shows that text in the revealed input.
			if ((serviceOther != null) && serviceOther.equals("")){

				otherBox.setEnabled(true);
			} else if  ((serviceOther ==  null)){
				otherBox.setEnabled(true);
				otherBox.setChecked(false);
			}
			else {
				otherBox.setChecked(true);
				otherBox.setEnabled(true);
				otherContainer.setVisibility(View.VISIBLE);
				otherInput.setText(serviceOther);
				otherInput.setEnabled(true);
			} 
			// A provider of "OWNER" or empty means performed by me. Any other value, null
			// included, selects performed by other and puts the value in the provider input.
			if ((serviceProvider != null) && ((serviceProvider.equals("OWNER") || serviceProvider.equals("")))){
				performedByMeBox.setChecked(true);
				performedByMeBox.setEnabled(true);
				performedByOtherBox.setEnabled(true);
				performedByOtherBox.setChecked(false);
				providerInput.setText("");
			}else{
				providerContainer.setVisibility(View.VISIBLE);
				providerInput.setText(serviceProvider);
				providerInput.setEnabled(true);
				performedByOtherBox.setChecked(true);
				// Makes the save handlers apply the provider length check to a record loaded with
				// an outside provider, even before either box is clicked.
				performedById = R.id.ckBtnServicePerformedByOther;
				performedByOtherBox.setEnabled(true);
				performedByMeBox.setEnabled(true);
				performedByMeBox.setChecked(false);
			}

			if (serviceNotes != null){
				notesInput.setText(serviceNotes);
			}
			else{
				notesInput.setText("");
			}
			notesInput.setEnabled(true);

		}	
	}

	/**
	 * Apply label typefaces
	 */
	private void applyLabelTypefaces(){
		// All labels use font index 2 from ToyotaAppUtils.loadFont.
		dateLabel.setTypeface(ToyotaAppUtils.loadFont(
				getApplicationContext(), 2));
		mileageLabel.setTypeface(ToyotaAppUtils.loadFont(
				getApplicationContext(), 2));

		oilChangeLabel.setTypeface(ToyotaAppUtils.loadFont(
				getApplicationContext(), 2));

		maintenanceLabel.setTypeface(ToyotaAppUtils.loadFont(
				getApplicationContext(), 2));

		brakesLabel.setTypeface(ToyotaAppUtils.loadFont(
				getApplicationContext(), 2));

		tiresLabel.setTypeface(ToyotaAppUtils.loadFont(
				getApplicationContext(), 2));

		alignmentLabel.setTypeface(ToyotaAppUtils.loadFont(
				getApplicationContext(), 2));

		inspectionLabel.setTypeface(ToyotaAppUtils.loadFont(
				getApplicationContext(), 2));

		otherLabel.setTypeface(ToyotaAppUtils.loadFont(
				getApplicationContext(), 2));

		performedByMeLabel.setTypeface(ToyotaAppUtils.loadFont(
				getApplicationContext(), 2));

		performedByOtherLabel.setTypeface(ToyotaAppUtils.loadFont(
				getApplicationContext(), 2));

		notesLabel.setTypeface(ToyotaAppUtils.loadFont(
				getApplicationContext(), 2));
	}

	/**
	 * Setup ActionBar for Add Mode
	 */
	@SuppressLint("InflateParams")
	private void setupAddActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(this);
		// Inflated with a null parent, which is the case the InflateParams suppression on this
		// method covers; setCustomView then attaches it to the action bar.
		View view = inflator.inflate(R.layout.vehicle_addservicehistory_actionbar,
				null);
		actionBar.setCustomView(view);
		// The custom view appears only once custom display is enabled. Home and title display are
		// turned off above so the custom view is the only content.
		actionBar.setDisplayShowCustomEnabled(true);
	}

	
	/**
	 * Setup ActionBar for Edit Mode
	 */
	@SuppressLint("InflateParams")
	private void setupEditActionBar() {
		// Same setup as setupAddActionBar, using the edit-mode layout.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(this);
		View view = inflator.inflate(R.layout.vehicle_editservicehistory_actionbar,
				null);
		actionBar.setCustomView(view);
		actionBar.setDisplayShowCustomEnabled(true);
	}  

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the date picker for id 1111, the id that the date text's click passes to
		// showDialog; any other id returns null. With this API the dialog is created on the first
		// showDialog call and reused afterwards, so the initial date given here applies only to
		// the first open.
		DatePickerDialog myDatePicker;
		switch (id) {
		case 1111:
			myDatePicker = new DatePickerDialog(this, dateSetListener, selectedYear,selectedMonth, selectedDay);
			return myDatePicker;
		}
		return null;
	}


	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			// Stores the picked date with the month zero-based, and rewrites dateText in the same
			// month/day/year form with a trailing space used in onCreate. After this, dateText
			// normally no longer equals the stored record date, so the save handlers send these
			// fields instead of splitting the text.
			selectedYear = year;
			selectedMonth = monthOfYear;
			selectedDay = dayOfMonth;
			dateText.setText(new StringBuilder().append(selectedMonth + 1).append("/").append(selectedDay).append("/").append(selectedYear).append(" "));
		}
	};

	/**
	 * Runs only from the delete confirmation. Without a network it shows the no-network dialog,
	 * whose OK finishes the activity.
	 */
	private void requestDeleteRecord() {
		

		// Check for network connection
		if (ToyotaAppUtils.isNetworkConnected(VehicleServiceHistoryMainActivity.this)) {


			// Request for deletion operation of vehicle service history
			requestObject.setmVehicleId(vehicleId);
			// Identifies the record by the vehicle and record ids copied from serviceDetails,
			// either in onCreate or by the Edit button.
			requestObject.setmCustomersServiceRecordsId(serviceRecordId);
			deleteRequest = new VehicleServiceHistoryService(this,this,
					requestObject);
			// loadHistory sends the delete with this activity as listener, and onHistoryLoaded
			// handles the outcome.
			deleteRequest.loadHistory();

			showProgress();
		} else {
			ToyotaAppUtils
					.showAlertDialog(
							VehicleServiceHistoryMainActivity.this,
							getString(R.string.myvehicle_error_dialog_header),
							getString(R.string.no_network), okListener, null,
							getString(R.string.ok_button), null, false);
		}
	}

	@Override
	public void onHistoryLoaded(VehicleSHRespObject response) {

		// Result of the delete request. The reference is cleared first, so no delete remains
		// pending.
		deleteRequest = null;

		String errorMessage = null;
		DialogInterface.OnClickListener listener = null;
		
		try {
			// Only the first message code decides the outcome. A null response or a null code
			// makes a call below throw NullPointerException, which is caught and shown as the
			// unknown-error dialog.
			String msgCode = ToyotaAppUtils.getFirstMessageCode(response.getResult());
			// M00001 and M00000 count as success for a delete.
			if (msgCode.equals("M00001") || msgCode.equals("M00000")) {
				ImageToast toast = new ImageToast(getApplicationContext(),R.drawable.icn_check_mark);
				toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0,0);
				toast.show();
				
				// Returns to the screen recorded in previousActivity, bringing an existing
				// instance forward with CLEAR_TOP. For ServiceConnectActivity the cached history
				// list map is dropped first. Any other previous screen is left to the finish call
				// alone.
				if(previousActivity instanceof VehicleServicesActivity){
					Intent intent = new Intent(VehicleServiceHistoryMainActivity.this, 
							VehicleServicesActivity.class);					 
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if(previousActivity instanceof ServiceConnectActivity){
					RuntimeData.getInstance().setCacheServiceHistoryListMap(null);
					Intent intent = new Intent(VehicleServiceHistoryMainActivity.this, 
							ServiceConnectActivity.class);					 
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

				RuntimeData.getInstance().setIntentFragment("VSH");
				finish();
			} else {
				// Each known failure code maps to a message shown in a dialog whose OK, through
				// okListener, finishes the activity.
				if (msgCode.equals("M00006")) {
					errorMessage = getString(R.string.myvehicle_not_valid_customervehicle_id);
				}  else if (msgCode.equals("M00014")) {
					errorMessage = getString(R.string.myvehicle_user_not_present);
				} else if (msgCode.equals("M00037")) {
					errorMessage = getString(R.string.myvehicle_vehicle_not_found);
				} else if (msgCode.equals("M00002")) {
					errorMessage = getString(R.string.myvehicle_request_failed);
				} else if (msgCode.equals("M00096")) {
					errorMessage = getString(R.string.myvehicle_process_error);
				} else if (msgCode.equals("M01901")) {
					errorMessage = getString(R.string.service_error__servicerecord_deleteunsuccessfull);
				} else {
					// An unknown code returns without any dialog, and the finally block still
					// hides the progress indicator.
					return;
				}				

				listener = okListener;

				ToyotaAppUtils.showAlertDialog(VehicleServiceHistoryMainActivity.this,
						getString(R.string.myvehicle_error_dialog_header),
						errorMessage, listener, null,
						getString(R.string.ok_button), null, false);

			}
		} catch (JSONException e) {
			// Parse failures and null values both end in the generic error dialog, and either way
			// the progress indicator is hidden in finally.
			e.printStackTrace();
			ToyotaAppUtils.showAlertDialog(VehicleServiceHistoryMainActivity.this,
					getString(R.string.myvehicle_error_dialog_header),
					getString(R.string.myvehicle_unknown_error),
					okListener, null, getString(R.string.ok_button), null, false);
		} catch (NullPointerException e) {
			e.printStackTrace();
			ToyotaAppUtils.showAlertDialog(VehicleServiceHistoryMainActivity.this,
					getString(R.string.myvehicle_error_dialog_header),
					getString(R.string.myvehicle_unknown_error),
					okListener, null, getString(R.string.ok_button), null, false);
		}finally{
			hideProgress();
		}
	}

	@Override
	public void onFailure() {
		// Hides progress and shows the msg_ssl_error text through showWarningWithStoreLink,
		// whatever caused the failure.
		hideProgress();
		ToyotaAppUtils.showWarningWithStoreLink(VehicleServiceHistoryMainActivity.this, "", getString(R.string.msg_ssl_error));
	}

	@Override
	public void onCancelled() {
		// A cancelled request gets the same handling as onFailure.
		hideProgress();
		ToyotaAppUtils.showWarningWithStoreLink(VehicleServiceHistoryMainActivity.this, "", getString(R.string.msg_ssl_error));
	}

	@Override
	public void onSuccess(VehicleSHRespObject response) {
		String errorMessage = null;
		DialogInterface.OnClickListener listener = null;
		// Result of an add request. Clearing historyRequest lets a later save start a new add
		// request.
		historyRequest = null;
		try{
			String msgCode = ToyotaAppUtils.getFirstMessageCode(response.getResult());
			// On success the form is locked by setting editable to false and a check-mark toast is
			// shown. VehicleServicesActivity is then brought forward with CLEAR_TOP, whatever
			// previousActivity holds, before this activity finishes.
			if (msgCode.equals("M00001") || msgCode.equals("M00000")) {
				editable = false;
				OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentVinVehicle());
				AnalyticsTracker.sendLinkEvent("FD6", this);

				ImageToast toast = new ImageToast(getApplicationContext(),R.drawable.icn_check_mark);
				toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0,0);
				toast.show();
				Intent myServiceSaveIntent = new Intent(
						VehicleServiceHistoryMainActivity.this,
						VehicleServicesActivity.class);

				myServiceSaveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myServiceSaveIntent);

				RuntimeData.getInstance().setIntentFragment("VSH");
				finish();
			} else {
				// Failure codes map to messages, and both M00033 and M00037 give vehicle-not-found
				// here. Unlike the delete and update handlers, an unknown code still shows a
				// dialog, with the generic unknown-error message.
				if (msgCode.equals("M04383")) {
					errorMessage = getString(R.string.myvehicle_not_valid_date);
				} else if (msgCode.equals("M00024")) {
					errorMessage = getString(R.string.service_error_thirdparty_unsuccessfull);
				}  else if (msgCode.equals("M00014")) {
					errorMessage = getString(R.string.myvehicle_user_not_present);
				} else if (msgCode.equals("M00099")) {
					errorMessage = getString(R.string.myvehicle_system_unavailable);
				} else if (msgCode.equals("M00033")) {
					errorMessage = getString(R.string.myvehicle_vehicle_not_found);
				} else if (msgCode.equals("M00037")) {
					errorMessage = getString(R.string.myvehicle_vehicle_not_found);
				} else if (msgCode.equals("M00002")) {
					errorMessage = getString(R.string.myvehicle_request_failed);
				}  else if (msgCode.equals("M01501")) {
					errorMessage = getString(R.string.service_error_thirdparty_unsuccessfull);
				}  else if (msgCode.equals("M00096")) {
					errorMessage = getString(R.string.myvehicle_process_error);
				} else{
					errorMessage = getString(R.string.myvehicle_unknown_error);
				}
				listener = okListener;

				ToyotaAppUtils.showAlertDialog(VehicleServiceHistoryMainActivity.this,
						getString(R.string.myvehicle_error_dialog_header),
						errorMessage, listener, null,
						getString(R.string.ok_button), null, false);

			}
		} 	catch (JSONException e) {
			e.printStackTrace();
			ToyotaAppUtils.showAlertDialog(VehicleServiceHistoryMainActivity.this,
					getString(R.string.myvehicle_error_dialog_header),
					getString(R.string.myvehicle_unknown_error),
					okListener, null, getString(R.string.ok_button), null, false);
		} catch (NullPointerException e) {
			e.printStackTrace();
			ToyotaAppUtils.showAlertDialog(VehicleServiceHistoryMainActivity.this,
					getString(R.string.myvehicle_error_dialog_header),
					getString(R.string.myvehicle_unknown_error),
					okListener, null, getString(R.string.ok_button), null, false);
		}finally{
			hideProgress();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// String.matches("") is true only for an empty field, so a cleared mileage gets the error.
		// This method never clears the error itself.
		if((mileageInput.getText().toString()).matches("")){
			mileageInput.setError(getString(R.string.service_error_mileage));
		}

	}

	@Override
	public void onClick(View v) {
		// Fetched on every click but used only by the three container cases that open the
		// keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// Single dispatch for all registered views, keyed by view id. Every save case writes its
		// date parts and fields into the shared requestObject.
		int myid = v.getId();
		String omnitureLinkCode = null;
		switch (myid) {

		// A checkbox has already toggled when onClick runs, so isChecked gives the new state. The
		// two performed-by boxes act as one choice: checking one unchecks the other and unchecking
		// one checks the other, so exactly one is checked after any click. performedById changes
		// only when the clicked box ends up checked.
		case R.id.ckBtnServicePerformedByOther:
		{
			 

			if (performedByOtherBox.isChecked())
				performedById = R.id.ckBtnServicePerformedByOther;
			if (launchMode.equals("ToAddVSH")) {
				OmnitureValues.setmButtonName("Service_Performed_By_Others");				
				AnalyticsTracker.sendLinkEvent("FD2", this);
			}

			// When other ends up checked, the provider field is shown and me is unchecked. When it
			// ends up unchecked, the field is hidden and me is checked.
			if(performedByOtherBox.isChecked()){
				providerContainer.setVisibility(View.VISIBLE);
				performedByMeBox.setChecked(false);
			}
			else{
				providerContainer.setVisibility(View.GONE);
				performedByMeBox.setChecked(true);
			}
		}
		break;
		case R.id.ckBtnServicePerformedByMe:
		{
			 

			if (performedByMeBox.isChecked())
				performedById = R.id.ckBtnServicePerformedByMe;
			if (launchMode.equals("ToAddVSH")) {
				OmnitureValues.setmButtonName("Service_Performed_By_Myself");
				AnalyticsTracker.sendLinkEvent("FD2", this);
			}

			// Mirror of the other box: the provider field shows only while me is unchecked.
			if(performedByMeBox.isChecked()){
				providerContainer.setVisibility(View.GONE);
				performedByOtherBox.setChecked(false);
			}
			else{
				providerContainer.setVisibility(View.VISIBLE);
				performedByOtherBox.setChecked(true);
			}
		}
		break;
		// The service boxes share one rule. With mileage empty, the red border and error text
		// appear and the box is forced back to unchecked, so no service can be ticked before a
		// mileage is entered. Otherwise the error clears and the field gets the gray border and a
		// check mark. Analytics are sent in add mode only.
		case R.id.ckOilChange:
		{
			if (launchMode.equals("ToAddVSH")) {
				OmnitureValues.setmButtonName("Oil_Change");
				AnalyticsTracker.sendLinkEvent("FD2", this);
			}

			if((mileageInput.getText().toString()).matches("")){
				mileageErrorText.setVisibility(View.VISIBLE);
				mileageInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_red_border));
				oilChangeBox.setChecked(false);
			}else{
				mileageErrorText.setVisibility(View.GONE);
				mileageInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_gray));
				mileageInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
						.getDrawable(R.drawable.icn_confirm_checkmark), null);

			}

		}
		break;
		// Same mileage rule as the oil change box; only the analytics button name differs.
		case R.id.ckScheduledMaintenance:
		{
			if(launchMode.equals("ToAddVSH")){
				OmnitureValues.setmButtonName("Scheduled_Maintenance");
				AnalyticsTracker.sendLinkEvent("FD2", this);
			}

			if((mileageInput.getText().toString()).matches("")){
				mileageErrorText.setVisibility(View.VISIBLE);
				mileageInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_red_border));
				maintenanceBox.setChecked(false);

			}else{
				mileageErrorText.setVisibility(View.GONE);
				mileageInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_gray));
				mileageInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
						.getDrawable(R.drawable.icn_confirm_checkmark), null);

			}
		}
		break;
		case R.id.ckServiceBrakes:
		{
			if(launchMode.equals("ToAddVSH")){
				OmnitureValues.setmButtonName("Service_Brakes");
				AnalyticsTracker.sendLinkEvent("FD2", this);
			}

			if((mileageInput.getText().toString()).matches("")){
				mileageErrorText.setVisibility(View.VISIBLE);
				mileageInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_red_border));
				brakesBox.setChecked(false);

			}else{
				mileageErrorText.setVisibility(View.GONE);
				mileageInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_gray));
				mileageInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
						.getDrawable(R.drawable.icn_confirm_checkmark), null);

			}
		}
		break;
		case R.id.ckServiceTires:
		{
			if(launchMode.equals("ToAddVSH")){
				OmnitureValues.setmButtonName("Service_Tires");
				AnalyticsTracker.sendLinkEvent("FD2", this);
			}

			if((mileageInput.getText().toString()).matches("")){
				mileageErrorText.setVisibility(View.VISIBLE);
				mileageInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_red_border));
				tiresBox.setChecked(false);

			}else{
				mileageErrorText.setVisibility(View.GONE);
				mileageInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_gray));
				mileageInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
						.getDrawable(R.drawable.icn_confirm_checkmark), null);

			}
		}
		break;
		case R.id.ckServiceAlignment:
		{
			if(launchMode.equals("ToAddVSH")){
				OmnitureValues.setmButtonName("Service_Alignment");
				AnalyticsTracker.sendLinkEvent("FD2", this);
			}

			if((mileageInput.getText().toString()).matches("")){
				mileageErrorText.setVisibility(View.VISIBLE);
				mileageInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_red_border));
				alignmentBox.setChecked(false);

			}else{
				mileageErrorText.setVisibility(View.GONE);
				mileageInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_gray));
				mileageInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
						.getDrawable(R.drawable.icn_confirm_checkmark), null);

			}
		}
		break;
		case R.id.ckServiceInspection:
		{
			if(launchMode.equals("ToAddVSH")){
				OmnitureValues.setmButtonName("Service_Inspection");
				AnalyticsTracker.sendLinkEvent("FD2", this);
			}
			if((mileageInput.getText().toString()).matches("")){
				mileageErrorText.setVisibility(View.VISIBLE);
				mileageInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_red_border));
				inspectionBox.setChecked(false);

			}else{
				mileageErrorText.setVisibility(View.GONE);
				mileageInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_gray));
				mileageInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
						.getDrawable(R.drawable.icn_confirm_checkmark), null);

			}
		}
		break;
		// Same mileage rule as the other boxes. The free-text container then follows the box's
		// final state, so a box forced off by an empty mileage also hides the container.
		case R.id.ckServiceOther:
		{
			if(launchMode.equals("ToAddVSH")){
				OmnitureValues.setmButtonName("Service_Other");
				AnalyticsTracker.sendLinkEvent("FD2", this);
			}
			if((mileageInput.getText().toString()).matches("")){
				mileageErrorText.setVisibility(View.VISIBLE);
				mileageInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_red_border));
				otherBox.setChecked(false);
			}else{
				mileageErrorText.setVisibility(View.GONE);
				mileageInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_border_gray));
				mileageInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().
						getDrawable(R.drawable.icn_confirm_checkmark), null);
			}
			if (otherBox.isChecked()) {
				otherContainer.setVisibility(View.VISIBLE);
			} else {
				otherContainer.setVisibility(View.GONE);
			}
		}
		break;
		// Opens the date picker built in onCreateDialog.
		case R.id.txtServiceDateDisp:
			showDialog(1111);
			break;

		// Taps on mileage and notes only send analytics; mileage validation runs in
		// afterTextChanged.
		case R.id.edtMileageDisp:
			omnitureLinkCode = "FD3";
			AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
			break;
		case R.id.edtServiceNotes:
			omnitureLinkCode = "FD4";
			AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
			break;
		// Tapping a container focuses its field, moves the cursor to the end of any text and asks
		// for the soft keyboard, but only while editable is true. Otherwise the tap does nothing.
		case R.id.rlProvider:
			if(editable){
				providerInput.requestFocus();
				if (providerInput.getText().toString().length() > 0) {
					providerInput.setSelection(providerInput.getText().toString().length());
				}
				imm.showSoftInput(providerInput, InputMethodManager.SHOW_IMPLICIT);
			}
			break;
		case R.id.rlServiceNotes:
			if(editable){
				notesInput.requestFocus();
				if(notesInput.getText().toString().length()>0){
					notesInput.setSelection(notesInput.getText().toString().length());
				}
				imm.showSoftInput(notesInput, InputMethodManager.SHOW_IMPLICIT);
			}
			break;
		case R.id.rlServiceOtherEnter:
			if(editable){
				otherInput.requestFocus(); 
				if(otherInput.getText().toString().length()>0){
					otherInput.setSelection(otherInput.getText().toString().length());
				}
				imm.showSoftInput(otherInput, InputMethodManager.SHOW_IMPLICIT);
			}
			break;
		// Save from the done button, in this order: date, mileage text, provider check, service
		// codes, vehicle id and date string, then validation of mileage, services and
		// performed-by. Only when every check passes does it start an add or update request,
		// depending on launchMode.
		case R.id.btnDone:{
			if (!launchMode.equals("ToAddVSH")) {
				OmnitureValues.setmSubSection("Service_History:Vehicle:Detail");
				OmnitureValues.setmButtonName("Done");
			}
			AnalyticsTracker.sendLinkEvent("FD6", this);
			if (ToyotaAppUtils.isNetworkConnected(VehicleServiceHistoryMainActivity.this)) {
				// Day and month are zero-padded to two digits by checking the length of their
				// text. For example, selectedDay 7 becomes "07", and selectedMonth 8 becomes "09"
				// after the +1.
				int mydayTemp = String.valueOf(selectedDay).length();
				int mymonTemp = String.valueOf(selectedMonth + 1).length();
				if (mydayTemp == 1) {
					requestObject.setmServiceDay("0" + Integer
							.toString(selectedDay));

				} else {
					requestObject.setmServiceDay(Integer
							.toString(selectedDay));

				}
				if (mymonTemp == 1) {
					requestObject.setmServiceMonth("0" + Integer
							.toString(selectedMonth + 1));

				} else {
					requestObject.setmServiceMonth(Integer
							.toString(selectedMonth + 1));
				}

				requestObject.setmServiceYear(Integer
						.toString(selectedYear));
				// When dateText still equals the stored record date, which happens in edit mode
				// with the date untouched, month, day and year come from splitting that text on
				// "/", and only if it has exactly three parts. Text "a/b/c" gives month a, day b
				// and year c. In add mode serviceDetails is null, so this never applies.
				if (dateText.getText().toString() != null && serviceDetails !=
						null && serviceDetails.getmServiceDate() != null
						&& dateText.getText().toString().equalsIgnoreCase(serviceDetails.getmServiceDate())) {
					String[] temp = dateText.getText().toString().split("/");
					if (temp != null && temp.length == 3) {
						requestObject.setmServiceMonth(temp[0]);
						requestObject.setmServiceDay(temp[1]);
						requestObject.setmServiceYear(temp[2]);
					}
				}
				requestObject.setmServiceMileage((mileageInput
						.getText()).toString());
				// The provider check applies only when performedById is the other box. A trimmed
				// provider shorter than five characters shows an error dialog and skips everything
				// below, so nothing is sent: "abcd" fails and "abcde" passes. Otherwise the
				// provider is sent trimmed, or as an empty string when the service was performed
				// by me.
				boolean proceedWithCall = false;
				if(performedById == R.id.ckBtnServicePerformedByOther){
					if(providerInput.getText().toString().trim().length() < 5){
						if (launchMode.equals("ToAddVSH")) {
							OmnitureValues.setsError(getString(R.string.service_provider_message).replaceAll(" ", "_"));
							omnitureLinkCode = "C42";
							AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
						}
						ToyotaAppUtils.showErrorDialog(this, getString(R.string.service_provider_message));
						proceedWithCall = false;
					}else{
						requestObject.setmServiceProvider(providerInput.getText().toString().trim());
						proceedWithCall = true;
					}
				}
				else{
					requestObject.setmServiceProvider("");
					proceedWithCall = true;
				}



				// Each checked box writes its own code and each unchecked one writes "0". enable
				// becomes true if any box is checked, the other box included. The other box also
				// sends its free text and a separate check code.
				if(proceedWithCall){
					boolean enable = false;
					if (oilChangeBox.isChecked()) {
						requestObject.setmServiceOilChange("145");
						enable = true;
					} else {
						requestObject.setmServiceOilChange("0");
					}
					if (maintenanceBox.isChecked()) {
						requestObject.setmServiceSchedMaint("146");
						enable = true;
					} else {
						requestObject.setmServiceSchedMaint("0");
					}
					if (brakesBox.isChecked()) {
						requestObject.setmServiceBrakes("129");
						enable = true;
					} else {
						requestObject.setmServiceBrakes("0");
					}
					if (tiresBox.isChecked()) {
						requestObject.setmServiceTire("147");
						enable = true;
					} else {
						requestObject.setmServiceTire("0");
					}
					if (alignmentBox.isChecked()) {
						requestObject.setmServiceAlignment("142");
						enable = true;
					} else {
						requestObject.setmServiceAlignment("0");
					}
					if (inspectionBox.isChecked()) {
						requestObject.setmServiceInspection("144");
						enable = true;
					} else {
						requestObject.setmServiceInspection("0");
					}
					if (otherBox.isChecked()) {
						requestObject
						.setmServiceOther((otherInput
								.getText()).toString());
						requestObject.setmServiceOtherCheck("148");
						enable = true;
					} else {
						requestObject.setmServiceOther("");
						requestObject.setmServiceOtherCheck("0");
					}

					requestObject
					.setmServiceNotes((notesInput
							.getText()).toString());
					
					// The vehicle id comes from the current vehicle only when that vehicle and its
					// VIN are non-null. The condition also holds for an empty VIN, since the
					// second clause does not test length. Otherwise requestObject keeps whatever
					// id it already had.
					if ((RuntimeData.getInstance().getCurrentvehicle() != null 
							&& RuntimeData.getInstance().getCurrentvehicle().getmVin() != null
							&& RuntimeData.getInstance().getCurrentvehicle().getmVin().length()>0)
							|| (RuntimeData.getInstance().getCurrentvehicle() != null 
							&& RuntimeData.getInstance().getCurrentvehicle().getmVin() != null)) {
						requestObject.setmVehicleId(RuntimeData.getInstance().getCurrentvehicle().getmVehicleId());
					}
					
					// The date string is year-month-day without padding: selectedYear Y,
					// selectedMonth 2 and selectedDay 5 give "Y-3-5". This handler builds it from
					// the selected fields even when the date parts above came from the split text.
					requestObject.setmServiceDate(Integer.toString(selectedYear)
							+ "-" + (selectedMonth + 1) + "-" + selectedDay);
					// Validation order is empty mileage, then a mileage of exactly "0" ("00"
					// passes this test), then at least one service, then a performed-by box. Each
					// failure shows one message and sends nothing.
					if((mileageInput.getText().toString()).length()==0){
						if (launchMode.equals("ToAddVSH")) {
							OmnitureValues.setsError(getString(R.string.milage_Error).replaceAll(" ", "_"));
							omnitureLinkCode = "C42";
							AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
						}
						mileageInput.setError(getString(R.string.milage_Error));
					}else{
						
						if((mileageInput.getText().toString()).equals("0")){
							if (launchMode.equals("ToAddVSH")) {
								OmnitureValues.setsError(getString(R.string.enter_valid_milage).replaceAll(" ", "_"));
								omnitureLinkCode = "C42";
								AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
							}
							mileageInput.setError(getString(R.string.enter_valid_milage));

						}
						else{
							if (!enable) {
								String message = null;
								message = "Please check At least one service";
								Toast.makeText(VehicleServiceHistoryMainActivity.this, message,
										Toast.LENGTH_LONG).show();
							}else if (!performedByMeBox.isChecked() && !performedByOtherBox.isChecked()) {
								String message = null;
								message = "Please check Service Performed By";
								Toast.makeText(VehicleServiceHistoryMainActivity.this, message,
										Toast.LENGTH_LONG).show();
							} 
							else{
								// Add mode starts an add request only when none is pending, with
								// this activity as the callback. onSuccess handles the result and
								// also clears historyRequest.
								if (launchMode.equals("ToAddVSH")) {
									if (historyRequest == null) {
										// Save the data through service call

										historyRequest = new AddVehicleServiceHistoryService(
												getApplicationContext(), this,
												requestObject);
										historyRequest.buildHeaders();
										showProgress();
									}

								}else{
									// Edit mode attaches the record id and starts an update
									// request when none is pending. onHistoryUpdatedWithResult
									// handles its result.
									requestObject.setmCustomersServiceRecordsId(serviceRecordId);
									if(recordRequest == null){
										// Save the data through service call

										recordRequest = new VehicleHistoryUpdateService(
												this, this,
												requestObject);
										recordRequest.buildHeaders();
										showProgress();
									}
								}

							}

						}

					}
				}
				 
			} else {
				// Without a network, the alert's OK runs okListener, which finishes the activity
				// and discards the form.
				ToyotaAppUtils.showAlertDialog(VehicleServiceHistoryMainActivity.this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.no_network),
						okListener, null, getString(R.string.ok_button), null, false);
			}
			break;
		}
		case R.id.btnEditVehicleServiceHistory:
			{
				// Switches to editing: editable becomes true, the edit button is swapped for save,
				// and done and delete are shown.
				editable = true;
			/***** Omniture Analytics start  ******/
			OmnitureValues.setmSubSection("Service_History:Vehicle:Detail");
			OmnitureValues.setmButtonName("Edit");
			AnalyticsTracker.sendLinkEvent("C02", this);
			editButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.VISIBLE);
			doneButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.but_navigation_dialog_grey));
			deleteButton.setTextColor(getResources().getColor(R.color.black));


			// Re-applies serviceDetails to the form as onCreate does in edit mode, so
			// serviceDetails must be non-null here. This code only ever checks boxes and never
			// clears them, except the other box when its stored value is null. performedById is
			// not touched here.
			serviceRecordId = serviceDetails.getmCustomersServiceRecordsId();
			vehicleId = serviceDetails.getmVehicleId();
			String serviceMileage = serviceDetails.getmServiceMileage();
			String serviceOilChange = serviceDetails.getmServiceOilChange();
			String serviceSchedMaint = serviceDetails.getmServiceSchedMaint();
			String serviceBrakes = serviceDetails.getmServiceBrakes();
			String serviceTire = serviceDetails.getmServiceTire();
			String serviceAlignment = serviceDetails.getmServiceAlignment();
			String serviceInspection = serviceDetails.getmServiceInspection();
			String serviceOther = serviceDetails.getmServiceOther();
			String serviceProvider = serviceDetails.getmServiceProvider();
			String serviceNotes = serviceDetails.getmServiceNotes();
			dateText.setText(serviceDetails.getmServiceDate());
			dateText.setClickable(true);
			mileageInput.setText(serviceMileage);
			mileageInput.setEnabled(true);
			if ((serviceOilChange != null) && serviceOilChange.equals("145")){
				oilChangeBox.setChecked(true);
			}
			oilChangeBox.setEnabled(true);
			if ((serviceSchedMaint != null) && serviceSchedMaint.equals("146")){
				maintenanceBox.setChecked(true);
			}
			maintenanceBox.setEnabled(true);

			if ((serviceBrakes != null) && serviceBrakes.equals("129")){
				brakesBox.setChecked(true);
			}
			brakesBox.setEnabled(true);

			if ((serviceTire != null) && serviceTire.equals("147")){
				tiresBox.setChecked(true);
			}
			tiresBox.setEnabled(true);

			if ((serviceAlignment != null) && serviceAlignment.equals("142")){
				alignmentBox.setChecked(true);
			}
			alignmentBox.setEnabled(true);

			if ((serviceInspection != null) && serviceInspection.equals("144")){
				inspectionBox.setChecked(true);
			}
			inspectionBox.setEnabled(true);
			if ((serviceOther != null) && serviceOther.equals("")){

				otherBox.setEnabled(true);
			} else if  ((serviceOther ==  null)){
				otherBox.setEnabled(true);
				otherBox.setChecked(false);
			}
			else {
				otherBox.setChecked(true);
				otherBox.setEnabled(true);
				otherContainer.setVisibility(View.VISIBLE);
				otherInput.setText(serviceOther);
				otherInput.setEnabled(true);
			}
			if ((serviceProvider != null) && ((serviceProvider.equals("OWNER") || serviceProvider.equals("")))){
				performedByMeBox.setChecked(true);
				performedByMeBox.setEnabled(true);
				performedByOtherBox.setEnabled(true);
				performedByOtherBox.setChecked(false);
				providerInput.setText("");
			}else{
				providerContainer.setVisibility(View.VISIBLE);
				providerInput.setText(serviceProvider);
				providerInput.setEnabled(true);
				performedByOtherBox.setChecked(true);
				performedByOtherBox.setEnabled(true);
				performedByMeBox.setEnabled(true);
				performedByMeBox.setChecked(false);
			}

			if (serviceNotes != null){
				notesInput.setText(serviceNotes);
			}
			else{
				notesInput.setText("");
			}
			notesInput.setEnabled(true);
		} 
		break;
		case R.id.btnSaveVehicleServiceHistory:
		{
			/***** Omniture Analytics start  ******/
			if (launchMode.equals("ToAddVSH")) {
				// Add mode sends FD6. Edit mode sets the edit-record section and the Done button
				// name, then sends C02.
				omnitureLinkCode = "FD6";
			} else {
				OmnitureValues.setmSubSection("Service_History:Vehicle:Edit_Record");
				OmnitureValues.setmButtonName("Done");
				omnitureLinkCode = "C02";
			}
			AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
			/***** Omniture Analytics end  ******/
			if (ToyotaAppUtils.isNetworkConnected(VehicleServiceHistoryMainActivity.this)) {
				// Same flow as the done button, with these differences. The provider check runs
				// before the year and mileage are copied. The vehicle id always comes from the
				// current vehicle. The date string is rebuilt from the split text. There is no
				// performed-by check.
				int mydayTemp = String.valueOf(selectedDay).length();
				int mymonTemp = String.valueOf(selectedMonth + 1).length();
				if (mydayTemp == 1) {
					requestObject.setmServiceDay("0" + Integer
							.toString(selectedDay));

				} else {
					requestObject.setmServiceDay(Integer
							.toString(selectedDay));

				}

				if (mymonTemp == 1) {
					requestObject.setmServiceMonth("0" + Integer
							.toString(selectedMonth + 1));

				} else {
					requestObject.setmServiceMonth(Integer
							.toString(selectedMonth + 1));
				}
				boolean enable = false;
				boolean proceedWithCall = false;
				if(performedById == R.id.ckBtnServicePerformedByOther){
					if(providerInput.getText().toString().trim().length() < 5){
						if (launchMode.equals("ToAddVSH")) {
							OmnitureValues.setsError(getString(R.string.service_provider_message).replaceAll(" ", "_"));
							omnitureLinkCode = "C42";
							AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
						}
						ToyotaAppUtils.showErrorDialog(this, getString(R.string.service_provider_message));
						proceedWithCall = false;
					}else{
						requestObject.setmServiceProvider(providerInput.getText().toString().trim());
						proceedWithCall = true;
					}
				}
				else{
					requestObject.setmServiceProvider("");
					proceedWithCall = true;
				}

				if(proceedWithCall){

					requestObject.setmServiceYear(Integer
							.toString(selectedYear));
					requestObject.setmServiceMileage((mileageInput
							.getText()).toString());
					if (oilChangeBox.isChecked()) {
						requestObject.setmServiceOilChange("145");
						enable = true;
					} else {
						requestObject.setmServiceOilChange("0");
					}
					if (maintenanceBox.isChecked()) {
						requestObject.setmServiceSchedMaint("146");
						enable = true;
					} else {
						requestObject.setmServiceSchedMaint("0");
					}
					if (brakesBox.isChecked()) {
						requestObject.setmServiceBrakes("129");
						enable = true;
					} else {
						requestObject.setmServiceBrakes("0");
					}
					if (tiresBox.isChecked()) {
						requestObject.setmServiceTire("147");
						enable = true;
					} else {
						requestObject.setmServiceTire("0");
					}
					if (alignmentBox.isChecked()) {
						requestObject.setmServiceAlignment("142");
						enable = true;
					} else {
						requestObject.setmServiceAlignment("0");
					}
					if (inspectionBox.isChecked()) {
						requestObject.setmServiceInspection("144");
						enable = true;
					} else {
						requestObject.setmServiceInspection("0");
					}
					if (otherBox.isChecked()) {
						requestObject
						.setmServiceOther((otherInput
								.getText()).toString());
						requestObject.setmServiceOtherCheck("148");
						enable = true;
					} else {
						requestObject.setmServiceOther("");
						requestObject.setmServiceOtherCheck("0");
					}
					requestObject
					.setmServiceNotes((notesInput
							.getText()).toString());
					// The current vehicle must be present in RuntimeData, since a null one throws
					// here outside any catch.
					requestObject.setmVehicleId(RuntimeData.getInstance().getCurrentvehicle().getmVehicleId());
					requestObject.setmCustomersServiceRecordsId(serviceRecordId);
					requestObject.setmServiceDate(Integer.toString(selectedYear) + "-" + (selectedMonth + 1) + "-" + selectedDay);
					if (dateText.getText().toString() != null && serviceDetails !=
							null && serviceDetails.getmServiceDate() != null
							&& dateText.getText().toString().equalsIgnoreCase(serviceDetails.getmServiceDate())) {
						String[] temp = dateText.getText().toString().split("/");
						if (temp != null && temp.length == 3) {
							requestObject.setmServiceMonth(temp[0]);
							requestObject.setmServiceDay(temp[1]);
							requestObject.setmServiceYear(temp[2]);
							// When the date is untouched, the date string is rebuilt from the
							// split parts as year-month-day, so text "a/b/c" gives "c-a-b".
							requestObject.setmServiceDate(temp[2]+ "-" + temp[0]
									+ "-" + temp[1]);
						}
					}

					// Mileage is checked after the provider and before the services. An empty
					// mileage or one of exactly "0" shows an error on the field.
					if((mileageInput.getText().toString()).length()==0){
						if (launchMode.equals("ToAddVSH")) {
							OmnitureValues.setsError(getString(R.string.milage_Error).replaceAll(" ", "_"));
							omnitureLinkCode = "C42";
							AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
						}
						mileageInput.setError(getString(R.string.milage_Error));
					}else{
						if((mileageInput.getText().toString()).equals("0")){
							if (launchMode.equals("ToAddVSH")) {
								OmnitureValues.setsError(getString(R.string.enter_valid_milage).replaceAll(" ", "_"));
								omnitureLinkCode = "C42";
								AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
							}
							mileageInput.setError(getString(R.string.enter_valid_milage));
						}else if(!enable) {
							String message = null;
							message = "Please check At least one service";
							Toast.makeText(VehicleServiceHistoryMainActivity.this, message,
									Toast.LENGTH_LONG).show();
						} else {
							if (launchMode.equals("ToAddVSH")) {
								if (historyRequest == null) {
									// Save the data through service call
									historyRequest = new AddVehicleServiceHistoryService(
											getApplicationContext(), this,
											requestObject);
									historyRequest.buildHeaders();
									showProgress();
								}
							} else {
								// The record id is set only when a new update request is created.
								if(recordRequest == null){
									requestObject.setmCustomersServiceRecordsId(serviceRecordId);
									// Save the data through service call

									recordRequest = new VehicleHistoryUpdateService(
											this, this,
											requestObject);
									recordRequest.buildHeaders();
									showProgress();
								}
							}

						}
					}

				} 
			} else {
				ToyotaAppUtils.showAlertDialog(VehicleServiceHistoryMainActivity.this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.no_network),
						okListener, null, getString(R.string.ok_button), null, false);
			}
		}
		break;
		// Add-done button, shown only in add mode. It repeats the done button's flow, except that
		// an empty mileage shows the inline error text instead of a field error, a "0" mileage
		// shows both, and add mode sends an extra C02 event before the request.
		case R.id.btnAddDone_VehicleServiceHistory:
		{
			if (ToyotaAppUtils.isNetworkConnected(VehicleServiceHistoryMainActivity.this)) {
				int mydayTemp = String.valueOf(selectedDay).length();
				int mymonTemp = String.valueOf(selectedMonth + 1).length();
				if (mydayTemp == 1) {
					requestObject.setmServiceDay("0" + Integer
							.toString(selectedDay));

				} else {
					requestObject.setmServiceDay(Integer
							.toString(selectedDay));

				}
				if (mymonTemp == 1) {
					requestObject.setmServiceMonth("0" + Integer
							.toString(selectedMonth + 1));

				} else {
					requestObject.setmServiceMonth(Integer
							.toString(selectedMonth + 1));
				}

				requestObject.setmServiceYear(Integer
						.toString(selectedYear));
				if (dateText.getText().toString() != null && serviceDetails !=
						null && serviceDetails.getmServiceDate() != null
						&& dateText.getText().toString().equalsIgnoreCase(serviceDetails.getmServiceDate())) {
					String[] temp = dateText.getText().toString().split("/");
					if (temp != null && temp.length == 3) {
						requestObject.setmServiceMonth(temp[0]);
						requestObject.setmServiceDay(temp[1]);
						requestObject.setmServiceYear(temp[2]);
					}
				}
				requestObject.setmServiceMileage((mileageInput
						.getText()).toString());
				boolean proceedWithCall = false;
				if(performedById == R.id.ckBtnServicePerformedByOther){
					if(providerInput.getText().toString().trim().length() < 5){
						if (launchMode.equals("ToAddVSH")) {
							OmnitureValues.setsError(getString(R.string.service_provider_message).replaceAll(" ", "_"));
							omnitureLinkCode = "C42";
							AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
						}
						ToyotaAppUtils.showErrorDialog(this, getString(R.string.service_provider_message));
						proceedWithCall = false;
					}else{
						requestObject.setmServiceProvider(providerInput.getText().toString().trim());
						proceedWithCall = true;
					}
				}
				else{
					requestObject.setmServiceProvider("");
					proceedWithCall = true;
				}
				if(proceedWithCall){
					boolean enable = false;
					if (oilChangeBox.isChecked()) {
						requestObject.setmServiceOilChange("145");
						enable = true;
					} else {
						requestObject.setmServiceOilChange("0");
					}
					if (maintenanceBox.isChecked()) {
						requestObject.setmServiceSchedMaint("146");
						enable = true;
					} else {
						requestObject.setmServiceSchedMaint("0");
					}
					if (brakesBox.isChecked()) {
						requestObject.setmServiceBrakes("129");
						enable = true;
					} else {
						requestObject.setmServiceBrakes("0");
					}
					if (tiresBox.isChecked()) {
						requestObject.setmServiceTire("147");
						enable = true;
					} else {
						requestObject.setmServiceTire("0");
					}
					if (alignmentBox.isChecked()) {
						requestObject.setmServiceAlignment("142");
						enable = true;
					} else {
						requestObject.setmServiceAlignment("0");
					}
					if (inspectionBox.isChecked()) {
						requestObject.setmServiceInspection("144");
						enable = true;
					} else {
						requestObject.setmServiceInspection("0");
					}
					if (otherBox.isChecked()) {
						requestObject
						.setmServiceOther((otherInput
								.getText()).toString());
						requestObject.setmServiceOtherCheck("148");
						enable = true;
					} else {
						requestObject.setmServiceOther("");
						requestObject.setmServiceOtherCheck("0");
					}

					requestObject
					.setmServiceNotes((notesInput
							.getText()).toString());
					
					if ((RuntimeData.getInstance().getCurrentvehicle() != null 
							&& RuntimeData.getInstance().getCurrentvehicle().getmVin() != null
							&& RuntimeData.getInstance().getCurrentvehicle().getmVin().length()>0)
							|| (RuntimeData.getInstance().getCurrentvehicle() != null 
							&& RuntimeData.getInstance().getCurrentvehicle().getmVin() != null)) {
						requestObject.setmVehicleId(RuntimeData.getInstance().getCurrentvehicle().getmVehicleId());
					}
					
					requestObject.setmServiceDate(Integer.toString(selectedYear)
							+ "-" + (selectedMonth + 1) + "-" + selectedDay);
					// An empty mileage shows only the inline error text; this handler sets no
					// field error for it.
					if((mileageInput.getText().toString()).length()==0){
						mileageErrorText.setVisibility(View.VISIBLE);
						if (launchMode.equals("ToAddVSH")) {
							OmnitureValues.setsError(getString(R.string.milage_Error).replaceAll(" ", "_"));
							omnitureLinkCode = "C42";
							AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
						}
					}else{
						
						if((mileageInput.getText().toString()).equals("0")){
							mileageInput.setError(getString(R.string.enter_valid_milage));

							if (launchMode.equals("ToAddVSH")) {
								OmnitureValues.setsError(getString(R.string.enter_valid_milage).replaceAll(" ", "_"));
								omnitureLinkCode = "C42";
								AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
							}
							mileageErrorText.setVisibility(View.VISIBLE);

						}
						else{
							if (!enable) {
								String message = null;
								message = "Please check At least one service";
								Toast.makeText(VehicleServiceHistoryMainActivity.this, message,
										Toast.LENGTH_LONG).show();
							}
							else if (!performedByMeBox.isChecked() && !performedByOtherBox.isChecked()) {
								String message = null;
								message = "Please check Service Performed By";
								Toast.makeText(VehicleServiceHistoryMainActivity.this, message,
										Toast.LENGTH_LONG).show();
							} else {
								// Add mode sends a C02 event for the new-record section before
								// starting the add request.
								if (launchMode.equals("ToAddVSH")) {
									OmnitureValues.setmSubSection("Service_History:Vehicle:New_Record");
									OmnitureValues.setmButtonName("Done");
									AnalyticsTracker.sendLinkEvent("C02", this);
									if (historyRequest == null) {
										// Save the data through service call
										historyRequest = new AddVehicleServiceHistoryService(
												getApplicationContext(), this,
												requestObject);
										historyRequest.buildHeaders();
										showProgress();
									}

								}else{
									requestObject.setmCustomersServiceRecordsId(serviceRecordId);
									
									if(recordRequest == null){
										// Save the data through service call

										recordRequest = new VehicleHistoryUpdateService(
												this, this,
												requestObject);
										recordRequest.buildHeaders();
										showProgress();
									}

								}

							}
						}
					}
				}
			 
			} else {
				ToyotaAppUtils.showAlertDialog(VehicleServiceHistoryMainActivity.this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.no_network),
						okListener, null, getString(R.string.ok_button), null, false);
			}
		}
		break;

		// Asks for confirmation before deleting. Delete runs deleteConfirmListener, which calls
		// requestDeleteRecord, and Cancel does nothing, so nothing is deleted until the user
		// confirms.
		case R.id.btnDeleteRecord:
				omnitureLinkCode = "FD5";
			AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
			ToyotaAppUtils.showAlertDialog(
					VehicleServiceHistoryMainActivity.this,
					getString(R.string.header_deleterecord),
					getString(R.string.msgconfirm_delete_servicerecord),
					deleteConfirmListener, cancelListener, "Delete",
					"Cancel", true);
			break;
		// Back from add mode sends C02 for the new-record section, then finishes with the no_anim
		// enter and left_to_right exit transition. Calling overridePendingTransition right after
		// finish sets the animation for this exit.
		case R.id.btnVehiclesBack:
					omnitureLinkCode = "C02";
				OmnitureValues.setmSubSection("Service_History:Vehicle:New_Record");
				OmnitureValues.setmButtonName("Go_Back");
			/***** Omniture Analytics end  ******/
			AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
			finish();
			super.overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			break;
		// Back from edit mode works the same way, with FD1 and the detail section.
		case R.id.btnEditVehiclesBack:
				omnitureLinkCode = "FD1";
				OmnitureValues.setmSubSection("Service_History:Vehicle:Detail");
				OmnitureValues.setmButtonName("Go_Back");
			
			AnalyticsTracker.sendLinkEvent(omnitureLinkCode, this);
			finish();
			super.overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			break;
		}
		// Changing a view's background can replace its padding with the drawable's own, as the
		// mileage cases above do, so 25 px of padding is set again after every click.
		mileageInput.setPadding(25, 25, 25, 25);
	}
	@Override
	public void onBackPressed() {
		// The back key finishes with the same slide as the back buttons. It does not call super,
		// so the default back handling is skipped, and it sends no analytics.
		finish();
		super.overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
	}

	@Override
	public void onHistoryUpdated() {
		// Handled like onFailure: progress is hidden and the msg_ssl_error warning is shown.
		hideProgress();
		ToyotaAppUtils.showWarningWithStoreLink(VehicleServiceHistoryMainActivity.this, "", getString(R.string.msg_ssl_error));
	}


	@Override
	public void onHistoryUpdatedWithResult(VehicleSHRespObject response) {
		// Result of an update request. Clearing recordRequest lets a later save start another.
		recordRequest = null;
		String errorMessage = null;
		DialogInterface.OnClickListener listener = null;

		try{
			String msgCode = ToyotaAppUtils.getFirstMessageCode(response.getResult());
			
			// M00001, M01100 and M00000 count as success for an update.
			if (msgCode.equals("M00001") || msgCode.equals("M01100") || msgCode.equals("M00000")) {
				// Locks the form and shows the check-mark toast. It then returns to the screen in
				// previousActivity as the delete handler does, dropping the cached history list
				// map for ServiceConnectActivity.
				editable = false;

				ImageToast toast = new ImageToast(getApplicationContext(),R.drawable.icn_check_mark);
				toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0,0);
				toast.show();
				
				if(previousActivity instanceof VehicleServicesActivity){
					Intent intent = new Intent(VehicleServiceHistoryMainActivity.this, 
							VehicleServicesActivity.class);					 
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if(previousActivity instanceof ServiceConnectActivity){
					RuntimeData.getInstance().setCacheServiceHistoryListMap(null);
					Intent intent = new Intent(VehicleServiceHistoryMainActivity.this, 
							ServiceConnectActivity.class);					 
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				RuntimeData.getInstance().setIntentFragment("VSH");
				finish();
			} else {
				// M00033 maps to invalid vehicle data here, unlike in the add handler. An unknown
				// code returns silently, with progress still hidden in finally.
				if (msgCode.equals("M04383")) {
					errorMessage = getString(R.string.myvehicle_not_valid_date);
				} else if (msgCode.equals("M00006")) {
					errorMessage = getString(R.string.myvehicle_not_valid_customervehicle_id);
				}  else if (msgCode.equals("M00014")) {
					errorMessage = getString(R.string.myvehicle_user_not_present);
				}else if (msgCode.equals("M00033")) {
					errorMessage = getString(R.string.myvehicle_invalid_vehicledata);
				}else if (msgCode.equals("M00037")) {
					errorMessage = getString(R.string.myvehicle_vehicle_not_found);
				} else if (msgCode.equals("M00002")) {
					errorMessage = getString(R.string.myvehicle_request_failed);
				}  else if (msgCode.equals("M00096")) {
					errorMessage = getString(R.string.myvehicle_process_error);
				}  else{
					return;
				}
				
				listener = okListener;

				ToyotaAppUtils.showAlertDialog(VehicleServiceHistoryMainActivity.this,
						getString(R.string.myvehicle_error_dialog_header),
						errorMessage, listener, null,
						getString(R.string.ok_button), null, false);

			}
		} catch (JSONException e) {
			// Parse failures and null values end in the generic error dialog, whose OK finishes
			// the activity.
			e.printStackTrace();
			ToyotaAppUtils.showAlertDialog(VehicleServiceHistoryMainActivity.this,
					getString(R.string.myvehicle_error_dialog_header),
					getString(R.string.myvehicle_unknown_error),
					okListener, null, getString(R.string.ok_button), null, false);
		}catch (NullPointerException e) {
			e.printStackTrace();
			ToyotaAppUtils.showAlertDialog(VehicleServiceHistoryMainActivity.this,
					getString(R.string.myvehicle_error_dialog_header),
					getString(R.string.myvehicle_unknown_error),
					okListener, null, getString(R.string.ok_button), null, false);
		}finally{
			hideProgress();
		}
	}
}
