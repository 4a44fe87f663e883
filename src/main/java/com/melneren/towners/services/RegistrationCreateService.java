/*
 * Creates a customer account over HTTP through BaseHttpTask. startRegistration hands the profile
 * URL to requestPost, while getBody, getParams and getHeaders describe the request from the given
 * RegistrationReqObject. onResponse turns the reply into a fresh LoginResponseObject, mapping the
 * status and message codes to an error code and message, and keeps the parsed JSON in
 * responseJson. A later onLoginResponse copies the "customer" part of that stored JSON into the
 * same object and calls onRegistered. onRequestFinished also calls onRegistered while
 * responseHandled is false, and onRetry reports onRegistrationFailed. onResponse must therefore
 * run before onLoginResponse, or both fields are still null.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.Address;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.RegistrationReqObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationCreateService extends BaseHttpTask implements LoginTask.LoginListener{
	
	/**
	 * Callbacks to the screen: onRegistered carries the filled LoginResponseObject, whose error
	 * code tells success from failure; onRegistrationFailed carries nothing.
	 */
	public interface RegistrationListener {
		public void onRegistered(LoginResponseObject loginRespObject);
		public void onRegistrationFailed();
	}
	
	private RegistrationListener listener;
	private JSONObject responseJson;
	private LoginResponseObject loginResponse;
	private RegistrationReqObject registrationRequest;
	private Context context;
	/**
	 * Gates the call to notifyListener in onRequestFinished. In this class it is only ever set to
	 * false.
	 */
	boolean responseHandled = false;
	/*
	 * Keys of the customer response
	 * 
	 */
	private final String customerKey = "customer";
	private final String firstNameKey = "firstName";
	private final String lastNameKey = "lastName";
	private final String organizationNameKey = "organizationName";
	private final String emailKey = "email";
	private final String securityQuestionKey = "securityQuestion";
	private final String securityAnswerKey = "securityAnswer";
	private final String customerIdKey = "customerId";
	private final String multipleAccountsExistKey = "multipleAccountsExist";
	private final String multipleEmailsExistKey = "multipleEmailsExist";
	private final String securityInfoNotAvailableKey = "securityInfoNotAvailable";
	private final String usernameKey = "username";
	private final String customerTypeKey = "customerType";
	private final String postalAddressesKey = "postalAddresses";
	private final String stateKey = "state";
	private final String cityKey = "city";
	private final String addressLine1Key = "addressLine1";
	private final String addressLine2Key = "addressLine2";
	private final String postalCodeKey = "postalCode";
	private final String primaryPhoneKey = "primaryPhone";
	private final String areaCodePlusNumberKey = "areaCodePlusNumber";

	
	private String logTag = "TAGRegistrationCreateUserService";

	public RegistrationCreateService(Context context, RegistrationListener listener, RegistrationReqObject rrObj) {
		this.listener = listener;
		this.registrationRequest=rrObj;
		this.context = context;
	}
	
	/**
	 * Copies the customer fields into loginResponse, which onResponse must already have created.
	 * The "customer" value is read as text and parsed again. If it is missing, optString gives "",
	 * the JSONObject constructor throws, and the catch skips everything, including the three
	 * top-level flags at the end.
	 */
	private void parseCustomerJson(JSONObject jasonResp){
		try {
			JSONObject customerObject = new JSONObject(jasonResp.optString(customerKey));
			if (customerObject != null) {
				loginResponse.setmFirstName(customerObject.optString(firstNameKey));
				loginResponse.setmLastName(customerObject.optString(lastNameKey));
				loginResponse.setmEmailId(customerObject.optString(emailKey));
				loginResponse.setmSecurityAns(customerObject.optString(securityAnswerKey));
				loginResponse.setmSecurityQuestion(customerObject.optString(securityQuestionKey));
				loginResponse.setmCustomerId(customerObject.optString(customerIdKey));
				loginResponse.setmUserName(customerObject.optString(usernameKey));
				loginResponse.setmCustomerType(customerObject.optString(customerTypeKey));
				loginResponse.setmOrgName(customerObject.optString(organizationNameKey));
				// optString turns a JSON null into the text "null", hence the extra check. A
				// present phone is itself an object, parsed again, and only its areaCodePlusNumber
				// is kept.
				String phone = customerObject.optString(primaryPhoneKey);
				if (phone != null && phone.length() > 0 && !phone.equals("null")) {
					JSONObject jsonPhone = new JSONObject(phone);
					loginResponse.setmPrimaryPhone(jsonPhone.optString(areaCodePlusNumberKey));
				}

				ArrayList<Address> postAddressList = new ArrayList<Address>();
				JSONArray postAddressArray = customerObject.optJSONArray(postalAddressesKey);
				// The null test in the loop condition makes a missing postalAddresses array
				// produce an empty list rather than no list.
				for (int count = 0; postAddressArray != null && count < postAddressArray.length(); count++) {
					//address1 
					String address1 =  postAddressArray
									  .optJSONObject(count).optString(addressLine1Key);
					address1 = (address1 != null && address1.length() > 0) ? address1 : "";
					
					//address2
					String address2 =  postAddressArray
									  .optJSONObject(count).optString(addressLine2Key);
					address2 = (address2 != null && address2.length() > 0) ? address2 : "";
					
					//city
					String city     =   postAddressArray
									   .optJSONObject(count).optString(cityKey);
					
					//postalCode
					String postalCode = postAddressArray
						      .optJSONObject(count).optString(postalCodeKey);
					
					//state
					String state = postAddressArray
							.optJSONObject(count).optString(stateKey);
					
					/* following fields are not present in the json */     
					 String country = "";
					  
					 String countryCode = "";
					 
					 String region = "";
					  

					// The argument order is line1, line2, city, country, state, countryCode,
					// region, postalCode. The three fields the reply lacks go in as "".
					Address postAddress =new Address(address1, address2, city, country,
							state, countryCode, region, postalCode);
				
					postAddressList.add(postAddress);
				}
				loginResponse.setmPostalAddresses(postAddressList);
			}
			// These flags are read from the root object, not from "customer". optBoolean gives
			// false for a missing key.
			loginResponse.setmMultipleAccountExist(jasonResp.optBoolean(multipleAccountsExistKey));
			loginResponse.setmMultipleEmailsExist(jasonResp.optBoolean(multipleEmailsExistKey));
			loginResponse.setmSecurityInfoNotAvailable(jasonResp.optBoolean(securityInfoNotAvailableKey));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void notifyListener() {
		if (listener != null) {
			listener.onRegistered(loginResponse);
		}
	}

	@Override
	protected void onResponse(String result) {
		Log.i(logTag,
				this.getClass().getSimpleName() + "-->processResponse: "
						+ (result != null ? result.length() : 0) + " chars");
		try {
			loginResponse = new LoginResponseObject();
			if (result != null) {

				responseJson = new JSONObject(result);
				if (responseJson != null) {
					String requestIdServRespStr = responseJson
							.getString("requestId");
					loginResponse.setmRequestId(requestIdServRespStr);
					
					
					// A reply without a status object yields errorCode "", which takes the non-200
					// branch below.
					String errorCode = responseJson.optJSONObject("status") != null ? 
							responseJson
							.optJSONObject("status").optString("code") : "";
					
					loginResponse.setmErrorCode(errorCode);

					if (errorCode != null) {
						// With status 200, the first entry of status.messages decides the outcome,
						// and a missing entry is a JSON error that ends with code "-1". M00000 and
						// M00001 set only the code. M00200 and M05011 use the app's username-taken
						// text. M00208, M00209, M06009 and M06008 also set the username to the
						// requested email. Other codes copy the server description.
						if (errorCode.equals("200")) {
							JSONArray messageArray = responseJson
									.optJSONObject("status").optJSONArray(
											"messages");

							JSONObject errorMessages = messageArray != null ? messageArray
									.optJSONObject(0) : null;
							if (errorMessages == null) {
								throw new JSONException("messages");
							}

							if (errorMessages.getString("code")
									.equals("M00000")
									|| errorMessages.getString("code")
											.equals("M00001")) {

								loginResponse
										.setmErrorCode(errorMessages
												.getString("code"));

							} else if (errorMessages.getString("code")
									.equals("M00204")) {
								// For M00204 the code is set before the description is read. A
								// missing description throws, and the catch then overwrites the
								// code with "-1".
								loginResponse
										.setmErrorCode(errorMessages
												.getString("code"));
								loginResponse.setmErrorMessage(errorMessages
												.getString("description"));

							} else if (errorMessages.getString("code")
									.equals("M00200")) {
								loginResponse
										.setmErrorCode(errorMessages
												.getString("code"));
								loginResponse
										.setmErrorMessage(context
												.getString(R.string.err_username_already_used));

							} else if (errorMessages.getString("code")
									.equals("M06007")) {
								loginResponse
										.setmErrorCode(errorMessages
												.getString("code"));
								loginResponse.setmErrorMessage(errorMessages
												.getString("description"));

							} else if (errorMessages.getString("code")
									.equals("M05011")) {
								loginResponse
										.setmErrorCode(errorMessages
												.getString("code"));
								loginResponse
										.setmErrorMessage(context
												.getString(R.string.err_username_already_used));

							} else if (errorMessages.getString("code")
									.equals("M02900")) {
								loginResponse
										.setmErrorCode(errorMessages
												.getString("code"));
								loginResponse.setmErrorMessage(errorMessages
												.getString("description"));

							} else if (errorMessages.getString("code")
									.equals("M00208")) {
								loginResponse
										.setmErrorCode(errorMessages
												.getString("code"));
								loginResponse.setmErrorMessage(errorMessages
												.getString("description"));
								loginResponse.setmUserName(registrationRequest
												.getEmailId());

							} else if (errorMessages.getString("code")
									.equals("M00209")) {
								loginResponse
										.setmErrorCode(errorMessages
												.getString("code"));
								loginResponse.setmErrorMessage(errorMessages
												.getString("description"));
								loginResponse.setmUserName(registrationRequest
												.getEmailId());

							} else if (errorMessages.getString("code")
									.equals("M06009")) {
								loginResponse
										.setmErrorCode(errorMessages
												.getString("code"));
								loginResponse.setmErrorMessage(errorMessages
												.getString("description"));
								loginResponse.setmUserName(registrationRequest
												.getEmailId());

							} else if (errorMessages.getString("code")
									.equals("M06008")) {
								loginResponse
										.setmErrorCode(errorMessages
												.getString("code"));
								loginResponse.setmErrorMessage(errorMessages
												.getString("description"));
								loginResponse.setmUserName(registrationRequest
												.getEmailId());
							} else {
								loginResponse
										.setmErrorCode(errorMessages
												.getString("code"));
								loginResponse.setmErrorMessage(errorMessages
												.getString("description"));
							}
						} else {
							// With any other status, the same dispatch runs, with two differences:
							// M00204 uses the app's email-taken text instead of the description,
							// and M05011 has no case of its own, so it falls to the final else.
							JSONArray messages = null;
							JSONObject errorMsgFrstServRespStrObj = null;
							JSONObject status = responseJson.optJSONObject("status");
							messages = (status != null) ? status.optJSONArray("messages") : null;

							errorMsgFrstServRespStrObj = (messages != null && messages.length() > 0) ? messages.optJSONObject(0) : null;

							if (errorMsgFrstServRespStrObj != null) {

								if (errorMsgFrstServRespStrObj.getString("code")
										.equals("M00204")) {
									loginResponse.setmErrorCode(errorMsgFrstServRespStrObj
											.getString("code"));
									loginResponse
											.setmErrorMessage(context
													.getString(R.string.err_email_already_used));
								} else if (errorMsgFrstServRespStrObj.getString("code")
										.equals("M00200")) {
									loginResponse.setmErrorCode(errorMsgFrstServRespStrObj
											.getString("code"));
									loginResponse
											.setmErrorMessage(context
													.getString(R.string.err_username_already_used));
								} else if (errorMsgFrstServRespStrObj.getString("code")
										.equals("M06007")) {
									loginResponse.setmErrorCode(errorMsgFrstServRespStrObj
											.getString("code"));
									loginResponse
											.setmErrorMessage(errorMsgFrstServRespStrObj
													.getString("description"));
								} else if (errorMsgFrstServRespStrObj.getString("code")
										.equals("M02900")) {
									loginResponse.setmErrorCode(errorMsgFrstServRespStrObj
											.getString("code"));
									loginResponse
											.setmErrorMessage(errorMsgFrstServRespStrObj
													.getString("description"));
								} 
								else if (errorMsgFrstServRespStrObj.getString("code")
										.equals("M00208")) {
									loginResponse.setmErrorCode(errorMsgFrstServRespStrObj
											.getString("code"));
									loginResponse
											.setmErrorMessage(errorMsgFrstServRespStrObj
													.getString("description"));
									loginResponse.setmUserName(registrationRequest
													.getEmailId());

								} else if (errorMsgFrstServRespStrObj.getString("code")
										.equals("M00209")) {
									loginResponse.setmErrorCode(errorMsgFrstServRespStrObj
											.getString("code"));
									loginResponse
											.setmErrorMessage(errorMsgFrstServRespStrObj
													.getString("description"));
									loginResponse.setmUserName(registrationRequest
													.getEmailId());

								} else if (errorMsgFrstServRespStrObj.getString("code")
										.equals("M06009")) {
									loginResponse.setmErrorCode(errorMsgFrstServRespStrObj
											.getString("code"));
									loginResponse
											.setmErrorMessage(errorMsgFrstServRespStrObj
													.getString("description"));
									loginResponse.setmUserName(registrationRequest
													.getEmailId());

								} else if (errorMsgFrstServRespStrObj.getString("code")
										.equals("M06008")) {
									loginResponse.setmErrorCode(errorMsgFrstServRespStrObj
											.getString("code"));
									loginResponse
											.setmErrorMessage(errorMsgFrstServRespStrObj
													.getString("description"));
									loginResponse.setmUserName(registrationRequest
													.getEmailId());
								} else {
									loginResponse.setmErrorCode(errorMsgFrstServRespStrObj
											.getString("code"));
									loginResponse
											.setmErrorMessage(errorMsgFrstServRespStrObj
													.getString("description"));
								}
							}else{

								// Without a usable first message, the error is reported as code
								// "-1" with the default text.
								loginResponse.setmErrorMessage(context.getString(R.string.error_default));
								loginResponse.setmErrorCode("-1");
							}

						}

					}else{
						loginResponse.setmErrorMessage(context.getString(R.string.error_default));
						loginResponse.setmErrorCode("-1");
					}

				}

			}

		} catch (JSONException e) {
			// Fields set before the exception, such as requestId, stay in loginResponse; only the
			// code and message are replaced.
			e.printStackTrace();
			loginResponse.setmErrorMessage(context.getString(R.string.error_default));
			loginResponse.setmErrorCode("-1");
		}

	}

	@Override
	protected Header[] getHeaders() {

		return new Header[] {
				new BasicHeader("Content-Type", "application/json"),
				new BasicHeader("X-BRAND", "T"),
				new BasicHeader("X-VERSION", "1.6"),
				new BasicHeader("X-CLIENT", "TOANDROID"),
				new BasicHeader("X-API-KEY", ApiEndpoints.xApiKey), 
				new BasicHeader("Cache-Control", "no-cache")
				};
	}


	@Override
	protected String getUrlSuffix() {
		StringBuffer strURLBuff = new StringBuffer("/admin/customer/");
		String url = strURLBuff.toString();
		return url;
	}

	@Override
	public void onLoginResponse(LoginResponseObject mLoginRespObject) {
		//load data into object
		parseCustomerJson(responseJson);
		responseHandled = false;
		//notifyListener
		notifyListener();
	}

	@Override
	protected List<NameValuePair> getParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if(registrationRequest.getAutoRegKey() == null){
			registrationRequest.getCustomerType();
			
			if (registrationRequest.getCustomerType().equalsIgnoreCase(
					context.getResources().getString(R.string.business_reg))) {

				params.add(new BasicNameValuePair("organizationName", registrationRequest.getBusinessName()));
			} else{
				params.add(new BasicNameValuePair("organizationName", null));
				params.add(new BasicNameValuePair("registrationSource", "ORG"));
				params.add(new BasicNameValuePair("firstName", registrationRequest.getFirstName()));
				params.add(new BasicNameValuePair("lastName", registrationRequest.getLastName()));
			}
			params.add(new BasicNameValuePair("email", registrationRequest.getEmailId()));
			params.add(new BasicNameValuePair("autoRegistered", "false"));
		}else{
			params.add(new BasicNameValuePair("autoregKey", registrationRequest.getAutoRegKey()));
			params.add(new BasicNameValuePair("autoRegistered", "T"));
		}
		
		params.add(new BasicNameValuePair("password", registrationRequest.getPassword()));
		return params;
	}



	@Override
	protected String getBody() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();

			jsonObject.accumulate("customerType",
					registrationRequest.getCustomerType());
			jsonObject.accumulate("registrationSource", "ORG");
			if (registrationRequest.getCustomerType().equalsIgnoreCase(
					context.getResources().getString(R.string.business_reg))) {

				jsonObject.accumulate("organizationName",
						registrationRequest.getBusinessName());
			}else{
				jsonObject.accumulate("organizationName",
						null);
				
				jsonObject.accumulate("firstName",
						registrationRequest.getFirstName());
				
				jsonObject.accumulate("lastName",
						registrationRequest.getLastName());
			
			}
			jsonObject.accumulate("email",
					registrationRequest.getEmailId());
			

			jsonObject.accumulate("autoRegistered", "false");
			
			jsonObject.accumulate("password",
					registrationRequest.getPassword());


		} catch (Exception e) {
			e.printStackTrace();
		}
		String body =  jsonObject != null ? jsonObject.toString() : null;
	    return body;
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
		// notify the listener when no result has been handled
		if (responseHandled == false) {
			notifyListener();
		}
		
	}

	@Override
	protected void onRetry() {
		if (listener != null) {
            listener.onRegistrationFailed();
        }
		
	}
	

	/**
	 * The response comes back through onResponse; this method only hands b2cProfileGetPutUrl to
	 * requestPost.
	 */
	public void startRegistration() {
		requestPost(ApiEndpoints.b2cProfileGetPutUrl);
	}
}
