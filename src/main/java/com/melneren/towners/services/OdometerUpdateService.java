/*
 * Sends one vehicle's new odometer reading as a form parameter to a per-VIN path and reports the
 * outcome to a listener. onFailure turns a non-empty response line into a result object, and
 * onSuccess then passes that object on. The auth, refresh, server and client error hooks hide the
 * progress dialog and then show a dialog. onReloadRequired calls onCancelled on the listener.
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
import org.apache.http.message.BasicNameValuePair;

public class OdometerUpdateService extends JwtBaseService {

    /**
     * Supplies both the VIN for the path and the reading for the form. It is used without a null
     * check, so it must be non-null before those hooks run.
     */
    private VehicleSHReqObject request;
    private String tag8;

    public interface OdometerUpdateListener {
        void onOdometerUpdated(VehicleSHRespObject response);

        void onCancelled();
    }

    private OdometerUpdateListener listener;
    private Context context;
    
    /**
     * Stays null unless onFailure received a non-empty line. onSuccess forwards it as it is, so
     * the listener can receive null.
     */
    private VehicleSHRespObject response;

    public OdometerUpdateService(Context context, OdometerUpdateListener listener, VehicleSHReqObject request) {
        this.context = context;
        this.listener = listener;
        this.request = request;
    }

    /**
     * Starts the request: the form is posted to ApiEndpoints.b2cSiteBaseUrl plus getBaseUrl().
     */
    public void buildHeaders() {
        post(ApiEndpoints.b2cSiteBaseUrl);
    }

    @Override
    protected String getBaseUrl() {
        StringBuffer urlBuffer = new StringBuffer("/c/profile/my-vehicle/");

        // For VIN ABC123 the path becomes /c/profile/my-vehicle/ABC123/odometer/update.
        urlBuffer.append(request.getmVin()).append("/odometer/update");

        return urlBuffer.toString();
    }

    @Override
    protected String getPostBody() {

        return null;
    }

    @Override
    protected List<NameValuePair> getFormParams() {
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        // The int reading is sent in decimal, so 45210 becomes the value "45210". There is no raw
        // body, because getPostBody returns null.
        nameValuePairList.add(new BasicNameValuePair("newOdometerReading",Integer.toString(request.getmOdometerReading())));
        return nameValuePairList;
    }



    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onOdometerUpdated(response);
        }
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
    protected void onFailure(String line) {

        Log.i(tag8, this.getClass().getSimpleName() + "-->processResponse: "+line);
        if (line != null && !line.isEmpty()) {
            response = new VehicleSHRespObject();
            response.setResult(line);
        }

    }

    @Override
    protected void onAuthFailed() {
        // The cast sits inside the try, so a context that is not a BaseActivity only prints a
        // stack trace, and the login-token error below is still shown.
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
