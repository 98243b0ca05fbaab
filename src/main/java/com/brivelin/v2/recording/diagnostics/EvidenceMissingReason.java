/*
 * Enumerates seven reasons evidence can be missing: not running, not visible, not saved, lagging,
 * expired, truncated or capture failed; getEntries returns them.
 */
package com.brivelin.v2.recording.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EvidenceMissingReason {
    NOT_RUNNING,
    NOT_VISIBLE,
    NOT_SAVED,
    LAGGING,
    EXPIRED,
    TRUNCATED,
    CAPTURE_FAILED;

    private static final EnumEntries<EvidenceMissingReason> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<EvidenceMissingReason> getEntries() {
        return $ENTRIES;
    }
}
