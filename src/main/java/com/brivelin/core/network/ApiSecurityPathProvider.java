/*
 * Returns a non-null path string derived from an OkHttp request.
 */
package com.brivelin.core.network;

import okhttp3.Request;

import org.jetbrains.annotations.NotNull;

public interface ApiSecurityPathProvider {
    @NotNull
    String resolvePath(@NotNull Request request);
}
