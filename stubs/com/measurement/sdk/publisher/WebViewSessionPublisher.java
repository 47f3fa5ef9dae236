package com.measurement.sdk.publisher;

import android.webkit.WebView;

/**
 * Stand-in for the measurement SDK's (com.measurement.sdk) publisher of an HTML ad, which would
 * talk to the script in the ad's own web view; it keeps the web view and records as its base does.
 */
public class WebViewSessionPublisher extends SessionPublisher {
    public final WebView webView;

    public WebViewSessionPublisher(WebView webView) {
        this.webView = webView;
    }
}
