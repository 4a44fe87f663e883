/*
 * Loads the vehicles on the user's profile and turns each JSON entry into a VehicleModel, together
 * with its preferred dealer and sxm subscription. buildHeaders starts the inherited fetch against
 * a fixed path. onFailure parses the body into the vehicles field, and onSuccess hands that field
 * to the listener. A body that isn't JSON, or that lacks a vehicles array, clears the field and
 * reports an error at once. Client, server and reload errors all go to onVehiclesError, while
 * onRefresh and onAuthFailed do nothing.
 */
package com.melneren.towners.services;

import android.content.Context;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.model.PreferredDealer;
import com.melneren.towners.model.SxmSubscription;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Gets the vehicles of the profile from the server.
 */

public class VehicleService  extends JwtBaseService{


	/*	****************************************************************************
	 * 							Listener 
	 * ****************************************************************************
	 */
	public interface VehicleListener{
		public void onVehiclesLoaded(ArrayList<VehicleModel> v);
		public void onVehiclesError();
	}

	private VehicleListener listener;
	private Context context;
	String logTag = "TAGGetVehicleService";

	/**
	 * JSON field names looked up while onFailure parses each vehicle.
	 */
	private final String vehiclesKey = "vehicles";
	private final String yearMakeModelKey = "yearMakeModel";
	private final String modelKey = "model";
	private final String vehicleIdKey = "vehicleId";
	private final String vinKey = "vin";
	private final String gradeKey = "grade";
	private final String yearKey = "year";
	private final String nicknameKey = "nickname";
	private final String customerProductRoleKey = "customerProductRole";
	private final String vehicleHealthInformationKey = "vehicleHealthInformation";
	private final String imageUrlKey = "imageUrl";
	private final String serviceConnectEnabledKey = "serviceConnectEnabled";
	private final String sxmSubscriptionKey = "sxmSubscription";
	private final String customerRoleKey = "customerRole";
	private final String contractIdKey = "contractID";
	private final String sxmProductListKey = "sxmProductList";
	private final String productCodeKey = "productCode";
	private final String productNameKey = "productName";
	private final String effectiveDateKey = "effectiveDate";
	private final String expirationDateKey = "expirationDate";
	private final String statusKey = "status";
	private final String activeKey = "active";
	private final String addressKey = "address";
	private final String preferredDealerKey = "preferredDealer";
	private final String dealerCodeKey = "dealerCode";
	private final String dealerNameKey = "dealerName";
	private final String addressLine1Key = "addressLine1";
	private final String addressLine2Key = "addressLine2";
	private final String cityKey = "city";
	private final String stateKey = "state";
	private final String zipCodeKey = "zipCode";
	private final String countryCodeKey = "countryCode";
	private final String districtCodeKey = "districtCode";
	private final String phoneNumberKey = "phoneNumber";
	private final String uriKey = "uri";
	private final String emailUrlKey = "emailURL";
	private final String dcmModelYearKey = "dcmModelYear";
	
	

	public VehicleService(Context ctx, VehicleListener listener){
		this.listener = listener;
		this.context = ctx;

	}

	public void buildHeaders() {
		fetch(ApiEndpoints.b2cSiteBaseUrl);
	}

	@Override
	protected String getBaseUrl() {	
		// The path takes no parameters, so every instance requests the same profile vehicle list.
		StringBuffer strBase = new StringBuffer("/c/profile/my-vehicle");
		return strBase.toString();
	}

	@Override
	protected List<NameValuePair> getFormParams() {
		return null;
	}

	@Override
	protected void onSuccess() {
		if (listener != null) {
			// Passes vehicles as it stands, which is null until a parse has produced at least one
			// vehicle.
			listener.onVehiclesLoaded(vehicles);
			
		}

	}
	
	/**
	 * Reassigned only when an array element is a JSON object, so an empty vehicles array leaves
	 * whatever list an earlier parse stored.
	 */
	private ArrayList<VehicleModel> vehicles;
	
