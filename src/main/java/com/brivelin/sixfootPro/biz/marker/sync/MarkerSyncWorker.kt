/*
 * Runs a background job that syncs one owner's markers with the server, then tells WorkManager
 * whether to finish or retry. enqueue builds a unique one-time request per owner that carries the
 * owner id and sync mode, and doWork reads them back. Before syncing, doWork fills in place and
 * altitude data for markers that pass the enrichment policy and saves each change through
 * markerRepository. It then maps the coordinator's result to success or retry.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.marker.MarkerRegion
import com.brivelin.sixfootPro.biz.marker.model.MarkerDraft
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometry
import com.brivelin.sixfootPro.biz.marker.model.MarkerPhotoDraft
import java.util.concurrent.TimeUnit

class MarkerSyncWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {
    /**
     * Only a Success that the completion policy rejects, or a Failed result, leads to a retry.
     */
    override suspend fun doWork(): Result {
        val ownerId = inputData.getString(ownerIdKey).orEmpty()
        // Blank or guest owners end as success, so WorkManager never retries them; enqueue and
        // cancel use the same guard.
        if (ownerId.isBlank() || ownerId == "guest") return Result.success()
        // If the signed-in owner changed after the job was queued, the job ends without syncing
        // anything.
        if (MarkerFeature.ownerProvider.currentOwnerId() != ownerId) return Result.success()
        // Enrichment writes to markerRepository before syncMarkers is called.
        enrichPendingMarkerLocations(ownerId)
        // A missing or unknown mode name, such as "FOO", makes valueOf throw; runCatching turns
        // that into null, so the mode falls back to REFRESH.
        val requestedMode = inputData.getString(syncModeKey)
            ?.let { value -> runCatching { MarkerSyncMode.valueOf(value) }.getOrNull() }
            ?: MarkerSyncMode.REFRESH
        return when (val result = MarkerFeature.markerSyncCoordinator.syncMarkers(ownerId, requestedMode)) {
            is MarkerSyncResult.Success -> {
                // Markers are read again after the sync so the policy can tell whether any local
                // marker exists.
                val hasLocalMarkers = MarkerFeature.markerRepository.listMarkers(ownerId).isNotEmpty()
                // A retry runs again after the exponential backoff set in enqueue: 10, then 20,
                // then 40 seconds.
                if (MarkerSyncCompletionPolicy.isComplete(result, hasLocalMarkers)) Result.success() else Result.retry()
            }
            // GuestSkipped and Conflict both end as success, so neither is retried.
            MarkerSyncResult.GuestSkipped -> Result.success()
            is MarkerSyncResult.Conflict -> Result.success()
            is MarkerSyncResult.Failed -> Result.retry()
        }
    }

    // Fills in place details and altitude for markers that still need them before syncing.
    private suspend fun enrichPendingMarkerLocations(ownerId: String) {
        // Lookup errors are caught for each marker, but an exception from update is not and ends
        // the loop.
        MarkerFeature.markerRepository
            .listMarkers(ownerId)
            .filter { marker -> MarkerSyncEnrichmentPolicy.needsEnrichment(marker) }
            .forEach { marker ->
                val sourceCoordinate = (marker.geometry as? MarkerGeometry.Point)?.coordinate
                    ?: marker.centroidCoordinate
                // A failed place lookup becomes null and does not stop the loop.
                val place = runCatching {
                    MarkerFeature.locationRepository.findPlace(sourceCoordinate)
                }.getOrNull()
                // Altitude is fetched only for points, so other shapes can change only through
                // place data.
                val measuredAltitude = if (marker.geometry is MarkerGeometry.Point) {
                    runCatching {
                        MarkerFeature.locationRepository.fetchAltitude(sourceCoordinate)
                    }.getOrNull()
                } else null
                // If both lookups give nothing, this marker is left as it is and the loop moves to
                // the next one.
                if (place == null && measuredAltitude == null) return@forEach
                // If the altitude fetch failed, the stored altitude is kept.
                val coordinate = sourceCoordinate.copy(
                    altitude = measuredAltitude ?: sourceCoordinate.altitude,
                )
                // With no place, or a path that joins to blank, the chain gives null, then "",
                // then falls back to the existing regionName.
                val regionPath = place?.regionPath?.let { path -> MarkerRegion.joinPath(path) }
                    .orEmpty()
                    .ifBlank { marker.regionName }
                // localRevision is passed as the version token. The draft copies every field
                // except the point coordinate, region code, region name and address.
                MarkerFeature.markerRepository.update(
                    ownerId = ownerId,
                    markerId = marker.id,
                    versionToken = marker.localRevision,
                    draft = MarkerDraft(
                        name = marker.name,
                        description = marker.description,
                        category = marker.category,
                        subcategory = marker.subcategory,
                        geometry = when (marker.geometry) {
                            is MarkerGeometry.Point -> MarkerGeometry.Point(coordinate)
                            else -> marker.geometry
                        },
                        color = marker.color,
                        opacity = marker.opacity,
                        regionCode = place?.regionCode ?: marker.regionCode,
                        regionName = regionPath,
                        address = place?.address ?: marker.address,
                        sourceType = marker.sourceType,
                        sourceName = marker.sourceName,
                        areaM2 = marker.areaM2,
                        perimeterM = marker.perimeterM,
                        vertexCount = marker.vertexCount,
                        photos = marker.photos.map { photo ->
                            MarkerPhotoDraft(
                                id = photo.id,
                                localUri = photo.localUri,
                                serverBacked = photo.serverBacked,
                                resolvedUrl = photo.resolvedUrl,
                                mimeType = photo.mimeType,
                                width = photo.width,
                                height = photo.height,
                                sizeBytes = photo.sizeBytes,
                                sha256 = photo.sha256,
                                resolvedThumbnailUrl = photo.resolvedThumbnailUrl,
                                resolvedOriginalUrl = photo.resolvedOriginalUrl,
                            )
                        },
                    ),
                )
            }
    }

    /**
     * doWork reads these keys from inputData, so they must match what enqueue writes.
     */
    companion object {
        const val ownerIdKey = "marker_owner_id"
        const val syncModeKey = "marker_sync_mode"

        fun enqueue(context: Context, ownerId: String, mode: MarkerSyncMode = MarkerSyncMode.REFRESH) {
            // Blank or guest owners get no request scheduled.
            if (ownerId.isBlank() || ownerId == "guest") return
            // The request waits for a connected network and retries with exponential backoff
            // starting at 10 seconds.
            val request = OneTimeWorkRequestBuilder<MarkerSyncWorker>()
                .setInputData(workDataOf(
                    ownerIdKey to ownerId,
                    syncModeKey to mode.name,
                ))
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build(),
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
                .build()
            // APPEND_OR_REPLACE queues this request after any pending work for the same owner. If
            // that chain failed or was cancelled, it is replaced instead.
            WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
                uniqueWorkName(ownerId),
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                request,
            )
        }

        /**
         * This cancels the owner's whole unique chain, including requests that were appended.
         */
        fun cancel(context: Context, ownerId: String) {
            if (ownerId.isBlank() || ownerId == "guest") return
            WorkManager.getInstance(context.applicationContext).cancelUniqueWork(uniqueWorkName(ownerId))
        }

        /**
         * For owner "42" the name is "marker-sync-42", so enqueue and cancel address the same
         * chain.
         */
        private fun uniqueWorkName(ownerId: String): String = "marker-sync-$ownerId"
    }
}
