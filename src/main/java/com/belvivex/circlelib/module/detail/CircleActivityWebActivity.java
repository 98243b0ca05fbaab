/*
 * Shows the web page named by the "url" extra and closes at once when that extra is missing or
 * empty. The WebView has JavaScript, DOM storage, file access and app cache turned on. Pages can
 * call a bridge named "Android" to close the screen or to report a user operation, which also
 * broadcasts "refresh_detail_delay". The chrome client passes load progress to a
 * SlowlyProgressBar, which the view client restarts on each page start. The view client also
 * reloads the URL once after the first load error and cancels loads with SSL errors, while the
 * lifecycle callbacks pause, resume and finally destroy the WebView.
 */
package com.belvivex.circlelib.module.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleBaseTitleActivity;
import com.belvivex.circlelib.ui.widget.SlowlyProgressBar;
import com.belvivex.circlelib.utils.CircleAppBroadcastUtil;

public class CircleActivityWebActivity extends CircleBaseTitleActivity {

    WebView mWebView;
    RelativeLayout mContainer;
    private SlowlyProgressBar slowlyProgressBar;
    private String mUrl;
    private boolean mRetriedAfterError;

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, CircleActivityWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_web_act);

        mContainer = findViewById(R.id.container);
        mWebView = findViewById(R.id.web_view);
        slowlyProgressBar = new SlowlyProgressBar(findViewById(R.id.progressBar));
        mUrl = getIntent().getStringExtra("url");

        // getStringExtra returns null when the extra is absent, and TextUtils.isEmpty already
        // covers null.
        if (mUrl == null || TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }

        initWebView();
        loadUrl(mUrl);
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, compatibility mode lets an https page load some http
            // subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page scripts reach the @JavascriptInterface methods of InJavaScriptLocalObj as
        // window.Android.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "Android");
        //支持js
        settings.setJavaScriptEnabled(true);

        //设置缩放属性
        settings.setSupportZoom(false);

        settings.setUseWideViewPort(true);

        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.setWebChromeClient(new MyWebChromeClient());

        // 开启DOM Storage 缓存
        settings.setDomStorageEnabled(true);

        // 开启文件访问
        settings.setAllowFileAccess(true);

        // 开启缓存机制
        settings.setAppCacheEnabled(true);
    }

    private void loadUrl(String url) {
        // Posts the load to the main-thread queue so it runs after the current callback returns;
        // the error retry uses the same path.
        new Handler().post(() -> mWebView.loadUrl(url));
    }


    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers applies to every WebView in the process, so onResume must call resumeTimers.
        mWebView.pauseTimers();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its container before destroying it.
        mContainer.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();

        if (null != slowlyProgressBar) {
            slowlyProgressBar.destroy();
            slowlyProgressBar = null;
        }

        super.onDestroy();
    }

    final class InJavaScriptLocalObj {

        @JavascriptInterface
        public void userOperationReslut(String type, String returnParam) {
            Intent intent = new Intent();
            intent.setAction("refresh_detail_delay");
            CircleAppBroadcastUtil.sendBroadcast(intent);
            finish();
        }

        @JavascriptInterface
        public void closeWindow() {
            finish();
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


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            slowlyProgressBar.onProgressStart();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag is never reset, so the page is reloaded at most once during this screen's
            // lifetime.
            if (!mRetriedAfterError) {
                mRetriedAfterError = true;
                loadUrl(mUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops loading any page whose certificate check failed.
            handler.cancel();
        }
    }
}
