/*
 * Fetches one vehicle's service history and turns the JSON reply into a list of VehicleSHReqObject
 * records inside a VehicleSHRespObject. buildHeaders starts the inherited fetch, and getBaseUrl
 * builds the path from the request's vehicle id. onFailure is where the body is parsed into the
 * response field, and onSuccess hands whatever that field holds to the listener. The error
 * callbacks close the caller's progress dialog and show a dialog instead. The parse reuses
 * instance fields for each record, overwriting them on every array element.
 */
package com.melneren.towners.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleSHReqObject;
import com.melneren.towners.model.VehicleSHRespObject;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 
 * 
 * use to get  vehicle service history data. It send request to the web server to return the service history data.
 * 
 */
public class ServiceHistoryService extends JwtBaseService{

	/**
	 * Scratch fields for the record being parsed; onFailure overwrites them per array element, and
	 * serviceDate is reset to null before each one so an unparsable date never carries over from
	 * the previous record.
	 */
	private String serviceDate = null;
	private String recordId;
	private String mileage;
	private String serviceDesc;
	private String serviceProvider;

	private String  logTag = "TAGGetVehicleServiceHistoryService";
	/**
	 * Rebuilt as a new list each time onFailure gets a non-empty body, and given to the response
	 * object even when it stays empty.
	 */
	private ArrayList<VehicleSHReqObject> records;		


	/*	****************************************************************************
	 * 							Listener 
	 * ****************************************************************************
	 */
	public interface ServiceHistoryListener {
		public void onServiceHistoryLoaded(VehicleSHRespObject vshData);
		public void onServiceHistoryError();
	}

	/**
	 * Both callbacks are skipped when listener is null.
	 */
	private ServiceHistoryListener listener;
	/**
	 * Starts null and is set only inside onFailure; if the body is empty or its status object
	 * can't be read, onSuccess passes the earlier value, possibly null.
	 */
	private VehicleSHRespObject response;
	private VehicleSHReqObject request;
	private Context context;

	public ServiceHistoryService(Context context, ServiceHistoryListener listener, VehicleSHReqObject request) {
		this.listener = listener;
		this.request = request;
		this.context = context;
	}

	public void buildHeaders() {
		fetch(ApiEndpoints.b2cSiteBaseUrl);
	}

	@Override
	protected String getBaseUrl() {
		// Building the path also sets a RuntimeData flag, so this side effect happens on every
		// call; for vehicle id 42 the path is "/c/profile/my-vehicle/42/service-record".
		RuntimeData.getInstance().setFetchAllServiceHistoryCalled(true);
		StringBuffer strBase = new StringBuffer("/c/profile/my-vehicle/" + request.getmVehicleId() + "/service-record" );
		return strBase.toString();
	}

	@Override
	protected List<NameValuePair> getFormParams() {
		// Every body source here returns null, so the request carries no form, POST, PUT or PATCH
		// content.
		return null;
	}

	@Override
	protected void onSuccess() {
		if (listener != null) {
			listener.onServiceHistoryLoaded(response);	
		}
	}

	@Override
	protected String getPostBody() {
		return null;
	}

