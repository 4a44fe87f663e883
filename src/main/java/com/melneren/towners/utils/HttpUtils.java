/*
 * Helpers for the legacy Apache HTTP client: reading a response stream into text, setting the
 * fixed app headers on a request, and building a client whose connection manager can be shared
 * across threads.
 */
package com.melneren.towners.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class HttpUtils {
    /**
     * Every line, including the last, ends with "\n". On an IOException the stack trace is printed
     * and whatever was read so far is returned. The stream is always closed, so callers must not
     * reuse it.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
    public static HttpClient createHttpClient() {
        return createThreadSafeClient();
    }

    /**
     * Modifies the given request in place and returns that same object, so calls can be chained;
     * setHeader replaces any earlier value for the same name.
     */
    public static HttpUriRequest addHeaders(HttpUriRequest request) {
        request.setHeader("X-BRAND","T");
        request.setHeader("X-VERSION","1.0");
        request.setHeader("accept","application/json");
        request.setHeader("X-CLIENT","TOANDROID");
        return  request;
    }


    /**
     * The first client exists only to borrow its default params and scheme registry. The returned
     * client reuses them with ThreadSafeClientConnManager, so one instance can serve concurrent
     * requests.
     */
    private static HttpClient createThreadSafeClient()
    {
        HttpClient client = new DefaultHttpClient();
        ClientConnectionManager mgr = client.getConnectionManager();
        HttpParams params = client.getParams();
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                mgr.getSchemeRegistry()), params);
        return client;
    }

}
