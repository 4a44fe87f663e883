/*
 * Loads a vehicle's health-report history, either from a per-VIN cache file or by a request to the
 * b2c base URL through the inherited fetch. buildHeaders picks the source: unless skipCache is
 * set, an existing cache file's text goes straight into onFailure, which is the parsing path for
 * any response text it receives. onFailure reads the status with org.json, maps accepted bodies
 * with Jackson into historyResponse, and stores that object in the RuntimeData map keyed by the
 * VIN found in the body. onSuccess passes historyResponse to the handler registered in
 * RuntimeData, while the error hooks hide the progress dialog and show a dialog.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.core.FileCache;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleHealthHistoryRespModel;
import com.melneren.towners.model.VehicleHealthHistoryRespObject;
import com.melneren.towners.model.VehicleHealthHistoryRespSubObject;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service for retrieving  vehicle health history report data
 */
public class VehicleHealthHistoryService extends JwtBaseService{
	
	/**
	 * True only when buildHeaders fed cached file text to onFailure, which stops that same text
	 * from being written back to the cache file.
	 */
	private boolean loadedFromCache = false;
	private boolean reserved = false;
	private boolean cacheActive = false;
	
	// Log tag
    String tag18 = "TAGGetVehicleHealthReportHistoryService";
    /**
     * Called only from onReloadRequired; whether it is null also decides if a fetched response is
     * saved to the cache file.
     */
    private HistoryListener listener;
    /**
     * Latest parse result, read by onSuccess. Each non-null parse first replaces it with an empty
     * object, so a rejected or failed parse leaves a blank result instead of the previous one.
     */
    private VehicleHealthHistoryRespObject  historyResponse;
    private VehicleModel vehicle;
    private Context context;
	/**
	 * When true, buildHeaders ignores any cache file and always fetches.
	 */
	private boolean skipCache=false;
	
    
    /**
     * The context must be a BaseActivity for the error hooks to hide the progress dialog; with any
     * other context the cast fails, the exception is printed, and the error dialog still shows.
     */
    public VehicleHealthHistoryService(Context context,HistoryListener listener, VehicleModel vehicle,boolean bln) {
    	this.listener=listener;
    	this.vehicle=vehicle;
    	this.context=context;
    	this.skipCache=bln;
   
    }
    
	// Uses the cached report file unless a reload is forced, otherwise requests it
	public void buildHeaders() {
		// The file name here must match the one used when saving in onFailure, or cached data is
		// never found.
		if (!skipCache) {
			byte[] cachedData = FileCache.getInstance(context).loadData(context,"vehiclehealthreporthistory_" + vehicle.getmVin() + ".json");
			if (cachedData != null) {
				loadedFromCache = true;
				cacheActive = true;
				// Cached text goes through the same parsing as a fetched response. The early
				// return skips fetch and onSuccess, so the RuntimeData handler is not notified
				// from this path.
				onFailure(new String(cachedData));
				return;
			}
		}
		// Flags are cleared so that onFailure treats the coming response as fresh data that may be
		// saved.
		cacheActive = false;
		loadedFromCache = false;
		fetch(ApiEndpoints.b2cBaseUrl);
	}
	@Override
	protected String getPutBody() {
		return null;
	}

