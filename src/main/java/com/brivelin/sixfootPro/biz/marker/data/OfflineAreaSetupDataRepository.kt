/*
 * Estimates offline download sizes and creates new offline areas from a download draft. Map tiles
 * are estimated through the tile estimator with each point projected for the map source; contours
 * are estimated from an area size reported in megabytes. Creating a task validates the draft and
 * sources, commits the area, then prepares only the resources created by this call. With a scope
 * supplied, preparation runs in that scope after the area id is returned; without one, it runs
 * inline before returning.
 */
package com.brivelin.sixfootPro.biz.marker.data

import android.util.Log

import com.brivelin.core.network.NetworkResult
import com.brivelin.sixfootPro.biz.marker.OfflineAreaSetupRepository

import java.util.HashSet
import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Estimates download sizes and commits new offline areas, preparing their resources. */
internal class OfflineAreaSetupDataRepository(
    private val areas: OfflineAreaRepository,
    private val estimates: OfflineAreaEstimateRepository,
    private val networkState: () -> OfflineAreaNetworkState,
    private val project: (OfflineAreaMapSource, OfflineAreaPoint) -> OfflineAreaPoint,
    private val prepareAndSchedule: suspend (OfflineAreaPackage, OfflineAreaResource) -> Unit,
    private val entrySource: String,
    private val onPreparationFailure: (OfflineAreaResource, Exception) -> Unit = { _, _ -> },
    private val validateSources: suspend (Set<String>) -> Unit = {},
    private val scope: CoroutineScope? = null
) : OfflineAreaSetupRepository {
    override suspend fun estimateDownloadSize(
        geometry: OfflineAreaGeometry,
        choice: OfflineAreaDownloadChoice,
        levels: List<Int>
    ): Long =
        if (choice.resourceKind != OfflineAreaResourceKind.CONTOUR) {
            estimates.estimateTiles(
                geometry,
                choice.mapSource,
                levels,
                transform = { point -> project(choice.mapSource, point) }
            ).estimatedBytes
        } else {
            // Contours need exactly levels 12 through 16 once duplicates are removed and the list
            // is sorted, so [16,12,13,14,15,12] passes and [12,13,14,15] throws
            // IllegalArgumentException.
            require(levels.distinct().sorted() == (12..16).toList()) {
                "等高线下载层级无效"
            }
            when (val result = estimates.estimateArea(geometry)) {
                is NetworkResult.Success -> {
                    // The service reports the contour size in megabytes.
                    val megabytes = result.data.toDouble()
                    // Converts binary megabytes to bytes, for example 2.5 becomes 2,621,440.
                    val bytes = megabytes * 1024 * 1024
                    // Rejects NaN, infinity, negative sizes and values too large for toLong, which
                    // would otherwise clamp silently.
                    require(bytes.isFinite() && bytes >= 0 && bytes < Long.MAX_VALUE.toDouble()) {
                        "等高线估算容量无效"
                    }
                    bytes.toLong()
                }
                is NetworkResult.Failure -> error(result.error.message ?: "等高线容量估算失败")
            }
        }

    // Runs on the IO dispatcher and returns the id of the created area.
    override suspend fun createDownloadTask(
        geometry: OfflineAreaGeometry,
        draft: OfflineAreaDownloadDraft,
        choices: List<OfflineAreaDownloadChoice>,
        wifiOnly: Boolean
    ): String = withContext(Dispatchers.IO) {
        val startedAt = System.nanoTime()
        log("stage=begin selected=${draft.selected.size}")
        // Checked before anything is written, so an invalid draft leaves the catalog unchanged.
        require(OfflineAreaDownloadDraftPolicy.isFullyCovered(draft, choices)) {
            "请选择有效下载内容和层级"
        }
        validateSources(draft.selected)
        log("stage=sources_valid elapsedMs=${elapsedMillis(startedAt)}")
        // Each selected choice gets a fresh UUID and its draft levels, deduplicated and sorted, or
        // an empty list when the draft has none for that source; retry is requested only when a
        // background scope exists.
        val resources = choices.filter { it.mapSource.id in draft.selected }.map { choice ->
            OfflineAreaResource(
                resourceId = UUID.randomUUID().toString(),
                mapSource = choice.mapSource,
                resourceKind = choice.resourceKind,
                levels = draft.levels[choice.mapSource.id].orEmpty().distinct().sorted(),
                wifiOnly = wifiOnly,
                retryRequested = scope != null
            )
        }
        val areaId = areas.create(
            draft.name, geometry, entrySource, resources,
            draft.appendTo, draft.appendSeed
        )
        log("stage=catalog_committed resources=${resources.size} elapsedMs=${elapsedMillis(startedAt)}")
        // Reads the current package snapshot; throws if the new area is not yet visible there.
        val createdArea = requireNotNull(areas.packages.value.firstOrNull { pack -> pack.id == areaId })
        // The package may hold other resources, so this id set limits preparation to those created
        // here.
        val createdResourceIds = resources.mapTo(HashSet()) { resource -> resource.resourceId }
        suspend fun prepareCreatedResources() {
            val createdResources = createdArea.resources.filter { resource ->
                resource.resourceId in createdResourceIds
            }
            for (resource in createdResources) {
                // Checks for cancellation between resources, so a cancelled scope stops before
                // starting the next one.
                currentCoroutineContext().ensureActive()
                val prepareStartedAt = System.nanoTime()
                log(
                    "stage=prepare_begin kind=${resource.resourceKind}"
                )
                try {
                    prepareAndSchedule(createdArea, resource)
                    // A successful preparation resets the name, replacing any earlier failure
                    // message.
                    areas.resetResourceName(areaId, resource.resourceId)
                    log(
                        "stage=prepare_end kind=${resource.resourceKind} " +
                            "elapsedMs=${elapsedMillis(prepareStartedAt)}"
                    )
                } catch (failure: CancellationException) {
                    // Rethrown so cancellation ends the loop instead of being recorded as a
                    // resource failure.
                    throw failure
                } catch (failure: Exception) {
                    log(
                        "stage=prepare_failed kind=${resource.resourceKind} " +
                            "type=${failure::class.java.simpleName} " +
                            "elapsedMs=${elapsedMillis(prepareStartedAt)}"
                    )
                    // Both failure steps are wrapped, so an error in the callback or the rename
                    // does not stop the remaining resources.
                    runCatching { onPreparationFailure(resource, failure) }
                    runCatching {
                        areas.setResourceName(
                            areaId,
                            resource.resourceId,
                            "离线资源初始化失败，请重试"
                        )
                    }
                }
            }
            log("stage=prepare_complete area=$areaId")
        }
        if (scope != null) {
            // The caller gets the area id without waiting; resource failures are handled inside
            // the loop.
            scope.launch { prepareCreatedResources() }
            log(
                "stage=prepare_scheduled area=$areaId resources=${createdResourceIds.size} " +
                    "elapsedMs=${elapsedMillis(startedAt)}"
            )
        } else {
            prepareCreatedResources()
        }
        log("stage=end elapsedMs=${elapsedMillis(startedAt)}")
        areaId
    }

    override fun getNetworkState(): OfflineAreaNetworkState = networkState()

    private companion object {
        fun log(message: String) {
            // Logging errors are swallowed so they never interrupt setup.
            runCatching { Log.i("OfflineAreaSetup", "[OfflineSetup] $message") }
        }
    }

    // Integer division truncates, so 2,500,000 ns reports 2 ms.
    private fun elapsedMillis(startedAt: Long): Long =
        (System.nanoTime() - startedAt) / 1_000_000
}
