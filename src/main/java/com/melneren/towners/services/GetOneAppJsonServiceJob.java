/*
 * Performs the same mapping-JSON download as GetOneAppJsonService, but as a JobIntentService.
 * Callers queue work through enqueue, and onHandleWork runs it. On HTTP 200 the body is read whole
 * by saveJsonResponse and stored in the default SharedPreferences under ONE_APP_PREF_KEY. Any
 * other status stores the result of readOneAppMappingJson under the same key. IOExceptions and
 * other exceptions are printed, and the connection is disconnected in the finally block.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.JobIntentService;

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

public class GetOneAppJsonServiceJob extends JobIntentService {


    /**
     * JobIntentService needs every enqueueWork call for this class to use this same job id.
     */
    static int jobId = 1871988;
    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueue(Context context, Intent work) {
        enqueueWork(context, GetOneAppJsonServiceJob.class, jobId, work);
        Logger.logError("oneApp","enque");
    }

    @Override
    protected void onHandleWork(Intent intent) {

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
                // Rethrown so the outer catch prints it and the stored value stays as it was.
                throw e;
            }
            // Only 200 stores the downloaded body. Codes such as 404 or 500 fall back to
            // readOneAppMappingJson.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = new BufferedInputStream(com.appdynamics.eumagent.runtime.i.d(urlConnection));
                saveJsonResponse(in);
            } else {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ONE_APP_PREF_KEY", ToyotaAppUtils.readOneAppMappingJson(this));
                editor.apply();

            }
        } catch (IOException e) {
            e.printStackTrace();

        }catch (Exception io){
            io.printStackTrace();
        }
        finally {

            urlConnection.disconnect();
        }

    }

    public void saveJsonResponse(InputStream in){

        // The \\A delimiter makes next() return the entire stream as one token, or there is no
        // token when the stream is empty.
        Scanner s = new Scanner(in).useDelimiter("\\A");
        String json = s.hasNext() ? s.next() : "";
        Logger.logError("json ", ": " + json);

        try {
            // An empty body is not stored, so the value saved earlier under ONE_APP_PREF_KEY is
            // kept.
            if (json != null && !json.isEmpty()) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ONE_APP_PREF_KEY",json);
                editor.apply();
            }
        } catch (Exception io) {
            io.printStackTrace();
        }


    }

}
