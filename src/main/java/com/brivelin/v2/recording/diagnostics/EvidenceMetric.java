/*
 * Names six evidence metrics, each with its unit in the name: distance, ascent and descent in
 * meters, and total, moving and paused time in milliseconds.
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EvidenceMetric {
    DISTANCE_M,
    ASCENT_M,
    DESCENT_M,
    TOTAL_ELAPSED_MS,
    MOVING_MS,
    PAUSED_MS;

    private static final EnumEntries<EvidenceMetric> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EvidenceMetric> getEntries() {
        return $ENTRIES;
    }
}
