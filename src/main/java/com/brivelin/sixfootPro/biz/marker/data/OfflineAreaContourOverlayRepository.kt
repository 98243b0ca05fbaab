/*
 * Turns the offline area catalog into contour line overlays. Each public call first refreshes the
 * catalog through readAreasForOverlay, which records or clears a failure reason in a shared state
 * flow, then reads contour resources from the bundle store. hasUsablePackage checks whether any
 * contour bundle yields tiles, while lines builds camera parameters and loads viewport contour
 * lines for each resource. Both run on the default dispatcher, rethrow cancellation and turn other
 * failures into false or empty results.
 */
package com.brivelin.sixfootPro.biz.marker.data

import android.util.Log
import com.brivelin.v2.biz.offline.ContourOfflineHelper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class OfflineAreaContourOverlayRepository(
    private val areas: OfflineAreaRepository,
    private val bundles: OfflineAreaContourBundleStore,
) {
    /**
     * Holds the last catalog failure reason and goes back to null after a successful refresh, so
     * observers see the error clear once the catalog reads again.
     */
    private val catalogErrorState = MutableStateFlow<String?>(null)
    val catalogError: StateFlow<String?> = catalogErrorState.asStateFlow()

    suspend fun hasUsablePackage(): Boolean =
        withContext(Dispatchers.Default) {
            readAreasForOverlay()
                ?.any { pkg ->
                    pkg.resources.any { resource ->
                        resource.resourceKind == OfflineAreaResourceKind.CONTOUR &&
                            try {
                                // A resource counts only if its bundle reads back with at least
                                // one tile; any read error marks just that resource unusable
                                // instead of failing the whole check.
                                bundles.readBack(resource, pkg.geometry)
                                    .archive
                                    .tiles
                                    .isNotEmpty()
                            } catch (error: CancellationException) {
                                // Cancellation is rethrown before the general Exception catch so
                                // coroutine cancellation is not swallowed as an ordinary failure.
                                throw error
                            } catch (error: Exception) {
                                false
                            }
                    }
                } == true
        }

    suspend fun lines(
        centerLat: Double,
        centerLng: Double,
        zoom: Float,
        verifyOnly: Boolean,
        pkg: OfflineAreaPackage? = null,
    ): List<ContourOfflineHelper.ContourDrawLine> =
        withContext(Dispatchers.Default) {
            // An explicit package limits the work to that one area; otherwise the refreshed
            // catalog is used, and a failed refresh, which returns null, yields no lines.
            val packages =
                pkg?.let(::listOf) ?: readAreasForOverlay() ?: return@withContext emptyList()
            val params = ContourOfflineHelper.buildContourCameraParamsFromMap(centerLat, centerLng, zoom)
            packages.flatMap { candidate ->
                candidate.resources
                    .filter { it.resourceKind == OfflineAreaResourceKind.CONTOUR }
                    .flatMap outer@{ resource ->
                        val sourceZoom = resource.levelList.lastOrNull() ?: return@outer emptyList()
                        // sourceZoom is the last entry of levelList, and a resource whose list is
                        // empty was already skipped with no lines.
                        val renderZoom = ContourOfflineHelper.resolveTileZoom(params.displayZoom, sourceZoom)
                        try {
                            ContourOfflineHelper.loadVerifiedPbfContourLinesForViewport(
                                params.centerLat,
                                params.centerLng,
                                renderZoom,
                                params.displayZoom,
                                sourceZoom,
                                verifyOnly,
                            ) { tileZoom, tileX, tileY ->
                                // The tile is addressed as (x, y, zoom).
                                runBlocking {
                                    // The tile callback is not suspending, so runBlocking bridges
                                    // to the suspending bundle read, blocking a Default dispatcher
                                    // thread for each tile.
                                    bundles.tile(resource, candidate.geometry, OfflineAreaTile(tileX, tileY, tileZoom))
                                }
                            }
                        } catch (error: CancellationException) {
                            throw error
                        } catch (error: Exception) {
                            // A failing resource contributes no lines while the other resources
                            // still render.
                            emptyList()
                        }
                    }
            }
        }

    private suspend fun readAreasForOverlay(): List<OfflineAreaPackage>? =
        try {
            areas.refresh().also {
                catalogErrorState.value = null
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // Catalog exceptions keep their own reason; any other exception falls back to the
            // generic code.
            val reason =
                (error as? OfflineAreaCatalogException)?.reason ?: "CATALOG_READ_FAILED"
            catalogErrorState.value = reason
            Log.w(TAG, "Catalog unavailable: $reason")
            // Null tells callers the refresh failed, which differs from an empty catalog list.
            null
        }

    companion object {
        private const val TAG = "OfflineAreaContour"
    }
}
