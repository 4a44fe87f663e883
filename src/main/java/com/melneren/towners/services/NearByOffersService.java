/*
 * Fetches nearby dealer service offers with a GET and turns the reply into a
 * NearByServiceOffersResposeObject. fetchOffers starts the request at the nearby-offers base URL,
 * and getUrlSuffix chooses a zip, dealer or city/state path. onResponse maps the reply's status
 * and message codes to string resource ids and builds one DealerData per dealer into the dealers
 * list and dealerMap. onRequestFinished then picks one offer per dealer, caches a fully successful
 * result as JSON in SharedPreferences, and calls back. onResponse must run before
 * onRequestFinished, which reads the response it creates.
 */
package com.melneren.towners.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.DealerData;
import com.melneren.towners.model.NearByServiceOfferModel;
import com.melneren.towners.model.NearByServiceOffersRequest;
import com.melneren.towners.model.NearByServiceOffersResposeObject;
import com.melneren.towners.model.RuntimeData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class NearByOffersService extends BaseHttpTask {

    /**
     * onSuccess receives the parsed response from onRequestFinished, and onFailure is called from
     * onRetry.
     */
    public interface NearByOffersCallback {
        void onSuccess(NearByServiceOffersResposeObject response);
        void onFailure();
    }

    private Context context;
    private NearByServiceOffersRequest request;
    private NearByOffersCallback callback;
    private NearByServiceOffersResposeObject response;
    /**
     * JSON field names read from each dealer object and each offer object.
     */
    private final String dealerKey= "dealer";
    private final String validToKey= "validTo";
    private final String thumbnailKey= "thumbnailImagePath";
    private final String pricingLabelKey= "offerPricingLabel";
    private final String serviceTypeKey= "offerServiceTypeName";
    private final String offerIdKey= "offerId";
    private final String offerTypeKey= "offerType";
    private final String offerTitleKey= "offerTitle";
    private final String createdByRoleKey= "createdByRole";
    private final String offerDtosKey= "offerDTOs";
    private final String distanceKey= "distance";
    private final String dealerCodeKey= "dealerCode";
    private final String dealerNameKey= "dealerName";
    private final String detailsImageKey= "offerDetailsImagePath";

    /**
     * Keyed by dealer code. A later dealer with the same code replaces the earlier map entry,
     * while the dealers list keeps both.
     */
    private Map<String, DealerData> dealerMap = null;
    /**
     * Filled by collectOffers with at most one offer per dealer, and recreated in
     * onRequestFinished.
     */
    ArrayList<NearByServiceOfferModel> offers;
    /**
     * Filled by parseDealer in reply order and set to null once collectOffers has read it.
     */
    private List<DealerData> dealers = null;

    private boolean isDealerSearch = false;
    private String currentDealerCode = "";


    private String logTag = "TAG"+NearByOffersService.class.getSimpleName();

    public NearByOffersService(NearByOffersCallback callback, Context context, NearByServiceOffersRequest req) {
        this.context  = context;
        this.callback = callback;
        this.request = req;
    }

    public void fetchOffers() {

      requestGet(context.getString(R.string.nearby_offers_base_url));
    }

    /**
     * Returns the first offer whose createdByRole is "dealer", trimmed and in any case, or else
     * the first offer. It returns null when the dealer has no offers. For example, roles
     * ["national", " Dealer "] select the second offer.
     */
    private NearByServiceOfferModel selectOffer(DealerData dealer){

        if(dealer.getmOffersList()!=null && dealer.getmOffersList().size()>0){
            ArrayList<NearByServiceOfferModel> offers = dealer.getmOffersList();

            for (NearByServiceOfferModel kioskOffer: offers ) {

                if(kioskOffer.getmCreatedByRole().trim().equalsIgnoreCase("dealer")){
                    return kioskOffer;
                }
            }

            return offers.get(0);

        }else{
            return null;
        }

    }

    /**
     * Parses a yyyy-MM-dd value and sets both the display text "EXP: " plus MM/dd/yyyy and a Date
     * for that day at midnight local time. On a parse failure, including an empty string, it
     * returns null and sets neither field.
     */
    private NearByServiceOfferModel applyExpiryDate(String expiryDate, NearByServiceOfferModel offer){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try {
            date = sdf.parse(expiryDate.trim());

            SimpleDateFormat sdfnow = new SimpleDateFormat("MM/dd/yyyy");
            String formattedDate = sdfnow.format(date);
            String strCurrentDate = sdfnow.format(date);

            offer.setmExpiryDate("EXP: "+formattedDate);
            Date newDate = sdfnow.parse(strCurrentDate);
            offer.setmExpDate(newDate);

            return offer;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Only 200, 400 and 503 set a status resource. Any other code, including 0 from an unparsable
     * code, leaves the status unset and sets the default error message id; parseStatus may replace
     * that message id afterwards.
     */
    private void applyStatusCode(int statusCode){
        switch (statusCode) {
            case 200:
                this.response.setmStatusCode(R.string.nearby_offers_status_code_200);
                break;
            case 400:
                this.response.setmStatusCode(R.string.nearby_offers_status_code_400);
                break;
            case 503:
                this.response.setmStatusCode(R.string.nearby_offers_status_code_503);
                break;
            default:
                this.response.setmMessageCodeId(R.string.error_default);
                break;
        }
    }
    /**
     * results may be an array of dealers or a single dealer object, and both go through
     * parseDealer. A missing or empty results field adds no dealers.
     */
    private void parseResults(JSONObject jsonObject) {
        if (jsonObject != null ) {
            if (jsonObject.length() > 0) {

                JSONArray resultsArray = jsonObject.optJSONArray("results");
                if(resultsArray==null){
                    JSONObject resultsObject = jsonObject.optJSONObject("results");
                    if(resultsObject!=null){
                        parseDealer(resultsObject);
                    }
                }
                else if(resultsArray!=null &&resultsArray.length() > 0){

                    int length = resultsArray.length();
                    for (int i = 0; i < length; i++) {
                        // optJSONObject gives null for an entry that is not an object, and
                        // parseDealer skips it.
                        parseDealer(resultsArray.optJSONObject(i));

                    }
                }
            }
        }
    }
    private void parseDealer(JSONObject dealerObject){

        if(dealerMap==null){
            dealerMap =  new HashMap<>();

        }

        if(dealers==null){
            dealers =  new ArrayList<>();
        }

        if (dealerObject != null) {

            DealerData pdSingleDealerResponse = new DealerData();
            pdSingleDealerResponse.setDealerName(dealerObject.optString(dealerNameKey));

            //latitude and longitude
            try {
                // Both coordinates are parsed in one try block, so a bad latitude leaves longitude
                // unset too. A missing key gives "", which also fails to parse.
                pdSingleDealerResponse.setLatitude(Double.parseDouble(dealerObject.optString("latitude")));
                pdSingleDealerResponse.setLongitude(Double.parseDouble(dealerObject.optString("longitude")));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            //offer objects.
            ArrayList<NearByServiceOfferModel> mOffersList = new ArrayList<>();


            //dealer code
            pdSingleDealerResponse.setDealerCode(dealerObject.optString(dealerCodeKey));

            JSONArray offerDTOsArray = dealerObject.optJSONArray(offerDtosKey);
            NearByServiceOfferModel offer;
            // Offers for which parseOffer returns null are dropped, so the list can be shorter
            // than offerDTOs.
            if(offerDTOsArray!=null && offerDTOsArray.length()>0){
                int offerString = offerDTOsArray.length();
                for (int i = 0; i < offerString; i++) {
                    JSONObject pdOfferInnerObject = offerDTOsArray.optJSONObject(i);
                    offer= parseOffer(pdOfferInnerObject);
                    if(offer!=null){
                        mOffersList.add(offer);
                    }
                }
            }
            pdSingleDealerResponse.setmOffersList(mOffersList);
            
            //Measure Distance
            pdSingleDealerResponse.setProxMeasure(dealerObject.optString(distanceKey));

            // A missing dealer code gives "", so all such dealers share one map entry.
            currentDealerCode = dealerObject.optString(dealerCodeKey);
            pdSingleDealerResponse.setDealerCode(dealerObject.optString(dealerCodeKey));
            dealerMap.put(currentDealerCode, pdSingleDealerResponse);
            dealers.add(pdSingleDealerResponse);
        }


    }

    private NearByServiceOfferModel parseOffer(JSONObject offerDTOsObject){

        if(offerDTOsObject!=null){
            NearByServiceOfferModel offerModel = new NearByServiceOfferModel();

            // Reads a shared RuntimeData flag at parse time to mark offers as preferred-dealer
            // offers.
            if(RuntimeData.getInstance().isPreferredDealerOffersInitiated){
                offerModel.setmPreferDealerOffer(true);
            }

            offerModel.setmOfferType(offerDTOsObject.optString(offerTypeKey));

            // A missing or malformed validTo keeps the offer, just without an expiry.
            NearByServiceOfferModel offerTempModel=  applyExpiryDate(offerDTOsObject.optString(validToKey),offerModel);
            offerModel = offerTempModel!=null?offerTempModel:offerModel;
            // The image URL is the secure base URL plus the thumbnail path. A missing path leaves
            // the bare base URL.
            offerModel.setmOfferPictureUrl(ApiEndpoints.prodSecureBaseUrl + offerDTOsObject.optString(thumbnailKey));
            offerModel.setmPrice(offerDTOsObject.optString(pricingLabelKey));
            offerModel.setmServiceType(offerDTOsObject.optString(serviceTypeKey));
            offerModel.setmOfferId(offerDTOsObject.optString(offerIdKey));
            offerModel.setmOfferName(offerDTOsObject.optString(offerTitleKey));
            offerModel.setmOfferName(offerDTOsObject.optString(offerTitleKey));
            offerModel.setmCreatedByRole(offerDTOsObject.optString(createdByRoleKey));
            offerModel.setmOfferDetailImagePath(offerDTOsObject.optString(detailsImageKey));
            return offerModel;
        }
        return null;
    }

    private void parseStatus(JSONObject jsonObject) {
        // When there is no status object, or no first message object in it, the message id ends as
        // the default error, even if the status code was known.
        JSONObject statusObject = jsonObject.optJSONObject("status");
        int statusCode = 0;
        if (statusObject != null) {
            try {
                // A missing or non-numeric code stays 0, which applyStatusCode treats as unknown.
                statusCode = Integer.parseInt(statusObject.optString("code"));
            } catch (Exception e){
                e.printStackTrace();
            }
            applyStatusCode(statusCode);
            JSONArray messagesArray = statusObject.optJSONArray("messages");
            if (messagesArray != null && messagesArray.length() > 0) {
                JSONObject messages = messagesArray.optJSONObject(0);
                if (messages != null) {
                    String code= messages.optString("messageCode");
                    applyMessageCode(code);
                    return;
                }
            }
        }
        this.response.setmMessageCodeId(R.string.error_default);
    }
    /**
     * Unrecognised codes, including "", fall back to the default error message.
     */
    private void applyMessageCode(String code){

        if (code.equals("M00000")){
            this.response.setmMessageCodeId(R.string.nearby_offers_error_M00000);
        }
        else if (code.equals("M00001")){
            this.response.setmMessageCodeId(R.string.nearby_offers_error_M02100);
        }

        else if (code.equals("M00022")){
            this.response.setmMessageCodeId(R.string.nearby_offers_error_M00022);
        }
        else if (code.equals("MSO001")){
        this.response.setmMessageCodeId(R.string.nearby_offers_error_MSO001);
        }
       else{
            this.response.setmMessageCodeId(R.string.error_default);
        }
    }

    /**
     * For each dealer with offers, takes the offer selectOffer picks, copies the dealer's name and
     * code onto it, and rounds the distance string, so "3.6" becomes 4. An unparsable distance
     * leaves the distance unset but still adds the offer.
     */
    private void collectOffers(){
        NearByServiceOfferModel offerModel;
        if(dealers!=null){
            for(int i=0;i<dealers.size();i++){

                DealerData dealer= dealers.get(i);

                if(dealer.getmOffersList()!=null && dealer.getmOffersList().size()>0){

                    //Select Offer return NearByServiceOffer Object.
                    offerModel = selectOffer(dealer);

                    if(offerModel!=null){
                        offerModel.setmDealerName(dealer.getDealerName());
                        offerModel.setmDealerCode(dealer.getDealerCode());

                        try {
                            offerModel.setmDistance(Math.round(Float.parseFloat(dealer.getProxMeasure())));
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                        offers.add(offerModel);
                    }
                }

            }
        }
        // Clearing the list means a second call adds nothing. dealerMap stays in place for the
        // response.
        dealers = null;
    }

    @Override
    protected void onResponse(String json) {
        Log.i(logTag, getClass().getSimpleName() + "-->processResponse: " + json);

        // A new response object is created for every reply.
        this.response = new NearByServiceOffersResposeObject();
        if (json != null) {

            JSONObject dataObject = null;
            try {
                dataObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (dataObject != null) {
                // Status is parsed before results, and results are parsed even when the status
                // reports an error.
                parseStatus(dataObject);
                parseResults(dataObject);
                return;
            }
        }

        // When json or dataObject is null
        this.response.setmMessageCodeId(R.string.error_default);
    }

    @Override
    protected Header[] getHeaders() {
       // The same brand, application and client headers are sent with every request.
       return new Header[]{

               new BasicHeader("X-BRAND", "Northwind"),
               new BasicHeader("x-application", "TOND"),
               new BasicHeader("X-CLIENT", "TOANDROID")
       };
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
        return  null;
    }

    @Override
    protected String getPutBody() {
        return  null;
    }
    @Override
    protected String getUrlSuffix() {

        StringBuilder urlNearBy = new StringBuilder();

        // Zip code takes priority over dealer code, and dealer code over city/state. A zip yields
        // "/address/" followed by the zip and "?sort=1&sortmode=0". When none is set, the suffix
        // is "" with no sort query.
        if(request.getmZipCode()!=null){
            urlNearBy.append("/address/");
            urlNearBy.append(request.getmZipCode());
        }
        else if(request.getmDealerCode()!=null){
            urlNearBy.append("/dealer/");
            urlNearBy.append(request.getmDealerCode());
            isDealerSearch = true;
        }
        else if(request.getmCityState()!=null){
            urlNearBy.append("/address/");
            urlNearBy.append(request.getmCityState());
        }
        else{
            return "";
        }

        urlNearBy.append("?sort=1&sortmode=0");

       return urlNearBy.toString();
    }
    @Override
    protected void onRequestFinished() {
        offers = new ArrayList<>();
        collectOffers();
        this.response.setmOffersList(offers);
        this.response.setmDealerData(dealerMap);

        // Only status 200 with message M00000 is cached, but every outcome still reaches the
        // callback below.
        if(this.response.getmStatusCode()==R.string.nearby_offers_status_code_200 && this.response.getmMessageCodeId()==R.string.nearby_offers_error_M00000){

            String nearByOfferJsonData;
            Map<String,NearByServiceOffersResposeObject> offerData = new HashMap<>();
            String key;

            // The cache key is the dealer code when present, otherwise the zip code or, for a
            // city/state search, the city as the user typed it (the reader's search term).
            if(request.getmDealerCode()!=null){
                key = request.getmDealerCode();
            }else{
                // When dealer code and zip are both null, getmCityState must be non-null at this
                // point.
                key = request.getmZipCode() != null ? request.getmZipCode() : request.getmCityState().replace("%20", " ");
            }

            offerData.put(key,response);

            com.google.gson.Gson gson = new com.google.gson.Gson();
             // The map holds one entry, so the stored JSON keeps only this search and replaces the
             // earlier value under that preference key.
             nearByOfferJsonData = gson.toJson(offerData);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            SharedPreferences.Editor editor = preferences.edit();
            // Dealer-code searches use their own preference key, so they do not overwrite area
            // search results.
            if(request.getmDealerCode()!=null){
                editor.putString("offersDataPreferred",nearByOfferJsonData);
            }else{
                editor.putString("offersData",nearByOfferJsonData);
            }

            // commit writes synchronously, before the callback runs.
            editor.commit();
        }

        // The callback is skipped while the shared fragment-destroyed flag is set.
        if(!RuntimeData.getInstance().isFragmentDestroyed&&callback!=null) {
            this.callback.onSuccess(this.response);
        }
    }

    @Override
    protected void onRetry() {
        // A retry is reported as a failure, and no request is sent again here.
        if(callback!=null){
            this.callback.onFailure();
        }
    }
}
