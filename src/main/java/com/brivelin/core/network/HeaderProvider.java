/*
 * Supplies a non-null map of header names to header values.
 */
package com.brivelin.core.network;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface HeaderProvider {
    @NotNull
    Map<String, String> getHeaders();
}
