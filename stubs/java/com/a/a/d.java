/*
 * Stand-in for the Adobe Mobile SDK's Analytics (com.adobe.mobile.Analytics) under its obfuscated
 * name com.a.a.d (not served by any registry). Tracked states and actions, and the last install
 * referrer, are recorded in memory in lists and a field a test can read; nothing is sent anywhere.
 */
package com.a.a;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class d {

    /** One tracked state or action: its name and a copy of the data sent with it. */
    public static final class Hit {
        public final String name;
        public final Map<String, Object> data;

        Hit(String name, Map<String, Object> data) {
            this.name = name;
            this.data = data == null
                    ? Collections.<String, Object>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<>(data));
        }
    }

    /** Every a(String, Map) (trackState) call, oldest first. */
    public static final List<Hit> states = new CopyOnWriteArrayList<>();

    /** Every b(String, Map) (trackAction) call, oldest first. */
    public static final List<Hit> actions = new CopyOnWriteArrayList<>();

    /** The "referrer" extra of the last intent given to a(Context, Intent) that had one. */
    public static volatile String referrer;

    private d() {
    }

    /** Analytics.trackState. */
    public static void a(String state, Map<String, Object> data) {
        states.add(new Hit(state, data));
    }

    /** Analytics.trackAction. */
    public static void b(String action, Map<String, Object> data) {
        actions.add(new Hit(action, data));
    }

    /** Analytics.processReferrer: records the intent's "referrer" extra, if it has one. */
    public static void a(Context context, Intent intent) {
        String value = intent == null ? null : intent.getStringExtra("referrer");
        if (value != null) {
            referrer = value;
        }
    }
}
