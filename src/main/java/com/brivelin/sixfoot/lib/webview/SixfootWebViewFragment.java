/*
 * Hosts a web page in a WebView built at runtime and exposes a bridge object named "Android"
 * through which page scripts call into the app for sharing, navigation, login, tokens, payment and
 * feedback. The page URL comes from the fragment arguments or the host activity's intent extras
 * and is loaded with an extra Source header. The chrome and view clients drive the progress bar,
 * full-screen video, file picking, alerts, phone dialling and an error panel. After a page
 * finishes, three injected scripts read meta tags back through the bridge into public fields that
 * share() uses later. Payment is a relay: the page hands order and trade numbers to the presenter,
 * callWeChatPaySuccess stores them, and a WeChat pay-status observer passes them back to the
 * presenter to finish the payment.
 */
package com.brivelin.sixfoot.lib.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.utils.AESUtils;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.GsonSingleton;
import com.brivelin.sixfoot.lib.utils.ShareUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.utils.WxPayInstance;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is passed to PayPresenterImpl as its view, so the PayMvpView overrides below
 * (loading dialog, pay error, stored order numbers, refresh) are how the presenter reports back;
 * most of them post their UI work through the activity's runOnUiThread.
 */
public class SixfootWebViewFragment extends BaseFragment implements PayMvpView {
    public static final String KEY_FOR_TITLE = "title";
    public static final String KEY_FOR_URL = "url";
    public static final String KEY_FOR_SHARE = "share";
    /**
     * Error panel that takes the place of the WebView; showErrorView shows it, while onPageStarted
     * and onRefresh hide it and make the WebView visible again.
     */
    LinearLayout partViewNotice;
    ProgressBar progressBar;
    Button btnRefresh;
    ImageButton btnAddVideo;

    /**
     * Holds the full-screen custom view from onShowCustomView; onKeyDownBack reads its visibility
     * to decide whether back should leave full screen first.
     */
    FrameLayout videoFullScreenLayout;
    FrameLayout webViewContainer;
    /**
     * Built in code in onViewCreated rather than inflated, so it is null before the view exists;
     * onDestroyView destroys it and detaches it from webViewContainer.
     */
    private WebView webView;

    /**
     * Set in onCreate from the arguments or intent extras, or replaced through setUrl;
     * loadUrlWithHeader always loads this value, so onRefresh returns here and not to the page
     * last shown.
     */
    private String url;
    /**
     * Set by the page through the bridge's setShareUrl; when empty, share() falls back to the
     * WebView's current URL.
     */
    private String shareUrl;

    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending file-chooser callback from onShowFileChooser, answered in onActivityResult with the
     * picked Uri or null.
     */
    private ValueCallback<Uri[]> fileChoseCallback;

    /**
     * Custom view currently attached to videoFullScreenLayout, kept so hideFullScreenVideoView can
     * remove exactly that view.
     */
    private View tempVideoView;
    /**
     * Callback from onShowCustomView; onKeyDownBack calls it to tell the WebView the custom view
     * was closed, then clears it.
     */
    private WebChromeClient.CustomViewCallback videoViewCallback;

    /**
     * Becomes true at the first onPageFinished and is not reset here; onResume uses it so the
     * page's onResume() script only runs once a page has loaded.
     */
    private boolean pageLoadFinished;

    /**
     * These three fields are written from the bridge methods fed by the scripts in onPageFinished
     * and read by share(); they hold the last values reported, with "" when the page has no
     * matching meta tag.
     */
    public String descriptionMetaTag;
    public String shareImageMetaTag;
    public String shareTitleTag;

    IWXAPI wxApi;
    PayPresenter presenter;

    /**
     * Builds the fragment with the URL in its arguments, which onCreate prefers over the host
     * intent's extras.
     */
    public static SixfootWebViewFragment getInstance(String url) {
        SixfootWebViewFragment webViewFragment = new SixfootWebViewFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(KEY_FOR_URL, url);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments take priority; the intent extras are read only when there are no arguments,
        // and if neither carries the URL it stays null.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            url = getArguments().getString(KEY_FOR_URL);
        } else if (getActivity().getIntent().getExtras() != null) {
            url = getActivity().getIntent().getExtras().getString(KEY_FOR_URL);
        }

