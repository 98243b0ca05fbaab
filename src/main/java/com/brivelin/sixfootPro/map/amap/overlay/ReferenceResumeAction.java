/*
 * Three resume actions, LOAD, KEEP and SNAPSHOT, with getEntries returning them as a Kotlin
 * EnumEntries list built once from values().
 */
package com.brivelin.sixfootPro.map.amap.overlay;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ReferenceResumeAction {
    LOAD,
    KEEP,
    SNAPSHOT;

    private static final EnumEntries<ReferenceResumeAction> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ReferenceResumeAction> getEntries() {
        return $ENTRIES;
    }
}
