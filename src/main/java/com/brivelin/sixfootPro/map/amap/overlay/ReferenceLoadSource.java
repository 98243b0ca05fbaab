/*
 * Seven triggers for a reference load, from a request or resume through metadata, geometry or map
 * source changes to user and stale retries; getEntries lists them.
 */
package com.brivelin.sixfootPro.map.amap.overlay;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ReferenceLoadSource {
    REQUEST,
    RESUME,
    METADATA_CHANGED,
    GEOMETRY_CHANGED,
    MAP_SOURCE,
    USER_RETRY,
    STALE_RETRY;

    private static final EnumEntries<ReferenceLoadSource> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ReferenceLoadSource> getEntries() {
        return $ENTRIES;
    }
}
