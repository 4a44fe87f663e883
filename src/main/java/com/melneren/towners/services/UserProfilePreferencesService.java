/*
 * Requests the user's profile preferences and turns the JSON reply into a
 * GetUserProfilePreferencesRespObject for a PreferencesListener. getPostBody builds the request
 * JSON from the names, email, data and the vehicle VIN lists. onFailure parses the reply and
 * caches a successful mapping in RuntimeData. It then builds one VehiclePreferenceParentModel per
 * VIN from the Service Connect and insurance sections, links each model to the matching
 * VehicleModel from RuntimeData, and reads the survey and marketing opt-ins. The private
 * currentVin field is shared state that the anonymous equals matchers inside onFailure read. The
 * error callbacks close the progress dialog and show a dialog through ToyotaAppUtils.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.GetUserProfilePreferencesRequestObject;
import com.melneren.towners.model.GetUserProfilePreferencesRespObject;
import com.melneren.towners.model.GetUserProfilePreferencesRespSubObject;
import com.melneren.towners.model.PreferencesContractIdList;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VehiclePreferenceChildModel;
import com.melneren.towners.model.VehiclePreferenceParentModel;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfilePreferencesService extends JwtBaseService {

	private PreferencesListener listener;
	private GetUserProfilePreferencesRequestObject requestObject;
	private GetUserProfilePreferencesRespObject preferencesResponse;
	String logTag = "TAGGetUserProfilePreferencesService";
	private Context context;
	ArrayList<VehicleModel> vehicles;
	RuntimeData runtimeData;

	/**
	 * These strings are compile-time constants because they are private final fields initialized
	 * with literals, which is what lets the switch in onFailure use them as case labels. That
	 * switch matches preference names exactly, while channel and TIMS names are compared ignoring
	 * case.
	 */
	private final String enformVhrPreference = "ENFORM DIAGNOSTICS VHR";
	private final String enformMaintenanceMilOnPreference = "ENFORM DIAGNOSTICS MAINTENANCE AND MIL-ON";
	private final String enformMilOnPreference = "ENFORM DIAGNOSTICS MIL-ON";
	private final String enformMaintenancePreference = "ENFORM DIAGNOSTICS MAINTENANCE";
	private final String emailChannel = "EMAIL";
	private final String pushNotificationChannel = "MOBILE APP - PUSH NOTIFICATION";
	private final String phoneByDealerChannel = "PHONE BY DEALER";
	private final String timsOptOutPreference = "TIMS Preference OptOut";
	private final String timsOptInPreference = "TIMS Preference OptIn";

	/**
	 * Stores the collaborators and takes the RuntimeData singleton once; onFailure reads both the
	 * cache and the vehicle data through this reference.
	 */
	public UserProfilePreferencesService(Context context,
			PreferencesListener preferencesListener, GetUserProfilePreferencesRequestObject requestObject, ArrayList<VehicleModel> vehicles) {
		this.listener = preferencesListener;
		this.requestObject = requestObject;
		this.context = context;
		this.vehicles = vehicles;
		this.runtimeData = RuntimeData.getInstance();
	}

	@Override
	protected String getBaseUrl() {
		StringBuffer baseurl = new StringBuffer();
	
			// The path is fixed and no query string is added, so all request data comes from
			// getPostBody.
			baseurl.append("/c/profile/preferences");
		return baseurl.toString();
	}

	@Override
	protected List<NameValuePair> getFormParams() {
		// No form parameters are sent; the method returns an empty list rather than null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		return params;
	}

	@Override
	protected void onSuccess() {

		if (listener != null) {
			// An error reply reaches the listener as this call's status-only response; only successes are cached.
			listener.onPreferencesLoaded(preferencesResponse != null ? preferencesResponse : runtimeData.getCachedPreferencesResponseObject());
		}
	}

	/**
	 * Despite its name, this method parses the full response and caches it. onSuccess then hands
	 * the listener this call's response, or what RuntimeData has cached when there was no reply.
	 */
	@Override
	protected void onFailure(String response) {
		Log.i(logTag,
				getClass().getSimpleName() + "-->processResponse: " + response);

		// A null response skips all parsing and leaves preferencesResponse unchanged.
		if (response != null) {
			GetUserProfilePreferencesRespSubObject.Message msgObj;
			JSONObject objResponse;
			// A reply that can't be read reaches the listener as this response without a status.
			preferencesResponse = new GetUserProfilePreferencesRespObject();
			
		try {
			
			objResponse = new JSONObject(response);
			JSONObject jsonObjectRes = objResponse
					.getJSONObject("status");
			JSONArray messages = jsonObjectRes.getJSONArray("messages");
			// Only the first status message is inspected; an empty messages array makes
			// getJSONObject throw a JSONException, which is caught below.
			JSONObject jsonObject = messages.getJSONObject(0);
			
			// Success needs both the status code "200" and a first message code of M00000 or
			// M00001. A 200 with any other message code leaves preferencesResponse as the empty
			// object created above.
			if (jsonObjectRes.optString("code").equals("200")) {
				
				if (jsonObject.getString("code").equals("M00000")
						|| jsonObject.getString("code").equals("M00001")) {
					preferencesResponse = new GetUserProfilePreferencesRespObject();
					ObjectMapper mapper = new ObjectMapper();
					mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
					// Jackson maps the whole reply onto the response type and ignores JSON fields
					// the class does not declare; the org.json objects above serve only for the
					// status check.
					JsonNode root = mapper.readTree(response);
					preferencesResponse = mapper.treeToValue(root,GetUserProfilePreferencesRespObject.class);
					// The object is cached before the parent models and opt-in flags below are
					// filled in on it.
					runtimeData.setCachedPreferencesResponseObject(preferencesResponse);

					List<GetUserProfilePreferencesRespSubObject.ServiceConnectPreferenceList> serviceConnectPreferenceList = preferencesResponse
							.getServiceConnectPreferenceList();
					ArrayList<VehiclePreferenceParentModel> vechicleprefrenceParentModel = preferencesResponse
							.getVehiclePreferenceParentModels();

					// Service Connect List
					for (int i = 0; i < serviceConnectPreferenceList.size(); i++) {

						GetUserProfilePreferencesRespSubObject.ServiceConnectPreferenceList serviceConnectPreferences = serviceConnectPreferenceList
								.get(i);

						// Each Service Connect entry appends a new parent to the response's parent
						// list, even when an earlier entry had the same VIN.
						VehiclePreferenceParentModel vehiclePreferenceParentModel = new VehiclePreferenceParentModel();

						vehiclePreferenceParentModel.setTxtVin(serviceConnectPreferences.getVin());
						vehiclePreferenceParentModel.setContractId(serviceConnectPreferences.getContractId());
						vechicleprefrenceParentModel.add(vehiclePreferenceParentModel);

						ArrayList<VehiclePreferenceChildModel> childArrayList = vehiclePreferenceParentModel.getVehiclePreferenceChildModelList();
						// All channel flags for a VIN go onto the parent's first child, which is
						// created here when the child list is empty.
						if (childArrayList.size() == 0) {
							VehiclePreferenceChildModel vehiclePreferenceChildModel = new VehiclePreferenceChildModel();
							childArrayList.add(vehiclePreferenceChildModel);
						}
						VehiclePreferenceChildModel vehiclePreferenceChildModel = childArrayList.get(0);

						List<GetUserProfilePreferencesRespSubObject.PreferenceList> prefrenceList = serviceConnectPreferences
								.getPreferenceList();
						for (GetUserProfilePreferencesRespSubObject.PreferenceList preferenceList : prefrenceList) {

							List<GetUserProfilePreferencesRespSubObject.PreferenceChannel> preferenceChannel = preferenceList
									.getPreferenceChannels();
							for (GetUserProfilePreferencesRespSubObject.PreferenceChannel preferenceChannels : preferenceChannel) {

								// A channel counts as checked only for an indicator of "Y" in any
								// case; any other value gives false.
								boolean isChecked = preferenceChannels.getPreferenceChannelInd().equalsIgnoreCase("Y");

								// Names matching neither case are skipped for this channel.
								switch (preferenceList.getPreferenceName()) {
										case enformVhrPreference:

										vehiclePreferenceChildModel.setvHRPrefrenceId(preferenceList.getPreferenceId());

										if (preferenceChannels.getPreferenceChannelName().equalsIgnoreCase(emailChannel)) {
											vehiclePreferenceChildModel.setChkMontlyVHREmail(isChecked);
										} else if (preferenceChannels.getPreferenceChannelName().equalsIgnoreCase(pushNotificationChannel)) {
											vehiclePreferenceChildModel.setChkMonthlyVHRPushNotification(isChecked);
										}

										// The row flag is recomputed after every channel, so after
										// the loop it is true when any of email, phone-by-dealer
										// or push is set. For example, email "N" followed by push
										// "Y" makes it false, then true.
										vehiclePreferenceChildModel.setRlMonthlyVHR(vehiclePreferenceChildModel.isChkMontlyVHREmail()
												|| vehiclePreferenceChildModel.isChkVHRPhoneBydealer()
												|| vehiclePreferenceChildModel.isChkMonthlyVHRPushNotification());
										break;
										case enformMaintenanceMilOnPreference:

										vehiclePreferenceChildModel.setvMAPrefrenceId(preferenceList.getPreferenceId());

										if (preferenceChannels.getPreferenceChannelName().equalsIgnoreCase(emailChannel)) {
											vehiclePreferenceChildModel.setChkMontlyVMAEmail(isChecked);
										}
										else if (preferenceChannels.getPreferenceChannelName().equalsIgnoreCase(phoneByDealerChannel)) {
											vehiclePreferenceChildModel.setChkVMAPhoneBydealer(isChecked);
										}
										else if (preferenceChannels
												.getPreferenceChannelName()
												.equalsIgnoreCase("MOBILE APP - PUSH NOTIFICATION")) {
											vehiclePreferenceChildModel.setChkMonthlyVMAPushNotification(isChecked);
										}

										// The maintenance alert row uses the same rule: it is true
										// once any of its three channels is checked.
										vehiclePreferenceChildModel.setRlVehicleMaintenanceAlert(vehiclePreferenceChildModel.isChkMontlyVMAEmail()
												|| vehiclePreferenceChildModel.isChkVMAPhoneBydealer()
												|| vehiclePreferenceChildModel.isChkMonthlyVMAPushNotification());
										break;
								}
							}
						}
					}

					// Insurance
					List<GetUserProfilePreferencesRespSubObject.InsurancePreferencesResponse> insuranceResponse = preferencesResponse
							.getInsurancePreferencesResponse();

					// Insurance entries are merged by VIN into the parents built above; a VIN that
					// no Service Connect entry had gets a new parent. For example, Service Connect
					// VINs [A] and insurance VINs [A, B] give parent A (shared) and parent B
					// (appended).
					if (insuranceResponse != null && insuranceResponse.size() > 0) {
						for (GetUserProfilePreferencesRespSubObject.InsurancePreferencesResponse insurancePreferences : insuranceResponse) {

							// The VIN goes into the currentVin field so the anonymous matcher
							// below can read it.
							currentVin = insurancePreferences.getVin();
							List<GetUserProfilePreferencesRespSubObject.PreferenceList> prefrenceList = insurancePreferences.getPreferenceList();

							// Matches list entries by VIN through this object's equals
							int position = vechicleprefrenceParentModel.indexOf(new Object() {
								@Override
								public boolean equals(Object o) {
									// ArrayList.indexOf calls this object's equals with each list
									// element in turn, so o is a list element and the first parent
									// whose VIN equals currentVin is chosen.
									final String vin = ((VehiclePreferenceParentModel) o).getTxtVin();
									return currentVin.equals(vin);
								}
							});

							VehiclePreferenceParentModel vehiclePreferenceParentModel = null;

							// When no parent matches, a parent carrying only the VIN is appended;
							// its contract id stays unset.
							if (position == -1 || (vechicleprefrenceParentModel.size() <= position)) {
								vehiclePreferenceParentModel = new VehiclePreferenceParentModel();
								vehiclePreferenceParentModel.setTxtVin(currentVin);
								vechicleprefrenceParentModel.add(vehiclePreferenceParentModel);

							} else {
								vehiclePreferenceParentModel = vechicleprefrenceParentModel.get(position);
							}

							for (GetUserProfilePreferencesRespSubObject.PreferenceList preferenceList : prefrenceList) {

								String preferenceName = preferenceList.getPreferenceName();
								String preferenceIndicator = preferenceList.getPreferenceIndicator();

								// The indicator is compared ignoring case, and only "Y" marks the
								// opt-in as selected.
								boolean isSelected = preferenceIndicator.equalsIgnoreCase("Y");
								boolean isNotSelected = preferenceIndicator.equalsIgnoreCase("N");

								boolean isTimsOptIn = preferenceName.equalsIgnoreCase(timsOptInPreference);
								boolean isTimsOptOut = preferenceName.equalsIgnoreCase(timsOptOutPreference);

								ArrayList<VehiclePreferenceChildModel> vehiclePreferenceChildModelList = vehiclePreferenceParentModel.getVehiclePreferenceChildModelList();

								VehiclePreferenceChildModel vehiclePreferenceChildModel = null;
								if (vehiclePreferenceChildModelList == null || vehiclePreferenceChildModelList.size() == 0) {
									vehiclePreferenceChildModel = new VehiclePreferenceChildModel();
									vehiclePreferenceChildModelList.add(vehiclePreferenceChildModel);
								}
								else {
									vehiclePreferenceChildModel = vehiclePreferenceParentModel.getVehiclePreferenceChildModelList().get(0);
								}

								// The opt-in preference records its id and whether vehicle info
								// sharing is selected. The opt-out preference records only its id,
								// and its indicator is not applied.
								if (isTimsOptIn) {

									vehiclePreferenceChildModel.setOptInPreferenceId(preferenceList.getPreferenceId());
									vehiclePreferenceChildModel.setChkShareVehicleInfo(isSelected);

								} else if (isTimsOptOut) {
									vehiclePreferenceChildModel.setOptOutPreferenceId(preferenceList.getPreferenceId());
								}

								// Both flags are set to true for every insurance preference,
								// whatever its name, so any VIN with at least one insurance
								// preference gets them.
								vehiclePreferenceChildModel.setRlMPOIUVDOptions(true);
								vehiclePreferenceChildModel.setTism(true);
							}
						}
					}
					currentVin = "";

					// The vehicle models come from RuntimeData, not from the list passed to the
					// constructor.
					ArrayList<VehicleModel> vehicles = runtimeData.getVehicleData();

					// Setting Vehicle Models

					for (VehiclePreferenceParentModel preferenceParentModel : vechicleprefrenceParentModel) {

						currentVin = preferenceParentModel.getTxtVin();

						// The same indexOf technique is used here: the anonymous VehicleModel's
						// equals receives each vehicle in turn and compares its VIN with
						// currentVin. A parent with no matching vehicle gets no vehicle model.
						int position = vehicles.indexOf(new VehicleModel() {
							@Override
							public boolean equals(Object o) {
								final String vin = ((VehicleModel) o).getmVin();
								return currentVin.equals(vin);
							}
						});

						if (position != -1) {
							VehicleModel vehicleModel = vehicles.get(position);
							preferenceParentModel.setVehicleModel(vehicleModel);
						}

					}

					// Hands the completed parent list back to the response object that the
					// listener will receive.
					preferencesResponse.copyVechiclePreferenceParenetModel(vechicleprefrenceParentModel);

					// Communication Preferences
					currentVin = "";

					// The category is compared ignoring case, and a value of "IN" in any case
					// means opted in, while anything else means opted out. A later entry of the
					// same category overwrites an earlier one.
					List<GetUserProfilePreferencesRespSubObject.CommunicationPreference> communicationPreferenceList = preferencesResponse.getBasicProfile().getCommunicationPreference();

					if (communicationPreferenceList != null && communicationPreferenceList.size() > 0) {

						for (GetUserProfilePreferencesRespSubObject.CommunicationPreference communicationPreference : communicationPreferenceList) {

							String categoryType = communicationPreference.getCategoryType();

							if (categoryType != null && !categoryType.isEmpty()) {

								if (categoryType.equalsIgnoreCase("SURVEY")) {

									boolean isSurveyIn = communicationPreference.getCommunicationPrefVal().equalsIgnoreCase("IN");
									preferencesResponse.setSURVEYIn(isSurveyIn);

								} else if (categoryType.equalsIgnoreCase("marketing")) {

									boolean isMarketingIn = communicationPreference.getCommunicationPrefVal().equalsIgnoreCase("IN");
									preferencesResponse.setMarketingIn(isMarketingIn);

								}
							}
						}
					}
				}
			}else{
				// For a non-"200" status, only the first message is kept, wrapped in a fresh
				// status-only response with the status code. It goes into the field only, not into RuntimeData.
				JSONObject jsonObject2=objResponse.optJSONObject("status");
				JSONArray  statusMessages= jsonObject2.optJSONArray("messages");
				JSONObject firstMessage = statusMessages.optJSONObject(0);
				msgObj = new GetUserProfilePreferencesRespSubObject.Message();
				msgObj.setCode(firstMessage.getString("code"));
				msgObj.setDescription(firstMessage.getString("description"));
				msgObj.setDetailedDescription(firstMessage.getString("detailedDescription"));
				List<GetUserProfilePreferencesRespSubObject.Message>messagesList;
				messagesList = new ArrayList<>();
				messagesList.add(msgObj);
				GetUserProfilePreferencesRespSubObject.Status status=new GetUserProfilePreferencesRespSubObject.Status();
				if(status !=null){
					preferencesResponse = new GetUserProfilePreferencesRespObject();
					status.setCode(jsonObject2.optString("code"));
					status.setMessages(messagesList);
					preferencesResponse.setStatus(status);}
			}
		} catch (JSONException e) {
			// Every parse error is caught here. Whatever was already cached stays as it is.
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	}

	@Override
	protected String getPostBody() {
		// Optional profile fields are written only when non-null, so absent ones are left out of
		// the JSON rather than sent as null.
		JSONObject json = new JSONObject();
		try {

			if (requestObject.getFirstName() != null) {
				json.put("firstName", requestObject.getFirstName());
			}
			if (requestObject.getLastName() != null) {
				json.put("lastName", requestObject.getLastName());

			}
			if (requestObject.getEmail() != null) {
				json.put("email", requestObject.getEmail());

			}
			if (requestObject.getData() != null) {
				json.put("data", requestObject.getData());
			}

			// Both arrays are always added to the body, and they stay empty when the request has
			// no VIN list.
			JSONArray vinContractIdsArray = new JSONArray();
			JSONArray vinLists = new JSONArray();

			if (requestObject.getVinContractIdList() != null) {
				List<PreferencesContractIdList> arraylist = requestObject
						.getVinContractIdList();

				if (arraylist != null && arraylist.size() > 0) {
					for (PreferencesContractIdList preferencesArrayList : arraylist) {
						JSONObject jsonObject = new JSONObject();

						// A VIN goes into vinContractIdList only with a non-empty contract id, but
						// every VIN goes into insuranceVinList. For example, entries (A, "C1") and
						// (B, "") give vinContractIdList [{vin:A, contractId:C1}] and
						// insuranceVinList [{vin:A}, {vin:B}].
						if (preferencesArrayList.getContractId() != null && !preferencesArrayList.getContractId().isEmpty()){
							jsonObject.put("vin",
									preferencesArrayList.getVin());
							jsonObject.put("contractId",
									preferencesArrayList.getContractId());

							vinContractIdsArray.put(jsonObject);

						}
						JSONObject jsonObject1 = new JSONObject();
						jsonObject1.put("vin", preferencesArrayList.getVin());
						vinLists.put(jsonObject1);
					}
				}
			}

			json.put("vinContractIdList", vinContractIdsArray);
			json.put("insuranceVinList", vinLists);
		} catch (JSONException e) {
			// On a JSONException the body built so far is still returned.
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	protected String getPutBody() {
		return null;
	}

	@Override
	protected void onAuthFailed() {
		// The cast is inside the try, so if the context is not a BaseActivity, or closing the
		// dialog fails, the error is printed and the dialog below is still shown.
		try {
			((BaseActivity) context).dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToyotaAppUtils.showLoginTokenError(context);
	}

	@Override
	protected void onReloadRequired() {

		// A reload request is passed on as onError2, and no dialog is shown here.
		if (listener != null) {
			listener.onError2();
		}
	}

	@Override
	protected void onRefresh() {
		// Follows the same pattern as onAuthFailed, then shows the password-changed error.
		try {
			((BaseActivity) context).dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToyotaAppUtils.showPasswordChangedError(context);
	}

	@Override
	protected void onServerError() {

		try {
			((BaseActivity) context).dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_server_failure));
	}

	@Override
	protected void onClientError() {
		try {
			((BaseActivity) context).dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_client_failure));

	}

	/**
	 * Calls the inherited post with the B2C base URL.
	 */
	public void buildHeaders() {
		post(ApiEndpoints.b2cBaseUrl);
	}

	/**
	 * onPreferencesLoaded carries the parsed or cached response; onError2 signals a reload
	 * request.
	 */
	public interface PreferencesListener {

		public void onPreferencesLoaded(
				GetUserProfilePreferencesRespObject preferences);

		public void onError2();
	}

	@Override
	protected String getPatchBody() {
		return null;
	}

	/**
	 * The anonymous equals matchers in onFailure read this field while indexOf runs; it is reset
	 * to empty between phases.
	 */
	private String currentVin = "";

}
