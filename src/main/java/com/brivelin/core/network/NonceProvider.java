/*
 * Produces a non-null string from next() on each call.
 */
package com.brivelin.core.network;

import org.jetbrains.annotations.NotNull;

public interface NonceProvider {
    @NotNull
    String next();
}
