/*
 * Stand-in for the AppDynamics agent's InstrumentationCallbacks under its obfuscated name "i"
 * (not served by any registry). The agent wraps calls the app makes; here the wrapping calls do
 * the wrapped work (set the listener, execute the request, open the stream) and the pure
 * reporting hooks do nothing, since nothing is reported anywhere.
 */
package com.appdynamics.eumagent.runtime;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public final class i {

    private i() {
    }

    /** setOnClickListener: sets the listener on the view. */
    public static void a(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /** setOnFocusChangeListener: sets the listener on the view. */
    public static void a(View view, View.OnFocusChangeListener listener) {
        view.setOnFocusChangeListener(listener);
    }

    /** setOnItemClickListener: sets the listener on the adapter view. */
    public static void a(AdapterView<?> view, AdapterView.OnItemClickListener listener) {
        view.setOnItemClickListener(listener);
    }

    /** HttpClient.execute: runs the request and returns its response. */
    public static HttpResponse a(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    /** getInputStream: returns the connection's input stream. */
    public static InputStream d(HttpURLConnection connection) throws IOException {
        return connection.getInputStream();
    }

    /** Reporting hook before a connection is used; does nothing. */
    public static void a(URLConnection connection) {
    }

    /** Reporting hook after connect; does nothing. */
    public static void b(HttpURLConnection connection) {
    }

    /** Reporting hook after the response code is read; does nothing. */
    public static void c(URLConnection connection) {
    }

    /** Reporting hook for a failed connection; does nothing (the caller rethrows). */
    public static void a(HttpURLConnection connection, IOException error) {
    }

    /** Reporting hook before WebView.loadUrl (the caller loads the URL itself); does nothing. */
    public static void a(WebView webView) {
    }

    /** Reporting hook from WebViewClient.onPageFinished; does nothing. */
    public static void a(WebViewClient client, WebView webView, String url) {
    }

    /** Reporting hook from onStart; does nothing. */
    public static void a(Object component) {
    }

    /** Reporting hook from onStop; does nothing. */
    public static void b(Object component) {
    }
}
