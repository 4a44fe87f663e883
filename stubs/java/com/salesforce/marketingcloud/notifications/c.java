/*
 * Stand-in for the Salesforce Marketing Cloud SDK's NotificationCustomizationOptions under its
 * obfuscated name notifications.c (not served by any registry): holds the small icon resource.
 */
package com.salesforce.marketingcloud.notifications;

public final class c {

    private final int smallIconResId;

    private c(int smallIconResId) {
        this.smallIconResId = smallIconResId;
    }

    /** NotificationCustomizationOptions.create(smallIconResId). */
    public static c a(int smallIconResId) {
        return new c(smallIconResId);
    }
}
