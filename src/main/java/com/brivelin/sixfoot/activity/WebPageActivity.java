/*
 * Shows a web page in a WebView that is created in code and added to the bound container, with the
 * toolbar title taken from the launch extras or from the page. The static start methods put a url
 * and an optional title, sign and rToken into the intent. onCreate reads them and builds the
 * WebView, then either loads the url or, for urls under the partner prefix when the user has a
 * siebel_id, POSTs a form holding the encoded id, rToken and sign. The two clients update the
 * progress bar, the title and the close button, keep http links inside the view and hand other
 * schemes to other apps. The back key and toolbar home step back through WebView history before
 * the screen closes.
 */
package com.brivelin.sixfoot.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.common_lib.utils.AppUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.utils.ShareUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebPageActivity extends BaseToolbarActivity {

	private static final String TAG = "WebPageActivity";
	private String url;
	private String title;
	Unbinder unbinder;
	ProgressBar progressBar;
	FrameLayout webContainer;
	WebView webView;
	ImageButton ibClose;

	@Override
	protected int setContentViewWithToolbar() {
		return R.layout.activity_web;
	}

	public static void startWithTitle(Context context, String url, String title) {
		Intent i = new Intent(context, WebPageActivity.class);
		i.putExtra("url", url);
		i.putExtra("title", title);
		context.startActivity(i);
	}

	public static void startWithUrl(Context context, String url) {
		Intent i = new Intent(context, WebPageActivity.class);
		i.putExtra("url", url);
		context.startActivity(i);
	}


	public static void startWithSign(Context context, String url, String sign, String rToken) {
		Intent i = new Intent(context, WebPageActivity.class);
		i.putExtra("url", url);
		i.putExtra("sign", sign);
		i.putExtra("rToken", rToken);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtils.setupActivity(this);
		// Binding must come before initWebView, which adds the WebView to webContainer.
		unbinder = ButterKnife.bind(this);

		Bundle b = getIntent().getExtras();
		showBack();
		setTitle("加载中……");
		// url is used with startsWith below, so a launch intent must carry a url; every start
		// method here supplies one.
		url = b.getString("url");
		title = b.getString("title");

		// When a title extra is present, it wins over every later page title; see updateTitle.
		updateTitle(title);

		initWebView();
		String siebel_id = UserInfoInstance.instance.getUserInfo().siebel_id;
		// The form POST is used only when both conditions hold; a url outside the prefix, or an
		// empty siebel_id, goes to a plain loadUrl.
		if (!url.startsWith("http://partner.example/") || TextUtils.isEmpty(siebel_id)) {
			webView.loadUrl(url);
		} else {
			String rToken = getIntent().getExtras().getString("rToken");
			String sign =  getIntent().getExtras().getString("sign");
			// The id is Base64-encoded with newlines stripped, because Base64.DEFAULT wraps lines;
			// rToken and sign are appended as given.
			String postUrl = "memberno=" + Base64.encodeToString(siebel_id.getBytes(), Base64.DEFAULT).replace("\n", "") +
					"&partner=examplepartner&rtoken="+ rToken +"&sign=" + sign;
			webView.postUrl(url, postUrl.getBytes());
		}
	}



	/**
	 * Returns the name of the running process whose pid matches this one, or null when the context
	 * is null or no entry matches.
	 */
	public String getProcessName(Context cxt) {
		if (cxt == null) {
			return null;
		}
		ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == android.os.Process.myPid()) {
				return procInfo.processName;
			}
		}
		return null;
	}

	public String defaultIfBlank(final String str, final String defaultStr) {
		return isBlank(str) ? defaultStr : str;
	}

	/**
	 * Whitespace-only input counts as blank; for example, "  " trims to length 0.
	 */
	public boolean isBlank(final String str) {
		return str == null || str.trim().length() == 0;
	}

	private void initWebView() {
		// Built with the application context; the view is added to the container here and
		// destroyed in onDestroy.
		webView = new WebView(getApplicationContext());
		webContainer.addView(webView);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Network images stay blocked until onPageFinished turns them back on, so the rest of the
		// page can show first.
		webSettings.setBlockNetworkImage(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true); //显示放大缩小
		webView.getSettings().setDisplayZoomControls(false); //隐藏缩放按钮

		webView.setWebChromeClient(new WebChromeClient() {
			// 当加载进度变化时会调用
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// At 100 the title is refreshed from the page and the options menu is rebuilt; any
				// lower value keeps the bar visible.
				if (newProgress == 100) {// 当加载完成时，隐藏进度条
					updateTitle(webView.getTitle());
					supportInvalidateOptionsMenu();
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			// 当在webview中点击超链接时候执行
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("TAG", "url >>> " + url);
				// Any link the view intercepts shows the close button, so the user can leave
				// without stepping back through all the history.
				if (ibClose != null) {
					ibClose.setVisibility(View.VISIBLE);
				}
				// Urls under this host prefix are loaded with an added Referer header.
				if (url.startsWith("https://wx.tenpay")) {
					Map<String, String> header = new HashMap<>();
					header.put("Referer", "http://www.referer.example");
					view.loadUrl(url, header);
				} else if (url.startsWith("file:") || url.startsWith("javascript:")) {
					// 本地文件和脚本链接不在此打开
				} else if (url.startsWith("http") || url.startsWith("/")) {
					// 如果是网址，则在自己的webview中打开
					view.loadUrl(url);
				} else {
					// 其他类型的连接，则根据连接类型，打开本地程序
					try {
						// Other schemes are parsed into an intent, and clearing its component and
						// selector while adding the browsable category limits it to apps that
						// accept browsable links; a parse failure or a missing target app is
						// caught and only logged.
						Intent urlIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);
						urlIntent.setComponent(null);
						urlIntent.setSelector(null);
						urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						WebPageActivity.this.startActivity(urlIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Returning true means the WebView does no default handling for any url, including
				// the file: and javascript: ones ignored above.
				return true; // 不执行自己系统的代码
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面加载完成后再加载网络图片
				view.getSettings().setBlockNetworkImage(false);
				// This only shows the button; nothing here hides it again.
				if (view.canGoBack())
					ibClose.setVisibility(View.VISIBLE);
				updateTitle(webView.getTitle());

				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load of any page that reports a certificate error.
				handler.cancel();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first; with no history left, it falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The WebView is destroyed before it is removed from the container; any failure is
			// only logged, so unbind still runs.
			webView.destroy();
			webContainer.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
		unbinder.unbind();
	}


	void onClickClose() {
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void onClickShare(View v) {
		// Shares the launch url with the current page title, not the url the view now shows.
		ShareUtils.doShare(this, null, webView.getTitle(), "", url, null);
	}

	void updateTitle(String title) {
		// A null page title is ignored; otherwise a non-empty title extra always wins, so an extra
		// of "Help" with a page title of "Home" gives "Help".
		if (title == null) return;
		if (!TextUtils.isEmpty(this.title)) {
			setTitle(this.title);
		} else {
			setTitle(title);
		}
	}



}
