/*
 * View contract that is handed a SearchFilterBean to show as a search result.
 */
package com.brivelin.sixfootPro.biz.search.view;

import com.brivelin.sixfootPro.beans.SearchFilterBean;

public interface SearchResultView {
    void showSearchResult(SearchFilterBean searchFilterBean);
}
