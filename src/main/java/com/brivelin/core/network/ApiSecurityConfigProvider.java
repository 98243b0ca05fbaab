/*
 * Supplies the non-null ApiSecurityConfig to apply to a given OkHttp request.
 */
package com.brivelin.core.network;

import okhttp3.Request;

import org.jetbrains.annotations.NotNull;

public interface ApiSecurityConfigProvider {
    @NotNull
    ApiSecurityConfig resolveConfig(@NotNull Request request);
}
