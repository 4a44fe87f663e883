/*
 * Fetches the signed-in user's profile and copies it into the LoginResponseObject held by
 * RuntimeData. onResponse parses the body, clears the customer id and lets parseUserInfo refill
 * the name, email, customer ids, phones and postal addresses. A refilled customer id means
 * success, and the raw profile is stored in UserDatabase. Otherwise the old id is restored and
 * updateErrorMessage either re-reads the stored profile or sets an error string id on the user.
 * onRequestFinished hands the user to the listener and onRetry reports failure.
 */
package com.melneren.towners.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.db.UserDatabase;
import com.melneren.towners.model.Address;
import com.melneren.towners.model.LoginResponseObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service to load user info.
 */

public class UserInfoService extends BaseHttpTask {
    /**
     * Singleton fetched once in the constructor; both the current user and the auth token come
     * from it.
     */
    private RuntimeData runtimeData;
    private Context context;
    /**
     * Null until onResponse runs; it is the object held in RuntimeData, so the setters below
     * change it directly.
     */
    private LoginResponseObject currentUser;
    public UserInfoListener listener;
    /**
     * String resource id of the last error; starts at 0 and keeps its value across calls on this
     * instance, which the checks in updateErrorMessage read.
     */
    private int errorMessageId = 0;

    /**
     * JSON field names used to read the profile response.
     */
    private final String completeUserKey = "completeUser";
    private final String accountKey = "account";

    private final String azureIdKey = "azureId";
    private final String customerCentralIdKey = "customerCentralId";


    private final String multipleAccountsExistKey = "multipleAccountsExist";
    private final String multipleEmailsExistKey = "multipleEmailsExist";


    private final String statusKey = "status";
    private final String messagesKey = "messages";
    private final String codeKey = "code";

    private final String usernameKey = "username";
    private final String customerTypeKey = "customerType";
    private final String postalAddressesKey = "postalAddresses";
    private final String stateKey = "state";
    private final String cityKey = "city";
    private final String addressLine1Key = "addressLine1";
    private final String addressLine2Key = "addressLine2";
    private final String postalCodeKey = "postalCode";
    private final String phoneTypeKey = "phoneType";
    private final String areaCodeKey = "areaCode";
    private final String phoneNoKey = "phoneNo";
    private final String primaryPhoneKey = "primaryPhone";
    private final String alternatePhoneKey = "alternatePhone";
    private final String areaCodePlusNumberKey = "areaCodePlusNumber";
    private final String guidKey = "guid";
    private final String customerKey = "customer";
    private final String firstNameKey = "firstName";
    private final String lastNameKey = "lastName";
    private final String emailKey = "email";
    private final String autoRegisteredKey = "autoRegistered";
    private final String pendingForActivationEmailKey = "pendingForActivationEmail";
    private final String organizationNameKey = "organizationName";
    private final String customerGuidListKey = "customerGuidList";



    String tag17 = "TAGGetUserInfoService";
    public UserInfoService(Context context, UserInfoListener listener) {
        this.context = context;
        this.listener = listener;
        runtimeData = RuntimeData.getInstance();
    }

