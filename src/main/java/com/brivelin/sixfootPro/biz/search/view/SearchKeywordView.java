/*
 * View contract, extending IBaseView, that receives an array of keywords to display.
 */
package com.brivelin.sixfootPro.biz.search.view;

import com.brivelin.sixfoot.lib.base.IBaseView;

public interface SearchKeywordView extends IBaseView {
    void showKeywords(String[] keywords);
}
