/*
 * Callback that saves the long-pressed position as a named marker, optionally clearing markers
 * saved earlier.
 */
package com.brivelin.sixfootPro.biz.record2.fragment;

import org.jetbrains.annotations.NotNull;

public interface RecordLongPressMarkerSaveHost {
    void saveLongPressMarker(@NotNull String markerName, boolean removePreviousMarkers);
}
