/*
 * Checks a server catalog against the built-in code mapping. It needs exactly four categories
 * whose codes match the mapper's categories, ten items in each, no blank code or name, item codes
 * matching the mapper's codes, and each item filed under the category the mapper assigns it.
 */
package com.brivelin.sixfootPro.biz.footprint.v5

import com.brivelin.sixfootPro.biz.record2.marker.FootprintTypeCodeMapper

internal object FootprintTypeCatalogValidator {
    fun validate(categories: List<FootprintTypeCategoryDto>): Boolean {
        if (categories.size != 4) {
            return false
        }

        val categoryCodes = categories.map { it.code }.toSet()
        if (categoryCodes != FootprintTypeCodeMapper.getCategories()) {
            return false
        }

        for (category in categories) {
            if (category.code.isBlank() || category.name.isBlank() || category.children.size != 10) {
                return false
            }
            for (item in category.children) {
                if (item.code.isBlank() || item.name.isBlank()) {
                    return false
                }
            }
        }

        // A repeated item code shrinks this set, so such a catalog passes only if the mapper's
        // code set has that smaller size.
        val allItemCodes = categories.flatMap { it.children }.map { it.code }.toSet()
        if (allItemCodes != FootprintTypeCodeMapper.getCodes()) {
            return false
        }

        // Matching sets would still allow an item under the wrong category, so this check ties
        // each item to its own category.
        return categories.all { category ->
            category.children.all { item ->
                FootprintTypeCodeMapper.findIdentity(item.code)?.categoryKey == category.code
            }
        }
    }
}
