/*
 * Loads a vehicle's current health report from a per-VIN cache file or by a request to the b2c
 * base URL, following the same flow as the history service. buildHeaders chooses cache or fetch;
 * onFailure parses whichever text it gets, accepts message codes M00000 and M00001, maps the body
 * into reportResponse, and stores it in RuntimeData keyed by the constructor vehicle's VIN. Only
 * fetched text is written back to the cache file. onSuccess hands reportResponse to the handler
 * registered in RuntimeData.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.core.FileCache;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VHReportRespObjectModel;
import com.melneren.towners.model.VHReportRespSubObject;
import com.melneren.towners.model.VehicleHealthReportRespObject;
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
 * Service for retrieving  vehicle health report data
 */
public class VehicleHealthReportService extends JwtBaseService{
	
	/**
	 * Set with cacheActive whenever buildHeaders uses the cache file; in this class the save
	 * decision reads cacheActive.
	 */
	private boolean loadedFromCache = false;
	private boolean skipCache=false;

	/**
	 * True while the text being parsed came from the cache file; onFailure skips saving in that
	 * case.
	 */
	private boolean cacheActive=false;
	
	// Log tag
    String tag19 = "TAGGetVehicleHealthReportService";
    /**
     * Used only by onReloadRequired; unlike the history service, it has no effect on caching.
     */
    private ReportListener listener;
    /**
     * Reset to an empty object at the start of each non-null parse, so a rejected or failed parse
     * hands onSuccess a blank report.
     */
    private VehicleHealthReportRespObject  reportResponse;
    private VehicleModel vehicle;
    private Context context;
    
    
    /**
     * skip set to true forces a network request even when a cache file exists.
     */
    public VehicleHealthReportService(Context context,ReportListener listener, VehicleModel vehicle,boolean skip) {
    	this.listener=listener;
    	this.vehicle=vehicle;
    	this.context=context;
    	this.skipCache=skip;
    }
    
	// Uses the cached report file unless a reload is forced, otherwise requests it
	public void buildHeaders() {
		if (!skipCache) {
			byte[] cachedData = FileCache.getInstance(context).loadData(context,"vehiclehealthreport_" + vehicle.getmVin() + ".json");
			if (cachedData != null) {
				loadedFromCache = true;
				cacheActive = true;
				// Cached text is parsed like a network response, and the return skips both fetch
				// and onSuccess.
				onFailure(new String(cachedData));
				return;
			}
		}
		// Cleared so the fetched response counts as fresh and is saved.
		cacheActive=false;
		loadedFromCache = false;
		fetch(ApiEndpoints.b2cBaseUrl);
	}
	@Override
	protected String getPutBody() {
		return null;
	}

	@Override
	protected void onAuthFailed() {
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

		try{

			Log.i(tag19, getClass().getSimpleName()+"-->processResponse: "+response);

        	if(response != null) {
        		reportResponse = new VehicleHealthReportRespObject();
        		JSONObject jsonResponse = new JSONObject(response);
				JSONObject status = jsonResponse.getJSONObject("status");
				// A status without a non-empty messages array throws JSONException here, before
				// the status code is checked.
				JSONObject message = status.getJSONArray("messages").getJSONObject(0);

				String code = status.optString("code");
				//Status msg is not okay.
				if(!code.equals("200")){
					// A non-200 status leaves reportResponse holding only the first message's code
					// and description, and skips both the map and the file.
					JSONObject messageObject = jsonResponse.optJSONObject("status").optJSONArray("messages").optJSONObject(0);
					VHReportRespObjectModel.Message messagee = new VHReportRespObjectModel.Message();
					messagee.setCode(messageObject.getString("code"));
					messagee.setDescription(messageObject.getString("description"));
					List<VHReportRespObjectModel.Message> mList = new ArrayList<VHReportRespObjectModel.Message>();
					mList.add(messagee);
					VHReportRespSubObject.Status statuss = new VHReportRespSubObject.Status();
					statuss.setMessages(mList);
					reportResponse.setStatus(statuss);
					return;
				}

				// Message codes M00000 and M00001 both continue to full mapping; any other code
				// leaves reportResponse empty.
				if((!message.getString("code").equals("M00000") && (!message.getString("code").equals("M00001")))){
					return;
				}

        		ObjectMapper objectMapper = new ObjectMapper();
        		JsonNode jsonNode = objectMapper.readTree(response);
		    	// This mapper keeps Jackson's default of failing on unknown properties, so an
		    	// extra field in the body throws JsonMappingException and reportResponse stays the
		    	// empty object.
		    	reportResponse = objectMapper.treeToValue(jsonNode, VehicleHealthReportRespObject.class);
		    	
		    	// Keyed by the constructor vehicle's VIN, so the entry matches the cache file name
		    	// even if the body carries another VIN.
		    	String vinKey = vehicle.getmVin();
		    	
				HashMap<String,VehicleHealthReportRespObject> reportList=RuntimeData.getInstance().getCacheVehicleHealthReportListMap();
				if(reportList==null)reportList=new HashMap<String, VehicleHealthReportRespObject>();
				reportList.put(vinKey, reportResponse);
				RuntimeData.getInstance().setCacheVehicleHealthReportListMap(reportList);

				// Saved whenever the text was fetched, regardless of whether a listener was given.
				if (!cacheActive) {
					FileCache.getInstance(context).saveData(context, response, "vehiclehealthreport_" + vehicle.getmVin() + ".json");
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
		ToyotaAppUtils.showPasswordChangedError(context);
	}

	@Override
	protected void onServerError() {
		try {
			((BaseActivity) context).hideProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		// Clears the RuntimeData flag for this call before notifying the RuntimeData handler; the
		// constructor's listener is not called here.
		RuntimeData.getInstance().setVehicleHealthReportAPICalled(false);
		
		if(RuntimeData.getInstance().getOnVehicleHealthReportResponse()!=null){
			RuntimeData.getInstance().getOnVehicleHealthReportResponse().onReportLoaded(reportResponse);
		}
				
	}

	@Override
  	protected void onReloadRequired() {
  		// A null listener means reload requests are ignored.
  		if (listener != null){
  			listener.onReportFailed();
  		}
  		
  	}

	@Override
	protected List<NameValuePair> getFormParams() {
		List<NameValuePair> pList = new ArrayList<NameValuePair>();
		return pList;
	}

	@Override
	protected String getBaseUrl() {
		StringBuffer url = new StringBuffer("/c/profile/my-vehicle");
		String vin=vehicle.getmVin();
		String userCD="";
		// The url check always passes, so a current user must be set in RuntimeData before the URL
		// is built.
		if(url!=null){
			LoginResponseObject currentUser = RuntimeData.getInstance().getCurrentUser();
		 userCD=currentUser.getmCustomerId()+"_"+currentUser.getmGuid();
		}
		// For vehicle id 7 and VIN XYZ this gives
		// "/c/profile/my-vehicle/7/health-report?vin=XYZ&userCd=<customerId>_<guid>".
		url.append("/"+vehicle.getmVehicleId()+"/health-report?vin=" + vin + "&userCd=" +userCD );
		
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
	
	public interface ReportListener{
		public void onReportLoaded(VehicleHealthReportRespObject response);
		public void onReportFailed();
	}
}
