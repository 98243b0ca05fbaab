/*
 * Full-page track list that reads its category from the launching intent. It hands the base list
 * screen that category, a fixed non-selectable mode and a title chosen by category.
 */
package com.brivelin.sixfootPro.biz.mine

import android.content.Context
import android.content.Intent
import com.brivelin.sixfoot.R

/**
 * 路书 / 已导入轨迹的整页列表页，复用 BaseTrackListActivity 渲染。
 * 通过 extra_category 区分路书 / 已导入轨迹。
 */
class TrackCategoryActivity : BaseTrackListActivity() {

    /**
     * Falls back to "imported" when there is no intent or no category extra.
     */
    override val category: String
        get() = intent?.getStringExtra("extra_category")
            ?: "imported"

    override val isSelectable: Boolean
        get() = false

    override fun getTitleRes(): Int {
        // Only the exact value "imported" gets the imported title. Any other category, including
        // unexpected values, gets the route title.
        return if (category == "imported") R.string.my_tracks_imported_title
        else R.string.my_tracks_route_title
    }

    companion object {
        @JvmStatic
        fun launch(context: Context?, category: String,
                   initialTab: Int = 0,
                   highlightTrackId: Long = -1L,
                   highlightTrackIds: List<Long> = emptyList()) {
            // A null context makes launch a no-op rather than a failure.
            if (context == null) return
            val intent = Intent(context, TrackCategoryActivity::class.java)
            intent.putExtra("extra_category", category)
            intent.putExtra("extra_initial_tab", initialTab)
            // Always written, so readers see -1L when no single track should be highlighted.
            intent.putExtra("extra_highlight_track_id", highlightTrackId)
            // The id-list extra is only written when non-empty, so a reader must treat a missing
            // extra as an empty list.
            if (highlightTrackIds.isNotEmpty()) {
                intent.putExtra("extra_highlight_track_ids", highlightTrackIds.toLongArray())
            }
            context.startActivity(intent)
        }
    }
}
