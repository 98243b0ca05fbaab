/*
 * Immutable event payload carrying whether full-screen mode should be on.
 */
package com.brivelin.sixfoot.beans.events;

public class EventFullScreen {
    public final boolean isFullScreen;

    public EventFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }
}
