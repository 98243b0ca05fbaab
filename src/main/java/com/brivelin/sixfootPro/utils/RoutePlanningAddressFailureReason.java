/*
 * A fixed set of five constants naming failure outcomes; getEntries exposes them as a list.
 */
package com.brivelin.sixfootPro.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RoutePlanningAddressFailureReason {
    NONE,
    NETWORK_ERROR,
    GEOCODER_UNAVAILABLE,
    EMPTY_RESULT,
    UNKNOWN;

    /**
     * Built once from values() when the class loads, so every getEntries call returns the same
     * list rather than copying an array.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RoutePlanningAddressFailureReason> getEntries() {
        return $ENTRIES;
    }
}
