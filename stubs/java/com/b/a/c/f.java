/*
 * Stand-in for CrashlyticsCore (com.crashlytics.android.core.CrashlyticsCore) under its
 * obfuscated name com.b.a.c.f, with its Builder as f.a_2 (not served by any registry). A crash
 * reporter is not rebuilt: the core only holds its "disabled" setting.
 */
package com.b.a.c;

public class f {

    private final boolean disabled;

    private f(boolean disabled) {
        this.disabled = disabled;
    }

    /** CrashlyticsCore.Builder. */
    public static class a_2 {

        private boolean disabled;

        /** disabled(boolean). */
        public a_2 a(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        /** build(). */
        public f a() {
            return new f(disabled);
        }
    }
}
