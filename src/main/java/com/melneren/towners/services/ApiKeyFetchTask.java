/*
 * Fetches the current API key in the background and stores it in the default shared preferences
 * under DISREST_KEY. doInBackground opens a connection to the key-rotation URL. On HTTP 200 it
 * hands the body to parseApiKey, which reads the x-api-key field; on any other status it stores
 * the fallback value from ApiEndpoints instead. Exceptions are printed and swallowed, and the
 * connection is disconnected in the finally block, so callers get no result or error signal.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.utils.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiKeyFetchTask extends AsyncTask<Void, Void, Void> {

    //The Context from which this was called
    Context context;

    /**
     *
     * @param context The Context from which this was created
     */
    public ApiKeyFetchTask(Context context){
        // The context is used only to reach the default shared preferences.
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        URL url = null;
        try {
            url = new URL(ApiEndpoints.disrestKeyRotationUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            com.appdynamics.eumagent.runtime.i.a((URLConnection) connection);
            // The code stays -1 unless getResponseCode returns. The IOException from that call is
            // rethrown to the outer catch, so no preference is written in that case.
            int responseCode = -1;
            try {
                responseCode = connection.getResponseCode();
                com.appdynamics.eumagent.runtime.i.c(connection);
            } catch (IOException e) {
                com.appdynamics.eumagent.runtime.i.a(connection, e);
                throw e;
            }
            // A 200 whose body cannot be parsed writes nothing and leaves any earlier stored key
            // in place. Only a non-200 status writes the fallback key.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = null;

                try {
                    in = new BufferedInputStream(com.appdynamics.eumagent.runtime.i.d(connection));
                    parseApiKey(in);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else {
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("DISREST_KEY", ApiEndpoints.disrestKeyValue);
                // apply updates the in-memory preferences at once and writes them to disk
                // asynchronously.
                editor.apply();
            }
        }  catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            connection.disconnect();
        }
        return null;
    }

    public void parseApiKey(InputStream inputStream) {
        String json = "";

        // The \A delimiter matches only at the start of input, so the single token is the whole
        // stream. An empty stream leaves json as the empty string.
        Scanner s = new Scanner(inputStream).useDelimiter("\\A");
        if (s.hasNext()){
            json = s.next();
        }
        // the body carries the API key, so only its length is logged
        Logger.logError("json ", ": " + json.length());
        try {
            // An empty or non-JSON body, or one without x-api-key, throws JSONException here, and
            // nothing is stored.
            JSONObject reader = new JSONObject(json);
            String apiKey = reader.getString("x-api-key");
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("DISREST_KEY", apiKey);
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
