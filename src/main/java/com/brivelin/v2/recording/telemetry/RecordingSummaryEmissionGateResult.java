/*
 * Lists the three outcomes of a gate attempt: newly acquired, already taken, or unable to persist.
 */
package com.brivelin.v2.recording.telemetry;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum RecordingSummaryEmissionGateResult {
    ACQUIRED,
    ALREADY_ACQUIRED,
    PERSISTENCE_FAILED;

    /**
     * Built once from values() at class initialization, so getEntries always returns this same
     * instance.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RecordingSummaryEmissionGateResult> getEntries() {
        return $ENTRIES;
    }
}
