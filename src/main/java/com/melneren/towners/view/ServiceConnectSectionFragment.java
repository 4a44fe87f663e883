/*
 * Shows a vehicle service section with two parts: the current vehicle's status (last update time,
 * mileage and a fuel gauge with miles-to-empty text) and a paged, collapsible list of health
 * report history. Both parts read cached maps from the RuntimeData singleton, keyed by the VIN of
 * the current vehicle. onCreateView binds the views, and binding ends in refreshData, which runs
 * updateVehicleStatus and then updateHistorySection. Paging is driven by the startIndex/endIndex
 * fields together with the load-more flag in RuntimeData: loadMoreListener sets that flag and
 * appendHistoryItems clears it. Click handlers set analytics values, send a link event and hand
 * refresh, detail, subscription and preference actions to the hosting ServiceConnectActivity.
 */
package com.melneren.towners.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VHReportRespObjectModel;
import com.melneren.towners.model.VHReportRespSubObject;
import com.melneren.towners.model.VehicleHealthHistoryRespModel;
import com.melneren.towners.model.VehicleHealthHistoryRespObject;
import com.melneren.towners.model.VehicleHealthReportRespObject;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.services.UserProfilePreferencesService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Must be hosted by a ServiceConnectActivity, since onCreateView casts the activity to that type
 * and the handlers call its methods.
 */
public class ServiceConnectSectionFragment extends Fragment {
    /**
     * Layout inflated in onCreateView; every findViewById in bindViews and applyTypefaces searches
     * under it.
     */
    private View rootView;
    /**
     * Holds the latest load-more / show-less row so loadMoreListener can remove it before more
     * rows are appended; otherwise the button would stay between the old and new pages.
     */
    private View loadMoreView = null;
    /**
     * Exclusive upper bound of the history rows to draw; starts at 5 to match the first page size
     * used in updateHistorySection.
     */
    private int endIndex = 5;
    /**
     * Inclusive lower bound of the history rows to draw; 0 means a first page that replaces the
     * whole list.
     */
    private int startIndex = 0;
    private LinearLayout rectangleSection,vehicleHealthHistoryListDataLayout,noDataLayout;
    private TextView lastUpdatedValueTxtview,refreshTxtview,mileageValueTxtview,mileageLastUpdatedValueTxtview,progressbarCenterValueTxtview,manageSubscriptionTxtview,managePreferencesTxtview,noDataTxtView;
    private ProgressBar refreshProgressBar,fuelLevelProgressBar;
    private Button vehicleHealthHistoryBtn,loadMoreBtn;
    /**
     * Set from getActivity() in onCreateView, so it is null before the view is created.
     */
    private ServiceConnectActivity serviceActivity;
    /**
     * History entry of the current vehicle; it keeps its earlier value when a later lookup finds
     * no entry for the VIN.
     */
    private VehicleHealthHistoryRespObject vehicleHealthHistory;
    /**
     * Shared store for the cached report maps, the current vehicle and the load-more flag.
     */
    RuntimeData runtimeData;

    public ServiceConnectSectionFragment() {
    }

    /**
     * Takes no arguments; all data comes from RuntimeData rather than from fragment arguments.
     */
    public static ServiceConnectSectionFragment newInstance() {
        ServiceConnectSectionFragment fragment = new ServiceConnectSectionFragment();
        return fragment;
    }

