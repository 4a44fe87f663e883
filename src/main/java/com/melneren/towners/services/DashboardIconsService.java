/*
 * Loads the dashboard indicator icon list for a vehicle and hands it to a listener, using a file
 * cache only for the shared "common" set. loadIcons checks whether the request has model and year
 * both "common". If so and dashboardicons.json has bytes, it replays them through onResponse and
 * onRequestFinished synchronously; otherwise it issues a GET whose path comes from getUrlSuffix.
 * onResponse reads the indicatorIcons array into the icons field and saves the raw body for common
 * requests fetched over the network. onRequestFinished passes icons to onIconsLoaded, while
 * onRetry signals onIconsError.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.OwnerEndpoints;
import com.melneren.towners.core.FileCache;
import com.melneren.towners.model.IconsRequestObject;
import com.melneren.towners.model.IconsResponseObject;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public class DashboardIconsService extends BaseHttpTask {
    /**
     * Null until the first non-empty response, then replaced on each response. It is left as an
     * empty list when parsing fails or indicatorIcons is missing.
     */
    private ArrayList<IconsResponseObject> icons;
    private IconsListener listener;
    private Context context;
    private IconsRequestObject request;
    private String tag14 = "TAGDashboardIconsService";
    private boolean fromCache = false;

    public interface IconsListener {
        void onIconsLoaded(ArrayList<IconsResponseObject> icons);
        void onIconsError();
    }

    public DashboardIconsService(Context context, IconsListener listener, IconsRequestObject request) {
        this.listener = listener;
        this.context = context;
        this.request = request;
    }


    @Override
    protected void onResponse(String response) {
        Log.i(tag14, this.getClass().getSimpleName() + "-->processResponse: " + response);
        if (response == null || response.isEmpty()){
            return;
        }
        // The list is reset before parsing, so a failed parse reports an empty list rather than an
        // earlier result. A null or empty body returns above and keeps whatever icons held.
        icons = new ArrayList<>();

        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode rootNode = mapper.readTree(response);
            TypeReference<ArrayList<IconsResponseObject>> typeRef = new TypeReference<ArrayList<IconsResponseObject>>(){};
            JsonNode iconsNode = rootNode.get("indicatorIcons");
            if(iconsNode != null) {
                // Reads the array node through a fresh parser with a TypeReference, so Jackson
                // keeps the element type that a plain ArrayList class literal would lose to
                // erasure.
                icons = mapper.readValue(iconsNode.traverse(), typeRef);
                // The whole response is cached, not just the icons array, and only for
                // common/common requests that came from the network.
                if (request.model != null && request.model.equals("common") && request.year.equals("common") && !fromCache) {
                    // Save in file
                    FileCache.getInstance(context).saveData(context, response, "dashboardicons.json");
                }
            }
        } catch (JsonProcessingException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    protected Header[] getHeaders() {

        String authorisation = ApiEndpoints.toyotaAuthUsernameOwnersTouch + ":" + ApiEndpoints.toyotaAuthPasswordOwnersTouch;
        // Uses a different credential pair from the disclaimer service. NO_WRAP keeps the encoded
        // header value on one line.
        String basicAuth = "Basic " + Base64.encodeToString(authorisation.getBytes(), Base64.NO_WRAP);

        return new Header[]{
                new BasicHeader("accept", "application/xml, application/json"),
                new BasicHeader("X-BRAND", "T"),
                new BasicHeader("X-VERSION", "1.0"),
                new BasicHeader("X-CLIENT", "TOANDROID"),
                new BasicHeader("Authorization", basicAuth),
        };
    }
    @Override
    protected String getUrlSuffix() {
        StringBuffer url = new StringBuffer("");

        String model = null;
        if(request != null && request.model != null && !request.model.equals("")) {
            model = request.model;
        }

        model = ToyotaAppUtils.compactHybridAbbrev(model);
        // Only model != null decides this branch, so a non-null blank model still builds a
        // model/year path. The VIN path is used only when no model is left. Example: model "A B"
        // with year "Y" gives "/A%20B/Y", and only spaces are escaped.
        if(model != null || (model != null && model.trim().length() > 0)) {
            url.append("/" + model.replaceAll(" ", "%20") + "/" + request.year);
        }
        else if(request != null && request.vin != null && !request.vin.equals("")) {
            // Produces "/" followed by the VIN. The suffix stays empty when neither a model nor a
            // VIN is present.
            url.append("/" + request.vin);
        }

        return url.toString();
    }
    @Override
    protected List<NameValuePair> getParams() {
        return null;
    }
    @Override
    protected String getBody() {
        return null;
    }
    @Override
    protected String getCustomBody() {
        return null;
    }
    @Override
    protected String getPutBody() {
        return null;
    }
    @Override
    protected void onRequestFinished() {
        if(listener != null) {
            // icons may be null if no non-empty response has been processed yet.
            listener.onIconsLoaded(icons);
        }
    }
    @Override
    protected void onRetry() {
        if(listener != null) {
            listener.onIconsError();
        }

    }

    public void loadIcons(){
        // Only the common/common set is looked up in the cache. Requests for a specific model or
        // VIN always go to the network.
        if(request != null && request.model != null && request.model.equals("common") && request.year != null && request.year.equals("common")) {
            byte[] data = FileCache.getInstance(context).loadData(context, "dashboardicons.json");
            // An empty cached file counts as a miss and triggers a download.
            if(data != null && data.length>0) {
                fromCache = true;
                onResponse(new String(data));
                onRequestFinished();
            }
            else {
                String url = OwnerEndpoints.dashboardIconsUrl;
                requestGet(url);
                // Cleared so the network response for common/common is saved to the cache.
                fromCache = false;
            }

        } else {
            String url = OwnerEndpoints.dashboardIconsUrl;
            // fromCache is not changed here, but onResponse caches only common/common requests, so
            // the flag has no effect on this path.
            requestGet(url);
        }
    }
}
