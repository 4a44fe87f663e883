/*
 * Fetches nearby dealers over HTTPS on a background thread, turns the JSON reply into DealerData
 * objects and hands them to a listener on the main thread. doInBackground calls requestDealers,
 * which builds the query from the search request, sends the GET request and returns the body text,
 * or null for any non-200 reply or exception. onPostExecute passes that text to deliverResult,
 * which parses it with parseResponse and then picks a callback. A 403 reply sets the unauthorized
 * flag, and outside mode 1 it also starts ApiKeyFetchTask. deliverResult reads that flag later to
 * report onNeedsLogin. The parsed list is also published to RuntimeData when it is non-empty.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.melneren.towners.model.DealerAddress;
import com.melneren.towners.model.DealerContact;
import com.melneren.towners.model.DealerData;
import com.melneren.towners.model.DealerService;
import com.melneren.towners.model.DealerServiceHours;
import com.melneren.towners.model.NearbyDealerSearchRequestObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one request, because AsyncTask runs only once per instance. All the state
 * that parseResponse and deliverResult share is held in fields.
 */
public class NearbyDealerTask extends AsyncTask<String, Integer, String> {

    /**
     * Used as the log tag only by parseResponse. requestDealers and deliverResult log under their
     * own fixed tag.
     */
    public String logTag = "NearbyDealerServiceNew";
    private Context context;

    String apiKey;


    private String baseUrl;
    private NearbyDealerListener listener;
    /**
     * Null until a reply parses as a JSON object, then a fresh list for that parse. It is passed
     * to the listener and, when non-empty, to RuntimeData.
     */
    private ArrayList<DealerData> dealers;
    NearbyDealerSearchRequestObject searchRequest;
    /**
     * Kept as a field, not a local. parseResponse resets it to null at the start of each contact,
     * so the phone loop only sees the current contact's department.
     */
    private String departmentName;
    /**
     * Decides how a 403 is handled. With mode 1 the task neither fetches a key nor reports
     * onNeedsLogin. Any other value does both.
     */
    private int mode = 0;
    /**
     * If true when the result arrives, deliverResult clears it, calls onRetry and returns before
     * any parsing or other callback.
     */
    private boolean refreshing = false;
    /**
     * Held per task. Only a 403 reply in requestDealers changes it.
     */
    private boolean unauthorized;