	@Override
	@SuppressLint("DefaultLocale")
	protected void onFailure(String responseBody) {
		Log.i(logTag, getClass().getSimpleName() + "-->processResponse: " + responseBody);
		if(responseBody != null && !responseBody.isEmpty()) {

			records = new ArrayList<VehicleSHReqObject>();			

			try {
				JSONObject obj;

				obj = new JSONObject(responseBody);

				// A status code of "404" or "500" yields a response holding the raw body and an
				// empty list; a body with no status object throws here and falls to the outer
				// catch, leaving response unchanged.
				if (obj.getJSONObject("status").getString("code").equals("404") || obj.getJSONObject("status").getString("code").equals("500")) {	

					response = new VehicleSHRespObject();
					response.setResult(responseBody);
					response.setmVehicleServiceHistoryData(records);

				} else {
					response = new VehicleSHRespObject();
					response.setResult(responseBody);

					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(responseBody);

						// getString throws when the key is absent, and the inner catch then stores
						// the empty list; a JSON null reads as the text "null" and also leaves the
						// list empty.
						if(!jsonObj.getString("serviceHistoryRecords").toString().equalsIgnoreCase("null")) {

							JSONArray jsonSHArray = jsonObj.getJSONArray("serviceHistoryRecords");				

							long date = 0;
							if(jsonSHArray != null) {
								for (int j = 0; j < jsonSHArray.length(); j++) {

									JSONObject shMainObj = jsonSHArray.getJSONObject(j);	

									serviceDate = null;
									try {
										// A missing date becomes "" through optString, parseLong
										// throws, and serviceDate stays null for this record.
										date = Long.parseLong(shMainObj.optString("date"));
										serviceDate = ToyotaAppUtils.formatDate(date);
									} catch (Exception e) {
										// the date stays empty when it can't be parsed
									}

									VehicleSHReqObject vshModel = new VehicleSHReqObject();

							        // Every category flag starts as "0" and the free-text field as
							        // empty, so categories absent from the details keep these
							        // defaults.
							        vshModel.setmServiceOilChange("0");
							        vshModel.setmServiceSchedMaint("0");
							        vshModel.setmServiceBrakes("0");
							        vshModel.setmServiceTire("0");
							        vshModel.setmServiceAlignment("0");
							        vshModel.setmServiceInspection("0");
							        vshModel.setmServiceOther("");

							        JSONArray serviceHistMemDetailsArray = shMainObj.optJSONArray("memberServiceHistoryDetails");
									if(serviceHistMemDetailsArray != null && serviceHistMemDetailsArray.length() > 0) {
										for (int k = 0; k < serviceHistMemDetailsArray.length(); k++) {
									        int itemId = 0;

									        try {
												// A missing or non-numeric opcode leaves itemId at
												// 0, which matches no branch below, so that detail
												// is ignored.
												itemId = Integer.parseInt(serviceHistMemDetailsArray.getJSONObject(k).optString("serviceHistoryOpcodeId"));
							                } catch (NumberFormatException ne) {
												// Handle NumberFormatException
												Log.e("", "NumberFormatException, Exception::" + ne.getMessage());
											} catch (Exception e) {
												// Handle any other exception
												Log.e("", "Exception, Exception::" + e.getMessage());
											}
									        // Each matched opcode is stored as its own digits in
									        // its category: details with ids "145" and "129" give
									        // oil change "145", brakes "129" and "0" for the rest,
									        // while id 148 instead copies that detail's
									        // serviceOther text.
									        if ( itemId == 145) { 
									            vshModel.setmServiceOilChange("145");
									        } else if ( itemId == 146) { 
									            vshModel.setmServiceSchedMaint("146");
									        } else if ( itemId == 129) { 
									            vshModel.setmServiceBrakes("129");
									        } else if ( itemId == 147) { 
									            vshModel.setmServiceTire("147");
									        } else if ( itemId == 142) { 
									            vshModel.setmServiceAlignment("142");
									        } else if ( itemId == 144) { 
									            vshModel.setmServiceInspection("144");
									        } else if ( itemId == 148) { 
									            vshModel.setmServiceOther(serviceHistMemDetailsArray.getJSONObject(k).optString("serviceOther"));
									        }									    
										}	
									}

									recordId = shMainObj.optString("recordId");
							        mileage = shMainObj.optString("mileage");
							        serviceDesc = shMainObj.optString("serviceDesc");

									vshModel.setmCustomersServiceRecordsId(recordId);

									serviceProvider = shMainObj.optString("serviceProvider");
									// Missing, blank or literal "null" providers become "OWNER";
									// anything else is upper-cased, so "local garage" becomes
									// "LOCAL GARAGE".
									if(serviceProvider == null) {
										serviceProvider = "OWNER";
									} else if (serviceProvider.equalsIgnoreCase("null") || serviceProvider.trim().length() == 0){
										serviceProvider = "OWNER";
									} else {
										serviceProvider = serviceProvider.toUpperCase();
									}

									vshModel.setmServiceProvider(serviceProvider);																			
									// Records start as type "THIRD", tied to the requested vehicle
									// id; a dealer block below overrides both.
									vshModel.setmServiceHistoryType("THIRD");
									vshModel.setmServiceNotes(serviceDesc);
									vshModel.setmServiceMileage(mileage);
								    vshModel.setmServiceDate(serviceDate);
								    vshModel.setmVehicleId(request.getmVehicleId());

									// for dealer data 
									JSONObject dealerData = shMainObj.optJSONObject("dealer");
									// A dealer block replaces the record id with
									// repairOrderNumber, the provider with the upper-cased dealer
									// name or "Dealer Not Found" for a literal "null", and the
									// type with "NSH". It also takes the vehicle id from
									// RuntimeData's current vehicle instead of the request.
									if (dealerData != null) {

										String dealerNumber = dealerData.optString("dealerNumber");
										String dealerName = dealerData.optString("dealerName");										

								        dealerName = dealerName == null || dealerName.equalsIgnoreCase("null") ? "Dealer Not Found" : dealerName.toUpperCase();

								        vshModel.setmCustomersServiceRecordsId(shMainObj.optString("repairOrderNumber")); 
										vshModel.setmDealerCode(dealerNumber);
										vshModel.setmServiceProvider(dealerName);
										vshModel.setmServiceHistoryType("NSH");
										vshModel.setmVehicleId(RuntimeData.getInstance().getCurrentvehicle().getmVehicleId());																				
									}
									// Only records whose final provider is non-null and not the
									// text "null" reach the list.
									if(vshModel.getmServiceProvider() != null && !vshModel.getmServiceProvider().equalsIgnoreCase("null")) {
										records.add(vshModel);
									}
								}
							}
						}
						response.setmVehicleServiceHistoryData(records);
					} catch (JSONException e) {
						// A JSON error partway through the array still stores the records gathered
						// before it, giving a partial list.
						e.printStackTrace();
						response.setmVehicleServiceHistoryData(records);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	protected void onRefresh() {
		// The cast throws unless context is a BaseActivity; the exception is printed and the
		// dialog below is still shown, and the other error handlers follow the same pattern.
		try {
			((BaseActivity) context).dismissProgressDialog(); 
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		ToyotaAppUtils.showPasswordChangedError(context);	
	}

	@Override
	protected void onClientError() {
		try {
			((BaseActivity) context).dismissProgressDialog(); 
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		ToyotaAppUtils.showErrorDialog(context,
				context.getString(R.string.error_client_failure));
	}

	@Override
	protected void onServerError() {
		try {
			((BaseActivity) context).dismissProgressDialog(); 
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		ToyotaAppUtils.showErrorDialog(context,
				context.getString(R.string.error_server_failure));
	}

	@Override
	protected void onAuthFailed() {
		try {
			((BaseActivity) context).dismissProgressDialog(); 
		} catch ( Exception e ) {
			e.printStackTrace();
		}

		ToyotaAppUtils.showLoginTokenError(context);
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
		// A reload request reaches the listener as a plain error, with no dialog.
		if (listener != null) {
			listener.onServiceHistoryError();
		}
	}
}
