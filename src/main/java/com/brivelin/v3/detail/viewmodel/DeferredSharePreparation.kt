/*
 * Builds the share geometry for a trip and publishes it into the view model, treating each call as
 * one versioned request. Geometry comes from the reference preparation when a source is given and
 * that preparation yields geometry; otherwise it comes from local or remote track geometry.
 * Results are dropped once the store's current version has moved past requestVersion. The finally
 * block clears the pending deferred only when this request is still the pending one, so a newer
 * request's deferred is left in place.
 */
package com.brivelin.v3.detail.viewmodel

import com.ads.base.utils.Trace
import com.brivelin.sixfootPro.biz.ref.ReferenceTrackActionSource
import com.brivelin.v3.share.track.SharePreparedGeometry
import java.util.concurrent.CancellationException

private class DeferredSharePreparation(
    private val source: ReferenceTrackActionSource?,
    private val useLocal: Boolean,
    private val viewModel: TripDetailXViewModel,
    private val tripId: Long,
    private val points: List<DoubleArray>?,
    private val requestVersion: Long
) {
    suspend fun prepare(): SharePreparedGeometry? {
        return try {
            val prepared = source?.let {
                viewModel.referenceSharePreparationRepository.prepare(it)
            }
            // If prepared is non-null but its geometry is null, the fallback still runs, and
            // prepared's share data is applied further down.
            val geometry = prepared?.geometry ?: if (useLocal) {
                viewModel.shareTrackGeometryRepository.prepareLocal(tripId)
            } else {
                viewModel.shareTrackGeometryRepository.prepareRemote(
                    tripId,
                    points.orEmpty()
                )
            }
            // A newer preparation request has superseded this one.
            if (requestVersion != viewModel.shareStateStore.currentVersion) {
                return null
            }
            if (prepared != null) {
                val share = prepared.share
                viewModel.preparedShare = share
                viewModel.titleState.value = share.title
                viewModel.trackDetailState.value = share.trackDetail
                viewModel.pointsState.value = share.points.toList()
            }
            // Zero or one map row reports an error for this version and returns null instead of
            // publishing.
            if (geometry.mapRowCount < 2) {
                viewModel.shareStateStore.reportError(requestVersion, "暂无可分享的轨迹点")
                return null
            }
            if (!viewModel.shareStateStore.tryPublish(requestVersion, geometry)) {
                return null
            }
            viewModel.posterCapturePending = false
            viewModel.loadPosterMap(viewModel.posterUiState.value.mapSnapshot?.imagePath)
            geometry
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Trace.d("TripDetailXViewModel", "Share geometry preparation failed", e)
            viewModel.shareStateStore.reportError(requestVersion, "分享轨迹准备失败，请重试")
            null
        } finally {
            if (viewModel.pendingVersion == requestVersion) {
                viewModel.pendingDeferred = null
            }
        }
    }
}
