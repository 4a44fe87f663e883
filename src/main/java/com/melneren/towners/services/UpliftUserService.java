/*
 * Sends a PATCH that upgrades a user account with a username, a security question and answer, and
 * old and new passwords. The constructor captures the context, listener and request model and
 * creates an empty UpLiftResponseModel up front. onFailure parses the reply text into that model's
 * status code, message code and message. onSuccess then passes the model to the listener, and
 * onReloadRequired reports failure. Transport and auth errors close the progress dialog and show
 * an error dialog instead.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.UpLiftResponseModel;
import com.melneren.towners.model.UpliftRequestModel;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpliftUserService extends JwtBaseService {
    /**
     * Log tag for the raw reply written in onFailure.
     */
    private String tag11 = "TAGUpliftUserService";
    private UpLiftResponseModel response;
    private UpliftListener listener;
    private UpliftRequestModel request;

    private Context context;

    public interface UpliftListener {

        void onUpliftSucceeded(UpLiftResponseModel response);
        void onUpliftFailed();

    }

    public UpliftUserService(Context ctx, UpliftListener listener, UpliftRequestModel request) {
        this.listener = listener;
        this.request = request;
        context = ctx;

        // Created here so that onSuccess always has an object to pass. Its fields stay at their
        // defaults for any part of the reply that onFailure could not parse.
        response = new UpLiftResponseModel();
    }

    @Override
    protected String getBaseUrl() {

        StringBuffer url = new StringBuffer();
        // The action is selected by query string on the profile path rather than by a separate
        // route.
        url.append("/c/profile").append("?action=uplift-user");
        return url.toString();
    }

    @Override
    protected List<NameValuePair> getFormParams() {
        // Returns null; the request data goes in the PATCH body.
        return null;
    }

    @Override
    protected void onSuccess() {
        // The response is never reassigned after the constructor, so only the listener check
        // matters here.
        if (response != null && listener != null)
            listener.onUpliftSucceeded(response);
    }

    @Override
    protected void onFailure(String str) {
        Log.i(tag11, getClass().getSimpleName() + "-->processResponse: " + str);
        JSONObject result = null;
        JSONObject status = null;
        if (str != null) {
            try {
                // Text that is not JSON leaves result null; the method then returns without
                // touching the model.
                result = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (result != null && result.optString("status") != null && result.optString("status").trim().length() > 0) {
            try {
                // optString turns a nested status object into its JSON text, so re-parsing handles
                // both a nested object and a string holding JSON. An absent or blank status ends
                // the method early.
                status = new JSONObject(result.optString("status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
            return;

        // For example, {"status":{"code":"400","messages":[{"code":"E1","description":"bad"}]}}
        // sets status code "400", message code "E1" and message "bad". Only the first message is
        // read, and blank values are not stored.
        if(status !=  null && status.optString("code") != null && status.optString("code").trim().length()>0) {

            response.setmStatusCode(status.optString("code"));

            JSONArray messages = status.optJSONArray("messages");
            if (messages != null && messages.length() > 0) {

                JSONObject msg = messages.optJSONObject(0);
                if (msg != null) {

                    if(msg.optString("code") != null && msg.optString("code").trim().length()>0){
                        response.setmMessageCode(msg.optString("code"));
                    }

                    if(msg.optString("description") != null && msg.optString("description").trim().length()>0){
                        response.setmMessage(msg.optString("description"));
                    }

                }
            }

        }
    }

    @Override
    protected void onReloadRequired() {
        // A reload request is reported to the listener as a failed uplift.
        if (listener != null)
            listener.onUpliftFailed();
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
        JSONObject user = new JSONObject();
        try {

            // The returned text is the flat user object with userName, securityQuestionId,
            // securityAnswer, oldPassword, password and a fixed action of "Account-Uplift".
            user.put("userName", request.getmUSerName());
            user.put("securityQuestionId", request.getmSecurityQuestionId());
            user.put("securityAnswer", request.getmSecurityAnswer());
            user.put("oldPassword", request.getmOldPassword());
            user.put("password", request.getmPassword());
            user.put("action","Account-Uplift");

            body.put("user", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user.toString();
    }

    @Override
    protected void onRefresh() {
        // The catch covers a context that is not a BaseActivity, so the dialog still shows.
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
    protected void onAuthFailed() {
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showLoginTokenError(context);
    }

    public void buildHeaders() {

        // Starts the PATCH through the inherited patch method with b2cBaseUrl.
        patch(ApiEndpoints.b2cBaseUrl);
    }
}
