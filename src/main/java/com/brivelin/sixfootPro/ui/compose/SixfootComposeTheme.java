/*
 * Holds one shared instance whose getColors returns the SixfootComposeColors read through the
 * caller's Composer from SixfootComposeThemeKt.LocalSixfootComposeColors. The read is bracketed by
 * opening and closing calls on the composer and, when ComposerKt.c0() holds, by a matching pair of
 * ComposerKt calls.
 */
package com.brivelin.sixfootPro.ui.compose;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.JvmName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class SixfootComposeTheme {
    public static final int $stable = 0;
    @NotNull
    public static final SixfootComposeTheme INSTANCE = new SixfootComposeTheme();

    /**
     * Private, so INSTANCE stays the only object.
     */
    private SixfootComposeTheme() {
    }

    @Composable
    @JvmName(name = "getColors")
    @NotNull
    public final SixfootComposeColors getColors(@Nullable Composer composer, int i) {
        composer.g0(-519018479);
        if (ComposerKt.c0()) {
            // Passes the same key as the g0 call above, plus the caller's int argument.
            ComposerKt.r0(-519018479, i, -1, "com.brivelin.sixfootPro.ui.compose.SixfootComposeTheme.<get-colors> (SixfootComposeTheme.kt:69)");
        }
        SixfootComposeColors sixfootComposeColors = composer.w(SixfootComposeThemeKt.LocalSixfootComposeColors);
        if (ComposerKt.c0()) {
            ComposerKt.q0();
        }
        composer.p0();
        // The value was saved before the closing calls, so it is returned only after them.
        return sixfootComposeColors;
    }
}
