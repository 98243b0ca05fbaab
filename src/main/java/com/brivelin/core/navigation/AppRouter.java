/*
 * Declares a single navigation entry point that accepts a non-null route.
 */
package com.brivelin.core.navigation;

import org.jetbrains.annotations.NotNull;

public interface AppRouter {
    void navigate(@NotNull RouteContract route);
}
