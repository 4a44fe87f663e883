/*
 * Fetches the security questions from a saved JSON file or from the network, parses them into a
 * key-to-text map and publishes that map through RuntimeData. loadSecurityQuestions picks the
 * source: a map already in RuntimeData ends the call, saved data is fed straight into onResponse,
 * and otherwise a GET request is sent. onResponse sets resultCode to a string resource id.
 * onRequestFinished checks whether the map holds the key "5"; if it does not, it clears
 * RuntimeData and goes to the network once, using retryFromNetwork and retryCount to skip the
 * cache and stop after one retry.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.core.FileCache;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service to handle security questions fetch.
 */
public class SecurityQuestionsService extends BaseHttpTask {


    /**
     * Maps question key to question text; null until a successful response is parsed, and its key
     * set decides in onRequestFinished whether a retry is made.
     */
    HashMap<String, String> securityQuestions;
    private SecurityQuestionsListener listener;
    /**
     * True while the data being parsed came from the file cache, so it is not written back to the
     * cache.
     */
    private boolean fromCache = false;
    private Context context;
    /**
     * String resource id reported to the listener; stays -1 if no response sets it, and message
     * codes other than the four handled leave it unchanged.
     */
    private int resultCode;

    private String TAGGetSecurityQuestionsService = "TAGGetSecurityQuestionsService";

    /**
     * Set while a retry is needed, so loadSecurityQuestions bypasses the cached file even when one
     * exists.
     */
    private boolean retryFromNetwork = false;
    private boolean pendingCacheCheck = false;
    /**
     * After the first retry this is 1, so the next incomplete map is reported instead of fetched
     * again.
     */
    private int retryCount = 0;


    public SecurityQuestionsService(Context context, SecurityQuestionsListener listener) {
        this.listener = listener;
        this.context = context;
        resultCode = -1;
    }

    @Override
    protected void onResponse(String response) {
        Log.i(TAGGetSecurityQuestionsService,getClass().getSimpleName()+"-->processResponse: "+response);
        try {
            JSONObject respObject = new JSONObject(response);
            JSONObject statusObject = respObject.getJSONObject("status");
            // Only the first message is read; an empty messages array throws and is caught below,
            // leaving resultCode as it was.
            JSONObject messageObject = statusObject.getJSONArray("messages").getJSONObject(0);
            if (statusObject.getString("code").equals("200")) { /* SUCCESS */
                /* Success */
                if (messageObject.getString("code").equals("M00000") ||
                        messageObject.getString("code").equals("M00001")){
                    JSONObject securityQuestionsObject = respObject.getJSONObject("securityQuestions");
                    securityQuestions = new HashMap<String, String>();
                    for (Iterator iterator = securityQuestionsObject.keys(); iterator.hasNext();) {
                        String key = (String) iterator.next();

                        String value = securityQuestionsObject.getString(key);

                        securityQuestions.put(key,value);
                    }

                    // The raw response is saved only for network data fetched without a listener.
                    if((this.listener == null)&&(!fromCache)){
                        FileCache fileCache = FileCache.getInstance(context);
                        fileCache.saveData(context,response,"securityquestions.json");
                    }
                    RuntimeData.getInstance().setSecQuestionsObject(securityQuestions);
                    resultCode = R.string.success;
                } else if (messageObject.getString("code").equals("M00400")) {
                    resultCode = R.string.err_sec_quest_fetch_failed;
                }else if (messageObject.getString("code").equals("M00096")) {
                    resultCode = R.string.process_error;
                }

            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        // On the cache path no request was made, so the completeness check runs from here; after a
        // network request the flag is false.
        if(pendingCacheCheck){
            onRequestFinished();
        }
    }

    @Override
    protected Header[] getHeaders() {
        return new Header[] {
                new BasicHeader("accept", "application/json"),
                new BasicHeader("X-BRAND", "T"), new BasicHeader("X-VERSION", "1.0"),
                new BasicHeader("X-CLIENT", "TOANDROID"),
                new BasicHeader("Authorization", ToyotaAppUtils.buildBasicAuthHeader()),
                new BasicHeader("CreatorNameCode","TOYOTA_OWNERS")};
    }

    @Override
    protected String getUrlSuffix() {
        StringBuffer suffixBuffer = new StringBuffer();
        suffixBuffer.append("/u/vehiclesecurity-questions");
        return suffixBuffer.toString();
    }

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

    @Override
    protected void onRequestFinished() {
        if(listener!=null){
            // A missing map, or one with the key "5", is reported as is. Example: a cached map
            // with keys "1" to "4" and retryCount 0 triggers one network fetch; if that result
            // also lacks "5", retryCount is 1 and resultCode is reported.
            if((securityQuestions==null)||(securityQuestions.containsKey("5")==true)){
                retryFromNetwork = false;
                listener.onResult(resultCode);
            }else{
                retryFromNetwork = true;
                if(retryCount == 0) {
                    // Retry from the network once
                    retryCount++;
                    // Clearing RuntimeData is needed because loadSecurityQuestions returns early
                    // while a map is stored there.
                    RuntimeData.getInstance().setSecQuestionsObject(null);
                    loadSecurityQuestions();
                }else{
                    retryFromNetwork = false;
                    listener.onResult(resultCode);
                }
            }

        }else{
            if((securityQuestions==null)||(securityQuestions.containsKey("5")==true)){

            }else{
                retryFromNetwork = true;
                if(retryCount == 0) {
                    // Retry from the network once
                    retryCount++;
                    RuntimeData.getInstance().setSecQuestionsObject(null);
                    loadSecurityQuestions();
                }else{
                    retryFromNetwork = false;
                }
            }

        }

    }

    @Override
    protected void onRetry() {
        if(listener!=null){
            listener.onFailure();
        }
    }

    public void loadSecurityQuestions(){
        // A map already in memory counts as success and returns without a request or a listener
        // call.
        if(RuntimeData.getInstance().getSecQuestionsObject()!=null){
            resultCode = R.string.success;
            return;
        }
        FileCache fileCache = FileCache.getInstance(context);
        byte[] data = fileCache.loadData(context,"securityquestions.json");
        // The cached file is read first even when a retry will ignore it.
        if(retryFromNetwork||(data==null)) {
            pendingCacheCheck = false;
            fromCache =false;
            requestGet(ApiEndpoints.b2cBaseUrl);
        }else{
            fromCache = true;
            pendingCacheCheck = true;

            onResponse(new String(data));
        }
    }

    /**
     * Listener for security questions fetch.
     */
    public interface SecurityQuestionsListener {
        public void onFailure();
        public void onResult(int messageCode);
    }
}
