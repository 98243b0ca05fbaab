package com.brivelin.sixfootPro.beans;

/**
 * One hot search keyword of the trip search.
 */
public class SearchHotKeywordBean {

    private String title;

    public String getTitle() {
        return title;
    }
}
