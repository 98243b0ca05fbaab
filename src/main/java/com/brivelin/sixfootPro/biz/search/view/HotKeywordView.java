/*
 * View contract, on top of the base view, that receives a non-null array of hot keywords to
 * display.
 */
package com.brivelin.sixfootPro.biz.search.view;

import androidx.annotation.NonNull;

import com.brivelin.sixfoot.lib.base.IBaseView;

public interface HotKeywordView extends IBaseView {
    void showHotKeywords(@NonNull String[] keywords);
}
