/*
 * Two ways auxiliary location needs are served: separate subscriptions, or reuse of the primary
 * source.
 */
package com.brivelin.v2.recording.policy;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingLocationAuxiliaryMode {
    LEGACY_SUBSCRIPTIONS,
    REUSE_PRIMARY_SOURCE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingLocationAuxiliaryMode> getEntries() {
        return $ENTRIES;
    }
}
