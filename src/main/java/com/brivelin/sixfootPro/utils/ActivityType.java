/*
 * Gives each activity kind a fixed display name and emoji string, read through getters, with a
 * cached list of all constants.
 */
package com.brivelin.sixfootPro.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ActivityType {
    HIKING("登山徒步", "\ud83e\udd7e"),
    WALKING("步行", "\ud83d\udeb6"),
    RUNNING("跑步", "\ud83c\udfc3"),
    CYCLING("骑行", "\ud83d\udeb4"),
    DRIVING("驾车", "\ud83d\ude97"),
    /**
     * Emoji strings differ in char length, and this one is a longer joined sequence, so treat each
     * as a whole string.
     */
    MIXED("混合运动", "\ud83c\udfc3\u200d\u2642\ufe0f"),
    UNKNOWN("未知", "❓");

    /**
     * Built once from values() when the class loads, so getEntries returns this same list in
     * declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String displayName;
    @NotNull
    private final String emoji;

    ActivityType(String displayName, String emoji) {
        this.displayName = displayName;
        this.emoji = emoji;
    }

    @NotNull
    public final String getDisplayName() {
        return this.displayName;
    }

    @NotNull
    public final String getEmoji() {
        return this.emoji;
    }

    @NotNull
    public static EnumEntries<ActivityType> getEntries() {
        return $ENTRIES;
    }
}
