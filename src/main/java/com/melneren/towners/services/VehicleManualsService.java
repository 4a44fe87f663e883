/*
 * Fetches manual listings for a year, model and document type from the public base URL, then
 * stores them, sorted by title, in the shared ManualsData in RuntimeData. loadManuals starts a GET
 * whose query getUrlSuffix builds from the ManualsRequestObject, with fixed headers. onResponse
 * checks the JSON status code and, on "200", runs parseManuals and sets resultCode to the success
 * string id. onRequestFinished then reports resultCode to the listener, and onRetry reports a
 * failure. resultCode depends only on the status code, since parseManuals handles its own parse
 * errors.
 */
package com.melneren.towners.services;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.ManualsData;
import com.melneren.towners.model.ManualsRequestObject;
import com.melneren.towners.model.ManualsResponseObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service for retrieving manuals by year, model, and type.
 */
public class VehicleManualsService extends BaseHttpTask {

    private String tag20 = "TAGGetVehicleManualsService";
    private ManualsListener listener;
	private Context context;
    /**
     * Holds -1 until a response with status code 200 arrives, then R.string.success;
     * onRequestFinished passes it on unchanged.
     */
    private int resultCode;
    private ManualsRequestObject request;

    public VehicleManualsService(Context context, ManualsListener listener, ManualsRequestObject request) {
        this.listener = listener;
        this.resultCode = -1;
        this.request = request;
        this.context = context;
    }

	@Override
	protected void onResponse(String response) {
		// A null or empty body returns early, so resultCode keeps its previous value, -1 unless an
		// earlier response succeeded.
		if(response == null || response.isEmpty()) {
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			JSONObject status = json.getJSONObject("status");
			String code = status.getString("code");

			// Any code other than "200" leaves resultCode as it was and stores nothing.
			if (code.equals("200")) {
				parseManuals(response);
				resultCode = R.string.success;
			}
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
			resultCode = -1;
		}
	}

    @Override
    protected Header[] getHeaders() {
    	// The same fixed header set goes with every request; only the API key value comes from
    	// ApiEndpoints.
    	return new Header[] {
                new BasicHeader("accept", "application/json"),
                new BasicHeader("X-BRAND", "T"),
                new BasicHeader("X-VERSION", "1.0"),
                new BasicHeader("X-CLIENT", "TOANDROID"),
                new BasicHeader("X-API-KEY", ApiEndpoints.xApiKey),
                new BasicHeader("CreatorNameCode", "TOYOTA_OWNERS")
        	};
    }

    @Override
    protected String getUrlSuffix() {
        // Mutates the request, so parseManuals later records the normalized model as the selected
        // model; the URL uses a further compacted form that is not stored.
        request.setModel(ToyotaAppUtils.normalizeYarisName(request.getModel(), request.getYear()));
        StringBuffer url = new StringBuffer("/u/vehicle/manual?");
        url.append("year=").append(request.getYear());
        url.append("&docType=").append(request.getDocType());
        url.append("&model=").append(ToyotaAppUtils.compactHybridAbbrev(request.getModel()));
        url.append("&isModelChanged=yes");

        // getKeyword must not return null; an empty keyword leaves the keyword parameter off.
        if(request != null && !request.getKeyword().isEmpty()) {
        	url.append("&keyword=" + request.getKeyword());
        }

        String str = url.toString();
        // Only spaces are encoded, so keyword "oil change" is sent as "keyword=oil%20change";
        // other special characters pass through as they are.
        return str.replaceAll(" ", "%20");
    }

    @Override
    protected String getBody() {
        return null;
    }

    @Override
    protected String getCustomBody() {
        return null;
    }

    @Override
    protected List<NameValuePair> getParams() {
         return null;
    }


    @Override
    protected void onRequestFinished() {
        // Reports the final resultCode, -1 or R.string.success, to a non-null listener.
        if(listener != null) {
            listener.onResult(resultCode);
        }
    }

    @Override
    protected void onRetry() {
        // No null check here, so a listener is required whenever a retry can occur.
        listener.onRequestFailed();
    }

    public void loadManuals() {
        // Starts the request against the public base URL; the response then comes back through
        // onResponse and onRequestFinished.
        requestGet(ApiEndpoints.publicBaseUrl);
    }

