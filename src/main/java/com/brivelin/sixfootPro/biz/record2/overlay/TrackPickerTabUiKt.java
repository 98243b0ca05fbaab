/*
 * Chooses tab settings from a track count: five or more gives (0, 2), and fewer, including zero or
 * negative, gives (1, 0).
 */
package com.brivelin.sixfootPro.biz.record2.overlay;

import org.jetbrains.annotations.NotNull;

public final class TrackPickerTabUiKt {
    @NotNull
    public static final TrackPickerTabPolicy policyForTrackCount(int itemCount) {

        return itemCount >= 5
                ? new TrackPickerTabPolicy(0, 2)
                : new TrackPickerTabPolicy(1, 0);
    }
}
