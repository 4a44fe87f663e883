/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (no registry here serves
 * firebase-messaging), under the obfuscated member names the app calls: b() is the data
 * payload, c() the notification part (null when the message has none), whose a() is the body.
 *
 * Test-facing: the public constructor makes a message from a data map and a notification body,
 * as the host would hand it over.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /** A message with the given data payload and, when body is not null, a notification. */
    public RemoteMessage(Map<String, String> data, String body) {
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = body == null ? null : new Notification(body);
    }

    /** getData(). */
    public Map<String, String> b() {
        return data;
    }

    /** getNotification(). */
    public Notification c() {
        return notification;
    }

    /** RemoteMessage.Notification. */
    public static class Notification {

        private final String body;

        Notification(String body) {
            this.body = body;
        }

        /** getBody(). */
        public String a() {
            return body;
        }
    }
}