    /**
     * Only stores its arguments. Nothing is sent until execute is called, and searchRequest is
     * read later on the background thread by buildQueryString.
     */
    public NearbyDealerTask(Context context, String baseUrl, NearbyDealerListener listener,
                            NearbyDealerSearchRequestObject searchRequest, int mode) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.listener = listener;
        this.searchRequest = searchRequest;
        this.mode = mode;
    }

    /**
     * Walks showDealerLocatorDataArea in two passes. First, each dealerLocatorDetail record
     * becomes one DealerData, in array order. Then the services from dealerMetaData are attached
     * by index. getJSONObject and getJSONArray throw on a missing key, and one JSONException ends
     * the whole parse, keeping only the dealers added so far.
     */
    private void parseResponse(String response) {
        Logger.logInfo(logTag, getClass().getSimpleName() + "-->processResponse: " + response);

        // A null response skips parsing entirely, so dealers keeps whatever value it had before,
        // which is null on a fresh task.
        if (response != null) {

            JSONObject showDealerLocatorDataArea;

            try {
                // If the text is not a JSON object, this throws before dealers is reset. The
                // listener then gets a null list from deliverResult.
                showDealerLocatorDataArea = new JSONObject(response);
                // A new list on each parse, so a second parse replaces the results instead of
                // appending to them.
                dealers = new ArrayList<DealerData>();

                if (showDealerLocatorDataArea != null) {

                    JSONObject dealerLocatorDataArea = showDealerLocatorDataArea.getJSONObject("showDealerLocatorDataArea");
                    if (dealerLocatorDataArea != null) {

                        // Without dealerLocator no dealers are built. The dealerMetaData pass
                        // still runs, but its size check then matches no dealer.
                        if (dealerLocatorDataArea.has("dealerLocator")) {
                            JSONArray dealerLocatorArray = dealerLocatorDataArea.getJSONArray("dealerLocator");

                            boolean validateDealerLocatorArray = (dealerLocatorArray != null) & (dealerLocatorArray.length() > 0);
                            if (validateDealerLocatorArray) {

                                // Each locator entry can hold several detail records, and every
                                // record adds one dealer. The dealer order built here is the index
                                // that the metadata pass relies on.
                                for (int j = 0; j < dealerLocatorArray.length(); j++) {
                                    JSONObject dealerLocatorComponent = dealerLocatorArray.getJSONObject(j);

                                    /* reading the dealer details of each locator entry */
                                    if (dealerLocatorComponent != null) {
                                        JSONArray dealerLocatorDetails = dealerLocatorComponent.getJSONArray("dealerLocatorDetail");
                                        if (dealerLocatorDetails != null) {

                                            for (int k = 0; k < dealerLocatorDetails.length(); k++) {

                                                DealerData data = new DealerData();
                                                JSONObject dealerLoactorDetails = dealerLocatorDetails.getJSONObject(k);

                                                if (dealerLoactorDetails != null) {
                                                    JSONObject proximityMeasureGroupDetails = dealerLoactorDetails.getJSONObject("proximityMeasureGroup");

                                                    if (proximityMeasureGroupDetails != null) {

                                                        // optJSONObject returns null for a missing
                                                        // proximityMeasure, so that field stays unset
                                                        // instead of ending the parse.
                                                        JSONObject proximityJsonDetails = proximityMeasureGroupDetails.optJSONObject("proximityMeasure");

                                                        if (proximityJsonDetails != null) {
                                                            data.setProxMeasure(proximityJsonDetails.getString("value"));
                                                        }
                                                    }

                                            /* storing geographical coordinates */
                                                    JSONObject geographicDetails = proximityMeasureGroupDetails.getJSONObject("geographicalCoordinate");

                                                    // Both coordinates are required. A missing
                                                    // latitudeMeasure or longitudeMeasure throws and
                                                    // stops all dealers that come after this one.
                                                    Double latitude = geographicDetails.getJSONObject("latitudeMeasure").getDouble("value");
                                                    Double longitude = geographicDetails.getJSONObject("longitudeMeasure").getDouble("value");
                                                    data.setLatitude(latitude);
                                                    data.setLongitude(longitude);

                                            /* storing the dealer party details*/
                                                    JSONObject dealerPartyDetails = dealerLoactorDetails.getJSONObject("dealerParty");
                                                    if (dealerPartyDetails != null) {

                                                        //storing party id value
                                                        JSONObject dealerPartyJson = dealerPartyDetails.getJSONObject("partyID");
                                                        if (dealerPartyJson != null) {
                                                            // The partyID value becomes the dealer code.
                                                            data.setDealerCode(dealerPartyJson.getString("value"));
                                                        }

                                                        // storing specified organisation details
                                                        JSONObject speficiedOrgJson = dealerPartyDetails.getJSONObject("specifiedOrganization");
                                                        if (speficiedOrgJson != null) {

                                                            JSONObject companyNameJson = speficiedOrgJson.getJSONObject("companyName");
                                                            if (companyNameJson != null) {
                                                                // storing company name
                                                                data.setDealerName(companyNameJson.getString("value"));
                                                            }

                                                            // primaryContact is required. Every entry in it
                                                            // becomes one DealerContact, and the contacts keep
                                                            // the array's order.
                                                            JSONArray primaryContactArray = speficiedOrgJson.getJSONArray("primaryContact");
                                                            if (primaryContactArray != null) {

                                                                ArrayList<DealerContact> dealerContactArrayList = new ArrayList<DealerContact>();
                                                                DealerContact contact = null;

                                                                for (int l = 0; l < primaryContactArray.length(); l++) {
                                                                    JSONObject contactJson = primaryContactArray.getJSONObject(l);
                                                                    if (contactJson != null) {

                                                                        // A fresh contact per entry, so one entry's fields
                                                                        // do not carry over into the next.
                                                                        contact = new DealerContact();
                                                                        departmentName = null;
                                                                        if (contactJson.has("departmentName")) {

                                                                            JSONObject departmentNameJson = contactJson.getJSONObject("departmentName");
                                                                            if (departmentNameJson != null) {
                                                                                // departmentName is cleared for each contact, so a
                                                                                // contact without one has no department.
                                                                                departmentName = departmentNameJson.getString("value");
                                                                                // Only these four department names are stored. For
                                                                                // example, "Accounting" leaves deptname unset, and
                                                                                // the check below then skips that contact's phone
                                                                                // numbers too.
                                                                                if (departmentName.equals("Main Dealer") || departmentName.equals("Sales")
                                                                                        || departmentName.equals("Service") || departmentName.equals("Parts")) {
                                                                                    contact.setDeptname(departmentName);
                                                                                }
                                                                            }
                                                                        }

                                                                        //getting telephone numbers

                                                                        if (contactJson.has("telephoneCommunication")) {
                                                                            JSONArray telephoneJsonArray = contactJson.getJSONArray("telephoneCommunication");

                                                                            if (telephoneJsonArray != null) {

                                                                                for (int m = 0; m < telephoneJsonArray.length(); m++) {
                                                                                    JSONObject telephoneJson = telephoneJsonArray.getJSONObject(m);
                                                                                    if (telephoneJson != null) {
                                                                                        // Phone numbers are read only for the four known
                                                                                        // departments. The priority ranks them Main Dealer
                                                                                        // 1, Sales 2, Service 3, Parts 4.
                                                                                        if (departmentName != null && (departmentName.equals("Main Dealer") || departmentName.equals("Sales")
                                                                                                || departmentName.equals("Service") || departmentName.equals("Parts"))) {

                                                                                            if (departmentName.equals("Main Dealer")) {
                                                                                                contact.setPriority(1);
                                                                                            } else if (departmentName.equals("Service")) {
                                                                                                contact.setPriority(3);
                                                                                            } else if (departmentName.equals("Parts")) {
                                                                                                contact.setPriority(4);
                                                                                            } else if (departmentName.equals("Sales")) {
                                                                                                contact.setPriority(2);
                                                                                            } else {
                                                                                                contact.setPriority(10);
                                                                                            }

                                                                                            // Every telephone entry examined for a known
                                                                                            // department must have channelCode, or the parse
                                                                                            // stops.
                                                                                            JSONObject channelCode = telephoneJson.getJSONObject("channelCode");
                                                                                            if (channelCode.has("value")) {

                                                                                                String channelValue = channelCode.optString("value");
                                                                                                // The match ignores case and surrounding spaces, so
                                                                                                // " Phone " counts. The break stops at the first
                                                                                                // phone channel even if its completeNumber has no
                                                                                                // value, so later numbers are never read.
                                                                                                if (channelValue.trim().equalsIgnoreCase("phone")) {

                                                                                                    JSONObject completeNumber = telephoneJson.getJSONObject("completeNumber");

                                                                                                    if (completeNumber.has("value")) {
                                                                                                        contact.setContact(completeNumber.getString("value"));
                                                                                                    }

                                                                                                    break;
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }

                                                                        //fetch postal address(dealerAddress)
                                                                        if (contactJson.has("postalAddress")) {
                                                                            // All four address parts (lineOne, cityName,
                                                                            // postcode and the subdivision ID) are required. A
                                                                            // missing one throws and ends the parse.
                                                                            JSONObject postalAddressJson = contactJson.getJSONObject("postalAddress");

                                                                            if (postalAddressJson != null) {

                                                                                DealerAddress address = new DealerAddress();

                                                                                JSONObject lineOneJson = postalAddressJson.getJSONObject("lineOne");
                                                                                String addressLineOne = lineOneJson.getString("value");
                                                                                address.setAddressLineOne(addressLineOne);

                                                                                JSONObject cityNameJson = postalAddressJson.getJSONObject("cityName");
                                                                                String city = cityNameJson.getString("value");
                                                                                address.setCity(city);

                                                                                JSONObject postCodeJson = postalAddressJson.getJSONObject("postcode");
                                                                                String postCode = postCodeJson.getString("value");
                                                                                address.setPostCode(postCode);

                                                                                JSONObject stateOrProvinceCountrySubDivisionIDJson = postalAddressJson.getJSONObject("stateOrProvinceCountrySubDivisionID");
                                                                                String subDivision = stateOrProvinceCountrySubDivisionIDJson.getString("value");
                                                                                address.setSubDivision(subDivision);

                                                                                // only the first postal address is kept
                                                                                if (data.getDealerAddress() == null) {
                                                                                    data.setDealerAddress(address);
                                                                                }
                                                                            }

                                                                        }

                                                                        //fetching the website details
                                                                        if (contactJson.has("uricommunication")) {

                                                                            // The key is matched in lower case exactly as
                                                                            // written here. A key spelled differently is not
                                                                            // read, and no website is stored.
                                                                            JSONArray uriCommJsonArray = contactJson.getJSONArray("uricommunication");
                                                                            if (uriCommJsonArray != null && uriCommJsonArray.length() > 0) {

                                                                                // Only the first uricommunication entry is read.
                                                                                JSONObject uricommJson = uriCommJsonArray.getJSONObject(0);
                                                                                if (uricommJson != null) {

                                                                                    JSONObject uridJson = uricommJson.getJSONObject("uriid");
                                                                                    if (uridJson.has("value")) {
                                                                                        contact.setWebUrl(uridJson.getString("value"));
                                                                                    }
                                                                                }
                                                                            }
                                                                        }

                                                                    }

                                                                    // The contact is added whether or not it got a
                                                                    // department, phone, address or website. So the list
                                                                    // has one element per primaryContact entry.
                                                                    dealerContactArrayList.add(contact);

                                                                }

                                                                // Replaces the dealer's contact list with the one
                                                                // built for this dealer.
                                                                data.setDealerContacts(dealerContactArrayList);
                                                            }
                                                        }
                                                    }

                                            /* fetching the dealer service hours */
                                                    boolean isServiceHoursFetched = dealerLoactorDetails.has("hoursOfOperation");

                                                    // Without hoursOfOperation the dealer's service
                                                    // hours are left unset.
                                                    if (isServiceHoursFetched) {
                                                        JSONArray dealerServiceArray = dealerLoactorDetails.getJSONArray("hoursOfOperation");
                                                        boolean validateServiceHours = (dealerServiceArray != null) & (dealerServiceArray.length() > 0);
                                                        JSONObject dealerHoursJson = null;

                                                        // One list per dealer, created before the loop. If
                                                        // two entries have the Service type, their days end
                                                        // up in the same list.
                                                        ArrayList<DealerServiceHours> dealerDaysServiceHour = new ArrayList<DealerServiceHours>();
                                                        if (validateServiceHours) {

                                                            for (int ds = 0; ds < dealerServiceArray.length(); ds++) {

                                                                dealerHoursJson = dealerServiceArray.getJSONObject(ds);

                                                                // Every hoursOfOperation entry needs hoursTypeCode.
                                                                // Only entries whose code is "Service", ignoring
                                                                // case, are read.
                                                                String hoursOfOperationCode = dealerHoursJson.getString("hoursTypeCode");
                                                                String serviceHoursType = "Service";

                                                                if (hoursOfOperationCode.equalsIgnoreCase(serviceHoursType)) {

                                                                    boolean isDaysOfOperationAvailable = dealerHoursJson.has("daysOfWeek");

                                                                    if (isDaysOfOperationAvailable) {

                                                                        JSONArray daysOfOperationArray = dealerHoursJson.getJSONArray("daysOfWeek");
                                                                        boolean validateDays = (daysOfOperationArray != null) & (daysOfOperationArray.length() > 0);

                                                                        if (validateDays) {

                                                                            for (int dd = 0; dd < daysOfOperationArray.length(); dd++) {

                                                                                JSONObject dealerDaysJson = daysOfOperationArray.getJSONObject(dd);
                                                                                DealerServiceHours dealerHours = new DealerServiceHours();

                                                                                // The day code is stored as the response gives it.
                                                                                dealerHours.setDayOfWeek(dealerDaysJson.getString("dayOfWeekCode"));

                                                                                // "Closed" is the default when no start measure is
                                                                                // present. For example, an entry with only
                                                                                // dayOfWeekCode yields "Closed" for both start and
                                                                                // end.
                                                                                String startTime = "Closed";
                                                                                if (dealerDaysJson.has("availabilityStartTimeMeasure")) {
                                                                                    JSONObject availabilityStartTimeMeasureJson = dealerDaysJson.getJSONObject("availabilityStartTimeMeasure");
                                                                                    startTime = availabilityStartTimeMeasureJson.getString("value");

                                                                                    if (startTime == null) {
                                                                                        startTime = "Closed";
                                                                                    }
                                                                                }

                                                                                dealerHours.setStartTime(startTime);

                                                                                // The end time follows the same rule as the start
                                                                                // time, so each side falls back to "Closed" on its
                                                                                // own.
                                                                                String endTime = "Closed";
                                                                                if (dealerDaysJson.has("availabilityEndTimeMeasure")) {
                                                                                    JSONObject availabilityEndTimeMeasureJson = dealerDaysJson.getJSONObject("availabilityEndTimeMeasure");
                                                                                    endTime = availabilityEndTimeMeasureJson.getString("value");

                                                                                    if (endTime == null) {
                                                                                        endTime = "Closed";
                                                                                    }
                                                                                }

                                                                                dealerHours.setEndTime(endTime);
                                                                                dealerDaysServiceHour.add(dealerHours);
                                                                            }

                                                                            // Runs after each Service entry's days are read,
                                                                            // setting the same shared list again each time.
                                                                            data.setDealerServiceHours(dealerDaysServiceHour);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // Every detail record adds exactly one dealer, even
                                                // if its optional parts were missing.
                                                dealers.add(data);

                                            }
                                        }
                                    }
                                }
                            }
                        }

                        /* the services of each meta data entry belong to the dealer at the same index */
                        JSONArray dealerMetaArr = dealerLocatorDataArea.getJSONArray("dealerMetaData");
                        // dealerMetaData is read with getJSONArray, so a reply without it throws
                        // here. The dealers already built in the first pass are kept and still
                        // published below.
                        boolean validateDealerMetaArr = (dealerMetaArr != null) & (dealerMetaArr.length() > 0);

                        if (validateDealerMetaArr) {

                            // Metadata entry i belongs to dealer i. For example, with three
                            // dealers and two metadata entries the third dealer gets no services,
                            // and extra metadata entries beyond the dealer count are ignored.
                            for (int i = 0; i < dealerMetaArr.length(); i++) {
                                JSONObject dealerMetaData = dealerMetaArr.getJSONObject(i);
                                ArrayList<DealerService> services = new ArrayList<DealerService>();

                                if (dealerMetaData != null) {

                                    JSONArray comp = dealerMetaData.getJSONArray("dealerMetaDataDetail");
                                    if (comp != null) {
                                        JSONObject parent;
                                        JSONObject temp;

                                        // The detail count is read once. All detail groups of one
                                        // metadata entry add to the same services list.
                                        for (int j = 0, size = comp.length(); j < size; j++) {

                                            parent = comp.getJSONObject(j);

                                            if (parent != null) {
                                                JSONArray aService = parent.getJSONArray("additionalService");
                                                if (aService != null && aService.length() > 0) {

                                                    for (int k = 0; k < aService.length(); k++) {
                                                        temp = aService.getJSONObject(k);

                                                        if (temp != null) {
                                                            DealerService dealerService = new DealerService();
                                                            String participationIndicator = temp.getString("participationIndicator");

                                                            // Only services whose participationIndicator text
                                                            // equals "true", ignoring case, are kept. Any other
                                                            // value drops that service.
                                                            if (participationIndicator.equalsIgnoreCase("true")) {
                                                                JSONObject serviceName = temp.getJSONObject("name");
                                                                if (serviceName != null) {
                                                                    dealerService.setServicename(serviceName.getString("value"));
                                                                    services.add(dealerService);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The list is attached even when it is empty, so a dealer
                                        // whose metadata has no participating services gets an
                                        // empty list, not null.
                                        if (dealers.size() > i) {
                                            if (dealers.get(i) != null) {
                                                dealers.get(i).setDealerServices(services);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // The error is only printed. Dealers built before the failure stay in the list and
                // are still delivered.
                e.printStackTrace();
            }

        }

        // Only a non-empty list replaces the shared RuntimeData list, so an empty result leaves
        // the previous shared list in place.
        if (dealers != null) {
            if (dealers.size() > 0) {
                RuntimeData.getInstance().setDealerDataList(dealers);
            }
        }
    }

    /**
     * Builds one of three query strings. A zip code search wins over a dealer name search, which
     * wins over a coordinate search. For example, zip code 12345 gives
     * "?brandId=1&proximityMode=expandingRadius&resultsFormat=json&resultsMax=15&resultsMode=full&searchMode=pma&zipcode=12345".
     */
    public String buildQueryString() {
        StringBuffer fullQueryString = null;

        // This branch is taken when the zip flag is set, or when a non-blank zip code is present
        // even with the flag off.
        if (searchRequest.isZipCodeSearch()
                || (searchRequest.getZipCode() != null && searchRequest.getZipCode().trim().length() > 0)) {

            fullQueryString = new StringBuffer("?");
            fullQueryString.append("brandId=").append("1");
            fullQueryString.append("&proximityMode=").append("expandingRadius");
            fullQueryString.append("&resultsFormat=").append("json");
            fullQueryString.append("&resultsMax=").append("15");
            fullQueryString.append("&resultsMode=").append("full");
            fullQueryString.append("&searchMode=").append("pma");
            fullQueryString.append("&zipcode=").append(searchRequest.getZipCode());

            // The two attributeKey parameters are added only for zip and coordinate searches,
            // never for name searches. They use the first two support codes.
            if (ToyotaAppUtils.isRemoteVehicle()) {
                String[] modelSupportCodes = ToyotaAppUtils.getModelSupportCodes();
                if (modelSupportCodes != null) {
                    fullQueryString.append("&attributeKey=").append(modelSupportCodes[0]).append("&attributeKey=").append(modelSupportCodes[1]);
                }
            }

        } else if (searchRequest.isDealerNameSearch()
                || (searchRequest.getDealerName() != null && searchRequest.getDealerName().trim().length() > 0)) {
            // A name search uses filterOnly mode and sends no coordinates, at most 15 results.
            fullQueryString = new StringBuffer("?");
            fullQueryString.append("brandId=").append("1");
            fullQueryString.append("&proximityMode=").append("expandingRadius");
            fullQueryString.append("&resultsFormat=").append("json");
            fullQueryString.append("&resultsMax=").append("15");
            fullQueryString.append("&resultsMode=").append("full");
            fullQueryString.append("&searchMode=").append("filterOnly");
            fullQueryString.append("&dealerName=").append(searchRequest.getDealerName());
        } else {
            // The fallback when neither a zip code nor a dealer name applies. Latitude 41.5 and
            // longitude -87.2 add "&latitude=41.5&longitude=-87.2" and use proximityOnly mode.
            fullQueryString = new StringBuffer("?");
            fullQueryString.append("brandId=").append("1");
            fullQueryString.append("&latitude=").append(searchRequest.getLatitude());
            fullQueryString.append("&longitude=").append(searchRequest.getLongitude());
            fullQueryString.append("&proximityMode=").append("expandingRadius");
            fullQueryString.append("&resultsFormat=").append("json");
            fullQueryString.append("&resultsMax=").append("15");
            fullQueryString.append("&resultsMode=").append("full");
            fullQueryString.append("&searchMode=").append("proximityOnly");

            if (ToyotaAppUtils.isRemoteVehicle()) {
                String[] modelSupportCodes = ToyotaAppUtils.getModelSupportCodes();
                if (modelSupportCodes != null) {
                    fullQueryString.append("&attributeKey=").append(modelSupportCodes[0]).append("&attributeKey=").append(modelSupportCodes[1]);
                }
            }
        }

        return fullQueryString.toString();
    }

    /**
     * Runs on the background thread. It returns the whole body only for HTTP 200. Other codes and
     * all exceptions give null, and a 403 also sets unauthorized for deliverResult.
     */
    protected String requestDealers(String... urls) {
        // Read when the request is sent, so a retry after a 403 sends the key ApiKeyFetchTask has
        // stored meanwhile. Missing preference yields an empty string, which is still sent as the
        // X-API-KEY header.
        this.apiKey = PreferenceManager.getDefaultSharedPreferences(context).getString("DISREST_KEY", "");
        // Logs only whether a key is present, never its value.
        Logger.logError("myNewService nearby", "X_API_KEY " + (apiKey == null || apiKey.isEmpty() ? "missing" : "set"));
        HttpsURLConnection connection = null;
        try {
            Logger.logError("myNewService nearby", "url " + baseUrl + buildQueryString());
            // buildQueryString is called again here. It reads the same unchanged request, so the
            // URL matches the one logged above.
            connection = (HttpsURLConnection) new URL(baseUrl + buildQueryString()).openConnection();

            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-length", "0");
            connection.setRequestProperty("accept", "application/xml, application/json");
            connection.setRequestProperty("X-BRAND", "T");
            connection.setRequestProperty("X-VERSION", "1.0");
            connection.setRequestProperty("X-CLIENT", "TOANDROID");
            // The key read above is sent as is, including when it is empty.
            connection.setRequestProperty("X-API-KEY", apiKey);

            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            // Both timeouts are in milliseconds, so each is 100 seconds.
            connection.setConnectTimeout(100000);
            connection.setReadTimeout(100000);
            connection.connect();
            final int responseCode = connection.getResponseCode();
            // Only exactly 200 is read. Other success codes such as 204 fall through and return
            // null.
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                //Now read the response
                final BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try {
                    StringBuilder responseOutput = new StringBuilder();
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        // readLine strips line endings, so each line is given "\n" again, and the
                        // returned text always ends with a newline.
                        responseOutput.append(line + "\n");
                    }
                    return responseOutput.toString();
                } finally {
                    // Closes the reader even if reading throws. The outer finally then
                    // disconnects.
                    br.close();
                }
            } else {
                // Non-200 codes other than 403 return null without touching the flag, so
                // deliverResult reports them through onError.
                if (responseCode == 403) {
                    if (mode != 1) {
                        // The key fetch runs on its own and is not awaited. This request still
                        // returns null, and the caller is told through onNeedsLogin.
                        new ApiKeyFetchTask(context).execute();
                        unauthorized = true;
                    } else {
                        // In mode 1 a 403 clears the flag, so deliverResult falls through to
                        // onError.
                        unauthorized = false;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return of the body.
            if (connection != null) connection.disconnect();
        }
        return null;
    }

    /**
     * Runs on the main thread via onPostExecute. Each call ends in one listener callback chosen by
     * refreshing, then the unauthorized flag, then whether a result exists.
     */
    protected void deliverResult(String result) {

        super.onPostExecute(result);
        Logger.logError("myNewService nearby", "myNewService res" + result);

        if (refreshing) {
            refreshing = false;
            if (listener != null) listener.onRetry();
            return;
        }
        //Check unauthorized
        if (result != null && result.toLowerCase().contains("Unauthorized".toLowerCase()))
            result = null;


        // Any reply containing "unauthorized" in any case was set to null just above, so it is
        // neither parsed nor passed on. Parsing happens before the callback, so RuntimeData is
        // already updated when the listener runs.
        if (result != null) parseResponse(result);

        // After a 403 outside mode 1 this task reports onNeedsLogin.
        if (listener != null && unauthorized && mode != 1) {
            listener.onNeedsLogin("");
        } else if (listener != null && result != null) {
            // The list can be empty when the reply had no dealerLocator, and null when the body
            // was not a JSON object.
            listener.onDealersLoaded2(dealers);
        } else {
            // Reached for a null result without the 403 flag, which includes a 403 in mode 1 and a
            // reply mentioning unauthorized.
            listener.onError();
        }
    }

    /**
     * Callbacks made on the main thread by deliverResult. onRetry is used only while refreshing is
     * set.
     */
    public interface NearbyDealerListener {
        void onDealersLoaded2(ArrayList<DealerData> dealers);

        void onError();

        void onNeedsLogin(String serviceTag);

        void onRetry();
    }

    @Override
    protected String doInBackground(String... urls) {
        // The urls argument is passed along, but requestDealers builds its address from baseUrl
        // and the search request.
        return requestDealers(urls);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

}
