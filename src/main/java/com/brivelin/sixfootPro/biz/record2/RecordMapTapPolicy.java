/*
 * Chooses one action for a map tap by fixed priority: a pending ignore comes first, then
 * dismissing a long-press marker, then dismissing a user marker, and only then toggling chrome
 * visibility. The singleton keeps no state, and tapDebounceMillis holds 200 ms.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class RecordMapTapPolicy {
    public static final int $stable = 0;
    @NotNull
    public static final RecordMapTapPolicy INSTANCE = new RecordMapTapPolicy();
    public static final long tapDebounceMillis = 200;

    @NotNull
    public final RecordMapTapAction resolveTapAction(boolean ignoreTapOnce, boolean hasLongPressMarker, boolean isChromeVisible, boolean hasUserMarker) {
        // ignoreTapOnce outranks every other flag; e.g. a tap while a long-press marker is shown
        // still yields IGNORE.
        if (ignoreTapOnce) {
            return RecordMapTapAction.IGNORE;
        }
        if (hasLongPressMarker) {
            return RecordMapTapAction.DISMISS_LONG_PRESS;
        }
        if (hasUserMarker) {
            return RecordMapTapAction.DISMISS_USER_MARKER;
        }
        // Toggle: visible chrome yields HIDE_CHROME, and hidden chrome yields SHOW_CHROME.
        return isChromeVisible ? RecordMapTapAction.HIDE_CHROME : RecordMapTapAction.SHOW_CHROME;
    }

    public static RecordMapTapAction resolveTapAction$default(
            RecordMapTapPolicy recordMapTapPolicy,
            boolean ignoreTapOnce,
            boolean hasLongPressMarker,
            boolean isChromeVisible,
            boolean hasUserMarker,
            int mask,
            Object marker) {
        // Mask bit 8 marks hasUserMarker as omitted and sets it to false, and the other three
        // arguments are always used as given.
        if ((mask & 8) != 0) {
            hasUserMarker = false;
        }
        return recordMapTapPolicy.resolveTapAction(ignoreTapOnce, hasLongPressMarker, isChromeVisible, hasUserMarker);
    }
}
