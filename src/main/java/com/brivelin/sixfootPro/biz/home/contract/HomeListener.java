/*
 * Listener for home actions: picking a tag, keyword search, a submit with keywords and start and
 * end dates, refresh, loading more, and retry.
 */
package com.brivelin.sixfootPro.biz.home.contract;

public interface HomeListener {
    void onTagSelect(String tagId);
    void onSearch(String keywords);
    void onSubmit(String keywords, String startDate, String endDate);
    void onRefresh();
    void onLoadMore();
    void onRetry();
}
