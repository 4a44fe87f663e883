/*
 * Sends one authenticated HTTP request per instance, on the AsyncTask thread pool, and maps the
 * reply to a single callback. fetch, post, put2, delete and patch each choose GET, POST, PUT,
 * DELETE or PATCH, and startRequest records the URL and a type code. doInBackground then builds
 * headers carrying the user token from RuntimeData, sends the request, reads the body and sets
 * flags from its error code. onPostExecute picks one handler on the main thread. Subclasses
 * provide the base URL, bodies and handlers. An AsyncTask executes once, so each call needs a new
 * instance.
 */
package com.melneren.towners.services;

import android.os.AsyncTask;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.ToyotaApplication;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.HttpClientHolder;
import com.melneren.towners.utils.HttpUtils;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.PatchRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JwtBaseService extends AsyncTask<Void, Void, String> {
    private String requestUrl;
    /**
     * Set by the public methods: fetch 111, post 222, put2 333, delete 444, patch 555.
     */
    private int requestType;
    /**
     * Cleared only by the session-invalid error code; onPostExecute checks it before every other
     * flag.
     */
    private boolean authValid = true;
    private boolean needsRefresh = false;
    private boolean serverError = false;
    private boolean clientError = false;
    /**
     * When set it sends onPostExecute to onReloadRequired, but only after all error flags are
     * clear.
     */
    private boolean reloadRequired = false;
    private HttpPut putRequest;
    private HttpDelete deleteRequest;
    private PatchRequest patchRequest;
    String tag = "TAGJWTBaseService";

    /**
     * The URL is the caller's string followed by getBaseUrl(). Running on THREAD_POOL_EXECUTOR
     * lets several services run in parallel, and starting the same instance twice makes AsyncTask
     * throw.
     */
    private void startRequest(String urlSuffix, int requestType) {
        this.requestUrl = urlSuffix + getBaseUrl();
        Logger.logInfo("JWT Request URL>>>>", requestUrl);
        this.requestType = requestType;
        this.executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /**
     * X-VERSION is 1.1 while the shared service-history flag is set and 1.0 otherwise. The flag is
     * cleared after the array is built, so only this request sends 1.1 and the next one reverts.
     * The Authorization value is the user token held in RuntimeData when the headers are built.
     */
    private Header[] buildHeaders() {
        final Header[] headers1;
        // Content-Type JSON is sent on every request type, GET and DELETE included; setHeaders
        // replaces anything the request held.
        headers1 = new Header[]{new BasicHeader("accept", "application/json"),
                new BasicHeader("X-BRAND", "T"),
                new BasicHeader("X-VERSION", (RuntimeData.getInstance().isFetchAllServiceHistoryCalled()) ? "1.1" : "1.0"),
                new BasicHeader("X-CLIENT", "TOANDROID"),
                new BasicHeader("Authorization", RuntimeData.getInstance().getUserToken()),
                new BasicHeader("Content-Type", "application/json")};
        if (RuntimeData.getInstance().isFetchAllServiceHistoryCalled())
            RuntimeData.getInstance().setFetchAllServiceHistoryCalled(false);
        return headers1;
    }


    @Override
    protected String doInBackground(Void... voids) {
        String result = "";
        HttpClient client = HttpClientHolder.getClient();
        HttpGet request = new HttpGet(requestUrl);
        // Set before the switch, so every request type uses best-match cookies and allows circular
        // redirects.
        client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);
        client.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
        // 111 = GET, 222 = POST, 333 = PUT, 444 = DELETE, 555 = PATCH
        switch (requestType) {

            case 111:
                HttpResponse response;
                request.setHeaders(buildHeaders());
                // Notification message URLs get paging headers, limit 15 and offset 0. X-API-KEY
                // is added only here, since buildHeaders sets none.
                if (requestUrl.contains("/notification/message/")) {
                    request.addHeader("X-LIMIT", "15");
                    request.addHeader("X-OFFSET", "0");
                    request.addHeader("X-API-KEY", ApiEndpoints.pullNotificationXApiKey);

                }
                // Both JSON headers are removed first, because addHeader alone would leave the
                // JSON values beside the PDF ones.
                if (requestUrl.contains("/health-report/pdf")) {
                    request.removeHeaders("accept");
                    request.removeHeaders("Content-Type");
                    request.addHeader("accept", "application/pdf");
                    request.addHeader("Content-Type", "application/pdf");
                }
                try {
                    response = i.a(client, request);
                    HttpEntity entity = response.getEntity();
                    InputStream responseStream = null;
                    if (entity != null)
                        responseStream = entity.getContent();
                    // No entity or no content stream leaves result at its initial value.
                    if (responseStream == null)
                        break;
                    // PDF replies are written to a file and result becomes a small status object
                    // for the JSON step below.
                    if (requestUrl.contains("/health-report/pdf")) {
                        // Save the report PDF to the app's cache dir
                        try {
                            // The cache directory is private to the app. The same File is used for
                            // writing and for deleting a partial file.
                            File pdfFile = new File(ToyotaApplication.getAppContext().getCacheDir() + "/vhr.pdf");
                            OutputStream output = new FileOutputStream(pdfFile);
                            try {
                                try {
                                    byte[] buffer = new byte[8192]; // or other buffer size
                                    int read;
                                    // Copies 8 KB at a time until read returns -1.
                                    while ((read = responseStream.read(buffer)) != -1) {
                                        output.write(buffer, 0, read);
                                    }
                                    output.flush();
                                    result = "{'status':'success'}";
                                } finally {
                                    output.close();
                                }
                            } catch (Exception e) {
                                // A write failure deletes the partial file and reports a failed
                                // status instead of throwing. Failure to open the output stream
                                // escapes this catch and ends in the outer one as a server error.
                                pdfFile.delete();
                                e.printStackTrace();
                                result = "{'status':'failed'}";
                            }
                        } finally {
                            // Runs on every PDF path, so the response stream is closed even when
                            // writing fails.
                            responseStream.close();
                        }
                    } else {
                        result = HttpUtils.readStream(responseStream);
                        responseStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null result skips JSON parsing; serverError then selects onServerError
                    // unless auth or refresh flags win.
                    result = null;
                    serverError = true;
                }
                break;

            case 222:
                HttpPost postRequest = new HttpPost(requestUrl);
                client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);
                client.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
                postRequest.setHeaders(buildHeaders());
                try {
                    // Read once into postBody, so getPostBody runs a single time. Null falls back
                    // to URL-encoded form parameters.
                    String postBody = getPostBody();
                    if (postBody != null) {
                        postRequest.setHeader("Content-Type", "application/json");
                        postRequest.setEntity(new StringEntity(postBody, HTTP.UTF_8));
                    } else {
                        postRequest.setEntity(new UrlEncodedFormEntity(getFormParams(), HTTP.UTF_8));
                    }
                    response = i.a(client, postRequest);
                    result = EntityUtils.toString(response.getEntity());
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure is only printed, while I/O and other failures also set
                    // serverError. UnsupportedEncodingException is an IOException, so its catch
                    // must come first or the code won't compile.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    serverError = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    serverError = true;
                }
                break;
            case 333:
                putRequest = new HttpPut(requestUrl);
                putRequest.setHeaders(buildHeaders());
                if (requestUrl.contains("/notification/message/")) {
                    putRequest.addHeader("X-LIMIT", "15");
                    putRequest.addHeader("X-OFFSET", "0");
                    putRequest.addHeader("X-API-KEY", ApiEndpoints.pullNotificationXApiKey);
                }
                StringEntity stringEntity = null;

                try {
                    // Encodes the PUT body explicitly as UTF-8; a failure here is only printed.
                    stringEntity = new StringEntity(getPutBody(), "UTF-8");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                stringEntity.setContentType("application/json");


                putRequest.setEntity(stringEntity);
                try {
                    response = i.a(client, putRequest);
                    int statusCode = response.getStatusLine().getStatusCode();
                    // The whole body is read through EntityUtils instead of the stream helper the
                    // other cases use.
                    result = EntityUtils.toString(response.getEntity());
                    Logger.logError("print result", "" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any send or read failure marks a server error.
                    serverError = true;
                }
                break;
            case 444:
                deleteRequest = new HttpDelete(requestUrl);
                deleteRequest.setHeaders(buildHeaders());
                try {
                    response = i.a(client, deleteRequest);
                    HttpEntity entity2 = response.getEntity();
                    InputStream responseStream2 = null;
                    // A missing entity ends the case with result unchanged.
                    if (entity2 == null)
                        break;
                    responseStream2 = entity2.getContent();
                    result = HttpUtils.readStream(responseStream2);
                    responseStream2.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike BaseService, DELETE and PATCH failures set serverError here.
                    serverError = true;
                }
                break;
            case 555:
                patchRequest = new PatchRequest(requestUrl);
                patchRequest.setHeaders(buildHeaders());
                StringEntity stringEntity3 = null;

                try {
                    // The entity is attached inside the try, so a failure sends the PATCH with no
                    // body.
                    stringEntity3 = new StringEntity(getPatchBody(), HTTP.UTF_8);
                    stringEntity3.setContentType("application/json");

                    patchRequest.setEntity(stringEntity3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    response = i.a(client, patchRequest);
                    HttpEntity entity3 = response.getEntity();
                    InputStream responseStream3 = null;
                    if (entity3 == null)
                        break;
                    responseStream3 = entity3.getContent();
                    result = HttpUtils.readStream(responseStream3);
                    responseStream3.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    serverError = true;
                }
                break;
        }

        // Only text that parses as a JSON object is classified; other text and null go straight to
        // return.
        JSONObject resultJson = null;
        if (result != null) {
            try {
                resultJson = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (resultJson != null) {
            // A missing oicErrorCode reads as an empty string and falls through to the last
            // branch. The first code marks the session invalid; the next two ask for a refresh.
            if (resultJson.optString("oicErrorCode").equalsIgnoreCase("IDAAS-21018")) {
                authValid = false;
                needsRefresh = false;
            } else if (resultJson.optString("oicErrorCode").equalsIgnoreCase("IDAAS-21019") ||
                    resultJson.optString("oicErrorCode").equalsIgnoreCase("EIG-0x00d30003")) {
                authValid = true;
                needsRefresh = true;
            } else if (resultJson.optString("oicErrorCode").equalsIgnoreCase("Server")) {
                serverError = true;
                clientError = false;
            } else if (resultJson.optString("oicErrorCode").equalsIgnoreCase("Client")) {
                serverError = false;
                clientError = true;
            } else {
                // For a body with no matching code, text containing "unauthorized" in any case is
                // passed on as null. Example: a reply containing Unauthorized gives
                // onFailure(null) and returns null; any other object reaches onFailure with its
                // own text.
                if (result.toLowerCase().contains("Unauthorized".toLowerCase())) {
                    result = null;
                }
                // Called on the background thread. Flags are left as they were, so onPostExecute
                // then runs onSuccess unless a catch above set serverError.
                onFailure(result);
                return result;
            }

        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Exactly one handler runs, chosen in fixed priority: auth failure, refresh, server error,
        // client error, reload, then success.
        if (!authValid) {
            onAuthFailed();
        } else if (needsRefresh)
            onRefresh();
        else if (serverError)
            onServerError();
        else if (clientError)
            onClientError();
        else if (reloadRequired)
            onReloadRequired();
        else
            onSuccess();
    }

    /**
     * These five methods only select the type code. The subclass's body getters are called later,
     * on the background thread, when the request is built.
     */
    public void fetch(String url) {
        startRequest(url, 111);
    }

    public void post(String url) {
        startRequest(url, 222);
    }

    public void put2(String url) {
        startRequest(url, 333);
    }

    public void delete(String url) {
        startRequest(url, 444);
    }

    public void patch(String url) {
        startRequest(url, 555);
    }

    protected abstract List<NameValuePair> getFormParams();

    /**
     * Returning null makes a POST send getFormParams() URL-encoded instead.
     */
    protected abstract String getPostBody();

    protected abstract String getPutBody();

    protected abstract String getPatchBody();

    /**
     * Appended after the URL passed to the public methods.
     */
    protected abstract String getBaseUrl();

    protected abstract void onAuthFailed();

    protected abstract void onRefresh();

    protected abstract void onServerError();

    protected abstract void onClientError();

    protected abstract void onReloadRequired();

    /**
     * Runs off the main thread; responseBody may be null when the reply contained the word
     * unauthorized.
     */
    protected abstract void onFailure(String responseBody);

    /**
     * Runs on the main thread when no flag is set, including after onFailure ran.
     */
    protected abstract void onSuccess();

}
