/*
 * Applies marker categories to footprint rows in Realm, and builds photo lists for a track by
 * merging Realm footprint photos with device gallery images from MediaStore. Each gallery image is
 * matched to the GPS point nearest in time. Every Realm-touching method opens its own realm and
 * closes it in a finally block, and the suspend entry points move the work to Dispatchers.IO.
 * Gallery images already imported are filtered out by lowercase file name or by the media id that
 * prepareAlbumImports writes into cached file names and parseAlbumMediaId reads back.
 */
package com.brivelin.sixfootPro.biz.record2.marker

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Sort
import java.io.File
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("DEPRECATION")
class FootprintMarkerRepository {

    /**
     * The pair is checked against the catalog before the empty-set shortcut, so an invalid pair
     * throws IllegalArgumentException even for no ids. The result counts rows actually found, so
     * it can be smaller than footprintIds.size when some ids do not exist.
     */
    suspend fun applyMarker(
        footprintIds: Set<Long>,
        category: String,
        subtype: String,
        description: String
    ): Int = withContext(Dispatchers.IO) {
        require(FootprintMarkerCatalog.hasSubtype(category, subtype)) {
            "Invalid footprint marker pair: $category/$subtype"
        }
        if (footprintIds.isEmpty()) return@withContext 0
        val realm = SixfootRealm.getInstance().realm
        try {
            // The results are queried outside the transaction but modified inside it.
            val tables = realm.where(RMFootprintTable::class.java)
                .`in`("id", footprintIds.toTypedArray())
                .findAll()
            realm.executeTransaction {
                tables.forEach { table ->
                    table.markerCategory = category
                    table.markerSubtype = subtype
                    // A blank description leaves the stored description untouched; a non-blank one
                    // is stored trimmed.
                    if (description.isNotBlank()) {
                        table.description = description.trim()
                    }
                    // Rows with a positive webId get status 4 and all others get 1.
                    table.syncStatus = if (table.webId > 0L) 4 else 1
                }
            }
            // The size is read here, before the finally block closes the realm.
            tables.size
        } finally {
            realm.close()
        }
    }

    /**
     * Only unmarked Realm photos are kept. The exclusion sets are still built from all track
     * photos, so a gallery image already imported as a marked footprint stays hidden too.
     */
    suspend fun loadAccessibleUnmarkedPhotos(
        context: Context,
        trackId: Long
    ): List<UnmarkedFootprintPhoto> = withContext(Dispatchers.IO) {
        val trackPhotos = loadTrackPhotos(trackId)
        // markerLabel is also null when the stored category/subtype pair is not in the catalog, so
        // such rows count as unmarked.
        val existingPhotos = trackPhotos.filter { it.markerLabel == null }
        val importedNames = trackPhotos
            .mapTo(HashSet()) { File(it.localPath).name.lowercase(Locale.ROOT) }
        val importedAlbumIds = trackPhotos
            .mapNotNullTo(HashSet()) { parseAlbumMediaId(File(it.localPath).name) }
        val trackPoints = loadTrackMatchPoints(trackId)
        (existingPhotos + queryUnmarkedPhotos(context, importedNames, importedAlbumIds, trackPoints))
            .sortedBy { it.timeMs }
    }

    /**
     * Same merge as loadAccessibleUnmarkedPhotos, but marked footprint photos are kept in the
     * result.
     */
    suspend fun loadAccessibleTrackPhotos(
        context: Context,
        trackId: Long
    ): List<UnmarkedFootprintPhoto> = withContext(Dispatchers.IO) {
        val existingPhotos = loadTrackPhotos(trackId)
        val importedNames = existingPhotos
            .mapTo(HashSet()) { File(it.localPath).name.lowercase(Locale.ROOT) }
        val importedAlbumIds = existingPhotos
            .mapNotNullTo(HashSet()) { parseAlbumMediaId(File(it.localPath).name) }
        val trackPoints = loadTrackMatchPoints(trackId)
        (existingPhotos + queryUnmarkedPhotos(context, importedNames, importedAlbumIds, trackPoints))
            .sortedBy { it.timeMs }
    }

