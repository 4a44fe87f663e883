/*
 * Shows each vehicle's preference groups in an expandable list, with two opt-in check boxes, a
 * border line and an update button in the list footer. On create it uses a cached preference
 * response if one exists; otherwise it loads one through UserProfilePreferencesService and fills
 * the adapter from the callback. Each check box drives one adapter flag. The update button sends
 * the edited groups and box states through VehiclePreferenceSaveService, and a successful save
 * records them in the response as the new saved state. Leaving by the back key, the action-bar
 * back button or a failed save calls setupActionBar, which restores the groups and boxes from that
 * saved state.
 */
package com.melneren.towners.view;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.R;
import com.melneren.towners.model.GetUserProfilePreferencesRequestObject;
import com.melneren.towners.model.GetUserProfilePreferencesRespObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VehiclePreferenceParentModel;
import com.melneren.towners.services.UserProfilePreferencesService;
import com.melneren.towners.services.VehiclePreferenceSaveService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;

/**
 * Manage Preferences Class - all sections available to manage capabilities
 */

public class ManagePreferencesActivity extends BaseActivity implements ManagePreferenceAdapter.PreferenceChangeListener {
	private ImageButton backButton;
	private ExpandableListView vehicleList;
	private ManagePreferenceAdapter adapter;
	/**
	 * Vehicle groups for the list. They are replaced from the response on load and on restore, and
	 * passed as they are to the save service.
	 */
	private ArrayList<VehiclePreferenceParentModel> parentModels;
	private Button updateButton;
	private CheckBox opinionCheckBox , marketingCheckBox;
	private View borderLine;
	/**
	 * Current response, taken from the runtime cache or from the load callback. Its survey and
	 * marketing flags and its model copy form the saved state that setupActionBar restores.
	 */
	GetUserProfilePreferencesRespObject preferencesResponse;
	RuntimeData runtimeData;
	/**
	 * Vehicles from runtime data, used to build the load request and also passed to the load
	 * service.
	 */
	ArrayList<VehicleModel> vehicles;
	Context context;
	String logTag = "TAGManagePreferencesActivity";
	/**
	 * Set only after a successful save.
	 */
	boolean dataSaved;
	
