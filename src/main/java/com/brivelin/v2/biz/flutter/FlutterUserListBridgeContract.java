/*
 * Names the Flutter channel methods that open a user's following or fans list, and resolves the
 * user id argument they carry.
 */
package com.brivelin.v2.biz.flutter;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.Map;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class FlutterUserListBridgeContract {
    @NotNull
    public static final String ARG_USER_ID = "userId";
    public static final int $stable = 0;
    @NotNull
    public static final FlutterUserListBridgeContract INSTANCE = new FlutterUserListBridgeContract();
    @NotNull
    public static final String METHOD_OPEN_USER_FOLLOWING_LIST = "openUserFollowingList";
    @NotNull
    public static final String METHOD_OPEN_USER_FANS_LIST = "openUserFansList";

    private FlutterUserListBridgeContract() {
    }

    private final Long toPositiveLongOrNull(Object value) {
        // Numbers are truncated and strings are trimmed before parsing, so " 15 " gives 15. Zero,
        // negatives, unparsable strings and other types give null.
        Long longValue = value instanceof Number ? Long.valueOf(((Number) value).longValue()) : value instanceof String ? StringsKt.toLongOrNull(StringsKt.trim((CharSequence) value).toString()) : null;
        if (longValue == null || longValue.longValue() <= 0) {
            return null;
        }
        return longValue;
    }

    @Nullable
    public final Long resolveUserId(@Nullable Object value) {
        Map params = value instanceof Map ? (Map) value : null;
        Object rawUserId = params == null ? value : params.get(ARG_USER_ID);
        // "uid" is consulted only when "userId" is missing or null. A present but invalid "userId"
        // gives null without trying "uid".
        if (rawUserId == null && params != null) {
            rawUserId = params.get("uid");
        }
        return toPositiveLongOrNull(rawUserId);
    }
}
