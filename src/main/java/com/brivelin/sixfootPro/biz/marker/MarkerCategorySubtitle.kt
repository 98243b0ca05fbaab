/*
 * Builds the category line for one marker. It finds the marker's category in
 * FootprintMarkerCatalog by display label, then the subtype by key, and passes the joined text
 * together with the description to spatialInfoChip.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.brivelin.sixfootPro.biz.marker.model.UserMarker
import com.brivelin.sixfootPro.biz.record2.marker.FootprintMarkerCatalog

private class MarkerCategorySubtitle(
    private val marker: UserMarker,
) {

    @Composable
    fun LazyItemScope.renderCategorySubtitle() {
        // If the category is not in the catalog, or no subtype matches, subtypeLabel is null and
        // listOfNotNull drops it, leaving only the category. A blank category shows as "其他". For
        // example, category "A" with subtype label "B" gives "A · B".
        val categoryValue = FootprintMarkerCatalog.categories
            .firstOrNull { it.displayLabel == marker.category }
        val subtypeLabel = categoryValue
            ?.subtypeList
            ?.firstOrNull { it.keyText == marker.subcategory }
            ?.labelText

        spatialInfoChip(
            text = listOfNotNull(marker.category.ifBlank { "其他" }, subtypeLabel)
                .joinToString(" · "),
            description = marker.description,
        )
    }
}
