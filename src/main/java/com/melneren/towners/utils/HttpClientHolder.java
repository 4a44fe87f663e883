/*
 * Shares one lazily built HTTP client. clearClient closes its idle connections and drops it, so
 * the next getClient call builds a new one.
 */
package com.melneren.towners.utils;

import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;

public class HttpClientHolder {
    public static HttpClient client = null;

    public static synchronized HttpClient getClient() {
        if (client==null) {
            client= HttpUtils.createHttpClient();
        }
        return(client);
    }

    public static synchronized void clearClient(){
        if (client != null) {
            // A zero timeout closes every idle connection at once.
            client.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
        }
        client = null;
    }
}
