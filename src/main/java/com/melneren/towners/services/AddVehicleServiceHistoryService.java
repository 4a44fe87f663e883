/*
 * Posts one service-history record for a vehicle through the JWT base service. buildHeaders starts
 * a POST to the site base URL, getBaseUrl supplies the vehicle-specific path, and getPostBody
 * builds the JSON body from the request object. Each service flag that is not "0" becomes one
 * entry in serviceHistoryDetailList. The outcome comes back through the overridden hooks:
 * onSuccess forwards responseObject to the callback, onReloadRequired reports a failure, and the
 * other error hooks hide the progress dialog and show a message.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.VehicleSHReqObject;
import com.melneren.towners.model.VehicleSHRespObject;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVehicleServiceHistoryService extends JwtBaseService {

    /**
     * Supplies the vehicle id and every body field, so it must be non-null before getBaseUrl or
     * getPostBody runs. Each service-flag getter must return a non-null string, because the value
     * is trimmed.
     */
    private VehicleSHReqObject request;
    /**
     * Cast to BaseActivity in the error hooks to hide the progress dialog. If the cast fails, the
     * exception is printed and the error dialog is still shown.
     */
    private Context context;
    private ServiceHistoryCallback callback;
    private String logTag = "TAG"+AddVehicleServiceHistoryService.class.getSimpleName();

    /**
     * Assigned only in onFailure, from a reply that is not empty, and handed to the callback by
     * onSuccess.
     */
    private VehicleSHRespObject responseObject;

    public AddVehicleServiceHistoryService(Context context,
                                           ServiceHistoryCallback callback, VehicleSHReqObject req)
    {
        this.context  = context;
        this.callback = callback;
        this.request  = req;
    }

    public void buildHeaders() {
        post(ApiEndpoints.b2cSiteBaseUrl);
    }

    @Override
    protected String getBaseUrl() {
        // For vehicle id 42 this yields "/c/profile/my-vehicle/42/service-record".
        StringBuffer sb = new StringBuffer("/c/profile/my-vehicle/");
        sb.append(request.getmVehicleId());
        sb.append("/service-record");

        return sb.toString();
    }

    @Override
    protected List<NameValuePair> getFormParams() {
        // Returns an empty list, so no form parameters go with the JSON body.
        return new ArrayList<>();
    }

    @Override
    protected String getPostBody() {
        JSONObject json = new JSONObject();
        try {
            // A JSONException from any put skips the remaining steps, and the partly filled object
            // is still returned as the body.
            json.put("serviceMonth", request.getmServiceMonth());
            json.put("serviceDay", request.getmServiceDay());
            json.put("serviceYear", request.getmServiceYear());
            json.put("serviceMileage", request.getmServiceMileage());
            json.put("serviceProvider", request.getmServiceProvider());

            // Flags are tested after trimming, and entries are added in a fixed order: oil change,
            // maintenance, brakes, tire rotation, alignment, inspection, other. For example, oil
            // "1", brakes " 1 " and every other flag "0" give two entries, opCodeId 145 and then
            // 129.
            JSONArray jsonArray = new JSONArray();
            if(!request.getmServiceOilChange().trim().equals("0")){
                JSONObject value1 = new JSONObject();
                value1.put("opCodeId", "145");
                value1.put("serviceOther", "Oil Change");
                jsonArray.put(value1);
            }

            if(!request.getmServiceSchedMaint().trim().equals("0")){
                JSONObject value1 = new JSONObject();
                value1.put("opCodeId", "146");
                value1.put("serviceOther", "Maintenance");
                jsonArray.put(value1);
            }

            if(!request.getmServiceBrakes().trim().equals("0")){
                JSONObject value1 = new JSONObject();
                value1.put("opCodeId", "129");
                value1.put("serviceOther", "Brakes");
                jsonArray.put(value1);
            }

            if(!request.getmServiceTire().trim().equals("0")){
                JSONObject value1 = new JSONObject();
                value1.put("opCodeId", "147");
                value1.put("serviceOther", "Tire Rotation");
                jsonArray.put(value1);
            }

            if(!request.getmServiceAlignment().trim().equals("0")){
                JSONObject value1 = new JSONObject();
                value1.put("opCodeId", "142");
                value1.put("serviceOther", "Alignment");
                jsonArray.put(value1);
            }

            if(!request.getmServiceInspection().trim().equals("0")){
                JSONObject value1 = new JSONObject();
                value1.put("opCodeId", "144");
                value1.put("serviceOther", "Inspection");
                jsonArray.put(value1);
            }

            // This entry takes its serviceOther text from getmServiceOther instead of a fixed
            // label.
            if(!request.getmServiceOtherCheck().trim().equals("0")){
                JSONObject value1 = new JSONObject();
                value1.put("opCodeId", "148");
                value1.put("serviceOther", request.getmServiceOther());
                jsonArray.put(value1);
            }

            // Notes go in otherDesc, outside the detail list. An empty list is still sent when
            // every flag is "0".
            json.put("otherDesc", request.getmServiceNotes());
            json.put("serviceHistoryDetailList", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    protected String getPutBody() {
        // This request only posts, so the PUT and PATCH bodies are null.
        return null;
    }

    @Override
    protected String getPatchBody() {
        return null;
    }

    @Override
    protected void onSuccess() {
        // When the callback is null, nothing is reported.
        if(this.callback!=null){
            this.callback.onSuccess(this.responseObject);
        }
    }

    @Override
    protected void onFailure(String json) {

        Log.i(logTag, getClass().getSimpleName()+"-->processResponse: "+json);

        // A null or empty reply leaves responseObject unchanged.
        if (json != null && !json.isEmpty()) {

            this.responseObject = new VehicleSHRespObject();
            responseObject.setResult(json);
        }
    }

    @Override
    protected void onAuthFailed() {
        // Hides the progress dialog before showing the login-token error.
        try {
            ((BaseActivity)context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showLoginTokenError(context);
    }

    @Override
    protected void onReloadRequired() {
        // Reported to the caller as a plain failure with no dialog. The callback must be non-null
        // here.
        callback.onFailure();
    }

    @Override
    protected void onRefresh() {
        try {
            ((BaseActivity)context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showPasswordChangedError(context);
    }

    @Override
    protected void onServerError() {
        try {
            ((BaseActivity)context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Server and client errors differ only in the string resource that is shown.
        ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_server_failure));
    }

    @Override
    protected void onClientError() {
        try {
            ((BaseActivity)context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_client_failure));
    }

    /**
     * onSuccess receives responseObject, and onFailure is reached from onReloadRequired.
     */
    public interface ServiceHistoryCallback {

        void onSuccess(VehicleSHRespObject response);

        void onFailure();
    }
}
