/*
 * Computes the total bytes held by offline area resources plus legacy offline directories, and
 * signals when that total may have changed. readSnapshot reads the catalog and groups resources
 * that share storage. It takes each group's size from a cached value or a fresh measurement, then
 * adds the legacy directory bytes. It rechecks catalog, roots and versions at the end and restarts
 * the pass if any of them moved. loadBytes reduces that read to a single complete figure, and
 * observeChanges tells callers when to ask again. All data comes through injected suspend
 * functions, which createProductionRepository binds to MarkerFeature.
 */
package com.brivelin.sixfootPro.biz.mine.data

import android.util.Log
import com.brivelin.sixfootPro.biz.marker.MarkerFeature
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaGeometry
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceKind
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart

/**
 * The catalog, version and legacyRoots functions are called more than once per attempt, and their
 * results are compared between calls to detect change. The legacyBytes function defaults to
 * offlineDirectoryBytes over the given roots.
 */
internal class OfflineResourceSizeRepository(
    private val catalog: suspend () -> List<OfflineAreaPackage>,
    private val cached: suspend (
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
    ) -> Long?,
    private val measure: suspend (
        resource: OfflineAreaResource,
        geometry: OfflineAreaGeometry,
    ) -> Long?,
    private val version: suspend (resource: OfflineAreaResource) -> String,
    private val legacyRoots: suspend (packages: List<OfflineAreaPackage>) -> List<File>,
    private val legacyBytes: suspend (roots: List<File>) -> Long? = {
        offlineDirectoryBytes(it)
    },
) {
    // Yields null for any read that is partial, failed or unstable; only a complete, non-failed
    // read reaches readKnownBytes.
    suspend fun loadBytes(): Long? {
        val read = readSnapshot()
        return read.takeIf { it.complete && !it.failed }?.readKnownBytes()
    }

    // Emits Unit whenever a new size read is worth doing: on network state changes, on changes to
    // package resources, and on changes to removal intents.
    fun observeChanges(): Flow<Unit> {
        val feature = MarkerFeature
        val networkChanges = feature.offlineAreaNetworkMonitor
            .states
            .map { Unit }
        val packageChanges = feature.offlineAreaRepository
            .packages
            .map { packages -> packages.map(OfflineAreaPackage::resources) }
            .distinctUntilChanged()
            .map { Unit }
        val removalChanges = feature.offlineAreaRepository
            .removalIntents
            .map { intents -> intents.toSet() }
            .distinctUntilChanged()
            .map { Unit }
        // A burst of changes within 2 seconds collapses into one emission, 2 seconds after the
        // last change. onStart sits after debounce, so the initial emission is immediate rather
        // than delayed.
        return merge(
            networkChanges,
            packageChanges,
            removalChanges,
        )
            .debounce(2_000)
            .onStart { emit(Unit) }
    }

    // Runs on the IO dispatcher. A read is retried only when versions, catalog or roots change
    // during the pass; an unknown legacy size or any exception ends the read at once. The phase
    // and attempt variables exist only so logs can say where a read stopped.
    suspend fun readSnapshot(): OfflineResourceSizeRead = withContext(Dispatchers.IO) {
        var phase = "start"
        var attempt = 0
        return@withContext try {
            // Each retry uses one of the MAX_ATTEMPTS passes, so a catalog that keeps changing
            // ends in the unstable-snapshot result below.
            attempts@ while (attempt < MAX_ATTEMPTS) {
                attempt += 1
                currentCoroutineContext().ensureActive()
                phase = "catalog"
                val firstCatalog = catalog()
                // Resources with the legacy component enabled are left out of the managed sum and
                // each remaining resource is paired with its own area's geometry.
                val bindings = firstCatalog.flatMap { area ->
                    area.resources
                        .filterNot(OfflineAreaResource::isLegacyComponentEnabled)
                        .map { resource ->
                            Binding(
                                resource = resource,
                                geometry = area.geometry,
                            )
                        }
                }
                // Bindings with the same contour flag and bundle id share storage and are counted
                // once. Two areas both listing contour bundle "b" form one group with two
                // bindings.
                val storageGroups = bindings
                    .groupBy { binding ->
                        Storage(
                            contour = binding.resource.resourceKind ==
                                OfflineAreaResourceKind.CONTOUR,
                            bundleId = binding.resource.bundleIdentifier,
                        )
                    }
                logInfo(
                    "phase=inventory attempt=$attempt " +
                        "areas=${firstCatalog.size} managed=${storageGroups.size}"
                )
                // Versions are recorded here for the final recheck.
                val observed = mutableListOf<Observed>()
                var knownBytes = 0L
                var complete = true
                for ((index, group) in storageGroups.values.withIndex()) {
                    currentCoroutineContext().ensureActive()
                    val representative = group.first()
                    phase = "version_start"
                    // An empty version string is treated as having no version, which makes the
                    // group partial rather than failing the read.
                    val first = version(representative.resource).ifEmpty { null }
                    logInfo(
                        "phase=$phase attempt=$attempt " +
                            "resource=$index " +
                            "available=${first != null}"
                    )
                    if (first == null) {
                        logInfo(
                            "outcome=partial reason=empty_version attempt=$attempt " +
                                "resource=$index"
                        )
                        complete = false
                        continue
                    }
                    // The entry is added before the size is known, so a group whose size turns out
                    // unknown still has its version rechecked at the end.
                    observed.add(Observed(representative.resource, first))
                    // Any binding sharing the storage location may already have a cached size.
                    var bytes: Long? = null
                    // Each binding's geometry is tried in group order, and the first non-null
                    // cached size wins.
                    for ((alias, binding) in group.withIndex()) {
                        phase = "cached"
                        bytes = cached(
                            binding.resource,
                            binding.geometry,
                        )
                        logInfo(
                            "phase=$phase attempt=$attempt " +
                                "resource=$index alias=$alias " +
                                "available=${bytes != null}"
                        )
                        if (bytes != null) {
                            break
                        }
                    }
                    if (bytes == null) {
                        phase = "measure"
                        // Measurement runs once per group, only when no binding had a cached size,
                        // using the first binding.
                        bytes = measure(representative.resource, representative.geometry)
                        logInfo(
                            "phase=$phase attempt=$attempt " +
                                "resource=$index " +
                                "available=${bytes != null}"
                        )
                    }
                    if (bytes == null) {
                        logInfo(
                            "outcome=partial reason=unknown_capacity attempt=$attempt " +
                                "resource=$index"
                        )
                        complete = false
                        continue
                    }
                    phase = "managed_amount"
                    // A negative size throws IllegalArgumentException, which the generic catch
                    // turns into a failed result.
                    require(bytes >= 0L)
                    phase = "version_after_capacity"
                    // A different version after sizing means the bytes may describe other content,
                    // so the whole attempt restarts.
                    val afterCapacity = version(representative.resource)
                    if (first != afterCapacity) {
                        logInfo(
                            "outcome=retry reason=capacity_version_changed " +
                                "attempt=$attempt resource=$index " +
                                "empty=${afterCapacity.isEmpty()}"
                        )
                        continue@attempts
                    }
                    phase = "managed_sum"
                    // Overflow throws ArithmeticException instead of wrapping, and it also ends in
                    // the failed result.
                    knownBytes = Math.addExact(knownBytes, bytes)
                    // This is the same version as the one recorded before sizing, because any
                    // difference restarted the attempt above.
                    observed[observed.lastIndex] = Observed(representative.resource, afterCapacity)
                }
                phase = "legacy_roots"
                val roots = normalize(legacyRoots(firstCatalog))
                // The canonical check feeds only the log line. runCatching absorbs the IOException
                // that canonicalFile may throw, leaving null.
                val canonical = runCatching {
                    roots.all { root -> root.absoluteFile == root.canonicalFile }
                }.getOrNull()
                logInfo(
                    "phase=$phase attempt=$attempt " +
                        "count=${roots.size} canonical=$canonical"
                )
                phase = "legacy_bytes"
                val legacyBytesValue = legacyBytes(roots)
                logInfo(
                    "phase=$phase attempt=$attempt " +
                        "available=${legacyBytesValue != null}"
                )
                if (legacyBytesValue == null) {
                    logInfo(
                        "outcome=unavailable reason=unknown_legacy_bytes " +
                            "attempt=$attempt"
                    )
                    // Unknown legacy bytes end the read immediately, with no retry.
                    return@withContext OfflineResourceSizeRead(null, false, true)
                }
                phase = "legacy_sum"
                require(legacyBytesValue >= 0L)
                knownBytes = Math.addExact(knownBytes, legacyBytesValue)
                currentCoroutineContext().ensureActive()
                // The result is only trusted if catalog, roots and versions did not change meanwhile.
                phase = "catalog_recheck"
                val finalCatalog = catalog()
                if (!packagesEqual(firstCatalog, finalCatalog)) {
                    logInfo(
                        "outcome=retry reason=catalog_changed attempt=$attempt"
                    )
                    continue
                }
                phase = "legacy_roots_recheck"
                // Both sides are normalized, so order or duplicate entries alone never force a
                // retry.
                if (roots != normalize(legacyRoots(finalCatalog))) {
                    logInfo(
                        "outcome=retry reason=legacy_roots_changed attempt=$attempt"
                    )
                    continue
                }
                // Every recorded group is rechecked, including those that ended partial for lack
                // of a size.
                for ((index, evidence) in observed.withIndex()) {
                    currentCoroutineContext().ensureActive()
                    phase = "version_final"
                    val finalVersion = version(evidence.resource)
                    if (finalVersion != evidence.version) {
                        logInfo(
                            "outcome=retry reason=final_version_changed " +
                                "attempt=$attempt resource=$index " +
                                "empty=${finalVersion.isEmpty()}"
                        )
                        continue@attempts
                    }
                }
                logInfo(
                    "outcome=${if (complete) "ready" else "partial"} " +
                        "attempt=$attempt known=${knownBytes > 0L}"
                )
                // A complete read returns its sum even if it is 0. A partial read returns the sum
                // only when it is positive: 500 bytes known with one group missing gives 500, and
                // 0 known gives null.
                return@withContext OfflineResourceSizeRead(
                    knownBytes.takeIf { complete || it > 0L },
                    complete,
                )
            }
            logInfo(
                "outcome=unavailable reason=unstable_snapshot attempt=$attempt"
            )
            // Reached only when every attempt ended in a retry.
            OfflineResourceSizeRead(null, false)
        } catch (e: CancellationException) {
            logInfo(
                "outcome=cancelled phase=$phase attempt=$attempt"
            )
            throw e
        } catch (e: Exception) {
            // Wrapped so that a failure inside logging cannot replace the failed result.
            runCatching {
                Log.w(
                    "MineOfflineSize",
                    "outcome=unavailable reason=exception phase=$phase " +
                        "attempt=$attempt type=${e.javaClass.simpleName}",
                    e,
                )
            }
            OfflineResourceSizeRead(null, false, true)
        }
    }

    // Makes root lists comparable. [b, a, b] becomes [a, b] once made absolute, deduplicated by
    // path and sorted.
    private fun normalize(roots: List<File>): List<File> {
        return roots
            .map(File::getAbsoluteFile)
            .distinctBy(File::getPath)
            .sortedBy(File::getPath)
    }

    // Packages must match apart from geometry, whose polygons are compared on their own.
    private fun packagesEqual(
        left: List<OfflineAreaPackage>,
        right: List<OfflineAreaPackage>,
    ): Boolean {
        // Packages are compared pairwise by position, so the same packages in another order count
        // as a change.
        return left.size == right.size && left.zip(right).all {
                (leftPackage, rightPackage) ->
            leftPackage.copy(
                geometry = rightPackage.geometry,
            ) == rightPackage &&
                leftPackage.geometry.polygons == rightPackage.geometry.polygons
        }
    }

    // Logging failures are swallowed so they never alter a read's outcome.
    private fun logInfo(message: String) {
        runCatching {
            Log.i("MineOfflineSize", message)
        }
    }

    // One resource as it appears in one area, with that area's geometry, used for cached lookups.
    data class Binding(
        val resource: OfflineAreaResource,
        val geometry: OfflineAreaGeometry,
    )

    // A group's representative resource and the version seen while sizing it.
    data class Observed(
        val resource: OfflineAreaResource,
        val version: String,
    )

    // Grouping key: a contour resource and a non-contour resource with the same bundle id are
    // sized separately.
    data class Storage(
        val contour: Boolean,
        val bundleId: String,
    )

    companion object {
        /**
         * Caps the full passes in readSnapshot, including the first.
         */
        private const val MAX_ATTEMPTS = 2

        /**
         * Binds catalog, cache, measurement and version reads to MarkerFeature's repositories.
         * Legacy roots come from unionOfflineLegacyRoots, given the store's installation root, the
         * packages and the workspace manager's known roots; legacyBytes keeps its default.
         */
        fun createProductionRepository(): OfflineResourceSizeRepository {
            val feature = MarkerFeature
            return OfflineResourceSizeRepository(
                catalog = feature.offlineAreaRepository::catalogSnapshot,
                cached = feature.offlineAreaCapacityRepository::cachedIncrementalBytes,
                measure = feature.offlineAreaCapacityRepository::measureResource,
                version = feature.offlineAreaCapacityRepository::resourceVersion,
                legacyRoots = { packages ->
                    unionOfflineLegacyRoots(
                        currentRoot = OfflineGeofenceStore(
                            appContext,
                            UnknownContentException.internalInstance,
                        ).installationRoot,
                        packages = packages,
                        workspaceRoots = MarkerFeature.offlineAreaWorkspaceManager.knownRoots,
                    )
                },
            )
        }
    }
}
