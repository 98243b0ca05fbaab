/*
 * Exposes the current non-null AuthState each time getAuthState is called.
 */
package com.brivelin.core.network;

import org.jetbrains.annotations.NotNull;

public interface AuthProvider {
    @NotNull
    AuthState getAuthState();
}
