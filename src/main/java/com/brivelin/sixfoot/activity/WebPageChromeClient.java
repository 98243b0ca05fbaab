/*
 * Mirrors WebView load progress into the activity's progress bar; at 100 it sets the title from
 * the page, refreshes the options menu and hides the bar.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebPageChromeClient extends WebChromeClient {
  final WebPageActivity activity;
  WebPageChromeClient(WebPageActivity activity) {
    this.activity = activity;
  }

  @Override public void onProgressChanged(WebView view, int newProgress) {
    activity.progressBar.setProgress(newProgress);
    // Any value below 100 makes the bar visible again for each new load.
    if (newProgress == 100) {
      activity.updateTitle(activity.webView.getTitle());
      activity.supportInvalidateOptionsMenu();
      activity.progressBar.setVisibility(View.GONE);
    } else {
      activity.progressBar.setVisibility(View.VISIBLE);
    }
  }
}
