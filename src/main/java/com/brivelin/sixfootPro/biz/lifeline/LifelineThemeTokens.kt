/*
 * Maps each role of the lifeline page to a colour of the SixfootComposeTheme palette. Every token
 * is a @Composable getter, so it can be read only inside composition, and each read follows
 * whatever palette the theme provides at that point; the object caches nothing itself.
 */
package com.brivelin.sixfootPro.biz.lifeline

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.brivelin.sixfootPro.ui.compose.SixfootComposeTheme

/** The lifeline page's colours, read from the app theme's palette. (Kotlin form of the decompiled LifelineThemeTokens.java.) */
object LifelineThemeTokens {
    val background: Color @Composable get() = SixfootComposeTheme.colors.backgroundPrimary
    val surface: Color @Composable get() = SixfootComposeTheme.colors.surfacePrimary
    val cardMuted: Color @Composable get() = SixfootComposeTheme.colors.surfaceSecondary
    val iconBackground: Color @Composable get() = SixfootComposeTheme.colors.surfaceAccent
    val tipSurface: Color @Composable get() = SixfootComposeTheme.colors.surfaceWarning
    val tipText: Color @Composable get() = SixfootComposeTheme.colors.textWarning
    val divider: Color @Composable get() = SixfootComposeTheme.colors.borderSubtle
    val textPrimary: Color @Composable get() = SixfootComposeTheme.colors.textPrimary
    val textSecondary: Color @Composable get() = SixfootComposeTheme.colors.textSecondary
    /**
     * chipText reads the same palette entry as textSecondary, and chipBackground reads the same
     * one as cardMuted, so changing either palette entry moves both tokens together.
     */
    val chipText: Color @Composable get() = SixfootComposeTheme.colors.textSecondary
    val chipBackground: Color @Composable get() = SixfootComposeTheme.colors.surfaceSecondary
    val chipSelectedBackground: Color @Composable get() = SixfootComposeTheme.colors.brandAccent
    val chipSelectedText: Color @Composable get() = SixfootComposeTheme.colors.textAccent
    val statusSuccess: Color @Composable get() = SixfootComposeTheme.colors.statusSuccess
    val brand: Color @Composable get() = SixfootComposeTheme.colors.brandPrimary
}