    /**
     * Copies each selected gallery image into a cache folder and returns its path together with
     * the GPS values matched earlier. Entries without an albumUri, entries with a non-negative id,
     * and entries whose copy fails or yields no stream are dropped without error.
     */
    internal suspend fun prepareAlbumImports(
        context: Context,
        photos: List<UnmarkedFootprintPhoto>
    ): List<PreparedAlbumFootprint> = withContext(Dispatchers.IO) {
        val importDir = File(context.cacheDir, "batch_footprint_import").apply { mkdirs() }
        photos.mapNotNull { photo ->
            val uri = photo.albumUri?.let(Uri::parse) ?: return@mapNotNull null
            // Album photos carry their MediaStore id encoded as -(id + 1)
            val mediaStoreId = -photo.id - 1L
            if (mediaStoreId < 0L) return@mapNotNull null

            // With no display name, id -43 falls back to "album_43.jpg".
            val sourceName = photo.displayName.ifBlank {
                "album_${-photo.id}.jpg"
            }
            // Characters outside letters, digits, dot, underscore and dash become "_". For
            // example, "IMG 01(1).jpg" with media id 42 becomes "album_media_42_IMG_01_1_.jpg",
            // and parseAlbumMediaId reads 42 back from it. An existing file with the same name is
            // overwritten.
            val safeName = "album_media_${mediaStoreId}_${sourceName.replace(Regex("[^A-Za-z0-9._-]"), "_")}"
            val target = File(importDir, safeName)
            // runCatching swallows I/O and permission errors. A null input stream also yields
            // null, and that photo is skipped.
            runCatching {
                context.contentResolver.openInputStream(uri)?.use { input ->
                    target.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
            }.getOrNull()?.let {
                PreparedAlbumFootprint(
                    tempPath = target.absolutePath,
                    sourceMediaId = mediaStoreId,
                    latitude = photo.matchedLatitude,
                    longitude = photo.matchedLongitude,
                    altitude = photo.matchedAltitude,
                    accuracy = photo.matchedAccuracy,
                    bearing = photo.matchedBearing,
                    distance = photo.matchedDistance
                )
            }
        }
    }

    /**
     * Returns only kind-0 footprints. Each one's track match is decided by
     * BatchFootprintSelectionPolicy.isWithinTrack against all of the track's points.
     */
    suspend fun loadTrackPhotos(trackId: Long): List<UnmarkedFootprintPhoto> =
        withContext(Dispatchers.IO) {
            val realm = SixfootRealm.getInstance().realm
            try {
                val points = realm.where(RMGpsPointTable::class.java)
                    .equalTo("trackId", trackId)
                    .findAll()
                    .sort("time", Sort.ASCENDING)
                    .map {
                        TrackMatchPoint(
                            timeMs = it.time,
                            latitude = it.latitude,
                            longitude = it.longitude,
                            altitude = it.altitude,
                            accuracy = it.accuracy,
                            bearing = it.bearing,
                            distance = it.distance
                        )
                    }
                val query = realm.where(RMFootprintTable::class.java)
                    .equalTo("trackId", trackId)
                    .equalTo("kind", 0.toByte())
                query.findAll()
                    .sort("time", Sort.ASCENDING)
                    .mapNotNull { table ->
                        val normalizedPath = table.localFilePath
                            ?.removePrefix("file://")
                            .orEmpty()
                        if (normalizedPath.isBlank()) return@mapNotNull null
                        // Both id and footprintId hold the positive Realm id, which keeps these
                        // entries apart from the negative album ids.
                        UnmarkedFootprintPhoto(
                            id = table.id,
                            footprintId = table.id,
                            localPath = normalizedPath,
                            timeMs = table.time,
                            hasReliableTrackMatch = BatchFootprintSelectionPolicy.isWithinTrack(
                                photoTimeMs = table.time,
                                photoLatitude = table.latitude,
                                photoLongitude = table.longitude,
                                trackPoints = points
                            ),
                            markerCategoryKey = table.markerCategory,
                            markerSubtypeKey = table.markerSubtype,
                            markerLabel = FootprintMarkerCatalog.findSubtype(
                                table.markerCategory,
                                table.markerSubtype
                            )?.label
                        )
                    }
            } finally {
                realm.close()
            }
        }

    /**
     * This is not a suspend function and does its Realm work on the caller's thread. Both callers
     * invoke it inside withContext(Dispatchers.IO).
     */
    private fun loadTrackMatchPoints(trackId: Long): List<TrackMatchPoint> {
        val realm = SixfootRealm.getInstance().realm
        return try {
            realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", trackId)
                .findAll()
                .sort("time", Sort.ASCENDING)
                .map {
                    TrackMatchPoint(
                        timeMs = it.time,
                        latitude = it.latitude,
                        longitude = it.longitude,
                        altitude = it.altitude,
                        accuracy = it.accuracy,
                        bearing = it.bearing,
                        distance = it.distance
                    )
                }
        } finally {
            realm.close()
        }
    }

    /**
     * Scans the whole external image collection, newest first, with no time filter. Every gallery
     * image not already imported is returned, whether or not it lies near the track.
     */
    private fun queryUnmarkedPhotos(
        context: Context,
        importedNames: Set<String>,
        importedAlbumIds: Set<Long>,
        trackPoints: List<TrackMatchPoint>
    ): List<UnmarkedFootprintPhoto> {
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DISPLAY_NAME
        )
        // If the provider returns no cursor, the result is an empty list.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            "${MediaStore.Images.Media.DATE_TAKEN} DESC"
        ) ?: return emptyList()

