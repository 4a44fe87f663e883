/*
 * Shows service history and vehicle health data for the vehicle held in the shared RuntimeData
 * singleton. The data appears in two fragments under a custom action-bar title, and tapping that
 * title opens a vehicle selector. onCreate builds a service-history request, asks ToyotaAppUtils
 * for the health reports, sets up the title and fragments, and registers this activity in
 * RuntimeData for health responses. The report and history responses share one counter, and
 * loading is hidden once the second of the pair succeeds. Failures show dialogs guarded by the
 * errorDialog flags. Picking a vehicle, refreshing, resolving a dealer or queueing a PDF report
 * each start a service call whose result comes back to one of the listener methods here.
 */
package com.melneren.towners.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melneren.towners.R;
import com.melneren.towners.ToyotaApplication;
import com.melneren.towners.core.ErrorHandler;
import com.melneren.towners.model.GetUserProfilePreferencesRespObject;
import com.melneren.towners.model.GetVehiclesRespObject;
import com.melneren.towners.model.OmnitureValues;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.SellingDealer;
import com.melneren.towners.model.SellingDealerRespnseObject;
import com.melneren.towners.model.ServiceHistoryResponseObj;
import com.melneren.towners.model.VHReportRespObjectModel;
import com.melneren.towners.model.VHReportRespSubObject;
import com.melneren.towners.model.VehicleHealthHistoryRespModel;
import com.melneren.towners.model.VehicleHealthHistoryRespObject;
import com.melneren.towners.model.VehicleHealthHistoryRespSubObject;
import com.melneren.towners.model.VehicleHealthReportRespObject;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VehicleSHReqObject;
import com.melneren.towners.model.VehicleSHRespObject;
import com.melneren.towners.services.ModelYearService;
import com.melneren.towners.services.ServiceHistoryService;
import com.melneren.towners.services.SellingDealerService;
import com.melneren.towners.services.UserProfilePreferencesService;
import com.melneren.towners.services.VehicleHealthHistoryService;
import com.melneren.towners.services.VehicleHealthReportPdfService;
import com.melneren.towners.services.VehicleHealthReportService;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.PdfUtils;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceConnectActivity extends BaseActivity implements View.OnClickListener, ModelYearService.ModelYearListener, SellingDealerService.SellingDealerListener,
        UserProfilePreferencesService.PreferencesListener, VehicleHealthReportPdfService.ReportListener, VehicleHealthHistoryService.HistoryListener, VehicleHealthReportService.ReportListener,
        ServiceHistoryService.ServiceHistoryListener, SelectorDialogActivity.VehicleSelectedCallback{

    /**
     * Section name given to OmnitureValues when the action-bar home button is pressed.
     */
    private static final String         HEALTH_REPORT      = "VHR";

    private String logTag ="TAGServiceConnectActivity";

    private ActionBar                   actionBar;

    private TextView                    titleView;
    /**
     * Read from RuntimeData in onCreate; initScreen prefers its year and model over the selected
     * model-and-year.
     */
    VehicleModel                        initialVehicle;
    /**
     * Read back from RuntimeData by setupActionBar to build the first title.
     */
    private VehicleModel                  currentVehicle;

    /**
     * showFragments may point these at fragments already in their containers, so they can refer to
     * earlier instances; the success paths check isAdded before calling them.
     */
    private ServiceConnectSectionFragment topFragment;
    private VehicleHealthFragment       bottomFragment;

    private ErrorHandler errorHandler;

    /**
     * True while the error dialog from onHistoryLoaded or onReportLoaded is on screen. Its OK
     * button clears the flag, so repeated failures never stack a second dialog.
     */
    boolean                     errorDialogOpen;
    /**
     * errorDialogShown marks a refresh started by refreshVehicleData. errorDialogShown2 then
     * limits showErrorIfFailed to one dialog per refresh, and it is also set when the refresh ends
     * in success.
     */
    boolean                     errorDialogShown, errorDialogShown2;


    /**
     * Set to this in onCreate; showErrorIfFailed builds its dialog and strings from it.
     */
    private Context activityContext =null;
    /**
     * Year and model of the vehicle on screen, taken from the current vehicle, initialVehicle or
     * the selected model-and-year; updateTitle clears both when it falls back to the generic
     * title.
     */
    private String modelName = null, modelYear = null;
    private VehicleSHReqObject pendingRequest = null;
    /**
     * Counts health report and health history responses, success or not, since the last reset in
     * loadVehicleHistory or refreshVehicleData. Example: the report arrives (1) and then the
     * history (2); if that second one succeeds, loading is hidden and the count returns to 0.
     */
    private int historyResponseCount = 0;
    private int retryCount = 0;
    /**
     * History list from the last accepted response, also stored in RuntimeData and in the
     * per-vehicle cache.
     */
    private ArrayList<VehicleSHReqObject> serviceHistoryData;
    private DialogInterface.OnClickListener dismissListener;

    private boolean initialized = false;
    private boolean fragmentsShown = false;
    /**
     * Map from vehicle id string to history list, read from RuntimeData in loadVehicleHistory.
     */
    private HashMap<String, ArrayList<VehicleSHReqObject>> cachedHistoryMap;

    /**
     * Set by queueServiceRequest and cleared just before the PDF request is sent.
     */
    private boolean pendingServiceCall = false;
    /**
     * Only pendingValue is handed to VehicleHealthReportPdfService as its request value.
     */
    private String pendingKey ="", pendingValue = "";

    /**
     * Vehicle whose dealer resolveDealer looks up.
     */
    private VehicleModel preferredVehicle;
    /**
     * RuntimeData singleton, assigned first in onCreate because every later step reads it.
     */
    RuntimeData runtimeData;
    /**
     * Rebuilt by each loadVehicleHistory call; vehicle id and VIN are filled only for a vehicle
     * with a usable VIN.
     */
    VehicleSHReqObject serviceHistoryRequest;
    /**
     * Holds the running history call; onServiceHistoryLoaded sets it back to null.
     */
    ServiceHistoryService serviceHistoryTask;

    /**
     * Sends serviceHistoryRequest, so loadVehicleHistory must fill it first. The progress shown
     * here is hidden in onServiceHistoryLoaded. With no network a dialog appears instead, and its
     * OK button closes the activity.
     */
    private void loadServiceHistory() {
        if (ToyotaAppUtils.isNetworkConnected(this)) {
            showProgress();
            serviceHistoryTask =  new ServiceHistoryService(this, this, serviceHistoryRequest);
            serviceHistoryTask.buildHeaders();
        } else
            showNoNetworkDialog();
    }

    /**
     * Puts a custom title view into the action bar and registers this activity for vehicle
     * selection, so the choice reaches onVehicleSelected. The title starts as the select-a-vehicle
     * text and is then replaced by the nickname, or else by year and model. Any grade is appended
     * in gray markup. Example: nickname "Daily" with grade "XLE" shows "Daily" followed by a gray
     * "XLE".
     */
    @SuppressLint("InflateParams")
    private void setupActionBar() {
        LayoutInflater inflater;
        View customView;
        TextView titleTxt;

        actionBar = getActionBar();
        inflater = LayoutInflater.from(this);
        // Inflated without a parent because it becomes the action bar's custom view; the
        // annotation above silences the lint warning for that.
        customView = inflater.inflate(R.layout.serviceconnect_actionbar, null);
        actionBar.setCustomView(customView);
        titleTxt = (TextView) customView.findViewById(R.id.serviceconnect_actionbar_Title);
        titleTxt.setText(getString(R.string.select_a_vehicle));

        currentVehicle = runtimeData.getCurrentServiceConnectVinVehicle();
        if(currentVehicle != null) {
            // A nickname that is null, empty or the text "null" counts as missing.
            if (currentVehicle.getmNickName() != null && !currentVehicle.getmNickName().equalsIgnoreCase("null") && currentVehicle.getmNickName().length() > 0) {
                if (currentVehicle.getGrade() == null) {
                    titleTxt.setText(currentVehicle.getmNickName());
                } else {
                    String text = null;
                    // wrapInGrayFont returns markup, which is why the text goes through
                    // Html.fromHtml.
                    text = currentVehicle.getmNickName() + " " + ToyotaAppUtils.wrapInGrayFont(currentVehicle.getGrade(), getApplicationContext());
                    titleTxt.setText(Html.fromHtml(text));
                }
            } else
                if(currentVehicle.getGrade() == null) {
                    titleTxt.setText(currentVehicle.getmYear() + " " +currentVehicle.getmModel());
                } else {
                    String text = null;
                    text = currentVehicle.getmYear() + " " + currentVehicle.getmModel() + " " + ToyotaAppUtils.wrapInGrayFont(currentVehicle.getGrade(), getApplicationContext());
                    titleTxt.setText(Html.fromHtml(text));
                }
            // Only this branch sets modelName and modelYear; the selected-model branch below sets
            // just the title.
            modelName = currentVehicle.getmModel();
            modelYear = currentVehicle.getmYear();
        } else if(runtimeData.getSelectedModelAndyear() != null) {
            titleTxt.setText(runtimeData.getSelectedModelAndyear().getmYear()+" "+runtimeData.getSelectedModelAndyear().getmModel());
        }


        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        runtimeData.setVehicleSelectedCallBack(this);


    }

    /**
     * Fills the title, settles modelYear and modelName, sends page view "PL1" for logged-in users
     * and adds the two fragments.
     */
    private void initScreen() {
        errorHandler = ErrorHandler.getInstance(this);
        // Uses the same id as the title inside the custom view inflated by setupActionBar, so
        // setupActionBar must run first.
        titleView = (TextView) findViewById(R.id.serviceconnect_actionbar_Title);
        updateTitle();
        com.appdynamics.eumagent.runtime.i.a(titleView, this);
        if(initialVehicle != null){
            modelYear = initialVehicle.getmYear();
            modelName = initialVehicle.getmModel();
        } else {
            if(runtimeData.getSelectedModelAndyear() != null) {
                modelYear = runtimeData.getSelectedModelAndyear().getmYear();
                modelName = runtimeData.getSelectedModelAndyear().getmModel();
            }

        }
        if (runtimeData.isLoggedIn) {

            AnalyticsTracker.sendPageView("PL1",this);
        }

        // FragmentTransaction.commit throws IllegalStateException once the activity state has been
        // saved. Catching it lets setup finish without the fragments.
        try {
            showFragments();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the selector at once when the model-year map is already in RuntimeData. Otherwise
     * fetchVehicles loads the map and onSuccess opens the selector.
     */
    private void chooseVehicle() {
        if (runtimeData.getModelYearMap() != null) {
            openVehicleSelector();
        } else {
            fetchVehicles();
        }
    }

    /**
     * Tags the selection with "FromVA" and the fromServiceConnect extra. The chosen vehicle comes
     * back through onVehicleSelected, since this activity is registered again as the callback.
     */
    private void openVehicleSelector() {
        OmnitureValues.setmSection("Vehicle");
        runtimeData.setVehicleSelectedCallBack(this);
        runtimeData.setIsAddvehicleFrom("FromVA");
        Intent intent = new Intent(ServiceConnectActivity.this, SelectorDialogActivity.class);
        intent.putExtra("fromServiceConnect", true);
        startActivity(intent);
    }

    /**
     * Hides loading and shows the SSL message with a store link.
     */
    @Override
    public void onFailure() {
        hideLoading();
        ToyotaAppUtils.showWarningWithStoreLink(ServiceConnectActivity.this, "", getString(R.string.msg_ssl_error));
    }


    /**
     * Opens the preferences screen only when the response holds at least one service connect
     * preference; a null or empty response just hides loading.
     */
    @Override
    public void onPreferencesLoaded(GetUserProfilePreferencesRespObject resp) {
        hideLoading();
        if (resp != null) {
            if (resp.getServiceConnectPreferenceList() != null && resp.getServiceConnectPreferenceList().size() > 0) {
                startActivity(new Intent(ServiceConnectActivity.this, ServiceConnectPreferencesActivity.class).putExtra("isFromServiceConectPage", true));
            }
        }
    }

    @Override
    public void onSuccess(GetVehiclesRespObject resp) {
        // The model-year list has loaded, so the selector can open now.
        hideProgress();
        openVehicleSelector();
    }

    /**
     * Handles the lookup started by resolveDealer, which also calls it with null when no vehicle
     * is set. A null response or an unmatched message code shows the no-schedule-service alert. A
     * matching code without a usable dealer name shows the default error.
     */
    @Override
    public void onDealerLoaded(SellingDealerRespnseObject sellingDealerRespnseObject) {

        hideProgress();
        if (sellingDealerRespnseObject != null) {
            if (sellingDealerRespnseObject.getmMessageCode().equals(String.valueOf(R.string.success))) {

                SellingDealer sellingDealer = sellingDealerRespnseObject.getmSellingDealer();

                if (sellingDealer != null && sellingDealer.getmDealerName() != null && !sellingDealer.getmDealerName().trim().equalsIgnoreCase("null")) {

                    // Caches the dealer under the vehicle id string so resolveDealer can open it
                    // next time without a request; a new map is made when none exists.
                    HashMap<String, SellingDealer> dealerMap = null;
                    dealerMap = runtimeData.getmSellingDealerMap();
                    if (dealerMap == null) {
                        dealerMap = new HashMap<String, SellingDealer>();
                    }
                    dealerMap.put(runtimeData.getCurrentServiceConnectVinVehicle().getmVehicleId()+"", sellingDealer);
                    runtimeData.setmSellingDealerMap(dealerMap);
                    ToyotaAppUtils.openDealerSite(null, sellingDealer, ServiceConnectActivity.this);
                } else {
                    ToyotaAppUtils.showAlertDialog(ServiceConnectActivity.this, ServiceConnectActivity.this.getString(R.string.text_service_connect_title), ServiceConnectActivity.this.getString(R.string.error_default),
                            dismissListener, null, ServiceConnectActivity.this.getString(R.string.ok_button), null, false);
                }
            } else {

                ToyotaAppUtils.showAlertDialog(ServiceConnectActivity.this, ServiceConnectActivity.this.getString(R.string.text_service_connect_title), ServiceConnectActivity.this.getString(R.string.service_connect_no_schedule_service),
                        dismissListener, null, ServiceConnectActivity.this.getString(R.string.ok_button), null, false);

            }
        } else
            ToyotaAppUtils.showAlertDialog(ServiceConnectActivity.this, ServiceConnectActivity.this.getString(R.string.text_service_connect_title), ServiceConnectActivity.this.getString(R.string.service_connect_no_schedule_service),
                    dismissListener, null, ServiceConnectActivity.this.getString(R.string.ok_button), null, false);
    }


    /**
     * Handles the health history response. Success needs a status with a first message whose code
     * passes the check below. On success both fragments reload, and the second response of the
     * pair hides loading and ends any refresh. On failure loading is hidden and the default error
     * shows, unless that dialog is already open.
     */
    @Override
    public void onHistoryLoaded(VehicleHealthHistoryRespObject resp) {
        boolean success = false;
        String messageCode;
        // Counted before the response is checked, so failures also advance the pair.
        historyResponseCount++;

        if (resp != null) {
            VehicleHealthHistoryRespSubObject.Status statusObj = resp.getStatus();

            if (statusObj != null) {
                List<VehicleHealthHistoryRespModel.Message> messages = statusObj.getMessages();
                if (messages != null) {
                    // Only the first message decides the outcome.
                    VehicleHealthHistoryRespModel.Message message = messages.get(0);
                    if (message != null) {
                        messageCode = message.getCode().trim();
                        // Only the M00000 message code counts as success
                        success = !(messageCode == null || messageCode.isEmpty() || (!messageCode.equals("M00000") && !messageCode.equals("M00000")));
                    }
                }
            }
        }
        if (success) {
            if (bottomFragment != null && bottomFragment.isAdded()) {
                bottomFragment.loadSections();
            }
            if (topFragment != null && topFragment.isAdded()) {
                topFragment.refreshData();
            }
            // Both health responses are in, and this later one succeeded. Example: after
            // refreshVehicleData the count is 0, the report makes it 1 and this history makes it
            // 2, so loading hides, the refresh animation stops and the count returns to 0.
            if (historyResponseCount == 2) {
                hideLoading();
                if (errorDialogShown) {
                    topFragment.stopRefreshAnimation();
                    // Setting errorDialogShown2 keeps showErrorIfFailed from showing its dialog
                    // for the refresh that just ended.
                    errorDialogShown = false;
                    errorDialogShown2 = true;
                }
                historyResponseCount = (historyResponseCount >= 2) ? 0 : historyResponseCount;
            }
        }
        // Returns at once on success; on failure it settles the refresh state before the dialog
        // below.
        showErrorIfFailed(success);
        if (!success) {
            hideLoading();
            if (errorDialogOpen) return;
            ToyotaAppUtils.showAlertDialog(this, getString(R.string.text_service_connect_title), getString(R.string.error_default), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    errorDialogOpen = false;
                }
            }, null, getString(R.string.ok_button), null, false);
            // Set after showing, so the next failure returns early until OK is pressed.
            errorDialogOpen = true;
        }
    }


    /**
     * Handles the health report response with the same flow as onHistoryLoaded, except that it
     * accepts a second code and refreshes the top fragment before the bottom one.
     */
    @Override
    public void onReportLoaded(VehicleHealthReportRespObject resp) {

        boolean success = false;
        String messageCode;

        // Shares historyResponseCount with onHistoryLoaded, so whichever of the two arrives second
        // with success hides loading.
        historyResponseCount++;

        if (resp != null) {
            VHReportRespSubObject.Status statusObj = resp.getStatus();

            if (statusObj != null) {
                List<VHReportRespObjectModel.Message> messages = statusObj.getMessages();
                if (messages != null) {
                    VHReportRespObjectModel.Message message = messages.get(0);
                    if (message != null) {
                        messageCode = message.getCode().trim();
                        // M00000 is a report and M00008 a vehicle with none yet; other codes are errors
                        success = !(messageCode == null || messageCode.isEmpty() || (!messageCode.equals("M00000") && !messageCode.equals("M00008")));
                    }
                }
            }
        }
        if (success) {
            if (topFragment != null && topFragment.isAdded()) {
                topFragment.refreshData();
            }

            if (bottomFragment != null && bottomFragment.isAdded()) {
                bottomFragment.loadSections();
            }

            if (historyResponseCount == 2) {
                hideLoading();
                if (errorDialogShown) {
                    topFragment.stopRefreshAnimation();
                    errorDialogShown = false;
                    errorDialogShown2 = true;
                }
                historyResponseCount = (historyResponseCount >= 2) ? 0 : historyResponseCount;
            }

        }
        showErrorIfFailed(success);
        if (!success) {
            hideLoading();
            if (errorDialogOpen) return;
            ToyotaAppUtils.showAlertDialog(this, getString(R.string.text_service_connect_title), getString(R.string.error_default), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    errorDialogOpen = false;
                }
            }, null, getString(R.string.ok_button), null, false);
            errorDialogOpen = true;
        }

    }

    /**
     * Retitles the screen for the chosen vehicle, or for a bare model and year, and reloads data
     * when a service connect vehicle is chosen. The annotation covers the concatenated title text.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onVehicleSelected(VehicleModel vehicle, String year, String model) {
        if (vehicle != null) {

            if (vehicle.getmNickName() != null && !vehicle.getmNickName().equalsIgnoreCase("null") && vehicle.getmNickName().length() > 0) {
                if (vehicle.getGrade() == null)
                {
                    titleView.setText(vehicle.getmNickName());
                } else {
                    String text = null;
                    text = vehicle.getmNickName() + " " + ToyotaAppUtils.wrapInGrayFont(vehicle.getGrade(), getApplicationContext());
                    titleView.setText(Html.fromHtml(text));
                }
            } else {
                if(vehicle.getGrade() == null) {
                    titleView.setText(vehicle.getmYear() + " " + vehicle.getmModel());
                } else {
                    String text = null;
                    text = vehicle.getmYear() + " " + vehicle.getmModel() + " " + ToyotaAppUtils.wrapInGrayFont(vehicle.getGrade(), getApplicationContext());
                    titleView.setText(Html.fromHtml(text));
                }
            }
        }
        else if (model != null && year != null && model.length() > 0 && year.length() > 0) {
            // Example: model "Camry" and year "2020" give the title "Camry 2020".
            titleView.setText(model + " " + year);
        }



        // Reloads only for a service connect vehicle, and only when one is already current.
        // Clearing the cached map makes loadVehicleHistory request the new vehicle's history from
        // the network.
        if(vehicle!=null && vehicle.isServiceConnectEnabled() && runtimeData.getCurrentServiceConnectVinVehicle()!=null ){

            runtimeData.setCacheServiceHistoryListMap(null);
            runtimeData.setCurrentvehicle(vehicle);
            runtimeData.setCurrentVinVehicle(vehicle);

            // Must be set before loadVehicleHistory, which reads the vehicle from this field.
            runtimeData.setCurrentServiceConnectVinVehicle(vehicle);
            loadVehicleHistory();


        }

    }

    /**
     * The network is checked again here; with none the response is dropped and the no-network
     * dialog closes the activity.
     */
    @Override
    public void onServiceHistoryLoaded(VehicleSHRespObject respObject) {
        hideProgress();
        serviceHistoryTask = null;
        if (ToyotaAppUtils.isNetworkConnected(this)) {
            try {
                // A null respObject throws NullPointerException here and lands in the catch block.
                String resultStr = respObject.getResult();
                ServiceHistoryResponseObj responseObj = new ServiceHistoryResponseObj();
                Gson gson = new Gson();
                responseObj = gson.fromJson(resultStr, ServiceHistoryResponseObj.class);
                // The parsed object is stored for the vehicle whatever its status code turns out
                // to be.
                runtimeData.setServiceHistoryObjForCurrentVehicle(responseObj);
                String statusCode = ToyotaAppUtils.getFirstMessageCode(resultStr);

                // M00001 and M00000 are a usable history, and M00008 an empty one, which replaces
                // the history of the vehicle shown before. Any other code leaves the cached
                // history untouched.
                if (statusCode.equals("M00001") || statusCode.equals("M00000") || statusCode.equals("M00008")) {

                    serviceHistoryData = respObject.getmVehicleServiceHistoryData();
                    runtimeData.setVehicleSHData(serviceHistoryData);
                    runtimeData.setCheckVehicleSHData(true);
                    // A fresh map replaces the whole cache, so it holds only the current vehicle's
                    // list, and it stays empty when that list is null.
                    HashMap<String, ArrayList<VehicleSHReqObject>> mapCache = new HashMap<>();
                    if(serviceHistoryData!=null) {
                        mapCache.put(String.valueOf(runtimeData.getCurrentServiceConnectVinVehicle().getmVehicleId()), serviceHistoryData);
                    }
                    runtimeData.setCacheServiceHistoryListMap(mapCache);

                    Log.i(logTag, getClass().getSimpleName()+"-->onResponseReceived: ToyotaAppUtils.callServiceConnectServices in success" );
                    // The health reports are fetched here only when RuntimeData flags neither
                    // report call.
                    if (!runtimeData.isVehicleHealthReportAPICalled() && !runtimeData.isVehicleHealthReportHistoryAPICalled()) {
                        ToyotaAppUtils.fetchVehicleHealthReports(this, this,this,runtimeData.getCurrentServiceConnectVinVehicle(),true);
                    }
                }

            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
                Log.i(logTag, getClass().getSimpleName()+"-->onResponseReceived: ToyotaAppUtils.callServiceConnectServices in expection" );
                if (!runtimeData.isVehicleHealthReportAPICalled() && !runtimeData.isVehicleHealthReportHistoryAPICalled()) {
                    showProgress();
                    ToyotaAppUtils.fetchVehicleHealthReports(this,this,this,runtimeData.getCurrentServiceConnectVinVehicle(),true);
                }

            }
        }else
            showNoNetworkDialog();
    }

    /**
     * The argument is a JSON string whose "status" field decides the outcome. On "success" the PDF
     * is opened from vhr.pdf in the app cache directory through a file URI. Any other status shows
     * the unknown-error alert. A string that is not valid JSON is only logged, and progress is
     * already hidden.
     */
    @Override
    public void onReportReady(String filebase64)
    {
        hideProgress();
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(filebase64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jObj != null)
        {
            // optString returns an empty string for a missing key, so a response without a status
            // reaches the error alert.
            if(jObj.optString("status") !=null)
            {
                if(jObj.optString("status").equalsIgnoreCase("success"))
                {
                    File file = new File(ToyotaApplication.getAppContext().getCacheDir()+"/vhr.pdf");

                    PdfUtils.openPdfFile(ServiceConnectActivity.this, ToyotaAppUtils.getFileUri(ServiceConnectActivity.this, file));
                }
                else
                {
                    ToyotaAppUtils.showAlertDialog(ServiceConnectActivity.this, this.getString(R.string.text_service_connect_title),this.getString(R.string.myvehicle_unknown_error),
                            dismissListener, null, this.getString(R.string.ok_button), null, false);
                }
            }

        }


    }


    /**
     * During a refresh it stops the refresh animation and shows the default error once per
     * refresh. Outside a refresh it hides loading once at least one response has arrived.
     */
    public void showErrorIfFailed(boolean success) {
        if(success)
            return;
        if (errorDialogShown) {
            topFragment.stopRefreshAnimation();

            if (!errorDialogShown2) {

                ToyotaAppUtils.showAlertDialog(activityContext, activityContext.getString(R.string.text_service_connect_title), activityContext.getString(R.string.error_default),
                        dismissListener, null, activityContext.getString(R.string.ok_button), null, false);
                errorDialogShown2 = true;
            }
        } else {
            if (historyResponseCount >= 1 && retryCount >= 0) {
                hideLoading();

            }

        }
    }


    @Override
    protected void onRequestResult(int requestCode) {

        // 224 is the storage permission request code.
        switch (requestCode) {
            // Sends the request queued by queueServiceRequest once this permission result arrives,
            // in the same way as executePendingRequest.
            case 224:
                if (pendingServiceCall) {
                    pendingServiceCall = false;
                    showProgress();
                    VehicleHealthReportPdfService vhsVR = new VehicleHealthReportPdfService(ServiceConnectActivity.this, ServiceConnectActivity.this, pendingValue);
                    vhsVR.buildHeaders();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the request, then runs it right away.
     */
    public void queueServiceRequest(String requestKey, String requestValue){
        // pendingKey is stored alongside the value, but only pendingValue goes into the request.
        pendingValue = requestValue;
        pendingKey = requestKey;
        pendingServiceCall = true;
        executePendingRequest();

    }
    /**
     * Same SSL message as onError, for the listener that reports through this method.
     */
    @Override
    public void onError2() {
        hideLoading();
        ToyotaAppUtils.showWarningWithStoreLink(ServiceConnectActivity.this, "", getString(R.string.msg_ssl_error));
    }

    @Override
    protected void onRequestDone(int requestCode) {

    }

    /**
     * Hides loading and shows the SSL message with a store link.
     */
    @Override
    public void onError() {
        hideLoading();
        ToyotaAppUtils.showWarningWithStoreLink(ServiceConnectActivity.this, "", getString(R.string.msg_ssl_error));
    }

    /**
     * A failed history call ends loading with the SSL message and does not advance
     * historyResponseCount.
     */
    @Override
    public void onHistoryFailed() {
        hideLoading();
        ToyotaAppUtils.showWarningWithStoreLink(ServiceConnectActivity.this, "", getString(R.string.msg_ssl_error));
    }

    /**
     * Also hides progress directly, though hideLoading already does so.
     */
    @Override
    public void onReportFailed() {
        hideLoading();
        hideProgress();
        ToyotaAppUtils.showWarningWithStoreLink(ServiceConnectActivity.this, "", getString(R.string.msg_ssl_error));
    }

    @Override
    public void onServiceHistoryError() {
        hideLoading();
        ToyotaAppUtils.showWarningWithStoreLink(ServiceConnectActivity.this, "", getString(R.string.msg_ssl_error));
    }

    /**
     * Starts a refresh: errorDialogShown marks it, the counter restarts and errorDialogShown2 is
     * cleared so one error dialog may show. It fetches reports for getCurrentVinVehicle, which
     * onCreate and onVehicleSelected set to the service connect vehicle.
     */
    public void refreshVehicleData() {

        errorDialogShown = true;
        historyResponseCount = 0;
        errorDialogShown2 = false;
        ToyotaAppUtils.fetchVehicleHealthReports(this,this,this,runtimeData.getCurrentVinVehicle(),true);

    }

    /**
     * A container that already holds an added fragment keeps its old one, and the field then
     * refers to that fragment instead of the new instance.
     */
    public void showFragments(){
        fragmentsShown = true;
        // New instances are made on every call even when the containers are already filled.
        topFragment = ServiceConnectSectionFragment.newInstance();
        bottomFragment = VehicleHealthFragment.newInstance();

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment topFragmentObject = fragmentManager.findFragmentById(R.id.llServiceConnectTopSection);
        if(topFragmentObject == null || !topFragmentObject.isAdded())
            transaction.add(R.id.llServiceConnectTopSection, topFragment);
        else if (topFragmentObject instanceof ServiceConnectSectionFragment)
            topFragment = (ServiceConnectSectionFragment) topFragmentObject;

        Fragment bottomFragmentObject = fragmentManager.findFragmentById(R.id.llServiceConnectBottomSection);
        if(bottomFragmentObject == null || !bottomFragmentObject.isAdded())
            transaction.add(R.id.llServiceConnectBottomSection, bottomFragment);
        else if (bottomFragmentObject instanceof VehicleHealthFragment)
            bottomFragment = (VehicleHealthFragment) bottomFragmentObject;
        // onBackPressed finishes the activity directly, so the back key never pops this entry.
        transaction.addToBackStack(null);
        transaction.commit();


    }

    /**
     * Title precedence: nickname with any gray grade, then year and model, then the selected
     * model-and-year, else "Select Vehicle". A vehicle with no usable nickname and a null year or
     * model falls through to "Select Vehicle" and clears modelName and modelYear.
     */
    public void updateTitle(){

        VehicleModel vehicle = runtimeData.getCurrentServiceConnectVinVehicle();

        if(vehicle!= null) {
            if (vehicle.getmNickName() != null && !vehicle.getmNickName().equalsIgnoreCase("null") && vehicle.getmNickName().length() > 0) {
                if (vehicle.getGrade() == null) {
                    titleView.setText(vehicle.getmNickName());
                } else {
                    String text = null;
                    text = vehicle.getmNickName() + " " + ToyotaAppUtils.wrapInGrayFont(vehicle.getGrade(), getApplicationContext());
                    titleView.setText(Html.fromHtml(text));
                }
                return;
            }
            if (vehicle.getmYear()!= null && vehicle.getmModel() != null) {
                if (vehicle.getGrade() == null) {
                    titleView.setText(vehicle.getmYear() + " " + vehicle.getmModel());
                } else {
                    String text = null;
                    text = vehicle.getmYear() + " " + vehicle.getmModel() + " " + ToyotaAppUtils.wrapInGrayFont(vehicle.getGrade(), getApplicationContext());
                    titleView.setText(Html.fromHtml(text));
                }
                return;
            }
        }else if (runtimeData.getSelectedModelAndyear() != null) {
            VehicleModel vehicelNew = runtimeData.getSelectedModelAndyear();
            titleView.setText(vehicelNew.getmYear() + " " +vehicelNew.getmModel());
            modelName = vehicelNew.getmModel();
            modelYear = vehicelNew.getmYear();
            return;
        }
        titleView.setText("Select Vehicle");
        modelName = null;
        modelYear = null;


    }

    /**
     * Closes the screen with a slide-out animation rather than popping the fragment back stack.
     */
    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
    }

    /**
     * Only the title view is handled; tapping it starts vehicle selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.serviceconnect_actionbar_Title:
                chooseVehicle();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_connect_layout);
        // Assigned before anything else because loadVehicleHistory, called next, reads it.
        runtimeData = RuntimeData.getInstance();
        activityContext = this;
        // Runs before restartIfStateLost, so the history request and report fetch start even when
        // setup stops there.
        this.loadVehicleHistory();
        // When this returns true, the rest of the setup is skipped.
        if (ToyotaAppUtils.restartIfStateLost(this)) {
            return;
        }
        // Builds the action-bar title and registers for vehicle selection before initScreen looks
        // the title up.
        setupActionBar();
        initialVehicle = runtimeData.getCurrentServiceConnectVinVehicle();
        // Keeps the general current vehicle and VIN vehicle in step with the service connect
        // vehicle.
        if(initialVehicle != null) {
            runtimeData.setCurrentvehicle(initialVehicle);
            runtimeData.setCurrentVinVehicle(initialVehicle);

        }
        initScreen();
        // Makes this activity the receiver of the health responses held in RuntimeData; onDestroy
        // undoes this.
        runtimeData.setOnVehicleHealthReportHistoryResponse(this);
        runtimeData.setOnVehicleHealthReportResponse(this);
        dismissListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        };
        startLoadingFlow();

    }

    @Override
    protected void onDestroy() {
        // Clears each registration only if it still points here, so a newer instance that
        // registered itself is not cut off.
        if (runtimeData.getOnVehicleHealthReportHistoryResponse() == this)
            runtimeData.setOnVehicleHealthReportHistoryResponse(null);
        if (runtimeData.getOnVehicleHealthReportResponse() == this)
            runtimeData.setOnVehicleHealthReportResponse(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:

            // Records the back tap under the VHR section and Top_Bar sub-section, then sends link
            // event "C02" before closing.
            OmnitureValues.setmSection(HEALTH_REPORT);
            OmnitureValues.setmSubSection("Top_Bar");
            OmnitureValues.setSubSectionOptionalData("CTA");
            OmnitureValues.setmTagProperty28("TOApp:VHR:Top_Bar");
            OmnitureValues.setmButtonName("Go_Back");
            AnalyticsTracker.sendLinkEvent("C02",this);
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.left_to_right);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    public void hideLoading(){
        hideProgress();
    }

    public void startLoadingFlow(){
        // Checks permission with code 210; onRequestResult acts only on 224, so a result for 210
        // takes its default branch.
        checkPermission(210);
    }

    public void executePendingRequest(){
        // The PDF goes to the app's cache dir, which needs no storage permission. pendingServiceCall
        // is cleared first so the request is sent only once.
        if (pendingServiceCall) {
            pendingServiceCall = false;
            showProgress();
            // The response arrives in onReportReady, which hides the progress shown here.
            VehicleHealthReportPdfService vhsVR = new VehicleHealthReportPdfService(ServiceConnectActivity.this, ServiceConnectActivity.this, pendingValue);
            vhsVR.buildHeaders();
        }


    }

    /**
     * Progress is hidden in onSuccess, or by the SSL error callback.
     */
    protected void fetchVehicles() {
        // The response arrives in onSuccess, which hides this progress and opens the vehicle
        // selector.
        showProgress();
        ModelYearService modelYearService = new ModelYearService(this, this);
        modelYearService.startRequest();
    }


    /**
     * Builds a fresh request and, for a vehicle with a usable VIN, resets the counter and fetches
     * the health reports. History then comes from the cache when it has an entry for the vehicle
     * id, and from the network otherwise. Example: vehicle id 42 looks up key "42", and a hit
     * fills the shared history data without calling loadServiceHistory.
     */
    public void loadVehicleHistory(){
        serviceHistoryRequest = new VehicleSHReqObject();

        VehicleModel vehicle = runtimeData.getCurrentServiceConnectVinVehicle();
        // A VIN that is null or the text "null" counts as missing.
        if (vehicle != null && vehicle.getmVin()!= null && !vehicle.getmVin().trim().equalsIgnoreCase("null")) {
            serviceHistoryRequest.setmVehicleId(vehicle.getmVehicleId());
            serviceHistoryRequest.setmVin(vehicle.getmVin());

            historyResponseCount = 0;
            ToyotaAppUtils.fetchVehicleHealthReports(this,this,this,vehicle,true);
            cachedHistoryMap = runtimeData.getCacheServiceHistoryListMap();
            if(cachedHistoryMap!=null && cachedHistoryMap.isEmpty() == false && cachedHistoryMap.get(vehicle.getmVehicleId()+"")!=null) {

                runtimeData.setVehicleSHData(cachedHistoryMap.get(vehicle.getmVehicleId()+""));
                runtimeData.setCheckVehicleSHData(true);
            }else{
                this.loadServiceHistory();
            }

        } else {
            // With no vehicle or no usable VIN, only this alert is shown and no request is sent.
            ToyotaAppUtils.showAlertDialog(this, getString(R.string.text_service_connect_title), getString(R.string.no_service_connect_vehicles_found),
                    dismissListener, null, getString(R.string.ok_button), null, false);
        }

    }
    public void showNoNetworkDialog() {
        // The OK button also finishes the activity.
        ToyotaAppUtils.showAlertDialog(this, getString(R.string.text_service_connect_title), getString(R.string.no_network),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, null, getString(R.string.ok_button), null, false);
    }

    /**
     * Dealer precedence: the vehicle's preferred dealer, then a selling dealer cached for this
     * vehicle id, then a SellingDealerService request whose result arrives in
     * onDealerLoaded.
     */
    public void resolveDealer()
    {
        preferredVehicle = runtimeData.getCurrentServiceConnectVinVehicle();
        // Without a vehicle there is nothing to look a dealer up for.
        if (preferredVehicle == null) {
            // No vehicle to look a dealer up for: the same message as when none is found.
            onDealerLoaded(null);
            return;
        }

        // A preferred dealer whose name is null or the text "null" counts as missing.
        if (preferredVehicle != null && preferredVehicle.getmPreferredDealer()!=null && preferredVehicle.getmPreferredDealer().getmDealerName()!=null
                && !preferredVehicle.getmPreferredDealer().getmDealerName().trim().equalsIgnoreCase("null") ) {
            ToyotaAppUtils.openDealerSite(preferredVehicle.getmPreferredDealer(),null, this);
        } else {

            SellingDealer selectedDealer = null;
            if (runtimeData.getmSellingDealerMap() != null) {
                selectedDealer = (SellingDealer) runtimeData.getmSellingDealerMap().get(preferredVehicle.getmVehicleId()+"");
            }


            // The cached dealer must also have a non-blank name.
            if (selectedDealer!=null && selectedDealer.getmDealerName() != null && selectedDealer.getmDealerName().trim().length()>0 && !selectedDealer.getmDealerName().equalsIgnoreCase("null")){
                ToyotaAppUtils.openDealerSite(null,selectedDealer, this);
            }
            else {
                // Progress is hidden in onDealerLoaded when the lookup returns.
                showProgress();
                SellingDealerService sellingDealer = new SellingDealerService(this, this);

                sellingDealer.fetchDealer();
            }
        }
    }
}
