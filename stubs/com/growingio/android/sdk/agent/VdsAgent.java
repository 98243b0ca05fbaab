/* Stand-in for the GrowingIO auto-track agent (com.growingio.android.sdk, not served): replaces the
 * agent whose calls its bytecode injection left in the app. Records nothing. */
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.Toast;

public class VdsAgent {
    /**
     * Tells whether the injected call site's owner class (internal names, "a/b/C") is the target
     * class or one of its subclasses, so the caller's cast that follows is safe.
     */
    public static boolean isRightClass(String ownerClass, String methodName, String methodDesc, String targetClass) {
        try {
            ClassLoader loader = VdsAgent.class.getClassLoader();
            Class<?> owner = Class.forName(ownerClass.replace('/', '.'), false, loader);
            Class<?> target = Class.forName(targetClass.replace('/', '.'), false, loader);
            return target.isAssignableFrom(owner);
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static void onClick(Object listener, View view) {}
    public static void handleClickResult(Boolean handled) {}
    public static void onOptionsItemSelected(Object host, MenuItem item) {}
    public static void showToast(Toast toast) {}
    public static void showDialog(Dialog dialog) {}
    public static void showPopupMenu(PopupMenu popupMenu) {}
    public static void loadUrl(View webView, String url) {}
    public static void setWebChromeClient(WebView webView, WebChromeClient client) {}
    public static void onProgressChangedStart(View webView, int newProgress) {}
    public static void onProgressChangedEnd(View webView, int newProgress) {}
    public static void onFragmentResume(Object fragment) {}
    public static void onFragmentPause(Object fragment) {}
    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {}
    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {}
}