        cursor.use { result ->
            val idIndex = result.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val takenIndex = result.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
            val addedIndex = result.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
            val nameIndex = result.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
            val items = mutableListOf<UnmarkedFootprintPhoto>()
            while (result.moveToNext()) {
                val mediaId = result.getLong(idIndex)
                // Images are skipped by media id first, then by their lowercased display name.
                if (mediaId in importedAlbumIds) continue

                val displayName = result.getString(nameIndex).orEmpty()
                val normalizedName = displayName.lowercase(Locale.ROOT)
                if (normalizedName in importedNames) continue

                // DATE_TAKEN is in milliseconds and DATE_ADDED is in seconds. When DATE_TAKEN is
                // not positive, a DATE_ADDED of 1000 becomes 1,000,000 ms.
                val takenMs = result.getLong(takenIndex).let { value ->
                    if (value > 0L) value else result.getLong(addedIndex) * 1000
                }
                // A linear scan over all points for each image picks the smallest absolute time
                // gap. It yields null when the track has no points.
                val nearestPoint = trackPoints.minByOrNull { abs(it.timeMs - takenMs) }
                val contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId)
                items += UnmarkedFootprintPhoto(
                    // Negative ids mark album photos that are not footprints yet
                    id = -(mediaId + 1L),
                    localPath = contentUri.toString(),
                    timeMs = takenMs,
                    hasReliableTrackMatch = nearestPoint?.let { kotlin.math.abs(it.timeMs - takenMs) <= 300_000L } ?: false,
                    albumUri = contentUri.toString(),
                    displayName = displayName,
                    matchedLatitude = nearestPoint?.latitude ?: 0.0,
                    matchedLongitude = nearestPoint?.longitude ?: 0.0,
                    matchedAltitude = nearestPoint?.altitude ?: 0.0,
                    matchedAccuracy = nearestPoint?.accuracy ?: 0f,
                    matchedBearing = nearestPoint?.bearing ?: 0f,
                    matchedDistance = nearestPoint?.distance ?: 0f
                )
            }
            return items
        }
    }

    /**
     * Returns null when no track matches or its startTime is not positive.
     */
    suspend fun loadTrackRecordingTimeRange(
        trackId: Long,
        nowMs: Long = System.currentTimeMillis()
    ): TrackRecordingTimeRange? = withContext(Dispatchers.IO) {
        val realm = SixfootRealm.getInstance().realm
        try {
            val track = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst()
                ?: return@withContext null

            val startMs = track.startTime
            if (startMs <= 0L) return@withContext null
            // An end before the start (for example 0) falls back to nowMs, clamped to at least the
            // start. With start 1000, end 0 and nowMs 500, the range is 1000 to 1000.
            val endMs = track.endTime.takeIf { it >= startMs } ?: nowMs.coerceAtLeast(startMs)
            TrackRecordingTimeRange(startMs, endMs)
        } finally {
            realm.close()
        }
    }

    /**
     * "album_media_42_IMG.jpg" gives 42, while "album_media_x_IMG.jpg" gives null. The prefix
     * check is case-sensitive, unlike the lowercased name set.
     */
    fun parseAlbumMediaId(fileName: String): Long? {
        if (!fileName.startsWith(ALBUM_MEDIA_PREFIX)) return null
        return fileName.substringAfter(ALBUM_MEDIA_PREFIX)
            .substringBefore('_')
            .toLongOrNull()
    }

    companion object {
        private const val ALBUM_MEDIA_PREFIX = "album_media_"
    }
}
