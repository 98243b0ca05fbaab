/*
 * Holds one palette's thirteen named color roles as an immutable value; the theme picks a light or
 * dark instance and composables read roles by name.
 */
package com.brivelin.sixfootPro.ui.compose

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class SixfootComposeColors(
    val backgroundPrimary: Color,
    val surfacePrimary: Color,
    val surfaceSecondary: Color,
    val surfaceAccent: Color,
    val surfaceWarning: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textAccent: Color,
    val textWarning: Color,
    val borderSubtle: Color,
    val brandPrimary: Color,
    val brandAccent: Color,
    val statusSuccess: Color,
)
