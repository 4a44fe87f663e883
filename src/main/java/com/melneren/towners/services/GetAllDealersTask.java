/*
 * Looks up car dealers on a background thread and returns the parsed results to a DealerListener
 * on the main thread. doInBackground hands off to fetchResponse, which builds the URL from baseUrl
 * plus buildQueryString, sends a GET with the stored API key, and returns the body on HTTP 200 or
 * null otherwise. onPostExecute hands off to deliverResult, which turns the body into DealerData
 * objects through parseResponse and calls exactly one listener method. The unauthorized flag links
 * the two phases: a 403 outside searchMode 1 sets it and starts ApiKeyFetchTask, and delivery then
 * reports onAuthError instead of dealers. filterOnly must be set through executeSearch before the
 * task runs, because the query is built on the worker thread.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.melneren.towners.OwnerEndpoints;
import com.melneren.towners.model.DealerAddress;
import com.melneren.towners.model.DealerContact;
import com.melneren.towners.model.DealerData;
import com.melneren.towners.model.DealerService;
import com.melneren.towners.model.DealerServiceHours;
import com.melneren.towners.model.NearbyDealerSearchRequestObject;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String result is the raw response body, or null when the request did not return HTTP 200.
 */
public class GetAllDealersTask extends AsyncTask<String, Void, String> {


	/**
	 * Supplies the dealer code, zip code, dealer name or coordinates to buildQueryString; it is
	 * dereferenced in the constructor, so it must not be null.
	 */
	private NearbyDealerSearchRequestObject searchRequest;
	/**
	 * Replaced with a new list in both deliverResult and parseResponse; this is the list handed to
	 * onDealersLoaded.
	 */
	private ArrayList<DealerData> dealers;
	private DealerListener listener;
	/**
	 * Only executeSearch sets this to true; when true, the query searches by dealer code and
	 * ignores zip, name and coordinates.
	 */
	private boolean filterOnly = false;
	/**
	 * The query string is appended to this unchanged, which is why buildQueryString always starts
	 * with "?".
	 */
	private String baseUrl = OwnerEndpoints.getDealersUrl;
	private String logTag = "TAGGetAllDealersServiceNew";
	/**
	 * Scratch value shared by the department and telephone steps of one contact inside
	 * parseResponse.
	 */
	private String departmentName;
	/**
	 * Held per task. Only a 403 response changes it.
	 */
	private boolean unauthorized ; 
	/**
	 * Filled from shared preferences at each fetch; it is an empty string when no key has been
	 * stored.
	 */
	String apiKey;
	/**
	 * Mode 1 turns off both the key refetch on 403 and the onAuthError callback.
	 */
	private int searchMode = 0;
	/**
	 * When a listener is set, deliverResult calls exactly one of these methods per run, on the
	 * main thread.
	 */
	public interface DealerListener{
		public void onDealersLoaded(ArrayList<DealerData> dealers);
		public void onAuthError();
	}
	
	/**
	 * Used to read the stored API key and to start ApiKeyFetchTask.
	 */
	Context context;
	
	
	public GetAllDealersTask(Context context,DealerListener listener,
	               NearbyDealerSearchRequestObject request, int searchMode) {
		this.listener = listener;
		this.searchRequest = request;
		this.context = context;
		this.searchMode = searchMode;
		// filterOnly is still false here, so the URL logged on the next line is always a zip, name
		// or coordinate query.
		Logger.logError(logTag, "X_API_KEY " + searchMode);
		Logger.logError(logTag, "url " + baseUrl+buildQueryString());
	}

