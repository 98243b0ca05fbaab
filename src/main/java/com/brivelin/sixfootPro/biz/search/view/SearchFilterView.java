/*
 * View contract that receives a SearchFilterBean to display filter choices.
 */
package com.brivelin.sixfootPro.biz.search.view;

import com.brivelin.sixfootPro.beans.SearchFilterBean;

public interface SearchFilterView {
    void showFilter(SearchFilterBean filter);
}
