package com.brivelin.sixfoot.lib.webview;

/**
 * WeChat payment of an order a web page (the partner mall) hands over.
 */
public interface PayPresenter {
    void doWeChatPay(String orderNum, String tradeNum, String lvyeToken);

    void wxPayFinish(String lvyeToken, String orderNum, String tradeNum);

    void refreshToken();
}
