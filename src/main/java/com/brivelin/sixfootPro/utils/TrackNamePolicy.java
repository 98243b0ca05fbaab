/*
 * Picks a track's display name: a non-blank given name is kept as is, otherwise a label is built
 * from the start date and activity type. The class holds no state.
 */
package com.brivelin.sixfootPro.utils;

import androidx.compose.runtime.internal.StabilityInferred;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.JvmStatic;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackNamePolicy {
    public static final int $stable = 0;
    @NotNull
    public static final TrackNamePolicy INSTANCE = new TrackNamePolicy();

    private TrackNamePolicy() {}

    @JvmStatic
    public static boolean isMissing(@Nullable String value) {
        return value == null || StringsKt.isBlank(value);
    }

    @JvmStatic
    @NotNull
    public static String resolve(@Nullable String name, long startTimeMillis, @Nullable String localizedActivityType) {
        // Null, empty and whitespace-only names all count as missing and fall through to the
        // generated label.
        if (!isMissing(name)) {
            return name;
        }

        String suffix = localizedActivityType;
        if (suffix == null || StringsKt.isBlank(suffix)) {
            suffix = "运动";
        }

        // A zero or negative start time means no date is shown, so the label is the suffix alone.
        if (startTimeMillis <= 0L) {
            return suffix;
        }

        Date d = new Date(startTimeMillis);
        // A fresh formatter each call uses the default locale and time zone; the result is the
        // date, one space, then the suffix.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(d) + " " + suffix;
    }
}
