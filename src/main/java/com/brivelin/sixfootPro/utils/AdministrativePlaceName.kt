/*
 * Joins province, city and district into one place name, dropping blanks and repeats, and
 * separately tests whether a string names only the country or reaches below district level.
 */
package com.brivelin.sixfootPro.utils

object AdministrativePlaceName {

    fun format(
        province: String?,
        city: String?,
        district: String?
    ): String? {
        val rawParts = listOf(province, city, district)
            .map { it?.trim()?.takeIf { value -> value.isNotEmpty() } }
            .filterNotNull()

        // Parts beginning with "null" in any letter case are discarded.
        val parts = rawParts
            .filterNot { it.startsWith("null", ignoreCase = true) }

        if (parts.isEmpty()) {
            return null
        }

        // Repeats, including names that differ only by a trailing 市, keep the first position but
        // take the longer spelling: 北京 then 北京市 gives 北京市.
        val deduped = mutableListOf<String>()
        for (part in parts) {
            val duplicateIndex = deduped.indexOfFirst { existing ->
                existing == part ||
                    existing.removeSuffix("市") == part.removeSuffix("市")
            }
            if (duplicateIndex >= 0) {
                if (part.length > deduped[duplicateIndex].length) {
                    deduped[duplicateIndex] = part
                }
                continue
            }

            deduped.add(part)
        }

        // Parts are space-joined if any part has whitespace or a character in 'A'..'z'; otherwise
        // they are concatenated.
        val needsSpace = deduped.any { part ->
            part.any { it.isWhitespace() } ||
                (part.any { it in 'A'..'z' } && part.any { it in 'A'..'z' })
        }

        return deduped.joinToString(if (needsSpace) " " else "")
    }

    fun isCountryOnly(value: String?): Boolean {
        val normalized = value?.trim()?.lowercase() ?: return false
        return normalized in setOf(
            "中国",
            "中华人民共和国",
            "中国大陆",
            "china",
            "mainland china",
            "people's republic of china",
            "prc",
            "p.r.c."
        )
    }

    fun looksDetailed(value: String?): Boolean {
        val text = value?.trim().orEmpty()
        // Matches only 区, 县 or 旗, then some text, then a lower-level marker: 海淀区中关村街道 matches, 海淀区
        // does not.
        return Regex("""[区县旗].+(镇|街道|乡|路|街|村|号)""").containsMatchIn(text)
    }
}
