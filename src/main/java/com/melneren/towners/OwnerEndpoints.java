/*
 * Builds owner-facing page and JSON URLs by appending fixed paths to base values from
 * ApiEndpoints. Each field is computed once, when the class is initialized. The first use of this
 * class therefore also initializes ApiEndpoints, which needs the application context to be set
 * already.
 */
package com.melneren.towners;

public class OwnerEndpoints {

    public static final String myVehicleUrl = ApiEndpoints.updateBaseUrl + "/owners/my-vehicle";
    public static final String entuneResourcesUrl = ApiEndpoints.updateBaseUrl + "/owners/resources/entune/";
    public static final String safetyConnectUrl = ApiEndpoints.updateBaseUrl + "/owners/parts-service/safety-connect";
    /**
     * This URL already carries a query string, so any extra parameters must be appended with &
     * rather than ?.
     */
    public static final String profileLoginUrl = ApiEndpoints.b2cBaseUrl + "/c/profile?isLogin=true";
    public static final String securityQuestionsUrl = ApiEndpoints.prodSecureBaseUrl + "/services/public/search/security-questions";

    //UPDATE API
    public static final String warrantyJsonUrl = ApiEndpoints.updateBaseUrl + "/toyota-owners-theme/mobile/json/warranty/warranty.json";

    //Events
    public static final String eventsUrl = ApiEndpoints.updateBaseUrl + "/owners/content/events";
    public static final String youtubeFeedsJsonUrl = ApiEndpoints.prodSecureBaseUrl + "/toyota-owners-theme/mobile/json/youtube/youtube_feeds.json";
    /**
     * Ends with a slash; callers append the final path segment themselves.
     */
    public static final String howToVideosUrl = ApiEndpoints.prodSecureBaseUrl + "/toyota-owners-theme/json/how-to-videos/youtube/";

    //Dashboard Disclaimers
    public static final String disclaimersJsonUrl = ApiEndpoints.prodSecureBaseUrl + "/toyota-owners-theme/mobile/json/dashboard-icons/dashboard-icons-disclaimers.json";

    //Service Offers
    public static final String serviceOffersImageUrl = ApiEndpoints.prodSecureBaseUrl + "/toyota-owners-online-portlet/serviceoffers/viewServiceOffersImage?imageType=offerImage&offerId=";

    //NEARBY DEALER
    public static final String getDealersUrl = ApiEndpoints.nearbyDealersBaseUrl + "/disrest/getDealers";

    public static final String dashboardIconsUrl = ApiEndpoints.updateBaseUrl + "/owners/content/dashboard-icons";
    /**
     * Callers append a VIN to this. VehicleStore does not use this field and builds the same path
     * from publicBaseUrl itself.
     */
    public static final String vehicleApiUrl = ApiEndpoints.publicBaseUrl + "/u/vehicle/";
    /**
     * Same path as myVehicleProfilePath but with a trailing slash, for callers that append a
     * segment.
     */
    public static final String myVehicleProfileUrl = ApiEndpoints.b2cSiteBaseUrl + "/c/profile/my-vehicle/";
    /**
     * An alias of ApiEndpoints.disrestKeyValue, so both names hold one string.
     */
    public static final String disrestKey = ApiEndpoints.disrestKeyValue;
    public static final String profileBaseUrl = ApiEndpoints.b2cSiteBaseUrl;
    public static final String myVehicleProfilePath = ApiEndpoints.b2cSiteBaseUrl + "/c/profile/my-vehicle";

}
