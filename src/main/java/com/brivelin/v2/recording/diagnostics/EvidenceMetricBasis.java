/*
 * Says whether an evidence metric is a delta within the session or the whole track's total;
 * getEntries lists both options.
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EvidenceMetricBasis {
    SESSION_DELTA,
    TRACK_TOTAL;

    private static final EnumEntries<EvidenceMetricBasis> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EvidenceMetricBasis> getEntries() {
        return $ENTRIES;
    }
}
