/*
 * Stand-in for the Salesforce Marketing Cloud SDK's InitializationStatus under its obfuscated
 * name a_2 (not served by any registry): n() tells whether the SDK is usable after init.
 */
package com.salesforce.marketingcloud;

public final class a_2 {

    private final boolean usable;

    a_2(boolean usable) {
        this.usable = usable;
    }

    /** isUsable(). */
    public boolean n() {
        return usable;
    }
}
