/*
 * Opens the older tile-download preview screen for an offline map record. The record is turned
 * into a JSON string, which the preview activity's intent factory receives.
 */
package com.brivelin.sixfootPro.biz.marker

import android.app.Activity

import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.biz.offline.V2MapTileDownloadPreviewActivity

import org.json.JSONObject

object OfflineAreaLegacyNavigation {
    /**
     * displayName defaults to the record's own name and replaces only the name field.
     */
    fun openPreview(activity: Activity, record: OfflineMapRecord, displayName: String = record.name) {
        activity.startActivity(
            V2MapTileDownloadPreviewActivity.createIntentWithData(
                activity,
                buildPreviewJson(record, displayName)
            )
        )
    }

    /**
     * The record id is written under both id and bundleId, and preview is always true. Every other
     * key copies the record field of the same name.
     */
    fun buildPreviewJson(record: OfflineMapRecord, displayName: String = record.name): String =
        JSONObject()
            .put("id", record.id)
            .put("bundleId", record.id)
            .put("name", displayName)
            .put("startLat", record.startLat)
            .put("startLng", record.startLng)
            .put("endLat", record.endLat)
            .put("endLng", record.endLng)
            .put("centerLat", record.centerLat)
            .put("centerLng", record.centerLng)
            .put("zooms", record.zooms)
            .put("mapType", record.mapType)
            .put("isMap", record.isMap)
            .put("preview", true)
            .toString()
}
