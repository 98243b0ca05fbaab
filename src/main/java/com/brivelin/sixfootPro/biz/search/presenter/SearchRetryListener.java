/*
 * Declares a single no-argument, no-result callback, onRetry, for implementers to supply.
 */
package com.brivelin.sixfootPro.biz.search.presenter;

public interface SearchRetryListener {

    void onRetry();
}
