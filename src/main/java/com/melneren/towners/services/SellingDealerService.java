/*
 * Loads the selling dealer of the current vehicle through JwtBaseService and hands a
 * SellingDealerRespnseObject to the listener. The response body is parsed in onFailure(String),
 * which fills the shared response field with a message code and, on a success message, a
 * SellingDealer; onSuccess then passes that same object to the listener. The other callbacks
 * handle authentication, password-change, server and client errors by hiding the progress dialog
 * and showing a dialog, or by telling the listener to reload.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.SellingDealer;
import com.melneren.towners.model.SellingDealerRespnseObject;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to get selling dealer from network. Extends JwtBaseService.
 */

public class SellingDealerService extends JwtBaseService {


    private SellingDealerListener listener;

    private Context context;
    String tag16 = "TAGGetSellingDealerService";

    /**
     * Created once and reused for every parse on this instance, so onSuccess never sees null here.
     */
    private SellingDealerRespnseObject response = new SellingDealerRespnseObject();

    public SellingDealerService(Context context, SellingDealerListener listener) {
        this.listener = listener;
        this.context = context;
    }


    public void fetchDealer() {
        // Sends the request against the b2c base URL; getBaseUrl supplies the dealer path.
        fetch(ApiEndpoints.b2cBaseUrl);
    }

    @Override
    protected void onFailure(String response) {
        Log.i(tag16,getClass().getSimpleName()+"-->processResponse: "+response);
        JSONObject jobj = null;
        try {
            // A null body leaves jobj null and falls through to the failure code at the end.
            if(null != response) {
                jobj = new JSONObject(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jobj != null) {
            JSONObject statusObject = jobj.optJSONObject("status");
            JSONArray messageArray;
            if(statusObject!=null) {
                String statusCode = statusObject.optString("code");
                // Read messages array
                messageArray = statusObject.optJSONArray("messages");
                if (messageArray != null && messageArray.length() > 0) {
                    JSONObject messageItem = messageArray.optJSONObject(0);
                    // Only the first message is checked; M00000 or M00001 counts as success, and
                    // any other code or any missing level gets the failure code below.
                    if (messageItem != null && messageItem.optString("code") != null && (messageItem.optString("code").equals("M00000") || messageItem.optString("code").equals("M00001"))) {
                        this.response.setmMessageCode("2131690283");
                        // Read selling dealer info.
                        SellingDealer sellingDealer = new SellingDealer();
                        JSONObject sellingDealerObject = jobj.optJSONObject("sellingDealer");
                        // Without a sellingDealer object an empty SellingDealer is still stored,
                        // so the listener gets a dealer with no fields set.
                        if (sellingDealerObject != null) {
                            sellingDealer.setmDealerCode(sellingDealerObject.optString("dealerCode"));
                            sellingDealer.setmDealerName(sellingDealerObject.optString("dealerName"));
                            sellingDealer.setmServiceUrl(sellingDealerObject.optString("serviceURL"));
                            sellingDealer.setmUrl(sellingDealerObject.optString("uri"));
                        }
                        this.response.setmSellingDealer(sellingDealer);
                        // Returning here skips the failure code assignment below.
                        return;
                    }
                }
            }
        }
        this.response.setmMessageCode("2131689754");
    }

    @Override
    protected void onSuccess() {
        if(response!=null&&listener!=null){
            listener.onDealerLoaded(response);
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
        return null;
    }

    @Override
    protected String getBaseUrl() {
        // Needs a current service-connect vehicle in RuntimeData; with vehicle id 42 the path is
        // "/c/profile/my-vehicle/42/dealer".
        StringBuffer suffixBuffer = new StringBuffer();
        suffixBuffer.append("/c/profile/my-vehicle/" +
                RuntimeData.getInstance().getCurrentServiceConnectVinVehicle().getmVehicleId()
                + "/dealer");
        return suffixBuffer.toString();
    }

    @Override
    protected List<NameValuePair> getFormParams() {
        return null;
    }

    @Override
    protected void onAuthFailed() {
        // The cast fails for a context that is not a BaseActivity; the exception is caught so the
        // error dialog is still shown.
        try {
            ((BaseActivity)(context)).hideProgressDialog();
        }catch(Exception e){e.printStackTrace();}
        ToyotaAppUtils.showLoginTokenError(context);
    }

    @Override
    protected void onReloadRequired() {
        if(listener!=null){
            listener.onFailure();
        }
    }

    @Override
    protected void onRefresh() {
        try {
            ((BaseActivity)(context)).hideProgressDialog();
        }catch(Exception e){e.printStackTrace();}
        ToyotaAppUtils.showPasswordChangedError(context);
    }

    @Override
    protected void onServerError() {
        try {
            ((BaseActivity)(context)).hideProgressDialog();
        }catch(Exception e){e.printStackTrace();}
        ToyotaAppUtils.showErrorDialog(context,context.getString(R.string.error_server_failure));
    }

    @Override
    protected void onClientError() {
        try {
            ((BaseActivity)(context)).hideProgressDialog();
        }catch(Exception e){ e.printStackTrace();}
        ToyotaAppUtils.showErrorDialog(context,context.getString(R.string.error_client_failure));
    }

    /**
     * Listener for getting selling dealer object.
     */
    public interface SellingDealerListener {
        public void onDealerLoaded(SellingDealerRespnseObject sellingDealerRespnseObject);
        public void onFailure();
    }
}
