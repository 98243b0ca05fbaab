/*
 * Builds the names shown when a footprint is shared: a display name and a track title, each taken
 * from the first usable candidate or a fixed default. buildAttribution relies on firstNonBlank to
 * skip null or blank candidates and trim the winner. packIntPair is a standalone helper that packs
 * two ints into one long.
 */
package com.brivelin.sixfootPro.biz.share;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.JvmStatic;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class FootprintSharePolicy {
    public static final int $stable = 0;

    @NotNull
    public static final FootprintSharePolicy INSTANCE = new FootprintSharePolicy();

    /**
     * Puts first in the high 32 bits and second in the low 32 bits. Masking second stops its sign
     * extension from spilling into the high half, so the XOR behaves like an OR. Example: (1, -1)
     * gives 4294967296 ^ 4294967295 = 8589934591.
     */
    @JvmStatic
    public static final long packIntPair(int first, int second) {
        return (((long) first) << 32) ^ (((long) second) & 4294967295L);
    }

    /**
     * Scans in argument order and stops at the first value that is neither null nor
     * whitespace-only, then trims it. Example: (null, "  ", " Ann ") returns "Ann". It returns ""
     * when no value qualifies.
     */
    public final String firstNonBlank(String... values) {
        String found = null;
        for (String value : values) {
            if (!(value == null || StringsKt.isBlank(value))) {
                found = value;
                break;
            }
        }
        return found == null ? "" : StringsKt.trim((CharSequence) found).toString();
    }

    @NotNull
    public final FootprintShareAttribution buildAttribution(@Nullable String userName, @Nullable String trackName, @Nullable String fallbackUserName, @Nullable String fallbackTrackName, @Nullable String secondFallbackTrackName) {
        String displayName = firstNonBlank(userName, fallbackUserName);
        if (StringsKt.isBlank(displayName)) {
            displayName = "六只脚用户";
        }
        String trackTitle = firstNonBlank(trackName, fallbackTrackName, secondFallbackTrackName);
        if (StringsKt.isBlank(trackTitle)) {
            trackTitle = "未命名线路";
        }
        return new FootprintShareAttribution(displayName, trackTitle);
    }
}
