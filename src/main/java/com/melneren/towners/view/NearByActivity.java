/*
 * Hosts the dealer-finder screen: onCreate requests location, builds a custom action bar whose
 * title reflects login state and the current vehicle, and puts a map fragment in a placeholder. A
 * toggle button swaps that placeholder between the map fragment and a list fragment, and the
 * static showingList flag records which one is in place. Vehicle picks from a selector screen
 * update the title and are passed to the fragment that flag points at. Location results reach the
 * fragments through the public refreshListener, while shared state lives in the RuntimeData
 * singleton and in analytics values set just before each tracking call.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melneren.towners.R;
import com.melneren.towners.model.DealerData;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.ToyotaAppUtils;

/**
 * Class to load nearby module
 * Main Activity for Nearby features
 * It loads the map fragment or list fragment depending on user choice.
 */
public class NearByActivity extends BaseActivity implements View.OnClickListener,
        SelectorDialogActivity.VehicleSelectedCallback {

    public boolean isLocationRequested = false; 
    /**
     * Static, so it outlives this activity; it is only assigned in onOptionsItemSelected, from the
     * nearby_search_boolean_value preference.
     */
    public static boolean nearbySearchEnabled = false; 
    /**
     * Static and reset to true by setupView. True while the map fragment fills the placeholder and
     * false after the toggle has put the list there; onClick, onVehicleSelected and
     * onOptionsItemSelected all branch on it.
     */
    private static boolean showingList = true; //Flag to check what fragment is being shown
    private ActionBar actionBar;
    /**
     * Holds the "com.melneren.towners" preferences file opened in onCreate; it is read when the
     * home button is pressed.
     */
    private SharedPreferences prefs = null;
    /**
     * Fragment for Maps
     */
    private DealerMapFragment mapFragment;
    /**
     * Fragment for List
     */
    private NearbyDealerFragment listFragment;
    private TextView titleView = null;
    private ImageView toggleImage;
    private AlertDialog gpsDialog;
    /**
     * Assigned in onCreate before setupView runs, because setupView begins its first transaction
     * from it.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Set to false when the toggle shows the list and to true when it shows the map; it keeps its
     * initial false while the first map loaded by setupView is on screen.
     */
    public boolean isMapShown = false;
    /**
     * Method to init button for toggling between map and list view
     */
    private void initToggle(){
	toggleImage = (ImageView)findViewById(R.id.imgNearByToggle);
	toggleImage.setVisibility(View.VISIBLE);
	com.appdynamics.eumagent.runtime.i.a(toggleImage, this);
    }
    /**
     * Method to init actionbar
     */
    @SuppressLint("InflateParams")
    private void initActionBar(){
	// titleView and both fragments are created here, so this must run before setupView and before
	// any toggle click or vehicle callback uses them.
	actionBar = getActionBar();
	View customNav = LayoutInflater.from(this).inflate(R.layout.nearby_actionbar, null);
        titleView = (TextView)customNav.findViewById(R.id.my_nearby_actionbar_Title);
        titleView.setText("Find A Dealer");
        com.appdynamics.eumagent.runtime.i.a(titleView, this);
        actionBar.setCustomView(customNav);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        
         mapFragment = new DealerMapFragment();
         listFragment = new NearbyDealerFragment();
    }
    
    
    /**
     * Set the title and load the map fragment
     */
    private void setupView() {
	//Title depends on login state and current vehicle
	    if (!RuntimeData.getInstance().isLoggedIn) {
                // Logged-out users get the plain title with no dropdown arrow, since the title
                // click does nothing for them.
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                titleView.setText("Find A Dealer");
            } else {
                if (RuntimeData.getInstance().getCurrentvehicle() != null) {
                    if (RuntimeData.getInstance().getCurrentvehicle() != null) {
                        // A nickname counts as missing when it is null, the literal text "null" in
                        // any case, or empty; then the title is year and model, otherwise the
                        // nickname. In both cases a non-null grade is appended through
                        // Html.fromHtml after being wrapped for gray text.
                        if (RuntimeData.getInstance().getCurrentvehicle().getmNickName() == null
                                || RuntimeData.getInstance().getCurrentvehicle().getmNickName().equalsIgnoreCase("null")
                                || RuntimeData.getInstance().getCurrentvehicle().getmNickName().length() <= 0) {
                            if (RuntimeData.getInstance().getCurrentvehicle().getGrade() == null) {
                                titleView.setText(RuntimeData.getInstance().getCurrentvehicle().getmYear() + " "
                                        + RuntimeData.getInstance().getCurrentvehicle().getmModel());
                            } else {
                                titleView.setText(Html.fromHtml(RuntimeData.getInstance().getCurrentvehicle().getmYear()
                                        + " " + RuntimeData.getInstance().getCurrentvehicle().getmModel() + " "
                                        + ToyotaAppUtils.wrapInGrayFont(RuntimeData.getInstance().getCurrentvehicle()
                                                .getGrade(), getApplicationContext())));
                            }
                        } else {
                            if (RuntimeData.getInstance().getCurrentvehicle().getGrade() == null) {
                                titleView.setText(RuntimeData.getInstance().getCurrentvehicle().getmNickName());
                            } else {
                                titleView.setText(Html.fromHtml(RuntimeData.getInstance().getCurrentvehicle()
                                        .getmNickName()
                                        + " "
                                        + ToyotaAppUtils.wrapInGrayFont(RuntimeData.getInstance().getCurrentvehicle()
                                                .getGrade(), getApplicationContext())));
                            }
                        }
                    }
                } else {
                    // Logged in with no current vehicle, the title asks for a pick; the dropdown
                    // arrow added below marks it as tappable.
                    titleView.setText("Select Vehicle");
                }
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icn_list_dropdown_arrow_new, 0);
            }
        
         toggleImage = (ImageView) findViewById(R.id.imgNearByToggle);
         toggleImage.setVisibility(View.VISIBLE);
         toggleImage.setBackgroundResource(R.drawable.img_map_list_toggle_selector);
         
         // The map is always the first fragment placed, so the flag is forced to match it even if
         // an earlier instance left it false.
         showingList = true;
         //Opened from My Vehicle: map is loaded without location
         fragmentTransaction = fragmentManager.beginTransaction(); 
         // The isLocationEnabled=false argument is attached only when isFromClass equals
         // "MyVehicle" ignoring case; other launches leave the map fragment without arguments.
         if(getIntent()!=null && getIntent().hasExtra("isFromClass") && 
         getIntent().getStringExtra("isFromClass").equalsIgnoreCase("MyVehicle")) {
      	   Bundle args = new Bundle();
      	   args.putBoolean("isLocationEnabled", false);
      	   mapFragment.setArguments(args);
         }
         fragmentTransaction.replace(R.id.llNearbyFragmentPlaceHolder, mapFragment);
         fragmentTransaction.commit();
        
   
	
    }
    
    
    public void showGpsDialog() {
    AlertDialog.Builder settingsDialog = new AlertDialog.Builder(this);
        // Records the current vehicle for analytics before any of the dialog's tracking events are
        // sent.
        OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
        settingsDialog.setTitle(R.string.gps_settings_alert_dialog_title);
        settingsDialog.setMessage(R.string.gps_settings_alert_dialog_message).setCancelable(false)
                .setNegativeButton(R.string.gps_settings_alert_dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Calling cancel here also fires the cancel listener set below, so this
                        // button sends B2 and then C14.
                        AnalyticsTracker.sendLinkEvent("B2", getApplicationContext());
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.gps_settings_alert_dialog_settings_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this path sends B1 without C14, because the button dismisses the
                        // dialog instead of cancelling it, which skips the cancel listener.
                        AnalyticsTracker.sendLinkEvent("B1", getApplicationContext());
                        Intent settingsOptions = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        NearByActivity.this.startActivity(settingsOptions);
                    }
                });
        gpsDialog = settingsDialog.create();
        // Overrides the builder's setCancelable(false) on the built dialog, so the back key can
        // close it and trigger the cancel listener.
        gpsDialog.setCancelable(true);
        gpsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DealerData localDealerData = RuntimeData.getInstance().getSelectedDealerData();
                OmnitureValues.setmButtonName("Click_Off");
                OmnitureValues.setsButtonType("Modal_Navigation");
                // The selected dealer, its address or its postcode may be absent; a null path is
                // caught and logged, and the postal code is sent only when present, so the C14
                // event still goes out.
                try {
                    if (localDealerData.getDealerAddress().getPostcode() != null) {
                        OmnitureValues.setsCurrentPostalCode(localDealerData.getDealerAddress().getPostcode());
                    }
                } catch (NullPointerException e) {
                    Log.d(getLocalClassName(), "Exception > " + e);
                }
                AnalyticsTracker.sendLinkEvent("C14", NearByActivity.this);
            }
        });
        gpsDialog.show();
    }
    

   
    @Override
    public void onVehicleSelected(VehicleModel v, String make, String year) {
    if (v != null) {
        // Uses the same title rules as setupView, applied to the picked vehicle.
        if (v.getmNickName() == null || v.getmNickName().equalsIgnoreCase("null") || v.getmNickName().length() <= 0) {
            if (v.getGrade() == null) {
                titleView.setText(v.getmYear() + " " + v.getmModel());
            } else {
                titleView.setText(Html.fromHtml(v.getmYear() + " " + v.getmModel() + " "
                        + ToyotaAppUtils.wrapInGrayFont(v.getGrade(), getApplicationContext())));
            }

        } else {
            if (v.getGrade() == null) {
                titleView.setText(v.getmNickName());
            } else {
                titleView.setText(Html.fromHtml(v.getmNickName() + " "
                        + ToyotaAppUtils.wrapInGrayFont(v.getGrade(), getApplicationContext())));
            }
            
        }
    } else if (year != null && make != null && year.length() > 0 && make.length() > 0) {
        titleView.setText(year + " " + make);
    }
	// showingList true means the map is in the placeholder, so the map fragment hears of the
	// change; otherwise the list fragment does.
	if(showingList){
	    mapFragment.onVehicleChanged(v, make, year);
	} else {
	    listFragment.onVehicleUpdated(v, make, year);
	}
	
    }
    /**
     * On returning from location request, notify the refresh listener
     */
    @Override
    protected void onRequestResult(int requestCode) {
	switch (requestCode) {
	// Only request code 207 is handled; the listener is optional and is skipped while it is null.
	case 207:
	    if(refreshListener!=null){
		refreshListener.refresh();
	    }
	    break;
	}
	
    }
    public void reloadLocation() {
	// Only hides the loading indicator; it does not request location again.
	this.hideLoading();
    }
    @Override
    protected void onNavigationResult(int responseCode) {
		
    }
    public void requestLocation() {
	// Starts location updates and a refresh timer keyed by 210, both through base-class methods.
	requestLocationUpdates();
	startRefreshTimer(210);
    }
    /**
     * To remove map fragment
     */
    public void removeMapFragment(){
	 try {	
             // Looks up the fragment by the container id R.id.mapFragment, not by the map fragment
             // reference, and removes it when found; any exception is printed so the toggle goes
             // on.
             Fragment  mapFragmentReset = getFragmentManager().findFragmentById(R.id.mapFragment);
             if(mapFragmentReset!= null){
                 FragmentTransaction ft1 = getFragmentManager().beginTransaction();
                 ft1.remove(mapFragmentReset);
                 ft1.commit();
             }
             
         } catch (Exception e) {
             e.printStackTrace();
         }
     }
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  
	    // Only request code 1 is handled. Once the user has turned location on, the refresh
	    // listener looks the dealers up again; a refusal is only logged.
	    switch (requestCode) {
	        case 1:
	            switch (resultCode) {
	                case Activity.RESULT_OK:
	                 
	                    Logger.logInfo("Location Result ", "User agreed to make required location settings changes.");
	                    if(refreshListener!=null){
	                        refreshListener.refresh();
	                    }
	                    break;
	                case Activity.RESULT_CANCELED:
	                  
	                    Logger.logInfo("Location Result ", "User chose not to make required location settings changes.");
	                    break;
	            }
	    } 
	    
	}
    /**
     * Refreshable listener to get callback on setting timer again
     */
    public Refreshable refreshListener;
    public static interface Refreshable{
	public void refresh();
    }
    /**
     * Handle on Back press
     * Clean up used data during handling backpress
     */
    @Override
    public void onBackPressed() {
    	// Marks the module unloaded and empties the shared dealer lists so the next visit starts
    	// without stale results.
    	RuntimeData.getInstance().setNearByModuleLoaded(false);
    	if(RuntimeData.getInstance().getAllDealerList() != null){
    		RuntimeData.getInstance().getAllDealerList().clear();
    	}
    	if(RuntimeData.getInstance().getDealerDataList() != null){
    		RuntimeData.getInstance().getDealerDataList().clear();
    	}
	finish();
	// Slides the screen out left to right while the next screen stays still.
	overridePendingTransition(R.anim.no_anim,
		R.anim.left_to_right);
    }
    /**
     * On click for buttons
     * @param v
     */
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.imgNearByToggle:
            try {
                {

                    // Analytics values and the AO5 event are sent before the swap, whichever
                    // direction the toggle goes.
                    OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());

                    OmnitureValues.setsSearchCriteria("view_dealer_listings");

                    AnalyticsTracker.sendLinkEvent("AO5", this.getApplicationContext());
                }
                // if transition is from map to list
                if (showingList) {
                    isMapShown = false;
                    Fragment lstFrag = null;
                    // Reuses a fragment registered under the tag NearByList when the manager has
                    // one; otherwise the listFragment made in initActionBar goes into the
                    // placeholder.
                    lstFrag = getFragmentManager().findFragmentByTag("NearByList");
                    if (lstFrag != null) {
                        try {
                            getFragmentManager().beginTransaction().replace(R.id.llNearbyFragmentPlaceHolder, lstFrag)
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.llNearbyFragmentPlaceHolder, listFragment).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    toggleImage.setBackgroundResource(R.drawable.ic_map_location_default);
                    showingList = false;
                    // Runs after the list has replaced the map, to drop any fragment still
                    // registered under R.id.mapFragment.
                    removeMapFragment();
                } else {
                    // The page view is sent only for logged-in users, while the map comes back for
                    // everyone.
                    isMapShown = true;
                    OmnitureValues.setmButtonName("View_Map");
                    OmnitureValues.setmButtonType("View_Map");
                    if (RuntimeData.getInstance().isLoggedIn) {
                        AnalyticsTracker.sendPageView("AO", this);
                    }

                    toggleImage.setBackgroundResource(R.drawable.img_map_list_toggle_selector);
                    // The same mapFragment instance from initActionBar is placed again, so it is
                    // never rebuilt on a toggle.
                    getFragmentManager().beginTransaction()
                            .replace(R.id.llNearbyFragmentPlaceHolder, mapFragment).commit();
                    showingList = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
	case R.id.my_nearby_actionbar_Title:
	    // For logged-out users a title tap does nothing. When logged in, the selector opens only
	    // after the model-year map has loaded; before that a toast is shown.
	    if(RuntimeData.getInstance().isLoggedIn){
		if(RuntimeData.getInstance().getModelYearMap() != null){
		    // Registering this activity first is what brings the selection back through
		    // onVehicleSelected.
		    RuntimeData.getInstance().setVehicleSelectedCallBack(this);
		    RuntimeData.getInstance().setIsAddvehicleFrom("FromNA");  
		    AnalyticsTracker.sendLinkEvent("ABC1", getApplicationContext()); 
		    Intent vdivIntent = new Intent(this, SelectorDialogActivity.class);
		    startActivity(vdivIntent);
		} else {
		    Toast.makeText(this, getString(R.string.vehicle_list_message), Toast.LENGTH_SHORT).show();
		}
	    }
	    
	    break; 
	default:
	    break;
	}
	
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_activity);
		RuntimeData.getInstance().setNearByModuleLoaded(true);
    	  AnalyticsTracker.sendPageView("AO", this);
		// Location is requested before the state check below, so it starts even when the activity
		// restarts.
		requestLocation();
		fragmentManager = getFragmentManager();
		prefs = getSharedPreferences("com.melneren.towners", MODE_PRIVATE);
		RuntimeData.getInstance().setmLocationLoadedInRSA(false);
		RuntimeData.getInstance().setLastSearchText(null);
		// Setup runs only when restartIfStateLost returns false, so after a restart no views,
		// fragments or dialog are built here.
		if (!ToyotaAppUtils.restartIfStateLost(this)) {
			initActionBar();
			initToggle();
			setupView();
			// ScreenNavigator's ROADSIDE_ASSISTANCE key (tab 2) offers roadside assistance here.
			if (getIntent().getIntExtra("tabindex", 0) == 2) {
				showDialog(3);
			}
		}
	}
		
	
	@SuppressLint("InflateParams")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Built on the first showDialog(3); later calls reuse the same Dialog until it is removed.
		case 3:
		    OmnitureValues.setmSection("Nearby");
		    OmnitureValues.setmSubSection("Roadside_Asst");
		    AnalyticsTracker.sendPageView("P11", this);
			Dialog roadsideDialog = new Dialog(NearByActivity.this);
			roadsideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Gives the window a transparent background so only the custom layout shows.
			roadsideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			roadsideDialog.setContentView(R.layout.nearby_roadside_custom_dialog);
			// Back cannot close it, so only the Continue and Cancel buttons below dismiss it.
			roadsideDialog.setCancelable(false);
			com.appdynamics.eumagent.runtime.i.a(roadsideDialog.findViewById(R.id.btnRoadsideContinue), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog(3);
					startActivity(new Intent(NearByActivity.this, RoadsideAssistanceActivity.class));
				}
			});
			com.appdynamics.eumagent.runtime.i.a(roadsideDialog.findViewById(R.id.btnRoadsideCancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog(3);
				}
			});
			return roadsideDialog;
		}
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here stops a showing dialog from outliving the destroyed activity's window.
		if(gpsDialog != null && gpsDialog.isShowing()){
			gpsDialog.dismiss();
		}
		// Repeats the unloaded flag for exits that skip onBackPressed.
		RuntimeData.getInstance().setNearByModuleLoaded(false);
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	int itemId = item.getItemId();
	if (itemId == android.R.id.home) {
	    // Up navigation resets the preferred-dealer flag and blanks offersDataPreferred in the
	    // default preferences before leaving.
	    RuntimeData.getInstance().noResultForPrefDealer = false;
	    SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	    SharedPreferences.Editor editPreferredOfferData = mPrefs.edit();
	    editPreferredOfferData.putString("offersDataPreferred", "");
	    editPreferredOfferData.commit();
	    
	    OmnitureValues.setmSection("Nearby");
	    // Read from the "com.melneren.towners" file opened in onCreate, not from the default
	    // preferences edited above.
	    nearbySearchEnabled = prefs.getBoolean("nearby_search_boolean_value", false);
	    // The subsection is chosen in order: service-offers page first (its flag is cleared), then
	    // the saved search flag, then the no-results label. A dealer-listing page then overrides
	    // it with a value that depends on login state.
	    if(OmnitureValues.ismIsNearByServiceOffersPage()) {
		OmnitureValues.setmSubSection("Service_Offers:Geo:Dealer_Listings");
		OmnitureValues.setmIsNearByServiceOffersPage(false);
	    }
	    else if(nearbySearchEnabled){
	    	
			OmnitureValues.setmSubSection("Dealer_Locator:Geo_Map");
			// Writes false to the "Dealer_Locator:Geo_Map" key in the default preferences.
			mPrefs.edit().putBoolean("Dealer_Locator:Geo_Map", false).commit();
		}
		else
			OmnitureValues.setmSubSection("Dealer_Locator:No_Map:Search:No_Results");
	    if(OmnitureValues.ismIsDealerListingPage()) {
	    	OmnitureValues.setmButtonName("Go_Back");
	    	OmnitureValues.setsCurrentVehicle(RuntimeData.getInstance().getCurrentvehicle());
	    	OmnitureValues.setmSubSection( (RuntimeData.getInstance().isLoggedIn) ?
	    			"Dealer_Locator:Preferred_Option:Dealer_Listings" :
                        "Dealer_Locator:Geo:Dealer_Listings");
	    }
		OmnitureValues.setsSearchCriteria("go_back");
	    // AO5 is sent while the map is shown and AP7 while the list is shown.
	    AnalyticsTracker.sendLinkEvent(showingList ? "AO5" : "AP7", this);
	    finish();
	    overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
	    return true;
	}
	return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!ToyotaAppUtils.restartIfStateLost(this)) {
			if(RuntimeData.getInstance().isLoggedIn){
			}
		}
	}
	   
	   
}
