/*
 * Requests the vehicle profile endpoint for one vehicle and reports back through an
 * AddVehicleCallback. getBaseUrl builds the path from the vehicle's VIN or, lacking one, its model
 * and year. A non-empty result text is wrapped into a GetVehiclesRespObject in onFailure, and
 * onSuccess hands that object to the callback. The error, auth and refresh hooks hide any progress
 * indicator on a BaseActivity context, then show a dialog.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.GetVehiclesRespObject;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class AddVehicleService extends JwtBaseService {

	private String tag12 = "TAGAddVehiclesService";
	private AddVehicleCallback callback;
	private VehicleModel vehicle;
	private GetVehiclesRespObject response;
	private Context context;

	public AddVehicleService(Context context, AddVehicleCallback cb, VehicleModel vehicle) {
		this.callback = cb;
		this.vehicle = vehicle;
		this.context = context;
	}

	public void buildHeaders() {
		post(ApiEndpoints.b2cSiteBaseUrl);
	}

	public interface AddVehicleCallback {
		public void onVehiclesLoaded(GetVehiclesRespObject response);
		public void onVehiclesEmpty();
	}

	@Override
    protected void onFailure(String result)
	{
        Log.i(tag12, this.getClass().getSimpleName() + "-->processResponse: " + result);

        // A null or empty result leaves response unchanged, so onSuccess may then hand the
        // callback null or an earlier value.
        if(result == null || result.isEmpty())
			return;
        else
		{
        	response = new GetVehiclesRespObject();
			response.setResult(result);
		}
    }

	@Override
	protected String getBaseUrl() {
		
		String url = "";

		// A VIN takes precedence. Model and year are used only when the VIN is null, and with
		// neither the path has no query string.
		if(vehicle.getmVin() != null)
			url = "?vin="+vehicle.getmVin();
		else if(vehicle.getmModel() != null && vehicle.getmYear() != null)
		{
			// This writes the normalized model back into the vehicle object, so the caller's model
			// changes as a side effect of building the URL.
			vehicle.setmModel(ToyotaAppUtils.normalizeModelName(vehicle.getmModel(), vehicle.getmYear()));
			url = "?model="+ ToyotaAppUtils.compactHybridAbbrev(vehicle.getmModel()) + "&year="+vehicle.getmYear();
		}

		// Only spaces are escaped. If the abbreviated model is "A B" and the year "2015", this
		// gives ?model=A%20B&year=2015, while other reserved characters pass through unchanged.
		url = url.replaceAll(" ", "%20");

		StringBuffer buf = new StringBuffer("/c/profile/my-vehicle" + url);

		return buf.toString();
	}

	@Override
	protected String getPostBody() {
		return null;
	}

	@Override
	protected List<NameValuePair> getFormParams() {
		return new ArrayList<>();
	}

	@Override
	protected void onSuccess() {
		if(callback != null) callback.onVehiclesLoaded(response);
	}

	@Override
	protected void onAuthFailed() {
		// The cast throws when the context is not a BaseActivity; that is caught, so the dialog
		// below is still shown.
		try {
			((BaseActivity)context).hideProgress();
		} catch(Exception e){
			e.printStackTrace();
		}
		
		ToyotaAppUtils.showLoginTokenError(context);
	}

	@Override
	protected void onServerError() {
		try {
			((BaseActivity)context).hideProgress();
		} catch(Exception e){
			e.printStackTrace();
		}
		
		ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_server_failure));
	}

	@Override
	protected void onClientError() {
		try {
			((BaseActivity)context).hideProgress();
		} catch(Exception e){
			e.printStackTrace();
		}
		
		ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_client_failure));
	}

	@Override
	protected void onReloadRequired() {
		callback.onVehiclesEmpty();
	}

	@Override
	protected void onRefresh() {
		try {
			((BaseActivity)context).hideProgress();
		} catch(Exception e){
			e.printStackTrace();
		}
		
		ToyotaAppUtils.showPasswordChangedError(context);
	}

	@Override
	protected String getPutBody() {
		return null;
	}

	@Override
	protected String getPatchBody() {
		return null;
	}
}
