/*
 * Removes one vehicle from the customer's profile through JwtBaseService. buildHeaders calls
 * delete with the site base URL, and getBaseUrl supplies the path and query from the VehicleModel
 * given to the constructor. The caller hears back through RemoveVehicleListener on success or a
 * reload request. Auth, password-change, server and client errors instead hide the host activity's
 * progress dialog and show a dialog. That hiding needs the context to be a BaseActivity; otherwise
 * the cast exception is printed and the dialog still appears.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.GetVehiclesRespObject;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.util.List;

import org.apache.http.NameValuePair;

public class RemoveVehicleService extends JwtBaseService {
    private Context context;
    private RemoveVehicleListener listener;
    private GetVehiclesRespObject removeResponse;
    private VehicleModel vehicle;

    private String logTag = "TAGRemoveVehiclesService";

    public interface RemoveVehicleListener {
        public void onVehiclesLoaded2(GetVehiclesRespObject vehListObj);
        public void onRemoveCancelled();
    }

    public RemoveVehicleService(Context context, RemoveVehicleListener listener, VehicleModel vehicle) {
        this.listener = listener;
        this.vehicle = vehicle;
        this.context=context;
    }

    public void buildHeaders() {
        delete(ApiEndpoints.b2cSiteBaseUrl);
    }

    @Override
    protected String getPutBody() {
        return null;
    }

    @Override
    protected String getPatchBody() {
        return null;
    }

    /**
     * removeResponse is set only here, so onSuccess hands the listener null unless a non-empty
     * failure body arrived first.
     */
    @Override
    protected void onFailure(String result) {
        Log.i(logTag, this.getClass().getSimpleName() + "-->processResponse: " + result);
        if (result != null && !result.isEmpty()) {

            removeResponse = new GetVehiclesRespObject();
            removeResponse.setResult(result);

        }

    }
    @Override
    protected String getBaseUrl() {
        // This rewrites the model name stored in the caller's VehicleModel, not just the URL copy,
        // using the removal year; the query then sends the abbreviated form of the new name.
        vehicle.setmModel(ToyotaAppUtils.normalizeYarisName(vehicle.getmModel(), vehicle.getmRemoveVehicleYear()));
        // String.valueOf turns a null field into the text "null", so a missing reason is sent as
        // reason=null instead of failing.
        String params = "?reason=" + Uri.encode(String.valueOf(vehicle.getmRemoveVehicleReason())) +
                "&model=" +  Uri.encode(String.valueOf(ToyotaAppUtils.compactHybridAbbrev(vehicle.getmModel()))) +
                "&modelYear=" + Uri.encode(String.valueOf(vehicle.getmRemoveVehicleYear())) +
                "&vehicleId=" + Uri.encode(String.valueOf(vehicle.getmVehicleId()));
        // Each value is percent-encoded, spaces as %20. For example, reason "Sold it" becomes
        // reason=Sold%20it. The vehicle ID in the path is encoded the same way.
        params =  params.replaceAll(" ", "%20");
        // The vehicle id appears twice, in the path and as a query value. Example result:
        // /c/profile/my-vehicle/V1?reason=Sold%20it&model=M&modelYear=Y&vehicleId=V1.
        final StringBuffer strURLBuff = new StringBuffer("/c/profile/my-vehicle/" + Uri.encode(String.valueOf(vehicle.getmVehicleId())) + params);
        // Logs the query and the full path at error level.
        Logger.logError("Remove param", params + "sbf " + strURLBuff.toString());

        return strURLBuff.toString();
    }

    @Override
    protected List<NameValuePair> getFormParams() {
        return null;
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {

            listener.onVehiclesLoaded2(removeResponse);
        }
    }

    @Override
    protected String getPostBody() {
        return null;
    }

    @Override
    protected void onAuthFailed() {
        // The cast fails for a context that is not a BaseActivity; the catch lets the error dialog
        // below still show.
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showLoginTokenError(context);
    }

    @Override
    protected void onReloadRequired() {
        // Unlike onSuccess, this does not check for null, so a listener is required whenever a
        // reload is reported.
        listener.onRemoveCancelled();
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
