/*
 * Stand-in for the Salesforce Marketing Cloud SDK's MarketingCloudSdk under its obfuscated name
 * d_2 (not served by any registry). a(Context, config, listener) (init) completes by posting the
 * listener's call to the main looper, with a status that is usable when the config names an
 * application id and an access token. Nothing is registered with a server.
 *
 * Test-facing: deliverPush(Context, Bundle) does the host's part of a push: it sends the push's
 * extras as a broadcast with action PUSH_ACTION to the app's own package, where the manifest
 * registers the app's push receiver for that action.
 */
package com.salesforce.marketingcloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class d_2 {

    /** Action of the broadcast that deliverPush sends. */
    public static final String PUSH_ACTION = "com.salesforce.marketingcloud.standin.PUSH_RECEIVED";

    private d_2() {
    }

    /** MarketingCloudSdk.InitializationListener. */
    public interface a_2 {
        /** complete(status). */
        void a(com.salesforce.marketingcloud.a_2 status);
    }

    /** MarketingCloudSdk.init. */
    public static void a(Context context, c_2 config, final a_2 listener) {
        final boolean usable = !isEmpty(config.applicationId) && !isEmpty(config.accessToken);
        new Handler(Looper.getMainLooper()).post(
                () -> listener.a(new com.salesforce.marketingcloud.a_2(usable)));
    }

    /** Sends a push's extras to the app as a PUSH_ACTION broadcast. */
    public static void deliverPush(Context context, Bundle extras) {
        context.sendBroadcast(new Intent(PUSH_ACTION)
                .setPackage(context.getPackageName())
                .putExtras(extras));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
