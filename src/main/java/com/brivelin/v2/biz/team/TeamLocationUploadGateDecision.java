/*
 * Enumerates the five results of a team location upload gate check; getEntries returns the entry
 * list, which is built once from values().
 */
package com.brivelin.v2.biz.team;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum TeamLocationUploadGateDecision {
    ACCEPT,
    NETWORK_UNAVAILABLE,
    GLOBAL_WINDOW,
    GLOBAL_IN_FLIGHT,
    TEAM_DEDUP;

    private static final EnumEntries<TeamLocationUploadGateDecision> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<TeamLocationUploadGateDecision> getEntries() {
        return $ENTRIES;
    }
}
