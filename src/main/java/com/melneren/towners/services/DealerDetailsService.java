/*
 * Fetches one service-history record for a vehicle and turns its JSON into dealer and repair-order
 * data for a listener. The caller builds the service with a GetDealerReqObject and then calls
 * buildHeaders, which passes the base URL to the inherited fetch; getBaseUrl builds the record
 * path from that same request. onFailure receives a response string, parses it, writes the results
 * back into the request object and attaches it to a VehicleSHRespObject held in a field. onSuccess
 * hands that field to the listener, so it delivers whatever onFailure last stored. The error
 * callbacks hide the activity's progress indicator and show a dialog.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.GetDealerReqObject;
import com.melneren.towners.model.Parts;
import com.melneren.towners.model.RepairOrderCondition;
import com.melneren.towners.model.VehicleSHRespObject;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerDetailsService extends JwtBaseService {
	/**
	 * Package-private, unlike the other fields; onSuccess checks it for null, but onReloadRequired
	 * does not.
	 */
	DealerDetailsListener listener;
	private String logTag = "TAGGetDealerDetailsService";
	private GetDealerReqObject request;
	private VehicleSHRespObject vehicleShResponse;
	private Context context;
	
	
	/**
	 * The request object is used two ways: getBaseUrl reads its ids to build the URL, and
	 * onFailure writes the parsed record into it.
	 */
	public DealerDetailsService(Context context, DealerDetailsListener listener, GetDealerReqObject request) {
		this.listener = listener;
		this.request = request;
		this.context = context;
	}
	
	/**
	 * Passes the B2C base URL to the inherited fetch; the path and query for the record come from
	 * getBaseUrl.
	 */
	public void buildHeaders() {
		fetch(ApiEndpoints.b2cBaseUrl);
	}
	
	/**
	 * onEmpty is called only from onReloadRequired; onSuccess may receive null if no response body
	 * was ever parsed.
	 */
	public interface DealerDetailsListener {
		void onSuccess(VehicleSHRespObject response);
		void onEmpty();
	}
	
	/**
	 * An empty or null body leaves vehicleShResponse unchanged, so it is null on a first call. Any
	 * non-empty body creates a new response holding the raw text, even if nothing in it matches
	 * the request.
	 */
	@Override
	protected void onFailure(String response) {
		Log.i(logTag,getClass().getSimpleName() + "-->processResponse: " + response);
		if ((response != null && !response.isEmpty())) {
			
			vehicleShResponse = new VehicleSHRespObject();
			vehicleShResponse.setResult(response);
	            try {
	                JSONObject jsonObj = new JSONObject(response);
	                JSONObject mJsonobj = null;
	                JSONObject mainJsonObj = null;
	                String dealerName = null;
	                String addressLine1 = null;
	                String city = null;
	                String state = null;
	                String zip = null;
	                String mileage = null;
	                String closeDate = null;
	                String operationDisp = null;
	                String payment = null;
	                String job = null;
	                String serviceOperationDescription = null;
	                if (jsonObj != null) {
	                    // optJSONObject gives null for a missing key or a value that is not an
	                    // object, so a body without "repairOrder" keeps only the raw result.
	                    mJsonobj = jsonObj.optJSONObject("repairOrder");
	                }
	                if (mJsonobj != null) {
	                    String repairOrderNumber = mJsonobj.optString("repairOrderNumber");
	                    // Only records whose repair order matches the requested service record are used
	                    if(repairOrderNumber != null &&
	                        !repairOrderNumber.trim().isEmpty() &&
	                        repairOrderNumber.trim().equalsIgnoreCase(request.getmCustomersServiceRecordsId().trim())) {
	                        	ArrayList<RepairOrderCondition> repairOrderCondition =
	                                    new ArrayList<RepairOrderCondition>();
	                                ArrayList<Parts> parts = new ArrayList<Parts>();

	                                // When "dealer" is missing, the five dealer fields stay null
	                                // and are written into the request as null.
	                                mainJsonObj = mJsonobj.optJSONObject("dealer");

	                                if (mainJsonObj != null) {
	                                dealerName = mainJsonObj.optString("dealerName");
	                                addressLine1 = mainJsonObj.optString("addressLine1");
	                                city = mainJsonObj.optString("city");
	                                state = mainJsonObj.optString("state");
	                                zip = mainJsonObj.optString("zip");
	                                }
	                                // optString returns "" for a missing key, so mileage and
	                                // closeDate are empty strings rather than null.
	                                mileage = mJsonobj.optString("miles");
	                                closeDate = mJsonobj.optString("closeDate");

	                                // Each condition sets payment from its laborCodeDesc before
	                                // its operations are read. Conditions A ("Warranty", ops x and
	                                // y) and B ("Customer", op z) give three entries with payments
	                                // Warranty, Warranty and Customer.
	                                JSONArray roc = mJsonobj.optJSONArray("repairOrderConditions");
	                                if (roc != null) {
	                                    for (int i = 0; i < roc.length(); i++) {
	                                        JSONObject rOC = roc.optJSONObject(i);
	                                        if (rOC != null)
	                                        {
	                                            payment = rOC.optString("laborCodeDesc");
	                                        }
	                                        else
	                                        {
	                                            payment = "";
	                                        }
	                                        // Parts from every condition go into one flat list;
	                                        // the link to the condition they came from is not
	                                        // kept.
	                                        JSONArray prt = rOC != null ? rOC.optJSONArray("parts") : null;
	                                        if (prt != null) {
	                                            for (int j = 0; j < prt.length(); j++) {
	                                                JSONObject part = prt.optJSONObject(j);
	                                                String partNumber = "";
	                                                String partDescription= "";
	                                                String partQuantity= "";
	                                                // A null part element still adds a Parts entry, with
	                                                // all three values left as empty strings.
	                                                if (part != null)
	                                                {
	                                                    partNumber = part.optString("partNumber");
	                                                }
	                                                if (part != null)
	                                                {
	                                                    partDescription = part.optString("partDescription");
	                                                }
	                                                if (part != null)
	                                                {
	                                                    partQuantity = part.optString("partQuantity");
	                                                }
	                                                Parts _parts = new Parts();

	                                                _parts.setmPartNumber(partNumber);
	                                                _parts.setmPartDescription(partDescription);
	                                                _parts.setmPartQuantity(partQuantity);
	                                                parts.add(_parts);
	                                            }
	                                        }


	                                        JSONArray operations = rOC != null ? rOC.optJSONArray("operation") : null;
	                                        if (operations != null) {
	                                            for (int j = 0; j < operations.length(); j++) {
	                                                JSONObject op = operations.optJSONObject(j);
	                                                // When an operation element is null, job,
	                                                // operationDisp and serviceOperationDescription keep
	                                                // the previous operation's values (or null), and the
	                                                // entry repeats them.
	                                                if (op != null) {
	                                                    job = op.optString("opCodeNumber");
	                                                    operationDisp = op.optString("opCodeDescription");
	                                                    serviceOperationDescription = op.optString("serviceOperationDescription");
	                                                }

	                                                RepairOrderCondition repairCondition = new RepairOrderCondition();

	                                                repairCondition.setmJob(job);
	                                                repairCondition.setmPayment(payment);
	                                                repairCondition.setmOperationDisp(operationDisp);
	                                                repairCondition.setmServiceOperationDescription(serviceOperationDescription);
	                                                // Every entry gets the order's close date, because
	                                                // the operations carry no date of their own.
	                                                repairCondition.setmDate(closeDate);

	                                                repairOrderCondition.add(repairCondition);
	                                            }

	                                        }
	                                    }
	                                }

	                                // The scalar fields take the values left by the last condition
	                                // and operation in the loops; in the example above that is job
	                                // z with payment Customer.
	                                request.setmMileage(mileage);
	                                request.setmAddressLine1(addressLine1);
	                                request.setmCity(city);
	                                request.setmDate(closeDate);
	                                request.setmDealerName(dealerName);
	                                request.setmJob(job);
	                                request.setmOperationDisp(operationDisp);
	                                request.setmPayment(payment);
	                                request.setmServiceOperationDescription(serviceOperationDescription);
	                                request.setmState(state);
	                                request.setmZip(zip);
	                                request.setmRoc(repairOrderCondition);
	                                request.setmParts(parts);

	                                vehicleShResponse.setmDealerReqObjectData(request);
	                                vehicleShResponse.setmDealerReqObjectData(request);
	                        }
	                    }
	                } catch (JSONException e) {
	                e.printStackTrace();
	            }
	        }
	}

	@Override
	protected String getBaseUrl() {
		// The ids are concatenated without URL encoding, and a null field becomes the text "null".
		// Vehicle V1, record R9, date D and dealer C give
		// "/c/profile/my-vehicle/V1/service-record/R9?serviceHistoryType=NSH&serviceCloseDate=D&dealerCode=C".
		StringBuffer baseUrl = new StringBuffer("/c/profile/my-vehicle/"
				+ request.getmVehicleId() + "/service-record/"
				+ request.getmCustomersServiceRecordsId()
				+ "?serviceHistoryType=NSH&serviceCloseDate="+request.getmDate()+"&dealerCode="
				+request.getmDealerCode());
		return baseUrl.toString();
	}

	@Override
	protected String getPostBody() {
		// No body or form parameters are supplied for any method; the request is carried entirely
		// by the URL.
		return null;
	}

	@Override
	protected List<NameValuePair> getFormParams() {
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
	protected void onSuccess() {
        // Passes the response parsed earlier, which may be null or may hold only the raw result.
        if (listener != null) {
        	listener.onSuccess(vehicleShResponse);
        }
		
	}
	@Override
	protected void onAuthFailed() {
		// The cast sits inside the try, so a context that is not a BaseActivity only prints the
		// exception, and the login-token error is still shown.
		try{
        	((BaseActivity)context).hideProgress();
        }catch(Exception e){
        	e.printStackTrace();
        }
		ToyotaAppUtils.showLoginTokenError(context);
	}

	@Override
	protected void onReloadRequired() {
		// Unlike onSuccess, this does not check for null, so a listener must be supplied whenever
		// a reload can be reported.
		listener.onEmpty();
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

    @Override
    protected void onServerError() {

        try{
            ((BaseActivity)context).hideProgress();
        }catch(Exception e){
            e.printStackTrace();
        }
        // The message comes from the app's string resources, so the context must still be usable
        // when this runs.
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
}
