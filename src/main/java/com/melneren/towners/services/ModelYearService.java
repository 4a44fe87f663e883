/*
 * Loads the public list of model years and inverts it into a map from each model name to the years
 * it is offered in. startRequest sends an unauthenticated GET using the fixed headers from
 * getHeaders. onResponse parses the body into that map, stores it on the response object and in
 * the RuntimeData singleton, and sets loaded. onRequestFinished then uses loaded to decide between
 * the listener's onSuccess and onFailure, and onRetry reports a failure.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.model.GetVehiclesRespObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelYearService extends BaseHttpTask{
    private ModelYearListener listener;
	private Context context;
	/**
	 * Set to true only after the whole map has been built and stored; onRequestFinished reads it
	 * to tell a parse failure from success.
	 */
	private boolean loaded = false;
	private String logTag = "TAGGetModelYearService";
	private GetVehiclesRespObject vehiclesResponse;
	
	
	public ModelYearService(Context context, ModelYearListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	public interface ModelYearListener {
		void onSuccess(GetVehiclesRespObject response);
        void onFailure();
    }

	@Override
	protected String getUrlSuffix() {
		StringBuffer baseUrl = new StringBuffer("/u/vehicle?format=model-year");
		return baseUrl.toString();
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
	protected Header[] getHeaders() {
		// The same fixed header set is sent on every request; the API key is read from
		// ApiEndpoints each time the headers are built.
		return new Header[] {
				new BasicHeader("accept", "application/json"),
				new BasicHeader("X-BRAND", "T"),
				new BasicHeader("X-VERSION", "1.0"),
				new BasicHeader("X-CLIENT", "TOANDROID"),
				new BasicHeader("X-API-KEY",ApiEndpoints.xApiKey),
				new BasicHeader("CreatorNameCode", "TOYOTA_OWNERS")
		};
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
		// A response that could not be parsed is reported as a failure; an empty response still
		// gives the listener null.
		if(listener != null) {
			// A response object with loaded false means a body arrived but "vehicleModelYearList"
			// was missing or malformed.
			if (vehiclesResponse != null && !loaded) {
				listener.onFailure();
			} else {
				listener.onSuccess(vehiclesResponse);
			}
		}
	}
	
	@Override
    protected void onRetry() {
    // A retry is reported to the listener as a plain failure; no new request is started here.
    if(listener != null) {
            listener.onFailure();
        }
    }
	public void startRequest() {
		requestGet(ApiEndpoints.publicBaseUrl);
	}

	@Override
	protected void onResponse(String response) {
		Log.i(logTag,getClass().getSimpleName() + "-->processResponse: " + response);
		if ((response != null && !response.isEmpty())) {
			// The abbreviation expansion runs over the whole body before parsing, so the stored
			// raw result and the parsed names both use the expanded text.
			String modifiedResponse = ToyotaAppUtils.expandHybridAbbrev(response);
			vehiclesResponse = new GetVehiclesRespObject();
			loaded = false;
			vehiclesResponse.setResult(modifiedResponse);
			// Maps each model name to the set of years it is offered in
			HashMap<String, HashSet<String>> modelYearMap = new HashMap<String, HashSet<String>>();
			try {
				JSONObject jsonObj = new JSONObject(modifiedResponse);
				JSONObject mJsonobj = null;
				JSONArray modelYearArray = null;
				// getJSONObject throws when the key is absent rather than returning null, so a
				// missing list goes to the catch and leaves loaded false.
				if (jsonObj.getJSONObject("vehicleModelYearList") != null) {
					mJsonobj = jsonObj
							.getJSONObject("vehicleModelYearList");
					// Keys are years and values are arrays of model names.
					// {"2019":["A","B"],"2020":["A"]} becomes A mapped to {2019, 2020} and B
					// mapped to {2019}; the sets remove duplicate years.
					Iterator<?> keys = mJsonobj.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						modelYearArray = mJsonobj.getJSONArray(key);
						for (int i = 0; i < modelYearArray.length(); i++) {
							if(modelYearMap!= null && modelYearMap.containsKey(modelYearArray.get(i).toString())) {
								HashSet<String> yearValue = modelYearMap.get(modelYearArray.get(i).toString());
								yearValue.add(key);
							} else {
								HashSet<String> yearValue = new HashSet<String>();
								yearValue.add(key);
								modelYearMap.put(ToyotaAppUtils.expandHybridAbbrev(modelYearArray.get(i).toString()), yearValue);
							}
						}
					}
					vehiclesResponse.setmModelYearMap(modelYearMap);
					// The map is also kept in the shared RuntimeData singleton, where other code
					// can read it without the response object.
					RuntimeData.getInstance().setModelYearMap(modelYearMap);
					loaded = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
