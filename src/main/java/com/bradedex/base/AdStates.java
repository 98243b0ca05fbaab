/*
 * String names for the states an ad can be in: created, loading, available, loaded, failed,
 * rendered and expanded. INSTANCE is one shared object, while the fields themselves are static.
 */
package com.bradedex.base;

public final class AdStates {
    public static final String stateCreated = "STATE_CREATED";
    public static final String stateLoading = "STATE_LOADING";
    public static final String stateAvailable = "STATE_AVAILABLE";
    public static final String stateLoaded = "STATE_LOADED";
    public static final String stateFailed = "STATE_FAILED";
    public static final String stateRendered = "STATE_RENDERED";
    public static final String stateExpanded = "STATE_EXPANDED";

    public static final AdStates INSTANCE = new AdStates();
}