	/**
	 * Walks showDealerLocatorDataArea.dealerLocator[].dealerLocatorDetail[] and makes one
	 * DealerData per detail entry, in array order. getJSONObject and getJSONArray throw when a key
	 * is missing, which ends the whole walk in the catch block; dealers added before that point
	 * stay in the list.
	 */
	private void parseResponse(String response) {
		Logger.logInfo(logTag, this.getClass().getSimpleName()+ "-->processResponse: " + response);
		// Starts from an empty list so a null response yields no dealers rather than stale ones.
		dealers = new ArrayList<DealerData>();
		if (response == null) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject != null) {
				jsonObject = jsonObject.getJSONObject("showDealerLocatorDataArea");
				if (jsonObject!=null) {
					JSONArray dealerArray= jsonObject.getJSONArray("dealerLocator");
					if ((dealerArray!=null)&(dealerArray.length()>0)) {
						for (int i = 0; i < dealerArray.length(); i++) {
							JSONObject locatorObject=dealerArray.getJSONObject(i);
							if (locatorObject!=null) {
								JSONArray subDealerArray=locatorObject.getJSONArray("dealerLocatorDetail");
								if (subDealerArray!=null) {
									for (int j = 0; j < subDealerArray.length(); j++) {
										DealerData data=new DealerData();
										JSONObject detailObject=subDealerArray.getJSONObject(j);
										if (detailObject!=null) {
											JSONObject dealerObject=detailObject.getJSONObject("proximityMeasureGroup");
											if (dealerObject!=null) {
												// Uses opt, so a missing proximityMeasure only
												// leaves the distance unset, while the coordinates
												// below are required and throw when absent.
												dealerObject=dealerObject.optJSONObject("proximityMeasure");
												if (dealerObject!=null) {
													data.setProxMeasure(dealerObject.getString("value"));
												}
											}
											JSONObject anotherDealerObj = detailObject.getJSONObject("proximityMeasureGroup");
											anotherDealerObj = anotherDealerObj.getJSONObject("geographicalCoordinate");
											Double lat = anotherDealerObj.getJSONObject("latitudeMeasure").getDouble("value");
											Double longi = anotherDealerObj.getJSONObject("longitudeMeasure").getDouble("value");
											data.setLatitude(lat);
											data.setLongitude(longi);
											
											dealerObject = detailObject.getJSONObject("dealerParty");
											if (dealerObject!=null) {
												JSONObject jsonDealerObj=dealerObject.getJSONObject("partyID");
												String dealerCode=null; 
												if (jsonDealerObj!=null) {
													 dealerCode =jsonDealerObj.getString("value");
													data.setDealerCode(dealerCode);
												}
												JSONObject organizationObj=dealerObject.getJSONObject("specifiedOrganization");
												if (organizationObj!=null) {
													jsonDealerObj=organizationObj.getJSONObject("companyName");
													if (jsonDealerObj!=null) {
														String dealerName =jsonDealerObj.getString("value");
														data.setDealerName(dealerName);
													}
												
													// Each primaryContact entry becomes one
													// DealerContact in the dealer's contact list.
													JSONArray dealerObjArray=organizationObj.getJSONArray("primaryContact");
													if (dealerObjArray!=null) {
														ArrayList<DealerContact> contactList=new ArrayList<DealerContact>();
														DealerContact contact=null;
														for (int k = 0; k < dealerObjArray.length(); k++) {
															dealerObject=dealerObjArray.getJSONObject(k);
															if (dealerObject!=null) {
																contact =new DealerContact();
																// departmentName is a field; it is cleared for each
																// contact, so a contact without one has no department.
																departmentName = null;
																if (dealerObject.has("departmentName")) {
																	jsonDealerObj=dealerObject.getJSONObject("departmentName");
																	if (jsonDealerObj!=null) {
																		departmentName=jsonDealerObj.getString("value");
																		// Only these four department names are stored on the
																		// contact; any other name is read but not kept.
																		if (departmentName.equals("Main Dealer")||departmentName.equals("Service")||departmentName.equals("Parts")||departmentName.equals("Sales")) {
																			contact.setDeptname(departmentName);
																		}

																	}
																}
																if (dealerObject.has("telephoneCommunication")) {
																	JSONArray telephoneArray=dealerObject.getJSONArray("telephoneCommunication");
																	if (telephoneArray!=null) {
																		for (int l = 0; l < telephoneArray.length(); l++) {
																			jsonDealerObj=telephoneArray.getJSONObject(l);
																			if (jsonDealerObj!=null) {
																				// Phone numbers are read only for the four known
																				// departments. The priority gives a sort order: Main
																				// Dealer 1, Sales 2, Service 3, Parts 4.
																				if (departmentName != null && (departmentName.equals("Main Dealer")||departmentName.equals("Service")||departmentName.equals("Parts")||departmentName.equals("Sales"))) {
																					if (departmentName.equals("Main Dealer") ) {
																						contact.setPriority(1);
																					}
																					else if(departmentName.equals("Service")) {
																						contact.setPriority(3);
																					}
																					else if(departmentName.equals("Parts")) {
																						contact.setPriority(4);
																					}
																					else if(departmentName.equals("Sales")) {
																						contact.setPriority(2);
																					}
																					else {
																						contact.setPriority(10);
																					}
																					JSONObject channelObj =jsonDealerObj.getJSONObject("channelCode");
																					if (channelObj.has("value")) {
																						String s = channelObj.optString("value");
																						// Entries are matched on channelCode "phone",
																						// ignoring case and surrounding spaces; entries with
																						// other channel codes are skipped.
																						if (s.trim().equalsIgnoreCase("phone")) {
																							JSONObject numberObj =jsonDealerObj.getJSONObject("completeNumber");
																							if (numberObj.has("value")) {
																								contact.setContact(numberObj.getString("value"));
																							}																						
																							// Stops at the first phone entry, so a contact with
																							// two phone entries keeps only the first number.
																							break;
																						}
																					}
																					
																				}

																			}
																		}
																	}
																}
																// The address is stored on the dealer, not the
																// contact, so when several contacts carry a
																// postalAddress the last one in the array wins.
																if (dealerObject.has("postalAddress")) {

																		JSONObject  dealerAddObj = dealerObject.getJSONObject("postalAddress");
																		if (dealerAddObj != null) {
																			DealerAddress dealerAddress = new DealerAddress();
																			JSONObject json = dealerAddObj.getJSONObject("lineOne");
																			dealerAddress.setAddressLineOne(json.getString("value"));
																			json = dealerAddObj.getJSONObject("cityName");
																			dealerAddress.setCity(json.getString("value"));
																			json = dealerAddObj.getJSONObject("postcode");
																			dealerAddress.setPostCode(json.getString("value"));
																			json = dealerAddObj.getJSONObject("stateOrProvinceCountrySubDivisionID");
																			dealerAddress.setSubDivision(json.getString("value"));																		
																			data.setDealerAddress(dealerAddress);
																		}
																}															
																
																if (dealerObject.has("uricommunication")) {
																	JSONArray uriArray=dealerObject.getJSONArray("uricommunication");
																	if (uriArray!=null && uriArray.length()>0) {
																		// only the first URI entry is used
																		jsonDealerObj=uriArray.getJSONObject(0);
																		if (jsonDealerObj!=null) {
																			jsonDealerObj =jsonDealerObj.getJSONObject("uriid");
																			if (jsonDealerObj.has("value")) {
																				contact.setWebUrl(jsonDealerObj.getString("value"));
																			}

																		}
																	}
																}
															}
															// The contact is added whatever its department; one
															// with no recognized department has no deptname,
															// priority or phone number.
															contactList.add(contact);
														}
														data.setDealerContacts(contactList);
													}
												}
											}
											

											// Only entries whose hoursTypeCode is Service, in any
											// case, are used; each day in them becomes one
											// DealerServiceHours.
											if (detailObject.has("hoursOfOperation")) {
												JSONArray dealerHoursArray=detailObject.getJSONArray("hoursOfOperation");
												if ((dealerHoursArray!=null)&(dealerHoursArray.length()>0)) {
													// Created once per dealer, so two Service entries of
													// seven days each yield one list of fourteen days.
													ArrayList<DealerServiceHours> hoursList =new ArrayList<DealerServiceHours>();
													for (int k = 0; k < dealerHoursArray.length(); k++) {
														JSONObject dealerServiceObj=dealerHoursArray.getJSONObject(k);	
														if (dealerServiceObj.getString("hoursTypeCode").equalsIgnoreCase("Service")) {
															if (dealerServiceObj.has("daysOfWeek")) {
																JSONArray dayArray=dealerServiceObj.getJSONArray("daysOfWeek");
																if ((dayArray!=null)&(dayArray.length()>0)) {
																	for (int l = 0; l < dayArray.length(); l++) {
																		JSONObject dayObject=dayArray.getJSONObject(l);
																		DealerServiceHours hours =new DealerServiceHours();
																		hours.setDayOfWeek(dayObject.getString("dayOfWeekCode"));
																		// A day with no start or end measure is reported as
																		// "Closed" for that side.
																		String startTime="Closed";
																		if (dayObject.has("availabilityStartTimeMeasure")) {
																			startTime=dayObject.getJSONObject("availabilityStartTimeMeasure").getString("value");																			
																			if (startTime==null) {
																				startTime="Closed";
																			}
																		}
																		hours.setStartTime(startTime);
																		String endTime="Closed";
																		if (dayObject.has("availabilityEndTimeMeasure")) {
																			endTime=dayObject.getJSONObject("availabilityEndTimeMeasure").getString("value");																			
																			if (endTime==null) {
																				endTime="Closed";
																			}
																		}
																		hours.setEndTime(endTime);
																		hoursList.add(hours);
																	}
																	data.setDealerServiceHours(hoursList);
																}

															}
														}
													}
												}
											}
										}
										dealers.add(data);
									}
								}
							}
						}
					}
					// At this point jsonObject still points at showDealerLocatorDataArea, because
					// the dealer loop above used other variables.
					JSONArray dealerArray1= jsonObject.getJSONArray("dealerMetaData");
					if ((dealerArray1!=null)&(dealerArray1.length()>0)) {
						for (int i = 0; i < dealerArray1.length(); i++) {
							jsonObject=dealerArray1.getJSONObject(i);
							// Every participating additionalService under metadata entry i is
							// pooled into this one list.
							ArrayList<DealerService> serviceList =new ArrayList<DealerService>();
							if (jsonObject!=null) {
								JSONArray subDealerArray1=jsonObject.getJSONArray("dealerMetaDataDetail");
								if (subDealerArray1!=null) {
									for (int j = 0; j < subDealerArray1.length(); j++) {
										jsonObject=subDealerArray1.getJSONObject(j);
										if (jsonObject!=null) {
											JSONArray serviceArray =jsonObject.getJSONArray("additionalService");
											if ((serviceArray!=null)&&(serviceArray.length()>0)) {
												for (int i2 = 0; i2 < serviceArray.length(); i2++) {
													jsonObject=serviceArray.getJSONObject(i2);
													DealerService service=null;
													if (jsonObject!=null) {
														service =new DealerService();
														// Only services whose participationIndicator is
														// "true", ignoring case, are kept.
														if (jsonObject.getString("participationIndicator").equalsIgnoreCase("true")) {
															jsonObject=jsonObject.getJSONObject("name");
															if (jsonObject!=null) {
																service.setServicename(jsonObject.getString("value"));
																serviceList.add(service);
															}
														}

													}
												}

											}
										}	

									}
									// Metadata is matched to dealers by position: entry i goes to
									// dealer i. With 3 dealers and 5 metadata entries, entries 3
									// and 4 are dropped.
									if (dealers.size()>i) {
										if (dealers.get(i)!=null) {
											dealers.get(i).setDealerServices(serviceList);
										}
									}
								}	

							}	
						}	
					}

				}
			}	
		} catch (JSONException e) {
			// The error is printed and swallowed; the dealers parsed so far are still delivered.
			e.printStackTrace();
		}
		
	}

	/**
	 * Query precedence: filterOnly (by dealer code) first, then zip code, then dealer name, then
	 * latitude and longitude. The zip code is URL-encoded; the dealer name comes encoded. Example for zip 12345:
	 * ?brandId=1&proximityMode=expandingRadius&resultsFormat=json&resultsMax=15&resultsMode=full&searchMode=pmaProximityLayered&zipcode=12345.
	 */
	public String buildQueryString(){
		StringBuffer stringBuffer;
		
		if (filterOnly) {
			stringBuffer = new StringBuffer("?");
			stringBuffer.append("brandId=");
			stringBuffer.append("1");
			stringBuffer.append("&dealerCode=");
			stringBuffer.append(searchRequest.getDealerCode());
			stringBuffer.append("&resultsFormat=");
			stringBuffer.append("json");
			stringBuffer.append("&resultsMax=");
			stringBuffer.append("15");
			stringBuffer.append("&resultsMode=");
			stringBuffer.append("full");
			stringBuffer.append("&searchMode=");
			stringBuffer.append("filterOnly");
		}
		else {
			// Set for zip and coordinate searches only; dealer-name searches never get
			// attributeKey parameters.
			boolean isAddAttributeKey = false;
			if (searchRequest.getZipCode()!=null&&searchRequest.getZipCode().length()>0) {
				// when zip codes are used.
				stringBuffer = new StringBuffer("?");
				stringBuffer.append("brandId=");
				stringBuffer.append("1");
				stringBuffer.append("&proximityMode=");
				stringBuffer.append("expandingRadius");
				stringBuffer.append("&resultsFormat=");
				stringBuffer.append("json");
				stringBuffer.append("&resultsMax=");
				stringBuffer.append("15");
				stringBuffer.append("&resultsMode=");
				stringBuffer.append("full");
				stringBuffer.append("&searchMode=");
				stringBuffer.append("pmaProximityLayered");
				
				stringBuffer.append("&zipcode=");
				stringBuffer.append(Uri.encode(searchRequest.getZipCode()));	
				
				isAddAttributeKey = true;
			} else if (searchRequest.getDealerName()!=null && searchRequest.getDealerName().length() > 0) {
				// when a name is used.
				stringBuffer = new StringBuffer("?");
				stringBuffer.append("brandId=");
				stringBuffer.append("1");
				stringBuffer.append("&proximityMode=");
				stringBuffer.append("expandingRadius");
				stringBuffer.append("&resultsFormat=");
				stringBuffer.append("json");
				stringBuffer.append("&resultsMax=");
				stringBuffer.append("15");
				stringBuffer.append("&resultsMode=");
				stringBuffer.append("full");
				stringBuffer.append("&searchMode=");
				stringBuffer.append("filterOnly");
				stringBuffer.append("&dealerName=");
				// Appended without Uri.encode, unlike the zip code above.
				stringBuffer.append(searchRequest.getDealerName());
			} else {
				// when lat/long are used.
				stringBuffer = new StringBuffer("?");
				stringBuffer.append("brandId=");
				stringBuffer.append("1");
		        stringBuffer.append("&latitude=");
		        // Coordinates are written with the default text form of the values the request
		        // returns.
		        stringBuffer.append(searchRequest.getLatitude());
				stringBuffer.append("&longitude=");
				stringBuffer.append(searchRequest.getLongitude());
				stringBuffer.append("&proximityMode=");
				stringBuffer.append("expandingRadius");
				stringBuffer.append("&resultsFormat=");
				stringBuffer.append("json");
				stringBuffer.append("&resultsMax=");
				stringBuffer.append("15");
				stringBuffer.append("&resultsMode=");
				stringBuffer.append("full");
				stringBuffer.append("&searchMode=");
				stringBuffer.append("proximityOnly");
				
				isAddAttributeKey = true;
			}
			
			// For a remote vehicle, the first two model support codes are sent as two attributeKey
			// parameters; the array must then hold at least two codes.
			if(isAddAttributeKey){
				if(ToyotaAppUtils.isRemoteVehicle()){
					String[] keys = ToyotaAppUtils.getModelSupportCodes();
					if(keys!=null){
							stringBuffer.append("&attributeKey="+keys[0]+"&attributeKey="+keys[1]);
					}
				}
			}
		}
		
		return stringBuffer.toString();
	}
	
	/**
	 * Returns the body with each line ending in "\n". It returns null on any status other than
	 * 200, including 403, and on any exception.
	 */
	protected String fetchResponse(String... args) {
		// Read when the request is sent, so a retry after a 403 sends the key ApiKeyFetchTask has
		// stored meanwhile.
		apiKey = PreferenceManager.getDefaultSharedPreferences(this.context).getString("DISREST_KEY", "");
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			Logger.logError(logTag, "url " + baseUrl+buildQueryString());
			// Builds the same string as the log line above, because nothing changes the request or
			// filterOnly between the two calls.
			URL url = new URL(baseUrl+buildQueryString());
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-length", "0");
			connection.setRequestProperty("accept", "application/xml, application/json");
			connection.setRequestProperty("X-BRAND", "T");
			connection.setRequestProperty("X-VERSION", "1.0");
			connection.setRequestProperty("X-CLIENT", "TOANDROID");
			// Sent even when the key is empty.
			connection.setRequestProperty("X-API-KEY", apiKey);
			connection.setUseCaches(false);
			connection.setAllowUserInteraction(false);
			// Both the connect and read timeouts are 100000 ms, which is 100 seconds each.
			connection.setConnectTimeout(100000);
			connection.setReadTimeout(100000);

			connection.connect();

			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				StringBuilder sb = new StringBuilder();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				// The finally block closes the reader again; closing a BufferedReader that is
				// already closed has no effect.
				if (reader != null)
					reader.close();
				return sb.toString();
			}else if(responseCode == 403){
				// A 403 outside searchMode 1 starts a fresh key fetch and marks the flag.
				// This request still returns null and is not retried here.
				if(searchMode != 1){
					new ApiKeyFetchTask(context).execute();
					unauthorized = true;
				}else{
					// In searchMode 1 the flag is cleared, so delivery reports an empty dealer
					// list instead of an auth error.
					unauthorized = false;
				}
				
			}
		} catch (IOException ex) {
			// Network failures are printed and end in the null return below.
			ex.printStackTrace();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	/**
	 * Treats any body that contains "unauthorized", in any case, as no response. For example, a
	 * body of {"error":"Unauthorized"} is never parsed and yields an empty list.
	 */
	protected void deliverResult(String result) {
		// AsyncTask's own onPostExecute does nothing, so this call has no effect on the result.
		super.onPostExecute(result);
		Logger.logError(logTag, "myNewService res " + result);
		String response = result;
		if (result!=null && result.toLowerCase().contains("Unauthorized".toLowerCase())) {
			response=null;
		}

		// Always a fresh list, so the listener never receives null, even when parsing is skipped.
		dealers = new ArrayList<DealerData>();
		if (response != null) {
			parseResponse(response);
		}
		// onAuthError wins only when the flag is set and searchMode is not 1; every other case
		// reports the list, which may be empty.
		if(listener!=null&&unauthorized&&searchMode!=1){
			listener.onAuthError();
		}else
			
		if(listener!=null){
			listener.onDealersLoaded(dealers);
		}
	}

	/**
	 * Sets filterOnly on this object but starts the task that was passed in; the flag changes the
	 * query only when both are the same instance. Passing false leaves any earlier true value in
	 * place.
	 */
	public void executeSearch(boolean filterOnly, GetAllDealersTask task) {
		if (filterOnly) {
			this.filterOnly = true;	
		}
		task.execute();
		
	}


	/**
	 * Runs on a worker thread; args is passed through to fetchResponse.
	 */
	@Override
	protected String doInBackground(String... args) {
		return fetchResponse(args);
	}

	/**
	 * Runs on the main thread, so the listener callbacks in deliverResult do too.
	 */
	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
}
