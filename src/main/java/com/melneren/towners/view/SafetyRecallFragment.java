/*
 * Looks up safety recalls for a vehicle identification number and switches between an input screen
 * and a result screen, two ScrollViews whose visibility the code toggles together. The VIN comes
 * from the logged-in current vehicle (onCreateView, onVehicleSelected), from text typed and
 * submitted, or from a scanned value that onResume picks up from RuntimeData. Each lookup first
 * tries a cached response stored in shared preferences; on a miss it asks SafetyRecallService,
 * whose onSuccess and onFailure callbacks return here. handleRecallResponse turns status and
 * message codes into error dialogs, a no-recalls view, or a list of tappable recall rows that open
 * a detail screen through RuntimeData.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.google.gson.Gson;
import com.melneren.towners.R;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.SafetyRecall;
import com.melneren.towners.model.SafetyRecallsResponseObject;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.SafetyRecallService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.utils.Validator;

import java.util.List;
import java.util.Map;

public class SafetyRecallFragment extends Fragment implements View.OnClickListener,
		SafetyRecallService.SafetyRecallListener {

	private LinearLayout recallItemsLayout;
	private Button vinSubmitButton, scanVinButton, searchDiffVinButton,
			findDealerButton;
	private Activity activity;
	private View divider, rootView;
	private TextView findVinText, headingText, headingValidatedText, detailText,
			detailValidatedText, vinText, yearMonthText;
	private EditText vinEditText;
	/**
	 * vin and yearModel describe the lookup on screen and are copied onto a recall when its row is
	 * opened; the other strings are analytics link identifiers.
	 */
	private String vin, yearModel, vinEditTrackId = "EC1", scanVinTrackId = "EC2",
			submitTrackId = "EC4", findVinTrackId = "EC3",
			vinPrefixTrackId = "EC";
	/**
	 * Kept from the last showRecalls call so that a row's tag can index back into it in onClick.
	 */
	private List<SafetyRecall> recalls;
	private ScrollView inputVinScroll, validatedVinScroll;
	/**
	 * The host activity cast in initViews, so hosting this fragment in any other activity type
	 * fails there.
	 */
	private VehicleServicesActivity vehicleActivity;

	private void initViews() {
		vehicleActivity = (VehicleServicesActivity) getActivity();
		findDealerButton = (Button) rootView
				.findViewById(R.id.btnSafetyFindDealer);
		recallItemsLayout = (LinearLayout) rootView
				.findViewById(R.id.llSafetyRecallItems);
		inputVinScroll = (ScrollView) rootView
				.findViewById(R.id.scrollSafetyViewInputVin);
		validatedVinScroll = (ScrollView) rootView
				.findViewById(R.id.scrollSafetyViewVinValidated);
		findVinText = (TextView) rootView
				.findViewById(R.id.txtSafetyRecallFindVin);
		headingText = (TextView) rootView
				.findViewById(R.id.txtSafetyRecallHeading);
		headingValidatedText = (TextView) rootView
				.findViewById(R.id.txtSafetyRecallHeadingValidated);
		detailText = (TextView) rootView
				.findViewById(R.id.txtSafetyRecalldetail);
		detailValidatedText = (TextView) rootView
				.findViewById(R.id.txtSafetyRecalldetailValidated);
		vinText = (TextView) rootView.findViewById(R.id.txtSafetyRecallVin);
		yearMonthText = (TextView) rootView
				.findViewById(R.id.txtSafetyRecallyearmonth);
		vinEditText = (EditText) rootView.findViewById(R.id.edtSafetyVin);
		i.a(vinEditText, this);
		// Any editor action, including the keyboard's done key, submits the VIN; returning false
		// also lets the editor's default handling run.
		vinEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				submitVin();
				return false;
			}
		});
		vinSubmitButton = (Button) rootView.findViewById(R.id.btnSafetyVinSubmit);
		scanVinButton = (Button) rootView.findViewById(R.id.btnSafetyScanVin);
		searchDiffVinButton = (Button) rootView
				.findViewById(R.id.btnSafetySearchDiffVin);
		applyTypefaces();
		i.a(vinSubmitButton, this);
		i.a(scanVinButton, this);
		i.a(searchDiffVinButton, this);
		i.a(findVinText, this);
		i.a(findDealerButton, this);
		i.a(vinEditText, this);
		vinEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The text is italic while the field is empty and normal once anything is typed.
				if (vinEditText.getText().toString().length() > 0) {
					vinEditText.setTypeface(null, Typeface.NORMAL);
				} else {
					vinEditText.setTypeface(null, Typeface.ITALIC);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void applyTypefaces() {
		findVinText.setTypeface(ToyotaAppUtils.loadFont(vehicleActivity, 2));
		headingText.setTypeface(ToyotaAppUtils.loadFont(vehicleActivity, 2));
		headingValidatedText.setTypeface(ToyotaAppUtils.loadFont(vehicleActivity, 2));
		detailText.setTypeface(ToyotaAppUtils.loadFont(vehicleActivity, 7));
		detailValidatedText.setTypeface(ToyotaAppUtils.loadFont(vehicleActivity, 7));
		vinText.setTypeface(ToyotaAppUtils.loadFont(vehicleActivity, 1));
		vinEditText.setTypeface(ToyotaAppUtils.loadFont(vehicleActivity, 8));
		vinSubmitButton.setTypeface(ToyotaAppUtils.loadFont(vehicleActivity, 2));
		scanVinButton.setTypeface(ToyotaAppUtils.loadFont(vehicleActivity, 2));
		searchDiffVinButton.setTypeface(ToyotaAppUtils.loadFont(vehicleActivity, 2));
		findDealerButton.setTypeface(ToyotaAppUtils.loadFont(vehicleActivity, 2));
		yearMonthText.setTypeface(ToyotaAppUtils.loadFont(vehicleActivity, 2));
	}

	private void submitVin() {
		// Hiding the keyboard is best effort: getCurrentFocus can return null, and any exception
		// is swallowed so the submit continues.
		try {
			InputMethodManager imm = (InputMethodManager) vehicleActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(vehicleActivity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		if (ToyotaAppUtils.isNetworkConnected(vehicleActivity)) {
			String typedVin = vinEditText.getText().toString().trim();
			// A different VIN clears the year and model text, which belonged to the previous
			// vehicle; resubmitting the same VIN keeps it on the result screen.
			if (!typedVin.equals(vin)) {
				yearModel = "";
			}
			vin = typedVin;
			// Validator returns the success string for a valid VIN; any other string counts as
			// invalid and opens the error dialog below.
			if (Validator.validateBarcode(vehicleActivity, vin).equals(
					vehicleActivity.getString(R.string.success))) {
				vehicleActivity.showProgress();
				// A cached hit skips the network; the progress shown just above is hidden at the
				// end of handleRecallResponse.
				if (loadCachedRecalls() != null) {
					handleRecallResponse(loadCachedRecalls());
					return;
				}
				new SafetyRecallService(this, vin, vehicleActivity)
						.requestSafetyRecalls();
			} else {
				
				// Invalid input opens a full-height dialog whose close icon records a link event
				// and dismisses it; the page view is sent when the dialog is shown.
				final Dialog dialog;
				//initialize dialog
		   		LayoutInflater layoutInflater=LayoutInflater.from(activity);
				View popupView=layoutInflater.inflate(R.layout.dialog_invalid_vin_error, null);
				dialog=new Dialog(activity,R.style.FullHeightDialog);
				dialog.setContentView(popupView);
				TextView info=(TextView)popupView.findViewById(R.id.txtHrefTextToDisplay);
				info.setTypeface(ToyotaAppUtils.loadFont(activity, 1));
			
				ImageView close=(ImageView)popupView.findViewById(R.id.imgHrefInfoClose);
			i.a(close, new View.OnClickListener() { // button listener
						@Override
						public void onClick(View popupView) {
							AnalyticsTracker.sendLinkEvent("C39",activity);
							dialog.dismiss();
						}
					});

				AnalyticsTracker.sendPageView("P14", activity);
				dialog.show();
			}

		} else {
			// With no network nothing is looked up, and the typed VIN is not stored in vin.
			ErrorHandler.getInstance(activity)
					.handleError(activity, ErrorHandler.WARNING_DIALOG, activity.getString(R.string.error_network));
		}
	}

	/**
	 * Status and message codes are compared against string resource IDs, so the response must
	 * carry those IDs. With status 200 and a null list, the message code decides: M00030 means an
	 * invalid VIN, M01200 means no recalls, M00037 shows its own text, and any other code shows
	 * the default error. With status 200 and a non-null list, the rows are shown if the list has
	 * items, and the no-recalls view if it is empty. Status 400 with M01200 also counts as no
	 * recalls.
	 */
	private void handleRecallResponse(SafetyRecallsResponseObject response) {
		if (response.getmStatusCode() == R.string.safety_status_code_200) {
			if (response.getmSafetyRecallList() == null) {
				if (response.getmErrorMessageId() == R.string.safety_message_code_M00030) {
					ErrorHandler.getInstance(vehicleActivity).handleError(
							vehicleActivity, ErrorHandler.ERROR_DIALOG,
							getString(R.string.safety_err_invalid_vin));
				} else if (response.getmErrorMessageId() == R.string.safety_message_code_M01200) {
					// This branch switches views and shows the no-recalls state, clearing rows
					// from the previous result.
					inputVinScroll.setVisibility(View.GONE);
					validatedVinScroll.setVisibility(View.VISIBLE);
					showNoRecalls();
				} else if (response.getmErrorMessageId() == R.string.safety_message_code_M00037) {
					ErrorHandler.getInstance(vehicleActivity).handleError(
							vehicleActivity, ErrorHandler.ERROR_DIALOG,
							getString(R.string.safety_message_code_M00037));
				} else {
					ErrorHandler.getInstance(vehicleActivity).handleError(
							vehicleActivity, ErrorHandler.ERROR_DIALOG, getString(R.string.error_default));
				}
			} else {
				if (response.getmSafetyRecallList().size() > 0) {
					showRecalls(response.getmSafetyRecallList());
				} else {
					showNoRecalls();
				}
			}
		} else if (response.getmStatusCode() == R.string.safety_status_code_400
				&& response.getmErrorMessageId() == R.string.safety_message_code_M01200) {
			showNoRecalls();
		} else {
			// For any other status, only M00030 gets its own invalid-VIN message; everything else
			// gets the default error.
			if (response.getmErrorMessageId() == R.string.safety_message_code_M00030) {
				ErrorHandler.getInstance(vehicleActivity).handleError(
						vehicleActivity, ErrorHandler.ERROR_DIALOG,
						getString(R.string.safety_err_invalid_vin));
			} else {
				ErrorHandler.getInstance(vehicleActivity).handleError(
						vehicleActivity, ErrorHandler.ERROR_DIALOG, getString(R.string.error_default));
			}
		}
		// Every path through the method reaches this line, so the progress the caller showed is
		// hidden here.
		vehicleActivity.hideProgress();
	}

	/**
	 * Shows the result screen with a check icon, no rows and no find-dealer button, and sets
	 * isNoResult to true in RuntimeData.
	 */
	private void showNoRecalls() {
		inputVinScroll.setVisibility(View.GONE);
		RuntimeData.getInstance().isNoResult=true;
		detailValidatedText.setText(R.string.safety_recalls_no_recalls);
		detailValidatedText.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.icn_check_norecall, 0, 0);
		vinText.setText("VIN: " + vin);
		// yearModel is set from the current vehicle and cleared when a different VIN is typed.
		yearMonthText.setText(yearModel);
		// Removes rows left over from an earlier lookup that found recalls.
		recallItemsLayout.removeAllViews();
		findDealerButton.setVisibility(View.GONE);
		validatedVinScroll.setVisibility(View.VISIBLE);
		AnalyticsTracker.sendPageView("BC", activity);
	}

	@SuppressLint("InflateParams")
	private void showRecalls(List<SafetyRecall> list) {
		RuntimeData.getInstance().isNoResult=false;
		recallItemsLayout.removeAllViews();
		AnalyticsTracker.sendPageView("BB", vehicleActivity);
		recalls = list;
		findDealerButton.setVisibility(View.VISIBLE);
		detailValidatedText.setText(R.string.safety_recalls_found_recalls);
		detailValidatedText.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.icn_safetyrecall_error, 0, 0);
		LayoutInflater inflater = (LayoutInflater) vehicleActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each row is tagged with i + 1, so the first recall gets 1. onClick treats any tagged
		// view as a row and subtracts 1 to index recalls. A tag of 0 never occurs, which lets
		// onClick use 0 to mean a failed parse.
		for (int i = 0; i < this.recalls.size(); i++) {
			View v = inflater.inflate(R.layout.safety_recall_item, null);
			// the tag holds the 1-based position of the recall
			v.setTag(i + 1);
			com.appdynamics.eumagent.runtime.i.a(v, this);
			TextView recallName = (TextView) v
					.findViewById(R.id.txtSafetyRecallName);
			
			recallName.setTypeface(ToyotaAppUtils.loadFont(activity, 2));
		
			divider = (View) v.findViewById(R.id.divider);	
			// Titles longer than 100 characters keep their first 100 followed by two dots, so a
			// 130-character title shows as 102 characters.
			recallName.setText((recalls.get(i).getmCampaignTitle().length() > 100 ? recalls.get(i).getmCampaignTitle()
					.substring(0, 100) + ".." : recalls.get(i)
					.getmCampaignTitle()));
			recallName.setTypeface(ToyotaAppUtils.loadFont(vehicleActivity, 1));
			
			// The last row hides its divider so no line follows the final item.
			if (i == recalls.size() - 1)
				divider.setVisibility(View.GONE);
			
			recallItemsLayout.addView(v);
		}
		inputVinScroll.setVisibility(View.GONE);
		detailValidatedText.setText(vehicleActivity
				.getString(R.string.safety_recalls_found_recalls));
		vinText.setText("VIN: " + vin);
		yearMonthText.setText(yearModel);
		validatedVinScroll.setVisibility(View.VISIBLE);
	}

	/**
	 * The 'safetyRecallData' preference holds JSON for a map keyed by VIN. Gson reads it as a
	 * plain Map, so the entry for vin is serialized again and parsed into
	 * SafetyRecallsResponseObject. The method returns null when nothing is stored or no entry
	 * matches vin. reloadVehicleData runs first on every call.
	 */
	private SafetyRecallsResponseObject loadCachedRecalls() {
		Gson gson = new Gson();
		Map recallMap = null;
		SafetyRecallsResponseObject response = null;
		vehicleActivity.reloadVehicleData();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(vehicleActivity);
		if (preferences.getString("safetyRecallData", null) != null) {
			recallMap = gson.fromJson(
					preferences.getString("safetyRecallData", null), Map.class);
		}
		if (recallMap != null && recallMap.get(vin) != null) {
			response = gson.fromJson(gson.toJson(recallMap.get(vin)),
					SafetyRecallsResponseObject.class);
			return response;
		} else {
			return null;
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The same host object that initViews later casts into vehicleActivity; it is used by the
		// dialog, analytics and scan paths.
		this.activity = getActivity();
	}

	@Override
	public void onClick(View v) {
		// Views with a tag are recall rows; untagged views are the fixed controls, matched by ID.
		// A null tag makes toString throw, and the empty catch leaves trackId null.
		String trackId = null;
		try {
			trackId = v.getTag().toString();
		} catch (Exception e) {
		}
		if (trackId == null) {
			if (v.getId() == vinSubmitButton.getId()) {
				AnalyticsTracker.sendLinkEvent(submitTrackId, vehicleActivity);
				submitVin();
			} else if (v.getId() == scanVinButton.getId()) {
				OmnitureValues.setsButtonType("Scan_VIN");
				AnalyticsTracker.sendLinkEvent(scanVinTrackId, vehicleActivity);
				// The scan is started through the host activity, so the result is delivered to
				// that activity rather than here; onResume picks up any scanned VIN that has been
				// left in RuntimeData.
				com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(activity);
				integrator.initiateScan();
			} else if (v.getId() == searchDiffVinButton.getId()) {
				AnalyticsTracker.sendLinkEvent("BC5", activity);
				AnalyticsTracker.sendPageView(vinPrefixTrackId, activity);
				// Goes back to the input screen with an empty field.
				inputVinScroll.setVisibility(View.VISIBLE);
				vinEditText.setText("");
				validatedVinScroll.setVisibility(View.GONE);
			} else if (v.getId() == findVinText.getId()) {
				((VehicleServicesActivity) activity).updateOmnitureSubSection();
				OmnitureValues.setmSection("Service");
				OmnitureValues.setmSubSection("Safety_Recalls:No_VIN");
				AnalyticsTracker.sendLinkEvent(findVinTrackId, vehicleActivity);
				Intent intent = new Intent(vehicleActivity,
						FindVinActivity.class);
				intent.putExtra("fromClass", "safetyRecall");
				startActivity(intent);
			} else if (v.getId() == findDealerButton.getId()) {
				Intent intent = new Intent(vehicleActivity, NearByActivity.class);
				startActivity(intent);
			} else if (v.getId() == vinEditText.getId()) {
				AnalyticsTracker.sendLinkEvent(vinEditTrackId, getActivity());
			}

		} else {
			AnalyticsTracker.sendLinkEvent("C40", vehicleActivity);
			// id stays 0 when the tag is not a number, and 0 is skipped, so such a tap only
			// records the analytics event.
			int id = 0;
			try {
				id = Integer.parseInt(trackId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (id != 0) {
				Intent intent = new Intent(vehicleActivity,
						SafetyRecallDetailActivity.class);
				// The chosen recall is stamped with the current vin and yearModel and passed
				// through RuntimeData, not through intent extras.
				recalls.get(id - 1).setmVin(vin);
				recalls.get(id - 1).setmYearModel(yearModel);
				RuntimeData.getInstance().setSelectedRecall(recalls.get(id - 1));
				startActivity(intent);
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.vehicle_safety_recall_fragment,
				container, false);
		// Uses the activity captured in onAttach; on lost state the layout is returned before
		// initViews, so none of the view fields are set.
		if(ToyotaAppUtils.restartIfStateLost(activity)){
			return rootView;
		}
		initViews();
		// A current vehicle counts only when its VIN is non-empty and not the literal text "null";
		// otherwise isNoVin is set and no lookup starts.
		if (RuntimeData.getInstance().isLoggedIn && RuntimeData.getInstance().getCurrentvehicle() != null && RuntimeData.getInstance().getCurrentvehicle().getmVin() != null && RuntimeData.getInstance().getCurrentvehicle().getmVin().length()>0&& !RuntimeData.getInstance().getCurrentvehicle().getmVin().trim().equalsIgnoreCase("null")) {
			RuntimeData.getInstance().isNoVin=false;

			
			vehicleActivity.showProgress();
			vin = RuntimeData.getInstance().getCurrentvehicle().getmVin();
			// Built as year, a space, then model; for example year 2018 and model X give "2018 X".
			yearModel = RuntimeData.getInstance().getCurrentvehicle().getmYear()
					+ " " + RuntimeData.getInstance().getCurrentvehicle().getmModel();
			vinEditText.setText(vin);

				// Cache first, as in submitVin; the service callbacks are used only on a miss.
				if (loadCachedRecalls() != null) {
					
					handleRecallResponse(loadCachedRecalls());
				} else {
					new SafetyRecallService(this, vin, vehicleActivity)
							.requestSafetyRecalls();
				}
		} else {
			RuntimeData.getInstance().isNoVin=true;
		}
		vehicleActivity.updateOmnitureSubSection();
		if(!RuntimeData.getInstance().isLoggedIn){
			AnalyticsTracker.sendPageView("BA",vehicleActivity);
		}
		return rootView;
	}

	@Override
	public void onFailure() {
		vehicleActivity.hideProgress();
		ToyotaAppUtils.showWarningWithStoreLink(getActivity(), "", getString(R.string.msg_ssl_error));

	}

	@Override
	public void onSuccess(SafetyRecallsResponseObject response) {
		// A null response has to hide the progress here, because handleRecallResponse, which
		// normally hides it, is not called.
		if (response != null) {
			handleRecallResponse(response);
		} else {
			vehicleActivity.hideProgress();
			ErrorHandler.getInstance(vehicleActivity).handleError(
					vehicleActivity, ErrorHandler.ERROR_DIALOG, getString(R.string.error_default));
		}
	}

	/**
	 * Loads the safety recalls of the current vehicle, or shows the VIN input
	 * when the given vehicle has no VIN.
	 */
	public void onVehicleSelected(VehicleModel vehicle, String accessToken,
			String email) {
		// Applies the same VIN checks as onCreateView to the given vehicle; with no usable VIN,
		// the screen returns to an empty input field.
		if (vehicle != null && vehicle.getmVin()!=null && vehicle.getmVin().length()>0 && !vehicle.getmVin().trim().equalsIgnoreCase("null")) {

			vehicleActivity.showProgress();
			vin = RuntimeData.getInstance().getCurrentvehicle().getmVin();
			yearModel = RuntimeData.getInstance().getCurrentvehicle().getmYear()
					+ " " + RuntimeData.getInstance().getCurrentvehicle().getmModel();
			vinEditText.setText(vin);
			if (loadCachedRecalls() != null) {
				handleRecallResponse(loadCachedRecalls());

			} else {
				new SafetyRecallService(this, vin, vehicleActivity)
						.requestSafetyRecalls();
			}
		} else {
			inputVinScroll.setVisibility(View.VISIBLE);
			vinEditText.setText("");
			validatedVinScroll.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		AnalyticsTracker.sendPageView(vinPrefixTrackId,getActivity());
		// A scanned VIN is applied only when state is intact, with the cursor at its end and any
		// earlier error cleared. It is then removed from RuntimeData so a later resume does not
		// apply it again.
		if(!ToyotaAppUtils.restartIfStateLost(activity) && RuntimeData.getInstance().getScannedVin()!=null){
			vinEditText.setText(RuntimeData.getInstance().getScannedVin());
			vinEditText.setSelection(vinEditText.getText().toString().trim().length());
			vinEditText.setError(null);
			RuntimeData.getInstance().setScannedVin(null);
		}
		
	}
	@Override
	public void onStart() {
		i.a(this);
		super.onStart();
	}
	
	@Override
	public void onStop() {
		i.b(this);
		super.onStop();
	}


}
