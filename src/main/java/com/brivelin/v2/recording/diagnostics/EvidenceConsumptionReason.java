/*
 * Five constants cover evidence that was accepted for commit, rejected by the filter, evicted from
 * the cache, or discarded at pause or finish. Two record whether a control was applied or failed.
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 稳定、无自由文本的最后证据消费或指令结果分类。
 */
public enum EvidenceConsumptionReason {
    ACCEPTED_FOR_COMMIT,
    FILTER_REJECTED,
    CACHE_EVICTED,
    PAUSE_DISCARDED,
    FINISH_DISCARDED,
    CONTROL_APPLIED,
    CONTROL_FAILED;

    private static final EnumEntries<EvidenceConsumptionReason> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EvidenceConsumptionReason> getEntries() {
        return $ENTRIES;
    }
}
