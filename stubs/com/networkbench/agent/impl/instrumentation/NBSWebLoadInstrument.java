/* Stand-in for the Tingyun APM agent (com.networkbench, not served): replaces the agent whose calls
 * its bytecode injection left in the app. Records nothing; calls that wrap real work do that work. */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public class NBSWebLoadInstrument {
    public static void loadUrl(WebView webView, String url) { webView.loadUrl(url); }

    public static void loadUrl(WebView webView, String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    public static void setWebViewClient(WebView webView, WebViewClient client) { webView.setWebViewClient(client); }
}
