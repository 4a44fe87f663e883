/*
 * Stand-in for the Adobe Mobile SDK's Analytics (com.adobe.mobile.Analytics) under its obfuscated
 * name com.a.a.d (not served by any registry). Tracked states and actions go nowhere; the last
 * install referrer is kept in a field a test can read.
 */
package com.a.a;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class d {

    /** The "referrer" extra of the last intent given to a(Context, Intent) that had one. */
    public static volatile String referrer;

    private d() {
    }

    /** Analytics.trackState. */
    public static void a(String state, Map<String, Object> data) {
    }

    /** Analytics.trackAction. */
    public static void b(String action, Map<String, Object> data) {
    }

    /** Analytics.processReferrer: records the intent's "referrer" extra, if it has one. */
    public static void a(Context context, Intent intent) {
        String value = intent == null ? null : intent.getStringExtra("referrer");
        if (value != null) {
            referrer = value;
        }
    }
}
