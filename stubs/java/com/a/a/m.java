/*
 * Stand-in for the Adobe Mobile SDK's Config (com.adobe.mobile.Config) under its obfuscated name
 * com.a.a.m (not served by any registry). a(Context) (setContext) keeps the last context it was
 * given, in a field a test can read; nothing is sent anywhere.
 */
package com.a.a;

import android.content.Context;

public final class m {

    /** The last context given to a(Context). */
    public static volatile Context context;

    private m() {
    }

    /** Config.setContext. */
    public static void a(Context newContext) {
        context = newContext;
    }
}
