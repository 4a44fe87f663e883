/*
 * Wraps Volley so subclasses supply only headers, parameters and result handlers. requestJson
 * sends a GET through ServiceRequest, which takes its headers and parameters from the subclass,
 * and requestString sends a plain StringRequest. Both queue on the shared VolleyManager queue. A
 * reply goes to onResponse followed by onRequestComplete, while an error goes only to onError.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class VolleyBaseService
{
	private Context context;
	private String tag = "TAGVolleyBaseService";

	public VolleyBaseService(Context context)
	{
		this.context = context;
	}

	protected abstract Map<String, String> getHeaders();
	protected abstract Map<String, String> getParams();
	protected abstract void onResponse(String response);
	protected abstract void onError(VolleyError error);
	protected abstract void onRequestComplete();

	public void requestJson(final String baseUrl)
	{
		// Always a GET with no JSON body. The reply must parse as a JSON object, or Volley reports
		// it to onError.
		sendRequest(baseUrl, Request.Method.GET, false);
	}

	/**
	 * Both branches build the same ServiceRequest, so json does not change what is sent. The
	 * JSONObject reply is turned back into a string for onResponse.
	 */
	private void sendRequest(final String baseUrl, final int method, boolean json)
	{
		ServiceRequest req = null;

		if(json)
		{
			req = new ServiceRequest(
				method, baseUrl, null, new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						VolleyBaseService.this.onResponse(response.toString());
						onRequestComplete();
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						onError(error);
					}
				}
			);
		}
		else
		{
			req = new ServiceRequest(
				method, baseUrl, null, new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						VolleyBaseService.this.onResponse(response.toString());
						onRequestComplete();
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						onError(error);
					}
				}
			);
		}

		// The queue belongs to the VolleyManager singleton, so it was created from the context of
		// whichever caller reached it first.
		VolleyManager.getInstance(context).getRequestQueue().add(req);
	}

	/**
	 * An inner class, so its overrides can reach the subclass's getHeaders and getParams; a null
	 * map from either becomes an empty map.
	 */
	private class ServiceRequest extends JsonObjectRequest
	{
		public ServiceRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
		{
			super(method, url, jsonRequest, listener, errorListener);
		}

		@Override
		public Map<String, String> getHeaders()
		{
			Map<String, String> headerMap = VolleyBaseService.this.getHeaders();
			return (headerMap != null) ? headerMap : new HashMap<String, String>();
		}

		@Override
		protected Map<String, String> getParams()
		{
			Map<String, String> paramMap = VolleyBaseService.this.getParams();
			return (paramMap != null) ? paramMap : new HashMap<String, String>();
		}
	}

	public void requestString(final String baseUrl)
	{
		Log.i(tag, this.getClass().getSimpleName()+ "-->getStringData: Url" + baseUrl);

		// Uses Volley's defaults, GET with no extra headers, so the subclass's getHeaders and
		// getParams are not consulted here.
		StringRequest req = new StringRequest(
			baseUrl, new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					VolleyBaseService.this.onResponse(response);
					onRequestComplete();
				}
			}, new Response.ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					onError(error);
				}
			}
		);

		VolleyManager.getInstance(context).getRequestQueue().add(req);
	}
}
