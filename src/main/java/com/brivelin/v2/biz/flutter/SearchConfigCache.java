/*
 * Per-namespace boolean store for search config; read returns a Boolean that may be null.
 */
package com.brivelin.v2.biz.flutter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SearchConfigCache {
    @Nullable
    Boolean read(@NotNull String namespace);

    void write(@NotNull String namespace, boolean value);
}
