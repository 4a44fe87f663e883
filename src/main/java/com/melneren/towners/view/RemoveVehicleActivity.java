/*
 * Shows one vehicle's image and name and lets the user remove that vehicle by choosing a reason, a
 * month and year, and ticking an agreement box. onCreate reads the vehicle from public static
 * fields and shows either a locally stored bitmap or a network image. onClick collects the reason
 * and date into a VehicleModel and starts a RemoveVehicleService, which calls back
 * onVehiclesLoaded2 or onRemoveCancelled. On a success code, onVehiclesLoaded2 drops the vehicle
 * from the shared RuntimeData user, resets the current and VIN vehicles, saves the first remaining
 * vehicle as the logged-in one, and closes the screen.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.melneren.towners.R;
import com.melneren.towners.VehicleStore;
import com.melneren.towners.model.GetVehiclesRespObject;
import com.melneren.towners.model.MyToyotaVehicleImage;
import com.melneren.towners.model.MyToyotaVehicleImageData;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.RemoveVehicleService;
import com.melneren.towners.services.VolleyManager;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ImageToast;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

/**
 * Serves as the click listener for the date label, the agreement box, the remove button and the
 * back button, and as the removal service's listener.
 */
public class RemoveVehicleActivity extends BaseActivity
		implements View.OnClickListener, RemoveVehicleService.RemoveVehicleListener {
	private Button removeButton;

	/**
	 * Set from the checked radio button just before each request. If neither reason is checked it
	 * keeps its previous value, initially null, but no request is sent in that case.
	 */
	private String removeReason;

	private ImageView vehicleImageView;
	/**
	 * vehicleName, modelName, vehicleId, vehicleType and vehicleImageUrl are static and are read
	 * in onCreate, so they must hold the target vehicle before this activity starts.
	 * vehicleImageUrl must be non-null, or replaceAll throws.
	 */
	public static String vehicleName;
	public static String modelName;
	public static int vehicleId;
	public static String vehicleType;
	private NetworkImageView vehicleNetworkImage;
	private TextView dateText;
	private TextView modelNameText;
	private ImageButton backButton;
	private RadioGroup reasonGroup;
	private CheckBox agreeCheckBox;

	/**
	 * Non-null while a removal request is pending. onClick starts no request while it is set, and
	 * both service callbacks clear it, so repeated taps cannot start a second request.
	 */
	private RemoveVehicleService removeService;

	/**
	 * Request body reused across taps; each remove attempt overwrites its fields.
	 */
	private VehicleModel vehicleModel;

	public static String vehicleImageUrl;

	private DialogInterface.OnClickListener errorClickListener;
	private MyToyotaVehicleImageData vehicleImageData;

	private ArrayList<VehicleModel> vehicleList;

	/**
	 * Analytics codes sent for the page view, for each reason choice, for the remove tap and for
	 * the agreement tap.
	 */
	private String pageTrackingCode = "AJO";
	private String neverOwnedTrackingCode = "AJO1";
	private String soldTrackingCode = "AJO2";
	private String removeButtonTrackingCode = "AJO3";
	private String agreeCheckTrackingCode = "AJO4";

	String previousActivity;

	/**
	 * Both at zero means no date has been picked. selectedMonth is zero-based, as Calendar and
	 * DatePicker give it, so one is added wherever it is shown or sent.
	 */
	private int selectedYear;
	private int selectedMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.removevehicle_activity);
		// When the helper returns true, onCreate stops before any view or listener is set up.
		if (ToyotaAppUtils.restartIfStateLost(this)) {
			return;
		}
		setupActionBar();
		OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance()
				.getCurrentvehicle());
		AnalyticsTracker.sendPageView(pageTrackingCode, this);

		if (getIntent().getExtras() != null) {
			// Any non-empty PREV_ACTIVITY value makes a successful removal return result code 2 to
			// the caller instead of starting the home screen.
			previousActivity = getIntent().getStringExtra("PREV_ACTIVITY");
		}

		vehicleImageData = MyToyotaVehicleImageData
				.getInstance(RemoveVehicleActivity.this);
		dateText = (TextView) findViewById(R.id.txtRemoveVehicleDate);

		vehicleImageView = (ImageView) findViewById(R.id.imgRemoveVehicle);
		vehicleNetworkImage = (NetworkImageView) findViewById(R.id.imgRemoveVehicleNetwork);
		modelNameText = (TextView) findViewById(R.id.txtVehicleModelname);
		removeButton = (Button) findViewById(R.id.btnRemoveVehicle);

		agreeCheckBox = (CheckBox) findViewById(R.id.chbAgreeRemoveVehicle);

		// The button starts disabled with its neutral background. Only checking the agreement box
		// in onClick enables it and switches it to the red background.
		removeButton.setEnabled(false);
		removeButton.setBackgroundResource(R.drawable.btn_button);

		reasonGroup = (RadioGroup) findViewById(R.id.radGroupVehicleRemoveReason);

		reasonGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						String trackingCode = "";
						// Only the two reason buttons are tracked. Any other id, such as -1 when
						// the check is cleared, returns before an event is sent.
						switch (checkedId) {
						case R.id.radBtnRemoveVehicleReason1:
							OmnitureValues.setsSubSection("never_owned");
							trackingCode = neverOwnedTrackingCode;
							break;
						case R.id.radBtnRemoveVehicleReason2:
							OmnitureValues.setsSubSection("sold_vehicle");
							trackingCode = soldTrackingCode;
							break;
						default:
							return;
						}
						AnalyticsTracker.sendLinkEvent(trackingCode,
								RemoveVehicleActivity.this);

					}
				});

		// Spaces are percent-encoded before loading, so a path ending in "front view.png" becomes
		// "front%20view.png".
		String url = vehicleImageUrl.replaceAll(" ", "%20");
		// A locally stored image takes precedence. With no stored images the network view is shown
		// instead and loaded through the shared Volley image loader.
		if (getVehicleImageCount() == 0) {
			vehicleImageView.setVisibility(View.GONE);
			vehicleNetworkImage.setVisibility(View.VISIBLE);
			ImageLoader imageLoader = VolleyManager.getInstance(
					getApplicationContext()).getImageLoader();

			vehicleNetworkImage.setImageUrl(url, imageLoader);

		} else {
			vehicleNetworkImage.setVisibility(View.GONE);
			vehicleImageView.setVisibility(View.VISIBLE);
			// getVehicleBitmap returns the last image in the stored list.
			vehicleImageView.setImageBitmap(getVehicleBitmap(vehicleId));

		}

		modelNameText.setText(modelName + " " + vehicleName);
		vehicleModel = new VehicleModel();

		// The label starts at the current month and year, which matches what onClick sends when no
		// date is picked.
		dateText.setText(ToyotaAppUtils.currentMonthYearPrefix());
		// When this listener fires, HomeActivity starts in a new task and the existing task is
		// cleared, so the user cannot navigate back to this screen.
		errorClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(RemoveVehicleActivity.this,
						HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		};

		/**
		 * AppDynamics instrumentation code
		 */
		com.appdynamics.eumagent.runtime.i.a(removeButton, this);
		com.appdynamics.eumagent.runtime.i.a(dateText, this);
		com.appdynamics.eumagent.runtime.i.a(agreeCheckBox, this);
		com.appdynamics.eumagent.runtime.i.a(backButton, this);
	}

	/**
	 * Method to set up the custom action bar
	 */
	@SuppressLint("InflateParams")
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();

		// Hides the default home icon and title so that only the inflated custom view is shown.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		// inflate custom layout and set into the action bar
		LayoutInflater inflater = LayoutInflater.from(this);
		View customActionBarView = inflater.inflate(
				R.layout.generic_actionbar, null);

		TextView title = (TextView) customActionBarView
				.findViewById(R.id.txtGenericPageTitle);
		title.setText(getString(R.string.vehicle_actionbar_title));

		// initialize the back button and set listener for it
		backButton = (ImageButton) customActionBarView
				.findViewById(R.id.btnGenericActionBarBack);
		/**
		 * AppDynamics instrumentation code
		 */
		com.appdynamics.eumagent.runtime.i.a(backButton,
				RemoveVehicleActivity.this);
		actionBar.setCustomView(customActionBarView);
		actionBar.setDisplayShowCustomEnabled(true);

	}

	/**
	 * Returns the number of images stored for the current vehicle
	 */
	public int getVehicleImageCount() {
		// The stored list is looked up by the id as a decimal string. A missing list counts as
		// zero images.
		if (vehicleImageData.getVehicleImage(Integer.toString(vehicleId)) != null) {
			return vehicleImageData.getVehicleImage(Integer.toString(vehicleId))
					.size();
		}
		return 0;
	}

	/**
	 * Returns the last stored bitmap for the given vehicle id, or null
	 */
	public Bitmap getVehicleBitmap(int myvehicleId) {
		Bitmap bitmap = null;

		ArrayList<MyToyotaVehicleImage> myToyotaVehiclesImageList;
		myToyotaVehiclesImageList = vehicleImageData
				.getVehicleImage(Integer.toString(myvehicleId));

		if (myToyotaVehiclesImageList != null) {
			myToyotaVehiclesImageList = vehicleImageData
					.getVehicleImage(Integer.toString(myvehicleId));
			// The loop overwrites bitmap on every pass, so the last image in the list wins. An
			// empty list yields null.
			for (MyToyotaVehicleImage vehicleImage : myToyotaVehiclesImageList) {
				bitmap = vehicleImage.getVehicleImage();
			}

			return bitmap;
		} else {
			return null;
		}

	}

	/**
	 * Handles onclick event of the buttons
	 */
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		switch (clickId) {
		case R.id.txtRemoveVehicleDate:
			// Opens the month-year picker that onCreateDialog builds for id 1111.
			showDialog(1111);
			break;
		case R.id.chbAgreeRemoveVehicle:
			AnalyticsTracker.sendLinkEvent(agreeCheckTrackingCode,
					RemoveVehicleActivity.this);
			CheckBox checkBox = (CheckBox) v;
			// The remove button's enabled state and background follow the box on every toggle.
			if (checkBox.isChecked()) {
				removeButton.setEnabled(true);
				removeButton.setBackgroundResource(R.drawable.but_navigation_dialog_red);
			} else {
				removeButton.setEnabled(false);
				removeButton.setBackgroundResource(R.drawable.btn_button);
			}
			break;
		case R.id.btnRemoveVehicle:
			AnalyticsTracker.sendLinkEvent(removeButtonTrackingCode,
					RemoveVehicleActivity.this);
			// With no network an alert is shown and nothing is sent.
			if (!ToyotaAppUtils.isNetworkConnected(this)) {
				ToyotaAppUtils.showAlertDialog(
						this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.no_network),
						errorClickListener,
						null,
						getString(R.string.ok_button),
						null, false);
			} else {
				int checkedId = reasonGroup.getCheckedRadioButtonId();

				// With no picked date, the current month and year are used. For example,
				// Calendar.MONTH gives 2 in March, and that is sent below as 3.
				if (selectedYear == 0 && selectedMonth == 0) {
					Calendar c = Calendar.getInstance();
					selectedYear = c.get(Calendar.YEAR);
					selectedMonth = c.get(Calendar.MONTH);
				}
				if (checkedId == R.id.radBtnRemoveVehicleReason1) {
					removeReason = "Never owned";
				} else if (checkedId == R.id.radBtnRemoveVehicleReason2) {
					removeReason = "Sold This vehicle";
				}
				// The model name is sent only for vehicles of type modelYearVehicles.
				if (vehicleType != null
						&& vehicleType.equals("modelYearVehicles")) {
					vehicleModel.setmModel(modelName);
				}
				vehicleModel.setmVehicleId(vehicleId);
				vehicleModel.setmRemoveVehicleReason(removeReason);
				// The zero-based month is shifted by one, so a picked index of 11 is sent as 12.
				// The year is sent as a decimal string.
				vehicleModel.setmRemoveVehicleMonth(selectedMonth + 1);
				vehicleModel.setmRemoveVehicleYear(Integer
						.toString(selectedYear));
				vehicleModel.setmVehicleType(vehicleType);

				// With no reason checked, an error dialog is shown and no request starts. The
				// fields set above are overwritten on the next tap.
				if (checkedId == -1) {
					ToyotaAppUtils.showErrorDialog(this,
							getString(R.string.myvehicle_deletevehicle_reason));
				} else {
					// The service gets this activity as both context and listener, and
					// buildHeaders is called on it before the progress dialog shows. Every
					// callback path dismisses that dialog.
					if (removeService == null) {
						removeService = new RemoveVehicleService(
								RemoveVehicleActivity.this,
								RemoveVehicleActivity.this, vehicleModel);

						removeService.buildHeaders();
						showProgressDialog();
					}

				}
			}
			break;
		case R.id.btnGenericActionBarBack:
			// Closes with the slide-out animation also used by the device back button.
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			break;
		default:
			break;
		}
	}

	@Override
	public void onVehiclesLoaded2(GetVehiclesRespObject vehicleResult) {

		// Clearing the service first lets a later tap start a new request, whatever the outcome.
		removeService = null;
		try {
			String responseCode = ToyotaAppUtils
					.getFirstMessageCode(vehicleResult.getResult());
			// Any of these three codes is handled as success. Every other code, a JSON failure, or
			// a null along the way ends in an alert that uses errorClickListener.
			if (responseCode.equals("M00001") || responseCode.equals("M01100")
					|| responseCode.equals("M00000")) {

				// The stored image is deleted only when exactly one exists for this vehicle.
				if (getVehicleImageCount() == 1) {
					vehicleImageData.deleteVehicleImage(
							String.valueOf(vehicleId), "true");
				}

				if (RuntimeData.getInstance().getCurrentVinVehicle() != null) {
					if (RuntimeData.getInstance().getCurrentVinVehicle()
							.getmVehicleId() == vehicleId) {
						RuntimeData.getInstance().setCurrentVinVehicle(null);
					}
				}

				// To remove the vehicle from the runtime currentuser object
				for (int i = 0; i < RuntimeData.getInstance().getCurrentUser()
						.getmVehicles().size(); i++) {
					// Removes the first entry whose id matches from the shared user's vehicle
					// list, then stops searching.
					if (RuntimeData
							.getInstance()
							.getCurrentUser()
							.getmVehicles()
							.get(i)
							.getmVehicleId() == vehicleId) {
						RuntimeData.getInstance().getCurrentUser()
								.getmVehicles().remove(i);
						RuntimeData.getInstance().setVehicleData(vehicleList);
						break;
					}
				}

				// Vehicle data is then set to the user's list, which no longer contains the
				// removed vehicle.
				RuntimeData.getInstance().setVehicleData(
						RuntimeData.getInstance().getCurrentUser()
								.getmVehicles());

				// The current vehicle and the VIN vehicle are cleared only when they point at the
				// removed vehicle.
				if (RuntimeData.getInstance().getCurrentvehicle() != null) {
					if (RuntimeData.getInstance().getCurrentvehicle()
							.getmVehicleId() == vehicleId) {
						RuntimeData.getInstance().setCurrentvehicle(null);
					}
				}

				if (RuntimeData.getInstance().getCurrentVinVehicle() != null) {
					if (RuntimeData.getInstance().getCurrentVinVehicle()
							.getmVehicleId() == vehicleId) {
						RuntimeData.getInstance().setCurrentVinVehicle(null);
					}
				}

				ArrayList<VehicleModel> vehicles = RuntimeData.getInstance().getCurrentUser().getmVehicles();
				// The first remaining vehicle becomes current and is saved under the user's email.
				// With none left, both are set to null.
				if (vehicles != null && vehicles.size() > 0) {				
					VehicleStore.getInstance().saveLoggedInVehicle(RuntimeData.getInstance().getCurrentUser().getmEmailId(), vehicles.get(0));
					RuntimeData.getInstance().setCurrentvehicle(vehicles.get(0));
				} else {
					VehicleStore.getInstance().saveLoggedInVehicle(RuntimeData.getInstance().getCurrentUser().getmEmailId(), null);
					RuntimeData.getInstance().setCurrentvehicle(null);
				}

				dismissProgressDialog();
				ImageToast imageToast = new ImageToast(getApplicationContext(),
						R.drawable.icn_check_mark);
				imageToast.setGravity(Gravity.CENTER, 0, 0);
				imageToast.show();

				// When opened with PREV_ACTIVITY, the caller receives result code 2. Otherwise
				// HomeActivity starts as a fresh task.
				if (previousActivity != null && !previousActivity.isEmpty()) {

					setResult(2, new Intent());
					finish();

				} else {
					Intent intent = new Intent(this, HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
				finish();
			} else if (responseCode.equals("M00006")) {
				// Each known error code maps to its own message, with the same header, button and
				// listener.
				dismissProgressDialog();
				ToyotaAppUtils
						.showAlertDialog(
								this,
								getString(R.string.myvehicle_error_dialog_header),
								getString(R.string.myvehicle_not_valid_customervehicle_id),
								errorClickListener, null,
								getString(R.string.ok_button), null, false);
			} else if (responseCode.equals("M00014")) {
				dismissProgressDialog();
				ToyotaAppUtils.showAlertDialog(this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.myvehicle_user_not_present),
						errorClickListener, null,
						getString(R.string.ok_button), null, false);
			} else if (responseCode.equals("M00033")) {
				dismissProgressDialog();
				ToyotaAppUtils.showAlertDialog(this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.myvehicle_invalid_vehicledata),
						errorClickListener, null,
						getString(R.string.ok_button), null, false);
			} else if (responseCode.equals("M00037")) {
				dismissProgressDialog();
				ToyotaAppUtils.showAlertDialog(this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.myvehicle_vehicle_not_found),
						errorClickListener, null,
						getString(R.string.ok_button), null, false);
			} else if (responseCode.equals("M00002")) {
				dismissProgressDialog();
				ToyotaAppUtils.showAlertDialog(this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.myvehicle_request_failed),
						errorClickListener, null,
						getString(R.string.ok_button), null, false);
			} else if (responseCode.equals("M00096")) {
				dismissProgressDialog();
				ToyotaAppUtils.showAlertDialog(this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.myvehicle_process_error),
						errorClickListener, null,
						getString(R.string.ok_button), null, false);
			} else {
				// Unrecognized codes get the generic unknown-error message.
				dismissProgressDialog();
				ToyotaAppUtils.showAlertDialog(this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.myvehicle_unknown_error),
						errorClickListener, null,
						getString(R.string.ok_button), null, false);
			}
		} catch (JSONException e) {
			// Parse failures and null values in the response get the same alert as an unrecognized
			// code.
			e.printStackTrace();
			dismissProgressDialog();
			ToyotaAppUtils.showAlertDialog(this,
					getString(R.string.myvehicle_error_dialog_header),
					getString(R.string.myvehicle_unknown_error),
					errorClickListener, null, getString(R.string.ok_button),
					null, false);
		} catch (NullPointerException e) {
			e.printStackTrace();
			dismissProgressDialog();
			ToyotaAppUtils.showAlertDialog(this,
					getString(R.string.myvehicle_error_dialog_header),
					getString(R.string.myvehicle_unknown_error),
					errorClickListener, null, getString(R.string.ok_button),
					null, false);
		}

	}

	@Override
	public void onRemoveCancelled() {
		// Runs when the request is cancelled. It clears the pending service and the progress
		// dialog, then shows the SSL error warning with an empty title.
		removeService = null;
		dismissProgressDialog();
		ToyotaAppUtils.showWarningWithStoreLink(RemoveVehicleActivity.this,
				"", getString(R.string.msg_ssl_error));

	}

	/**
	 * Handles device back button pressed
	 */

	@Override
	public void onBackPressed() {
		// Uses the same slide-out animation as the action-bar back button.
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case 1111:
			// Until a date is picked it opens on the current month, which the label shows. The
			// day argument is 1 because only the month and year are used.
			Calendar c = Calendar.getInstance();
			return new DatePickerDialog(this, dateSetListener, selectedYear == 0 ? c.get(Calendar.YEAR) : selectedYear,
					selectedYear == 0 ? c.get(Calendar.MONTH) : selectedMonth, 1);
		}
		return null;
	}

	/**
	 * Stores the picked year and zero-based month, then shows them one-based. For example, month
	 * index 11 appears as "12/" followed by the year and a trailing space. The picked day is
	 * ignored.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int paramInt1, int paramInt2,
				int paramInt3) {

			selectedYear = paramInt1;
			selectedMonth = paramInt2;
			dateText.setText(new StringBuilder().append(selectedMonth + 1)
					.append("/").append(selectedYear).append(" "));
		}
	};

}
