/*
 * Fetches safety campaigns for a vehicle with the inherited requestGet and hands the result to
 * SafetyRecallListener. getUrlSuffix joins the constructor's base URL with "/safety-campaigns".
 * onResponse builds a fresh SafetyRecallsResponseObject and fills its status and error message ids
 * through parseStatus and its recall list through parseRecalls. onRequestFinished caches a 200
 * result in SharedPreferences and passes the object to onSuccess whatever its ids hold, so the
 * listener must inspect them. onRetry becomes onFailure.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.OwnerEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.SafetyRecall;
import com.melneren.towners.model.SafetyRecallsResponseObject;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafetyRecallService extends BaseHttpTask {

    private String tag2 = "TAGSafetyRecallService";
    private SafetyRecallListener listener;
    private Context context;
    /**
     * Used both as the start of the URL suffix and as the key of the cached map.
     */
    private String baseUrl;
    /**
     * Rebuilt on each onResponse and read by onRequestFinished; onSuccess receives it even when it
     * carries an error id.
     */
    private SafetyRecallsResponseObject response;
    /**
     * Rebuilt on every parse; the same list object is stored in response.
     */
    private List<SafetyRecall> recalls;

    public SafetyRecallService(SafetyRecallListener listener, String baseUrl, Context context) {
        this.listener = listener;
        this.baseUrl = baseUrl;
        this.context = context;
    }


    public interface SafetyRecallListener {
        void onSuccess(SafetyRecallsResponseObject response);

        void onFailure();

    }


    /**
     * Turns a numeric status into a string resource id for setmStatusCode; only 200, 400, 404 and
     * 503 have one. Any other code, including the 0 left by an unparsable code, sets no status id
     * and sets error_default as the error message id instead.
     */
    private void mapStatusCode(int code) {
        switch (code) {

            case 200:
                response.setmStatusCode(R.string.safety_status_code_200);
                break;

            case 400:
                response.setmStatusCode(R.string.safety_status_code_400);
                break;

            case 404:
                response.setmStatusCode(R.string.safety_status_code_404);
                break;

            case 503:
                response.setmStatusCode(R.string.safety_status_code_503);
                break;

            default:
                response.setmErrorMessageId(R.string.error_default);
        }
    }


    /**
     * Always stores a list, empty when vehicleCampaignList is missing or empty. Each array slot
     * adds one SafetyRecall, so a null slot still adds an object on which no setter was called;
     * missing string keys read as "".
     */
    private void parseRecalls(JSONObject jsonObject) {
        JSONArray recallArray = jsonObject.optJSONArray("vehicleCampaignList");
        recalls = new ArrayList<SafetyRecall>();
        if (recallArray != null && recallArray.length() > 0) {
            for (int i = 0; i < recallArray.length(); i++) {
                SafetyRecall recall = new SafetyRecall();
                JSONObject jsonObj = recallArray.optJSONObject(i);
                if (jsonObj != null) {
                    recall.setCompletionCode(jsonObj.optString("completionCode"));
                    recall.setDetailCustomerMemo(jsonObj.optString("detailCustomerMemo"));
                    recall.setmCampaignCode(jsonObj.optString("campaignCode"));
                    recall.setmCampaignTitle(jsonObj.optString("campaignTitle"));
                    String date = jsonObj.optString("nhtsaRecallDate");
                    // Only dates of at least 10 characters are formatted. Shorter or missing
                    // values store an empty string; optString returns "" when the key is absent.
                    recall.setmRecallDate(date.length() >= 10 ? ToyotaAppUtils.formatDateYyyyMmDd(date.substring(0, 10)) : "");
                    recall.setRecallNumber(jsonObj.optString("nhtsaRecallNumber"));
                    recall.setmRemedy(jsonObj.optString("remedyDescription"));
                }
                recalls.add(recall);
            }
        }
        response.setmSafetyRecallList(recalls);

    }


    /**
     * Maps four known message codes to their own error message ids; any other code, including ""
     * when the message has no code, leaves the error id as mapStatusCode set it.
     */
    private void mapMessageCode(String code) {
        if (code.equals("M00030")) {
            response.setmErrorMessageId(R.string.safety_message_code_M00030);
        } else if (code.equals("M01200")) {
            response.setmErrorMessageId(R.string.safety_message_code_M01200);
        } else if (code.equals("M00037")) {
            response.setmErrorMessageId(R.string.safety_message_code_M00037);
        } else if (code.equals("M00001")) {
            response.setmErrorMessageId(R.string.safety_message_code_M00001);
        }

    }


    /**
     * The code is read as a string and parsed: "200" becomes 200, while "", a missing code or text
     * like "OK" throws, is caught and leaves 0, which mapStatusCode treats as unknown.
     */
    private void parseStatus(JSONObject jObj) {
        JSONObject statusObject = jObj.optJSONObject("status");
        if (statusObject != null) {
            int statusCode = 0;
            try {
                statusCode = Integer.parseInt(statusObject.optString("code"));
            } catch (Exception e) {
                e.printStackTrace();
            }


            mapStatusCode(statusCode);
            JSONArray msgArray = statusObject.optJSONArray("messages");
            // The return skips the fallback below only when a first message object exists. A
            // missing status or an empty messages array sets error_default even after 200 was
            // mapped, so one response can carry both the 200 status id and an error id.
            if (msgArray != null && msgArray.length() > 0) {
                JSONObject msgObject = msgArray.optJSONObject(0);
                if (msgObject != null) {
                    String messageCode = msgObject.optString("code");

                    mapMessageCode(messageCode);

                    return;
                }
            }
        }
        response.setmErrorMessageId(R.string.error_default);
    }

    /**
     * Null or empty text, and text that is not a JSON object, end with only error_default set and
     * setmSafetyRecallList never called. Status is parsed before recalls, and both run regardless
     * of the status code.
     */
    @Override
    protected void onResponse(String responseString) {
        Log.i(tag2, getClass().getSimpleName() + "-->processResponse: " + responseString);

        response = new SafetyRecallsResponseObject();

        if (responseString != null && !responseString.isEmpty()) {
            JSONObject jObj = null;
            try {
                jObj = new JSONObject(responseString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jObj != null) {
                parseStatus(jObj);
                parseRecalls(jObj);

                return;
            }
        }

        response.setmErrorMessageId(R.string.error_default);
    }

    /**
     * Six fixed headers; the API key comes from ApiEndpoints.xApiKey.
     */
    @Override
    protected Header[] getHeaders() {
        Header[] headers = new Header[6];
        headers[0] = new BasicHeader("X-BRAND", "T");
        headers[1] = new BasicHeader("X-VERSION", "1.0");
        headers[2] = new BasicHeader("accept", "application/json");
        headers[3] = new BasicHeader("X-CLIENT", "TOANDROID");
        headers[4] = new BasicHeader("X-API-KEY", ApiEndpoints.xApiKey);
        headers[5] = new BasicHeader("CreatorNameCode", "TOYOTA_OWNERS");
        return headers;
    }

    /**
     * A baseUrl of "/vehicles/123" yields "/vehicles/123/safety-campaigns"; a null baseUrl is
     * appended as the text "null".
     */
    @Override
    protected String getUrlSuffix() {

        StringBuffer urlSuffix = new StringBuffer();
        urlSuffix.append(baseUrl);
        urlSuffix.append("/safety-campaigns");
        return urlSuffix.toString();
    }

    /**
     * No parameters or bodies are supplied here; this method and the three body methods below all
     * return null.
     */
    @Override
    protected List<NameValuePair> getParams() {
        return null;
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
    protected String getPutBody() {
        return null;
    }


    /**
     * Passes OwnerEndpoints.vehicleApiUrl to requestGet; the vehicle-specific part comes from
     * baseUrl in getUrlSuffix.
     */
    public void requestSafetyRecalls() {
        requestGet(OwnerEndpoints.vehicleApiUrl);
    }

    /**
     * The map holds a single entry and putString replaces the whole "safetyRecallData" value, so
     * only the latest successful base URL stays cached; commit writes synchronously. The listener
     * then gets the response whether or not it was cached, e.g. a 404 reply yields onSuccess
     * carrying the 404 status id.
     */
    @Override
    protected void onRequestFinished() {
        // Cache successful results keyed by the base URL
        if(response.getmStatusCode() == R.string.safety_status_code_200 && response.getmSafetyRecallList() != null) {
            Map<String, SafetyRecallsResponseObject> responseMap = new HashMap<String, SafetyRecallsResponseObject>();
            responseMap.put(baseUrl, response);
            String json = new Gson().toJson(responseMap);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("safetyRecallData", json);
            editor.commit();
        }

        if (listener != null) {
            listener.onSuccess(response);
        }
    }


    /**
     * A retry is reported to the listener as onFailure.
     */
    @Override
    protected void onRetry() {
        if (listener != null) {
            listener.onFailure();
        }
    }
}
