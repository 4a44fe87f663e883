/*
 * Looks up one dealer by its dealer code on the dealer-locator service and reports its address,
 * contact and coordinates to a listener. It runs as an AsyncTask: doInBackground calls
 * fetchDealers, which sends a GET with the API key from shared preferences and returns the body on
 * HTTP 200, or null otherwise. On a 403 it starts ApiKeyFetchTask and records the refusal in a
 * static flag. onPostExecute then hands the body to handleResult, which either parses it into a
 * PreferredDealer or tells the listener the call was unauthorized.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.appdynamics.eumagent.runtime.i;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.model.PreferredDealer;
import com.melneren.towners.model.PreferredDealerRespObject;
import com.melneren.towners.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferredDealerService extends AsyncTask{
    private PreferredDealerListener listener;
	private PreferredDealer dealer;
	private PreferredDealerRespObject dealerResponse;
	private String logTag = "TAGGetPreferredDealerDetailsServiceNew";
	private String postCode;
	private String cityName;
	private String dealerName;
	private String addressLine1;
	private String dealerCode;
	private String phone;
	private String state;
	private String latitude;
	private String longitude;
	private String website;
    /**
     * A value of 1 marks this run as the retry after a refused key: a 403 then starts no key fetch
     * and does not lead to onUnauthorized.
     */
    private int retryMode = 0;
    /**
     * When true, handleResult calls onReload and skips parsing, then clears the flag.
     */
    private boolean refreshPending = false;
	String apiKey;
	/**
	 * Static, so it is shared by every instance: one request's 200 or 403 sets what the next
	 * handleResult sees. Other status codes leave it as the previous request set it.
	 */
	private static boolean forbidden;
	Context context;
	String baseUrl = ApiEndpoints.nearbyDealersBaseUrl;
	public interface PreferredDealerListener {
		void onSuccess(PreferredDealerRespObject response);
        void onUnauthorized();
        void onReload();
    }
	
	/**
	 * The constructor already calls buildDealerPath to log the URL, so the dealer must be non-null
	 * when the service is created.
	 */
	public PreferredDealerService(Context context, PreferredDealerListener listener, PreferredDealer dealer, int retryMode) {
		this.listener = listener;
		this.dealer = dealer;
		this.context = context;
		this.retryMode = retryMode;
		Logger.logError(logTag, "url "+baseUrl + buildDealerPath());
		
	}
	
	/**
	 * getJSONObject and getString throw on any missing key, and the catch then leaves
	 * dealerResponse holding only the raw result. The fields are overwritten for each
	 * dealerLocatorDetail, so the one PreferredDealer built after the loops carries the last
	 * detail's values.
	 */
	private void parseDealers(String result) {

        Logger.logInfo(logTag, getClass().getSimpleName() + "-->processResponse: " + result);
				if ((result != null && !result.isEmpty())) {
					dealerResponse = new PreferredDealerRespObject();
					dealerResponse.setResult(result);
							try {
								JSONObject jsonObj = new JSONObject(result);
							     JSONObject mJsonobj = jsonObj.getJSONObject("showDealerLocatorDataArea");
							     if(mJsonobj != null) {
							    	 JSONArray mainArray = mJsonobj.getJSONArray("dealerLocator");
									    for(int i=0; i<mainArray.length();i++){
									    	JSONObject mObj = mainArray.getJSONObject(i);
									    	 JSONArray array = mObj.getJSONArray("dealerLocatorDetail");
									    	 for(int j=0;j<array.length();j++){
									    		 mObj= array.getJSONObject(j);
									    		 JSONObject dealerJsonobj1 = mObj.getJSONObject("dealerParty");
									    		 JSONObject m =dealerJsonobj1.getJSONObject("partyID");
									    		 dealerCode = m.getString("value");
									    		 dealerJsonobj1 = dealerJsonobj1.getJSONObject("specifiedOrganization");
									    		 JSONObject jobj = dealerJsonobj1.getJSONObject("companyName");
									    		 dealerName = jobj.getString("value");
									    		 jobj =  dealerJsonobj1.getJSONObject("postalAddress");
									    		 JSONObject strtobj = jobj.getJSONObject("lineOne");
									    		 addressLine1 = strtobj.getString("value");
									    		 JSONObject citynameobj = jobj.getJSONObject("cityName");
									    		 cityName = citynameobj.getString("value");
									    		 JSONObject postcodeobj = jobj.getJSONObject("postcode");
									    		 postCode = postcodeobj.getString("value");
									    		 JSONObject stateobj = jobj.getJSONObject("stateOrProvinceCountrySubDivisionID");
									    		 state = stateobj.getString("value");
									    		 JSONArray pjobj = dealerJsonobj1.getJSONArray("primaryContact");
									    		 for(int k=0; k<pjobj.length();k++){
									    			 JSONObject pjobj1 = pjobj.getJSONObject(k);
									    			 JSONArray telobj = pjobj1.getJSONArray("telephoneCommunication");
									    			 // When a contact has several numbers, the last one
									    			 // read is kept as the phone.
									    			 for(int l=0; l<telobj.length();l++){
									    				 JSONObject telobjobj1 = telobj.getJSONObject(l);
									    				 JSONObject phobj = telobjobj1.getJSONObject("completeNumber");
									    				 phone = phobj.getString("value");
									    			 }
									    			 JSONArray uricomm =pjobj1.getJSONArray("uricommunication");
									    			 for(int m1=0; m1<uricomm.length(); m1++){
									    				 JSONObject uriobj1 = uricomm.getJSONObject(m1);
									    				 JSONObject uriid = uriobj1.getJSONObject("uriid");
									    				 website = uriid.getString("value");
									    				 
									    			 }
									    			 // The first contact is the dealer's own; later ones are its departments.
									    			 break;
									    		 }
									    		 // Coordinates come from the detail object, not from
									    		 // the dealer party, because mObj was reassigned to
									    		 // the current detail above.
									    		 JSONObject proximyobj = mObj.getJSONObject("proximityMeasureGroup");
									    		 JSONObject geographi = proximyobj.getJSONObject("geographicalCoordinate");
									    		 JSONObject latobj =geographi.getJSONObject("latitudeMeasure");
									    		 latitude = latobj.getString("value");
									    		 JSONObject lngobj =geographi.getJSONObject("longitudeMeasure");
									    		 longitude = lngobj.getString("value");
								    	 }
									    }
									    // Reached only when every lookup succeeded. If the arrays
									    // were empty, the dealer is built with all fields null.
									    PreferredDealer preferrdDealer = new PreferredDealer();
					        				preferrdDealer.setmDealerCode(dealerCode);
		            						preferrdDealer.setmAddressLine1(addressLine1);
		            						preferrdDealer.setmCityName(cityName);
		            						preferrdDealer.setmDealerPhone(phone);
		            						preferrdDealer.setmPostCode(postCode);
		            						preferrdDealer.setmState(state);
		            						preferrdDealer.setmDealerName(dealerName);
		            						preferrdDealer.setmLatitude(latitude);
		            						preferrdDealer.setmLongitude(longitude);
		          							preferrdDealer.setmWebsite(website);
		          							dealerResponse.setmPreferredDealer(preferrdDealer);
							     }
							} catch (JSONException e) {
								e.printStackTrace();
							}
				}
	}
	
	/**
	 * Passes dealerResponse, which stays null when the result was null or treated as unauthorized.
	 */
	void notifyListener() {
		if(listener != null) {
			listener.onSuccess(dealerResponse);
		}
	}
	
	 String buildDealerPath() {
		// The dealer code is concatenated unencoded; dealer code D1 gives
		// "/disrest/getDealers?brandId=1&dealerCode=D1&resultsFormat=json&resultsMax=15&resultsMode=full&searchMode=filterOnly".
		StringBuffer baseUrl = new StringBuffer("/disrest/getDealers?brandId=1&dealerCode=" + dealer.getmDealerCode() + "&resultsFormat=json&resultsMax=15" +
	   "&resultsMode=full" +
	   "&searchMode=filterOnly");
		Logger.logError(logTag, "Header "+baseUrl.toString());
		return baseUrl.toString();
	}
	 
	 /**
	  * Returns the body only for HTTP 200. Any other status, IO error or other exception returns
	  * null, and the outer catch also covers a URL that does not yield an HttpsURLConnection.
	  */
	 protected String fetchDealers(String... params) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// The key is read from the default shared preferences when the request is sent, so a
			// retry after a 403 sends the key ApiKeyFetchTask has stored meanwhile. It is "" when
			// absent and is sent as is.
			apiKey = prefs.getString("DISREST_KEY", "");
			try {
				URL url;
				try {
					url = new URL(baseUrl + buildDealerPath());
					
					HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Content-length", "0");
					conn.setRequestProperty("accept","application/xml, application/json");
				   	conn.setRequestProperty("X-BRAND", "T");
				   	conn.setRequestProperty("X-VERSION", "1.0");
				   	conn.setRequestProperty("X-CLIENT", "TOANDROID");
				   	conn.setRequestProperty("X-API-KEY", apiKey);
				   	conn.setUseCaches(false);
					conn.setAllowUserInteraction(false);
					// Both timeouts are 100000 ms, so a stalled server can hold the background
					// thread for up to 100 seconds at each stage.
					conn.setConnectTimeout(100000);
					conn.setReadTimeout(100000);

					i.a((URLConnection) conn);
					
					try {
						conn.connect();
						i.b(conn);
					}
					catch (IOException e) {
						i.a(conn, e);
						throw e;
					}

					i.a((URLConnection) conn);
					int status;
					try {
						 status = conn.getResponseCode();
						 i.c(conn);
					} catch (IOException e) {
						i.a(conn, e);
						throw e;
					}
 					if (status == HttpURLConnection.HTTP_OK) {
						forbidden = false;
						BufferedReader in = new BufferedReader(
								new InputStreamReader(i.d(conn)));
						try {
							String line;
							StringBuilder sb = new StringBuilder();
							while ((line = in.readLine()) != null) {
								// Each line read gets a "\n" appended, so the returned text ends
								// with a newline.
								sb.append(line + "\n");
							}

							return sb.toString();
						} finally {
							in.close();
							conn.disconnect();
						}
					}
                    else if (status == 403) {
                        // A forbidden response triggers a fresh API key fetch unless this is already the retry
                        if (retryMode != 1) {
                            new ApiKeyFetchTask(context).execute();
                            forbidden = true;
                        }
                        else {
                            // On the retry a second 403 clears the flag, so handleResult calls
                            // notifyListener with a null response instead of asking for another
                            // retry.
                            forbidden = false;
                        }
                    }
                    conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			catch(Exception e) {
	            e.printStackTrace();
	        }
			return null;
		}
	 
		@Override
		protected Object doInBackground(Object[] arg0) {
			return fetchDealers();
		}
		
		@Override
		protected void onPostExecute(Object result) {
			handleResult((String) result);
		}	
	 
	 protected void handleResult(String result) {
			super.onPostExecute(result);
			Logger.logError(logTag, "myNewService " + result);
			if(refreshPending) {
				refreshPending = false;
				listener.onReload();
			} else {
				// The match ignores case and looks anywhere in the body, so any body containing
				// "unauthorized" is treated as no result.
				if (result != null && result.toLowerCase().contains("Unauthorized".toLowerCase())) {
					result = null;
				}
				if(result != null) {
					parseDealers(result);
				}
				// onUnauthorized is chosen only when the last 403 set the static flag and this is
				// not the retry run; in every other case the listener receives the parsed or null
				// response.
				if ((listener != null)&&( forbidden == true) && (retryMode != 1)) {
					listener.onUnauthorized();
				} else {
					notifyListener();
				}
			} 
		}
}
