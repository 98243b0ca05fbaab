/*
 * Picks a light or dark palette from one flag, maps five of its roles onto a Material 3 color
 * scheme, and sets the status bar icon contrast to match. The palette is published through a
 * static composition local that SixfootComposeTheme.colors reads, so callers outside SixfootTheme
 * get the light default.
 */
package com.brivelin.sixfootPro.ui.compose

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.view.WindowCompat

/**
 * Light palette, and also the value LocalSixfootComposeColors yields when no SixfootTheme provides
 * one.
 */
private val LightSixfootComposeColors = SixfootComposeColors(
    backgroundPrimary = Color(0xFFF5F5F5),
    surfacePrimary = Color.White,
    surfaceSecondary = Color(0xFFF5F5F5),
    surfaceAccent = Color(0xFFF1FCF5),
    surfaceWarning = Color(0xFFFFF7F3),
    textPrimary = Color.Black,
    textSecondary = Color(0xFF999999),
    textAccent = Color(0xFF3FB27F),
    textWarning = Color(0xFFE38B45),
    borderSubtle = Color(0xFFEEEEEE),
    brandPrimary = Color(0xFF5CE695),
    brandAccent = Color(0xFFE7F4EE),
    statusSuccess = Color(0xFF4DBF7C),
)

/**
 * The dark palette changes surfaces, text, borders and brandAccent, while textAccent, textWarning,
 * brandPrimary and statusSuccess keep the light values.
 */
private val DarkSixfootComposeColors = SixfootComposeColors(
    backgroundPrimary = Color(0xFF161616),
    surfacePrimary = Color(0xFF1E1E1E),
    surfaceSecondary = Color(0xFF262626),
    surfaceAccent = Color(0xFF1F3427),
    surfaceWarning = Color(0xFF33261D),
    textPrimary = Color(0xFFF4F4F4),
    textSecondary = Color(0xFFB8B8B8),
    textAccent = Color(0xFF3FB27F),
    textWarning = Color(0xFFE38B45),
    borderSubtle = Color(0xFF343434),
    brandPrimary = Color(0xFF5CE695),
    brandAccent = Color(0xFF183024),
    statusSuccess = Color(0xFF4DBF7C),
)

/**
 * A static local recomposes the whole subtree under its provider when the value changes, rather
 * than tracking reads, which fits a palette that only changes when darkTheme flips.
 */
internal val LocalSixfootComposeColors = staticCompositionLocalOf { LightSixfootComposeColors }

@Composable
fun SixfootTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val colors = if (darkTheme) DarkSixfootComposeColors else LightSixfootComposeColors
    // Only primary, background, surface and their on-colors are set; other Material roles keep the
    // library's light or dark defaults.
    val colorScheme = if (darkTheme) {
        darkColorScheme(
            primary = colors.brandPrimary,
            background = colors.backgroundPrimary,
            onBackground = colors.textPrimary,
            surface = colors.surfacePrimary,
            onSurface = colors.textPrimary,
        )
    } else {
        lightColorScheme(
            primary = colors.brandPrimary,
            background = colors.backgroundPrimary,
            onBackground = colors.textPrimary,
            surface = colors.surfacePrimary,
            onSurface = colors.textPrimary,
        )
    }

    // The as? cast gives null when the context is not itself an Activity, and then the status bar
    // step below is skipped.
    val activity = LocalContext.current as? Activity
    // SideEffect runs after each successful composition, so the window changes only once this
    // composition is committed.
    SideEffect {
        activity?.window?.let { window ->
            WindowCompat.getInsetsController(window, window.decorView).apply {
                // Light status bars mean dark icons, so darkTheme false sets true here.
                isAppearanceLightStatusBars = !darkTheme
            }
        }
    }

    CompositionLocalProvider(LocalSixfootComposeColors provides colors) {
        MaterialTheme(
            colorScheme = colorScheme,
            content = content,
        )
    }
}

object SixfootComposeTheme {
    /**
     * The palette of the nearest SixfootTheme.
     */
    val colors: SixfootComposeColors
        /**
         * The getter is composable because it reads a composition local, so it works only during
         * composition.
         */
        @Composable
        get() = LocalSixfootComposeColors.current
}
