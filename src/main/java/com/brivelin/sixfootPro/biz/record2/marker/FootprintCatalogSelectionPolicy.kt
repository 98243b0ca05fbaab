/*
 * Finds the category whose key equals preferredCategory, then searches for preferredSubtype only
 * inside that category. When no category matches, the subtype is also null.
 */
package com.brivelin.sixfootPro.biz.record2.marker

object FootprintCatalogSelectionPolicy {

    fun selectCatalog(
        categories: List<FootprintMarkerCategory>,
        preferredCategory: String?,
        preferredSubtype: String?,
    ): FootprintCatalogSelection {
        // If several categories share a key, the first one in list order wins.
        val selectedCategory = categories.firstOrNull { category ->
            category.key == preferredCategory
        }
        val selectedSubtype = selectedCategory?.subtypes
            ?.firstOrNull { subtype -> subtype.key == preferredSubtype }

        return FootprintCatalogSelection(
            category = selectedCategory,
            subtype = selectedSubtype,
        )
    }
}
