/*
 * Deletes remote footprints through a caller-supplied call that returns an error message or null,
 * and counts any error matching a not-found phrase as no error. If a batch fails with not-found,
 * the ids are retried one at a time so the rest are still deleted.
 */
package com.brivelin.sixfootPro.biz.mine

object RemoteFootprintDeletePolicy {
    private val notFoundMessages = listOf(
        "未找到脚印",
        "找不到脚印",
        "找不到该脚印",
        "脚印不存在",
        "脚印已删除",
        "footprint not found",
        "footprint_not_found",
        "footprint does not exist",
        "no such footprint"
    )

    fun isFootprintNotFound(message: String?): Boolean {
        // Matching is a case-insensitive substring check after trimming; a null or blank message
        // never counts as not-found.
        val normalized = message.orEmpty().trim().lowercase()
        return normalized.isNotEmpty() && notFoundMessages.any { normalized.contains(it) }
    }

    fun deleteWithFallback(
        ids: List<Long>,
        delete: (List<Long>) -> String?
    ): String? {
        if (ids.isEmpty()) return null

        val batchError = delete(ids) ?: return null
        if (!isFootprintNotFound(batchError)) return batchError
        if (ids.size == 1) return null

        for (id in ids) {
            val singleError = delete(listOf(id))
            // The first real error stops the loop and is returned, leaving later ids untried.
            if (singleError != null && !isFootprintNotFound(singleError)) return singleError
        }
        return null
    }
}
