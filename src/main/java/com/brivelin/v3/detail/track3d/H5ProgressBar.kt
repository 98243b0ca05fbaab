/*
 * Draws a 4 dp rounded progress track for a Material 3 slider, with an inner box filled to a
 * fraction of the track's width. The fill width comes from the constructor value.
 */
package com.brivelin.v3.detail.track3d

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SliderPositions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * fraction is the filled share of the width and should lie between 0 and 1. For example, 0.25
 * fills a quarter of the track.
 */
private class H5ProgressBar(private val fraction: Float) {
    @Composable
    fun drawBar(positions: SliderPositions) {
        // The corner radius is 2 dp, half of the 4 dp height, so both ends are fully round. The
        // clip also trims the inner fill.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(Color(0xFFC8C8C4))
        ) {
            // The fill takes the full outer height and fraction of the width, aligned to the start
            // edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction)
                    .fillMaxHeight()
                    .background(Color(0xFF050505))
            )
        }
    }
}
