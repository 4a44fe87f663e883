/*
 * Stand-in for the Adobe Mobile SDK's Config (com.adobe.mobile.Config) under its obfuscated name
 * com.a.a.m (not served by any registry). a(Context) (setContext) does nothing; nothing is sent
 * anywhere.
 */
package com.a.a;

import android.content.Context;

public final class m {

    private m() {
    }

    /** Config.setContext. */
    public static void a(Context newContext) {
    }
}
