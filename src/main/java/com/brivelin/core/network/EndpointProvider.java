/*
 * Resolves an EndpointKey to its non-null endpoint string.
 */
package com.brivelin.core.network;

import org.jetbrains.annotations.NotNull;

public interface EndpointProvider {
    @NotNull
    String getEndpoint(@NotNull EndpointKey key);
}
