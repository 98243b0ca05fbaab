/*
 * Keeps one in-process list of share-poster template styles, which starts from seven built-in
 * styles and is replaced whole after a successful remote fetch. getCachedStyles fills the list
 * lazily under a lock. refreshFromApi fetches remote items, lays them over a fresh built-in list
 * with mergeRemoteList, and swaps the result in under the same lock. Merging keys styles by
 * template id, takes remote colors only when they parse as hex, and places ids 1 to 7 first.
 * isStyleEnabled admits only styles flagged for the map background, and in every list built here
 * those are only ids 1 and 5.
 */
package com.brivelin.v3.share.track

import android.graphics.Color
import com.ads.base.utils.Trace
import com.brivelin.sixfoot.R

/**
 * 进程内存缓存：内置样式，可按远端模板列表合并更新；不做持久化。
 */
internal object ShareTrackTemplateConfig {

    /**
     * Guards both the lazy first fill and the swap in refreshFromApi, so a late first fill cannot
     * overwrite a list that a concurrent refresh has just stored.
     */
    private val lock = Any()
    /**
     * Volatile makes a stored list visible to other threads; null means the list has not been
     * filled yet.
     */
    @Volatile
    private var cachedStyles: List<ShareTrackTemplateStyle>? = null

    /**
     * Builds a new list on every call, so merging never changes a shared built-in set and each
     * refresh starts from the same baseline.
     */
    private fun builtinStyles(): List<ShareTrackTemplateStyle> = listOf(
        ShareTrackTemplateStyle(
            templateId = 1,
            templateTitle = "雅白",
            backgroundColor = 0xFFE8F5E9.toInt(),
            logoResId = R.drawable.logo_homs,
            dataTextColor = 0xFF333333.toInt(),
            tipTextColor = 0xFF64748B.toInt(),
            showText = false,
            trackLineWidthDp = 4f,
            trackLineColor = 0xFF22C55E.toInt(),
            usesMapBackground = true,
            backgroundMediaResId = 0,
        ),
        ShareTrackTemplateStyle(
            templateId = 2,
            templateTitle = "神秘",
            backgroundColor = 0xFFDCEFD8.toInt(),
            logoResId = R.drawable.logo_homs,
            dataTextColor = 0xFF14532D.toInt(),
            tipTextColor = 0xFF365F32.toInt(),
            showText = false,
            trackLineWidthDp = 5f,
            trackLineColor = 0xFF15803D.toInt(),
            usesMapBackground = false,
            backgroundMediaResId = R.drawable.shape_map_chart_gradient_v2,
        ),
        ShareTrackTemplateStyle(
            templateId = 3,
            templateTitle = "训练营",
            backgroundColor = 0xFF1E293B.toInt(),
            logoResId = R.drawable.logo_homs,
            dataTextColor = 0xFFFFFFFF.toInt(),
            tipTextColor = 0xFFCBD5E1.toInt(),
            showText = false,
            trackLineWidthDp = 4f,
            trackLineColor = 0xFF86EFAC.toInt(),
            usesMapBackground = false,
            backgroundMediaResId = R.drawable.shape_speed_chart_gradient,
        ),
        ShareTrackTemplateStyle(
            templateId = 4,
            templateTitle = "动感模糊",
            backgroundColor = 0xFFF8FAFC.toInt(),
            logoResId = R.drawable.logo_homs,
            dataTextColor = 0xFFFFFFFF.toInt(),
            tipTextColor = 0xFFFFFFFF.toInt(),
            showText = false,
            trackLineWidthDp = 4f,
            trackLineColor = 0xFF4ADE80.toInt(),
            usesMapBackground = false,
            backgroundMediaResId = R.drawable.shape_orange_gradient,
        ),
        ShareTrackTemplateStyle(
            templateId = 5,
            templateTitle = "文字标题",
            backgroundColor = 0xFFE8F5E9.toInt(),
            logoResId = R.drawable.logo_homs,
            dataTextColor = 0xFF1E293B.toInt(),
            tipTextColor = 0xFF64748B.toInt(),
            showText = false,
            trackLineWidthDp = 3f,
            trackLineColor = 0xFF16A34A.toInt(),
            usesMapBackground = true,
            backgroundMediaResId = 0,
        ),
        ShareTrackTemplateStyle(
            templateId = 6, // 标题
            templateTitle = "标题",
            backgroundColor = 0xFFFFFFFF.toInt(),
            logoResId = R.drawable.logo_homs,
            dataTextColor = 0xFFFFFFFF.toInt(),
            tipTextColor = 0xFF94A3B8.toInt(),
            showText = false,
            trackLineWidthDp = 5f,//缩放
            trackLineColor = 0xFF22C55E.toInt(),
            usesMapBackground = false,
            backgroundMediaResId = R.drawable.shape_chart,
        ),
        ShareTrackTemplateStyle(
            templateId = 7, // 标题
            templateTitle = "标题",
            backgroundColor = 0xFFFFFFFF.toInt(),
            logoResId = R.drawable.logo_homs,
            dataTextColor = 0xFFFFFFFF.toInt(),
            tipTextColor = 0xFF94A3B8.toInt(),
            showText = false,
            trackLineWidthDp = 4f,//缩放
            trackLineColor = 0xFF22C55E.toInt(),
            usesMapBackground = false,
            backgroundMediaResId = R.drawable.shape_chart,
        ),
    )

    /** 这些模板 id 不采用远端背景图 */
    private val noDescriptionIds = setOf(1, 5)

