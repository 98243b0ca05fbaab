/*
 * Callbacks for sharing: the outcome with platform, status and error text, a dismissal, and the
 * result's icon, title and content.
 */
package com.brivelin.sixfootPro.biz.home.a;

public interface ShareCallback {

    void onShare(String platformType,String shareStatus,String errorReson);
    void onDismiss();
    void onShareResult(String downloadIcon, String title, String content);
}