        //init presenter
        presenter = new PayPresenterImpl(this);

        //微信支付 APPID
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");

        //监听微信支付状态
        addListenerForWeChatPayStatus();
    }

    /**
     * Order and trade numbers saved by callWeChatPaySuccess and sent back to the presenter when
     * the pay-status observer reports success.
     */
    String orderNum, tradeNum;

    /**
     * 监听微信支付状态
     */
    private void addListenerForWeChatPayStatus() {
        // Observing with the fragment as lifecycle owner ties the subscription to its lifecycle;
        // only a true status acts, and a false status is ignored.
        WxPayInstance.instance.payStatus.observe(this, success -> {
            if (success) {
                if (presenter == null) {
                    return;
                }
                // The finish call runs on the UI thread with the stored "lvyeToken" preference,
                // which falls back to "0" when nothing has been saved.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //微信支付成功
                        String lvyeToken = EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance()).getString("lvyeToken", "0");
                        presenter.wxPayFinish(lvyeToken, orderNum, tradeNum);
                    }
                });
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout gives the progress bar, error panel, buttons and the two containers;
        // the WebView itself is added to webViewContainer later.
        return inflater.inflate(R.layout.sixfoot_lib_webview, container, false);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Wires the views, builds and configures the WebView, installs the bridge and both
        // clients, then starts the first load; the clients and bridge must be set before
        // loadUrlWithHeader so the first page already sees them.
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progressBar);
        partViewNotice = view.findViewById(R.id.sixfootLib_partViewNotice);
        videoFullScreenLayout = view.findViewById(R.id.videoFullScreenLayout);
        webViewContainer = view.findViewById(R.id.webViewContainer);
        btnRefresh = view.findViewById(R.id.sixfootLib_btnRefresh);
        btnAddVideo = view.findViewById(R.id.sixfootLib_btnAddVideo);

        // The report button injects a script that passes the page's whole html markup, wrapped
        // back in html tags, to the bridge's showHTML, which saves it and opens a send chooser.
        view.findViewById(R.id.btnReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取网页源码并通知系统选择反馈或投诉的渠道
                webView.loadUrl("javascript:window.Android.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        });

        //create webView
        webView = new WebView(getActivity());
        // The WebView uses the activity as its context and sits inside webViewContainer so
        // onDestroyView can remove it with removeAllViews.
        webViewContainer.addView(webView);

        //config webView
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Network images stay blocked while the page loads; onPageFinished lifts the block so text
        // renders before pictures are fetched.
        webSettings.setBlockNetworkImage(true);
        webSettings.setDomStorageEnabled(true);
        // Pinch zoom stays available through the built-in controls while
        // setDisplayZoomControls(false) hides the on-screen zoom buttons.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);
        //设置Web视图是否允许访问文件数据 设置为false，则当加载网页时，解析html时，遇到文件路径的地址，直接拒绝；
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //设置是否允许通过 file url 加载的 Javascript 读取其他的本地文件
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
        }

        //在js中调用本地java方法
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        // setUserAgentString replaces the whole user agent, so servers see only this token instead
        // of the WebView's default string.
        webView.getSettings().setUserAgentString("sixfootWebViewAndroid");

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Guarded because the layout may not contain a refresh button; when present it calls
        // onRefresh, which reloads the original URL.
        if (btnRefresh != null) {
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRefresh();
                }
            });
        }
        //设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The callback is kept before the view is shown so the back key can later dismiss
                // full screen through it.
                videoViewCallback = callback;
                showFullScreenVideoView(view);
            }

            @Override
            public void onHideCustomView() {
                hideFullScreenVideoView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; at 100 the bar is hidden and the toolbar host, if
                // any, takes the page title, and below 100 the bar is shown again, so each new
                // load brings it back.
                if (progressBar == null) {
                    return;
                }
                progressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    //set title
                    if (getActivity() instanceof WebViewWithToolBarActivity) {
                        ((WebViewWithToolBarActivity) getActivity()).setTitle(webView.getTitle());
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            //For 5.0 and above
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A new request replaces any earlier callback, and onActivityResult answers
                // whichever one is stored.
                fileChoseCallback = filePathCallback;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                // FILECHOOSER_RESULTCODE links the chooser's result to onActivityResult; returning
                // true tells the WebView this fragment will answer the callback.
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text appears in the app's own info dialog; cancelling the JsResult at
                // once lets the page script carry on without waiting for the dialog, and returning
                // true stops the WebView's own alert.
                showInfoDialog("提示", message);
                result.cancel();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output goes to logcat under the tag Moment with its source and
                // line, then the default handling runs.
                Log.d("Moment", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }
        }); //set webChromeClient

        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //此处唤醒电话
                if (url.startsWith("tel:")) {
                    // tel: links open the dialer with the number filled in, and returning true
                    // keeps the WebView from trying to load them; every other URL follows the
                    // default handling.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(dialIntent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //设置载入页面同时隐藏掉提示信息
                partViewNotice.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Marks that a page has loaded so onResume may call the page's onResume() script.
                pageLoadFinished = true;

                if (view != null) {
                    // Unblocks the images held back by setBlockNetworkImage(true) in
                    // onViewCreated.
                    view.getSettings().setBlockNetworkImage(false);
                }

                // about:blank is the page onReceivedError loads after a network error, so
                // finishing it means the error panel must be shown.
                if ("about:blank".equals(url)) {
                    showErrorView();
                } else {
                    //根据description这个metaTag来获取描述
                    view.loadUrl("javascript:window.Android.getDescriptionMetaTag( (function (){var metas = document.getElementsByTagName('meta'); \n" +
                            "\n" +
                            "   for (var i=0; i<metas.length; i++) { \n" +
                            "      if (metas[i].getAttribute(\"name\") == \"description\") { \n" +
                            "         return metas[i].getAttribute(\"content\"); \n" +
                            "      } \n" +
                            "   } \n" +
                            "\n" +
                            "    return \"\";})() );");
                    //根据image这个itemprop来获取图片
                    view.loadUrl("javascript:window.Android.getShareImageMetaTag( (function (){var metas = document.getElementsByTagName('meta'); \n" +
                            "\n" +
                            "   for (var i=0; i<metas.length; i++) { \n" +
                            "      if (metas[i].getAttribute(\"itemprop\") == \"image\") { \n" +
                            "         return metas[i].getAttribute(\"content\"); \n" +
                            "      } \n" +
                            "   } \n" +
                            "\n" +
                            "    return \"\";})() );");
                    //根据name这个itemprop来获取标题
                    view.loadUrl("javascript:window.Android.getShareTitle( (function (){var metas = document.getElementsByTagName('meta'); \n" +
                            "\n" +
                            "   for (var i=0; i<metas.length; i++) { \n" +
                            "      if (metas[i].getAttribute(\"itemprop\") == \"name\") { \n" +
                            "         return metas[i].getAttribute(\"content\"); \n" +
                            "      } \n" +
                            "   } \n" +
                            "\n" +
                            "    return \"\";})() );");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only host-lookup, connect and timeout errors swap in the error panel; any other
                // error code leaves the WebView's own result in place.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
                    //加载空白页面，不直接显示android的错误信息
                    view.loadUrl("about:blank");
                    //显示有操作提示的错误页面
                    showErrorView();
                }
            }
        });

        // First load of the URL resolved in onCreate.
        loadUrlWithHeader();
    }

    private void loadUrlWithHeader() {
        // The Source header goes only with this request; pages reached afterwards through links
        // are requested without it.
        Map<String, String> extraHeaders = new HashMap<>(1);
        //设置Source标识
        extraHeaders.put("Source", "sixfootWebViewAndroid");
        webView.loadUrl(url, extraHeaders);
    }

    private void showFullScreenVideoView(View videoView) {
        // The view is stored before it is attached so hideFullScreenVideoView can remove the same
        // instance; it fills the layout with match_parent on both axes.
        tempVideoView = videoView;
        videoFullScreenLayout.setVisibility(View.VISIBLE);
        videoFullScreenLayout.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void hideFullScreenVideoView() {
        // When nothing was stored the layout is just hidden.
        if (tempVideoView != null) {
            videoFullScreenLayout.removeView(tempVideoView);
        }
        videoFullScreenLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With a pending callback and the chooser's request code, RESULT_OK sends a one-element
        // array holding the picked Uri, or holding null when no data came back, and any other
        // result sends null to report a cancel. Without a pending callback, a RESULT_OK on that
        // code reloads the page.
        super.onActivityResult(requestCode, resultCode, data);
        if (fileChoseCallback != null && requestCode == FILECHOOSER_RESULTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                Uri result = data != null ? data.getData() : null;
                fileChoseCallback.onReceiveValue(new Uri[]{result});
            } else {
                fileChoseCallback.onReceiveValue(null);
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE && resultCode == Activity.RESULT_OK) {
            webView.reload();
        }
    }

    private void showErrorView() {
        // Returns early when the view fields are not bound yet.
        if (partViewNotice == null) {
            return;
        }
        partViewNotice.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    public void showShareMenu(String iconUrl, String title, String description, String url) {
        // On success the page's global shareSuccess() is run and a toast appears; cancel and
        // failure leave the page untouched.
        ShareUtils.doShare(getActivity(), iconUrl, title, description, url, new ShareUtils.ShareCallBack() {
            @Override
            public void onShareSuccess() {
                //加载shareSuccess()的js
                webView.loadUrl("javascript:shareSuccess()");
                ToastGlobal.showToast("分享成功");
            }

            @Override
            public void onShareCancel() {
                //do nothing here
            }

            @Override
            public void onShareFailed() {
                //do nothing here
            }
        });
    }

    public void share() {
        // Meta values win over fallbacks: for example, with shareTitleTag "" and shareUrl null,
        // the title is the WebView's page title and the link is its current URL, while the image
        // and description are passed as found.
        String title = TextUtils.isEmpty(shareTitleTag) ? webView.getTitle() : shareTitleTag;
        showShareMenu(shareImageMetaTag, title, descriptionMetaTag, TextUtils.isEmpty(shareUrl) ? webView.getUrl() : shareUrl);
    }

    @Override
    public void onDestroyView() {
        // The WebView is pointed at about:blank to stop the current load, then destroyed and taken
        // out of its container; the field still refers to the destroyed instance afterwards.
        super.onDestroyView();
        //停止加载
        webView.loadUrl("about:blank");
        webView.destroy();
        webViewContainer.removeAllViews();
    }

    public void onRefresh() {
        // Hides the error panel and reloads the URL from onCreate or setUrl with the Source
        // header, instead of reloading whatever page is current.
        partViewNotice.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        loadUrlWithHeader();
    }

    @Override
    public void refresh() {
        // Unlike onRefresh, this reloads the current page through webView.reload, posted to the UI
        // thread.
        if (webView != null) {
            getActivity().runOnUiThread(() -> webView.reload());
        }
    }

    @Override
    public void showLoading() {
        // Returns when the fragment has no activity; otherwise the wait dialog is shown on the UI
        // thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitDialog();
            }
        });
    }

    @Override
    public void hideLoading() {
        // Same guard as showLoading, then the wait dialog is dismissed on the UI thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
            }
        });
    }

    @Override
    public void checkPayError(String errorMsg) {
        // The error message is not shown; the user always sees the same fixed toast.
        ToastGlobal.showToast("支付遇到问题：1002");
    }

    public String getUrl() {
        // Holds the URL that loadUrlWithHeader loads; setUrl only affects the next load or
        // refresh.
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private static class WebAppInterface {
        WeakReference<SixfootWebViewFragment> weakReference;

        WebAppInterface(SixfootWebViewFragment moment) {
            weakReference = new WeakReference<>(moment);
        }

        @JavascriptInterface
        public void showUserHomepage(String userId) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().getActivity().runOnUiThread(() -> ActivityUtils.openPersonalPageActivity(weakReference.get().getContext(), userId));
        }

        @JavascriptInterface
        public void showShareMenu(String iconUrl, String title, String url) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().getActivity().runOnUiThread(() -> weakReference.get().showShareMenu(iconUrl, title, null, url));
        }

        @JavascriptInterface
        public void showShareMenuV2(String iconUrl, String title, String description, String url) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().getActivity().runOnUiThread(() -> weakReference.get().showShareMenu(iconUrl, title, description, url));
        }

        @JavascriptInterface
        public void openNewPageWithActionBar(final String url, final String title) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().getActivity().runOnUiThread(() -> WebViewWithToolBarActivity.navigationTo(weakReference.get().getContext(), url, title));
        }

        /**
         * 在新页面打开H5，指定是否拥有刷新特权
         *
         * @param url
         * @param title
         * @param hasRefreshPrivilege
         */
        @JavascriptInterface
        public void openNewPageWithActionBar(final String url, final String title, final boolean hasRefreshPrivilege) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().getActivity().runOnUiThread(() -> WebViewWithToolBarActivity.navigationTo(weakReference.get().getContext(), url, title, hasRefreshPrivilege));
        }

        @JavascriptInterface
        public void openNewPageWithActionBarAndCloseSign(final String url, final String title) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().getActivity().runOnUiThread(() -> WebViewWithToolBarActivity.navigationToWithCloseSign(weakReference.get().getActivity(), url, title));
        }

        @JavascriptInterface
        public void openNewPageWithActionBarAndCloseSign(final String url, final String title, final boolean hasCloseSign) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().getActivity().runOnUiThread(() -> WebViewWithToolBarActivity.navigationToWithCloseSign(weakReference.get().getActivity(), url, title, hasCloseSign));
        }

        /**
         * 接受微信支付订单号
         *
         * @param orderNum 订单号
         * @param tradeNum 交易号
         */
        @JavascriptInterface
        public void getPayOrderNumber(String orderNum, String tradeNum) {
            // Runs on the bridge thread: it sends the numbers and the stored "lvyeToken", "0" when
            // absent, to the presenter, whose callWeChatPaySuccess later stores them for the
            // observer in onCreate.
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            if (weakReference.get().presenter != null) {
                String lvyeToken = EasySharePreference.getPrefInstance(weakReference.get().getContext()).getString("lvyeToken", "0");
                weakReference.get().presenter.doWeChatPay(orderNum, tradeNum, lvyeToken);
            }
        }

        //用于获取身份签名
        @JavascriptInterface
        public String getIdentify() {
            if (UserInfoInstance.instance.isGuestUser()) {
                return null;
            } else {
                ResponseUserInfo userInfo = UserInfoInstance.instance.getUserInfo();

                String plainText = "user_id=" + userInfo.user_id + "&sessionid=" + userInfo.session_id + "&timestamp=" + System.currentTimeMillis();
                return AESUtils.encrypt("YOUR_AES_KEY", plainText);
            }
        }

        @JavascriptInterface
        public void changeBarTitle(final String title) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            if (!(weakReference.get().getActivity() instanceof WebViewWithToolBarActivity)) {
                return;
            }
            WebViewWithToolBarActivity activity = (WebViewWithToolBarActivity) weakReference.get().getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> activity.setTitle(title));
        }

        @JavascriptInterface
        public void getDescriptionMetaTag(String descriptionMetaTag) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().descriptionMetaTag = descriptionMetaTag;
        }

        @JavascriptInterface
        public void getShareImageMetaTag(String shareImageMetaTag) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().shareImageMetaTag = shareImageMetaTag;
        }

        @JavascriptInterface
        public void getShareTitle(String shareTitleTag) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().shareTitleTag = shareTitleTag;
        }

        @JavascriptInterface
        public String getToken() {
            if (UserInfoInstance.instance.isGuestUser()) {
                return null;
            } else {
                ResponseUserInfo userInfo = UserInfoInstance.instance.getUserInfo();
                return userInfo.token;
            }
        }

        @JavascriptInterface
        public void userPersonalLoginSixfoot() {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            WebViewWithToolBarActivity.navigationToLogin(weakReference.get());
        }

        @JavascriptInterface
        public void saveLvyeToken(String token) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            EasySharePreference.getEditorInstance(weakReference.get().getContext()).putString("lvyeToken", token).apply();
        }

        @JavascriptInterface
        public String getLvyeToken() {
            if (weakReference == null || weakReference.get() == null) {
                return "0";
            }
            return EasySharePreference.getPrefInstance(weakReference.get().getContext()).getString("lvyeToken", "0");
        }

        @JavascriptInterface
        public void refreshToken() {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().presenter.refreshToken();
        }

        @JavascriptInterface
        public String getBindedPhoneNumber() {
            String phoneNumber = EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance()).getString("binded_phone_number", null);
            if (TextUtils.isEmpty(phoneNumber)) {
                return "";
            } else {
                return phoneNumber;
            }
        }

        @JavascriptInterface
        public int getVersion() {
            return 507;
        }

        @JavascriptInterface
        public void bindPhoneNumber(String phoneNumber) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            SharedPreferences.Editor editor = EasySharePreference.getEditorInstance(weakReference.get().getContext());
            editor.putString("binded_phone_number", phoneNumber);
            editor.putBoolean("is_bound_phone_number", true);
            editor.commit();
        }

        @JavascriptInterface
        public void openTripDetail(String tripId) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().getActivity().runOnUiThread(() -> ActivityUtils.openTripDetailActivity(weakReference.get().getContext(), Long.parseLong(tripId)));
        }

        @JavascriptInterface
        public void refreshLvyeAccountStatus(String lvyeUsername, String bindedLvye) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }

            //-------
            //更新本地存储的相关信息（以SP为准）
            //-------
            SharedPreferences.Editor editor = EasySharePreference.getEditorInstance(weakReference.get().getContext());
            editor.putString("lvye_username", lvyeUsername);
            editor.putBoolean("bindedLvye", "true".equals(bindedLvye));
            editor.commit();
        }

        /**
         * 通过presenter刷新token
         */
        @JavascriptInterface
        public void userPersonalForSixfootGetTokenFromUCenter() {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().presenter.refreshToken();
        }

        @JavascriptInterface
        public void sixfootLoginSuccess(String jsonString) {
            lvyeLoginSuccess(jsonString);
        }

        @JavascriptInterface
        public void lvyeLoginSuccess(String jsonString) {
            if (weakReference.get() == null) {
                return;
            }

            ResponseUserInfo responseUserInfo = GsonSingleton.getGson().fromJson(jsonString, ResponseUserInfo.class);

            weakReference.get().getActivity().runOnUiThread(() -> {
                UserInfoInstance.instance.updateUserInfo(responseUserInfo);

                //设置登录成功
                if (weakReference.get().getActivity() instanceof WebViewWithToolBarActivity) {
                    WebViewWithToolBarActivity activity = (WebViewWithToolBarActivity) weakReference.get().getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.setResult(Activity.RESULT_OK);
                }

                weakReference.get().getActivity().finish();
            });
        }

        @JavascriptInterface
        public void loginWithOther(String loginWithOtherJsonRequest) {
            if (weakReference.get() == null) {
                return;
            }

            SHARE_MEDIA shareMedia = null;
            switch (loginWithOtherJsonRequest) {
                case "qq":
                    shareMedia = SHARE_MEDIA.QQ;
                    break;
                case "wx":
                    shareMedia = SHARE_MEDIA.WEIXIN;
                    break;
                case "wb":
                    shareMedia = SHARE_MEDIA.SINA;
                    break;
            }

            if (shareMedia == null) {
                return;
            }

            // A separate final copy is needed because shareMedia is reassigned in the switch and
            // the anonymous listeners can only capture effectively final locals.
            final SHARE_MEDIA finalMedia = shareMedia;

            //目前支持QQ微信微博
            UMShareAPI.get(SixfootLibApplication.getInstance()).deleteOauth(weakReference.get().getActivity(), shareMedia, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA media, int i, Map<String, String> map) {
                    //登出账号成功后再掉起授权页面
                    UMShareAPI.get(SixfootLibApplication.getInstance()).getPlatformInfo(weakReference.get().getActivity(), finalMedia, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA media) {

                        }

                        @Override
                        public void onComplete(SHARE_MEDIA media, int i, Map<String, String> map) {
                            //拿到json字符串后直接执行js
                            WebView webView = weakReference.get().webView;
                            String jsonData = GsonSingleton.getGson().toJson(map);
                            // The JSON text is placed directly as the call's argument, so the page
                            // receives an object rather than a string.
                            webView.loadUrl("javascript:loginOtherInfo(" + jsonData + ")");
                        }

                        @Override
                        public void onError(SHARE_MEDIA media, int i, Throwable throwable) {
                            // Shows the error text in a toast, then tells the page through
                            // loginOtherError().
                            ToastGlobal.showToast("错误：" + throwable.getMessage());
                            //回调发生错误时执行loginOtherError()方法
                            WebView webView = weakReference.get().webView;
                            webView.loadUrl("javascript:loginOtherError()");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA media, int i) {
                            //取消按钮也视作错误
                            WebView webView = weakReference.get().webView;
                            // A cancel is reported to the page the same way as an error.
                            webView.loadUrl("javascript:loginOtherError()");
                        }
                    });
                }

                @Override
                public void onError(SHARE_MEDIA media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA media, int i) {

                }
            });
        }

        @JavascriptInterface
        public void closeWindow() {
            // Finishes the host activity without setting a result, unlike closeAllWindow.
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().getActivity().finish();
        }

        @JavascriptInterface
        public void setShareUrl(String shareUrl) {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().shareUrl = shareUrl;
        }

        @JavascriptInterface
        public void closeAllWindow() {
            if (weakReference == null || weakReference.get() == null) {
                return;
            }
            weakReference.get().getActivity().setResult(Activity.RESULT_OK);
            weakReference.get().getActivity().finish();
        }

        @JavascriptInterface
        public void showHTML(String html) {
            // Logs the markup, writes it to temp.html in a folder on external storage, replacing
            // any earlier file, and opens a send chooser with the file attached. If writing fails,
            // a toast is shown and no chooser opens.
            Log.d("showHTML", html);

            //将webview源码写入文件 并通知系统反馈
            String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/6foots/";
            String filename = "temp.html";
            File file = new File(savePath, filename);
            // Creates the folder if it is missing so the FileWriter can open the file.
            file.getParentFile().mkdirs();
            FileWriter fileWriter = null;
            try {
                fileWriter = new FileWriter(file);
                fileWriter.write(html);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
                weakReference.get().getActivity().runOnUiThread(() -> ToastGlobal.showToast("反馈文件保存失败"));
                return;
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("application/pdf");
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "发送反馈的文件");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "HTML文件");
            // The chooser is started through the fragment, not its activity.
            weakReference.get().startActivity(Intent.createChooser(sendIntent, "反馈问题给六只脚团队"));
        }
    }

    @Override
    public boolean onKeyDownBack() {
        //如果处于全屏播放状态
        if (videoFullScreenLayout.getVisibility() == View.VISIBLE && videoViewCallback != null) {
            // The WebView is told the custom view is closed before the layout is cleared, and the
            // callback is dropped so the next back press skips this branch.
            videoViewCallback.onCustomViewHidden();
            hideFullScreenVideoView();
            videoViewCallback = null;
            return true;
        }
        //如果网页中有可以回退的webView
        else if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        //默认走back
        return super.onKeyDownBack();
    }

    @Override
    public void callWeChatPaySuccess(String status, String orderNum, String tradeNum) {
        //保存orderNum和tradeNum，供微信支付完成后使用
        this.orderNum = orderNum;
        this.tradeNum = tradeNum;
    }

    private WebViewWithToolBarActivity getWebActivity() {
        // Casts the host to WebViewWithToolBarActivity without checking its type.
        return (WebViewWithToolBarActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (webView != null && pageLoadFinished) {
            //每次页面唤醒时需要执行js事件
            webView.loadUrl("javascript:onResume()");
        }
    }
}
