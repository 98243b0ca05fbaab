/*
 * Lists the permission kinds the app tells apart: images, video, audio or full storage, camera,
 * and foreground, background or media location.
 */
package com.brivelin.v2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PermissionType {
    STORAGE_IMAGES,
    STORAGE_VIDEO,
    STORAGE_AUDIO,
    STORAGE_FULL,
    CAMERA,
    LOCATION,
    LOCATION_BACKGROUND,
    MEDIA_LOCATION;

    /**
     * Built once from values(), so its order is the declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PermissionType> getEntries() {
        return $ENTRIES;
    }
}
