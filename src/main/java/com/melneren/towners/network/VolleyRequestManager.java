/*
 * Sends GET requests through Volley and passes each outcome to an ApiCallback. getInstance creates
 * one shared manager on first use, and setHeaders stores a header map on it that every later
 * request reads.
 */
package com.melneren.towners.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melneren.towners.ToyotaApplication;
import com.melneren.towners.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class VolleyRequestManager {
	
	private static VolleyRequestManager instance=null;
	private static Context context;

	private HashMap<String, String> headers;

	private VolleyRequestManager(Context context) {
		VolleyRequestManager.context=context;
	}
	
	/**
	 * Only the first call's context is kept; later calls return the same instance and ignore their
	 * argument. The method is synchronized, so two threads cannot create two instances.
	 */
	public static synchronized VolleyRequestManager getInstance(Context context){
		if(instance==null)
			instance=new VolleyRequestManager(context);
		return instance;
	}

	public void sendRequest(final String url,final ApiCallback callback) {
		StringRequest request = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				callback.onResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		}){

			// Reads the shared field when Volley asks for headers, not when the request is built,
			// so a setHeaders call in between changes what this request sends.
			@Override
			public Map<String, String> getHeaders() {
				// setting headers
				return headers;
			};

		};
		Logger.logError("VolleyURL", "URL "+url);
		// Allows one retry, and the 1.0 backoff multiplier keeps the timeout from growing between
		// attempts.
		request.setRetryPolicy( new DefaultRetryPolicy(0, 1,1.0f) );
		ToyotaApplication.getInstance().addToRequestQueue(request,url,context);
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}
	
}
