/*
 * Sends a profile update on top of JwtBaseService, building the PUT body from a
 * MyProfileReqObject. buildHeaders starts the call with put2 on the profile URL, and getPutBody
 * turns the request object into JSON. onFailure(String) parses reply text into a
 * MyProfileEditRespObject that onSuccess then hands to the listener. The auth, refresh, server and
 * client error hooks close the progress dialog when context is a BaseActivity and show a dialog,
 * while onReloadRequired calls the listener's onFailure.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.MyProfileEditRespObject;
import com.melneren.towners.model.MyProfileReqObject;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInformationService  extends JwtBaseService{
	private UpdateInformationListener listener;
	private Context context;
	/**
	 * Built in onFailure and read by onSuccess; stays null until a non-null reply parses as JSON.
	 */
	private MyProfileEditRespObject response;
	/**
	 * Read field by field in getPutBody.
	 */
	private MyProfileReqObject profileRequest;
	String tag5 = "TAGUpdateInformationService";
	public interface UpdateInformationListener{
		public void onFailure();
		public void onSuccess(MyProfileEditRespObject response);
	}

	public UpdateInformationService(Context con, UpdateInformationListener listener, MyProfileReqObject profileRequest) {
		this.listener = listener;
		this.profileRequest = profileRequest;
		this.context = con;

	}

	/**
	 * Starts the update by passing ApiEndpoints.b2cProfileGetPutUrl to the inherited put2; no
	 * header is set here.
	 */
	public void buildHeaders(){
		put2(ApiEndpoints.b2cProfileGetPutUrl);
	}

	/**
	 * The error code first takes the status code, then is replaced by the first message's code
	 * when one exists. Under "200", M00000 runs parseUpdateResponse and keeps "M00000" with no
	 * message, while another code also stores its description. With no messages the method
	 * returns, leaving only the status code, e.g. "200". A JSONException is caught, leaving
	 * response null or partly filled.
	 */
	@Override
	protected void onFailure(String responseString) {
		Log.i(tag5, getClass().getSimpleName() + "-->processResponse: " + responseString);
		try {
			// A null reply leaves response as it was, so onSuccess may not call the listener.
			if (responseString != null) {
				JSONObject resObj = new JSONObject(responseString);
				response = new MyProfileEditRespObject();
				String statusCode = resObj.optJSONObject("status").optString("code");
				response.setmErrorCode(statusCode);
				if (statusCode.equals("200")) {
					JSONArray msgArray =  resObj.optJSONObject("status").optJSONArray("messages");
					JSONObject mObject = msgArray != null ? msgArray.optJSONObject(0) : null;
					if (mObject == null) return;
					if (mObject.getString("code").equals("M00000")) {
						parseUpdateResponse(resObj);
						response.setmErrorCode(mObject.getString("code"));
					}
					else{
						response.setmErrorCode(mObject.getString("code"));
						response.setmErrorMessage(mObject.getString("description"));
					}
				}
				else
				{
					JSONArray msgArray = resObj.optJSONObject("status").optJSONArray("messages");
					JSONObject mObject = msgArray != null ? msgArray.optJSONObject(0) : null;
					if (mObject == null) return;
					response.setmErrorCode(mObject.getString("code"));
					response.setmErrorMessage(mObject.getString("description"));
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();

		}
	}

	/**
	 * Empty, so an M00000 reply adds nothing beyond its code.
	 */
	private void parseUpdateResponse(JSONObject resObj) {
	}

	@Override
	protected String getBaseUrl() {
		return "/";
	}

	@Override
	protected List<NameValuePair> getFormParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
		return params;
	}

	/**
	 * Calls the listener only when onFailure built a response; without one the caller hears
	 * nothing.
	 */
	@Override
	protected void onSuccess() {
		if(response != null)
			listener.onSuccess(response);
	}

	@Override
	protected String getPostBody() {
		return null;
	}

	/**
	 * Hides the progress dialog first; the cast throws when context is not a BaseActivity, and the
	 * catch lets the token error dialog still show.
	 */
	@Override
	protected void onAuthFailed() {

		try {
			((BaseActivity) context).hideProgressDialog();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		ToyotaAppUtils.showLoginTokenError(context);
	}

	/**
	 * The only hook here that reaches the listener's onFailure.
	 */
	@Override
	protected void onReloadRequired() {
		if(listener != null)
			listener.onFailure();
	}

	/**
	 * Same dialog handling as onAuthFailed, then shows the password-changed error.
	 */
	@Override
	protected void onRefresh() {
		try {
			((BaseActivity) context).hideProgressDialog();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		ToyotaAppUtils.showPasswordChangedError(context);
	}

	/**
	 * Shows error_server_failure after trying to hide the progress dialog.
	 */
	@Override
	protected void onServerError() {
		try {
			((BaseActivity) context).hideProgressDialog();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_server_failure));

	}

	/**
	 * Shows error_client_failure after trying to hide the progress dialog.
	 */
	@Override
	protected void onClientError() {
		try {
			((BaseActivity) context).hideProgressDialog();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_client_failure));

	}

	/**
	 * Person type "PERSON", exact case, sends firstName and lastName; any other type sends
	 * organizationName instead. The security question id, its answer and updateTess "Y" are added
	 * in both cases. A null getter result leaves its key out, because org.json's put with a null
	 * value removes the key. A JSONException is printed and the fields added so far are still
	 * returned.
	 */
	@Override
	protected String getPutBody() {
		JSONObject body =  new JSONObject();
		try {
			body.put("customerType", this.profileRequest.getmPersonType());
			body.put("email", this.profileRequest.getmEmailId());
			body.put("userName", this.profileRequest.getmUserName());
			if(this.profileRequest.getmPersonType().equals("PERSON")){
				body.put("firstName", this.profileRequest.getmFirstName());
				body.put("lastName", this.profileRequest.getmLastName());
			}else
				body.put("organizationName", this.profileRequest.getOrgName());

			body.put("securityQuestionId", this.profileRequest.getmSecurityQuestion());
			body.put("securityAnswer", this.profileRequest.getmSecurityAnswer());
			body.put("updateTess", "Y");

		} catch (JSONException e) {

			e.printStackTrace();

		}
		return body.toString();
	}

	@Override
	protected String getPatchBody() {
		return null;
	}

}
