/*
 * Downloads the mapping JSON from ApiEndpoints.oneAppMapJson on the IntentService worker thread
 * and stores it in the default SharedPreferences under ONE_APP_PREF_KEY. onHandleIntent opens the
 * connection and, on HTTP 200, passes the body stream to saveJsonResponse. Any other status stores
 * the JSON that readOneAppMappingJson returns for this service instead. Exceptions are printed,
 * and the connection is disconnected in the finally block.
 */
package com.melneren.towners.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

public class GetOneAppJsonService extends IntentService {

    /**
     * The service itself, used as the context for SharedPreferences.
     */
    Context context = this;
    public GetOneAppJsonService() {
        super("GetOneAppJsonService");
    }

    public GetOneAppJsonService(String name) {
        super("name");
    }


    public void saveJsonResponse(InputStream in ){

        // The \\A delimiter matches only at the start of the input, so next() returns the whole
        // stream as one token. An empty stream has no token, so json becomes "" and nothing is
        // stored.
        Scanner s = new Scanner(in).useDelimiter("\\A");
        String json = s.hasNext() ? s.next() : "";
        Logger.logError("json ", ": " + json);

        try {
            if (json != null && !json.isEmpty()) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // This is the same key GetOneAppJsonServiceJob writes, so whichever class writes
                // last decides the value. apply writes asynchronously.
                editor.putString("ONE_APP_PREF_KEY",json);
                editor.apply();
            }
        } catch (Exception io) {
            io.printStackTrace();
        }


    }
    @Override
    protected void onHandleIntent(Intent workIntent) {

        HttpURLConnection urlConnection = null;
        URL url = null;
        try {
            url = new URL(ApiEndpoints.oneAppMapJson);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            urlConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStream in = null;
        try {

            com.appdynamics.eumagent.runtime.i.a((URLConnection) urlConnection);
            int responseCode;
            try {

                responseCode = urlConnection.getResponseCode();
                com.appdynamics.eumagent.runtime.i.c(urlConnection);
            } catch (IOException e) {

                com.appdynamics.eumagent.runtime.i.a(urlConnection, e);
                // Rethrown so the outer handler prints it and no value is stored.
                throw e;
            }
            // Only 200 counts as success. Any other code, such as 304 or 500, overwrites the
            // stored value with the readOneAppMappingJson result.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = new BufferedInputStream(com.appdynamics.eumagent.runtime.i.d(urlConnection));
                saveJsonResponse(in);
            } else {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ONE_APP_PREF_KEY", ToyotaAppUtils.readOneAppMappingJson(this));
                editor.apply();

            }
        } catch (IOException e ) {
            e.printStackTrace();

        }catch (Exception io){
            io.printStackTrace();
        }
        finally {

            urlConnection.disconnect();
        }

    }


}
