/*
 * Holds a fixed, in-memory catalog of footprint marker categories, each with its own subtypes, and
 * turns a pair of category and subtype keys into display text. Lookups start at findCategory and
 * narrow to findSubtype, so a subtype key means something only together with its category key.
 * formatLabel builds on that pair, and describeMarker, resolveName and resolveSubtypeName add user
 * text and fallbacks on top of it. The catalog is built once, on first access to the object, and
 * no code here changes it, so no call order is required.
 */
package com.brivelin.sixfootPro.biz.record2.marker

import androidx.annotation.DrawableRes
import com.brivelin.sixfoot.R

object FootprintMarkerCatalog {

    /**
     * Callers of getCategories get the categories in the order declared here. There are four
     * categories with ten subtypes each. Every category ends with an "other" subtype, so the key
     * "other" appears four times and subtype keys are unique only within a category. Short labels
     * can also repeat across categories: "停" is used for both parking_point and parking_lot.
     */
    private val categories: List<FootprintMarkerCategory> = listOf(
        createCategory(
            key = "waypoint",
            label = "路点",
            iconRes = R.drawable.marker_category_waypoint,
            selectedIconRes = R.drawable.marker_category_waypoint_selected,
            subtypes = listOf(
                createSubtype("bus_stop", "公交站", "公", "附近有公交站，方便接驳。"),
                createSubtype("metro_station", "地铁站", "铁", "附近有地铁站，方便接驳。"),
                createSubtype("parking_point", "停车点", "停", "起终点或沿途停车方便。"),
                createSubtype("junction", "岔口", "岔", "路线分岔位置，帮助判断行进方向。"),
                createSubtype("mountain_pass", "垭口", "垭", "山脊或两山之间的通行垭口。"),
                createSubtype("water_source", "水源", "水", "沿途可取水或补水。"),
                createSubtype("village", "村落", "村", "沿途经过村落，可作为路线参照。"),
                createSubtype("camp_site", "露营点", "营", "可休息或露营，需要结合说明判断。"),
                createSubtype("supply_point", "补给点", "补", "可买水、食物或简单补给。"),
                createSubtype("other", "其他", "其", "未归入以上类型的路点。")
            )
        ),
        createCategory(
            key = "scenery",
            label = "风景点",
            iconRes = R.drawable.marker_category_scenery,
            selectedIconRes = R.drawable.marker_category_scenery_selected,
            subtypes = listOf(
                createSubtype("summit", "山顶", "顶", "路线中的山顶或登顶点。"),
                createSubtype("canyon", "峡谷", "峡", "峡谷地貌或峡谷入口。"),
                createSubtype("platform", "平台", "台", "适合停留观景或休整的平台。"),
                createSubtype("historic_site", "遗迹古建", "遗", "沿途有历史遗迹、遗址或古建筑。"),
                createSubtype("scenic_spot", "景区景点", "景", "值得记录或游览的景区景点。"),
                createSubtype("cave", "山洞", "洞", "沿途有山洞或洞穴景观。"),
                createSubtype("waterfall", "瀑布", "瀑", "沿途有瀑布或水景。"),
                createSubtype("flower_viewing", "赏花点", "花", "适合赏花或花季打卡的位置。"),
                createSubtype("pavilion", "凉亭", "亭", "沿途有凉亭，可短暂停留或避雨。"),
                createSubtype("other", "其他", "其", "未归入以上类型的风景点。")
            )
        ),
        createCategory(
            key = "facility",
            label = "设施",
            iconRes = R.drawable.marker_category_facility,
            selectedIconRes = R.drawable.marker_category_facility_selected,
            subtypes = listOf(
                createSubtype("restroom", "卫生间", "厕", "沿途有卫生间，可作为路线筛选条件。"),
                createSubtype("shop", "商店超市", "店", "附近有商店或超市，可购买补给。"),
                createSubtype("restaurant", "饭馆", "饭", "附近有饭馆或餐饮点。"),
                createSubtype("lodging", "住宿点", "宿", "附近有住宿点，可安排过夜。"),
                createSubtype("shelter", "避难处", "避", "附近有避难处或临时庇护点。"),
                createSubtype("ticket_office", "售票处", "票", "附近有售票或检票位置。"),
                createSubtype("parking_lot", "停车场", "停", "附近有停车场，方便车辆停放。"),
                createSubtype("checkpoint", "检查站", "检", "沿途有检查站或管理卡口。"),
                createSubtype("recreation", "游乐设施", "游", "附近有游乐设施或游玩项目。"),
                createSubtype("other", "其他", "其", "未归入以上类型的设施。")
            )
        ),
        createCategory(
            key = "risk",
            label = "风险点",
            iconRes = R.drawable.marker_category_risk,
            selectedIconRes = R.drawable.marker_category_risk_selected,
            subtypes = listOf(
                createSubtype("climbing", "攀爬路段", "攀", "需要手脚并用或注意攀爬安全。"),
                createSubtype("gravel", "碎石路段", "石", "碎石较多，注意防滑和落石。"),
                createSubtype("bush", "灌木路段", "灌", "灌木较多，通行可能受阻。"),
                createSubtype("cliff_exposure", "临崖暴露", "崖", "临崖或暴露路段，注意保持距离和防滑。"),
                createSubtype("ice", "结冰路段", "冰", "路面可能结冰，注意防滑。"),
                createSubtype("road_closed", "封路", "封", "道路封闭或暂不建议通行。"),
                createSubtype("river_crossing", "过河", "河", "需要涉水或过河，注意水位变化。"),
                createSubtype("rockfall", "塌方落石", "塌", "有塌方或落石风险，注意快速通过。"),
                createSubtype("venomous_animals", "毒蛇毒虫", "虫", "可能有毒蛇或毒虫，注意防护。"),
                createSubtype("other", "其他", "其", "未归入以上类型的风险点。")
            )
        )
    )

