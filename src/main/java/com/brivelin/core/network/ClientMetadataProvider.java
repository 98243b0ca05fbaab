/*
 * Returns the current non-null ClientMetadata each time current() is called.
 */
package com.brivelin.core.network;

import org.jetbrains.annotations.NotNull;

public interface ClientMetadataProvider {
    @NotNull
    ClientMetadata current();
}