    /**
     * Fetches the RuntimeData singleton before onCreateView, where bindViews needs it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runtimeData = RuntimeData.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        rootView = inflater.inflate(R.layout.service_connect_section_fragment, container, false);
        serviceActivity = (ServiceConnectActivity)getActivity();
        // When the helper reports lost state, the bare layout is returned without binding, so all
        // view fields stay null; stopRefreshAnimation checks for that.
        if (ToyotaAppUtils.restartIfStateLost(getActivity())) {
            return rootView;
        }
        // Binding also triggers the first data fill through refreshData.
        bindViews();
        return rootView;
    }

    @Override
    public void onStart() {
        com.appdynamics.eumagent.runtime.i.a(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        com.appdynamics.eumagent.runtime.i.b(this);
        super.onStop();
    }


    /**
     * Resolves every view field from rootView, sets fonts, then fills both sections; the fields
     * must be set before refreshData, which reads them.
     */
    private void bindViews(){
        rectangleSection = (LinearLayout)rootView.findViewById(R.id.llServiceCconnectRectangleSection);
        lastUpdatedValueTxtview = (TextView)rootView.findViewById(R.id.txtLastUpdatedValue);
        refreshTxtview = (TextView)rootView.findViewById(R.id.txtRefresh);

        refreshProgressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // The refresh text starts enabled; its click handler is attached later by
        // updateVehicleStatus and stopRefreshAnimation.
        refreshTxtview.setEnabled(true);
        mileageValueTxtview = (TextView)rootView.findViewById(R.id.txtVehicleCurrentMileageValue);
        mileageLastUpdatedValueTxtview = (TextView)rootView.findViewById(R.id.txtVehicleCurrentMileageLastUpdatedValue);
        progressbarCenterValueTxtview = (TextView)rootView.findViewById(R.id.txtProgressBarCenterValue);
        fuelLevelProgressBar = (ProgressBar)rootView.findViewById(R.id.progressBarFuelLevel);
        manageSubscriptionTxtview = (TextView)rootView.findViewById(R.id.txtManageSubscription);
        managePreferencesTxtview = (TextView)rootView.findViewById(R.id.txtManagePreferences);
        vehicleHealthHistoryBtn = (Button)rootView.findViewById(R.id.btnVehicleHealthHistory);
        noDataTxtView   = (TextView)rootView.findViewById(R.id.txtVehicleHealthHistoryNoData);
        noDataLayout = (LinearLayout)rootView.findViewById(R.id.ll_vehicle_health_history_no_data);
        vehicleHealthHistoryListDataLayout = (LinearLayout)rootView.findViewById(R.id.llVehicleHealthHistoryListData);
        applyTypefaces();
        // Runs last so the status and history updates find all view fields bound.
        refreshData();
    }

