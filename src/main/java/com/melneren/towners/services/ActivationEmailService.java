/*
 * Requests that an account activation email be sent for a given address, and turns the JSON reply
 * into a success-or-failure callback. requestActivationEmail stores the address, which
 * getUrlSuffix places in the activation path, and starts a POST with JSON headers and an empty
 * JSON body. onResponse leaves the shared message field untouched on success or fills it with
 * error text. onRequestFinished then reads that field to choose onSuccess or onFailure, while
 * onRetry reports onError instead.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationEmailService extends BaseHttpTask {

    private ActivationEmailListener listener;
    public String email;
    private Context context;
    private final String emailKey = "email";
    private final String activationCodeKey = "activationCode";
    public String tag15 = "TAGGetActivationEmailService";
    /**
     * Outcome of the response. Null means success; any other value, including an empty string, is
     * passed to onFailure.
     */
    private String message = null;



    public interface ActivationEmailListener {
        void onSuccess();
        void onFailure(String message);
        void onError();

    }

    public ActivationEmailService(Context context, ActivationEmailService.ActivationEmailListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onResponse(String response) {
        Log.i(tag15, this.getClass().getSimpleName() + "-->processResponse: " + response);
        // A null body is reported as a processing error.
        if(response == null) {
            message = context.getString(R.string.process_error);
            return;
        }

        try {
            JSONObject json = new JSONObject(response);
            JSONObject status = json.optJSONObject("status");
            // Defaults to an empty code, so a reply without a status object falls to the failure
            // branch below.
            String code = "";
            if (status != null) {
                code = status.optString("code");
            }

            if(code != null && code.equals("200")) {
                JSONObject status_ = json.optJSONObject("status");
                JSONArray messagesArray = status_.optJSONArray("messages");
                // Only the first message entry is inspected. A missing or empty messages array is
                // treated as a processing error.
                JSONObject careObjet = messagesArray != null ? messagesArray.optJSONObject(0) : null;
                if(careObjet == null) {
                    message = context.getString(R.string.process_error);
                    return;
                }
                // getString throws JSONException when the entry has no code, and the catch below
                // turns that into the processing-error text. Example:
                // {"status":{"code":"200","messages":[{"code":"M00000"}]}} returns here with
                // message untouched, which means success.
                if(careObjet.getString("code").equals("M00000")) {
                    return;
                }
                else {
                    message = careObjet.getString("description");
                }
            }
            else {

                JSONArray messages = null;
                if (status != null) {
                    messages = status.optJSONArray("messages");
                }
                JSONObject object = null;
                if (messages != null && messages.length() > 0) {
                    object = messages.optJSONObject(0);
                }
                // optString yields an empty string when description is absent, and with no
                // messages the text is also empty. In either case message is non-null, so
                // onFailure still fires.
                message = object != null ? object.optString("description") : "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            message = context.getString(R.string.process_error);
        }
    }

    @Override
    protected Header[] getHeaders() {
        return new Header[]{
                new BasicHeader("Content-Type", "application/json"),
                new BasicHeader("X-BRAND", "T"),
                new BasicHeader("X-VERSION", "1.6"),
                new BasicHeader("X-CLIENT", "TOANDROID"),
                new BasicHeader("X-API-KEY", ApiEndpoints.xApiKey)
        };
    }

    @Override
    protected String getUrlSuffix() {
        StringBuffer url = null;
        if(email != null && email.length() > 0) {
            url = new StringBuffer("/admin/account/activation/email/" + email);
        }

        return url.toString();
    }

    @Override
    protected List<NameValuePair> getParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        return nameValuePairs;
    }

    @Override
    protected String getBody() {
        return "{}";
    }

    @Override
    protected String getCustomBody() {
        return null;
    }

    @Override
    protected String getPutBody() {
        return null;
    }

    /**
     * getUrlSuffix builds a path only when the stored email is non-empty, so the address set here
     * drives the request path.
     */
    public void requestActivationEmail(String email) {
        this.email = email;
        String url = ApiEndpoints.b2cProfileGetPutUrl;
        requestPost(url);
    }

    @Override
    protected void onRequestFinished() {
        if(this.listener != null) {
            if(message == null) {
                this.listener.onSuccess();
            }
            else {
                this.listener.onFailure(message);
            }
        }
    }

    @Override
    protected void onRetry() {
        // Unlike onRequestFinished, this does not check for a null listener.
        listener.onError();
    }
}
