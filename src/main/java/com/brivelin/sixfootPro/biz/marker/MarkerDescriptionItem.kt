/*
 * Shows a marker's description as a section card with a fixed label, passing the text to
 * spatialSectionCard unchanged.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.brivelin.sixfootPro.biz.marker.model.UserMarker

private class MarkerDescriptionItem(
    private val marker: UserMarker,
) {

    @Composable
    fun LazyItemScope.renderDescription() {
        spatialSectionCard(
            label = "描述",
            content = marker.description,
        )
    }
}
