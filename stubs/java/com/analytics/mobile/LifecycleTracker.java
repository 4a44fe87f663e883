/*
 * Stand-in for the Adobe Mobile SDK's Config lifecycle calls under the name
 * com.analytics.mobile.LifecycleTracker (not served by any registry). setContext shares the
 * context with the com.a.a.m stand-in (the same Config); lifecycle collection only records
 * whether it is running, in a field a test can read; nothing is sent anywhere.
 */
package com.analytics.mobile;

import android.app.Activity;
import android.content.Context;

public final class LifecycleTracker {

    /** True between collectLifecycleData and pauseCollectingLifecycleData. */
    public static volatile boolean collecting;

    private LifecycleTracker() {
    }

    public static void setContext(Context context) {
        com.a.a.m.a(context);
    }

    public static void collectLifecycleData(Activity activity) {
        collecting = true;
    }

    public static void pauseCollectingLifecycleData() {
        collecting = false;
    }
}
