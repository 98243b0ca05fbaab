/*
 * Shows one web page inside a WebView. launch() packs the URL into an intent extra, and onCreate()
 * reads it back, configures the WebView and queues the load. The two inner client classes feed
 * page-start and load-progress events into a SlowlyProgressBar. The lifecycle callbacks forward
 * resume and pause to the WebView and tear it down on destroy.
 */
package com.belvivex.yuebanlib.module.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.belvivex.yuebanlib.R;
import com.belvivex.circlelib.ui.widget.SlowlyProgressBar;

public class YBActivityWebActivity extends BaseActivity {
    WebView mWebView;
    private SlowlyProgressBar slowlyProgressBar;
    RelativeLayout mContainer;
    private String mUrl;
    private boolean mReloaded;

    /**
     * The extra key "url" must match the one onCreate() reads, and an empty or null url makes the
     * new activity close itself at once.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, YBActivityWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_activity_web_act);
        // Views and the progress bar are bound before the URL check, so onDestroy() can still
        // detach and destroy the WebView when the activity finishes early.
        mContainer = findViewById(R.id.container);
        mWebView = (WebView) findViewById(R.id.web_view);
        slowlyProgressBar = new SlowlyProgressBar((ProgressBar) findViewById(R.id.progressBar));
        mUrl = getIntent().getStringExtra("url");

        // A missing or empty URL finishes the activity without configuring the WebView or loading
        // anything.
        if (mUrl == null || TextUtils.isEmpty(mUrl)) {
            finish();
        } else {
            initWebView();
            loadUrl(mUrl);
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);

        // Both clients are installed before loadUrl() is called from onCreate(), so the first
        // page's start and progress callbacks reach the progress bar.
        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.setWebChromeClient(new MyWebChromeClient());
        settings.setDomStorageEnabled(true);

        settings.setAllowFileAccess(true);

        settings.setAppCacheEnabled(true);

    }
    private void loadUrl(String url) {
        // The load is posted to the main thread's queue rather than run directly, so when called
        // from onCreate() it runs after the current message finishes. The error callback reuses
        // this method to reload the launch URL.
        new Handler().post(() -> mWebView.loadUrl(url));
    }
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("test",url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new page start restarts the progress bar, and progress values then arrive
            // through MyWebChromeClient.
            slowlyProgressBar.onProgressStart();
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (!mReloaded) {
                mReloaded = true;
                loadUrl(mUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuse pages whose certificate is invalid
            handler.cancel();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            slowlyProgressBar.onProgressChange(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers() and pauseTimers() act on all WebViews in the process, so they are paired
        // with this activity's own resume and pause.
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.pauseTimers();
        mWebView.onPause();
    }
    @Override
    protected void onDestroy() {
        // The WebView is taken out of its container before destroy() so that no view still holds
        // it, and the progress bar is released and nulled afterwards.
        mContainer.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
        if (slowlyProgressBar != null){
            slowlyProgressBar.destroy();
            slowlyProgressBar = null;
        }
        super.onDestroy();
    }
}
