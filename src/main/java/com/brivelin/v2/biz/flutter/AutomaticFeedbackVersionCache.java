/*
 * Per-namespace string store for automatic feedback versions; read may return null, and write
 * takes a non-null value.
 */
package com.brivelin.v2.biz.flutter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AutomaticFeedbackVersionCache {
    @Nullable
    String read(@NotNull String namespace);

    void write(@NotNull String namespace, @NotNull String value);
}
