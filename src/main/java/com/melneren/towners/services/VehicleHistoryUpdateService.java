/*
 * Sends a PUT that updates one stored service record for a vehicle. The record is chosen in the
 * URL by vehicle id and service record id. getPutBody builds the record from the request: the date
 * split into day, month and year, the mileage and provider, notes, and one detail item for each
 * service flag that is not "0". onFailure wraps any non-empty reply text in a VehicleSHRespObject,
 * and onSuccess hands that object, possibly null, to the listener. Error callbacks close the
 * progress dialog and show an error dialog.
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

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleHistoryUpdateService extends JwtBaseService {

    public interface VehicleHistoryListener {
        void onHistoryUpdated();
        void onHistoryUpdatedWithResult(VehicleSHRespObject response);
    }

    private String tag9 = "TAGUpdateVehicleServiceHistoryService";
    /**
     * Stays null until onFailure receives non-empty text.
     */
    private VehicleSHRespObject response;

    private VehicleHistoryListener listener;
    private VehicleSHReqObject request;
    private Context context;

    public VehicleHistoryUpdateService(Context ctx, VehicleHistoryListener listener, VehicleSHReqObject request) {
        this.listener = listener;
        this.request = request;
        context = ctx;
    }

    @Override
    protected String getBaseUrl() {
        // For example, vehicle id "12" and record id "7" give
        // "/c/profile/my-vehicle/12/service-record/7".
        StringBuffer url = new StringBuffer("/c/profile/my-vehicle/" + request.getmVehicleId() + "/service-record/" + request.getmCustomersServiceRecordsId());
        return url.toString();
    }

    @Override
    protected List<NameValuePair> getFormParams() {
        return null;
    }

    @Override
    protected void onRefresh() {
        // The catch keeps a context that is not a BaseActivity from blocking the dialog below.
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

        Log.i(tag9, getClass().getSimpleName() + "-->processResponse: " + str);
        // Null or empty text leaves any earlier response unchanged, so onSuccess can pass null.
        if (str != null && !str.isEmpty()) {
            response = new VehicleSHRespObject();
            response.setResult(str);
        }
    }

    @Override
    protected void onSuccess() {
        // Passes the wrapped reply, or null if no non-empty text has arrived.
        if (listener != null)
            listener.onHistoryUpdatedWithResult(response);
    }

    @Override
    protected void onReloadRequired() {
        // Reports a plain update with no result object.
        if (listener != null)
            listener.onHistoryUpdated();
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
    protected String getPostBody() {
        return null;
    }

    @Override
    protected String getPutBody() {

        JSONObject body = new JSONObject();
        try {

            // Day, month and year are sent as separate fields exactly as the request holds them.
            body.put("serviceMonth", request.getmServiceMonth());
            body.put("serviceDay", request.getmServiceDay());
            body.put("serviceYear", request.getmServiceYear());

            body.put("serviceMileage", request.getmServiceMileage());
            body.put("serviceProvider", request.getmServiceProvider());

            JSONArray items = new JSONArray();
            // Each flag counts as selected when its trimmed value is anything but "0". Every flag
            // must be non-null, or trim throws and the request breaks. For example, oil change "1"
            // with every other flag "0" gives a single item, {"opCodeId":"145","serviceOther":"Oil
            // Change"}.
            if (!request.getmServiceOilChange().trim().equals("0")) {
                JSONObject item = new JSONObject();
                item.put("opCodeId", "145");
                item.put("serviceOther", "Oil Change");
                items.put(item);
            }

            if (!request.getmServiceSchedMaint().trim().equals("0")) {
                JSONObject item = new JSONObject();
                item.put("opCodeId", "146");
                item.put("serviceOther", "Maintenance");
                items.put(item);
            }

            if (!request.getmServiceBrakes().trim().equals("0")) {
                JSONObject item = new JSONObject();
                item.put("opCodeId", "129");
                item.put("serviceOther", "Brakes");
                items.put(item);
            }


            if (!request.getmServiceTire().trim().equals("0")) {
                JSONObject item = new JSONObject();
                item.put("opCodeId", "147");
                item.put("serviceOther", "Tire Rotation");
                items.put(item);
            }


            if (!request.getmServiceAlignment().trim().equals("0")) {
                JSONObject item = new JSONObject();
                item.put("opCodeId", "142");
                item.put("serviceOther", "Alignment");
                items.put(item);
            }
            if (!request.getmServiceInspection().trim().equals("0")) {
                JSONObject item = new JSONObject();
                item.put("opCodeId", "144");
                item.put("serviceOther", "Inspection");
                items.put(item);
            }

            // The "other" item is the only one whose label comes from user text instead of a fixed
            // string.
            if (!request.getmServiceOtherCheck().trim().equals("0")) {
                JSONObject item = new JSONObject();
                item.put("opCodeId", "148");
                item.put("serviceOther", request.getmServiceOther());
                items.put(item);
            }

            body.put("otherDesc", request.getmServiceNotes());
            // Items keep the fixed check order; none selected sends an empty list.
            body.put("serviceHistoryDetailList", items);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return body.toString();

    }

    @Override
    protected String getPatchBody() {
        return null;
    }

    public void buildHeaders() {

        // Sends a PUT through put2 against b2cSiteBaseUrl, not the b2cBaseUrl used by the PATCH
        // services.
        put2(ApiEndpoints.b2cSiteBaseUrl);
    }
}