    /**
     * 返回缓存的样式列表，首次调用时以内置样式初始化。
     */
    fun getCachedStyles(): List<ShareTrackTemplateStyle> = synchronized(lock) {
        if (cachedStyles == null) {
            cachedStyles = builtinStyles()
        }
        // This is non-null because the branch above fills it while the lock is still held.
        cachedStyles!!
    }

    /**
     * 合并时未知 id 的基础样式：取列表首项，列表为空时用默认样式。
     */
    private fun firstOrDefaultStyle(
        list: List<ShareTrackTemplateStyle>,
    ): ShareTrackTemplateStyle = list.firstOrNull() ?: ShareTrackTemplateStyle(
        templateId = 0,
        backgroundColor = 0xFFE8EAED.toInt(),
        logoResId = R.drawable.logo_homs,
        dataTextColor = Color.BLACK,
        tipTextColor = Color.BLACK,
        showText = false,
        trackLineWidthDp = 4f,
        trackLineColor = 0xFF4CBF7C.toInt(),
        usesMapBackground = false,
        backgroundMediaResId = 0,
        backgroundImageUrl = "",
    )

    /**
     * 按 id 用 [remote] 覆盖 [fallback] 中的样式（标题、文字/轨迹颜色、图片等），未知 id 以首个样式为基础。
     * 结果先按 1..7 排列，其余按 id 升序追加；1..7 均缺失时返回 [fallback]。
     */
    fun mergeRemoteList(
        remote: List<ShareTemplateItemDto>,
        fallback: List<ShareTrackTemplateStyle>,
    ): List<ShareTrackTemplateStyle> {
        val byId: MutableMap<Int, ShareTrackTemplateStyle> =
            fallback.associateBy { it.templateId }.toMutableMap()
        for (dto in remote) {
            // An id missing from the fallback borrows the first fallback style with its id
            // replaced. A duplicate id in remote merges onto the previous result, because byId is
            // updated while the loop runs.
            val base: ShareTrackTemplateStyle = byId[dto.templateId] ?: firstOrDefaultStyle(fallback).copy(templateId = dto.templateId)
            val img = dto.backgroundImage.trim()
            // Ids 1 and 5 drop any remote image and are marked as using the map background; every
            // other remote id is marked false.
            val noDesc = dto.templateId in noDescriptionIds
            val bgImgUrl = if (noDesc) "" else img
            // The base drawable survives only when no image address came in: id 2 with a blank
            // image keeps its gradient resource, but with a non-blank image it gets 0.
            val mediaResId = if (noDesc || bgImgUrl.isNotEmpty()) 0 else base.backgroundMediaResId
            // A blank remote title keeps the base title.
            val newTitle: String = dto.title.trim().ifEmpty { base.templateTitle }
            // showText and trackLineWidthDp are taken from the item as they are, with no fallback
            // to the base values.
            byId[dto.templateId] = base.copy(
                templateTitle = newTitle,
                dataTextColor = parseHexColor(dto.dataTextColor, base.dataTextColor),
                tipTextColor = parseHexColor(dto.tipTextColor, base.tipTextColor),
                showText = dto.showText,
                trackLineWidthDp = dto.trackLineWidth,
                trackLineColor = parseHexColor(dto.trackLineColor, base.trackLineColor),
                logoUrl = dto.logo.trim(),
                thumbnailUrl = dto.thumbnail.trim(),
                usesMapBackground = noDesc,
                backgroundMediaResId = mediaResId,
                backgroundImageUrl = bgImgUrl,
            )
        }
        // Example: fallback 1..7 plus remote ids 3 and 9 gives 1..7 with 3 overridden, followed by
        // 9, and any extra ids are sorted by id.
        val library = listOf(1, 2, 3, 4, 5, 6, 7)
        val fromLibrary = library.mapNotNull { byId[it] }
        val extra = byId.values.filter { it.templateId !in library }.sortedBy { it.templateId }
        // When none of 1..7 exist, fallback is returned and the extra ids are dropped; for
        // example, an empty fallback with remote id 9 gives an empty list.
        return if (fromLibrary.isNotEmpty()) fromLibrary + extra else fallback
    }

    /**
     * 从接口拉取模板，与内置样式合并后写入缓存；拉取失败时保留当前缓存。
     *
     * @return `true` 表示缓存已更新；`false` 表示拉取失败，缓存未改动
     */
    fun refreshFromApi(): Boolean {
        // The fetch runs outside the lock, so getCachedStyles is not blocked while it runs; a null
        // result is treated as a failure.
        val list = ShareTrackTemplateApi.fetchShareTemplates()
        if (list == null) {
            Trace.d(
                logTag,
                "refreshShareTrackTemplatesFromApi: failed, keep cache",
            )
            return false
        }
        // Merges onto fresh built-in styles rather than the current cache, so remote values from
        // an earlier refresh do not carry over.
        val merged = mergeRemoteList(list, builtinStyles())
        synchronized(lock) {
            cachedStyles = merged
        }
        Trace.d(
            logTag,
            "refreshShareTrackTemplatesFromApi: ok, count=${merged.size}",
        )
        return true
    }

    /**
     * 仅 [ShareTrackTemplateStyle.usesMapBackground] 为 true 的样式可用。
     */
    fun isStyleEnabled(style: ShareTrackTemplateStyle): Boolean = style.usesMapBackground

    /**
     * Tag passed to Trace.d for both refresh log lines.
     */
    const val logTag = "ShareTrackTemplateConfig"
}
