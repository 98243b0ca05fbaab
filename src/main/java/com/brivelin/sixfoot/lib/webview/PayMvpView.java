package com.brivelin.sixfoot.lib.webview;

/**
 * What the pay flow of a web page asks of its screen (SixfootWebViewFragment).
 */
public interface PayMvpView {
    void showLoading();

    void hideLoading();

    void refresh();

    void checkPayError(String errorMsg);

    void callWeChatPaySuccess(String status, String orderNum, String tradeNum);
}
