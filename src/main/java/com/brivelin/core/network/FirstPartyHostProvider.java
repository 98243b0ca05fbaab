/*
 * Answers yes or no on whether a given host name counts as first-party.
 */
package com.brivelin.core.network;

import org.jetbrains.annotations.NotNull;

public interface FirstPartyHostProvider {
    boolean isFirstPartyHost(@NotNull String host);
}
