/*
 * Hosts the service-connect preferences fragment and drives the saving and reloading of
 * per-vehicle preferences. onCreate reads an intent flag, builds the action bar and adds the
 * fragment. A submit reaches onPreferenceSubmit, which looks up the cached list for that VIN,
 * marks a refresh and starts PreferenceService. onSavedWithResponse checks the reply and, on
 * success, shows a toast and calls loadPreferences, whose reply arrives in onPreferencesLoaded and
 * rebuilds the fragment. Vehicle data and the cached preferences response are shared through the
 * RuntimeData singleton, and a progress indicator is shown before each request and hidden in the
 * callbacks.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melneren.towners.R;
import com.melneren.towners.model.GetUserProfilePreferencesRequestObject;
import com.melneren.towners.model.GetUserProfilePreferencesRespObject;
import com.melneren.towners.model.GetUserProfilePreferencesRespSubObject.PreferenceList;
import com.melneren.towners.model.GetUserProfilePreferencesRespSubObject.ServiceConnectPreferenceList;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.ServiceConnectPreferenceUpdateModel;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.PreferenceService;
import com.melneren.towners.services.UserProfilePreferencesService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ImageToast;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * 
 * Shows Preferences
 * 
 ******************************************************************************/

public class ServiceConnectPreferencesActivity extends BaseActivity implements
		View.OnClickListener, PreferenceService.PreferenceListener,
		UserProfilePreferencesService.PreferencesListener,
		PreferencesPagerAdapter.PreferenceSubmitListener {

	/**
	 * Created in onCreate and passed to both error dialogs, where it only dismisses the dialog, so
	 * the user stays on this screen.
	 */
	private DialogInterface.OnClickListener dismissListener;
	public boolean selectCurrentVehicle = false;
	private ArrayList<VehicleModel> Vehiclesresponse;

	private TextView titleTxt;
	private ImageButton btnBack;
	/**
	 * Set by onPreferenceSubmit. onPreferencesLoaded rebuilds the fragment only while this is true.
	 */
	private boolean refreshPending = false;
	/**
	 * Holds either the new instance or an existing fragment reused by showPreferencesFragment, and
	 * is the one rebuilt after a save.
	 */
	private PreferencesFragment prefFragment;
	/**
	 * Set by onPreferenceSubmit to the submitting position, with selectPageOnLoad turned on at the
	 * same time; onCreate turns that flag off.
	 */
	public int selectedPage;
	public boolean selectPageOnLoad = false;

	@SuppressLint("InflateParams")
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = LayoutInflater.from(this);
		View customView = inflator.inflate(R.layout.generic_actionbar, null);
		actionBar.setCustomView(customView);
		actionBar.setDisplayShowCustomEnabled(true);
		titleTxt = (TextView) customView
				.findViewById(R.id.txtGenericPageTitle);
		titleTxt.setText(getString(R.string.preferences));
		btnBack = (ImageButton) customView
				.findViewById(R.id.btnGenericActionBarBack);
		com.appdynamics.eumagent.runtime.i.a(btnBack,  this);
	}

	/**
	 * After a successful save, a centered check-mark toast is shown and the preferences are
	 * fetched again.
	 */
	private void showSaveSuccess() {
		final ImageToast toast = new ImageToast(getApplicationContext(),
				R.drawable.icn_check_mark);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		loadPreferences();
	}

	private void showErrorDialog() {
		ToyotaAppUtils.showAlertDialog(
				ServiceConnectPreferencesActivity.this,
				getString(R.string.preference_error_dialog_header),
				getString(R.string.myvehicle_unknown_error), dismissListener,
				null, getString(R.string.ok_button), null, false);
	}

	/**
	 * Leaves the progress indicator showing once a request starts, because onPreferencesLoaded
	 * hides it; with no vehicles it hides it at once. Any exception clears the cached preferences
	 * response and closes the screen.
	 */
	private void loadPreferences() {
		RuntimeData data = RuntimeData.getInstance();
		try {
			showProgress();
			Vehiclesresponse = RuntimeData.getInstance()
					.getServiceConnectVehicleData();
			if (null != Vehiclesresponse && Vehiclesresponse.size() > 0) {
				GetUserProfilePreferencesRequestObject getReqObj = ToyotaAppUtils
						.buildProfilePreferencesRequest(Vehiclesresponse);
				UserProfilePreferencesService preferencesService = new UserProfilePreferencesService(
						this, this, getReqObj, Vehiclesresponse);
				preferencesService.buildHeaders();
				return;
			}
			hideProgress();
		} catch (Exception e) {
			e.printStackTrace();
			hideProgress();
			data.setCachedPreferencesResponseObject(null);
			this.finish();
		}

	}

	public PreferencesPagerAdapter createPreferencesAdapter(
			List<ServiceConnectPreferenceList> preferences,
			ArrayList<VehicleModel> vehicles) {

		// Passes this activity as both leading arguments, along with the given preference lists
		// and vehicles.
		return new PreferencesPagerAdapter(this, this, preferences,
				vehicles);
	}

	@Override
	public void onSaved() {
		// Hides the indicator left by the request and shows a warning with a store link; onError2
		// does the same.
		hideProgress();
		ToyotaAppUtils.showWarningWithStoreLink(this, "",
				getString(R.string.msg_ssl_error));
	}

	@Override
	public void onPreferencesLoaded(GetUserProfilePreferencesRespObject response) {
		
		if (response != null && response.getServiceConnectPreferenceList() != null
				&& response.getServiceConnectPreferenceList().size() > 0) {
			// A rebuild happens only after a submit, when the reply has at least one
			// service-connect entry and the fragment exists. Nothing here clears refreshPending,
			// so after the first submit every such load rebuilds the fragment.
			if (refreshPending) {
				if (prefFragment != null) {
					FragmentManager manager = getFragmentManager();
					FragmentTransaction ft = manager.beginTransaction();
					// Detaching and reattaching in one transaction destroys and recreates the
					// fragment's view.
					ft.detach(prefFragment);
					ft.attach(prefFragment);
					ft.commit();
				}
			}
		}

		// Runs for every reply, including null or empty ones, so the indicator is hidden whatever
		// the outcome.
		hideProgress();
	}

	@Override
	public void onPreferenceSubmit(ServiceConnectPreferenceUpdateModel prefUpdateModel,
			int position) {
		GetUserProfilePreferencesRespObject respObject = RuntimeData
				.getInstance().getCachedPreferencesResponseObject();
		// Stays null, and is passed to the service as null, when there is no cached response or no
		// entry matches the submitted VIN.
		List<PreferenceList> prefList = null;
		if (respObject != null) {
			List<ServiceConnectPreferenceList> connectList = respObject
					.getServiceConnectPreferenceList();
			if (connectList != null && connectList.size() > 0) {
				for (ServiceConnectPreferenceList connectObject : connectList) {
					// The submitted VIN is the receiver of equals, so it must be non-null, and the
					// first matching entry wins.
					String vin = prefUpdateModel.getVehicleVIN();
					String vinObject = connectObject.getVin();
					if (vin.equals(vinObject)) {
						prefList = connectObject.getPreferenceList();
						break;
					}
				}
			}
		}
		selectPageOnLoad = true;
		selectedPage = position;
		PreferenceService service = new PreferenceService(this, this,
				prefUpdateModel, prefList);
		showProgress();
		// Set before the request starts so that the reload after a successful save rebuilds the
		// fragment.
		refreshPending = true;
		service.buildHeaders();
	}

	@Override
	public void onSavedWithResponse(String resp) {
		hideProgress();
		JSONObject jobj = null;
		// A null reply skips parsing and ends in the generic error dialog below.
		if (null != resp) {
			try {
				jobj = new JSONObject(resp);
			} catch (JSONException e) {
				ToyotaAppUtils.showAlertDialog(
						ServiceConnectPreferencesActivity.this,
						getString(R.string.preference_error_dialog_header),
						getString(R.string.myvehicle_unknown_error),
						dismissListener, null, getString(R.string.ok_button),
						null, false);
				e.printStackTrace();
				return;
			}
		}
		// Success needs status.code "200" and a first message code of "M00000". For example,
		// {"status":{"code":"200","messages":[{"code":"M00000"}]}} succeeds, while a code of "500"
		// or an empty messages array falls through to the error dialog. optString returns an empty
		// string for a missing key, so an absent code fails the equals check.
		if (null != jobj) {
			JSONObject statusjobject = jobj.optJSONObject("status");
			if (null != statusjobject) {
				String statuscode = statusjobject.optString("code");
				if (null != statuscode && statuscode.equals("200")) {
					JSONArray messageArray = statusjobject.optJSONArray("messages");
					if (null != messageArray && messageArray.length() > 0) {
						JSONObject msgobject = messageArray.optJSONObject(0);
						if (null != msgobject) {
							String msgCode = msgobject.optString("code");
							if (null != msgCode && msgCode.equals("M00000")) {
								showSaveSuccess();
								return;
							}
						}
					}
				}
			}
		}
		showErrorDialog();
	}

	public void showPreferencesFragment() {

		prefFragment = PreferencesFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putBoolean("prefloadLast", false);
		prefFragment.setArguments(bundle);
		FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		Fragment fragment = manager
				.findFragmentById(R.id.flServiceConnectPreferencesContainer);
		// A new fragment is added only when the container is empty or its fragment is not added;
		// otherwise an existing PreferencesFragment is reused and the new instance is dropped. The
		// transaction goes on the back stack in both cases.
		if (null == fragment || !fragment.isAdded()) {
			ft.add(R.id.flServiceConnectPreferencesContainer, prefFragment);
		} else if (fragment instanceof PreferencesFragment) {
			prefFragment = (PreferencesFragment) fragment;
		}

		ft.addToBackStack(null);
		ft.commit();

	}

	@Override
	public void onError2() {
		hideProgress();
		ToyotaAppUtils.showWarningWithStoreLink(this, "",
				getString(R.string.msg_ssl_error));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btnGenericActionBarBack:

			// The tag property is built from the subsection set just above, giving
			// TOApp:Settings:Preferences:Top_Bar.
			OmnitureValues.setmSection("Settings");
			OmnitureValues.setmSubSection("Preferences:Top_Bar");
			OmnitureValues.setSubSectionOptionalData("CTA");
			OmnitureValues.setmTagProperty28("TOApp:Settings:"
					+ OmnitureValues.getmSubSection());
			OmnitureValues.setmButtonName("Back");
			AnalyticsTracker.sendLinkEvent("CC3", ServiceConnectPreferencesActivity.this);
			ServiceConnectPreferencesActivity.this.finish();

			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.service_connect_preferences_layout);
		
		// When this returns true, the intent flag is not read and neither the action bar nor the
		// fragment is set up.
		if (ToyotaAppUtils.restartIfStateLost(this) == false) {
	
			selectCurrentVehicle = getIntent().getBooleanExtra(
					"isFromServiceConectPage", false);
	
			selectPageOnLoad = false;
	
			setupActionBar();
	
			// Must exist before any save reply arrives, because both error dialogs use it as their
			// button listener.
			dismissListener = new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
	
			showPreferencesFragment();
		}
	}
}
