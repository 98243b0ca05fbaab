/*
 * Lists the outcomes of checking an inbound snapshot: accepted, accepted from a new service
 * instance, or rejected for a wrong session or stale version.
 */
package com.brivelin.v2.recording.transport;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 Result of comparing an inbound snapshot with the client's accepted view.
 */
public enum SnapshotAcceptance {
    ACCEPTED,
    ACCEPTED_NEW_SERVICE_INSTANCE,
    REJECTED_WRONG_SESSION,
    REJECTED_STALE_VERSION;

    /**
     * Built once at class load; getEntries returns it.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SnapshotAcceptance> getEntries() {
        return $ENTRIES;
    }
}
