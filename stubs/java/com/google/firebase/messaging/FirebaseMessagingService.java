/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (no registry here serves
 * firebase-messaging), under the obfuscated member names the app overrides: a Service whose
 * hooks onMessageReceived(RemoteMessage) and b(String) (onNewToken) do nothing until the app
 * overrides them. It cannot be bound.
 *
 * Test-facing: deliverMessage and deliverToken do the host's part, handing a message or a new
 * token to a service instance.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each message the host delivers. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** onNewToken: called when the host issues a new registration token. */
    public void b(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Hands a message to the service, as the host does. */
    public static void deliverMessage(FirebaseMessagingService service, RemoteMessage message) {
        service.onMessageReceived(message);
    }

    /** Hands a new registration token to the service, as the host does. */
    public static void deliverToken(FirebaseMessagingService service, String token) {
        service.b(token);
    }
}
