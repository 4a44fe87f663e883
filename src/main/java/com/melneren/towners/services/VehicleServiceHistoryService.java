/*
 * Deletes one service record of a vehicle through JwtBaseService. loadHistory calls delete with
 * the main base URL, and getBaseUrl supplies the record's path from the request object. Success
 * passes deleteResponse to onHistoryLoaded, and a reload request calls onCancelled. Auth,
 * password-change, server and client errors hide the progress dialog of the host BaseActivity and
 * show a dialog instead.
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

public class VehicleServiceHistoryService extends JwtBaseService {
    private Context context;
    private VehicleServiceHistoryListener listener;
    private VehicleSHReqObject request;
    private VehicleSHRespObject deleteResponse;

    private String logTag = "TAGRemoveVehiclesServiceHistoryService";

    public interface VehicleServiceHistoryListener {
        public void onHistoryLoaded(VehicleSHRespObject shObject);
        public void onCancelled();
    }

    /**
     * The request must carry both the vehicle id and the service-record id, since getBaseUrl reads
     * them later.
     */
    public VehicleServiceHistoryService(Context context, VehicleServiceHistoryListener listener, VehicleSHReqObject request) {
        this.listener = listener;
        this.context=context;
        this.request=request;
    }

    public void loadHistory() {
        delete(ApiEndpoints.b2cBaseUrl);
    }

    @Override
    protected String getPutBody() {
        return null;
    }

    @Override
    protected String getPatchBody() {
        return null;
    }

    @Override
    protected void onFailure(String result) {
        // deleteResponse is set only here, so onSuccess passes null to the listener unless a non-empty
        // failure body came first.
        Log.i(logTag, this.getClass().getSimpleName() + "-->processResponse: " + result);
        if (result != null && !result.isEmpty()) {

            deleteResponse = new VehicleSHRespObject();
            deleteResponse.setResult(result);

        }

    }
    @Override
    protected String getBaseUrl()  {
        // Both ids are inserted unencoded. For example, vehicle V1 and record R7 give
        // /c/profile/my-vehicle/V1/service-record/R7, and a null id becomes the path segment
        // "null".
        final StringBuffer strURLBuff = new StringBuffer("/c/profile/my-vehicle/" + request.getmVehicleId() + "/service-record/" +request.getmCustomersServiceRecordsId());
        return strURLBuff.toString();
    }

    @Override
    protected List<NameValuePair> getFormParams() {
        // Returns an empty list where RemoveVehicleService returns null.
        return new ArrayList<NameValuePair>();
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onHistoryLoaded(deleteResponse);
        }
    }

    @Override
    protected String getPostBody() {
        return null;
    }

    @Override
    protected void onAuthFailed() {
        // The cast fails for a context that is not a BaseActivity; the catch lets the login-token
        // dialog still show.
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showLoginTokenError(context);
    }

    @Override
    protected void onReloadRequired() {
        // Null-checked, so a listener is optional here.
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
        // Hides the progress dialog when it can, then shows the server-failure text.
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
