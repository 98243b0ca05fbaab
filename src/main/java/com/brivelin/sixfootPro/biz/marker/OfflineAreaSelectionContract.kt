/*
 * Builds and reads the Intent extras that carry an offline download area between screens and
 * V2MapTileDownloadPreviewActivity. Geometry travels as Gson JSON and is validated both when
 * written and when read, so an invalid geometry throws IllegalArgumentException instead of
 * entering or leaving an intent. createMapIntent is the base that the preview and download
 * builders extend, and their later putExtra calls replace earlier values under the same key.
 * Selection results go back as plain Intents holding geometry, source id and shape.
 */
package com.brivelin.sixfootPro.biz.marker

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceKind
import com.brivelin.v2.biz.offline.V2MapTileDownloadPreviewActivity

object OfflineAreaSelectionContract {
    const val KEY_SELECTION = "offline_area_selection"
    const val KEY_GEOMETRY = "offline_area_geometry"
    const val KEY_SOURCE = "offline_area_source"
    const val KEY_CENTER = "offline_area_center"
    const val KEY_PREVIEW = "offline_area_preview"
    const val KEY_SHAPE = "offline_area_shape"
    const val KEY_PREVIEW_ID = "offline_area_preview_id"
    const val KEY_DOWNLOAD_IN_PLACE = "offline_area_download_in_place"
    const val KEY_DOWNLOAD_NAME = "offline_area_download_name"
    const val KEY_AREA_ID = "offline_area_id"
    private val gson = Gson()

    /**
     * Returns null only when the extra is absent; a present but invalid geometry still throws from
     * parseGeometry.
     */
    fun geometryFrom(intent: Intent): OfflineAreaGeometry? = intent.getStringExtra(KEY_GEOMETRY)?.let { parseGeometry(it) }
    /**
     * A blank id is treated like a missing one and yields null.
     */
    fun areaIdFrom(intent: Intent?): String? = intent?.getStringExtra(KEY_AREA_ID)?.takeIf(String::isNotBlank)

    /**
     * requireNotNull covers Gson yielding null; validate() returns an error message or null when
     * valid, and that message becomes the exception text.
     */
    fun parseGeometry(json: String): OfflineAreaGeometry =
        requireNotNull(gson.fromJson(json, OfflineAreaGeometry::class.java)).also { geometry ->
            require(geometry.validate() == null) { geometry.validate() ?: "下载范围无效" }
        }

    fun geometryToJson(geometry: OfflineAreaGeometry): String {
        require(geometry.validate() == null) { geometry.validate() ?: "下载范围无效" }
        return gson.toJson(geometry)
    }

    fun createSelectionIntent(geometry: OfflineAreaGeometry, sourceId: String, rectangle: Boolean): Intent =
        Intent()
            .putExtra(KEY_GEOMETRY, geometryToJson(geometry))
            .putExtra(KEY_SOURCE, sourceId)
            .putExtra(KEY_SHAPE, if (rectangle) "RECTANGLE" else "POLYGON")

    /**
     * A blank id throws instead of producing an intent, so areaIdFrom never sees a blank id from
     * here.
     */
    fun createAreaIdIntent(areaId: String): Intent =
        areaId.takeIf(String::isNotBlank)?.let { Intent().putExtra(KEY_AREA_ID, it) }
            ?: throw IllegalArgumentException("离线区域不能为空")

    fun createMapIntent(
        context: Context,
        geometry: OfflineAreaGeometry?,
        source: Intent? = null
    ): Intent = Intent(
        context,
        V2MapTileDownloadPreviewActivity::class.java
    )
        .putExtra(KEY_SELECTION, true)
        .putExtra(KEY_DOWNLOAD_IN_PLACE, false)
        .apply {
            // A null geometry leaves the extra unset, so geometryFrom on the receiving side
            // returns null.
            geometry?.let { putExtra(KEY_GEOMETRY, geometryToJson(it)) }
            // Only the center, shape and source extras that the caller's intent actually carries
            // are forwarded; others are ignored.
            source?.getDoubleArrayExtra(KEY_CENTER)?.let { putExtra(KEY_CENTER, it) }
            source?.getStringExtra(KEY_SHAPE)?.let { putExtra(KEY_SHAPE, it) }
            source?.getStringExtra(KEY_SOURCE)?.let { putExtra(KEY_SOURCE, it) }
        }

    // Source id is taken from the first base-map resource of the package, if any.
    fun createPreviewIntent(
        context: Context,
        area: OfflineAreaPackage
    ): Intent {
        val source = area.resources
            .firstOrNull { it.resourceKind == OfflineAreaResourceKind.BASE_MAP }
            ?.mapSource
            ?.id
        // Passing null means no center or shape is forwarded, and KEY_SOURCE is written afterwards
        // even when no base-map resource was found.
        return createMapIntent(context, area.geometry, null)
            .putExtra(KEY_PREVIEW, true)
            .putExtra(KEY_PREVIEW_ID, area.id)
            .putExtra(KEY_SOURCE, source)
    }

    /**
     * Reuses the map intent but overrides KEY_DOWNLOAD_IN_PLACE from false to true.
     */
    fun createDownloadIntent(
        context: Context,
        geometry: OfflineAreaGeometry?,
        source: Intent? = null,
        name: String = ""
    ): Intent = createMapIntent(context, geometry, source)
        .putExtra(KEY_DOWNLOAD_IN_PLACE, true)
        .putExtra(KEY_DOWNLOAD_NAME, name)
}
