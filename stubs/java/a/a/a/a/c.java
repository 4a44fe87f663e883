/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric) under its obfuscated name a.a.a.a.c (not
 * served by any registry). A crash reporter is not rebuilt: a(Context, kits...) (Fabric.with)
 * only keeps the kits it was given; nothing is collected or sent.
 */
package a.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class c {

    private static final List<Object> kits = new ArrayList<>();

    private c() {
    }

    /** Fabric.with: keeps the kits. */
    public static synchronized void a(Context context, Object... newKits) {
        kits.addAll(Arrays.asList(newKits));
    }
}
