/*
 * Contract for routes: each must supply a non-null route name string.
 */
package com.brivelin.core.navigation;

import org.jetbrains.annotations.NotNull;

public interface RouteContract {
    @NotNull
    String getRouteName();
}
