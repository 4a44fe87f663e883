/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics) under its obfuscated name
 * com.b.a.a_2, with its Builder as a_3 (not served by any registry). A crash reporter is not
 * rebuilt: the kit only holds the CrashlyticsCore it was built with.
 */
package com.b.a;

import com.b.a.c.f;

public class a_2 {

    private final f core;

    private a_2(f core) {
        this.core = core;
    }

    /** Crashlytics.Builder. */
    public static class a_3 {

        private f core;

        /** core(CrashlyticsCore). */
        public a_3 a(f core) {
            this.core = core;
            return this;
        }

        /** build(). */
        public a_2 a() {
            return new a_2(core);
        }
    }
}
