/*
 * Stand-in for Google Play services' GoogleApiClient. The real client (play-services-base) needs
 * androidx, which this build does not carry, and binds to the Play services app; so it is left out
 * of the build (pom.xml) and this one stands in: it keeps its context and the APIs it was built
 * with, and connect() connects it at once. Its calls are answered by the API stand-ins
 * (LocationServices.SettingsApi) from the device's own state.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private final Context context;
    private final List<Api<?>> apis;
    private boolean connected;

    GoogleApiClient(Context context, List<Api<?>> apis) {
        this.context = context;
        this.apis = apis;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public Context getContext() {
        return context;
    }

    public static final class Builder {

        private final Context context;
        private final List<Api<?>> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis);
        }
    }
}
