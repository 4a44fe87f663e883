/*
 * Stand-in for the Salesforce Marketing Cloud SDK's MarketingCloudConfig under its obfuscated
 * name c_2 (not served by any registry): an immutable holder of the application id and access
 * token the app passes (what the SDK stand-in checks), made by the builder from a(); the other
 * settings are taken and not kept.
 */
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.notifications.c;

public final class c_2 {

    final String applicationId;
    final String accessToken;

    private c_2(Builder builder) {
        this.applicationId = builder.applicationId;
        this.accessToken = builder.accessToken;
    }

    /** MarketingCloudConfig.builder(). */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {

        private String applicationId;
        private String accessToken;

        private Builder() {
        }

        /** setApplicationId. */
        public Builder a(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        /** setAccessToken. */
        public Builder b(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /** setSenderId. */
        public Builder f(String senderId) {
            return this;
        }

        /** setMarketingCloudServerUrl. */
        public Builder c(String serverUrl) {
            return this;
        }

        /** setMid. */
        public Builder e(String mid) {
            return this;
        }

        /** setNotificationCustomizationOptions. */
        public Builder a(c notificationOptions) {
            return this;
        }

        /** build(context). */
        public c_2 a(Context context) {
            return new c_2(this);
        }
    }
}
