/*
 * Enumerates ten pairing issues between two evidence records. They are a shared source; a
 * different session, epoch, scope, progress, metric basis, baseline, metric definition or filter
 * profile; or an unknown baseline.
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EvidencePairingIssue {
    SAME_SOURCE,
    DIFFERENT_SESSION,
    DIFFERENT_EPOCH,
    DIFFERENT_SCOPE,
    DIFFERENT_PROGRESS,
    DIFFERENT_METRIC_BASIS,
    DIFFERENT_BASELINE,
    DIFFERENT_METRIC_DEFINITION,
    DIFFERENT_FILTER_PROFILE,
    UNKNOWN_BASELINE;

    private static final EnumEntries<EvidencePairingIssue> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EvidencePairingIssue> getEntries() {
        return $ENTRIES;
    }
}