    /**
     * Looks up the static titles and labels locally, because only their font changes, and applies
     * loadFont style 1 or 2 to each text view and button.
     */
    private void applyTypefaces(){
        TextView titleTxtview = (TextView)rootView.findViewById(R.id.txtServiceConnectTitle);
        TextView vehicleTransmittedTxtview = (TextView)rootView.findViewById(R.id.txtVehicleTransmitted);
        TextView lastUpdatedTxtview = (TextView)rootView.findViewById(R.id.txtLastUpdatedTitle);
        TextView mileageTxtview = (TextView)rootView.findViewById(R.id.txtVehicleCurrentMileageTitle);
        TextView fuelTxtview = (TextView)rootView.findViewById(R.id.txtVehicleFuel);
        TextView progressBarLeftValueTxtview = (TextView)rootView.findViewById(R.id.txtProgressBarLeftValue);
        TextView progressBarRightValueTxtview = (TextView)rootView.findViewById(R.id.txtProgressBarRightValue);
        TextView manageSubscriptionTitleTxtview = (TextView)rootView.findViewById(R.id.txtVehicleSubscriptionTitle);
        TextView manageSubscriptionValueTxtview = (TextView)rootView.findViewById(R.id.txtSubscriptionServiceConnect);
        titleTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 1));
        vehicleTransmittedTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 2));
        lastUpdatedTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 1));
        lastUpdatedValueTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 1));
        refreshTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 2));
        mileageTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 1));
        mileageValueTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 2));
        mileageLastUpdatedValueTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 1));
        fuelTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 1));
        progressBarLeftValueTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 1));
        progressbarCenterValueTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 1));
        progressBarRightValueTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 1));
        manageSubscriptionTitleTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 2));
        manageSubscriptionValueTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 2));
        manageSubscriptionTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 1));
        managePreferencesTxtview.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 1));
        vehicleHealthHistoryBtn.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 2));
        noDataTxtView.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 1));
    }

    /**
     * Fills the status card from the cached health report of the current VIN, or shows placeholder
     * strings when the map, the vehicle, its VIN or its report is missing. It also attaches the
     * refresh, subscription and preferences listeners in both cases.
     */
    private void updateVehicleStatus(){
        // Wrapped in runOnUiThread so callers on any thread can use it; on the UI thread the
        // runnable runs at once.
        serviceActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, VehicleHealthReportRespObject> vehicleHealthReportListMap = runtimeData.getCacheVehicleHealthReportListMap();
                VehicleModel vehicle = runtimeData.getCurrentServiceConnectVinVehicle();
                // Each null case falls through to the same placeholder texts, so a vehicle with no
                // cached report looks the same as one with no VIN.
                if(vehicleHealthReportListMap==null || vehicle == null || vehicle.getmVin()==null || vehicleHealthReportListMap.get(vehicle.getmVin()) == null){
                    lastUpdatedValueTxtview.setText(getString(R.string.text_last_updated_input));
                    mileageValueTxtview.setText(getString(R.string.text_current_mileage_input));
                    mileageLastUpdatedValueTxtview.setText(getString(R.string.text_last_updated_input));
                    progressbarCenterValueTxtview.setText(getString(R.string.text_progress_bar_center_value));
                    // The gauge gets a fixed progress of 50 when there is no report, instead of a
                    // parsed level.
                    fuelLevelProgressBar.setProgress(50);
                } else {
                    VehicleHealthReportRespObject vehicleHealthReportRespObject = vehicleHealthReportListMap.get(vehicle.getmVin());
                    VHReportRespSubObject.Vhr vhr = vehicleHealthReportRespObject.getVhr();
                    // With no vhr object nothing in the card changes, so texts from an earlier
                    // update stay on screen.
                    if(vhr!=null){
                        VHReportRespObjectModel.VehicleStatus vehicleStatus =  vhr.getVehicleStatus();
                        if(vehicleStatus!=null){
                            // The last-updated text changes only when a miles-to-empty time
                            // exists; the time is converted from the UTC pattern with ten fraction
                            // digits to the "hh:mm a MM/dd/yy" local form.
                            if ((vehicleHealthReportRespObject.getVhr().getVehicleStatus().getMilesToEmptyDateTime())!= null) {
                                lastUpdatedValueTxtview.setText(ToyotaAppUtils.formatUtcToLocal(vehicleHealthReportRespObject.getVhr().getVehicleStatus().getMilesToEmptyDateTime(), "yyyy-MM-dd hh:mm:ss.SSSSSSSSSS", "hh:mm a MM/dd/yy"));
                            }

                            // A null description gives the fallback "__ To Empty"; for example
                            // "120" becomes "120 Miles To Empty".
                            if (vehicleStatus.getMilesToEmptyDescription() != null) {
                                progressbarCenterValueTxtview.setText(vehicleStatus.getMilesToEmptyDescription() + " Miles To Empty");
                            } else {
                                progressbarCenterValueTxtview.setText("__ To Empty");
                            }
                            // The fuel level is the number at the end of the image file name
                            int milesToEmptyImageUrlVal = 0;
                            // A null or blank image URL leaves the gauge at its current progress,
                            // because setProgress is only called inside this block.
                            if(vehicleStatus.getMilesToEmptyImageURL()!=null && vehicleStatus.getMilesToEmptyImageURL().trim().length()>0) {
                                // Example: a name like "gauge_45.png" splits on "_" into a last
                                // part of "45.png", then on the dot into "45", which gives
                                // progress 45.
                                String[] vehicleStatusImageUrlArray = vehicleStatus.getMilesToEmptyImageURL().split("_");
                                if (vehicleStatusImageUrlArray.length > 0) {
                                    try {
                                        // The dot is escaped because split takes a regular
                                        // expression, in which a bare dot matches any character.
                                        String[] milesToEmptyUrlString = vehicleStatusImageUrlArray[vehicleStatusImageUrlArray.length - 1].split("\\.");
                                        if (milesToEmptyUrlString!= null && milesToEmptyUrlString.length > 0) {
                                            // A name with no underscore uses the text before the
                                            // first dot of the whole URL.
                                            milesToEmptyImageUrlVal = Integer.parseInt(milesToEmptyUrlString[0]);
                                        }

                                    } catch (Exception e) {
                                        // Any text that is not a number, such as "full.png", sets
                                        // the gauge to 0 instead of failing the update.
                                        milesToEmptyImageUrlVal = 0;
                                    }
                                }
                                fuelLevelProgressBar.setProgress(milesToEmptyImageUrlVal);
                            }
                        }

                        // Mileage is shown only when maintenance information and its current
                        // mileage both exist.
                        if (vehicleHealthReportRespObject.getVhr().getMaintenanceInformation() != null && vehicleHealthReportRespObject.getVhr().getMaintenanceInformation().getCurrentMileage() != null) {
                            // Formats with US grouping, so "12345" shows as "12,345 miles".
                            mileageValueTxtview.setText(NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(vehicleHealthReportRespObject.getVhr().getMaintenanceInformation().getCurrentMileage())) + " miles");
                        }

                        // Combines up to three timestamps for the mileage line: oil update time,
                        // miles-to-empty time and the first alert's warning date.
                        try {
                            // vehicleStatus can be null here, since this block runs even when the
                            // status check above failed.
                            String dateTime1 = vehicleStatus != null ? vehicleStatus.getQtyEngineOilLastUpdateTime() : null;
                            String dateTime2 = vehicleStatus != null ? vehicleStatus.getMilesToEmptyDateTime() : null;
                            String dateTime3 = null;
                            // With no alerts or an empty alert list, dateTime3 stays null.
                            VHReportRespSubObject.VehicleAlerts vehicleAlerts  = vhr.getVehicleAlerts();
                            if(vehicleAlerts!=null) {
                                List<VHReportRespObjectModel.VehicleAlertList> vehicleAlertList = vehicleAlerts.getVehicleAlertList();
                                if (vehicleAlertList != null && vehicleAlertList.size()>0) {
                                    // Only the first alert in the list is consulted.
                                    VHReportRespObjectModel.VehicleAlertList vehicleAlertObject = vehicleAlertList.get(0);
                                    if (vehicleAlertObject.getWngDate()!=null && !vehicleAlertObject.getWngDate().isEmpty()) {
                                        dateTime3 = vehicleAlertObject.getWngDate();
                                    } else {
                                        // A missing or empty warning date falls back to the
                                        // miles-to-empty time, so that candidate repeats
                                        // dateTime2.
                                        dateTime3 = dateTime2;
                                    }
                                }
                            }

                            // The three candidates and both date patterns go to pickLatestDate;
                            // any exception it throws leads to the fallback below.
                            String finalDate = ToyotaAppUtils.pickLatestDate(dateTime1, dateTime2, dateTime3, "yyyy-MM-dd hh:mm:ss.SSSSSSSSSS", "hh:mm a MM/dd/yy");
                            mileageLastUpdatedValueTxtview.setText("As of " + finalDate);
                        } catch (Exception e) {
                            // The fallback shows only the miles-to-empty time and does nothing
                            // when there is no status.
                            if (vehicleStatus != null) {
                                mileageLastUpdatedValueTxtview.setText("As of " + ToyotaAppUtils.formatUtcToLocal(vehicleStatus.getMilesToEmptyDateTime(), "yyyy-MM-dd hh:mm:ss.SSSSSSSSSS", "hh:mm a MM/dd/yy"));
                            }
                        }
                    }
                }
                // These three handlers are set up on every update, in both the placeholder and the
                // report branch.
                refreshTxtview.setClickable(true);
                com.appdynamics.eumagent.runtime.i.a(refreshTxtview, refreshListener);

                manageSubscriptionTxtview.setClickable(true);
                com.appdynamics.eumagent.runtime.i.a(manageSubscriptionTxtview, manageSubscriptionListener);

                managePreferencesTxtview.setClickable(true);
                com.appdynamics.eumagent.runtime.i.a(managePreferencesTxtview, managePreferencesListener);
            }

        });
    }

    /**
     * Picks the current vehicle's history from the cached map and either starts drawing a page of
     * rows or shows the no-data layout. Either way, the expand button gets its toggle handler.
     */
    private void updateHistorySection(){
        // The map is keyed by VIN, the same key that updateVehicleStatus uses for the report map.
        HashMap<String, VehicleHealthHistoryRespObject> vehicleHealthHistoryListMap = runtimeData.getCacheVehicleHealthHistoryListMap();
        VehicleModel vehicle = runtimeData.getCurrentServiceConnectVinVehicle();
        // containsKey is used so an entry whose value is null still overwrites the field with
        // null.
        if(vehicleHealthHistoryListMap!=null && vehicle != null && vehicleHealthHistoryListMap.containsKey(vehicle.getmVin())){
            vehicleHealthHistory = vehicleHealthHistoryListMap.get(vehicle.getmVin());
        }

        if (vehicleHealthHistory != null) {
            // The arrow icon follows the list's current visibility, so a redraw keeps an expanded
            // list showing its up arrow.
            if(vehicleHealthHistoryListDataLayout.getVisibility()==View.VISIBLE){
                vehicleHealthHistoryBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_up_service_connect), null);
            } else {
                vehicleHealthHistoryBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_serviceconnect), null);
            }
            noDataTxtView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            // Final so the posted runnable can capture it.
            final List<VehicleHealthHistoryRespModel.VhrDatum> vhrData = vehicleHealthHistory.getVhs().getVhrData();
            // Load more: draw from the old endIndex up to the end of the list. Example with 12
            // entries: after the first page (0 to 5), this gives startIndex 5 and endIndex 12.
            if(runtimeData.isClickBtnLoadMore()) {
                // Relies on endIndex still holding the end of the page shown before.
                startIndex = endIndex;
                endIndex = vhrData.size();
            } else {
                // First page: clears old rows, then draws at most five. With 3 entries endIndex is
                // 3; with 12 it is 5.
                if(vehicleHealthHistoryListDataLayout !=null && vehicleHealthHistoryListDataLayout.getChildCount()>0){
                    vehicleHealthHistoryListDataLayout.removeAllViews();
                }
                startIndex = 0;
                if (vhrData.size() <= 5) {
                    endIndex = vhrData.size();
                } else {
                    endIndex = 5;
                }
            }
            // Posted to the layout's queue, so the rows are added after the current pass. The
            // runnable reads the startIndex and endIndex fields when it runs, not when it is
            // posted.
            vehicleHealthHistoryListDataLayout.post(new Runnable() {
                @Override
                public void run() {
                    // The toggle is set up after the rows, with collapsing enabled because a list
                    // exists.
                    appendHistoryItems(vhrData ,startIndex,endIndex);
                    setupExpandToggle(vehicleHealthHistoryBtn,vehicleHealthHistoryListDataLayout,true);
                }
            });
        }  else {
            // No history: down arrow, no-data text hidden and its layout shown, so the first tap
            // on the button reveals the text.
            vehicleHealthHistoryBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_serviceconnect), null);
            noDataTxtView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // A null layout makes the toggle show and hide noDataTxtView instead of a list.
            setupExpandToggle(vehicleHealthHistoryBtn,null,false);
        }
    }


    /**
     * Sets up the expand button as a three-way toggle: hide a visible list, show or hide the
     * no-data text when there is no list, or show a hidden list. Each path updates the arrow icon;
     * the list paths also change the section's bottom padding.
     */
    private void setupExpandToggle(final Button expandButton, final LinearLayout expandableLayout, final boolean isVhrCollapsible) {
        // The handler reads the layout's visibility at click time, so it stays correct after rows
        // are redrawn.
        com.appdynamics.eumagent.runtime.i.a(expandButton,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics parameters
                OmnitureValues.setmSection("VHR");
                OmnitureValues.setmSubSection("Service_Connect");
                OmnitureValues.setSubSectionOptionalData("CTA");
                OmnitureValues.setmTagProperty28("TOApp:VHR:Service_Connect");


                // A visible list collapses. The bottom padding drops to 1dp only for the history
                // button, and the collapse event is sent only when isVhrCollapsible is true.
                if (expandableLayout != null && expandableLayout.getVisibility() == View.VISIBLE) {
                    expandableLayout.setVisibility(View.GONE);
                    // When not collapsible, no event is sent and the button gets an alert icon on
                    // the left in addition to the down arrow.
                    if(isVhrCollapsible) {
                        OmnitureValues.setmButtonName("Collapse");
                        AnalyticsTracker.sendLinkEvent("C03",serviceActivity);
                        ((Button) v).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_serviceconnect), null);
                        if(v.getId()==R.id.btnVehicleHealthHistory) {
                            rectangleSection.setPadding(0, 0, 0, (int) ToyotaAppUtils.dpToPx(1, serviceActivity));
                        }
                        } else {
                            ((Button) v).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_red_alert), null, getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_serviceconnect), null);
                        }
                } else if (expandableLayout == null) {
                    // No list: the no-data text's own visibility decides whether this tap
                    // collapses or expands, and an event is sent in both cases.
                    if (noDataTxtView.getVisibility() == View.VISIBLE) {
                        noDataTxtView.setVisibility(View.GONE);
                        OmnitureValues.setmButtonName("Collapse");
                        AnalyticsTracker.sendLinkEvent("C03",serviceActivity);
                        ((Button) v).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_serviceconnect), null);
                    } else {
                        noDataTxtView.setVisibility(View.VISIBLE);
                        OmnitureValues.setmButtonName("Expand");
                        AnalyticsTracker.sendLinkEvent("C03",serviceActivity);
                        ((Button) v).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_up_service_connect), null);
                    }
                } else {
                    // A hidden list is shown again; for the history button the bottom padding goes
                    // back to 20dp, the same value appendHistoryItems sets.
                    expandableLayout.setVisibility(View.VISIBLE);
                    if(isVhrCollapsible) {
                        OmnitureValues.setmButtonName("Expand");
                        AnalyticsTracker.sendLinkEvent("C03",serviceActivity);
                        ((Button) v).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_up_service_connect), null);
                        if(v.getId()==R.id.btnVehicleHealthHistory) {
                            rectangleSection.setPadding(0, 0, 0, (int) ToyotaAppUtils.dpToPx(20, serviceActivity));
                        }
                    } else
                    {
                        ((Button) v).setCompoundDrawablesWithIntrinsicBounds((getResources().getDrawable(R.drawable.ic_red_alert)), null, getResources().getDrawable(R.drawable.icn_list_dropdown_arrow_new_up_service_connect), null);
                    }
                }
            }
        });
    }

    /**
     * Starts a data refresh through the activity and shows the spinner; stopRefreshAnimation hides
     * it again.
     */
    public View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i("TAG", getClass().getSimpleName() + "-->onClick: refereshed clicked ");
            // Taps are ignored while the activity reports an error dialog, so no refresh and no
            // analytics event happen then.
            if(!serviceActivity.errorDialogShown){
                // The spinner is shown before the refresh call, so it is visible for the whole
                // request.
                refreshProgressBar.setVisibility(View.VISIBLE);
                Log.i("TAG", getClass().getSimpleName() + "-->onClick: refereshed called ");
                serviceActivity.refreshVehicleData();

                // Analytics parameters
                OmnitureValues.setmSection("VHR");
                OmnitureValues.setmSubSection("Service_Connect");
                OmnitureValues.setSubSectionOptionalData("CTA");
                OmnitureValues.setmTagProperty28("TOApp:VHR:Service_Connect");
                OmnitureValues.setmButtonName("Refresh");
                AnalyticsTracker.sendLinkEvent("C03",serviceActivity);
            }
        }
    };

    /**
     * Adds rows for indices startIndex up to endIndex, then a load-more / show-less button at the
     * end. A first page replaces what the list holds, as two posted redraws can both arrive;
     * later pages are appended.
     */
    private void appendHistoryItems(final List<VehicleHealthHistoryRespModel.VhrDatum> vhrData ,int startIndex, int endIndex){
        // Also clears rows when a second posted redraw of the first page runs after an earlier
        // one.
        if (startIndex == 0) vehicleHealthHistoryListDataLayout.removeAllViews();
        // Runs over the half-open range [startIndex, endIndex); equal bounds add no rows but still
        // add the button below.
        for (int i = startIndex; i <endIndex; i++) {
            // Copied into a final local so each row's click handler keeps its own index.
            final int position = i;
            View vehicleHealthHistoryRow = getActivity().getLayoutInflater().inflate(R.layout.vehicle_health_history_list_item_layout, vehicleHealthHistoryListDataLayout, false);
            final TextView vehicleHealthReportDate = (TextView)vehicleHealthHistoryRow.findViewById(R.id.txtVehicleHealthHistoryDate);
            final TextView vehicleHealthReportTitle = (TextView)vehicleHealthHistoryRow.findViewById(R.id.txtVehicleHealthHistoryTitle);
            TextView vehicleHealthReportDetailsTxtView = (TextView)vehicleHealthHistoryRow.findViewById(R.id.txtVehicleHealthHistoryDetails);
            View vehicleHealthHistoryCenterHorizontalLine = vehicleHealthHistoryRow.findViewById(R.id.viewCenterHorizontalLine);
            View vehicleHealthHistoryTopHorizontalLine = vehicleHealthHistoryRow.findViewById(R.id.viewTopHorizontalLine);
            vehicleHealthHistoryListDataLayout.addView(vehicleHealthHistoryRow);
            // Stripes use the absolute index, so they carry on across pages: row 4 is white and
            // row 5 is light gray.
            if (i%2 != 0) { // odd
                vehicleHealthHistoryRow.setBackgroundColor(getResources().getColor(R.color.Very_light_gray));
            } else {
                vehicleHealthHistoryRow.setBackgroundColor(getResources().getColor(R.color.white));
            }
            vehicleHealthHistoryTopHorizontalLine.setBackgroundColor(getResources().getColor(R.color.light_gray));
            vehicleHealthHistoryCenterHorizontalLine.setBackgroundColor(getResources().getColor(R.color.light_gray));
            // Guards against an index past the list; such a row keeps the layout's default date
            // and title.
            if(vhrData.size()>i){
                vehicleHealthReportDate.setText(ToyotaAppUtils.formatDateShort(vhrData.get(i).getVhrGenerationTime()));
                // Type matching ignores case: "Maintenance Alert" gets a yellow icon, "Vehicle
                // Alert" a red one with extra padding, and any other type a green one.
                if(vhrData.get(i).getVhrType().equalsIgnoreCase("Maintenance Alert")){
                    vehicleHealthReportTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_vehicle_alert_yellow), null, null, null);
                } else if(vhrData.get(i).getVhrType().equalsIgnoreCase("Vehicle Alert")){
                    vehicleHealthReportDate.setPadding(0, (int) ToyotaAppUtils.dpToPx(8, serviceActivity), 0, 0);
                    vehicleHealthReportTitle.setPadding(0, 0, (int) ToyotaAppUtils.dpToPx(8, serviceActivity), 0);
                    vehicleHealthReportTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_vehicle_alert_red), null, null, null);
                } else{
                    vehicleHealthReportTitle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_vehicle_alert_green), null, null, null);
                }
                vehicleHealthReportTitle.setText(vhrData.get(i).getVhrType());
            }
            // The details link records analytics and then asks the activity for that report by
            // title and ID.
            vehicleHealthReportDetailsTxtView.setClickable(true);
            com.appdynamics.eumagent.runtime.i.a(vehicleHealthReportDetailsTxtView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Analytics parameters
                    OmnitureValues.setmSection("VHR");
                    OmnitureValues.setmSubSection("Service_Connect");
                    OmnitureValues.setSubSectionOptionalData("CTA");
                    OmnitureValues.setmTagProperty28("TOApp:VHR:Service_Connect");
                    String btnName = "Vehicle_Alert";
                    // The analytics name uses an exact, case-sensitive comparison with the shown
                    // title; any other title, including case variants, reports as "Vehicle_Alert".
                    if(vehicleHealthReportTitle.getText().equals("Maintenance Alert")){
                        btnName = "Maintenance_Alert";
                    } else if(vehicleHealthReportTitle.getText().equals("Monthly Vehicle Health Report")){
                        btnName = "Monthly_Vehicle_Health_Report";
                    }
                    OmnitureValues.setSubSectionAlertsData(btnName);
                    OmnitureValues.setmButtonName("See_Details");
                    AnalyticsTracker.sendLinkEvent("C04",serviceActivity);

                    // The bounds check uses the captured position, so a row past the list sends no
                    // request.
                    if(vhrData!=null && position<vhrData.size()) {
                        // The request takes the title text shown on the row, not the type field of
                        // the entry.
                        serviceActivity.queueServiceRequest(vehicleHealthReportTitle.getText().toString(), vhrData.get(position).getVhrID());
                    }
                }
            });
            vehicleHealthReportDate.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 1));
            vehicleHealthReportTitle.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 1));
            vehicleHealthReportDetailsTxtView.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 2));
        }
        // Adding rows always resets the section's bottom padding to 20dp, matching the expanded
        // state.
        rectangleSection.setPadding(0, 0, 0, (int) ToyotaAppUtils.dpToPx(20, serviceActivity));
        // After a first page, the button keeps its layout text; the loadMoreListener compares that
        // text with text_load_more.
        if(!runtimeData.isClickBtnLoadMore()) {
            // Inflated fresh each time and stored in loadMoreView so the next tap can remove this
            // exact row.
            loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.service_history_load_more_button_layout, null);
            loadMoreBtn = (Button) loadMoreView.findViewById(R.id.btnLoadMore);
            loadMoreBtn.setClickable(true);
            com.appdynamics.eumagent.runtime.i.a(loadMoreBtn, loadMoreListener);
            loadMoreBtn.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 2));
            vehicleHealthHistoryListDataLayout.addView(loadMoreView);
        } else {
            // After a load-more page, the button reads "show less".
            loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.service_history_load_more_button_layout, null);
            loadMoreBtn = (Button) loadMoreView.findViewById(R.id.btnLoadMore);
            // Setting this label makes the next tap take the show-less path in loadMoreListener.
            loadMoreBtn.setText(getResources().getString(R.string.text_show_less));
            loadMoreBtn.setClickable(true);
            com.appdynamics.eumagent.runtime.i.a(loadMoreBtn, loadMoreListener);
            loadMoreBtn.setTypeface(ToyotaAppUtils.loadFont(serviceActivity, 2));
            vehicleHealthHistoryListDataLayout.addView(loadMoreView);
            // Clears the flag so the next redraw, such as a refresh, starts again from the first
            // page.
            runtimeData.setClickBtnLoadMore(false);
        }
    }
	
	/**
	 * Opens a URL in whatever app handles ACTION_VIEW for it.
	 */
	public static void openUrl(Context context, String url) {
        Uri webpage = Uri.parse(url);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
        // Starts the intent only if some activity can handle it, which avoids
        // ActivityNotFoundException; otherwise nothing happens.
        if (webIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(webIntent);
        }
    }

    /**
     * Records the tap, then opens the subscription web page for this service.
     */
    public View.OnClickListener manageSubscriptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Analytics parameters
            OmnitureValues.setmSection("VHR");
            OmnitureValues.setmSubSection("Service_Connect");
            OmnitureValues.setSubSectionOptionalData("CTA");
            OmnitureValues.setmTagProperty28("TOApp:VHR:Service_Connect");
            OmnitureValues.setmButtonName("Manage_Subscription");
            AnalyticsTracker.sendLinkEvent("C03",serviceActivity);
            // The activity is passed in because the helper is static and needs a Context to start
            // the screen.
            openSubscriptionPage(serviceActivity);
            }
    };

    /**
     * Records the tap, shows the activity's loading state and starts the preferences request.
     */
    public View.OnClickListener managePreferencesListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Analytics parameters
            OmnitureValues.setmSection("VHR");
            OmnitureValues.setmSubSection("Service_Connect");
            OmnitureValues.setSubSectionOptionalData("CTA");
            OmnitureValues.setmTagProperty28("TOApp:VHR:Service_Connect");
            OmnitureValues.setmButtonName("Manage_Preferences");
            AnalyticsTracker.sendLinkEvent("C03",serviceActivity);

            // The activity opens the per-vehicle preferences once they are loaded.
            serviceActivity.showLoading();
            // The request and the service both use the service-connect vehicle data from
            // RuntimeData, and the chain starts with buildHeaders.
            new UserProfilePreferencesService(serviceActivity, serviceActivity, ToyotaAppUtils.buildProfilePreferencesRequest(runtimeData.getServiceConnectVehicleData()), runtimeData.getServiceConnectVehicleData()).buildHeaders();
        }
    };
    /**
     * Opens ManageSubscriptionWebActivity with the subscription URL under "WebUrl" and the section
     * title under "Subscription Name".
     */
    private static void openSubscriptionPage(Activity activity) {
        // The extra keys are plain strings, so the receiving activity has to read exactly "WebUrl"
        // and "Subscription Name".
        activity.startActivity(new Intent(activity, ManageSubscriptionWebActivity.class).putExtra("WebUrl", ApiEndpoints.manageSubscriptionUrl)
                .putExtra("Subscription Name", activity.getString(R.string.text_service_connect_title)));
    }
    /**
     * Switches the history list between the first page and the full list, then redraws through
     * updateHistorySection.
     */
    public View.OnClickListener loadMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Analytics parameters
            OmnitureValues.setmSection("VHR");
            OmnitureValues.setmSubSection("Service_Connect");
            OmnitureValues.setSubSectionOptionalData("CTA");
            OmnitureValues.setmTagProperty28("TOApp:VHR:Service_Connect");
            String btnName = "Load_More";
            Button currBtn = (Button) view;
            // The button's current label decides the action: "load more" sets the flag so the next
            // draw appends the rest, any other label clears it.
            if(currBtn.getText().toString().equalsIgnoreCase(getResources().getString(R.string.text_load_more))){
                currBtn.setText(getResources().getString(R.string.text_show_less));
                // The flag is read by updateHistorySection and then cleared by appendHistoryItems
                // once the extra rows are drawn.
                runtimeData.setClickBtnLoadMore(true);
            } else{
                // Show less: clearing the flag makes updateHistorySection remove all rows and draw
                // only the first five again.
                btnName = "Show Less";
                runtimeData.setClickBtnLoadMore(false);
                currBtn.setText(getResources().getString(R.string.text_load_more));
            }
            OmnitureValues.setmButtonName(btnName);
            AnalyticsTracker.sendLinkEvent("C03",serviceActivity);

            // Removing the old button first means appended rows follow the earlier ones directly,
            // and appendHistoryItems adds a new button at the end.
            if(loadMoreView!=null) {
                vehicleHealthHistoryListDataLayout.removeView(loadMoreView);
            }
            // Runs updateHistorySection synchronously; the rows themselves appear later through
            // the runnable posted to the list layout.
            updateHistorySection();
        }
    };

    /**
     * Redraws both sections from the current cache, status first and then history.
     */
    public void refreshData(){
        // Posted to the UI thread, so its texts may change after updateHistorySection has already
        // returned.
        updateVehicleStatus();
        updateHistorySection();
    }

    /**
     * Hides the refresh spinner and re-attaches the refresh handler. Every view access is
     * null-checked because the fields stay null until bindViews runs.
     */
    public void stopRefreshAnimation(){
        Log.i("TAG", getClass().getSimpleName() + "-->onClick: stopReferesh called ");
        // Without the progress bar there is nothing to hide, so only the handler step below runs.
        if(refreshProgressBar!= null) {
            // The spinner is hidden 100 ms later, and the handler is attached again inside that
            // runnable.
            refreshProgressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshProgressBar.setVisibility(View.GONE);
                    if(refreshTxtview!=null){
                        refreshTxtview.setClickable(true);
                        com.appdynamics.eumagent.runtime.i.a(refreshTxtview, refreshListener);
                    }
                }
            }, 100);
        }

        // Also attaches the handler at once, so the refresh text can be tapped before the delayed
        // runnable runs.
        if(refreshTxtview!=null){
            refreshTxtview.setClickable(true);
            com.appdynamics.eumagent.runtime.i.a(refreshTxtview, refreshListener);
        }
    }
}
