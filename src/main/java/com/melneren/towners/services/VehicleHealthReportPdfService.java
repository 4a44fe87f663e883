/*
 * Requests the PDF of one vehicle health report, identified by vhrId, for the current Service
 * Connect vehicle held in RuntimeData. getBaseUrl builds the path and query from that vehicle and
 * vhrId, and buildHeaders calls the inherited fetch. onFailure keeps the raw response string, and
 * onSuccess hands it to the ReportListener. The error callbacks close the progress dialog and show
 * a dialog, and a reload request becomes onError.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.util.List;

import org.apache.http.NameValuePair;

public class VehicleHealthReportPdfService extends
		JwtBaseService {

	private ReportListener listener;
	private String logTag = "TAGGetVehicleHealthReportHistoryPDFURLService";
	private Context context;
	private String response;
	private String vhrId;

	public VehicleHealthReportPdfService(ReportListener listener,
			Context context, String vhrId) {
		this.listener = listener;
		this.context = context;
		this.vhrId = vhrId;
	}

	@Override
	protected String getBaseUrl() {
		// RuntimeData must hold a current Service Connect vehicle when this runs. For example,
		// vehicle id 12, VIN V1 and vhrId 7 give
		// "/c/profile/my-vehicle/12/health-report/pdf?vin=V1&vhrId=7", with each value appended
		// unencoded.
		StringBuffer baseurl = new StringBuffer("/c/profile/my-vehicle/");
		baseurl.append(RuntimeData.getInstance()
				.getCurrentServiceConnectVinVehicle().getmVehicleId());

		baseurl.append("/health-report/pdf");
		baseurl.append("?vin=");
		baseurl.append(RuntimeData.getInstance()
				.getCurrentServiceConnectVinVehicle().getmVin());

		baseurl.append("&vhrId=");
		baseurl.append(vhrId);
		return baseurl.toString();
	}

	@Override
	protected List<NameValuePair> getFormParams() {
		// Returns null here, not an empty list.
		return null;
	}

	@Override
	protected void onSuccess() {
		if (listener != null) {
			// Passes whatever onFailure last stored, or null if it has stored nothing; the
			// listener receives the raw response text as its url argument.
			listener.onReportReady(response);
		}
	}

	@Override
	protected void onFailure(String response) {
		Log.i(logTag,
				getClass().getSimpleName() + "-->processResponse: " + response);
		this.response = response;
	}

	@Override
	protected String getPostBody() {
		return null;
	}

	@Override
	protected String getPutBody() {
		return null;
	}

	@Override
	protected void onAuthFailed() {
		// A failed cast or dialog dismissal is printed, and the error dialog is still shown.
		try {
			((BaseActivity) context).dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ToyotaAppUtils.showLoginTokenError(context);
	}

	@Override
	protected void onReloadRequired() {

		if (listener != null) {
			listener.onError();
		}
	}

	@Override
	protected void onRefresh() {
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

	public interface ReportListener {

		public void onReportReady(String url);

		public void onError();
	}

	@Override
	protected String getPatchBody() {
		return null;
	}

	public void buildHeaders() {
		// Uses the inherited fetch with the B2C base URL.
		fetch(ApiEndpoints.b2cBaseUrl);
	}
}
