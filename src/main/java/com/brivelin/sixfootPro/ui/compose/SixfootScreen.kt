/*
 * Builds the shared frame of the Compose pages. SixfootScreen wraps a Material 3 Scaffold whose
 * top bar holds a back button, the title and an optional subtitle. It passes the Scaffold's inner
 * padding to the page body. SixfootSectionCard is a full-width rounded surface that stacks a
 * section's content in a padded column. Colors come from SixfootComposeTheme.colors or from the
 * caller.
 */
package com.brivelin.sixfootPro.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A page of the Compose screens: a top bar with a back button, the title and an optional
 * subtitle, and the content below it (given the padding that keeps it clear of the bar).
 */
@Composable
fun SixfootScreen(
    title: String,
    subtitle: String? = null,
    onBack: () -> Unit,
    content: @Composable (PaddingValues) -> Unit,
) {
    // Read once per composition; the bar, icon and texts all draw from this palette.
    val colors = SixfootComposeTheme.colors
    Scaffold(
        containerColor = colors.backgroundPrimary,
        topBar = {
            Surface(color = colors.surfacePrimary) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconButton(onClick = onBack) {
                        // The auto-mirrored arrow flips to point right in right-to-left layouts;
                        // with no contentDescription it has no spoken label.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = colors.textPrimary)
                    }
                    Column {
                        Text(title, color = colors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Medium)
                        // A null or empty subtitle draws no second line, so the bar then holds
                        // only the title.
                        if (!subtitle.isNullOrEmpty()) {
                            Text(subtitle, color = colors.textSecondary, fontSize = 12.sp)
                        }
                    }
                }
            }
        },
        content = content,
    )
}

/**
 * A rounded card that groups one section of a page.
 */
@Composable
fun SixfootSectionCard(
    color: Color,
    content: @Composable () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = color,
    ) {
        // The 16 dp padding sits inside the 12 dp corners, so content never touches the rounded
        // edge.
        Column(modifier = Modifier.padding(16.dp)) {
            content()
        }
    }
}
