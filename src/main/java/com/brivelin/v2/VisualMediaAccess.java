/*
 * Three levels of access to visual media: full, partial or none.
 */
package com.brivelin.v2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum VisualMediaAccess {
    FULL,
    PARTIAL,
    NONE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns the entries list built once at class load, in declaration order.
     */
    @NotNull
    public static EnumEntries<VisualMediaAccess> getEntries() {
        return $ENTRIES;
    }
}
