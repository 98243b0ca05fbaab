package com.brivelin.sixfoot.beans.events;

/**
 * Immutable event holding a page title and URL; the constructor takes the title first.
 */
public class EventGeTuiH5 {
    public final String url;
    public final String title;

    public EventGeTuiH5(String title, String url) {
        this.url = url;
        this.title = title;
    }
}
