/*
 * Starts the page through navigationTo from a bare activity and rebuilds the page from the
 * recorded intent. It then checks the toolbar title and what the web view was asked to load.
 */
package com.brivelin.sixfoot.lib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivelin.sixfoot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app web page that 22 screens open (agreements, mall, help pages): navigationTo starts it
 * with the page's title, and its web view loads the address marked as the app's own web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WebViewWithToolBarActivityTest {

    /**
     * A depth-first search that returns the first WebView under the given view, or null when there
     * is none; the web view is looked up under its container rather than by id.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void opensThePageWithItsTitle() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewWithToolBarActivity.navigationTo(caller, "http://127.0.0.1:8080/help/agreement.html", "用户协议");
        // Robolectric records the started intent instead of launching it, so the page is built by
        // hand from that intent, which carries its URL and title.
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(WebViewWithToolBarActivity.class.getName(), started.getComponent().getClassName());

        WebViewWithToolBarActivity page = Robolectric.buildActivity(WebViewWithToolBarActivity.class, started).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.sixfootLib_toolbarTitle)).getText().toString());
        WebView webView = findWebView(page.findViewById(R.id.sixfootLib_web_container));
        assertNotNull(webView);
        ShadowWebView shadow = Shadows.shadowOf(webView);
        // ShadowWebView keeps the last address given to loadUrl and the extra headers passed with
        // it; the Source header marks the request as coming from the app's own web view.
        assertEquals("http://127.0.0.1:8080/help/agreement.html", shadow.getLastLoadedUrl());
        assertEquals("sixfootWebViewAndroid", shadow.getLastAdditionalHttpHeaders().get("Source"));
    }
}