    @Override
    protected void onResponse(String response) {
        // Requires a current user in RuntimeData; every later step writes into that object.
        currentUser = runtimeData.getCurrentUser();
        // An empty body changes nothing: no error id, no database write, no store back.
        if (null == response || response.isEmpty()) {
            return ;
        }
        JSONObject profileObject = null;
        try {
            profileObject = new JSONObject(response);

        } catch (JSONException e) {
            // A malformed body leaves profileObject null and takes the error path below.
            e.printStackTrace();
        }

        UserDatabase userDatabase = new UserDatabase(context);
        // The flag read here becomes the isOffline argument of
        // updateErrorMessage.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.azure.token", Context.MODE_PRIVATE);
        if (profileObject!= null) {
            String previousCustomerId = currentUser.getmCustomerId();
            // Cleared so the check below can tell whether this response supplied a customer id;
            // without it an old id would pass as success.
            currentUser.setmCustomerId(null);
            parseUserInfo(profileObject);

            if ( currentUser.getmCustomerId()!= null && !currentUser.getmCustomerId().isEmpty()) {
                ContentValues profileValues = new ContentValues();
                profileValues.put("profileData", response);
                // Only responses that yield a non-empty customer id are stored, and these become
                // the profile updateErrorMessage can fall back to.
                userDatabase.insertUserInfo(profileValues);
            }else{
                // Fields parseUserInfo did fill stay changed; only the customer id is restored.
                currentUser.setmCustomerId(previousCustomerId);
                updateErrorMessage(sharedPreferences.getBoolean("isTOUserLogin", false), profileObject, userDatabase);
            }

        }else{
            updateErrorMessage(sharedPreferences.getBoolean("isTOUserLogin", false), profileObject, userDatabase);
        }
        // The database is closed on every path that gets this far, before the user is stored back.
        userDatabase.close();
        runtimeData.setCurrentUser(currentUser);

    }
    void parseUserInfo(JSONObject profileObject){
        Logger.logError(tag17,getClass().getSimpleName()+"-->parseUserInfo: "+profileObject);
        // A profile without completeUser leaves the user unchanged.
        JSONObject completeUserObject = profileObject.optJSONObject(completeUserKey);
        if(completeUserObject!=null){
            JSONObject account = completeUserObject.optJSONObject(accountKey);
            currentUser.setmFirstName(account.optString(firstNameKey));
            currentUser.setmLastName(account.optString(lastNameKey));
            currentUser.setmEmailId(account.optString(emailKey));
            // The new e-mail that waits for its activation; "null" when none waits.
            currentUser.setmPendingForActivationEmail(account.optString(pendingForActivationEmailKey, "null"));
            try{
                currentUser.setmAutoRegisterdUser(account.optBoolean(autoRegisteredKey));
            }catch(Exception e){e.printStackTrace();}
            JSONArray jsonArrayCustomer = null;
            try {
                // The customer value is read as text and re-parsed; when it is missing, optString
                // gives an empty string, the parse throws and is caught, and the customer block is
                // skipped.
                jsonArrayCustomer = new JSONArray(completeUserObject.optString(customerKey));
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (jsonArrayCustomer != null && jsonArrayCustomer.length() > 0) {
                // Only the first customer entry is used.
                JSONObject jsOnObjCustomer = jsonArrayCustomer.optJSONObject(0);
                currentUser.setmCustomerId(jsOnObjCustomer.optString(customerCentralIdKey));
                currentUser.setmUserName(jsOnObjCustomer.optString(usernameKey));
                currentUser.setmCustomerType(jsOnObjCustomer.optString(customerTypeKey));
                currentUser.setmOrgName(jsOnObjCustomer.optString(organizationNameKey));

                // Case-insensitive, so an email "ABC" and a user name "abc" are marked as equal.
                if (currentUser.getmEmailId().equalsIgnoreCase(currentUser.getmUserName())) {
                    currentUser.setmEmailUserIdEqual(true);
                } else {
                    currentUser.setmEmailUserIdEqual(false);
                }

                JSONArray jsonArrayGUIDStr = null;
                try {
                    currentUser.setmMultipleAccountExist(jsOnObjCustomer.optBoolean(multipleAccountsExistKey));
                    currentUser.setmMultipleEmailsExist(jsOnObjCustomer.optBoolean(multipleEmailsExistKey));
                    // A missing guid list fails the same way as the customer array above, and the
                    // guid is then left unchanged.
                    jsonArrayGUIDStr = new JSONArray(jsOnObjCustomer.optString(customerGuidListKey));
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (NullPointerException e) {
                    e.printStackTrace();
                }
                if (jsonArrayGUIDStr != null) {
                    // Only the guid of the first list entry is taken.
                    JSONObject jsonObjGuid = jsonArrayGUIDStr.optJSONObject(0);
                    if (jsonObjGuid != null) {
                        currentUser.setmGuid(jsonObjGuid.optString(guidKey));
                    }
                }
                // Get phone numbers
                try {
                    // Each number is area code followed by number, so "555" and "0100" give
                    // "5550100". A missing primary phone object throws and is caught, so the
                    // alternate phone is then not read either.
                    JSONObject phonePrimaryJS = jsOnObjCustomer.optJSONObject(primaryPhoneKey);
                    currentUser.setmPrimaryPhoneType(phonePrimaryJS.optString(phoneTypeKey));
                    currentUser.setmPrimaryPhone(phonePrimaryJS.optString(areaCodeKey) + phonePrimaryJS.optString(phoneNoKey));
                    JSONObject phoneAlternateJS = jsOnObjCustomer.optJSONObject(alternatePhoneKey);
                    currentUser.setmAlternatePhoneType(phoneAlternateJS.optString(phoneTypeKey));
                    currentUser.setmAlternatePhone(phoneAlternateJS.optString(areaCodeKey) + phoneAlternateJS.optString(phoneNoKey));
                }catch(Exception e){e.printStackTrace();}
                // Get address info

                ArrayList<Address> postalAddressListTemp = new ArrayList<>();
                // A fresh list replaces the stored addresses, so a customer with no
                // postalAddresses array ends with an empty list.
                JSONArray postalAddressStr = jsOnObjCustomer.optJSONArray(postalAddressesKey);

                if (postalAddressStr != null) {
                    for (int j = 0; j < postalAddressStr.length(); j++) {
                        JSONObject addressJs = postalAddressStr.optJSONObject(j);
                        String addressLine1 = null;
                        String addressLine2 = null;
                        if (addressJs != null) {
                            addressLine1 = addressJs.optString(addressLine1Key);
                            addressLine2 = addressJs.optString(addressLine2Key);

                        }

                        Address postalAddress = new Address(addressLine1, addressLine2, addressJs.optString(cityKey),
                                "", addressJs.optString(stateKey),
                                "", "", addressJs.optString(postalCodeKey));
                        postalAddressListTemp.add(postalAddress);
                    }
                }

                currentUser.setmPostalAddresses(postalAddressListTemp);
            }
        }
    }

    void updateErrorMessage(boolean isOffline,JSONObject profileObject,UserDatabase userDatabase){
        String profileData = userDatabase.getProfileData();
        // With the flag set and a stored profile other than "{}", the stored profile is parsed
        // again and no error id is set.
        if (isOffline && !profileData.equals("{}")) {
            try {
                parseUserInfo(new JSONObject(profileData));
            } catch (JSONException e) {
                 e.printStackTrace();
            }
            return;
        }
        if(profileObject==null){
            // With no parsed body the default error is used, unless the id already holds
            // invalid-credentials, pending-activation or locked-account.
            if(!(errorMessageId == R.string.error_invalid_credentials ||
                    errorMessageId == R.string.account_pending_activation ||
                    errorMessageId == R.string.error_account_locked)){
                errorMessageId = R.string.error_default;
            }
        }else{
            // Known oicErrorCode values map to the token-invalid or password-changed ids, but
            // never replace invalid credentials; other codes leave the id unchanged.
            if ((profileObject.optString("oicErrorCode")).equalsIgnoreCase("IDAAS-21018")) {
                if(errorMessageId!=R.string.error_invalid_credentials) {
                    errorMessageId = R.string.error_token_invalid;
                }
            } else if ((profileObject.optString("oicErrorCode")).equalsIgnoreCase("IDAAS-21019")) {
                if(errorMessageId!=R.string.error_invalid_credentials) {
                    errorMessageId = R.string.error_password_changed;
                }
            }
        }
        // Set on the user on every path except the stored-profile return above.
        currentUser.setmErrorMessageId(errorMessageId);
    }


    @Override
    protected Header[] getHeaders() {
        // The token is read from RuntimeData each time the headers are built.
        return new Header[] {
                new BasicHeader("Content-Type", "application/json"),
                new BasicHeader("X-BRAND", "T"), new BasicHeader("X-VERSION", "1.0"),
                new BasicHeader("X-CLIENT", "TOANDROID"),
                new BasicHeader("Authorization",runtimeData.getUserToken())};
    }

    @Override
    protected String getUrlSuffix() {
        StringBuffer suffixBuffer = new StringBuffer();
        suffixBuffer.append("");
        suffixBuffer.append("/customer");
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
            // Called with the user whether or not an error id was set, so the error id on the user
            // is how a failure shows here.
            listener.onSuccess(currentUser);
        }
    }

    @Override
    protected void onRetry() {
        if(listener!=null){
            // The only failure callback of this interface.
            listener.onFailure2();
        }
    }

    public void loadUserInfo(){
        // Sends a GET to the profile URL with the headers built above.
        requestGet(ApiEndpoints.b2cProfileGetPutUrl);
    }

    public interface UserInfoListener {
        public void onFailure2();
        public void onSuccess(LoginResponseObject currentUser);
    }

}
