/*
 * Three asynchronous lookups for a long-press point: an address that needs a Context, an altitude
 * as an Integer, and weather. Each takes a Kotlin Continuation typed with its result, and the
 * Object return either carries that result or signals suspension.
 */
package com.brivelin.sixfootPro.biz.record2;

import android.content.Context;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RecordLongPressDataSource {
    @Nullable
    Object fetchAddress(@NotNull Context context, @NotNull RecordLongPressPoint recordLongPressPoint, @NotNull Continuation<? super String> continuation);

    @Nullable
    Object fetchAltitude(@NotNull RecordLongPressPoint recordLongPressPoint, @NotNull Continuation<? super Integer> continuation);

    @Nullable
    Object fetchWeather(@NotNull RecordLongPressPoint recordLongPressPoint, @NotNull Continuation<? super RecordLongPressWeather> continuation);
}