	@Override
	protected void onFailure(String response) {
		Logger.logInfo(logTag, getClass().getSimpleName() + "-->processResponse: " + response);


		// A null body does nothing here; vehicles keeps its previous value and no callback fires
		// from this method.
		if (response != null) {
			JSONArray jsonArray = null;
			try {
				JSONObject jsonObject = new JSONObject(response);
				// optString gives "" for a missing key, and the JSONArray constructor then throws.
				// The catch clears the earlier list and reports an error to the listener.
				jsonArray = new JSONArray(jsonObject.optString(vehiclesKey));

			} catch (JSONException e) {
				e.printStackTrace();
				vehicles = null;
				if (listener != null) {
					listener.onVehiclesError();
				}
				return;
			}

			ArrayList<VehicleModel> mArrayVehicle = new ArrayList<VehicleModel>();

			if (jsonArray != null && jsonArray.length() > 0) {
				int vId;
				JSONArray sxmProductListArray = null;
				List<SxmSubscription.SxmProduct> sxmProductList = null;

				for (int x = 0; x < jsonArray.length(); x++) {
					// Elements that aren't objects are skipped rather than added as empty models.
					JSONObject objJsonVehiclesFetch = jsonArray.optJSONObject(x);
					VehicleModel objVehicle = new VehicleModel();

					if (objJsonVehiclesFetch != null) {

						objVehicle.setmLable(objJsonVehiclesFetch.optString(yearMakeModelKey));
						objVehicle.setmModel(ToyotaAppUtils.expandHybridAbbrev(objJsonVehiclesFetch.optString(modelKey)));
						try {
							// A missing or non-numeric id such as "" or "abc" makes parseInt
							// throw, and the vehicle id becomes 0.
							vId = Integer.parseInt(objJsonVehiclesFetch.optString(vehicleIdKey));
						} catch (Exception e) {
							e.printStackTrace();
							vId = 0;
						}
						objVehicle.setmVehicleId(vId);
						objVehicle.setmVin(objJsonVehiclesFetch.optString(vinKey));						
						objVehicle.setmImageUrl(objJsonVehiclesFetch.optString(imageUrlKey));						
						/*
						 * The new condition has added for Vin null value As the
						 * vin null values are coming as "null" we added the
						 * required condition
						 */
						String type = "vehicles";
						// A missing vin reads as "" and keeps the type "vehicles"; only the text
						// "null" clears it.
						if (objVehicle.getmVin().trim().equalsIgnoreCase("null")) {
							objVehicle.setmVin(null);
							type = "modelYearVehicles";
						}

						objVehicle.setmVehicleType(type);
						String grade = objJsonVehiclesFetch.optString(gradeKey);
						// The grade is copied only when it is not "null" and does not contain
						// "none", so a value such as "none" leaves the model's grade unset.
						if (grade != null && !grade.equals("null") && !grade.contains("none")) {
							objVehicle.setGrade(objJsonVehiclesFetch.optString(gradeKey));
						}
						
						try {
							objVehicle.setDcmModelYear(objJsonVehiclesFetch.optString(dcmModelYearKey));
						}catch (Exception e) {								
							objVehicle.setDcmModelYear("");
						}
						
						objVehicle.setmNickName(objJsonVehiclesFetch.optString(nicknameKey));
						objVehicle.setmYear(objJsonVehiclesFetch.optString(yearKey));
						objVehicle.setmRole(objJsonVehiclesFetch.optString(customerProductRoleKey));
						objVehicle.setmVehicleHealthInformation(objJsonVehiclesFetch.optString(vehicleHealthInformationKey));

						String odomCount = null;
						
						// set odometer reading if it exists
						odomCount = objJsonVehiclesFetch.optString("newOdometerReading");
						// Only the literal "null" becomes "0"; a missing key gives "", which is
						// stored as is.
						if(odomCount == null || odomCount.trim().equalsIgnoreCase("null")) {
							odomCount = "0";
						}
						objVehicle.setmOdometerReading(odomCount);			

						// Preferred dealer info
						PreferredDealer preferredDealer = new PreferredDealer();
						JSONObject dealer = objJsonVehiclesFetch.optJSONObject(preferredDealerKey);
						// Without a preferredDealer object the model gets no PreferredDealer at
						// all; with one, the address fields are filled only when its address
						// object exists.
						if (dealer != null) {																		
							preferredDealer.setmDealerName(dealer.optString(dealerNameKey));
							preferredDealer.setmDealerCode(dealer.optString(dealerCodeKey));
							preferredDealer.setmDealerPhone(dealer.optString(phoneNumberKey));
							preferredDealer.setmWebsite(dealer.optString(uriKey));

							JSONObject address = dealer.optJSONObject(addressKey);

							if(address != null) {
								preferredDealer.setmAddressLine1(address.optString(addressLine1Key));
								preferredDealer.setmCityName(address.optString(cityKey));
								preferredDealer.setmPostCode(address.optString(zipCodeKey));
								preferredDealer.setmState(address.optString( stateKey));
							}								
							objVehicle.setmPreferredDealer(preferredDealer);
						}

						// Sxm subscription info
						JSONObject sxmSubscription = objJsonVehiclesFetch.optJSONObject(sxmSubscriptionKey);
						if (sxmSubscription != null) {
							SxmSubscription smSubscriptionData = new SxmSubscription();					
							smSubscriptionData.setCustomerRole(sxmSubscription.optString(customerRoleKey));
							smSubscriptionData.setContractID(sxmSubscription.optString(contractIdKey));
							// sxmProductList is shared across the loop and replaced for each
							// subscription that has a product array; without that array, the
							// subscription gets neither a product list nor a status.
							sxmProductListArray = sxmSubscription.optJSONArray(sxmProductListKey);
							if(sxmProductListArray != null) {
								sxmProductList = new ArrayList<SxmSubscription.SxmProduct>();
								for ( int i = 0; i<sxmProductListArray.length(); i++ ) {	
									JSONObject sxmProduct = sxmProductListArray.optJSONObject(i);
									SxmSubscription.SxmProduct sxmData = smSubscriptionData.new SxmProduct();
									sxmData.setProductCode(sxmProduct.optString(productCodeKey));
									sxmData.setProductName(sxmProduct.optString(productNameKey));
									sxmData.setEffectiveDate(sxmProduct.optString(effectiveDateKey));
									sxmData.setExpirationDate(sxmProduct.optString(expirationDateKey));
									sxmData.setStatus(sxmProduct.optString(statusKey));
									// Inserting at index i appends in order, since i equals the
									// list's size on each pass.
									sxmProductList.add(i, sxmData);
								}

								// subscription is active when any product is active
								boolean subscriptionStatus = false;
								for (SxmSubscription.SxmProduct sxmStatus : sxmProductList){
									// Status is compared with "active" ignoring case, stopping at
									// the first match, so statuses "Expired" and "ACTIVE" give
									// true.
									if (sxmStatus.getStatus().equalsIgnoreCase(activeKey)) {
										subscriptionStatus = true;
										break;
									}
								}
								smSubscriptionData.setSubscriptionStatus(subscriptionStatus);
								smSubscriptionData.setSxmProductList(sxmProductList);
							}
							objVehicle.setSxmSubscription(smSubscriptionData);
						}

						// An absent key gives false; a present one is true only for the text
						// "true" in any case, so "yes" or "1" give false.
						boolean serviceConnectEnabled = objJsonVehiclesFetch.has(serviceConnectEnabledKey) ? Boolean.valueOf(objJsonVehiclesFetch.optString(serviceConnectEnabledKey)) : false;
						objVehicle.setServiceConnectEnabled(serviceConnectEnabled);

						mArrayVehicle.add(objVehicle);
						// The same list object is assigned on each pass, so vehicles ends as the
						// full list once the loop finishes.
						vehicles = mArrayVehicle;
					}
				}
			} 
		}
		
	}

	@Override
	protected String getPostBody() {
		return null;
	}

	@Override
	protected void onClientError() {
		// Client, server and reload failures all reach the same error callback, with no detail
		// about the cause.
		if (listener != null) {
			listener.onVehiclesError();
		}
	}

	@Override
	protected void onServerError() {
		if (listener != null) {
			listener.onVehiclesError();
		}
	}

	/**
	 * Empty, so a refresh or an auth failure reaches no listener callback.
	 */
	@Override
	protected void onRefresh() {

	}

	@Override
	protected void onAuthFailed() {

	}

	@Override
	protected String getPutBody() {
		return null;
	}

	@Override
	protected String getPatchBody() {
		return null;
	}

	@Override
	protected void onReloadRequired() {
		if (listener != null) {
			listener.onVehiclesError();
		}
	}
}