    /**
     * Returns the same list instance on every call, with entries in declaration order.
     */
    fun getCategories(): List<FootprintMarkerCategory> = categories

    /**
     * Yields "<category label> · <subtype label>". For example, ("risk", "ice") gives "风险点 ·
     * 结冰路段". Returns null when either key is null or is not in the catalog.
     */
    fun formatLabel(categoryKey: String?, subtypeKey: String?): String? {
        val category = findCategory(categoryKey) ?: return null
        val subtype = findSubtype(categoryKey, subtypeKey) ?: return null
        return "${category.label} · ${subtype.label}"
    }

    /**
     * Always returns text: either the formatted label or the placeholder "未标记". When the trimmed
     * note is not blank, it follows on a second line. For example, an unknown pair with the note "
     * slippery " gives "未标记" and "slippery" joined by a newline.
     */
    fun describeMarker(categoryKey: String?, subtypeKey: String?, note: String?): String {
        val label = formatLabel(categoryKey, subtypeKey)
        val extraNote = note.orEmpty().trim()
        return when {
            label == null && extraNote.isBlank() -> "未标记"
            label == null -> "未标记\n$extraNote"
            extraNote.isBlank() -> label
            else -> "$label\n$extraNote"
        }
    }

    /**
     * Picks the first non-empty trimmed value from customName, then defaultName, then the
     * formatted label, and finally "未命名". A whitespace-only name counts as absent. For example,
     * customName "  " with a null defaultName and the keys ("facility", "shop") gives "设施 · 商店超市".
     */
    fun resolveName(
        categoryKey: String?,
        subtypeKey: String?,
        customName: String?,
        defaultName: String? = null
    ): String {
        // The return inside let leaves resolveName as soon as a usable name is found, so the later
        // fallbacks are skipped.
        customName?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.let { return it }
        defaultName?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.let { return it }
        return formatLabel(categoryKey, subtypeKey) ?: "未命名"
    }

    /**
     * True only when the category exists and contains this subtype key. A valid subtype key under
     * the wrong category gives false.
     */
    fun hasSubtype(categoryKey: String?, subtypeKey: String?): Boolean {
        return findSubtype(categoryKey, subtypeKey) != null
    }

    /**
     * Works like resolveName, but falls back to the bare subtype label without its category. When
     * the pair is unknown, it returns an empty string rather than a placeholder.
     */
    fun resolveSubtypeName(categoryKey: String?, subtypeKey: String?, customName: String?): String {
        customName?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.let { return it }
        return findSubtype(categoryKey, subtypeKey)?.label.orEmpty()
    }

    fun findCategory(categoryKey: String?): FootprintMarkerCategory? {
        // Linear scan. A null key never matches, because every catalog key is non-null.
        return categories.firstOrNull { it.key == categoryKey }
    }

    /**
     * Resolves the category first, so ("scenery", "other") and ("risk", "other") return different
     * subtypes. Returns null if either step finds nothing.
     */
    fun findSubtype(categoryKey: String?, subtypeKey: String?): FootprintMarkerSubtype? {
        val category = findCategory(categoryKey) ?: return null
        return category.subtypes.firstOrNull { it.key == subtypeKey }
    }

    /**
     * Named-argument wrapper used only to build the catalog entries above.
     */
    private fun createCategory(
        key: String,
        label: String,
        @DrawableRes iconRes: Int,
        @DrawableRes selectedIconRes: Int,
        subtypes: List<FootprintMarkerSubtype>
    ): FootprintMarkerCategory {
        return FootprintMarkerCategory(
            key = key,
            label = label,
            iconRes = iconRes,
            selectedIconRes = selectedIconRes,
            subtypes = subtypes
        )
    }

    /**
     * Builds one subtype entry. Every shortLabel in the catalog is a single character.
     */
    private fun createSubtype(
        key: String,
        label: String,
        shortLabel: String,
        description: String
    ): FootprintMarkerSubtype {
        return FootprintMarkerSubtype(
            key = key,
            label = label,
            shortLabel = shortLabel,
            description = description
        )
    }
}
