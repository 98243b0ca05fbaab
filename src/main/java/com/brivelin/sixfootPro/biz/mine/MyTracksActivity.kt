/*
 * Track list screen whose two entries open TrackCategoryActivity with a fixed key, "imported" or
 * "route_planning", plus the base class's list type; launch() does nothing for a null context.
 */
package com.brivelin.sixfootPro.biz.mine

import android.content.Context
import kotlin.jvm.JvmStatic
import org.jetbrains.anko.intentFor

class MyTracksActivity : BaseTrackListActivity() {

    companion object {
        @JvmStatic
        fun launch(context: Context?) {
            context?.startActivity(context.intentFor<MyTracksActivity>())
        }
    }

    override fun openImportedTracks() {
        TrackCategoryActivity.launch(
            this,
            "imported",
            getListType()
        )
    }

    override fun openRoutePlanning() {
        TrackCategoryActivity.launch(
            this,
            "route_planning",
            getListType()
        )
    }
}
