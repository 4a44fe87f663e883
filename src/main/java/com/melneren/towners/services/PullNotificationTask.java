/*
 * Loads the current customer's pull notifications and marks single messages as read or deleted, on
 * top of JwtBaseService. buildHeaders starts a list fetch and markMessage starts a PUT. The
 * request kind is held in two flags, and getBaseUrl, getPutBody, onFailure and onSuccess all read
 * them. For a list request, onFailure parses the response text into the notifications list, which
 * onSuccess then hands to the listener.
 */
package com.melneren.towners.services;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melneren.towners.ApiEndpoints;
import com.melneren.towners.model.NotificationResponseObject;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.ToyotaAppUtils;
import com.melneren.towners.view.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The kind of request is chosen by which public method is called first. The delete and mark-read
 * flags are only ever set, so after one markMessage call this instance keeps treating every later
 * reply as an update result.
 */
public class PullNotificationTask extends JwtBaseService {


    String logTag = "TAGPullNotificationService";

    private PullNotificationListener listener;
    /**
     * Filled only by onFailure for list requests. It stays null if no list response text has been
     * parsed.
     */
    private ArrayList<NotificationResponseObject> notifications;
    /**
     * The message whose id goes into the PUT body. It is set only by markMessage.
     */
    private NotificationResponseObject message;

    private boolean deleteRequested = false;
    private boolean markReadRequested = false;

    String customerId;

    private Context context;

    /**
     * The customer id is read once, here, from the current user, so a current user must exist when
     * the task is built. It later goes into both the list path and the PUT body.
     */
    public PullNotificationTask(Context context, PullNotificationListener l) {
        this.listener = l;
        this.context = context;
        this.customerId = RuntimeData.getInstance().getCurrentUser().getmCustomerId();
    }

    /**
     * Leaves both flags false, so getBaseUrl returns the message list path and onSuccess reports
     * the loaded list.
     */
    public void buildHeaders() {
        // Issues the list request against the pull-notification URL.
        fetch(ApiEndpoints.pullNotificationUrl);
    }

    /**
     * A delete wins when both flags are passed. With both false, neither flag is set and the PUT
     * body carries no updateType.
     */
    public void markMessage(NotificationResponseObject message, boolean deleteRequested,
                            boolean readRequested) {

        if (deleteRequested) {
            this.deleteRequested = true;
        } else if (readRequested) {
            this.markReadRequested = true;
        }

        this.message = message;
        put2(ApiEndpoints.pullNotificationUpdateUrl);
    }

    @Override
    protected void onFailure(String response) {

        Log.i(logTag, getClass().getSimpleName() + "-->processResponse:" + "response " + response);

        if (response != null) {

            if (deleteRequested) {

            } else if (markReadRequested) {

            } else {

                // Starts from an empty list, so a reply without "messages", or one that fails to
                // parse, is still reported to onSuccess as an empty list.
                notifications = new ArrayList<>();
                ObjectMapper mapper = new ObjectMapper();

                JsonNode msgsArray;

                try {

                    JsonNode root = mapper.readTree(response);

                    msgsArray = root.get("messages");
                    TypeReference<ArrayList<NotificationResponseObject>> typeRef
                            = new TypeReference<ArrayList<NotificationResponseObject>>() {
                    };

                    if (msgsArray != null) {
                        // Reads the messages node directly as a list of
                        // NotificationResponseObject, replacing the empty default.
                        notifications = mapper.readValue(
                                msgsArray.traverse(), typeRef);
                    }

                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();

                } catch (NullPointerException e) {
                    e.printStackTrace();

                }

            }
        }
    }

    @Override
    protected void onServerError() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    protected void onClientError() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    /**
     * For customer "C1", message "M9" and a mark-read request, this yields
     * {"customerId":"C1","messageId":"M9","updateType":"MARKREAD"}.
     */
    @Override
    protected String getPutBody() {

        JSONObject markMessageBody = new JSONObject();

        try {
            markMessageBody.put("customerId", customerId);

            markMessageBody.put("messageId", message.getMessageId());

            if (deleteRequested)
                markMessageBody.put("updateType", "MARKDELETE");
            else if (markReadRequested)
                markMessageBody.put("updateType", "MARKREAD");

        } catch (JSONException e) {

            e.printStackTrace();
            // Null is returned when the JSON cannot be built.
            return null;
        }


        return markMessageBody.toString();
    }

    @Override
    protected String getPatchBody() {
        return null;
    }

    @Override
    protected String getPostBody() {
        return new JSONObject().toString();
    }

    @Override
    protected String getBaseUrl() {

        // Mark requests add no path. Their address comes from the update URL given to put2.
        if (deleteRequested || markReadRequested)
            return "";

        StringBuffer fullQueryString = new StringBuffer();
        // For customer id "C1" the path is "/notification/message/C1".
        fullQueryString.append("/notification/message/").append(customerId);

        return fullQueryString.toString();
    }

    @Override
    protected void onReloadRequired() {

        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    protected List<NameValuePair> getFormParams() {
        return null;
    }

    @Override
    protected void onSuccess() {

        // After a mark request this reports onUpdateResult, true for a delete and false for a
        // mark-read.
        if (deleteRequested || markReadRequested) {
            if (listener != null)
                listener.onUpdateResult(deleteRequested);
        } else {
            if (listener != null)
                listener.onNotificationsLoaded(notifications);
        }

    }

    @Override
    protected void onAuthFailed() {
        // The cast throws when the context is not a BaseActivity. Catching it means the login
        // error is still shown.
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ToyotaAppUtils.showLoginTokenError(context);
    }

    @Override
    protected void onRefresh() {
        // Same guard as onAuthFailed, here before showing the password-changed error.
        try {
            ((BaseActivity) context).hideProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToyotaAppUtils.showPasswordChangedError(context);
    }

    /**
     * One callback is made per request. onUpdateResult is for mark calls, onNotificationsLoaded is
     * for list calls, and onFailure is used for server, client and reload errors.
     */
    public interface PullNotificationListener {

        void onUpdateResult(boolean deleted);

        void onFailure();

        void onNotificationsLoaded(ArrayList<NotificationResponseObject> notificationsList);
    }
}
