/*
 * String names for ad lifecycle events, from a load call through availability, load success or
 * failure, the show call, expand and collapse, dismissal and refresh. Each value is its field name
 * in upper snake case, so values can be compared or logged as plain strings.
 */
package com.bradedex.base;

public final class AdEvents {
    public static final String eventLoadCalled = "EVENT_LOAD_CALLED";
    public static final String eventAdAvailable = "EVENT_AD_AVAILABLE";
    public static final String eventLoadSuccess = "EVENT_LOAD_SUCCESS";
    public static final String eventAdShowCalled = "EVENT_AD_SHOW_CALLED";
    public static final String eventAdExpand = "EVENT_AD_EXPAND";
    public static final String eventAdCollapse = "EVENT_AD_COLLAPSE";
    public static final String eventLoadFailed = "EVENT_LOAD_FAILED";
    public static final String eventAdDismiss = "EVENT_AD_DISMISS";
    public static final String eventAdRefresh = "EVENT_AD_REFRESH";

    public static final AdEvents INSTANCE = new AdEvents();
}
