/*
 * Returns a non-null user agent string each time it is asked.
 */
package com.brivelin.core.network;

import org.jetbrains.annotations.NotNull;

public interface UserAgentProvider {
    @NotNull
    String getUserAgent();
}
