package com.melneren.towners.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melneren.towners.R;
import com.melneren.towners.db.PreferenceStore;
import com.melneren.towners.model.RuntimeData;
import com.melneren.towners.utils.Logger;

import java.util.Map;
import java.util.Set;

/**
 * Turns incoming messages into notifications and registers refreshed tokens for the signed-in
 * user.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /** The screen key ("_od") of the message being posted, handed to the tap's screen. */
    private String screen;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The size check only gates the log line. The loop below does nothing on an empty map.
        if (remoteMessage.b().size() > 0) {
            Logger.logInfo("MyFirebaseMsgService", "Message data payload: " + remoteMessage.b());
        }

        Map<String, String> data =remoteMessage.b();
        screen = data.get("_od");
        Set<Map.Entry<String, String>> entries=  data.entrySet();
        // Each "alert" or "message" entry posts its own notification. All of them share ID 0, so
        // the last one posted is the one left showing.
        for (Map.Entry<String, String> e : entries ) {
            String key = e.getKey();
            String value = e.getValue();
            if(key.equals("alert")){
                // String concatenation turns a null value into the text "null".
                sendNotification(""+value);
            }else if(key.equals("message")){
                sendNotification(""+value);
            }
        }

        // Posted in addition to any data-payload notifications, again under ID 0, so it replaces
        // them.
        if (remoteMessage.c() != null) {
            sendNotification(""+remoteMessage.c().a());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        // The same channel ID is used by the builder and by the channel created below, so the two
        // must stay identical.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.launcher_icon)
                        .setContentTitle((CharSequence) "Northwind")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(PendingIntent.getActivity(this, 0,
                                new Intent(this, TONotificationTappedReceiver.class).putExtra("_od", screen),
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again is allowed on every message. Its importance is
            // fixed by the first creation.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // A fixed ID of 0 makes each new notification replace the previous one instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Stores the refreshed registration token and sends it to the server.
     *
     * @param token The token used for sending messages to this application instance.
     */
    @Override
    public void b(String token) {
        // The token is saved through PreferenceStore first, so sendTokenToServer reads the new
        // value.
        Logger.logError("MyFirebaseMsgService", "Refreshed token: " + token);

    if(!token.isEmpty() || token!=null){
           PreferenceStore.getInstance(getApplicationContext()).setDeviceId(token);
       }
        handleNewToken(token);
    }


    private void handleNewToken(String token) {
        sendTokenToServer();
    }

    /**
     * Registers the stored device token for the current user.
     */
    public void sendTokenToServer() {
        // Registration is skipped when no user is signed in or the stored device ID is empty. The
        // saved token stays in PreferenceStore either way.
        String deviceId = "";
        if(RuntimeData.getInstance().getCurrentUser()!=null){

            deviceId = PreferenceStore.getInstance(this).getDeviceId();
            String customerId = RuntimeData.getInstance().getCurrentUser().getmCustomerId();
            if(!deviceId.equals("")){
                DeviceRegistrationService service = new DeviceRegistrationService(deviceId,customerId,getApplicationContext());
                service.start();
            }

        }



    }
}
