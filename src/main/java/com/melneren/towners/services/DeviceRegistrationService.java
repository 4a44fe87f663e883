/*
 * Runs as its own thread to register the device's push token with the backend. run builds a JSON
 * event from the token and customer id given to the constructor, then postEvent sends it to the
 * profile notification event endpoint. If the parsed reply reports success, the device is marked
 * as registered in PreferenceStore. Every failure is printed and swallowed. The caller therefore
 * learns the outcome only through that stored flag, or through postEvent's return value when
 * postEvent is called directly.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.google.gson.Gson;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.db.PreferenceStore;
import com.melneren.towners.model.DeviceRegistration;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.HttpClientHolder;
import com.melneren.towners.utils.HttpUtils;
import com.melneren.towners.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegistrationService extends Thread {
    private String deviceToken = "";
    private String customerId = "";
    private Context context;

    /**
     * Both values are stored as given and read only later by buildEventJson. A null argument
     * replaces the "" default and becomes a JSON null value in the body.
     */
    public DeviceRegistrationService(String deviceToken, String customerId, Context context) {
        this.deviceToken = deviceToken;
        this.customerId = customerId;
        this.context = context;
    }

    /**
     * Returns the raw reply body, or "" when no entity came back or any step threw. As a side
     * effect it sets the registered flag, but only for a reply that parses into a
     * DeviceRegistration and passes the check further down.
     */
    public String postEvent(String url, JSONObject jsonObject) {
        InputStream streamData;
        String response = "";
        try {
            HttpClient httpClient = HttpClientHolder.getClient();
            HttpPost httpPost = new HttpPost(url);
            // These settings go on the params of the client object from HttpClientHolder, not on
            // this request, so they stay on that client after this call.
            httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);
            httpClient.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
            String credentials = ApiEndpoints.toyotaAuthUsername
                    + ":" + ApiEndpoints.toyotaAuthPassword;
            Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            // The user token from RuntimeData is sent as the whole Authorization value, exactly as
            // stored.
            httpPost.setHeader("Authorization", RuntimeData.getInstance().getUserToken());
            httpPost.setHeader("accept", "application/json");
            httpPost.setHeader("X-CLIENT", "TOANDROID");
            httpPost.setHeader("X-BRAND", "T");
            httpPost.setHeader("X-VERSION", "1.0");
            try {
                StringEntity tmp = new StringEntity(jsonObject.toString());
                tmp.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(tmp);
                try {
                    HttpResponse httpResponse = com.appdynamics.eumagent.runtime.i.a(httpClient, httpPost);
                    HttpEntity entity = httpResponse.getEntity();
                    // A reply without an entity leaves response as "", which skips all parsing
                    // below.
                    if (entity != null) {
                        streamData = entity.getContent();
                        response = HttpUtils.readStream(streamData);
                        streamData.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        DeviceRegistration deviceRegistration = null;
        // Parsing runs outside the request try blocks, so it sees either the full body or "".
        if (response != null && !response.isEmpty()) {
            Gson gson = new Gson();
            try {
                deviceRegistration = gson.fromJson(response, DeviceRegistration.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (deviceRegistration != null) {
                String message = deviceRegistration.getResponseDesc();
                String code = deviceRegistration.getResponseCode();
                // Both description and code must be non-empty, and then either test is enough. For
                // example, description "registration success" with code "20000" marks the device;
                // code "10001" with any non-empty description also does. "Success" with a capital
                // S fails, because contains is case-sensitive.
                if (message != null && !message.isEmpty() && code != null && !code.isEmpty() && (message.contains("success") || code.equals("10001"))) {
                    PreferenceStore.getInstance(context).setDeviceRegistered(true);
                }
            }
        }

        return response;
    }

    /**
     * Builds {"customerId":…, "eventData":{"deviceToken":…, "platformVersion":…,
     * "platform":"Android"}, "eventType":"DEVICEREG"}, where platformVersion is the Android
     * release string such as "10".
     */
    public JSONObject buildEventJson() {
        JSONObject jsonObject = new JSONObject();
        JSONObject eventData = new JSONObject();
        StringBuilder sb = new StringBuilder();
        sb.append(Build.VERSION.RELEASE);
        try {
            eventData.put("deviceToken", deviceToken);
            eventData.put("platformVersion", sb.toString());
            eventData.put("platform", "Android");
            jsonObject.put("customerId", customerId);
            jsonObject.put("eventData", eventData);
            jsonObject.put("eventType", "DEVICEREG");
            // The logged text contains the whole body, device token included.
            Logger.logInfo("push ", "token " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void run() {
        super.run();
        JSONObject requestBody = buildEventJson();
        // The returned body is discarded; only the preference flag records the outcome of this
        // thread.
        postEvent(ApiEndpoints.b2cBaseUrl + "/c/profile/notification/event", requestBody);
    }
}
