/*
 * Compose modifier hooks that take a tag, and for scrolling a scroll state, but add nothing to the
 * chain.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.Modifier

// These return the modifier unchanged.
internal fun Modifier.withDiagnosticTag(tag: String): Modifier = this

internal fun Modifier.withDiagnosticLabel(tag: String): Modifier = this

internal fun Modifier.withScrollDiagnostics(tag: String, state: ScrollState): Modifier = this
