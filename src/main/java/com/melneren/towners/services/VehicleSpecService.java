/*
 * Fetches the specification of one vehicle by VIN from the public endpoint and maps it onto
 * GetVehicleSpecResponseObject. buildHeaders passes the public base URL to the inherited fetch,
 * and getBaseUrl supplies the VIN path. onFailure receives the response string, checks its status
 * block with org.json and, only for accepted codes, deserializes the whole body with Jackson into
 * a field. onSuccess hands that field to the listener, while the error callbacks hide the progress
 * indicator and show a dialog.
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
import com.melneren.towners.model.GetVehicleSpecResponseObject;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleSpecService extends BaseService{
	private VehicleSpecListener listener;
	private String vin;
	private String logTag = "TAGGetMonoroneySpecService";
	private GetVehicleSpecResponseObject specResponse;
	private Context context;
	
	
	public VehicleSpecService(Context context, VehicleSpecListener listener, String vin) {
		this.listener = listener;
		this.vin = vin;
		this.context = context;
	}
	
	public void buildHeaders() {
		fetch(ApiEndpoints.publicBaseUrl);
	}
	
	public interface VehicleSpecListener {
		void onSuccess(GetVehicleSpecResponseObject response);
	}
		
	/**
	 * specResponse stays null unless onFailure accepted the status and mapped the body, so
	 * listeners must handle null.
	 */
	@Override
	protected void onSuccess() {
		if (listener != null) {
			listener.onSuccess(specResponse);
		}
	}
	
	@Override
	protected void onFailure(String response) {
		Log.i(logTag,getClass().getSimpleName() + "-->processResponse: " + response);
		if (response != null) {
			JSONObject jsonObj = null;
			// A body that is not valid JSON leaves jsonObj null, and the mapping below is skipped.
			try {
				jsonObj = new JSONObject(response);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				if (jsonObj != null) {
					// getJSONObject throws when "status" or "messages" is missing, and an empty
					// messages array throws at index 0; each case ends in the catch with no
					// mapping.
					JSONObject mJsonobj = jsonObj.getJSONObject("status");
					JSONArray mJsonArrayobj = mJsonobj
							.getJSONArray("messages");
					JSONObject responsejson = mJsonArrayobj
							.getJSONObject(0);
					// optString gives "" for a missing code, which fails the "200" check below.
					String status = mJsonobj
							.optString("code");

					// Only a successful status with a known message code is mapped
					if (status.equals("200")
							&& (responsejson
									.getString("code")
									.equals("M00000") || responsejson
									.getString("code")
									.equals("M00001"))) {
						// The body is parsed a second time, by Jackson; unknown properties are
						// ignored so extra fields in the response do not stop the mapping.
						ObjectMapper mapper = new ObjectMapper();
						mapper.configure(
								DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
								false);
						JsonNode root = mapper
								.readTree(response);
						specResponse = mapper.treeToValue(
								root,
								GetVehicleSpecResponseObject.class);
					}
				}

			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onRetry() {

	}

	@Override
	protected String getBaseUrl() {
		// The VIN is inserted without encoding; VIN V gives "/u/vehicle/V?nvsCheck=true".
		StringBuffer baseUrl = new StringBuffer("/u/vehicle/" + vin + "?nvsCheck=true");
			
		return baseUrl.toString();
	}

	@Override
	protected List<NameValuePair> getFormParams() {
		return null;
	}

	@Override
	protected String getJsonBody() {
		return null;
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
	protected void onAuthFailed() {
		// A context that is not a BaseActivity throws inside the try, so the error is only printed
		// and the login-token error still shows.
		try{
            ((BaseActivity)context).hideProgress();
        }catch(Exception e){
            e.printStackTrace();
        }
	    ToyotaAppUtils.showLoginTokenError(context);
	}

    @Override
    protected void onServerError() {

        try{
            ((BaseActivity)context).hideProgress();
        }catch(Exception e){
            e.printStackTrace();
        }
        // The message is read from string resources through the context, so the context must still
        // be usable at this point.
        ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_server_failure));

    }

    @Override
    protected void onClientError() {
        try{
            ((BaseActivity)context).hideProgress();
        }catch(Exception e){
            e.printStackTrace();
        }
        ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_client_failure));

    }

    @Override
    protected void onRefresh() {
        try{
            ((BaseActivity)context).hideProgress();
        }catch(Exception e){
            e.printStackTrace();
        }
        ToyotaAppUtils.showPasswordChangedError(context);
    }
}
