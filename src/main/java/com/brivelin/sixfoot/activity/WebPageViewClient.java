/*
 * Controls navigation in the activity's WebView: http, file, javascript and root-relative URLs
 * load in place, and other schemes are parsed as intents and started in another app. After each
 * page the close button appears if history exists and the title is refreshed; SSL errors cancel
 * the load.
 */
package com.brivelin.sixfoot.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

class WebPageViewClient extends WebViewClient {
  final WebPageActivity activity;
  WebPageViewClient(WebPageActivity activity) {
    this.activity = activity;
  }

  @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (activity.ibClose != null) {
      activity.ibClose.setVisibility(View.VISIBLE);
    }
    // 如果重定向并且支持该URL时
    if (url.startsWith("http")
        || url.startsWith("file:")
        || url.startsWith("javascript:")
        || url.startsWith("/")) {
      view.loadUrl(url);
    } else {
      try {
        // Clearing component and selector and adding BROWSABLE means the intent resolves only to
        // activities that accept browsable links, not to a component named inside the URL.
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
      } catch (URISyntaxException e) {
        e.printStackTrace();
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Returning true, even after a failed parse or a missing handler, tells the WebView this
    // method handled the URL itself.
    return true;
  }

  @Override public void onPageFinished(WebView view, String url) {
    view.getSettings().setBlockNetworkImage(false);
    if (view.canGoBack()) {
      activity.ibClose.setVisibility(View.VISIBLE);
    }
    activity.updateTitle(activity.webView.getTitle());
    super.onPageFinished(view, url);
  }

  @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    handler.cancel();
  }
}
