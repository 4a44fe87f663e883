/*
 * Holds the app's endpoint URLs, service keys and account strings as constants. Almost every field
 * is read from an Android string resource through ToyotaApplication.getAppContext(); the rest
 * append fixed paths to those base values. All values are fixed once, when the class is first
 * initialized, so the application context must already be set before any field here is first read,
 * or before any class built on these fields, such as OwnerEndpoints. ToyotaApplication.onCreate
 * sets it before its first use. A later resource change, such as a locale switch, is not picked
 * up.
 */
package com.melneren.towners;

public class ApiEndpoints {

    /**
     * Fields that concatenate other fields are declared below the values they use, because Java
     * does not allow a static initializer to read a static field by simple name before its
     * declaration.
     */
    public static final String updateBaseUrl = ToyotaApplication.getAppContext().getResources().getString(R.string.base_url_update);
    public static final String prodSecureBaseUrl = ToyotaApplication.getAppContext().getResources().getString(R.string.base_url_prod_secure);
    public static final String b2cBaseUrl = ToyotaApplication.getAppContext().getResources().getString(R.string.b2c_base_url);
    public static final String prodBaseUrl = ToyotaApplication.getAppContext().getResources().getString(R.string.base_url_prod);
    /**
     * The appended path begins with a slash, so the b2c base resource must not end with one, or
     * the URL gets a double slash.
     */
    public static final String authenticateUrl = b2cBaseUrl + "/Utility/TO/Authenticate";

    public static final String nearbyDealersBaseUrl = ToyotaApplication.getAppContext().getResources().getString(R.string.nearby_dealers_base_url);
    public static final String identityUrl = prodSecureBaseUrl + "/services/public/identity/id";

    public static final String vehicleMaintenanceScheduleUrl = ToyotaApplication.getAppContext().getResources().getString(R.string.vehicle_maintenance_schedule);

    public static final String toyotaAuthUsername = ToyotaApplication.getAppContext().getResources().getString(R.string.toyota_auth_username);
    public static final String toyotaAuthPassword = ToyotaApplication.getAppContext().getResources().getString(R.string.toyota_auth_password);
    public static final String toyotaAuthUsernameOwnersTouch = ToyotaApplication.getAppContext().getResources().getString(R.string.toyota_auth_username_ownerstouch);
    public static final String toyotaAuthPasswordOwnersTouch = ToyotaApplication.getAppContext().getResources().getString(R.string.toyota_auth_password_ownerstouch);
    public static final String etApplicationId = ToyotaApplication.getAppContext().getResources().getString(R.string.et_application_id);
    public static final String etAccessToken = ToyotaApplication.getAppContext().getResources().getString(R.string.et_access_token);
    public static final String gcmSenderId = ToyotaApplication.getAppContext().getResources().getString(R.string.gcm_sender_id);
    public static final String marketingCloudServerUrl = ToyotaApplication.getAppContext().getResources().getString(R.string.marketing_cloud_server_url);
    public static final String marketingCloudMid = ToyotaApplication.getAppContext().getResources().getString(R.string.marketing_cloud_mid);
    public static final String manageSubscriptionUrl = ToyotaApplication.getAppContext().getResources().getString(R.string.url_manage_subscription);

    public static final String b2bBaseUrl = ToyotaApplication.getAppContext().getResources().getString(R.string.b2b_base_url);
    /**
     * Reads the same resource as b2cBaseUrl, so both names always hold equal strings;
     * roadsideAssistanceUrl and several OwnerEndpoints fields build on this one.
     */
    public static final String b2cSiteBaseUrl = ToyotaApplication.getAppContext().getResources().getString(R.string.b2c_base_url);
    public static final String publicBaseUrl = ToyotaApplication.getAppContext().getResources().getString(R.string.public_base_url);
    /**
     * VehicleStore sends this value as the X-API-KEY header when it fetches vehicle specs.
     */
    public static final String xApiKey = ToyotaApplication.getAppContext().getResources().getString(R.string.x_api_key);
    public static final String b2cProfileGetPutUrl =  ToyotaApplication.getAppContext().getResources().getString(R.string.b2c_base_url_user_profile_get_put);
    public static final String roadsideAssistanceUrl =  b2cSiteBaseUrl + "/c/roadside-assistance";
    public static final String googleMapApiBaseUrl = ToyotaApplication.getAppContext().getResources().getString(R.string.google_map_api_base_url);
    public static final String googleMapApiKey = ToyotaApplication.getAppContext().getResources().getString(R.string.google_map_api_key);

    public static final String appdKey = ToyotaApplication.getAppContext().getResources().getString(R.string.appd_key);
    public static final String disrestKeyValue = ToyotaApplication.getAppContext().getResources().getString(R.string.disrest_key_val);
    public static final String disrestKeyRotationUrl = ToyotaApplication.getAppContext().getResources().getString(R.string.disrest_key_rotation_url);
    /**
     * Reads the same resource as nearbyDealersBaseUrl, so dealer search and nearby-dealer calls go
     * to one host.
     */
    public static final String dealerSearchBaseUrl = ToyotaApplication.getAppContext().getResources().getString(R.string.nearby_dealers_base_url);

    public static final String pullNotificationBase = ToyotaApplication.getAppContext().getResources().getString(R.string.pull_notification_base);
    /**
     * This field and pullNotificationUrl read the pull_notification_base resource again instead of
     * using pullNotificationBase, which gives the same prefix; the update URL extends the /notify
     * path.
     */
    public static final String pullNotificationUpdateUrl =  ToyotaApplication.getAppContext().getResources().getString(R.string.pull_notification_base) + "/notify/notification/message/update";
    public static final String pullNotificationUrl =  ToyotaApplication.getAppContext().getResources().getString(R.string.pull_notification_base) + "/notify";
    public static final String pullNotificationXApiKey =  ToyotaApplication.getAppContext().getResources().getString(R.string.pull_notification_xapi_key);

    /**
     * Holds the resource text itself, not a URL or a parsed object, so callers receive the raw
     * string.
     */
    public static final String oneAppMapJson = ToyotaApplication.getAppContext().getResources().getString(R.string.one_app_map_json);
}
