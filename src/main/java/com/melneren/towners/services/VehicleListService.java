/*
 * Fetches a reply through the Volley base class and turns it into a default video id list stored
 * in RuntimeData. It also passes a display string of those ids to the listener. Every outcome is
 * handled in onResponse; errors and request completion do nothing.
 */
package com.melneren.towners.services;

import android.content.Context;

import com.melneren.towners.model.RuntimeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VehicleListService extends VolleyBaseService {
    private String tag = "TAGVehicleListService";

    public interface VehicleListListener {
        void onVehicleListLoaded(String string);
    }

    private VehicleListListener listener;

    public VehicleListService(Context ctx, VehicleListListener listener) {
        super(ctx);
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns null, so the request sends no form parameters.
        return null;
    }

    @Override
    protected void onError(com.android.volley.VolleyError error) {
    }

    @Override
    protected void onResponse(String str) {
        // Example: reply ["x","a","b"] gives rawVideoIds "a","b"; list entries keep their quotes; the
        // name becomes  a , b . A missing "]" throws, which leaves the list untouched and passes
        // null.
        ArrayList<String> mDefaultYarisVideoIdsList = null;
        String rawVideoIds = null;
        try {
            // A null reply or a "]" before the first comma also throws and leads to null. With no
            // comma at all, the cut starts at index 0, so "[\"a\"]" gives "[\"a\"" with the
            // bracket kept.
            rawVideoIds = str.substring(str.indexOf(",") + 1, str.indexOf("]"));
        } catch (Exception e) {
        }
        String videoIdsText = null;
        if (rawVideoIds != null) {
            videoIdsText = rawVideoIds.replace('"', ' ').replace('\n', ' ');
            new ArrayList<>();
            if (rawVideoIds != null && rawVideoIds.length() > 0) {
                String[] arr = rawVideoIds.split(",");
                mDefaultYarisVideoIdsList = new ArrayList<>();
                for (String s : arr) {
                    mDefaultYarisVideoIdsList.add(s.trim());
                }
            }
            // An empty rawVideoIds stores null as the default video list.
            RuntimeData.getInstance().setDefaultVideoList(mDefaultYarisVideoIdsList);
        }

        if (listener != null) {
            listener.onVehicleListLoaded(videoIdsText);
        }
    }

    @Override
    protected void onRequestComplete() {
    }

    @Override
    protected Map<String, String> getHeaders() {
        // An empty map, so no extra headers are added.
        return new HashMap<>();
    }
}
