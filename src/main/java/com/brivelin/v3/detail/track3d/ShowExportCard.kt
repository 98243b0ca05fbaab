/*
 * Shows a footprint group and its bitmap on the export card.
 */
package com.brivelin.v3.detail.track3d

import android.graphics.Bitmap

internal suspend fun showExportCard(
    replayExportCard: ReplayExportCard,
    group: ReplayFootprintGroup,
    bitmap: Bitmap,
) {
    replayExportCard.show(group, bitmap)
}
