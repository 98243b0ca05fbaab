package com.brivelin.sixfootPro.biz.marker;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the key of the current marker owner (callers read it as currentOwnerId()).
 */
public interface MarkerOwnerProvider {
    /**
     * Implementations must return a non-null key, as annotated.
     */
    @NotNull
    String currentOwnerId();
}