	/**
	 * Method to setup the top action bar.
	 */
	private void setupActionBar2() {

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// Custom action bar layout. The home icon and default title are hidden so only this view
		// shows.
		View actionView = LayoutInflater.from(this).inflate(R.layout.generic_actionbar, null);
		actionBar.setCustomView(actionView);
		actionBar.setDisplayShowCustomEnabled(true);
		backButton = (ImageButton) actionView.findViewById(R.id.btnGenericActionBarBack);
		i.a(backButton, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				OmnitureValues.setmSection("My_Toyota");
				OmnitureValues.setmSubSection("Prefrences");
				OmnitureValues.setmButtonName("Go_Back");
				OmnitureValues.setSubSectionOptionalData("CTA");
				AnalyticsTracker.sendLinkEvent("C02", ManagePreferencesActivity.this);
				// Restores the saved state before finishing, the same steps onBackPressed takes,
				// so unsaved toggles are not left in the response object.
				setupActionBar();
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
			}
		});
		//set the page title in the actionbar
		TextView pageTitle = (TextView) actionView.findViewById(R.id.txtGenericPageTitle);
		pageTitle.setText(getString(R.string.preferences));
	}
	
	 /**
	  * Fetches preferences when no cached response exists. The loading indicator is shown first
	  * and hidden in both callbacks. The listener uses adapter, which onCreate assigns only after
	  * this call, so the callback must run after onCreate returns.
	  */
	 private void loadPreferences() {
         try {
                 showLoading();

                 GetUserProfilePreferencesRequestObject requestObject = ToyotaAppUtils.buildProfilePreferencesRequest(vehicles);

                 UserProfilePreferencesService service = new UserProfilePreferencesService(context,
                                 new UserProfilePreferencesService.PreferencesListener() {

                                         @Override
                                         public void onPreferencesLoaded(GetUserProfilePreferencesRespObject preferenceResponse) {

                                                 hideLoading();
                                                 preferencesResponse = preferenceResponse;
                                                 // Success needs a non-null response and status, and
                                                 // a code equal to the string "200". Anything else
                                                 // shows the generic error dialog.
                                                 if (preferencesResponse != null && preferencesResponse.getStatus()!= null && preferencesResponse.getStatus().getCode().equals("200")) {
                                                         
                                                         parentModels = preferencesResponse.getVehiclePreferenceParentModels();
                                                         // The border line shows only when at least one
                                                         // vehicle group came back. An empty list hides it
                                                         // but still applies the two boxes below.
                                                         if(parentModels!= null && parentModels.size() > 0){
                                                        	 borderLine.setVisibility(View.VISIBLE);
                                                        	 // The adapter receives the whole response here
                                                        	 // rather than the parentModels field, because it was
                                                        	 // built around an empty list before the load
                                                        	 // finished.
                                                        	 adapter.setPreferences(preferencesResponse);
                                                        	 adapter.notifyDataSetChanged();
                                                        	 Log.i(logTag, getClass().getSimpleName()+"-->onUserProfilePreferencesSuccessResponseReceived: ");
                                                         }else{                                                        	 
                                                        	 borderLine.setVisibility(View.GONE);
                                                         }
                                                         // Each box is paired with one adapter flag: survey
                                                         // with setDataChanged, marketing with setEditable.
                                                         // checkListener and the restore use the same
                                                         // pairing.
                                                         opinionCheckBox.setChecked(preferencesResponse.isSURVEYIn());
                                                         adapter.setDataChanged(preferencesResponse.isSURVEYIn());
                                                         marketingCheckBox.setChecked(preferencesResponse.isMarketingIn());
                                                         adapter.setEditable(preferencesResponse.isMarketingIn());
                                                        
                                                 } else {
                                                         ToyotaAppUtils.showErrorDialog(context,
                                                                         context.getString(R.string.myvehicle_unknown_error));

                                                 }
                                         }

                                         @Override
                                         public void onError2() {
                                                 hideLoading();
                                                 // A load failure shows the SSL error text through
                                                 // the store-link warning instead of the generic
                                                 // error dialog.
                                                 ToyotaAppUtils.showWarningWithStoreLink(
                                                                 ManagePreferencesActivity.this, "",
                                                                 getString(R.string.msg_ssl_error));
                                         }
                                 }, requestObject,
                                 vehicles);
                 service.buildHeaders();
         } catch (Exception e) {
                 e.printStackTrace();
         }
 }
	
	/**
	 * Restores the last saved state. If any vehicle group has unsaved changes, the stored copy
	 * replaces the edited models. The boxes and adapter flags are then
	 * reloaded from the response. preferencesResponse must be non-null
	 * whenever a changed group is found.
	 */
	public void setupActionBar(){
		// Finds the first model with unsaved changes via the custom equals
		int index = parentModels == null ? -1 : parentModels.indexOf(new Object() {
			@Override
			public boolean equals(Object o) {
				// ArrayList.indexOf calls the argument's equals with each element in turn, so this
				// override turns the search into the index of the first group whose isDataChanged
				// is true, or -1 when none is.
				return ((VehiclePreferenceParentModel) o).isDataChanged();
			}
		});
		
			Log.i(logTag, getClass().getSimpleName()+"-->reset: index:" +index);
			if(index > -1){
				// Restores from the stored copy, then hands that list back to the response both as
				// the current models and through the same copy call a successful save makes.
				parentModels = preferencesResponse.getVehiclePreferenceParentModelsCopy();
				preferencesResponse.setVehiclePreferenceParentModels(parentModels);
				preferencesResponse.copyVechiclePreferenceParenetModel(parentModels);
	    	adapter.setPreferences(preferencesResponse);
	   	adapter.notifyDataSetChanged();
			}
		
	       	// Applied even when no group changed, so toggled but unsaved boxes also return to the
	       	// saved flags. Skipped when nothing was ever loaded.
	       	if(preferencesResponse != null){
	       		opinionCheckBox.setChecked(preferencesResponse.isSURVEYIn());
		       	adapter.setDataChanged(preferencesResponse.isSURVEYIn());
		       	marketingCheckBox.setChecked(preferencesResponse.isMarketingIn());
		       	adapter.setEditable(preferencesResponse.isMarketingIn());
	       	}
       	
	}
    
	
	/**
	 * Maps true and false to showing and hiding the loading indicator. The save callback calls it
	 * with false.
	 */
	@Override
	public void showProgress(boolean value) {

		
		if (value) {
			showLoading();
		} else {
			hideLoading();
		}

	}
	/**
	 * true shows the network message and leaves the loading state alone. false also hides loading
	 * and shows the process error, which is the case a failed save uses.
	 */
	@Override
	public void showError(boolean value) {

		
		if (value) {
			ToyotaAppUtils.showAlertDialog(context, "", getString(R.string.error_network), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			}, null, context.getString(R.string.ok_button), null, false);

		} else {
			hideLoading();
			ToyotaAppUtils.showAlertDialog(context, "Error", getString(R.string.myvehicle_process_error), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			}, null, context.getString(R.string.ok_button), null, false);

		}

	}
	
	
	/**
	 * Method to handle back button pressed
	 */
	@Override
	public void onBackPressed() {

		
		// Restores the saved state before finishing, so the response object keeps only saved
		// values. finish is called directly instead of the default back handling so the slide-out
		// animation can be set.
		setupActionBar();
		finish();
		overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
		
	}

	/**
	 * Shared by both footer boxes. CheckBox toggles its state before calling click listeners, so
	 * isChecked is already the new value; for example, ticking the marketing box calls
	 * setEditable(true).
	 */
	View.OnClickListener checkListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			OmnitureValues.setmSection("My_Toyota");
			OmnitureValues.setmSubSection("Prefrences");
			OmnitureValues.setSubSectionOptionalData("CTA");
			CheckBox checkBox = (CheckBox) v;
			boolean isChecked = checkBox.isChecked();
			switch (v.getId()) {
			case R.id.chkMarketingInfo:
				OmnitureValues.setmButtonName("Toyota_headquarters_marketing_information");
				AnalyticsTracker.sendLinkEvent("C71", context);
				adapter.setEditable(isChecked);
				break;
			case R.id.chkOpinionMatters:
				OmnitureValues.setmButtonName("Your_opinion_matters");
				AnalyticsTracker.sendLinkEvent("C71", context);

				adapter.setDataChanged(isChecked);
				break;

			}
			
			
		}
	};
	
	/**
	 * Builds the list with a header and a footer holding the boxes, border line and update button,
	 * then fills it from the cached response or starts a load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_preference);
		OmnitureValues.setmSection("My_Toyota");
		OmnitureValues.setmSubSection("Prefrences");
		OmnitureValues.setSubSectionOptionalData("");
		AnalyticsTracker.sendPageView("P02", this);
		runtimeData = RuntimeData.getInstance();
		vehicles = runtimeData.getServiceConnectVehicleData();
		context = this;
		preferencesResponse = runtimeData.getCachedPreferencesResponseObject();
		setupActionBar2();
		vehicleList = (ExpandableListView) findViewById(R.id.vehicleExpList);
		
		LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
		ViewGroup listViewHeader = (ViewGroup) inflater.inflate(R.layout.header_layout, vehicleList, false);
		
		vehicleList.addHeaderView(listViewHeader);
		ViewGroup footerView = (ViewGroup) inflater.inflate(R.layout.manage_email_preferences, vehicleList, false);
		vehicleList.addFooterView(footerView);
		
		marketingCheckBox = (CheckBox) footerView.findViewById(R.id.chkMarketingInfo);
		opinionCheckBox = (CheckBox) footerView.findViewById(R.id.chkOpinionMatters);
		updateButton = (Button) footerView.findViewById(R.id.btnUpdatePreference);
		borderLine = footerView.findViewById(R.id.borderLine);
		borderLine.setVisibility(View.GONE);
		boolean isNullResponse = preferencesResponse == null ? true :false;
		// With no cached response and no network, the dialog closes the screen, and onCreate
		// returns before the adapter and listeners are set up.
		if(isNullResponse){
			if (!ToyotaAppUtils.isNetworkConnected(context)) {
				ToyotaAppUtils.showAlertDialog(this, "", getString(R.string.error_network),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								d.dismiss();
								finish();
							}
						}, null, getString(R.string.ok_button), null, false);
				return;
			}
			// The adapter starts on an empty list that the load callback later replaces through
			// setPreferences.
			loadPreferences();
			parentModels = new ArrayList<>();
			        
		}else{
			 // A cached response fills the list and boxes at once. Its adapter flags are set
			 // below, once the adapter exists.
			 parentModels = preferencesResponse.getVehiclePreferenceParentModels();
			 opinionCheckBox.setChecked(preferencesResponse.isSURVEYIn());
			 marketingCheckBox.setChecked(preferencesResponse.isMarketingIn());
			 if(parentModels!= null && parentModels.size() > 0){
				 borderLine.setVisibility(View.VISIBLE);
			 }
		}
		adapter = new ManagePreferenceAdapter(this, parentModels);
		vehicleList.setAdapter(adapter);
		// Opens the first group. lastExpandedGroup in the expand listener starts at 0 to match.
		vehicleList.expandGroup(0);
		if(!isNullResponse){
		adapter.setDataChanged(preferencesResponse.isSURVEYIn());
		adapter.setEditable(preferencesResponse.isMarketingIn());
		}
		
		i.a(marketingCheckBox, checkListener);
		i.a(opinionCheckBox, checkListener);
		
		// Saves the current edits. Without network, the dialog restores the saved state and closes
		// the screen. Box states are read at click time and sent with parentModels.
		i.a(updateButton, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!ToyotaAppUtils.isNetworkConnected(context)) {
					ToyotaAppUtils.showAlertDialog(context, "", context.getString(R.string.error_network),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface d, int which) {
									d.dismiss();
									setupActionBar();
									finish();
								}
							}, null, context.getString(R.string.ok_button), null, false);
					return;
				}
				OmnitureValues.setmSection("My_Toyota");
				OmnitureValues.setmSubSection("Prefrences");
				OmnitureValues.setSubSectionOptionalData("CTA");
				OmnitureValues.setmButtonName("Update");
				AnalyticsTracker.sendLinkEvent("C71",
						context);
				final boolean ismChkMarketingInfo = marketingCheckBox.isChecked();
				final boolean ismChkOpinionMatter = opinionCheckBox.isChecked();
				showLoading();
				VehiclePreferenceSaveService preferenceService = new VehiclePreferenceSaveService(context,
						new VehiclePreferenceSaveService.PreferencesListener() {
							@Override
							public void onPreferencesSaved(String value) {
								
								showProgress(false);
								// Counted as saved only if the adapter accepts the reply and a
								// response exists. The adapter flags, kept in step with the boxes
								// by checkListener, and the current groups then become the saved
								// state that later restores keep.
								if (adapter.isSuccessResponse(value) && preferencesResponse != null) {
									adapter.showCheckMarkToast();
									preferencesResponse.setSURVEYIn(adapter.isDataChanged());
									preferencesResponse.setMarketingIn(adapter.isEditable());
									preferencesResponse.copyVechiclePreferenceParenetModel(parentModels);									
									dataSaved = true;									
								} else {
									// On failure the edits roll back to the last saved state
									// before the error shows.
									setupActionBar();
									showError(false);
								}
							}

							@Override
							public void onCancelled() {
								// A cancelled save hides loading and shows the same SSL warning as
								// a failed load. Edits stay as they are.
								hideLoading();
								ToyotaAppUtils.showWarningWithStoreLink(ManagePreferencesActivity.this, "",
										getString(R.string.msg_ssl_error));
								
							}
						}, parentModels, ismChkOpinionMatter,
						ismChkMarketingInfo);
				preferenceService.buildHeaders();
				Log.i(logTag, getClass().getSimpleName()+"-->onClick: ismChkMarketingInfo:" +ismChkMarketingInfo+",ismChkOpinionMatter:"+ismChkOpinionMatter);
			}
		});
		
        vehicleList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				OmnitureValues.setmSection("My_Toyota");
				OmnitureValues.setmSubSection("Prefrences");
				OmnitureValues.setSubSectionOptionalData("CTA");
				OmnitureValues.setmButtonName("Vin_Select");
				AnalyticsTracker.sendLinkEvent("C08", ManagePreferencesActivity.this);
				// The adapter's change listener is set lazily, on the first group click. Returning
				// false lets the list expand or collapse the group as usual.
				if(adapter.getListener() == null){
				adapter.setListener(ManagePreferencesActivity.this);
				}
				Log.i(logTag, getClass().getSimpleName()+groupPosition+"groupPosition-->onGroupClick: "+parentModels.size());
				return false;
			}
		});
        
		// Listview Group expanded listener
		vehicleList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Keeps at most one group open. Expanding group 2 while group 0 is recorded collapses
			// 0 and records 2; expanding the recorded group again collapses nothing.
			int lastExpandedGroup = 0;

			@Override
			public void onGroupExpand(int groupPosition) {
				if (groupPosition != lastExpandedGroup) {
					vehicleList.collapseGroup(lastExpandedGroup);
				}
				lastExpandedGroup = groupPosition;
				
			}
		});

		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the loading indicator so it is not left showing once the screen is gone.
		hideLoading();
	}
	
}
