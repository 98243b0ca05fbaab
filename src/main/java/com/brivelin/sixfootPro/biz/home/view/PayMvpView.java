/*
 * Payment view callbacks for loading, order, result, error and success; it extends no base view.
 */
package com.brivelin.sixfootPro.biz.home.view;

/**
 * 付款
 */
public interface PayMvpView {
    void showPayLoading();
    void showPayResult(String result);
    void showPayOrder(String orderId, String payType, String amount);
    void hidePayLoading();
    void showPayError(String msg);
    void onPaySuccess();
}
