/*
 * Supplies the splash configuration and never returns null.
 */
package com.brivelin.sixfootPro.biz.splash;

import org.jetbrains.annotations.NotNull;

public interface SplashRepository {
    @NotNull
    SplashConfiguration getSplashConfiguration();
}
