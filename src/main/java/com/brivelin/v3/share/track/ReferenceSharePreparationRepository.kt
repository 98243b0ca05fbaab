/*
 * Prepares a track for sharing by pairing a validated action source with its prepared geometry,
 * running on the injected dispatcher. For non-local tracks, prepare first peeks any cached
 * geometry and opens a publication request. It then reloads the source and checks identity,
 * account and share permissions again between steps. Geometry comes from local preparation, from a
 * cached geometry that is still current, or from remote points. Each repository call goes through
 * a constructor lambda that defaults to the ReferenceTrackRepository singleton.
 */
package com.brivelin.v3.share.track

import com.brivelin.sixfootPro.biz.ref.ReferenceSelectedShareGeometry
import com.brivelin.sixfootPro.biz.ref.ReferenceSelectedShareRequest
import com.brivelin.sixfootPro.biz.ref.ReferenceTrackActionSource
import com.brivelin.sixfootPro.biz.ref.ReferenceTrackRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingTrackIdentity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal class ReferenceSharePreparationRepository(
    private val geometryRepository: ShareTrackGeometryRepository = ShareTrackGeometryRepository(),
    private val readSource: suspend (
        TrackingTrackIdentity,
        Boolean,
        Boolean,
    ) -> ReferenceTrackActionSource? = { identity, refreshRemote, onlyWhenNetwork ->
        ReferenceTrackRepository.getInstance().loadActionSource(
            identity,
            refreshRemote,
            onlyWhenNetwork,
        )
    },
    private val peekGeometry: (TrackingTrackIdentity) -> ReferenceSelectedShareGeometry = { identity ->
        ReferenceTrackRepository.getInstance().peekShareGeometry(identity)
    },
    private val isGeometryCurrent: (ReferenceSelectedShareGeometry) -> Boolean = { geometry ->
        ReferenceTrackRepository.getInstance().isShareGeometryCurrent(geometry)
    },
    private val currentAccount: () -> Long = {
        ReferenceTrackRepository.getInstance().trackingAccountId
    },
    private val requestPublication: (TrackingTrackIdentity, Long) -> ReferenceSelectedShareRequest = { identity, accountId ->
        ReferenceTrackRepository.getInstance().requestPublication(identity, accountId)
    },
    private val publishGeometry: (
        ReferenceSelectedShareRequest,
        SharePreparedGeometry,
    ) -> Boolean = { request, geometry ->
        ReferenceTrackRepository.getInstance().publishGeometry(request, geometry)
    },
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    suspend fun prepare(
        source: ReferenceTrackActionSource,
    ): PreparedReferenceShare = withContext(dispatcher) {
        System.nanoTime()
        val identity = source.identity
        // Local tracks skip both the geometry peek and the publication request, so
        // preloadedGeometry and publishRequest stay null for them.
        val preloadedGeometry = if (identity.isLocalSource) {
            null
        } else {
            peekGeometry(identity)
        }
        val publishRequest = if (identity.isLocalSource) {
            null
        } else {
            requestPublication(identity, source.accountIdValue)
        }
        // A remote refresh is requested only for a non-local track with no preloaded geometry. A
        // local track passes false, a remote track with a cached geometry passes false, and a
        // remote track without one passes true. The third argument is always true.
        var loadedSource = readSource(
            identity,
            !identity.isLocalSource && preloadedGeometry == null,
            true,
        )

        // Verifies the most recently loaded source still matches the requested one.
        fun requireMatching(): ReferenceTrackActionSource {
            // loadedSource is a var captured here, so after the reload further down, later checks
            // run against the reloaded source. A null source fails with an IllegalStateException.
            val current = loadedSource ?: error("轨迹暂不可用，请稍后重试")
            check(
                current.identity == identity &&
                    current.webTrackId == source.webTrackId &&
                    current.accountIdValue == source.accountIdValue &&
                    currentAccount() == source.accountIdValue,
            ) {
                "轨迹身份已变化，请重新打开分享"
            }
            // A null block message falls back to the fixed default text.
            check(current.canShareValue) { current.shareBlockMessage ?: "当前行程不可分享" }
            check(current.isOwnedByCurrentUserValue && !current.isPlannedValue) {
                "轨迹状态已变化，请重新打开分享"
            }
            return current
        }

        // The source is validated once before any geometry work starts.
        requireMatching()
        coroutineContext.ensureActive()

        // A cached geometry is used only if it is still current at this point; otherwise it is
        // dropped.
        val selectedGeometry = preloadedGeometry?.takeIf(isGeometryCurrent)
        val geometrySource = when {
            identity.isLocalSource -> geometryRepository.prepareLocal(identity.trackIdentifier)
            selectedGeometry != null -> selectedGeometry.preparedGeometry
            else -> {
                // The source is reloaded with refresh when the loaded source is null or lacks
                // geometry, so remotePoints below come from a complete source.
                if (loadedSource?.isGeometryIncluded != true) {
                    loadedSource = readSource(identity, true, true)
                }
                geometryRepository.prepareRemote(identity.trackIdentifier, requireMatching().remotePoints)
            }
        }
        coroutineContext.ensureActive()
        // The cached geometry is checked a second time, because it can go stale while the steps
        // above run.
        if (selectedGeometry != null && !isGeometryCurrent(selectedGeometry)) {
            error("轨迹已更新，请重新打开分享")
        }
        // Fewer than two map rows is rejected; for example, a single-point track cannot be shared.
        if (geometrySource.mapRowCount < 2) {
            error("轨迹数据尚未准备好，请稍后再试")
        }
        requireMatching()
        // Only freshly built non-local geometry is published; reused cached geometry is not
        // published again.
        if (selectedGeometry == null && publishRequest != null) {
            coroutineContext.ensureActive()
            publishGeometry(publishRequest, geometrySource)
        }
        // The returned source takes pointCount from the geometry's rowCount, has its remotePoints
        // cleared and is marked as including geometry; the points travel in the geometry instead.
        PreparedReferenceShare(
            source = requireMatching().copy(
                pointCount = geometrySource.rowCount,
                remotePoints = emptyList(),
                geometryIncluded = true,
            ),
            geometry = geometrySource,
        )
    }
}
