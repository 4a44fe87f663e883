/*
 * Stand-in for the Adobe Mobile SDK's Config lifecycle calls under the name
 * com.analytics.mobile.LifecycleTracker (not served by any registry). setContext goes to the
 * com.a.a.m stand-in (the same Config); lifecycle collection does nothing; nothing is sent anywhere.
 */
package com.analytics.mobile;

import android.app.Activity;
import android.content.Context;

public final class LifecycleTracker {

    private LifecycleTracker() {
    }

    public static void setContext(Context context) {
        com.a.a.m.a(context);
    }

    public static void collectLifecycleData(Activity activity) {
    }

    public static void pauseCollectingLifecycleData() {
    }
}