	@Override
	protected void onAuthFailed() {
		// The cast fails, and is caught, when the context is not a BaseActivity; the login-token
		// error is shown either way.
		try {
			((BaseActivity) context).hideProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToyotaAppUtils.showLoginTokenError(context);
	}

	@Override
	protected void onClientError() {
		try {
			((BaseActivity) context).hideProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}

		ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_client_failure));
	}

	@Override
	protected void onFailure(String response) {

		// Any JSON, Jackson or IO error is printed and swallowed, leaving historyResponse as the
		// empty object created below.
		try{

			Log.i(tag18, getClass().getSimpleName()+"-->processResponse: "+response);

        	if(response != null) {
        		
				historyResponse = new VehicleHealthHistoryRespObject();
        		JSONObject jsonResponse = new JSONObject(response);
				JSONObject status = jsonResponse.getJSONObject("status");
				// Throws JSONException when the messages array is missing or empty, so even an
				// error status needs at least one message.
				JSONObject message = status.getJSONArray("messages").getJSONObject(0);

				// optString yields an empty string when code is absent, which sends the response
				// down the non-200 branch.
				String code = status.optString("code");
				//Status msg is not okay.
				if(!code.equals("200")){
					// For a non-200 status, only the first message's code and description are
					// kept, in a fresh Status on historyResponse; nothing is cached and the map is
					// untouched.
					JSONObject messageObject = jsonResponse.optJSONObject("status").optJSONArray("messages").optJSONObject(0);
					VehicleHealthHistoryRespModel.Message messagee = new VehicleHealthHistoryRespModel.Message();
					messagee.setCode(messageObject.getString("code"));
					messagee.setDescription(messageObject.getString("description"));
					List<VehicleHealthHistoryRespModel.Message> mList = new ArrayList<VehicleHealthHistoryRespModel.Message>();
					mList.add(messagee);
					VehicleHealthHistoryRespSubObject.Status statuss = new VehicleHealthHistoryRespSubObject.Status();
					statuss.setMessages(mList);
					historyResponse.setStatus(statuss);
					return;
				}

				// Only message code M00000 continues; any other code returns with historyResponse
				// still the empty object and nothing stored.
				if((!message.getString("code").equals("M00000") && (!message.getString("code").equals("M00000")))){
					return;
				}

        		ObjectMapper objectMapper = new ObjectMapper();
        		JsonNode jsonNode = objectMapper.readTree(response);
		    	// Unknown JSON fields are ignored during treeToValue instead of raising
		    	// JsonMappingException; setting this after readTree is enough because readTree
		    	// does no binding.
		    	objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		    	historyResponse = objectMapper.treeToValue(jsonNode, VehicleHealthHistoryRespObject.class);
		    	
		    	// The map key comes from the VIN inside the response body, not from the vehicle
		    	// passed to the constructor.
		    	String vinKey = historyResponse.getVhs().getVin();
		    	
		    	HashMap<String,VehicleHealthHistoryRespObject> cahceMap=RuntimeData.getInstance().getCacheVehicleHealthHistoryListMap();
		    	// A missing map is created here and stored at the next step, so RuntimeData always
		    	// ends up holding a map after a successful parse.
		    	if(cahceMap==null)cahceMap=new HashMap<String, VehicleHealthHistoryRespObject>();
		    	
		    	// Each response replaces the one stored for its VIN, so a refresh shows new reports.
		    			cahceMap.put(vinKey, historyResponse);
		    			RuntimeData.getInstance().setCacheVehicleHealthHistoryListMap(cahceMap);

				
				// The file is written only when no listener was supplied and the text came from
				// the network, so cached text is never rewritten.
				if (listener == null && !loadedFromCache) {
					FileCache.getInstance(context).saveData(context, response, "vehiclehealthreporthistory_" + vehicle.getmVin() + ".json");
				}
        	}
		
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onRefresh() {
		try {
			((BaseActivity) context).hideProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A refresh signal is shown to the user as a changed-password error after hiding the
		// progress dialog.
		ToyotaAppUtils.showPasswordChangedError(context);
	}

	@Override
	protected void onServerError() {
		try {
			((BaseActivity) context).hideProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		  // The server-failure alert has a single OK button whose listener just dismisses the
		  // dialog.
		  ToyotaAppUtils.showAlertDialog(
	                context,
                    context.getString(R.string.text_service_connect_title),
                                context.getString(R.string.error_server_failure),
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                    }
	                }, null, context.getString(R.string.ok_button), null, false);
		
	}

	@Override
	protected void onSuccess() {
		// Clears the RuntimeData flag for this call and then notifies the RuntimeData handler, not
		// the constructor's listener.
		RuntimeData.getInstance().setVehicleHealthReportHistoryAPICalled(false);
		
		if(RuntimeData.getInstance().getOnVehicleHealthReportHistoryResponse()!=null){
			RuntimeData.getInstance().getOnVehicleHealthReportHistoryResponse().onHistoryLoaded(historyResponse);
		}
		
	}

	@Override
  	protected void onReloadRequired() {
  		// The only place the constructor's listener is used; a null listener means a reload
  		// request is silently ignored.
  		if (listener != null){
  			listener.onHistoryFailed();
  		}
  		
  	}

	@Override
	protected List<NameValuePair> getFormParams() {
		List<NameValuePair> pList = new ArrayList<NameValuePair>();
		return pList;
	}

	@Override
	protected String getBaseUrl() {

		// For vehicle id 42 and VIN ABC the result is
		// "/c/profile/my-vehicle/42/health-report/history?vin=ABC&userCd=<customerId>_<guid>".
		StringBuffer url = new StringBuffer("/c/profile/my-vehicle");
		String vin = vehicle.getmVin();
		String userCd = "";
		// The url check always passes because url was just created, so RuntimeData must already
		// hold a current user.
		if(url!=null){
			LoginResponseObject currentUser = RuntimeData.getInstance().getCurrentUser();
			userCd = currentUser.getmCustomerId()+"_"+currentUser.getmGuid();
		}

		url.append("/"+vehicle.getmVehicleId()+"/health-report/history?vin=" + vin + "&userCd=" + userCd);

		return url.toString();
	}

	@Override
	protected String getPostBody() {
		return null;
	}

	@Override
	protected String getPatchBody() {
		return null;
	}
	
	/**
	 * In this class only onHistoryFailed is invoked, from onReloadRequired.
	 */
	public interface HistoryListener{
		public void onHistoryLoaded(VehicleHealthHistoryRespObject  response);
		public void onHistoryFailed();
	}
}
