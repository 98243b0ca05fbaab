/*
 * Callbacks for running a search and for clearing its current criteria.
 */
package com.brivelin.sixfootPro.biz.search.listener;

public interface SearchActionListener {
    void onSearch();

    void onReset();
}
