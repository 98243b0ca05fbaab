/*
 * Stateless marker type with no members, reached through the single shared INSTANCE field.
 */
package com.brivelin.core.network;

import org.jetbrains.annotations.NotNull;

public final class AnonymousRetryOnSessionUnauthorized {
    @NotNull
    public static final AnonymousRetryOnSessionUnauthorized INSTANCE = new AnonymousRetryOnSessionUnauthorized();
}
