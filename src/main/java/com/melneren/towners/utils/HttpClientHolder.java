package com.melneren.towners.utils;

import org.apache.http.client.HttpClient;

public class HttpClientHolder {
    public static HttpClient client = null;

    /**
     * Builds the shared client on first use. After clearClient, the next call builds a new one.
     */
    public static HttpClient getClient() {
        if (client==null) {
            client= HttpUtils.createHttpClient();
        }
        return(client);
    }

    public static void clearClient(){
        client = null;
    }
}
