/*
 * Stand-in for the Salesforce Marketing Cloud SDK's MarketingCloudConfig under its obfuscated
 * name c_2 (not served by any registry): an immutable holder of the settings the app passes,
 * made by the builder from a().
 */
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.notifications.c;

public final class c_2 {

    final String applicationId;
    final String accessToken;
    final String senderId;
    final String serverUrl;
    final String mid;
    final c notificationOptions;

    private c_2(Builder builder) {
        this.applicationId = builder.applicationId;
        this.accessToken = builder.accessToken;
        this.senderId = builder.senderId;
        this.serverUrl = builder.serverUrl;
        this.mid = builder.mid;
        this.notificationOptions = builder.notificationOptions;
    }

    /** MarketingCloudConfig.builder(). */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {

        private String applicationId;
        private String accessToken;
        private String senderId;
        private String serverUrl;
        private String mid;
        private c notificationOptions;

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
            this.senderId = senderId;
            return this;
        }

        /** setMarketingCloudServerUrl. */
        public Builder c(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        /** setMid. */
        public Builder e(String mid) {
            this.mid = mid;
            return this;
        }

        /** setNotificationCustomizationOptions. */
        public Builder a(c notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        /** build(context). */
        public c_2 a(Context context) {
            return new c_2(this);
        }
    }
}