	/**
	 * Records the selected model and year before parsing, so they change even when parsing fails
	 * or the document type matches none of the three branches. RuntimeData must already hold a
	 * ManualsData.
	 */
	private void parseManuals(String response) {
		if(response != null) {
            ManualsData manualsData = RuntimeData.getInstance().getManualsData();
            manualsData.setSelectedModel(request.getModel());
            manualsData.setSelectedYear(request.getYear());
			ObjectMapper mapper = new ObjectMapper();
			try {
                ArrayList<ManualsResponseObject> manualsList;
                // Doc types are compared with string resources; each type reads its own JSON
                // array: ownersManuals, navigationManuals or warrantyGuides.
                if(request.getDocType().equals(context.getString(R.string.manual_type_om))) {
                    JsonNode arrayNode = mapper.readTree(response).get("ownersManuals");
                    TypeReference<ArrayList<ManualsResponseObject>>
                            typeRef = new TypeReference<ArrayList<ManualsResponseObject>>() {};
                    manualsList = mapper.readValue(arrayNode.traverse(), typeRef);
                    // String.compareTo sorts by title in case-sensitive order, so "Zoom" comes
                    // before "audio".
                    Collections.sort(manualsList, new Comparator<ManualsResponseObject>() {
                        public int compareByTitle(ManualsResponseObject o1, ManualsResponseObject o2) {
                            return o1.title.compareTo(o2.title);
                        }

                        @Override
                        public int compare(ManualsResponseObject lhs, ManualsResponseObject rhs) {
                            return compareByTitle(lhs, rhs);
                        }
                    });
                    // An empty keyword fills the type-specific list, while a keyword search fills
                    // the single keyword list shared by all three types, replacing earlier search
                    // results.
                    if(request.getKeyword().equals("")) {
                        manualsData.setOwnersManuals(manualsList);
                    } else {
                        manualsData.setKeywordSearchManuals(manualsList);
                    }
                } else if(request.getDocType().equals(context.getString(R.string.manual_type_omnav))) {
                    JsonNode arrayNode = mapper.readTree(response).get("navigationManuals");
                    TypeReference<ArrayList<ManualsResponseObject>>
                            typeRef = new TypeReference<ArrayList<ManualsResponseObject>>() {};
                    manualsList = mapper.readValue(arrayNode.traverse(), typeRef);
                    Collections.sort(manualsList, new Comparator<ManualsResponseObject>() {
                        public int compareByTitle(ManualsResponseObject o1, ManualsResponseObject o2) {
                            return o1.title.compareTo(o2.title);
                        }

                        @Override
                        public int compare(ManualsResponseObject lhs, ManualsResponseObject rhs) {
                            return compareByTitle(lhs, rhs);
                        }
                    });
                    if(request.getKeyword().equals("")) {
                        manualsData.setNavigationManuals(manualsList);
                    } else {
                        manualsData.setKeywordSearchManuals(manualsList);
                    }
                } else if(request.getDocType().equals(context.getString(R.string.manual_type_omms))) {
                    JsonNode arrayNode = mapper.readTree(response).get("warrantyGuides");
                    TypeReference<ArrayList<ManualsResponseObject>>
                            typeRef = new TypeReference<ArrayList<ManualsResponseObject>>() {};
                    manualsList = mapper.readValue(arrayNode.traverse(), typeRef);
                    Collections.sort(manualsList, new Comparator<ManualsResponseObject>() {
                        public int compareByTitle(ManualsResponseObject o1, ManualsResponseObject o2) {
                            return o1.title.compareTo(o2.title);
                        }

                        @Override
                        public int compare(ManualsResponseObject lhs, ManualsResponseObject rhs) {
                            return compareByTitle(lhs, rhs);
                        }
                    });
                    if(request.getKeyword().equals("")) {
                        manualsData.setWarrantyGuides(manualsList);
                    } else {
                        manualsData.setKeywordSearchManuals(manualsList);
                    }
                }
                // The same ManualsData object is set back even when no branch matched.
                RuntimeData.getInstance().setManualsData(manualsData);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * onResult receives either -1 or R.string.success; onRequestFailed is called from onRetry.
     */
    public interface ManualsListener {
        public void onRequestFailed();
        public void onResult(int result);

    }

	@Override
	protected String getPutBody() {
		return null;
	}


}
