/*
 * Presenter calls to start, submit and verify a payment using string arguments.
 */
package com.brivelin.sixfootPro.biz.home.presenter;

/**
 * 购买
 */
public interface PayPresenter {
    void startPayment();
    void submitPayment(String s, String payType, String amount);
    void verifyPayment(String id, String result, String errMsg);
}
