/*
 * A single callback, onSearchClick, that reports a search click to its implementer.
 */
package com.brivelin.sixfootPro.biz.search.listener;

public interface SearchClickListener {
    void onSearchClick();
}
