/*
 * Lists the current user's vehicles that have a usable VIN and lets the user mark each one as
 * currently, previously or never owned. Then it sends one removal request for each vehicle marked
 * previously or never owned. populateVehicleList builds one row per vehicle, and each row's
 * spinner reports changes to statusSelectedListener, which keeps selectedVehicles and
 * removeReasons in step index by index. The submit button runs submitRemovals, which starts a
 * RemoveVehicleService for each selected vehicle. Each reply goes to onVehicleRemoved, which drops
 * that vehicle from the shared RuntimeData user on success and, once every reply has arrived
 * without failure, returns to HomeActivity. Error and no-network alerts lead home through
 * goHomeListener.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.melneren.towners.R;
import com.melneren.towners.model.GetVehiclesRespObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.RemoveVehicleService;
import com.melneren.towners.services.RemoveVehicleService.RemoveVehicleListener;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ImageToast;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

/**
 * This activity shows the list of vehicles found for the current user.
 */

public class CommunityVehicleListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds the adapter of the most recently built row only; each spinner is given its own
	 * instance in populateVehicleList.
	 */
	private VehicleStatusAdapter statusAdapter;
	/**
	 * Button listener for the error and no-network alerts; it is built in setupViews, so it is
	 * null until that has run.
	 */
	private DialogInterface.OnClickListener goHomeListener;
	/**
	 * Read in populateVehicleList; spinner tags index into this full list, not into the visible
	 * rows.
	 */
	private ArrayList<VehicleModel> vehicles;
	private Button submitButton;
	private ImageView backArrow;
	TextView titleView, contentsView;

	/**
	 * Removal month and year, read from the calendar the first time submitRemovals runs; both
	 * start at 0, which marks them as not yet read.
	 */
	private int currentYear, currentMonth;
	/**
	 * Request model rebuilt for each selected vehicle; each RemoveVehicleService receives the
	 * instance current when it is created.
	 */
	private VehicleModel removeVehicle;
	private RemoveVehicleService removeService;
	/**
	 * Number of requests sent by the latest submit; onVehicleRemoved compares responseCount
	 * against it to recognise the last reply.
	 */
	private int totalRemovals;
	
	/**
	 * Vehicles marked previously or never owned, each at most once by vehicle id; removeReasons
	 * holds the chosen label at the same index, so both lists are always changed together.
	 */
	private ArrayList<VehicleModel> selectedVehicles = new ArrayList<VehicleModel>();
	private ArrayList<String> removeReasons = new ArrayList<String>();

	/**
	 * Must run after setContentView. submitButton is looked up before setupTitle sets its font,
	 * and setupTitle finds contentsView before populateVehicleList writes the count into it.
	 */
	private void setupViews() {
		backArrow = (ImageView) findViewById(R.id.imgBackArrow);
		// onClick below dispatches on view id for both the back arrow and the submit button.
		InstrumentationCallbacks.setOnClickListenerCalled(backArrow, this);
		submitButton = (Button) findViewById(R.id.btnCommunityListSubmit);
		InstrumentationCallbacks.setOnClickListenerCalled(submitButton, this);

		goHomeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(CommunityVehicleListActivity.this,
						HomeActivity.class);
				// CLEAR_TASK together with NEW_TASK empties the current task before HomeActivity
				// starts, so Back cannot return to this list.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		};
		setupTitle();
		populateVehicleList();

	}

	
	private void setupTitle() {
		titleView = (TextView) findViewById(R.id.txtCommunityVehicleListTitle);
		contentsView = (TextView) findViewById(R.id.txtCommunityVehicleListContents);
		// Font index 1 is used for body text and index 2 for the button, the same pairing
		// styleVehicleRow uses for values and labels.
		titleView.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		contentsView.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		submitButton.setTypeface(ToyotaAppUtils.loadFont(this, 2));

	}

	/**
	 * Resets the counters first so that a second submit counts its replies from zero. With nothing
	 * selected it opens HomeActivity and finishes without sending anything.
	 */
	private void submitRemovals() {
		totalRemovals = selectedVehicles.size();
		responseCount = 0;
		removalFailed = false;
		
			if(ToyotaAppUtils.isNetworkConnected(this)){ 

		if (selectedVehicles != null && selectedVehicles.size() > 0) {

			for (int i = 0; i < selectedVehicles.size(); i++) {
				removeVehicle = new VehicleModel();

				// The date is read only once per activity; after the first submit both fields are
				// non-zero and kept.
				if ((currentYear == 0) && (currentMonth == 0)) {
					Calendar cal = Calendar.getInstance();
					currentYear = cal.get(Calendar.YEAR);
					currentMonth = cal.get(Calendar.MONTH);
				}

				removeVehicle.setmModel(selectedVehicles.get(i).getmModel());
				removeVehicle.setmVehicleId(selectedVehicles.get(i)
						.getmVehicleId());
				removeVehicle.setmRemoveVehicleReason(removeReasons.get(i));
				// Calendar.MONTH is zero-based, so March gives 2 and is sent as 3; the year is
				// sent as its decimal string.
				removeVehicle.setmRemoveVehicleMonth(currentMonth+1);
				removeVehicle.setmRemoveVehicleYear(Integer
						.toString(currentYear));
				removeVehicle.setmVehicleType(selectedVehicles.get(i)
						.getmVehicleType());

				// Captured per iteration so each listener reports the vehicle its own request was
				// for, whatever removeVehicle holds when the reply arrives.
				final VehicleModel removed = selectedVehicles.get(i);
				removeService = new RemoveVehicleService(this, new RemoveVehicleListener() {
					@Override
					public void onVehiclesLoaded2(GetVehiclesRespObject result) {
						onVehicleRemoved(result, removed);
					}

					@Override
					public void onRemoveCancelled() {
						CommunityVehicleListActivity.this.onRemoveCancelled();
					}
				}, removeVehicle);
				removeService.buildHeaders();

				// Called once per request; onVehicleRemoved and onRemoveCancelled dismiss it.
				showProgressDialog();
			}
			
		} else {
			Intent intent = new Intent(this,HomeActivity.class);
			startActivity(intent);
			finish();
		}
			}else{
				ToyotaAppUtils.showAlertDialog(this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.no_network), goHomeListener, null,
						getString(R.string.ok_button), null, false);
			}
	}

	
	/**
	 * Main method for this activity to loop through the list of vehicles
	 * and populate
	 */
	public void populateVehicleList() {

		// Counts only the rows actually shown, that is, vehicles with a usable VIN.
		int removeVehicleCount = 0;

		// Kept in the field after this method so the spinner listener can map a row's tag back to
		// its vehicle.
		vehicles = RuntimeData.getInstance().getCurrentUser().getmVehicles();
		LinearLayout generateLayout = (LinearLayout) findViewById(R.id.ll_generate_community_list_root);


		View reg_community_list_layout;
		if (vehicles != null && vehicles.size() > 0) {

			for (int z = 0; z < vehicles.size(); z++) {
				// A row is made only if the VIN is non-null, is not the text "null" in any letter
				// case, and is not blank after trimming; " NULL " and "  " are both skipped.
				if (vehicles.get(z).getmVin() != null
						&& (!vehicles.get(z).getmVin().trim()
								.equalsIgnoreCase("null"))
						&& (vehicles.get(z).getmVin().trim().length() > 0)) {

				
					reg_community_list_layout = getLayoutInflater()
							.inflate(
									R.layout.reg_community_list_details_layout,
									null);
					

					removeVehicleCount++;

					styleVehicleRow(reg_community_list_layout);

					// Creating arrays for status spinner
					ArrayList<String> status = new ArrayList<String>();

					// Position 0, currently owned, is the spinner's default, so a new row starts
					// as kept; only choosing one of the other two entries selects the vehicle for
					// removal.
					status.add(getResources().getString(
							R.string.vehicle_currently_owned));
					status.add(getResources().getString(
							R.string.vehicle_previously_owned));
					status.add(getResources().getString(
							R.string.vehicle_never_owned));

					Spinner statusSpinner = (Spinner) reg_community_list_layout
							.findViewById(R.id.spnStatus);
					// The tag is z, the index into vehicles, not the row number. With vehicles [no
					// VIN, B], B's row is the first shown but carries tag 1, which is what
					// vehicles.get(tag) in the listener needs.
					statusSpinner.setTag(z);
					statusSpinner
							.setOnItemSelectedListener(statusSelectedListener);

					statusAdapter = new VehicleStatusAdapter(this,
							android.R.layout.simple_list_item_1, status);

					statusAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					statusSpinner.setAdapter(statusAdapter);

					TextView VINContent = (TextView) reg_community_list_layout
							.findViewById(R.id.txtVINContent);
					VINContent.setText(vehicles.get(z).getmVin());
					TextView yearContent = (TextView) reg_community_list_layout
							.findViewById(R.id.txtYearContent);
					yearContent.setText(vehicles.get(z).getmYear());
					TextView modelContent = (TextView) reg_community_list_layout
							.findViewById(R.id.txtModelContent);
					modelContent.setText(vehicles.get(z).getmModel());

					generateLayout.addView(reg_community_list_layout);
				}

				// Rewritten on every pass of the loop, so the final text carries the total: with 3
				// vehicles of which 2 have a VIN, it reads "We found 2 ...". With no vehicles, the
				// text is left as the layout set it.
				contentsView.setText("We found " + removeVehicleCount
						+ " vehicles we think you're associated with:");
			}
		}
	}

	/**
	 * Finds views only by id, so each row layout must contain all seven ids; labels get font index
	 * 2 and values font index 1.
	 */
	private void styleVehicleRow(View view) {
		TextView VINLabel = (TextView) view.findViewById(R.id.txtVINLabel);
		TextView VINContent = (TextView) view.findViewById(R.id.txtVINContent);
		TextView yearLabel = (TextView) view.findViewById(R.id.txtYearLabel);
		TextView yearContent = (TextView) view
				.findViewById(R.id.txtYearContent);
		TextView modelLabel = (TextView) view.findViewById(R.id.txtModelLabel);
		TextView modelContent = (TextView) view
				.findViewById(R.id.txtModelContent);
		TextView statusLabel = (TextView) view.findViewById(R.id.txtStatusLabel);
		
	
		VINLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
		VINContent.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		yearLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
		yearContent.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		modelLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
		modelContent.setTypeface(ToyotaAppUtils.loadFont(this, 1));
		statusLabel.setTypeface(ToyotaAppUtils.loadFont(this, 2));
	}

	/**
	 * Spinner listener for status spinners
	 */
	private AdapterView.OnItemSelectedListener statusSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {


			// Each selection is reported to analytics with the chosen label as the call to action,
			// before any list is changed.
			OmnitureValues.setStepName("Vehicle_Info:Vehicle_Details");
			OmnitureValues.setCta(parent.getItemAtPosition(position).toString());
			AnalyticsTracker.sendLinkEvent("GC01", CommunityVehicleListActivity.this);
		
		
			// The choice is recognised by comparing its text with the string resources, ignoring
			// case; the adapter's getItem returns the label string, so toString() gives the shown
			// text.
			if ((parent
					.getItemAtPosition(position)
					.toString()
					.equalsIgnoreCase(
							getApplicationContext().getResources().getString(
									R.string.vehicle_never_owned)))
					|| (parent
							.getItemAtPosition(position)
							.toString()
							.equalsIgnoreCase(
									getApplicationContext()
											.getResources()
											.getString(
													R.string.vehicle_previously_owned)))) {
				String reason = parent.getItemAtPosition(position).toString();

				// 1000 marks a tag that could not be read. A missing tag makes toString throw, the
				// exception is caught, 1000 stays, and nothing is recorded.
				int tag = 1000;
				try {
					tag = Integer.parseInt(parent.getTag().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (tag != 1000) {

					if (vehicles != null && vehicles.size() > 0) {
						if (selectedVehicles.size() != 0) {
							boolean alreadyInserted = false;
							for (int b = 0; b < selectedVehicles.size(); b++) {

								// Matched by vehicle id, so switching a row between previously and
								// never owned replaces its reason instead of adding a second
								// entry.
								if ((selectedVehicles.get(b).getmVehicleId()) == (vehicles
										.get(tag).getmVehicleId())) {
									alreadyInserted = true;
									// Reasons stay index-aligned with the selected vehicles
									removeReasons.set(b, reason);
									break;
								}
							}

							if (!alreadyInserted) {
								selectedVehicles.add(vehicles.get(tag));
								removeReasons.add(reason);
							}
						} else {
							selectedVehicles.add(vehicles.get(tag));
							removeReasons.add(reason);
						}
					}

				}
			} else {
				// Back to currently owned: the row's vehicle is no longer removed.
				int index = selectedVehicles.indexOf(vehicles.get((Integer) parent.getTag()));
				// indexOf compares with equals, and entries were added as the same objects held in
				// vehicles. A row picked earlier is therefore found and removed from both lists at
				// the same index.
				if (index >= 0) {
					selectedVehicles.remove(index);
					removeReasons.remove(index);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Replies counted so far, and whether any of them failed; both are reset in submitRemovals
	 * before requests go out.
	 */
	private int responseCount = 0;
	private boolean removalFailed = false;

	/**
	 * Success codes M00001, M01100 and M00000 remove the vehicle with the same id from the shared
	 * user's list and store the list back through setVehicleData. Any other code, a JSON error or
	 * a null in the reply marks the batch as failed and shows an alert whose OK button goes home.
	 */
	private void onVehicleRemoved(GetVehiclesRespObject result, VehicleModel removed) {
		try {
			String messageCode = ToyotaAppUtils
					.getFirstMessageCode(result.getResult());
			if (messageCode.equals("M00001") || messageCode.equals("M01100")
					||messageCode.equals("M00000") ) {
				for (int x1 = 0; x1 < RuntimeData.getInstance()
						.getCurrentUser().getmVehicles().size(); x1++) {
					if (RuntimeData.getInstance().getCurrentUser()
							.getmVehicles().get(x1).getmVehicleId() == removed.getmVehicleId()) {
						RuntimeData.getInstance().getCurrentUser()
								.getmVehicles().remove(x1);
						RuntimeData.getInstance().setVehicleData(
								RuntimeData.getInstance().getCurrentUser()
										.getmVehicles());
					}
				}
			} else {
				removalFailed = true;
				dismissProgressDialog();
				ToyotaAppUtils.showAlertDialog(this,
						getString(R.string.myvehicle_error_dialog_header),
						getString(R.string.myvehicle_unknown_error),
						goHomeListener, null, getString(R.string.ok_button),
						null, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			removalFailed = true;
			dismissProgressDialog();
			ToyotaAppUtils.showAlertDialog(this,
					getString(R.string.myvehicle_error_dialog_header),
					getString(R.string.myvehicle_unknown_error),
					goHomeListener, null, getString(R.string.ok_button),
					null, false);

		} catch (NullPointerException npe) {
			npe.printStackTrace();
			removalFailed = true;
			dismissProgressDialog();
			ToyotaAppUtils.showAlertDialog(this,
					getString(R.string.myvehicle_error_dialog_header),
					getString(R.string.myvehicle_unknown_error),
					goHomeListener, null, getString(R.string.ok_button),
					null, false);
		}

		// This is also reached after a caught JSON or null error. The last reply dismisses the
		// dialog, and after an error alert the alert's button leads home instead.
		responseCount++;
		// Example: with 3 selected vehicles, the third reply to arrive, in any order, reaches this
		// branch. If any of the three failed, the alert already shown stays and no toast appears.
		if (responseCount == totalRemovals) {
			dismissProgressDialog();
			if (removalFailed) {
				return;
			}
			// Success path only: a check-mark toast centred on screen, then HomeActivity in a
			// fresh task so Back cannot return here.
			ImageToast imageToast = new ImageToast(
					this.getApplicationContext(), R.drawable.icn_check_mark);
			imageToast.setGravity(Gravity.CENTER, 0, 0);
			imageToast.show();

			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}


	
	/**
	 * Reached from a request's listener on cancellation. It does not advance responseCount; it
	 * dismisses the progress dialog and shows a warning with the msg_ssl_error text.
	 */
	public void onRemoveCancelled() {
		
		dismissProgressDialog();
		ToyotaAppUtils.showWarningWithStoreLink(this, "",
				getString(R.string.msg_ssl_error));
	}


	/**
	 * Adapter for the ownership status spinners
	 */
	public class VehicleStatusAdapter extends ArrayAdapter {
		/**
		 * Assigned the very list passed to the constructor, so getCount, getItem and the row text
		 * all read those labels.
		 */
		ArrayList<String> items = new ArrayList<String>();

		public String getItemText(int i) {
			return items.get(i);
		}

		public int getCount() {
			return items.size();
		}

		public VehicleStatusAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
		}

		/**
		 * Dropdown entries get a white background and font index 1, and may wrap. getResources
		 * here resolves to the enclosing activity's, since the adapter is an inner class.
		 */
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			View view = super.getDropDownView(position, convertView, parent);
			view.setBackgroundColor(getResources().getColor(R.color.white));

			TextView tv = (TextView) view;
			tv.setTypeface(ToyotaAppUtils.loadFont(
					CommunityVehicleListActivity.this, 1));
			

			tv.setSingleLine(false);
			tv.setEllipsize(TextUtils.TruncateAt.END);

			return view;
		}

		/**
		 * Returns the label string, which is what statusSelectedListener compares against the
		 * ownership strings.
		 */
		public Object getItem(int i) {
			return getItemText(i);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * The closed spinner sets its label text from items explicitly and shows it in very dark
		 * blue with font index 1.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView tv = (TextView) view;

			tv.setTypeface(ToyotaAppUtils.loadFont(
					CommunityVehicleListActivity.this, 1));
			

			tv.setSingleLine(false);

			tv.setText(items.get(position));

			tv.setTextColor(getResources().getColor(R.color.very_dark_blue));

			return view;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The back arrow goes home in a fresh task and finishes. Submit logs a "Submit" call to action
	 * before sending the removals.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBackArrow:
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		case R.id.btnCommunityListSubmit:
			OmnitureValues.setCta("Submit");
			AnalyticsTracker.sendLinkEvent("GC01", this);
			submitRemovals();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.reg_community_vehicle_list_layout);

		// setupViews needs the inflated layout for its findViewById calls, so it follows
		// setContentView.
		setupViews();
		
		// The page-view event for this step is sent once per creation, after the list has been
		// built.
		OmnitureValues.setStep("Step_5");
		OmnitureValues.setStepName("Vehicle_Info");	
		AnalyticsTracker.sendPageView("PL01", this);		
	}
	

}
