/*
 * Turns an area selection carried in an Intent into a download view model stored on the activity.
 * prepare reads the geometry and source from the intent and resolves download sources through the
 * entry view model. It then gets or creates an OfflineAreaDownloadViewModel, keyed by the
 * activity's downloadGeneration, and seeds it with the geometry. Any failure, including a model
 * left without a draft, clears the selection and shows a toast.
 */
package com.brivelin.sixfootPro.biz.marker

import android.content.Intent
import android.widget.Toast

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeSources

import java.util.concurrent.CancellationException

private class SelectionDownloadPreparer(
    private val intent: Intent,
    private val activity: OfflineAreaActivity,
    private val bumpGeneration: Boolean
) {
    suspend fun prepare() {
        val fallbackMessage = "图源加载失败，请重试"
        try {
            val geometry = requireNotNull(OfflineAreaSelectionContract.geometryFrom(intent))
            val source = requireNotNull(intent.getStringExtra("offline_area_source"))
            val sources = activity.entryViewModel.resolveDownloadSources(source)
            // Bumping the generation first gives a new key below, so a fresh model is built rather
            // than reusing the stored one. For example, generation 2 becomes 3, giving the key
            // download-selection-3.
            if (bumpGeneration) {
                activity.downloadGeneration += 1
            }
            val model = ViewModelProvider(activity, viewModelFactoryOf {
                createViewModel(sources, activity)
            })[
                "download-selection-${activity.downloadGeneration}",
                OfflineAreaDownloadViewModel::class.java
            ]
            // Only a model with no draft and no committed area is seeded, so a reused model keeps
            // its existing state.
            if (model.state.value.draft == null && model.state.value.committedAreaId == null) {
                model.confirmGeometry(
                    geometry = geometry,
                    sourceRef = source,
                    requestedMapName = null,
                    requestedPackageName = source,
                    fallbackName = if (intent.getStringExtra("offline_area_shape") == "RECTANGLE") "框选区域" else "多边形区域"
                )
            }
            // A missing draft throws here with the model's error, or the fallback message, which
            // the generic catch then shows.
            checkNotNull(model.state.value.draft) {
                model.state.value.error ?: fallbackMessage
            }
            activity.downloadViewModel = model
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.clearSelection()
            Toast.makeText(activity, e.message ?: fallbackMessage, Toast.LENGTH_SHORT).show()
        }
    }

    private companion object {
        fun createViewModel(
            sources: OfflineAreaRuntimeSources,
            activity: OfflineAreaActivity
        ): ViewModel = OfflineAreaDownloadViewModel(
            sources.downloadChoices,
            activity.runtimeRepository.createSetupRepository(sources, "offline-list")
        )
    }
}
