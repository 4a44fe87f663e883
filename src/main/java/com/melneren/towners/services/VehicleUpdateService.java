/*
 * Sends a PUT that updates one vehicle in the user's profile. The vehicle is identified in the URL
 * by its vehicle id. getPutBody picks one of two body shapes by whether the VehicleModel has a
 * VIN. With a VIN it sends only nickname and odometer changes; without one it sends model, year
 * and nickname. onFailure always wraps the reply text in a GetVehiclesRespObject, which onSuccess
 * passes to the listener. Error callbacks close the progress dialog and show an error dialog.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.GetVehiclesRespObject;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleUpdateService extends JwtBaseService {

    public interface VehicleUpdateListener {
        void onVehicleUpdated();
        void onVehicleUpdatedWithResult(GetVehiclesRespObject response);
    }

    private String tag10 = "TAGUpdateVehiclesService";
    private GetVehiclesRespObject response;

    private VehicleUpdateListener listener;
    private VehicleModel vehicle;
    private Context context;

    public VehicleUpdateService(Context ctx, VehicleUpdateListener listener, VehicleModel vehicle) {
        this.listener = listener;
        this.vehicle = vehicle;
        context = ctx;
    }

    @Override
    protected String getBaseUrl() {
        // The vehicle id goes straight into the path, so a null id becomes the text "null".
        StringBuffer url = new StringBuffer("/c/profile/my-vehicle/" + vehicle.getmVehicleId());
        Logger.logError("URL Updaet Service", "url" + url.toString());
        return url.toString();
    }

    @Override
    protected void onRefresh() {
        // The catch covers a context that is not a BaseActivity, so the error dialog still
        // appears.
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
    protected List<NameValuePair> getFormParams() {
        return new ArrayList<NameValuePair>();
    }

    @Override
    protected void onFailure(String str) {
        Log.i(tag10, getClass().getSimpleName() + "-->processResponse: " + str);

        // A new wrapper is made on every call, even for null text.
        response = new GetVehiclesRespObject();
        response.setResult(str);
    }

    @Override
    protected void onSuccess() {

        if (listener != null) {
            // Passes the last wrapped reply, or null if onFailure has not run yet.
            listener.onVehicleUpdatedWithResult(response);
        }
    }

    @Override
    protected void onReloadRequired() {
        if (listener != null)
            listener.onVehicleUpdated();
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

            // Vehicles with a VIN can only have their nickname and odometer changed. Each value is
            // sent only when it is non-blank and not the literal text "null".
            if (vehicle.getmVin() != null && vehicle.getmVin().length() > 0) {
                if (vehicle.getmNickName() != null && vehicle.getmNickName().trim().length() > 0 && !vehicle.getmNickName().trim().equalsIgnoreCase("null")) {
                    body.put("nickName", vehicle.getmNickName());
                }

                if (vehicle.getmOdometerReading() != null && vehicle.getmOdometerReading().trim().length() > 0 && !vehicle.getmOdometerReading().trim().equalsIgnoreCase("null")) {

                    String pattern = "dd/MM/yyyy";
                    // The reading date is today's date in day/month/year order, using the device's
                    // default locale and time zone.
                    SimpleDateFormat format = new SimpleDateFormat(pattern);
                    String newdate = format.format(new Date());

                    body.put("newOdometerReading", vehicle.getmOdometerReading());
                    body.put("readingDate", newdate.toString());

                }
            }
            else {
                // This writes the normalized model name back into the caller's VehicleModel, so
                // the body depends on the state left by any earlier call.
                vehicle.setmModel(ToyotaAppUtils.normalizeYarisName(vehicle.getmModel(), vehicle.getmYear()));
                body.put("model", ToyotaAppUtils.compactHybridAbbrev(vehicle.getmModel()));
                body.put("year", vehicle.getmYear());
                // Year and nickname are put without checks; org.json's put with a null value
                // removes the key, so a null nickname is simply left out.
                body.put("nickName", vehicle.getmNickName());
            }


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

        // Sends the PUT through put2 against b2cSiteBaseUrl.
        put2(ApiEndpoints.b2cSiteBaseUrl);
    }
}
