/*
 * Turns a list of per-vehicle preference models and two opt-in flags into one JSON document.
 * buildHeaders passes it through the inherited patch helper, and getBaseUrl gives
 * /c/profile/preferences. getPatchBody also reads the current user and vehicle from RuntimeData at
 * the moment it runs. Any response line handed to onFailure is kept raw, and onSuccess passes it
 * to the listener. The error hooks hide the progress dialog before showing a dialog, and
 * onReloadRequired maps to the listener's onCancelled.
 */
package com.melneren.towners.services;

import android.content.Context;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehiclePreferenceChildModel;
import com.melneren.towners.model.VehiclePreferenceParentModel;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehiclePreferenceSaveService extends JwtBaseService {
    private PreferencesListener listener;

    public interface PreferencesListener {
        void onPreferencesSaved(String string);

        void onCancelled();
    }

    private String responseBody;
    /**
     * Held by reference, not copied, so edits to the list after construction show up in the body
     * when getPatchBody runs.
     */
    private ArrayList<VehiclePreferenceParentModel> vehiclePreferences;
    private Context context;
    private final String vhrCategory = "ENFORM DIAGNOSTICS VHR";
    private final String maintenanceCategory = "ENFORM DIAGNOSTICS MAINTENANCE AND MIL-ON";
    /**
     * Each flag is sent as the string "in" or "out" in the communication permissions object.
     */
    boolean surveyOptIn, marketingOptIn;

    public VehiclePreferenceSaveService(Context context,
                                        PreferencesListener listener,
                                        ArrayList<VehiclePreferenceParentModel> vehiclePreferences,
                                        boolean surveyOptIn,
                                        boolean marketingOptIn) {
        this.listener = listener;
        this.vehiclePreferences = vehiclePreferences;
        this.context = context;
        this.surveyOptIn =surveyOptIn;
        this.marketingOptIn = marketingOptIn;
    }

    public void buildHeaders() {
        patch(ApiEndpoints.b2cBaseUrl);
    }

    @Override
    protected void onFailure(String line) {
        // The raw line is kept without parsing. onSuccess forwards it, so the listener gets null
        // if no line arrived first.
        responseBody = line;
    }

    @Override
    protected String getBaseUrl() {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append("/c/profile/preferences");
        return urlBuffer.toString();
    }

    @Override
    protected List<NameValuePair> getFormParams() {
        List<NameValuePair> nameValuePairList = new ArrayList<>();

        return nameValuePairList;
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onPreferencesSaved(responseBody);
        }
    }

    @Override
    protected String getPostBody() {
        return null;
    }

    @Override
    protected String getPutBody() {
        return null;
    }

    @Override
    protected String getPatchBody() {

        JSONObject preferenceUpdateReqObjct = new JSONObject();

        try {

            // customerId is added only when the current user has one; the user object itself is
            // expected to be present.
            if (RuntimeData.getInstance().getCurrentUser().getmCustomerId() != null) {
                preferenceUpdateReqObjct.put(
                        "customerId",
                        RuntimeData.getInstance().getCurrentUser().getmCustomerId());
            }

            // Without a current vehicle, neither model nor year is sent.
            if (RuntimeData.getInstance().getCurrentvehicle() != null) {
                preferenceUpdateReqObjct.put(
                        "model",
                        RuntimeData.getInstance().getCurrentvehicle().getmModel());
                preferenceUpdateReqObjct.put(
                        "year",
                        RuntimeData.getInstance().getCurrentvehicle().getmYear());
            }


            JSONArray preferenceList = new JSONArray();
            JSONArray insurancePreferenceList = new JSONArray();

            for (VehiclePreferenceParentModel parentModel : vehiclePreferences) {
                // Only the first child of each parent is read, so every parent needs at least one
                // child. An empty child list throws IndexOutOfBoundsException, which the
                // JSONException catch does not handle.
                VehiclePreferenceChildModel childModel = parentModel.getVehiclePreferenceChildModelList().get(0);

                // Vehicles without a contract id add nothing to preferenceList but still get an
                // insurance entry below. Example: two vehicles with only the first under contract
                // yield two preferenceList entries and two insurancePreferences entries.
                if(parentModel.getContractId()!=null && !parentModel.getContractId().isEmpty()) {

                    JSONObject vhrPreferenceObject = new JSONObject();

                    vhrPreferenceObject.put("vin", parentModel.getTxtVin());
                    vhrPreferenceObject.put("contractId", parentModel.getContractId());

                    JSONArray vhrPreferenceChannelList = new JSONArray();

                    // Each checked box adds one channel object; with none checked, the channel
                    // list is sent empty.
                    if (childModel.isChkMontlyVHREmail()) {
                        JSONObject vehicleHealthReportEmailObjct = new JSONObject();
                        vehicleHealthReportEmailObjct.put("preferenceChannelName", "EMAIL");
                        vhrPreferenceChannelList.put(vehicleHealthReportEmailObjct);
                    }
                    if (childModel.isChkMonthlyVHRPushNotification()) {
                        JSONObject vehicleHealthReportPushNotObjct = new JSONObject();
                        vehicleHealthReportPushNotObjct.put("preferenceChannelName", "MOBILE APP - PUSH NOTIFICATION");
                        vhrPreferenceChannelList.put(vehicleHealthReportPushNotObjct);
                    }

                    JSONObject vhrPreferenceFrequencyObject = new JSONObject();
                    // Frequency is Daily for both the health report and the monitor alert entry,
                    // whatever the child's settings.
                    vhrPreferenceFrequencyObject.put("preferenceFrequencyName", "Daily");
                    vhrPreferenceObject.put("preferenceFrequency", vhrPreferenceFrequencyObject);

                    vhrPreferenceObject.put("preferenceChannelList", vhrPreferenceChannelList);
                    vhrPreferenceObject.put("preferenceId", childModel.getvHRPrefrenceId());


                    JSONObject vehicleMonitorAlertObject = new JSONObject();
                    vehicleMonitorAlertObject.put("vin", parentModel.getTxtVin());
                    vehicleMonitorAlertObject.put("contractId", parentModel.getContractId());
                    // The alert entry uses the child's vMA preference id, while the report entry
                    // above uses its vHR id.
                    vehicleMonitorAlertObject.put("preferenceId", childModel.getvMAPrefrenceId());


                    JSONArray vmaPreferenceChannelList = new JSONArray();
                    JSONObject vmaPreferenceFrequencyObject = new JSONObject();

                    if (childModel.isChkMontlyVMAEmail()) {
                        JSONObject vehicleMonitorAlertEmailObjct = new JSONObject();
                        vehicleMonitorAlertEmailObjct.put("preferenceChannelName", "EMAIL");
                        vmaPreferenceChannelList.put(vehicleMonitorAlertEmailObjct);
                    }

                    if (childModel.isChkVMAPhoneBydealer()) {
                        JSONObject vehicleMonitorAlertPhoneDealerObjct = new JSONObject();
                        vehicleMonitorAlertPhoneDealerObjct.put("preferenceChannelName", "PHONE BY DEALER");
                        vmaPreferenceChannelList.put(vehicleMonitorAlertPhoneDealerObjct);
                    }
                    if (childModel.isChkMonthlyVMAPushNotification()) {
                        JSONObject vehicleMonitorAlertPushNotObjct = new JSONObject();
                        vehicleMonitorAlertPushNotObjct.put("preferenceChannelName", "MOBILE APP - PUSH NOTIFICATION");
                        vmaPreferenceChannelList.put(vehicleMonitorAlertPushNotObjct);
                    }

                    vmaPreferenceFrequencyObject.put("preferenceFrequencyName", "Daily");
                    vehicleMonitorAlertObject.put("preferenceFrequency", vmaPreferenceFrequencyObject);
                    vehicleMonitorAlertObject.put("preferenceChannelList", vmaPreferenceChannelList);


                    JSONArray vmaPreferenceTypeList = new JSONArray();
                    JSONObject vmaPreferenceType = new JSONObject();
                    vmaPreferenceType.put("preferenceFrequencyName", "Daily");

                    // The alert entry is put before the report entry, so each contracted vehicle
                    // adds the pair in that order.
                    preferenceList.put(vehicleMonitorAlertObject);
                    preferenceList.put(vhrPreferenceObject);
                }

                // Each vehicle gets exactly one insurance entry with its VIN: the opt-in id when
                // sharing is checked, otherwise the opt-out id.
                if (childModel.isChkShareVehicleInfo()) {
                    //Customer opted in to sharing vehicle info
                    JSONObject insurancePreferenceObject = new JSONObject();
                    insurancePreferenceObject.put("vin", parentModel.getTxtVin());
                    insurancePreferenceObject.put("preferenceId", childModel.getOptInPreferenceId());
                    insurancePreferenceList.put(insurancePreferenceObject);
                } else {
                    //Customer opted out of sharing vehicle info
                    JSONObject insurancePreferenceObject = new JSONObject();
                    insurancePreferenceObject.put("vin", parentModel.getTxtVin());
                    insurancePreferenceObject.put("preferenceId", childModel.getOptOutPreferenceId());
                    insurancePreferenceList.put(insurancePreferenceObject);

                }
            }

            // Both arrays are added even when empty, so an empty vehicle list sends [] for each.
            preferenceUpdateReqObjct.put("insurancePreferences", insurancePreferenceList);
            preferenceUpdateReqObjct.put("preferenceList", preferenceList);

            //Communication Permissions :-
            JSONObject communicationObject = new JSONObject();
            // communicationPermissionsList holds a single object with survey and marketing keys,
            // not an array.
            communicationObject.put("survey", surveyOptIn? "in" :"out");
            communicationObject.put("marketing", marketingOptIn? "in" :"out");
            preferenceUpdateReqObjct.put("communicationPermissionsList", communicationObject);

        } catch (JSONException e) {
            // A JSONException ends the building early, and the keys already added are still
            // returned.
            e.printStackTrace();
        }
        return preferenceUpdateReqObjct.toString();
    }

    @Override
    protected void onAuthFailed() {
        // The cast is inside the try, so a context that is not a BaseActivity only prints a trace,
        // and the token error is still shown.
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showLoginTokenError(context);
    }

    @Override
    protected void onReloadRequired() {
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    protected void onRefresh() {
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showPasswordChangedError(context);
    }

    @Override
    protected void onServerError() {
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_server_failure));
    }

    @Override
    protected void onClientError() {
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_client_failure));
    }
}
