/*
 * Stand-in for the AppDynamics agent's InstrumentationCallbacks under its unobfuscated name (not
 * served by any registry). Only the three calls the app makes: the click listener is set on the
 * view, the two WebView reporting hooks do nothing.
 */
package com.appdynamics.eumagent.runtime;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class InstrumentationCallbacks {

    private InstrumentationCallbacks() {
    }

    /** Sets the listener on the view. */
    public static void setOnClickListenerCalled(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /** Reporting hook before WebView.loadUrl (the caller loads the URL itself); does nothing. */
    public static void loadUrlCalled(WebView webView) {
    }

    /** Reporting hook from WebViewClient.onPageFinished; does nothing. */
    public static void onPageFinishedCalled(WebViewClient client, WebView webView, String url) {
    }
}
