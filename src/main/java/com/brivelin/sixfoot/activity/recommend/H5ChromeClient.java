/*
 * WebChromeClient holding its H5Activity; JavaScript confirm dialogs get the platform's default
 * handling.
 */
package com.brivelin.sixfoot.activity.recommend;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class H5ChromeClient extends WebChromeClient {
  final H5Activity activity;

  H5ChromeClient(H5Activity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
    // Delegating to the superclass keeps WebView's built-in confirm behaviour for this page.
    return super.onJsConfirm(view, url, message, result);
  }
}
