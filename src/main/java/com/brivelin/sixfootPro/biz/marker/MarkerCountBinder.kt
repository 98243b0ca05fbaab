/*
 * Keeps a listener told how many point and polygon markers the current owner has, counting again
 * on each emission of the repository flow. Collection runs only while the owner is at least
 * STARTED, and it restarts, re-reading the owner id, on each return to STARTED. The returned Job
 * cancels it.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.brivelin.sixfootPro.biz.marker.model.MarkerGeometryType
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object MarkerCountBinder {
    @JvmStatic
    fun bind(owner: LifecycleOwner, listener: MarkerCountListener): Job {
        return owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val ownerId = MarkerFeature.ownerProvider.currentOwnerId()
                MarkerFeature.markerRepository
                    .observeMarkers(ownerId)
                    .collect { markers ->
                        val pointCount = markers.count {
                            it.geometryType == MarkerGeometryType.POINT
                        }
                        val polygonCount = markers.count {
                            it.geometryType == MarkerGeometryType.POLYGON
                        }
                        listener.onCountChanged(pointCount, polygonCount)
                    }
            }
        }
    }
}
