/*
 * Checks a login id with the server through the inherited requestCustom and reports the answer
 * through ForgetLoginIdListener. checkLoginId stores the id that getUrlSuffix appends to
 * "/u/vehicleidentity/", and getCustomBody sends a fixed domain and action pair. onResponse parses
 * the reply's status into message, which stays null when nothing is wrong. onRequestFinished calls
 * onSuccess when message is null or equals one of two known error strings, onError otherwise, and
 * onRetry becomes onFailure.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetLoginIdService extends BaseHttpTask {

	/**
	 * Every callback checks for null, so without a listener results are dropped.
	 */
	private ForgetLoginIdListener listener;
	private Context context;
	public interface ForgetLoginIdListener{
		public void onSuccess();
		public void onError(String msg);
		public void onFailure();
	}
	private final String domainKey = "domain";
	private final String actionKey = "action";
	String tag4 = "TAGSendEmailForForgetLoginIDService";
	private final String domainValue = "EM";
	private final String actionValue = "CHK_LOGIN_ID";
	/**
	 * Must be non-empty before getUrlSuffix runs; checkLoginId sets it right before the request.
	 */
	public String loginId;
	/**
	 * Null means no problem was reported; otherwise display text set by onResponse and tested in
	 * onRequestFinished.
	 */
	private String message = null;
	private static final Object successCode = "M00000";

	public ForgetLoginIdService(Context con,ForgetLoginIdListener listener) {
		this.listener = listener;
		this.context = con;
	}

	/**
	 * Same status walk as ChangePasswordService: under code "200", a first message M00000 or no
	 * messages leaves message null and another code stores its description; under any other code,
	 * M00400 maps to security_question_not_available, other codes to their description, and an
	 * empty messages array to process_error.
	 */
	@Override
	protected void onResponse(String responseString) {
		Log.i(tag4, getClass().getSimpleName() + "-->processResponse: " + responseString);
		try {
			// Null, blank, literal "null" or text starting "<html>" become process_error without
			// parsing; leading spaces before "<html>" get past this test, then fail in the JSON
			// parser and land in the catch with the same result.
			if(responseString != null && (responseString.trim().length() > 0) &&
					!responseString.trim().equalsIgnoreCase("null") && !responseString.startsWith("<html>") )
			{
				JSONObject resObj = new JSONObject(responseString);
				if(resObj != null)
				{
					if (resObj.optJSONObject("status") != null) {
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
										message = obj.getString("description");
									}
								}
							}
							else {
								JSONArray jsonArr = resObj.optJSONObject("status").optJSONArray("messages");
								if (jsonArr != null && jsonArr.length() > 0) {
									JSONObject obj = jsonArr.optJSONObject(0);
									if (obj != null && obj.optString("code") != null && obj.optString("code").equals("M00400"))
										message = context.getString(R.string.security_question_not_available);
									else
										message = obj.getString("description");
								}
								else{
									message = context.getString(R.string.process_error);
								}
							}
						}
						else{
							message = context.getString(R.string.process_error);
						}
					}
					else{
						message = context.getString(R.string.process_error);
					}
				}
				else{
					message = context.getString(R.string.process_error);
				}
			}
			else{
				message = context.getString(R.string.process_error);
			}
		} catch (JSONException e) {

			// A missing "code" or "description" throws here and counts as a processing error.
			e.printStackTrace();
			message = context.getString(R.string.process_error);

		}
	}

	/**
	 * Authorizes with the value from ToyotaAppUtils.buildBasicAuthHeader instead of an API key,
	 * with version 1.0 and an accept header rather than Content-Type.
	 */
	@Override
	protected Header[] getHeaders() {
		Header [] headers = new Header[6];
		headers[0] = new BasicHeader("accept","application/json");
		headers[1] = new BasicHeader("X-BRAND","T");
		headers[2] = new BasicHeader("X-VERSION","1.0");
		headers[3] = new BasicHeader("X-CLIENT","TOANDROID");
		headers[4] = new BasicHeader("Authorization", ToyotaAppUtils.buildBasicAuthHeader());
		headers[5] = new BasicHeader("CreatorNameCode", "TOYOTA_OWNERS");
		return headers;
	}

	/**
	 * Yields "/u/vehicleidentity/" plus the id, e.g. "abc" gives "/u/vehicleidentity/abc".
	 */
	@Override
	protected String getUrlSuffix() {
        StringBuffer urlSuffix = null;
		if(loginId != null && loginId.length()>0){
			 urlSuffix = new StringBuffer("/u/vehicleidentity/");
			urlSuffix.append(loginId);
		}
		return urlSuffix.toString();
	}

	@Override
	protected List<NameValuePair> getParams() {
		List<NameValuePair> params =  new ArrayList<NameValuePair>();
		return params;
	}

	/**
	 * Returns null, unlike ChangePasswordService, which returns "{}".
	 */
	@Override
	protected String getBody() {
		return null;
	}
	/**
	 * Produces {"domain":"EM","action":"CHK_LOGIN_ID"}.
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
	public void checkLoginId(String loginId1) {
		loginId = loginId1;
		requestCustom(ApiEndpoints.b2cBaseUrl);
	}

	/**
	 * Two server texts count as success: a message equal, ignoring case, to err_user_not_present
	 * or err_email_already_exist goes to onSuccess. For example, a non-200 reply whose first
	 * description matches err_user_not_present is stored and still reported as success, while
	 * M00400 maps to a different string and reaches onError.
	 */
	@Override
	protected void onRequestFinished() {
		if(listener != null){
			if(message == null || message.equalsIgnoreCase(context.getString(R.string.err_user_not_present)) ||
					message.equalsIgnoreCase(context.getString(R.string.err_email_already_exist)))
				listener.onSuccess();
			else
				listener.onError(message);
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
