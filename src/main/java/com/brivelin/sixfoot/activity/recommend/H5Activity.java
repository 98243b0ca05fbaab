/*
 * Shows a web page in a WebView under a toolbar whose title and address come from the launching
 * intent's extras "h5title" and "h5url". onCreate binds the views, starts loading the address and
 * then calls setupWebView, which installs the page clients and settings. Web links are followed
 * inside the same view, and other schemes are handed to another app. Calls are mirrored to
 * VdsAgent only when VdsAgent.isRightClass accepts the matching WebView method signature. The
 * ButterKnife binding made in onCreate is released in onDestroy.
 */
package com.brivelin.sixfoot.activity.recommend;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.growingio.android.sdk.agent.VdsAgent;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.utils.LogUtils2;

/**
 * 普通链接打开网页界面Activity
 */
public class H5Activity extends BaseToolbarActivity {

    /**
     * Set by ButterKnife.bind in onCreate and null until then, so it must not be used earlier in
     * onCreate.
     */
    @BindView(R.id.wv_bundle_content)
    WebView wv_bundle_content;

    Unbinder unbinder;

    private String h5Url;
    private String h5Title;

    @Override
    protected int setContentViewWithToolbar() {
        // This layout must contain the view with id wv_bundle_content, or the binding in onCreate
        // cannot fill the WebView field.
        return R.layout.activity_h5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        h5Url = getIntent().getExtras().getString("h5url");
        h5Title = getIntent().getExtras().getString("h5title");

        // A null or empty extra gives an empty toolbar title, never the text "null".
        setTitle(TextUtils.isEmpty(h5Title) ? "" : h5Title);
        showBack();

        // The view lookup needs the content view in place, so this stays after super.onCreate and
        // before the WebView field is read below.
        unbinder = ButterKnife.bind(this);

        WebView wv = wv_bundle_content;
        wv.loadUrl(h5Url);
        if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V",
                "android/webkit/WebView")) {
            VdsAgent.loadUrl((View) wv, h5Url);
        }

        setupWebView();
    }


    /**
     * 设置WebView
     */
    private void setupWebView() {

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The default progress handling is bracketed by VdsAgent start and end calls with
                // the same view and progress value.
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }
        };
        wv_bundle_content.setWebChromeClient(chromeClient);
        if (VdsAgent.isRightClass("android/webkit/WebView", "setWebChromeClient",
                "(Landroid/webkit/WebChromeClient;)V", "android/webkit/WebView")) {
            VdsAgent.setWebChromeClient(wv_bundle_content, chromeClient);
        }

        wv_bundle_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Web navigations are loaded in this same WebView. Other schemes such as phone,
                // mail or app links are passed to another app.
                if (!URLUtil.isNetworkUrl(url) && !URLUtil.isFileUrl(url) && !URLUtil.isAboutUrl(url)
                        && !URLUtil.isDataUrl(url) && !URLUtil.isJavaScriptUrl(url)) {
                    try {
                        // For example "tel:123" fails all five URL checks and lands here as an
                        // ACTION_VIEW intent; if no app can take it, the error is only logged and
                        // the page stays as it is.
                        H5Activity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        LogUtils2.debug("no app to open " + url);
                    }
                    // Returning true means the WebView itself does nothing more with this address.
                    return true;
                }
                // The address is loaded here by hand, so the true return keeps the WebView from
                // loading it a second time.
                view.loadUrl(url);
                if (VdsAgent.isRightClass("android/webkit/WebView", "loadUrl", "(Ljava/lang/String;)V",
                        "android/webkit/WebView")) {
                    VdsAgent.loadUrl((View) view, url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            @Deprecated
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate check fails; no error
                // page or prompt is shown from here.
                handler.cancel();
            }

        });

        WebSettings webSettings = wv_bundle_content.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // A cached copy is used even when expired, and the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // With setSupportMultipleWindows(false) below, new-window requests from page scripts
        // open in this same WebView.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);//支持H5缓存
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportMultipleWindows(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setter exists only from API 21; compatibility mode lets a secure
            // page load some insecure sub-resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Text size is pinned at 100 percent.
        webSettings.setTextZoom(100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils2.debug("-------h5 activity destroy---");
        // Releases the binding made in onCreate, so onCreate must have reached ButterKnife.bind
        // for unbinder to be non-null here.
        unbinder.unbind();
    }
}
