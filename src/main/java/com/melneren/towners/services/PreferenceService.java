/*
 * Saves one vehicle's notification preferences with a PATCH request and reports the result to the
 * caller. The constructor takes the UI context, a listener, the checkbox model and the profile's
 * existing preference list. getPatchBody turns the checkbox states and matching preference ids
 * into a JSON document, and buildHeaders starts the request through the inherited patch method.
 * The result callbacks share the response field: onFailure stores the reply text and onSuccess
 * passes it to the listener. The error callbacks close the progress dialog and then show an error
 * through the shared utility class.
 */
package com.melneren.towners.services;

import android.content.Context;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.GetUserProfilePreferencesRespSubObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.ServiceConnectPreferenceUpdateModel;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceService extends JwtBaseService {
    /**
     * Holds the text last passed to onFailure. It stays null until onFailure has run, so onSuccess
     * can hand the listener null.
     */
    private String response;

    public interface PreferenceListener {
        void onSaved();
        void onSavedWithResponse(String response);
    }

    /**
     * Both names are matched case-insensitively against preferenceList entries to pick the
     * preferenceId for each of the two JSON preference objects.
     */
    private final String vhrPreferenceName = "ENFORM DIAGNOSTICS VHR";
    private final String maintenancePreferenceName = "ENFORM DIAGNOSTICS MAINTENANCE AND MIL-ON";

    private PreferenceListener listener;
    private ServiceConnectPreferenceUpdateModel model;
    private Context context;
    /**
     * Existing profile preferences, used only as a lookup for preference ids. Null or empty means
     * neither outgoing object gets a preferenceId.
     */
    List<GetUserProfilePreferencesRespSubObject.PreferenceList> preferenceList;

    public PreferenceService(Context ctx, PreferenceListener listener, ServiceConnectPreferenceUpdateModel model, List<GetUserProfilePreferencesRespSubObject.PreferenceList> preferencesList) {
        this.listener = listener;
        this.model = model;
        context = ctx;
        this.preferenceList = preferencesList;
    }

    @Override
    protected String getBaseUrl() {
        StringBuffer url = new StringBuffer();
        url.append("/c/profile/preferences");
        return url.toString();
    }

    @Override
    protected void onRefresh() {
        // The cast fails unless the context is a BaseActivity. The catch keeps that failure from
        // stopping the error dialog below.
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.melneren.towners.utils.ToyotaAppUtils.showPasswordChangedError(context);
    }

    @Override
    protected void onServerError() {
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.melneren.towners.utils.ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_server_failure));
    }

    @Override
    protected void onClientError() {
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.melneren.towners.utils.ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_client_failure));
    }

    @Override
    protected void onFailure(String str) {
        // Only stores the text; nothing reaches the listener until onSuccess.
        response = str;
    }

    @Override
    protected void onSuccess() {
        // Forwards whatever onFailure stored, which is null if it has not run.
        if (listener != null)
            listener.onSavedWithResponse(response);
    }

    @Override
    protected void onReloadRequired() {
        // Reports a plain save with no response text.
        if (listener != null)
            listener.onSaved();
    }

    @Override
    protected void onAuthFailed() {
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showLoginTokenError(context);
    }

    @Override
    protected List<NameValuePair> getFormParams() {
        // An empty list rather than null; the request data travels in the PATCH body.
        return new ArrayList<>();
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
        JSONObject body = new JSONObject();
        try {
            // customerId is left out of the body when the current user has none.
            if (RuntimeData.getInstance().getCurrentUser().getmCustomerId() != null) {
                body.put("customerId", RuntimeData.getInstance().getCurrentUser().getmCustomerId());
            }
            body.put("model", model.getVehicleModel());
            JSONObject vehicle = new JSONObject();
            vehicle.put("vin", model.getVehicleVIN());
            vehicle.put("contractId", model.getContractId());
            JSONArray channelList = new JSONArray();
            // Each checked box adds one channel object in a fixed order. For example, email and
            // push both checked gives
            // [{"preferenceChannelName":"EMAIL"},{"preferenceChannelName":"MOBILE APP - PUSH
            // NOTIFICATION"}]. None checked sends an empty array.
            if (model.isMonthlyVehicleHealthReportEmailChecked()) {
                JSONObject item = new JSONObject();
                item.put("preferenceChannelName", "EMAIL");
                channelList.put(item);
            }

            if (model.isMonthlyVehicleHealthReportPushNotificationChecked()) {
                JSONObject item = new JSONObject();
                item.put("preferenceChannelName", "MOBILE APP - PUSH NOTIFICATION");
                channelList.put(item);
            }
            // Frequency is always sent as "Daily"; the model has no frequency choice.
            JSONObject preFreqItem = new JSONObject();
            preFreqItem.put("preferenceFrequencyName", "Daily");
            vehicle.put("preferenceFrequency", preFreqItem);
            vehicle.put("preferenceChannelList", channelList);


            // The maintenance alert carries the same vin and contractId as the health-report
            // object.
            JSONObject maintainanceAlert = new JSONObject();
            maintainanceAlert.put("vin", model.getVehicleVIN());
            maintainanceAlert.put("contractId", model.getContractId());

            if (preferenceList != null && preferenceList.size() > 0) {
                for (GetUserProfilePreferencesRespSubObject.PreferenceList pref : preferenceList) {
                    // Null entries are skipped. If two entries match the same name, the later
                    // one's id replaces the earlier one because JSONObject.put overwrites the key.
                    if (pref != null) {
                        if (pref.getPreferenceName().equalsIgnoreCase(vhrPreferenceName)) {
                            vehicle.put("preferenceId", pref.getPreferenceId());
                        } else if (pref.getPreferenceName().equalsIgnoreCase(maintenancePreferenceName)) {
                            maintainanceAlert.put("preferenceId", pref.getPreferenceId());
                        }
                    }
                }
            }

            // Maintenance channels come from a separate set of three checkboxes and are added in
            // the order email, phone by dealer, push.
            JSONArray maintainenceChannel = new JSONArray();
            JSONObject maintainenceFrequency = new JSONObject();
            if (model.isVehicleEmailChecked()) {
                JSONObject item1 = new JSONObject();
                item1.put("preferenceChannelName", "EMAIL");
                maintainenceChannel.put(item1);
            }
            if (model.isVehiclePhoneByDealerChecked()) {
                JSONObject item1 = new JSONObject();
                item1.put("preferenceChannelName", "PHONE BY DEALER");
                maintainenceChannel.put(item1);
            }
            if (model.isVehiclePushNotificationChecked()) {
                JSONObject item1 = new JSONObject();
                item1.put("preferenceChannelName", "MOBILE APP - PUSH NOTIFICATION");
                maintainenceChannel.put(item1);
            }
            maintainenceFrequency.put("preferenceFrequencyName", "Daily");
            maintainanceAlert.put("preferenceFrequency", maintainenceFrequency);

            maintainanceAlert.put("preferenceChannelList", maintainenceChannel);

            JSONArray communicationPermissionList = new JSONArray();
            JSONObject permissionItem = new JSONObject();
            permissionItem.put("preferenceFrequencyName", "Daily");

            // This local JSONArray shadows the preferenceList field. It holds the maintenance
            // alert first and the health-report object second.
            JSONArray preferenceList = new JSONArray();
            preferenceList.put(maintainanceAlert);
            preferenceList.put(vehicle);

            body.put("preferenceList", preferenceList);
            JSONObject permissions = new JSONObject();
            // Marketing and survey permissions are always sent as "in", whatever the model holds.
            permissions.put("marketing", "in");
            permissions.put("survey", "in");
            body.put("communicationPermissionsList", permissions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        body.toString();
        return body.toString();
    }

    public void buildHeaders() {
        // Starts the PATCH by calling the inherited patch method with b2cBaseUrl.
        patch(ApiEndpoints.b2cBaseUrl);
    }
}
