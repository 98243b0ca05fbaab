/*
 * Reports a payment starting, and its success or failure for a target id, owner id and name.
 */
package com.brivelin.sixfootPro.biz.home.callback;

public interface PayCallback {
    void onPayStarted();
    void onPaySuccess(String targetId, String ownerId, String name);
    void onPayFailure(String targetId, String ownerId, String name);
}
