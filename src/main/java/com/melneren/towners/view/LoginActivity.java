/*
 * Signs the user in through AzureAuthManager, then loads the profile and the vehicle list, picks
 * the current vehicle and moves on to the next screen. onCreate first checks that the browser
 * package is installed and enabled; if not, it shows a dialog whose button opens the store listing
 * or the app settings and then finishes. When the auth callback onSuccess fires, the loader is
 * shown and UserInfoService and VehicleService are started back to back. Their callbacks meet in
 * navigateAfterLogin, which waits via profileAnswered and navigationWaits until the profile reply
 * has come. The vehicle path may first request a vehicle spec, whose callback then navigates
 * itself. The RuntimeData and VehicleStore singletons carry the user, the vehicles and the current
 * vehicle to later screens.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.VehicleStore;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.PreferredDealerRespObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.model.VehicleModel;
import com.melneren.towners.model.VehicleSpecResponseObj;
import com.melneren.towners.network.ApiCallback;
import com.melneren.towners.network.VolleyRequestManager;
import com.melneren.towners.services.DeviceRegistrationService;
import com.melneren.towners.services.UserInfoService;
import com.melneren.towners.services.VehicleService;
import com.melneren.towners.db.PreferenceStore;
import com.melneren.towners.utils.AnalyticsTracker;
import com.melneren.towners.utils.AzureAuthManager;
import com.melneren.towners.utils.Logger;
import com.melneren.towners.utils.ToyotaAppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LoginActivity extends BaseActivity
        implements UserInfoService.UserInfoListener, VehicleService.VehicleListener, com.melneren.towners.utils.AzureAuthManager.AuthCallback {

    private final String customerAppId = "2904";
    private final String appKeyCode = "M00014";


    String logTag;
    private boolean chromeEnabled;
    /**
     * Stays null if the lookup in onCreate throws; chromeEnabled then treats the package as
     * enabled.
     */
    private ApplicationInfo chromeInfo = null;
    private UserInfoService userInfoService;
    private VehicleService vehicleService;
    com.melneren.towners.services.PreferredDealerService dealerService;
    RuntimeData runtimeData;
    LoginResponseObject loginUser;
    AzureAuthManager authManager;
    private DialogInterface.OnClickListener marketListener;
    private DialogInterface.OnClickListener settingsListener;
    private DialogInterface.OnClickListener exitListener;
    /**
     * addVehicleShown makes the isToAddVehicle path start AddVinActivity at most once per
     * instance. isNewLogin is set when a non-empty vehicle list arrives and is consumed on the
     * isFromHome path.
     */
    private boolean addVehicleShown = false; boolean isNewLogin = false;
    /**
     * Set once the profile has answered. Home pulls the customer's messages with the profile's
     * customer id when it comes back, so the navigation waits for that answer (navigationWaits).
     */
    private boolean profileAnswered = false; private boolean navigationWaits = false;
    /**
     * Stays true until onActivityResult handles one of the auth request codes; onDestroy reads it.
     */
    boolean authPending = true;
    ArrayList<VehicleModel> vehicleList;

    // login token reference
    SharedPreferences tokenPrefs;

    public LoginActivity() {
        this.logTag = "TAGLoginActivity";
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * caught and turned into false.
     */
    private boolean isPackageInstalled(String name) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException notFoundException) {
        }
        return false;
    }

    /**
     * "isFromHome" equal to "mHomeActivity" closes and flags a fresh login; "isToAddVehicle" opens
     * AddVehicleActivity once; "isFromVSA" closes; no extra opens AddVehicleActivity. Every path
     * ends by hiding the loader and finishing, once the profile has answered.
     */
    private void navigateAfterLogin() {
        // The vehicle callbacks can finish before the profile does. They then only set
        // navigationWaits and return, and onSuccess(LoginResponseObject) makes the call later.
        // Several early calls collapse into that one deferred call.
        if (!profileAnswered) {
            navigationWaits = true;
            return;
        }
        if (getIntent() != null) {// Check where to navigate after a successful login
            if (getIntent().hasExtra("isFromHome")) {
                // Any other isFromHome value skips this block but still reaches the hideLoader and
                // finish at the end of the method.
                if (getIntent().getStringExtra("isFromHome").equals("mHomeActivity")) {
                    if(isNewLogin){
                        RuntimeData.getInstance().setIsFromLogin(true);
                        isNewLogin = false;
                    }
                    hideLoader();
                    finish();
                }
            } else if(getIntent().hasExtra("isToAddVehicle")){
                // On repeated calls AddVinActivity is not started again, but the method still
                // hides the loader and finishes.
                if(!addVehicleShown){
                    addVehicleShown = true;
                    RuntimeData.getInstance().setIsAddvehicleFrom("FromMVA");
                    Intent intent = new Intent(LoginActivity.this, AddVinActivity.class);
                    startActivity(intent);
                }

            }  else if(getIntent().hasExtra("isFromVSA")){
                hideLoader();
                finish();
            }
            else {
                Intent intent = new Intent(LoginActivity.this, AddVinActivity.class);
                startActivity(intent);
            }
        } else {
            // Only reached when there is no launching intent.
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        // Every branch ends here, including those that already finished above, so the activity
        // always closes once navigation runs.
        hideLoader();
        finish();
    }

    @Override
    public void onFailure2() {
        hideLoader();
        ToyotaAppUtils.showWarningWithStoreLink(this, "", getString(R.string.msg_ssl_error));
    }

    @Override
    public void onSuccess(com.microsoft.identity.client.g authResult) {
        // The loader stays up until navigateAfterLogin or an error handler hides it. The profile
        // and vehicle requests are started one after the other with no ordering between their
        // replies.
        showLoader();
        fetchUserInfo();
        fetchVehicles();
        Log.i(logTag, "onLoginSuccess");
    }

    @Override
    public void onSuccess(LoginResponseObject userInfo) {
        // Set before the null check, so an empty or failed profile still releases a waiting
        // navigation. Only a profile with a customer id goes on to push registration.
        profileAnswered = true;
        if (navigationWaits) {
            navigationWaits = false;
            navigateAfterLogin();
        }
        if (userInfo == null || userInfo.getmCustomerId() == null) {
            Log.i(logTag, getClass().getSimpleName() + "-->onGetUserInfoReceived: customerId didn't get no data from server.");
            return;
        }
        registerPushNotification();
    }

    public void loadVehicleSpec(final String email, final VehicleModel vehicle) {

        // The headers go to the shared VolleyRequestManager before sendRequest, which itself takes
        // only the URL and the callback.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("accept", "application/json");
        headers.put("X-BRAND", "T");
        headers.put("X-VERSION", "1.0");
        headers.put("X-CLIENT", "TOANDROID");
        headers.put("X-API-KEY", ApiEndpoints.xApiKey);
        headers.put("CreatorNameCode", "TOYOTA_OWNERS");
        VolleyRequestManager.getInstance(this).setHeaders(headers);
        String vin = vehicle.getmVin();
        // For VIN "ABC" the URL is publicBaseUrl + "/u/vehicle/ABC?nvsCheck=true".
        String vehicleSpecUrl = ApiEndpoints.publicBaseUrl + "/u/vehicle/" + vin + "?nvsCheck=true";
        VolleyRequestManager.getInstance(this).sendRequest(vehicleSpecUrl, new ApiCallback() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                // When isDisabledCheck matches the error message, a warning is shown and
                // navigation does not run; any other error is ignored and login continues.
                if (ToyotaAppUtils.isDisabledCheck(error.getMessage())) {
                    ToyotaAppUtils.showWarningWithStoreLink(LoginActivity.this, "", getString(R.string.msg_ssl_error));
                } else {
                    navigateAfterLogin();
                }
            }

            @Override
            public void onResponse(String str) {

                VehicleSpecResponseObj vehicleSpecResponseObj;
                com.google.gson.Gson gson = new com.google.gson.Gson();
                try {
                    // A parse failure becomes null and is handled like a missing spec, so
                    // navigation still runs below.
                    vehicleSpecResponseObj = gson.fromJson(str, VehicleSpecResponseObj.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    vehicleSpecResponseObj = null;
                }
                if (vehicleSpecResponseObj != null && vehicleSpecResponseObj.getVehicleSpecResponse() != null) {
                    // The spec is cached under its own VIN. The vehicle is saved as the logged-in
                    // vehicle for this email only when a spec arrives, which lets the next login
                    // match it in onVehiclesLoaded.
                    RuntimeData.getInstance().getVehicleSpecHashMap().put(vehicleSpecResponseObj.getVehicleSpecResponse().getVin(), vehicleSpecResponseObj.getVehicleSpecResponse());
                    VehicleStore.getInstance().saveLoggedInVehicle(email, vehicle);
                }

                navigateAfterLogin();
            }
        });
    }

    @Override
    public void onVehiclesLoaded(ArrayList<VehicleModel> vehicleModelList) {
        ArrayList<VehicleModel> preferredDealerList = new ArrayList<>();
        // A null or empty list skips vehicle selection and goes straight to navigation.
        if (vehicleModelList == null || vehicleModelList.size() <= 0) {
            navigateAfterLogin();
            return;
        }
        isNewLogin = true;
        // The list is stored both in RuntimeData and on loginUser, the user object read in
        // onCreate.
        runtimeData.setVehicleData(vehicleModelList);
        loginUser.setmVehicles(vehicleModelList);
        Iterator<VehicleModel> iterator = vehicleModelList.iterator();
        while (iterator.hasNext()) {
            VehicleModel vehicleModel = iterator.next();
            // Vehicles without a dealer, or with a null or empty dealer code, are skipped. Each
            // other vehicle gets its own PreferredDealerService, and the dealerService field keeps
            // only the last one started.
            if (vehicleModel.getmPreferredDealer() == null || vehicleModel.getmPreferredDealer().getmDealerCode() == null || vehicleModel.getmPreferredDealer().getmDealerCode().equals("")) {
            } else {
                com.melneren.towners.utils.Logger.logInfo(logTag, getClass().getSimpleName() + "-->onGetVehiclesResponceReceived:GetPreferredDealerDetailsService ");
                //Initializing the asynchronous call to dealer details
                dealerService = new com.melneren.towners.services.PreferredDealerService(LoginActivity.this, new com.melneren.towners.services.PreferredDealerService.PreferredDealerListener() {
                    @Override
                    public void onSuccess(PreferredDealerRespObject activityDealerResponseUri) {
                        Log.i(logTag, getClass().getSimpleName() + "-->onDelearDetailsResponseReceived: ");
                        // Dealer replies arrive asynchronously and are applied to the whole
                        // vehicle list, possibly after navigation has already run.
                        ToyotaAppUtils.applyPreferredDealer(activityDealerResponseUri, vehicleModelList);
                    }

                    @Override
                    public void onUnauthorized() {
                        dealerService = new com.melneren.towners.services.PreferredDealerService(LoginActivity.this, new com.melneren.towners.services.PreferredDealerService.PreferredDealerListener(){

                            @Override
                            public void onSuccess(PreferredDealerRespObject activityDealerResponseUri) {
                                Log.i(logTag, getClass().getSimpleName() + "-->onDelearDetailsResponseReceived: ");
                                ToyotaAppUtils.applyPreferredDealer(activityDealerResponseUri, vehicleModelList);
                            }

                            @Override
                            public void onUnauthorized() {

                            }

                            @Override
                            public void onReload() {
                                ToyotaAppUtils.showWarningWithStoreLink(LoginActivity.this, "", getString(R.string.msg_ssl_error));
                            }
                        }, vehicleModel.getmPreferredDealer(), 1);
                        dealerService.execute();

                    }

                    @Override
                    public void onReload() {
                        ToyotaAppUtils.showWarningWithStoreLink(LoginActivity.this, "", getString(R.string.msg_ssl_error));
                    }
                }, vehicleModel.getmPreferredDealer(), 0);
                dealerService.execute();
            }

        }
        LoginResponseObject userDetails = runtimeData.getCurrentUser();

        VehicleStore vehicleStore = VehicleStore.getInstance();
        VehicleModel vehicle = vehicleStore.getLoggedInVehicle();
        String vehicleEmailId = vehicleStore.getLoggedInEmail();
        String emailId = runtimeData.getCurrentUser().getmEmailId();
        boolean isExistingLogin = false;
        // Set when the vehicle spec request takes over the navigation
        boolean vehicleSpecRequested = false;
        // The saved vehicle is reused only when its stored email equals the current user's email
        // and a vehicle with the same id (compared with ==) is still in the new list. It becomes
        // the VIN vehicle as well only if its VIN is non-empty.
        if(vehicle != null && vehicleEmailId != null && !vehicleEmailId.isEmpty() && emailId != null && !emailId.isEmpty()){
            if(emailId.equals(vehicleEmailId)){
                for(VehicleModel vehicleModel : vehicleModelList){
                    if(vehicleModel.getmVehicleId() == vehicle.getmVehicleId()) {
                        runtimeData.setCurrentvehicle(vehicle);
                        if (vehicle.getmVin() != null && !vehicle.getmVin().equals("")) {
                            runtimeData.setCurrentVinVehicle(vehicle);
                        }
                        isExistingLogin = true;
                        break;
                    }
                }
            }
        }
        if(!isExistingLogin){
            // Without a reused vehicle, the first vehicle with a non-empty VIN becomes current.
            // Its spec is loaded only when the user and email are known; otherwise the selection
            // stands without a spec request.
            for(VehicleModel vehicleModel:vehicleModelList){
                if (vehicleModel.getmVin() != null && vehicleModel.getmVin().length() > 0) {
                    runtimeData.setCurrentVinVehicle(vehicleModel);
                    runtimeData.setCurrentvehicle(vehicleModel);
                    if (userDetails == null || emailId == null || emailId.isEmpty()) {
                        break;
                    }
                    loadVehicleSpec(emailId, vehicleModel);
                    vehicleSpecRequested = true;
                    break;
                }

            }
        }
        // Fallback when no current vehicle is set: with list [A without VIN, B without VIN], A
        // becomes current.
        if (runtimeData.getCurrentvehicle() == null && vehicleModelList != null && vehicleModelList.size() > 0) {
            runtimeData.setCurrentvehicle(vehicleModelList.get(0));
        }
        ToyotaAppUtils.updateServiceConnectVehicles(runtimeData);

        // The spec callback calls navigateAfterLogin itself, so returning here keeps navigation
        // from running twice for this path.
        if(vehicleSpecRequested){
            return;
        }

        navigateAfterLogin();
    }

    @Override
    public void onVehiclesError() {
        hideLoader();
        ToyotaAppUtils.showWarningWithStoreLink(this, "", getString(R.string.msg_ssl_error));
    }

    @Override
    public void onFailure() {
        // The dialog's OK button uses exitListener, which closes this screen.
        ToyotaAppUtils.showAlertDialog(this, "Error", getResources().getString(R.string.myvehicle_unknown_error),exitListener,null,getResources().getString(R.string.ok_button),null,false);
        Log.i(logTag, "onLoginFailure");
    }

    @Override
    public void onCancel() {
        finish();
        Log.i(logTag, "onLoginCancelled");
    }

    public void registerPushNotification() {
        Log.i(logTag, getClass().getSimpleName() + "-->registerPushNotification:");

        // Needs both the device id from PreferenceStore and the customer id; if either is null or
        // empty, nothing is registered.
        if ((runtimeData.getCurrentUser() != null)) {
            PreferenceStore settings = PreferenceStore.getInstance(this);
            String deviceId = settings.getDeviceId();
            String customerId = runtimeData.getCurrentUser().getmCustomerId();
            if (deviceId == null || deviceId.isEmpty() || customerId == null || customerId.isEmpty()) {

            } else {
                Log.i(logTag, getClass().getSimpleName() + "-->registerPushNotification:PushNotificationService Started ");
                new DeviceRegistrationService(deviceId, customerId, getApplicationContext()).start();
            }
        }

    }

    public void fetchVehicles() {
        Log.i(logTag, getClass().getSimpleName() + "-->getVehicle: ");
        // The service gets this activity as its VehicleListener, whose callbacks are
        // onVehiclesLoaded and onVehiclesError.
        vehicleService = new VehicleService(this, this);
        vehicleService.buildHeaders();

    }

    public void fetchUserInfo() {
        Log.i(logTag, getClass().getSimpleName() + "-->getUserInfo: ");
        userInfoService = new UserInfoService(this, this);
        userInfoService.loadUserInfo();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(logTag, getClass().getSimpleName() + "-->onActivityResult: ");
        // Only these four request codes are passed to authManager.getClient().a; clearing
        // authPending stops onDestroy from making its own call. Other request codes are ignored
        // here.
        if (requestCode == 1001
                || requestCode == 2001
                || requestCode == 2002
                || requestCode == 2003) {
            authManager.getClient().a(requestCode, resultCode, data);
            authPending = false;
        }

    }

    /**
     * System back does nothing here; this screen closes through navigation, cancel or the error
     * dialogs.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three listeners are built before any dialog can be shown. Each one finishes the
        // activity whether or not the intent it starts succeeds.
        marketListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=com.android.chrome"));
                    startActivity(marketIntent);
                    finish();
                } catch (Exception e) {
                    finish();
                }
            }
        };
        exitListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        };
        settingsListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:com.android.chrome"));
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    finish();
                }
            }
        };
        // Start the login only when Chrome is installed and enabled;
        // otherwise show a dialog leading to the store or the app settings
        String title = getString(R.string.message_title);
        String body = getString(R.string.message_desc);
        DialogInterface.OnClickListener listener = marketListener;
        // Installed and enabled starts the login. Installed but disabled switches the dialog to
        // settingsListener. Not installed keeps marketListener with the same title and body.
        if (isPackageInstalled("com.android.chrome")) {
            try {
                chromeInfo = getPackageManager().getApplicationInfo("com.android.chrome", 0);
            } catch (Exception e) {
            }
            chromeEnabled = chromeInfo == null ? true : chromeInfo.enabled;
            if (chromeEnabled) {
                runtimeData = RuntimeData.getInstance();
                loginUser = runtimeData.getCurrentUser();
                authManager = AzureAuthManager.getInstance();
                // The auth client is created once and reused by later instances of this screen.
                if (authManager.getClient() == null) {
                    Log.i(logTag, getClass().getSimpleName() + "-->onCreate: initializeMSAL");
                    authManager.initialize(LoginActivity.this);
                }
                // The result comes back through this class's AuthCallback methods: onSuccess,
                // onFailure, onCancel.
                authManager.login(LoginActivity.this, this);
                tokenPrefs = getSharedPreferences("com.azure.token", Context.MODE_PRIVATE);
                AnalyticsTracker.sendPageView("S", this);
                Log.i(logTag, "onCreate: loginWithAzure");
                // Returning here skips the fallback dialog below.
                return;
            } else {
                title = getString(R.string.message_title);
                body = getString(R.string.message_desc);
                listener = settingsListener;
            }
        }
        ToyotaAppUtils.showAlertDialog(this, title, body, listener, null, getString(R.string.ok_button), null, false);
    }

    @Override
    protected void onDestroy() {
        // If the login never reached onActivityResult, request code 1001 and result code 2001 are
        // passed with an empty Intent. This is the same call onActivityResult makes, done only
        // when a client exists.
        if (authPending && authManager != null && authManager.getClient() != null)
            authManager.getClient().a(1001,
                    2001, new Intent());
        super.onDestroy();
        Log.i(logTag, getClass().getSimpleName() + "-->onDestroy: ");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(logTag, "onPause: ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(logTag, "onRestart: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logInfo(logTag, "onResume: ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(logTag, getClass().getSimpleName() + "-->onStart: ");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(logTag, getClass().getSimpleName() + "-->onStop: ");
    }
}
