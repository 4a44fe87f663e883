/*
 * Loads the dashboard disclaimer texts, preferring a copy cached in a file, and publishes them as
 * an id-to-description map in RuntimeData. loadDisclaimers reads disclaimers.json. If the file is
 * present, it replays the bytes through onResponse with fromCache set and calls onRequestComplete
 * directly; otherwise it issues requestJson with fromCache cleared. onResponse parses the body
 * with Jackson, writes the raw body to the cache only when it did not come from there, and then
 * stores the map. onRequestComplete notifies the optional listener.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.OwnerEndpoints;
import com.melneren.towners.core.FileCache;
import com.melneren.towners.model.Disclaimers;
import com.melneren.towners.model.DisclaimersResponse;
import com.melneren.towners.model.RuntimeData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DashboardDisclaimerService extends VolleyBaseService {

    private DisclaimersListener listener;
    private Context context;
    /**
     * Set by loadDisclaimers before each load, so onResponse does not rewrite the file it has just
     * read.
     */
    private boolean fromCache = false;
    private String tag13 = "TAGDashboardDisclaimerService";

    public interface DisclaimersListener {
        void onDisclaimersLoaded();
    }

    public DashboardDisclaimerService(Context context) {
        super(context);
        this.context = context;
        // Without a listener, onRequestComplete does nothing, and callers read the results from
        // RuntimeData.
        this.listener = null;
    }

    public DashboardDisclaimerService(Context context, DisclaimersListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("X-BRAND", "T");
        headers.put("X-VERSION", "1.0");
        headers.put("X-CLIENT", "TOANDROID");
        headers.put("accept", "application/xml, application/json");

        String authorisation = ApiEndpoints.toyotaAuthUsername + ":" + ApiEndpoints.toyotaAuthPassword;
        // NO_WRAP keeps the encoded credentials on one line, so the header value has no line
        // breaks. For example, "u:p" becomes "Basic dTpw".
        String basicAuth = "Basic " + Base64.encodeToString(authorisation.getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", basicAuth);

        return headers;
    }

    @Override
    protected void onResponse(String response) {
        Log.i(tag13, this.getClass().getSimpleName() + "-->processResponse: " + response);
        if (response == null || response.isEmpty()){
            return;
        }
        ObjectMapper mapper = new ObjectMapper();
        try {
            DisclaimersResponse disclaimerResponse = mapper.readValue(response, DisclaimersResponse.class);
            HashMap<String, String> disclmiersHashMap = new HashMap<>();


            ArrayList<Disclaimers> disclaimers = disclaimerResponse.getDisclaimers();
            for(int i=0; i< disclaimers.size(); i++) {
                // Later entries with a repeated id overwrite earlier ones in the map.
                disclmiersHashMap.put(disclaimers.get(i).getId(), disclaimers.get(i).getDesc());
            }
            // save in file
            if(!fromCache) {
                // This runs only after a successful parse, so a body that fails to map is neither
                // cached nor published.
                FileCache.getInstance(context).saveData(context, response, "disclaimers.json");
            }
            RuntimeData.getInstance().setDashboardDisclaimers(disclmiersHashMap);

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onError(VolleyError error) {
    }

    @Override
    protected Map<String, String> getParams() {
        return null;
    }

    @Override
    protected void onRequestComplete() {
        if(listener != null) {
            listener.onDisclaimersLoaded();
        }
    }

    public void loadDisclaimers(){
        byte[] data = FileCache.getInstance(context).loadData(context, "disclaimers.json");
        if(data != null) {
            fromCache = true;
            // The bytes are decoded with the platform default charset. Parsing and listener
            // notification happen synchronously on the caller's thread on this path.
            onResponse(new String(data));
            onRequestComplete();
        }
        else {
            fromCache = false;
            String url = OwnerEndpoints.disclaimersJsonUrl;
            // fromCache is cleared first, so a body later handed to onResponse from the network is
            // written to the cache.
            requestJson(url);
        }
    }
}
