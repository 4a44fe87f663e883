package com.melneren.towners.services;

import android.content.Context;
import android.os.AsyncTask;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.LoginRequestObject;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.utils.HttpClientHolder;
import com.melneren.towners.utils.HttpUtils;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Signs in with a user name and password. They are posted to ApiEndpoints.authenticateUrl through
 * the shared HttpClientHolder client, whose cookie store keeps the session, and the token of the
 * reply becomes RuntimeData's user token. The reply also carries the customer and, in the shape of
 * the garage reply, the vehicles. The listener gets the result on the main thread: on success
 * mErrorMessageId is R.string.success and mErrorCode "M00000"; otherwise mErrorMessageId names the
 * error.
 */
public class LoginTask extends AsyncTask<Void, Void, LoginResponseObject> {

    public interface LoginListener {
        void onLoginResponse(LoginResponseObject response);
    }

    private Context context;
    private LoginListener listener;
    private LoginRequestObject request;
    /**
     * True when the signed-in user signs in again, after a password change; the current HTTP
     * session is then kept, while a first sign-in starts a new one.
     */
    private boolean reLogin;

    public LoginTask(Context context, LoginListener listener, LoginRequestObject request, boolean reLogin) {
        this.context = context;
        this.listener = listener;
        this.request = request;
        this.reLogin = reLogin;
    }

    @Override
    protected LoginResponseObject doInBackground(Void... params) {
        final LoginResponseObject response = new LoginResponseObject();
        // No reply, or one that can't be read, ends as the default error.
        response.setmErrorMessageId(R.string.error_default);
        if (!reLogin) {
            HttpClientHolder.clearClient();
        }
        HttpClient client = HttpClientHolder.getClient();
        client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);
        try {
            JSONObject body = new JSONObject();
            body.put("userName", request.getmUserName());
            body.put("password", request.getmPassword());
            HttpPost post = new HttpPost(ApiEndpoints.authenticateUrl);
            HttpUtils.addHeaders(post);
            post.setHeader("Content-Type", "application/json");
            post.setHeader("Authorization", ToyotaAppUtils.buildBasicAuthHeader());
            post.setHeader("CreatorNameCode", "TOYOTA_OWNERS");
            post.setEntity(new StringEntity(body.toString(), "UTF-8"));
            HttpResponse httpResponse = client.execute(post);
            String result = EntityUtils.toString(httpResponse.getEntity());

            JSONObject reply = new JSONObject(result);
            JSONObject message = reply.getJSONObject("status").getJSONArray("messages").getJSONObject(0);
            String description = message.optString("description");
            response.setmErrorCode(message.getString("code"));
            response.setmErrorMessage(description);
            if (message.getString("code").equals("M00000")) {
                JSONObject customer = reply.getJSONObject("customer");
                response.setmCustomerId(customer.optString("customerId"));
                response.setmUserName(customer.optString("username"));
                response.setmEmailId(customer.optString("email"));
                response.setmFirstName(customer.optString("firstName"));
                response.setmLastName(customer.optString("lastName"));
                response.setmCustomerType(customer.optString("customerType"));
                response.setmOrgName(customer.optString("organizationName"));
                response.setmTmsAccountUplifted(reply.optString("tmsAccountUplifted"));
                response.setmTmsemailVerified(reply.optString("tmsEmailVerified"));
                response.setmSecurityInfoNotAvailable(reply.optBoolean("securityInfoNotAvailable"));
                // VehicleService's parser reads the "vehicles" array and hands the list to its
                // listener.
                VehicleService vehicleParser = new VehicleService(context, new VehicleService.VehicleListener() {
                    @Override
                    public void onVehiclesLoaded(ArrayList<VehicleModel> vehicles) {
                        response.setmVehicles(vehicles);
                    }

                    @Override
                    public void onVehiclesError() {
                    }
                });
                vehicleParser.onFailure(result);
                vehicleParser.onSuccess();
                RuntimeData.getInstance().setUserToken(reply.getString("token"));
                response.setmErrorMessageId(R.string.success);
            } else if (description.equalsIgnoreCase("Account Locked in TESS")) {
                response.setmErrorMessageId(R.string.error_account_locked);
            } else if (description.equalsIgnoreCase(context.getString(R.string.user_profile_pending_activation))) {
                response.setmErrorMessageId(R.string.account_pending_activation);
            } else {
                response.setmErrorMessageId(R.string.error_invalid_credentials);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(LoginResponseObject response) {
        // A first sign-in makes the garage of the reply the session's vehicles, and its first
        // vehicle with a VIN (else its first vehicle) the current one, as the Azure sign-in does.
        ArrayList<VehicleModel> vehicles = response.getmVehicles();
        if (!reLogin && vehicles != null && vehicles.size() > 0) {
            ToyotaAppUtils.useGarage(RuntimeData.getInstance(), vehicles);
        }
        listener.onLoginResponse(response);
    }
}
