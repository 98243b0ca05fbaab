/*
 * Contract for a presenter that starts loading the hot search keywords.
 */
package com.brivelin.sixfootPro.biz.search.presenter;

public interface SearchHotKeywordPresenter {
    void loadHotKeywords();
}
