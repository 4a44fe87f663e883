/*
 * Issues a custom request for one customer id to the profile endpoint and turns the server's JSON
 * reply into a listener callback. sendActivationEmail stores the id that getUrlSuffix appends to
 * "/admin/customer/password/", and getCustomBody supplies a fixed domain and action pair.
 * onResponse leaves errorMessage null for success or sets it to display text. onRequestFinished
 * reads that shared field to pick onSuccess or onError, and onRetry maps to onFailure.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordService extends BaseHttpTask{

	/**
	 * Every callback checks this for null, so without a listener results are simply dropped.
	 */
	private ChangePasswordListener listener;
	/**
	 * Null means success; any other value is the text handed to onError. Only onResponse sets it.
	 */
	private String errorMessage;
	private Context context;
	/**
	 * onSuccess and onError come from onRequestFinished, onFailure from onRetry.
	 */
	public interface ChangePasswordListener{
		public void onSuccess();
		public void onError(String errorMessage);
		public void onFailure();
	}
	String tag3 = "TAGSendEmailForChangePasswordService";
	private final String domainKey = "domain";
	private final String actionKey = "action";
	private final String domainValue = "EM";
	private final String actionValue = "PWD-ACTV";
	/**
	 * Must be non-empty before getUrlSuffix runs; sendActivationEmail sets it just before the
	 * request.
	 */
	public String customerId;
	/**
	 * Holds the first message's code when a non-200 reply carries a code other than M00400.
	 */
	private String message;
	/**
	 * Compared through String.equals, so the Object declaration still matches the string "M00000".
	 */
	private static final Object successCode = "M00000";


	public ChangePasswordService(Context con, ChangePasswordListener listener) {
		this.listener = listener;
		context = con;
	}


	/**
	 * Walks status.code, then status.messages[0]. Under code "200", a first message coded M00000
	 * returns with errorMessage still null, and so does a 200 reply with no messages; any other
	 * code stores its description. Under any other status code, M00400 maps to the
	 * security_question_not_available string, other codes to their description, and an empty
	 * messages array to process_error.
	 */
	@Override
	protected void onResponse(String responseString) {
		try {
			Log.i(tag3, getClass().getSimpleName() + "-->processResponse: " + responseString);

			// Blank text, the literal "null" in any case, or text beginning "<html>" skip parsing
			// and report process_error. The "<html>" test is not trimmed, so "  <html>" reaches
			// the JSON parser, throws, and still ends as process_error in the catch.
			if(responseString != null && (responseString.trim().length() > 0) &&
					!responseString.trim().equalsIgnoreCase("null") && !responseString.startsWith("<html>") )
			{
				JSONObject resObj = new JSONObject(responseString);
				if(resObj != null)
				{
					if (resObj.optJSONObject("status") != null) {
						// optString returns "" rather than null for a missing code, so a reply
						// without one takes the non-200 branch.
						String statusCode = resObj.optJSONObject("status").optString("code");
						if (statusCode != null) {
							if (statusCode.equals("200")) {
								JSONArray jsonArr = resObj.optJSONObject("status").optJSONArray("messages");
								if (jsonArr != null && jsonArr.length() > 0) {
									JSONObject obj = jsonArr.optJSONObject(0);
									if (obj != null) {
										if (obj.getString("code").equals(successCode)) {
											return;
										}
										errorMessage = obj.getString("description");
									}
								}
							}
							else {
								JSONArray jsonArr = resObj.optJSONObject("status").optJSONArray("messages");
								if (jsonArr != null && jsonArr.length() > 0) {
									JSONObject obj = jsonArr.optJSONObject(0);
									if (obj != null && obj.optString("code") != null && obj.optString("code").equals("M00400"))
										errorMessage = context.getString(R.string.security_question_not_available);
									else
									{
										errorMessage = obj.getString("description");
										message = obj.getString("code");
									}
								}
								else
									errorMessage = context.getString(R.string.process_error);
							}
						}
						else{
							errorMessage = context.getString(R.string.process_error);
						}
					}
					else{
						errorMessage = context.getString(R.string.process_error);
					}
				}
				else{
					errorMessage = context.getString(R.string.process_error);
				}
			}
			else{
				errorMessage = context.getString(R.string.process_error);
			}
		} catch (JSONException e) {

			// A missing "code" or "description" throws here and is reported as a processing
			// error.
			e.printStackTrace();
			errorMessage = context.getString(R.string.process_error);

		}
	}

	/**
	 * Six fixed headers, with the API key read from ApiEndpoints.xApiKey.
	 */
	@Override
	protected Header[] getHeaders() {
		Header[] headers = new Header[6];
		headers[0] = new BasicHeader("Content-Type", "application/json");
		headers[1] = new BasicHeader("X-BRAND", "T");
		headers[2] = new BasicHeader("X-VERSION", "1.6");
		headers[3] = new BasicHeader("X-CLIENT", "TOANDROID");
		headers[4] = new BasicHeader("X-API-KEY", ApiEndpoints.xApiKey);
		headers[5] = new BasicHeader("Cache-Control", "no-cache");
		return headers;
	}

	/**
	 * Yields "/admin/customer/password/" followed by the id, e.g. id 42 gives
	 * "/admin/customer/password/42".
	 */
	@Override
	protected String getUrlSuffix() {
		StringBuffer urlSuffix = null;
		if(customerId != null && customerId.length()>0)
		{
			urlSuffix = new StringBuffer("/admin/customer/password/");
			urlSuffix.append(this.customerId);
		}
		return urlSuffix.toString();
	}

	@Override
	protected List<NameValuePair> getParams() {
		List<NameValuePair> params =  new ArrayList<NameValuePair>();
		return params;
	}

	/**
	 * Returns "{}", an empty JSON object, not null.
	 */
	@Override
	protected String getBody() {
		JSONObject body =  new JSONObject();
		return body.toString();
	}

	/**
	 * Produces {"domain":"EM","action":"PWD-ACTV"}.
	 */
	@Override
	protected String getCustomBody() {
		JSONObject body =  new JSONObject();
		try {
			body.put(domainKey, domainValue);
			body.put(actionKey, actionValue);
		} catch (JSONException e) {

			e.printStackTrace();

		}
		return body.toString();
	}

	@Override
	protected String getPutBody() {
        return null;
	}


	/**
	 * Stores the id before calling requestCustom so the suffix built from it belongs to this call.
	 */
	public void sendActivationEmail(String customerId) {
		this.customerId = customerId;
		requestCustom(ApiEndpoints.b2cProfileGetPutUrl);
	}

	@Override
	protected void onRequestFinished() {
		if(listener != null){
			if(errorMessage == null)
				listener.onSuccess();
			else{
				listener.onError(errorMessage);
			}
		}
	}

	/**
	 * A retry is reported to the listener as onFailure.
	 */
	@Override
	protected void onRetry() {
		if(listener != null)
			listener.onFailure();
	}
	
	
}
