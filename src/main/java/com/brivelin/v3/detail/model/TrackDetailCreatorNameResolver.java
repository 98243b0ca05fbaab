/*
 * Chooses the creator name shown for a trip from two optional text sources and two flags. The
 * guest case wins first; otherwise the first source that is non-blank after trimming is used, and
 * a fixed label is the last resort.
 */
package com.brivelin.v3.detail.model;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackDetailCreatorNameResolver {

    public static final int stableFlags = 0;

    @NotNull
    public static final TrackDetailCreatorNameResolver INSTANCE = new TrackDetailCreatorNameResolver();

    /**
     * Both flags must be true for the guest label; with only one set, the name sources are checked
     * as usual. Example: isPhantomUser true, isAnonymous false and tripData "  " trims to nothing,
     * so localUserData is tried next.
     */
    @NotNull
    public final String resolveCreatorName(
            @Nullable String tripData,
            boolean isPhantomUser,
            boolean isAnonymous,
            @Nullable String localUserData
    ) {
        if (isPhantomUser && isAnonymous) {
            return "游客";
        }

        String remoteCreator = normalizeName(tripData);
        if (remoteCreator != null) {
            return remoteCreator;
        }

        String localCreator = normalizeName(localUserData);
        if (localCreator != null) {
            return localCreator;
        }

        return "轨迹详情";
    }

    /**
     * 去掉首尾空白，结果为空时返回 null。
     */
    public final String normalizeName(String rawName) {
        String trimmed;
        if (rawName == null) {
            return null;
        }

        trimmed = StringsKt.trim(rawName).toString();
        return trimmed.length() > 0 ? trimmed : null;
    }
}
