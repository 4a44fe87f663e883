/*
 * Shows a top-anchored dialog where the user picks a vehicle, either from the vehicles held in the
 * shared RuntimeData or by choosing a model and then a year from two spinners. onCreate builds one
 * colon-separated label per vehicle. VehicleListAdapter splits each label to draw its row, ticks
 * the current vehicle, and greys rows that the calling mode (service history, safety recall or
 * service connect, read from intent extras) cannot use. A list tap or Submit writes the choice
 * into RuntimeData and VehicleStore and reports it through the runtime's VehicleSelectedCallback.
 * With the garage box checked, Submit starts AddVehicleService, and onVehiclesLoaded merges the
 * returned vehicle into the user's list or shows an error alert.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.VehicleStore;
import com.melneren.towners.model.GetVehiclesRespObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.AddVehicleService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ModelNameComparator;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * Passes itself to AddVehicleService as the callback, so the results come back to onVehiclesLoaded
 * or onVehiclesEmpty. The fields below are shared by the list adapter, the anonymous listeners and
 * those callbacks.
 */
public class SelectorDialogActivity extends BaseActivity implements
		AddVehicleService.AddVehicleCallback {

	/**
	 * Static and shared by every TypefaceArrayAdapter. It is assigned in onCreate before any
	 * spinner adapter is created, and it is read each time a spinner row is drawn.
	 */
	static Typeface typeface;
	/**
	 * Set only when Submit runs with the garage box checked, and cleared as soon as
	 * onVehiclesLoaded starts.
	 */
	private AddVehicleService addVehicleService;
	/**
	 * Set by the year spinner or a list tap. Submit does anything only when both this and
	 * selectedModel are non-null.
	 */
	private String selectedYear;
	private String selectedModel;
	/**
	 * Last vehicle tapped in the list. A tap on a row beyond the end of vehicles leaves the
	 * earlier value in place, which is null until the first valid tap.
	 */
	private VehicleModel selectedVehicle;
	/**
	 * Built each time a real year is picked. A list tap falls back to it when selectedVehicle is
	 * null, so it may still be null if no year was picked.
	 */
	private VehicleModel pendingVehicle;
	private TextView headingText;
	private Button chooseButton;
	private CheckBox addToGarageCheckBox;
	private ListView vehicleListView = null;
	/**
	 * One string per row, as "label:vehicleId" or "label:vehicleId:grade". After onCreate it holds
	 * a single "" when there were no vehicles, which the adapter draws as an empty, collapsed row.
	 */
	private ArrayList<String> vehicleLabels;
	/**
	 * Copy of the runtime vehicle list, plus the saved model/year vehicle when it is not already
	 * present. A list tap indexes it by row position, so it is filled in the same order as
	 * vehicleLabels.
	 */
	private ArrayList<VehicleModel> vehicles;
	/**
	 * The three mode flags come from intent extras that default to false. They decide row
	 * colouring, which controls are shown and what a list tap requires.
	 */
	private boolean fromServiceHistory;
	private boolean fromSafetyRecall;
	private boolean fromServiceConnect;
	/**
	 * Created in onCreate and passed to the error alerts, so pressing OK closes this activity.
	 */
	private DialogInterface.OnClickListener finishListener;
	/**
	 * The two hints sit at index 0 of the spinners. The listeners compare against them with equals
	 * to ignore or disable on the placeholder.
	 */
	private final String vehicleHint = "Select Vehicle";
	private final String yearHint = "Select Year";

	/**
	 * Interface for notifying vehicle selection
	 */
	public interface VehicleSelectedCallback {
		/**
		 * Receives the chosen vehicle together with the model and year strings the dialog
		 * currently holds.
		 */
		public void onVehicleSelected(VehicleModel vehicleModel,
				String selectedModel, String selectedYear);
	}

	/**
	 * Applies the shared static typeface both to the closed spinner view and to each dropdown row.
	 * It casts the views to TextView, so it relies on the row layouts it is given being a bare
	 * TextView, as the two platform layouts used here are.
	 */
	private static class TypefaceArrayAdapter extends ArrayAdapter<String> {
		private TypefaceArrayAdapter(Context context, int resourceId,
				List<String> objects) {
			super(context, resourceId, objects);

		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			TextView textView = (TextView) super.getDropDownView(position,
					convertView, parent);
			textView.setTypeface(typeface);

			return textView;
		}

		@Override
		public android.view.View getView(int position, android.view.View convertView,
				android.view.ViewGroup parent) {
			TextView textView = (TextView) super.getView(position,
					convertView, parent);
			textView.setTypeface(typeface);

			return textView;
		}

	}

	/**
	 * Source of local vehicle ids. It goes up once for each unnamed vehicle with a model and year
	 * while labels are built, then on each real year pick and on each Submit. For example, two
	 * such vehicles leave it at 2, a year pick gives pendingVehicle id 3, and Submit gives the new
	 * vehicle id 4.
	 */
	int vehicleIdCounter=0;

	// Holds the views of each row in the vehicle ListView
	static class ViewHolder {
		/**
		 * Caches the row's text and tick views in the row tag, so recycled rows skip findViewById.
		 */
		TextView rowText;
		ImageView tickIcon;
	}

	// Custom adapter class to preserve the attributes for each line of text
	public class VehicleListAdapter extends BaseAdapter {

		/**
		 * Layout inflated for new rows. items is the label list the adapter reads by position.
		 */
		private int layoutResId = 0;
		private ArrayList<String> items = null;

		public VehicleListAdapter(Context context, int layoutResId,
				ArrayList<String> items) {
			this.layoutResId = layoutResId;
			this.layoutResId = layoutResId;
			this.items = items;
		}

		/**
		 * The single "" placeholder counts as one row, so an empty list still renders one
		 * collapsed item.
		 */
		public int getCount() {
			return this.items.size();
		}

		public Object getItem(int position) {
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds or reuses a row, sets its text from the label parts, toggles the tick for the
		 * current vehicle, and sets the text colour for the active mode.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View row = convertView;
			String recordParts[] = null;

			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder holder;

			// Only a fresh row is inflated and has its holder created. A recycled row brings its
			// holder back through the tag.
			if (row == null) {
				// Inflate a new view
				row = vi.inflate(layoutResId, null);

				holder = new ViewHolder();
				holder.rowText = (TextView) row
						.findViewById(R.id.vehilcle_row_text_id);
				holder.rowText.setTypeface(ToyotaAppUtils.loadFont(SelectorDialogActivity.this, 1));
				holder.tickIcon = (ImageView) row
						.findViewById(R.id.vehicle_row_tick);
				holder.rowText.setTypeface(ToyotaAppUtils.loadFont(
						SelectorDialogActivity.this, 1));

				row.setTag(holder);
			} else {

				holder = (ViewHolder) row.getTag();
			}

			// Split out the fields in the record and set label and description
			if ((items.get(position)).length() > 0) {

				try {
					// Label parts are [text, vehicleId, grade?].
					recordParts = (items.get(position)).split(":");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// For example, "My Car:7:XL" shows "My Car" followed by "XL" in gray HTML. "2019
				// Sedan:4" has only two parts and shows "2019 Sedan" plain.
				if (recordParts != null && recordParts.length >= 3) {
					String htmlcontent = recordParts[0]
							+ " "
							+ ToyotaAppUtils.wrapInGrayFont(recordParts[2],
									getApplicationContext());
					holder.rowText.setText(Html.fromHtml(htmlcontent));
				} else if (recordParts != null && recordParts.length > 0) {

					holder.rowText.setText(recordParts[0]);
				} else {
					holder.rowText.setText("");
				}

				// The tick is shown only when the label's second part equals the current vehicle's
				// id as a string. With current id 7, the row "My Car:7:XL" is ticked and "2019
				// Sedan:4" is not. The tick is left untouched when there is no current vehicle.
				if (RuntimeData.getInstance().getCurrentvehicle() != null) {
					String nickNameString = "";
					if (RuntimeData.getInstance().getCurrentvehicle()
							.getmNickName() != null
							&& RuntimeData.getInstance().getCurrentvehicle()
									.getmNickName().length() > 0
							&& !RuntimeData.getInstance().getCurrentvehicle()
									.getmNickName().equalsIgnoreCase("null")) {

						nickNameString = nickNameString
								+ RuntimeData.getInstance().getCurrentvehicle()
										.getmVehicleId();
					}

					else {
						nickNameString = nickNameString
								+ RuntimeData.getInstance().getCurrentvehicle()
										.getmVehicleId();

					}

					if (recordParts != null && recordParts.length > 1
							&& nickNameString.equals(recordParts[1]))
						holder.tickIcon.setVisibility(View.VISIBLE);
					else
						holder.tickIcon.setVisibility(View.GONE);
				}

			} else {
				// For the empty placeholder row, the whole list view is set to 1 pixel high so it
				// takes no visible space.
				holder.tickIcon.setVisibility(View.GONE);
				ViewGroup.LayoutParams layoutParams = vehicleListView.getLayoutParams();
				layoutParams.height = 1;
				vehicleListView.setLayoutParams(layoutParams);
			}

			// Colouring applies only to rows that have a matching entry in vehicles. In service
			// connect mode a row is black only if the vehicle is enabled and its subscription
			// status is true, and gray otherwise.
			if (fromServiceConnect) {
				if (vehicles.size() > position) {
					if (vehicles.get(position) != null
							&& vehicles.get(position).isServiceConnectEnabled()
							&& vehicles.get(position).getSxmSubscription() != null
							&& vehicles.get(position).getSxmSubscription()
									.isSubscriptionStatus()) {
						holder.rowText.setTextColor(getResources().getColor(
								R.color.black));
					} else {
						holder.rowText.setTextColor(getResources().getColor(
								R.color.gray));
					}
				}

			} else if (fromSafetyRecall || fromServiceHistory) {
				// In recall or history mode a row is black when the vehicle has a VIN that is not
				// the literal text "null".
				if (vehicles.size() > position) {
					if (vehicles.get(position) != null
							&& vehicles.get(position).getmVin() != null
							&& !vehicles.get(position).getmVin().trim()
									.equals("null")) {
						holder.rowText.setTextColor(getResources().getColor(
								R.color.black));
					} else {
						holder.rowText.setTextColor(getResources().getColor(
								R.color.gray));
					}
				}
			}

			return row;
		}
	}

	/**
	 * Creates a fresh adapter over the current vehicleLabels so that rows, ticks and colours are
	 * redrawn after a selection changes. It does nothing when the label list is empty.
	 */
	private void refreshVehicleList() {
		VehicleListAdapter adapter;
		if (vehicleLabels.size() > 0) {

			adapter = new VehicleListAdapter(SelectorDialogActivity.this,
					R.layout.vehicles_model_year_row, vehicleLabels);

			if (adapter != null)
				vehicleListView.setAdapter(adapter);
		}

	}

	@Override
	public void onVehiclesLoaded(GetVehiclesRespObject response) {

		// Dropped first so that every outcome, success, error or exception, leaves no active
		// request reference.
		addVehicleService = null;

		try {
			// The first message code in the result decides the branch. A null result or code ends
			// up in the NullPointerException handler below.
			String errorCode = ToyotaAppUtils.getFirstMessageCode(response
					.getResult());

			// The progress dialog shown by Submit is closed before any alert appears or the
			// activity finishes.
			dismissProgressDialog();

			if (errorCode.equals("M00000") || errorCode.equals("M01100")) {
				// These two codes are the only ones that parse a vehicle. The parsed model name
				// has hybrid abbreviations expanded before it is compared with existing entries.
				VehicleModel newVehicle = ToyotaAppUtils
						.parseVehicle(response);

				// Expand abbreviated model names
				if (newVehicle != null)
					newVehicle.setmModel(ToyotaAppUtils.expandHybridAbbrev(newVehicle.getmModel()));

				// Save user's vehicle list into runtime data
				if (newVehicle != null) {
					// temp starts as an empty list and is replaced by the user's vehicle list when
					// one exists.
					RuntimeData.getInstance().setRecentlyAddedVehicleId(newVehicle.getmVehicleId());
					ArrayList<VehicleModel> temp = new ArrayList<VehicleModel>();
					if (RuntimeData.getInstance().getCurrentUser()
									.getmVehicles() != null) {
						temp = RuntimeData.getInstance().getCurrentUser()
								.getmVehicles();
					}

					// Remove an existing matching model and year in the list
					for (int i = 0; i < temp.size(); ++i) {
						// Removes every entry with the same model and year, ignoring case. The i--
						// keeps the index on the element that shifts into the removed slot: for
						// [A, B(match), C], B is removed at i=1, i drops to 0, the loop raises it
						// to 1 again, and C is then checked.
						if (temp.get(i).getmModel()
								.equalsIgnoreCase(newVehicle.getmModel())
								&& temp.get(i).getmYear()
										.equalsIgnoreCase(newVehicle.getmYear())) {
							temp.remove(i--);
						}
					}

					// A vehicle with a real, non-blank VIN goes to the front of the list,
					// otherwise it is appended.
					if ((newVehicle.getmVin() != null && !newVehicle.getmVin()
							.trim().equalsIgnoreCase("null"))
							&& newVehicle.getmVin().trim().length() > 0) {
						temp.add(0, newVehicle);
					} else
						temp.add(newVehicle);

					// The same list becomes both the user's vehicles and the runtime vehicle data,
					// the new vehicle becomes current, and it is stored for the user's email.
					RuntimeData.getInstance().getCurrentUser()
							.setmVehicles(temp);
					RuntimeData.getInstance().setVehicleData(temp);
					RuntimeData.getInstance().setCurrentvehicle(newVehicle);
					VehicleStore.getInstance().saveLoggedInVehicle(
							RuntimeData.getInstance().getCurrentUser()
									.getmEmailId(), newVehicle);
				}

				// Only this branch finishes directly. Most error codes finish through
				// finishListener when OK is pressed. M00030 uses showErrorDialog without
				// finishListener, and codes not listed here only dismiss the progress dialog, so
				// in both cases the dialog stays open.
				finish();

			} else if (errorCode.equals("M00700") || errorCode.equals("M00019") 
					|| errorCode.equals("M00602")) {
				ToyotaAppUtils.showAlertDialog(SelectorDialogActivity.this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.myvehicle_duplicate_vehicle),
						finishListener, null, getString(R.string.ok_button),
						null, false);

			}

			else if (errorCode.equals("M00005")) {

				ToyotaAppUtils.showAlertDialog(SelectorDialogActivity.this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.myvehicle_invalid_customer),
						finishListener, null, getString(R.string.ok_button),
						null, false);

			}

			else if (errorCode.equals("M00014")) {

				ToyotaAppUtils.showAlertDialog(SelectorDialogActivity.this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.myvehicle_user_not_present),
						finishListener, null, getString(R.string.ok_button),
						null, false);

			}

			else if (errorCode.equals("M00030")) {

				ToyotaAppUtils
						.showErrorDialog(SelectorDialogActivity.this,
								getString(R.string.myvehicle_not_valid_vin));

			}

			else if (errorCode.equals("M00099")) {

				ToyotaAppUtils.showAlertDialog(SelectorDialogActivity.this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.myvehicle_system_unavailable),
						finishListener, null, getString(R.string.ok_button),
						null, false);

			}

			else if (errorCode.equals("M00096")) {

				ToyotaAppUtils.showAlertDialog(SelectorDialogActivity.this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.myvehicle_process_error),
						finishListener, null, getString(R.string.ok_button),
						null, false);

			}

			else if (errorCode.equals("M00002")) {

				ToyotaAppUtils.showAlertDialog(SelectorDialogActivity.this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.myvehicle_request_failed),
						finishListener, null, getString(R.string.ok_button),
						null, false);

			}

		} catch (JSONException e) {
			// A parse failure or a null value anywhere in the success path shows the unknown-error
			// alert, whose OK closes the activity.
			e.printStackTrace();
			dismissProgressDialog();
			ToyotaAppUtils.showAlertDialog(SelectorDialogActivity.this,
					getString(R.string.myvehicle_error_dialog_header),
					getString(R.string.myvehicle_unknown_error), finishListener,
					null, getString(R.string.ok_button), null, false);
		} catch (NullPointerException e) {
			e.printStackTrace();
			dismissProgressDialog();
			ToyotaAppUtils.showAlertDialog(SelectorDialogActivity.this,
					getString(R.string.myvehicle_error_dialog_header),
					getString(R.string.myvehicle_unknown_error), finishListener,
					null, getString(R.string.ok_button), null, false);
		}

	}

	@Override
	public void onVehiclesEmpty() {
		// Closes the progress dialog and shows the SSL error warning with an empty title and a
		// store link. The activity is not finished here.
		dismissProgressDialog();

		ToyotaAppUtils.showWarningWithStoreLink(SelectorDialogActivity.this,
				"", getString(R.string.msg_ssl_error));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView runs, as Android
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setGravity(Gravity.TOP);
		setContentView(R.layout.myvehicle_dialog_selection);
		OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance()
				.getCurrentvehicle());
		AnalyticsTracker.sendPageView("P10", SelectorDialogActivity.this);

		// Created before the state check so that it already exists whenever an alert is shown.
		finishListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		};

		// When the helper reports lost state, onCreate stops here, and no views, lists or
		// listeners are set up.
		if (ToyotaAppUtils.restartIfStateLost(this)){
			return;
		}

		headingText = (TextView) findViewById(R.id.selectorTxtheading);
		headingText.setTypeface(ToyotaAppUtils.loadFont(SelectorDialogActivity.this, 2));
		// Assigned before any spinner adapter below is created.
		typeface = ToyotaAppUtils.loadFont(SelectorDialogActivity.this, 1);
		fromServiceHistory = getIntent().getBooleanExtra("fromServiceHistory",
				false);
		fromSafetyRecall = getIntent().getBooleanExtra("fromSafetyRecall",
				false);
		fromServiceConnect = getIntent().getBooleanExtra("fromServiceConnect",
				false);

		// Service connect mode records the top-bar call-to-action values and sends one link event
		// when the dialog opens.
		if (fromServiceConnect) {
			OmnitureValues.setmSection("VHR");
			OmnitureValues.setmSubSection("Top_Bar");
			OmnitureValues.setSubSectionOptionalData("CTA");
			OmnitureValues.setmTagProperty28("TOApp:VHR:Top_Bar");
			OmnitureValues.setmButtonName("Vehicle_Selector");
			AnalyticsTracker.sendLinkEvent("C02", SelectorDialogActivity.this);
		}

		final Spinner modelSpinner = (Spinner) findViewById(R.id.spnMyVehicleModelSel);
		final Spinner yearSpinner = (Spinner) findViewById(R.id.spnMyVehicleYearSel);

		chooseButton = (Button) findViewById(R.id.btn_choose_vehicle);
		chooseButton.setTypeface(ToyotaAppUtils.loadFont(SelectorDialogActivity.this, 2));

		addToGarageCheckBox = (CheckBox) findViewById(R.id.checkBoxAddToMyGarage);
		vehicleListView = (ListView) findViewById(R.id.myVehicleListView);

		// Display either for registered, guest and checked
		if (RuntimeData.getInstance().isLoggedIn) {
			// Logged-in users see the garage box already checked. Guests get it hidden and
			// unchecked, and the list fixed at 138 pixels high.
			addToGarageCheckBox.setVisibility(View.VISIBLE);
			addToGarageCheckBox.setChecked(true);
		}

		else {

			ViewGroup.LayoutParams params = vehicleListView
					.getLayoutParams();
			params.height = 138;
			vehicleListView.setLayoutParams(params);
			addToGarageCheckBox.setVisibility(View.GONE);
			addToGarageCheckBox.setChecked(false);
		}

		vehicleLabels = new ArrayList<String>();
		 ArrayList<VehicleModel> vehiclesList = new ArrayList<VehicleModel>();
		// The service connect vehicle set replaces the normal vehicle data when the runtime flags
		// navigation to service connect.
		if(RuntimeData.getInstance().isNavigateToServiceConnect()){
			vehiclesList = RuntimeData.getInstance().getServiceConnectVehicleData();
		} else {
			vehiclesList = RuntimeData.getInstance().getVehicleData();
		}
		vehicles = new ArrayList<VehicleModel>();
		// A null or empty source leaves vehicles empty, which leads to the else branch below.
		if (vehiclesList != null && vehiclesList.size() > 0) {
			final ArrayList<VehicleModel> existingVehicles = vehiclesList;
			vehicles.addAll(existingVehicles);

		}

		if (vehicles != null && vehicles.size() > 0) {

			for (VehicleModel vehicle : vehicles) {

				String modelName = vehicle.getmModel();
				String modelYear = vehicle.getmYear();

				// A nickname that is not blank and not "null" becomes the row text. For example,
				// nickname "My Car", id 7 and grade "XL" give "My Car:7:XL". A grade of "null"
				// drops the third part.
				if (vehicle.getmNickName() != null
						&& !vehicle.getmNickName().equalsIgnoreCase("null")
						&& vehicle.getmNickName().length() > 0) {
					if (vehicle.getGrade() != null
							&& !vehicle.getGrade().equals("null"))
						vehicleLabels.add(vehicle.getmNickName()
								+ ":"
								+ vehicle.getmVehicleId()
								+ ":"
								+ vehicle.getGrade());

					else
						vehicleLabels.add(vehicle.getmNickName() + ":"
								+ vehicle.getmVehicleId());
				} else {
					// Without a nickname the text is "year model", for example "2019 Sedan:4:XL".
					// Each such vehicle also raises vehicleIdCounter.
					if (modelName != null && modelYear != null) {
						vehicleIdCounter++;
						if (vehicle.getGrade() != null
								&& !vehicle.getGrade().equals("null"))
							vehicleLabels.add(modelYear
									+ " "
									+ modelName
									+ ":"
									+ vehicle.getmVehicleId()
									+ ":"
									+ vehicle.getGrade());
						else
							vehicleLabels.add(modelYear + " " + modelName + ":"
									+ vehicle.getmVehicleId());
					} else {
						// When the model or year is missing, the present half alone is used and
						// trimmed. A vehicle with only a year of 2019 and id 5 gives "2019:5".
						vehicleLabels.add(((modelYear != null ? modelYear : "") + " "
								+ (modelName != null ? modelName : "")).trim() + ":"
								+ vehicle.getmVehicleId());
					}
				}
			}

			// The model/year saved by an earlier Submit or pending tap is appended when it is
			// absent. Its label has no grade, so the containment check uses the same "year
			// model:id" form.
			if (RuntimeData.getInstance().getSelectedModelAndyear() != null
					&& RuntimeData.getInstance().getSelectedModelAndyear()
							.getmModel() != null
					&& RuntimeData.getInstance().getSelectedModelAndyear()
							.getmYear() != null) {

				if (!vehicles.contains(RuntimeData.getInstance()
						.getSelectedModelAndyear()))
					vehicles.add(RuntimeData.getInstance()
							.getSelectedModelAndyear());

				if (!vehicleLabels.contains(RuntimeData.getInstance()
						.getSelectedModelAndyear().getmYear()
						+ " "
						+ RuntimeData.getInstance().getSelectedModelAndyear()
								.getmModel()
						+ ":"
						+ RuntimeData.getInstance().getSelectedModelAndyear()
								.getmVehicleId())) {

					vehicleLabels.add(RuntimeData.getInstance()
							.getSelectedModelAndyear().getmYear()
							+ " "
							+ RuntimeData.getInstance()
									.getSelectedModelAndyear().getmModel()
							+ ":"
							+ RuntimeData.getInstance()
									.getSelectedModelAndyear().getmVehicleId());
				}

			}

			// The scroll bar is enabled only when there were stored vehicles.
			vehicleListView.setVerticalScrollBarEnabled(true);
		} else {
			// With no stored vehicles, the saved model/year alone can still form a list row.
			if ((RuntimeData.getInstance().getSelectedModelAndyear() != null
					&& RuntimeData.getInstance().getSelectedModelAndyear()
							.getmModel() != null && RuntimeData.getInstance()
					.getSelectedModelAndyear().getmYear() != null)) {

				if (!vehicles.contains(RuntimeData.getInstance()
						.getSelectedModelAndyear()))
					vehicles.add(RuntimeData.getInstance()
							.getSelectedModelAndyear());

				if (!vehicleLabels.contains(RuntimeData.getInstance()
						.getSelectedModelAndyear().getmYear()
						+ " "
						+ RuntimeData.getInstance().getSelectedModelAndyear()
								.getmModel()
						+ ":"
						+ RuntimeData.getInstance().getSelectedModelAndyear()
								.getmVehicleId()))
					vehicleLabels.add(RuntimeData.getInstance()
							.getSelectedModelAndyear().getmYear()
							+ " "
							+ RuntimeData.getInstance()
									.getSelectedModelAndyear().getmModel()
							+ ":"
							+ RuntimeData.getInstance()
									.getSelectedModelAndyear().getmVehicleId());

			}
			vehicleListView.setVerticalScrollBarEnabled(false);
		}

		// Service connect mode allows picking only from the list, so Submit, the garage box and
		// both spinners are hidden. Other modes show them, and the box follows the login state as
		// above.
		if (fromServiceConnect) {
			chooseButton.setVisibility(View.GONE);
			addToGarageCheckBox.setVisibility(View.GONE);
			addToGarageCheckBox.setChecked(false);
			modelSpinner.setVisibility(View.GONE);
			yearSpinner.setVisibility(View.GONE);
		} else {
			chooseButton.setVisibility(View.VISIBLE);
			// Display either for registered, guest and checked
			if (RuntimeData.getInstance().isLoggedIn) {
				addToGarageCheckBox.setVisibility(View.VISIBLE);
				addToGarageCheckBox.setChecked(true);
			}

			else {
				addToGarageCheckBox.setVisibility(View.GONE);
				addToGarageCheckBox.setChecked(false);
			}
			modelSpinner.setVisibility(View.VISIBLE);
			yearSpinner.setVisibility(View.VISIBLE);
		}

		// An empty list gets one "" placeholder, which the adapter collapses. A tap on it finds no
		// entry in vehicles.
		if(vehicleLabels.size() == 0)
			vehicleLabels.add("");

		// The model names are the keys of the runtime model-year map, or none if the map is null.
		// They are sorted with ModelNameComparator, and the hint is put at index 0.
		Set<String> modelSetTemp = RuntimeData.getInstance()
				.getModelYearMap() != null ? RuntimeData.getInstance()
				.getModelYearMap().keySet() : null;
		ArrayList<String> models = new ArrayList<String>();
		models.addAll(modelSetTemp == null ? new HashSet<String>()
				: modelSetTemp);
		Collections.sort(models, new ModelNameComparator());
		models.add(0, vehicleHint);
		ArrayAdapter<String> modelAdapter = new TypefaceArrayAdapter(this,
				android.R.layout.simple_list_item_1, models);

		modelAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modelSpinner.setAdapter(modelAdapter);
		// The year spinner starts with only the hint. Real years arrive when a model is chosen,
		// and the sort of the sublist after the hint has nothing to order at this point.
		List<String> yearSetTemp = new ArrayList<String>();
		yearSetTemp.add(yearHint);
		List<String> safeYearList = yearSetTemp;
		Collections.sort(safeYearList.subList(1, safeYearList.size()),
				Collections.reverseOrder());

		final List<String> yearSet = yearSetTemp;

		ArrayAdapter<String> yearAdapter = new TypefaceArrayAdapter(this,
				android.R.layout.simple_list_item_1, yearSet);

		yearAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner.setAdapter(yearAdapter);

		// Choosing a model loads that model's years into the year spinner and attaches a new year
		// listener each time. Picking the hint returns before anything is changed.
		modelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				String model = (String) parent.getItemAtPosition(pos);

				if(model.equals(vehicleHint)){
					return;
				}
				else{
					OmnitureValues.setmButtonName("Model");
					AnalyticsTracker.sendLinkEvent("C26",
							SelectorDialogActivity.this);
				}
				// The years come from the map entry for the chosen model. The model is stored
				// before the year list is rebuilt.
				HashSet<String> yearSet = (HashSet<String>) RuntimeData
						.getInstance().getModelYearMap().get(model);
				selectedModel = model;
				List<String> safeYearList = new ArrayList<String>(yearSet);
				ArrayList<String> myYearSet = new ArrayList<String>();
				myYearSet.add(yearHint);
				// The years are sorted as strings in descending order, so {2018, 2020, 2019}
				// becomes hint, 2020, 2019, 2018.
				Collections.sort(safeYearList, Collections.reverseOrder());
				myYearSet.addAll(safeYearList);
				ArrayAdapter<String> yearAdapter = new TypefaceArrayAdapter(
						SelectorDialogActivity.this,
						android.R.layout.simple_list_item_1, myYearSet);
				yearAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// The replacement adapter resets the year spinner to the hint, so an earlier year
				// has to be picked again for the new model.
				yearSpinner.setAdapter(yearAdapter);

				yearSpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int pos, long id) {

								final String year = (String) parent
										.getItemAtPosition(pos);

								OmnitureValues.setmButtonName("Year");
								AnalyticsTracker.sendLinkEvent("C26",
										SelectorDialogActivity.this);
								// On the hint, Submit is disabled and the garage box stops
								// responding to taps. selectedYear keeps any earlier value.
								if (year.equals(yearHint)) {
									chooseButton.setEnabled(false);
									addToGarageCheckBox.setClickable(false);

								} else {
									// A real year builds pendingVehicle from the chosen model and
									// year and gives it the next counter id. It also enables
									// Submit and the box.
									pendingVehicle = new VehicleModel();
									final String vehicleYear = parent
											.getItemAtPosition(pos).toString();
									pendingVehicle.setmYear(vehicleYear);
									pendingVehicle.setmModel(model);
									vehicleIdCounter++;
									pendingVehicle
											.setmVehicleId(vehicleIdCounter);
									selectedYear = (String) parent
											.getItemAtPosition(pos);

									refreshVehicleList();
									chooseButton.setEnabled(true);
									addToGarageCheckBox.setClickable(true);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});

				refreshVehicleList();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Draws the labels built above once before any user input.
		refreshVehicleList();
		com.appdynamics.eumagent.runtime.i.a(chooseButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OmnitureValues.setmButtonName("Submit");
				AnalyticsTracker
						.sendLinkEvent("C26", SelectorDialogActivity.this);

				// Submit acts only after a model and year exist, either from the spinners or from
				// an earlier list tap. Otherwise the press only sends the analytics event.
				if (selectedYear != null && selectedModel != null) {
					VehicleModel newVehicle = new VehicleModel();
					newVehicle.setmModel(selectedModel);
					newVehicle.setmYear(selectedYear);
					// The submitted vehicle gets a new counter id, so it never reuses the id given
					// to pendingVehicle.
					vehicleIdCounter++;
					newVehicle.setmVehicleId(vehicleIdCounter);

					// The model/year choice becomes both the saved selection and the current
					// vehicle. Because it has no VIN, the current VIN vehicle is cleared.
					RuntimeData.getInstance().setSelectedModelAndyear(
							newVehicle);
					RuntimeData.getInstance().setCurrentvehicle(newVehicle);
					VehicleStore.getInstance().saveLoggedInVehicle(
							RuntimeData.getInstance().getCurrentUser()
									.getmEmailId(), newVehicle);
					RuntimeData.getInstance().setCurrentVinVehicle(null);

					// Guests also get the vehicle stored through the logged-out path.
					if (!RuntimeData.getInstance().isLoggedIn) {
						VehicleStore.getInstance().saveLoggedOutVehicle(
								newVehicle);
					}

					// The callback is notified before any add request, so the caller sees the
					// selection even if adding to the garage fails later.
					RuntimeData.getInstance().getVehicleSelectedCallBack()
							.onVehicleSelected(newVehicle, selectedModel,
									selectedYear);

					// When checked, the dialog stays open with a progress dialog until
					// onVehiclesLoaded or onVehiclesEmpty runs. When unchecked, it closes at once.
					if (addToGarageCheckBox.isChecked()) {

						OmnitureValues.setmButtonName("Done");
						OmnitureValues.setsButtonType("Done");
						OmnitureValues.setsCurrentVehicle(RuntimeData
								.getInstance().getCurrentvehicle());
						AnalyticsTracker.sendLinkEvent("C11",
								SelectorDialogActivity.this);

						addVehicleService = new AddVehicleService(
								SelectorDialogActivity.this,
								SelectorDialogActivity.this, newVehicle);
						addVehicleService.buildHeaders();
						showProgressDialog();

					} else {
						finish();
					}

				}

			}

		});

		com.appdynamics.eumagent.runtime.i.a(vehicleListView, new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// First phase: store the tapped vehicle as current according to the mode. The
				// second phase below validates it, notifies the callback and closes the dialog.
				if (vehicles != null && vehicles.size() > position)
					selectedVehicle = vehicles.get(position);

				if (selectedVehicle != null) {
					// In the three special modes, the current and VIN vehicles are set only when
					// the VIN is non-empty and not "null". A service-connect-enabled vehicle also
					// becomes the service connect VIN vehicle.
					if (fromServiceHistory || fromSafetyRecall
							|| fromServiceConnect) {
						if ((selectedVehicle.getmVin() != null
								&& selectedVehicle.getmVin().length() > 0 && !selectedVehicle
									.getmVin().trim().equalsIgnoreCase("null"))) {
							RuntimeData.getInstance().setCurrentVinVehicle(
									selectedVehicle);
							RuntimeData.getInstance().setCurrentvehicle(
									selectedVehicle);
							VehicleStore.getInstance().saveLoggedInVehicle(
									RuntimeData.getInstance().getCurrentUser()
											.getmEmailId(), selectedVehicle);
							if (selectedVehicle.isServiceConnectEnabled())
								RuntimeData
										.getInstance()
										.setCurrentServiceConnectVinVehicle(
												selectedVehicle);

						}
					} else {
						// In normal mode the vehicle always becomes current. A non-empty VIN also
						// makes it the VIN vehicle, and it becomes the service connect vehicle
						// only when it is enabled with an active subscription. Otherwise the VIN
						// vehicle is cleared.
						RuntimeData.getInstance().setCurrentvehicle(
								selectedVehicle);
						VehicleStore.getInstance().saveLoggedInVehicle(
								RuntimeData.getInstance().getCurrentUser()
										.getmEmailId(), selectedVehicle);	
						
						if(selectedVehicle.getmVin() != null && selectedVehicle
								.getmVin().length() > 0) {
							RuntimeData.getInstance().setCurrentVinVehicle(
									selectedVehicle);
							
							RuntimeData.getInstance().setCurrentvehicle(selectedVehicle);
							
							VehicleStore.getInstance().saveLoggedInVehicle(
									RuntimeData.getInstance().getCurrentUser()
											.getmEmailId(), selectedVehicle);
							
							if (selectedVehicle.isServiceConnectEnabled() && selectedVehicle.getSxmSubscription() != null && selectedVehicle.getSxmSubscription().isSubscriptionStatus())
								RuntimeData
										.getInstance()
										.setCurrentServiceConnectVinVehicle(
												selectedVehicle);
						} else {
							RuntimeData.getInstance().setCurrentVinVehicle(null);
						}
						
					}

					// A valid tap copies the vehicle's year and model, so a later Submit would use
					// them.
					selectedYear = selectedVehicle.getmYear();
					selectedModel = selectedVehicle.getmModel();
				} else {
					// With no tapped vehicle, which is the case for the placeholder row, the
					// pending spinner choice becomes current and is saved as the selected
					// model/year. The dialog stays open because the second phase is skipped.
					RuntimeData.getInstance()
							.setCurrentvehicle(pendingVehicle);
					VehicleStore.getInstance().saveLoggedInVehicle(
							RuntimeData.getInstance().getCurrentUser()
									.getmEmailId(), pendingVehicle);
					RuntimeData.getInstance().setCurrentVinVehicle(null);
					RuntimeData.getInstance().setSelectedModelAndyear(
							pendingVehicle);

				}

				if (selectedVehicle != null) {
					// Service connect mode needs a VIN, the feature enabled and an active
					// subscription. Only then are all runtime slots set and the callback notified.
					if (fromServiceConnect) {
						if (vehicles.get(position) != null
								&& vehicles.get(position).getmVin() != null
								&& !vehicles.get(position).getmVin().trim()
										.equalsIgnoreCase("null")
								&& vehicles.get(position)
										.isServiceConnectEnabled()
								&& vehicles.get(position).getSxmSubscription() != null
								&& vehicles.get(position).getSxmSubscription()
										.isSubscriptionStatus()) {
							RuntimeData.getInstance().setCurrentvehicle(
									vehicles.get(position));

							VehicleStore.getInstance().saveLoggedInVehicle(
									RuntimeData.getInstance().getCurrentUser()
											.getmEmailId(),
									vehicles.get(position));

							RuntimeData.getInstance().setCurrentVinVehicle(
									vehicles.get(position));

							RuntimeData.getInstance()
									.setCurrentServiceConnectVinVehicle(
											vehicles.get(position));

							RuntimeData
									.getInstance()
									.getVehicleSelectedCallBack()
									.onVehicleSelected(selectedVehicle,
											selectedModel, selectedYear);
							refreshVehicleList();
						} else {
							// The rejection message's title depends on the VIN: a vehicle with a
							// VIN gets the subscription title, a vehicle without one gets the
							// VIN-required title.
							if (vehicles.get(position) != null
									&& vehicles.get(position).getmVin() != null
									&& !vehicles.get(position).getmVin().trim()
											.equalsIgnoreCase("null"))
								ToyotaAppUtils
										.showMessageDialog(
												SelectorDialogActivity.this,
												getString(R.string.subscription_required_error_dialog_header),
												getString(R.string.service_connect_invalid_vehicle_message));
							else
								ToyotaAppUtils
										.showMessageDialog(
												SelectorDialogActivity.this,
												getString(R.string.dialog_title_vin_required),
												getString(R.string.service_connect_invalid_vehicle_message));
							// A rejected tap returns without finishing, so the user can pick
							// again. Any current vehicle set in the first phase stays set.
							return;
						}
					} else if (!fromSafetyRecall && !fromServiceHistory) {
						// Normal mode accepts any vehicle. It sets the VIN vehicle only when a
						// non-empty VIN exists, and flags the change in the runtime.
						RuntimeData.getInstance().setCurrentvehicle(
								vehicles.get(position));
						VehicleStore.getInstance().saveLoggedInVehicle(
								RuntimeData.getInstance().getCurrentUser()
										.getmEmailId(), vehicles.get(position));

						RuntimeData
								.getInstance()
								.setCurrentVinVehicle(
										vehicles.get(position) != null
												&& vehicles.get(position)
														.getmVin() != null
												&& vehicles.get(position)
														.getmVin().length() > 0 ? vehicles
														.get(position) : null);

						RuntimeData.getInstance().getVehicleSelectedCallBack()
								.onVehicleSelected(selectedVehicle,
										selectedModel, selectedYear);

						refreshVehicleList();
						RuntimeData.getInstance().setVehicleChanged(true);
					} else {

						// Recall and history modes reject a vehicle that is null or has no VIN, or
						// a VIN of "null", with a mode-specific message, and keep the dialog open.
						if (vehicles.get(position) == null
								|| (vehicles.get(position).getmVin() == null || vehicles
										.get(position).getmVin().trim()
										.equalsIgnoreCase("null"))) {
							if (fromSafetyRecall) {
								ToyotaAppUtils
										.showMessageDialog(
												SelectorDialogActivity.this,
												getString(R.string.dialog_title_vin_required),
												getString(R.string.dialog_message_no_vin_safety_recall));
							} else {
								ToyotaAppUtils
										.showMessageDialog(
												SelectorDialogActivity.this,
												getString(R.string.dialog_title_vin_required),
												getString(R.string.dialog_message_no_vin_service_history));

							}
							refreshVehicleList();
							return;
						} else {
							RuntimeData.getInstance().setCurrentvehicle(
									vehicles.get(position));
							VehicleStore.getInstance().saveLoggedInVehicle(
									RuntimeData.getInstance().getCurrentUser()
											.getmEmailId(), vehicles.get(position));
							RuntimeData.getInstance().setCurrentVinVehicle(
									vehicles.get(position));
							RuntimeData
									.getInstance()
									.getVehicleSelectedCallBack()
									.onVehicleSelected(selectedVehicle,
											selectedModel, selectedYear);

							refreshVehicleList();

						}
					}

					// Reached only after an accepted tap, so the dialog closes once the callback
					// has run.
					finish();

				}

			}
		});

		// The window was anchored to the top in onCreate. Here it is moved down by the intrinsic
		// height of the backlogo_normal drawable.
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.y = getResources().getDrawable(R.drawable.backlogo_normal)
				.getIntrinsicHeight();
		getWindow().setAttributes(wmlp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends the click-off event every time the activity is destroyed, including after a
		// selection or an error alert has closed it.
		OmnitureValues.setmButtonName("Click_Off");
		AnalyticsTracker.sendLinkEvent("C26", SelectorDialogActivity.this);
	}
}
