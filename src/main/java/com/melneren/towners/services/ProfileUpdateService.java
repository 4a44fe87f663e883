/*
 * Sends the customer's edited profile as a JSON document and reports the parsed reply to a
 * listener. buildHeaders passes the profile endpoint to the inherited put2, and getBaseUrl answers
 * /customer. getPutBody fills the body from whichever request fields are set, and getFormParams
 * supplies an empty list. A response line given to onFailure becomes an error code and message,
 * which onSuccess forwards only when it exists. Error hooks hide the progress dialog and show a
 * dialog, and onReloadRequired calls onCancelled.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.R;
import com.melneren.towners.model.MyProfileEditRespObject;
import com.melneren.towners.model.MyProfileReqObject;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUpdateService extends JwtBaseService {

    String tag7 = "TAGUpdateMyProfileService";



    public interface ProfileUpdateListener {
        void onProfileUpdated(MyProfileEditRespObject response);

        void onCancelled();
    }

    private ProfileUpdateListener listener;
    private MyProfileReqObject request;
    private Context context;
    /**
     * Remains null until onFailure parses a line. It then carries the status code, overwritten by
     * the first message's code when a message is present.
     */
    private MyProfileEditRespObject response;

    public ProfileUpdateService(
            Context context,
            ProfileUpdateListener listener,
            MyProfileReqObject request) {
        this.listener = listener;
        this.request = request;
        this.context = context;
    }

    public void buildHeaders() {

        put2(ApiEndpoints.b2cProfileGetPutUrl);
    }


    @Override
    protected String getPostBody() {
        return null;
    }

    @Override
    protected String getPatchBody() {
        return null;
    }

    @Override
    protected String getPutBody() {
        JSONObject reqObjct = new JSONObject();

        try {

            // Both the customerType key and the name keys below are skipped when the person type
            // is null.
            if(request.getmPersonType()!=null) reqObjct.put("customerType", request.getmPersonType());

            // Whitespace-only or null passwords are left out. A non-blank one is sent exactly as
            // typed, without trimming.
            if(request.getmChangePassword() != null
                    && request.getmChangePassword().trim().length() > 0)
                reqObjct.put("newPassword",request.getmChangePassword());

            if(request.getmPersonType()!=null) {
                // Only a type matching the cust_type_person resource sends first and last name;
                // every other type sends organizationName. A null value passed to put removes that
                // key in Android's org.json.
                if (request.getmPersonType().equals(context.getString(R.string.cust_type_person))){
                    reqObjct.put("firstName", request.getmFirstName());
                    reqObjct.put("lastName", request.getmLastName());
                }else{
                    reqObjct.put("organizationName", request.getOrgName());
                }
            }

            // These contact and address keys appear only for non-null fields and carry the field's
            // value unchanged, with "" staying "".
            if(request.getmEmailId() != null) reqObjct.put("email",request.getmEmailId()!=null && request.getmEmailId().length() > 0 ? request.getmEmailId() : "");

            if(request.getmAddress1() != null) reqObjct.put("address1",request.getmAddress1()!=null && request.getmAddress1().length() > 0 ? request.getmAddress1(): "");

            if(request.getmAddress2() != null)
                reqObjct.put("address2",request.getmAddress2()!=null && request.getmAddress2().length() > 0 ? request.getmAddress2() : "");

            if(request.getmCity()!= null) reqObjct.put("city",request.getmCity() != null && request.getmCity().length() > 0 ? request.getmCity() : "");

            if(request.getmState() != null)reqObjct.put("state", request.getmState() != null && request.getmState().length() > 0 ?  request.getmState() : "");

            if(request.getmZipCode() != null)reqObjct.put("zip",request.getmZipCode() != null && request.getmZipCode().length() > 0 ? request.getmZipCode() : "");

            // The phone type goes out empty unless the primary number is also filled in. For
            // example, type Home with no number gives phoneType "". The alternate pair below works
            // the same way.
            if(request.getmPhoneType()!=null) reqObjct.put("phoneType", request.getmPhoneType() != null && request.getmPhoneType().length()>0 && request.getmPrimaryPhone() != null && request.getmPrimaryPhone().length()>0 ? request.getmPhoneType() : "");

            if(request.getmAreaCode() != null) reqObjct.put("areaCode", request.getmAreaCode() != null && request.getmAreaCode().length()>0 ? request.getmAreaCode() : "");

            if(request.getmPrimaryPhone() != null) reqObjct.put("phoneNumber", request.getmPrimaryPhone() != null && request.getmPrimaryPhone().length()>0 ? request.getmPrimaryPhone() : "");

            if(request.getmAlternatePhoneType() != null)reqObjct.put("alternatePhoneType", request.getmAlternatePhoneType() != null && request.getmAlternatePhoneType().length() > 0 && request.getmAlternatePhonenumber() != null &&  request.getmAlternatePhonenumber().length() > 0 ? request.getmAlternatePhoneType() : "");

            if(request.getAlternatePhoneAreaCode() != null) reqObjct.put("alternatePhoneAreaCode", request.getAlternatePhoneAreaCode() != null && request.getAlternatePhoneAreaCode().length() > 0 ? request.getAlternatePhoneAreaCode() : "");

            if(request.getmAlternatePhonenumber() != null) reqObjct.put("alternatePhoneNumber",  request.getmAlternatePhonenumber() != null && request.getmAlternatePhonenumber().length() > 0 ? request.getmAlternatePhonenumber() : "");

            if(request.getmCurrentPassword() != null
                    && request.getmCurrentPassword().trim().length() > 0)
                reqObjct.put("currentPassword",request.getmCurrentPassword());

            if(request.getmUseEmailAsUsername() != null)
                reqObjct.put("useEmailForLogin",request.getmUseEmailAsUsername());

            // The same id, converted to a string, fills both keys; 77 gives "77" twice.
            if(request.getCustomerId() != null){
                reqObjct.put("customerId", request.getCustomerId() + "");
                reqObjct.put("customerCentralId", request.getCustomerId() + "");
            }


        } catch (JSONException e) {
            // The keys added before a JSONException are still returned by the toString below.
            e.printStackTrace();
        }
        return reqObjct.toString();
    }


    @Override
    protected String getBaseUrl() {
        return "/customer";
    }

    @Override
    protected List<NameValuePair> getFormParams() {
        List<NameValuePair> nameValuePairList = new ArrayList<>();
        return nameValuePairList;
    }



    @Override
    protected void onSuccess() {
        // Without a response built by onFailure, success calls nothing on the listener.
        if (response != null) {

            listener.onProfileUpdated(response);
        }
    }

    @Override
    protected void onFailure(String line) {
        Log.i(tag7, this.getClass().getSimpleName() + "-->processResponse: "+line);


        if(line!=null) {
            JSONObject json = null;
            try {
                // A line that is not JSON ends in the catch and leaves response untouched. Valid
                // JSON must contain a status object.
                json = new JSONObject(line);
                if (json != null) {
                    response = new MyProfileEditRespObject();


                    // This status code remains the stored error code if there is no first message
                    // to replace it.
                    String statusCode = json.optJSONObject("status").optString("code");

                    response.setmErrorCode(statusCode);
                    // Under status 200, first message M00000 stores only its code; any other code
                    // also stores its description. Trace: status 200 with messages [{code M10,
                    // description Taken}] stores M10 and Taken.
                    if(statusCode.equals("200")){
                        JSONArray messages = json.optJSONObject("status").optJSONArray("messages");
                        JSONObject statusJson = messages != null ? messages.optJSONObject(0) : null;
                        if (statusJson == null) return;

                        if(statusJson.getString("code").equals("M00000")) {
                             response.setmErrorCode(statusJson.getString("code"));
                        }else{
                            response.setmErrorCode(statusJson.getString("code"));
                            response.setmErrorMessage(statusJson.getString("description"));
                        }
                    }else{
                        JSONArray messages = json.optJSONObject("status").optJSONArray("messages");
                        JSONObject statusJson = messages != null ? messages.optJSONObject(0) : null;
                        if (statusJson == null) return;
                        // Setting the code before reading description means a missing description
                        // still leaves the code in place when the JSONException is caught.
                        response.setmErrorCode(statusJson.getString("code"));
                        response.setmErrorMessage(statusJson.getString("description"));

                    }

                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onAuthFailed() {
        // Keeping the cast in the try means a context that is not a BaseActivity only prints a
        // trace, and the token error still appears.
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showLoginTokenError(context);
    }

    @Override
    protected void onReloadRequired() {
        if (listener != null) {
            listener.onCancelled();
        }
    }
    @Override
    protected void onRefresh() {
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showPasswordChangedError(context);
    }

    @Override
    protected void onServerError() {
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_server_failure));
    }
    @Override
    protected void onClientError() {
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showErrorDialog(context, context.getString(R.string.error_client_failure));
    }
}
