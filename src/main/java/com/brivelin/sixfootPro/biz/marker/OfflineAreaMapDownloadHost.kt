/*
 * Hosts a full-screen Compose overlay inside a given ViewGroup that turns an area-selection Intent
 * into an offline map download setup. startDownload stamps the selection with a JSON snapshot of
 * the map source and advances a generation counter. prepare then either reuses the view model
 * stored under that generation or loads runtime sources in a coroutine, validates them and creates
 * one. The generation and pending Intent go into the saved Bundle, so a recreated host re-runs
 * prepare under the same key. reset bumps the generation to make in-flight loads stale, and
 * dispose must be called by the owner to detach the view.
 */
package com.brivelin.sixfootPro.biz.marker

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDraftSheet
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceKind
import com.brivelin.sixfootPro.biz.record2.fragment.MapSourceV2
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * sourceIsCurrent is asked whether the chosen source still matches its JSON snapshot,
 * presentationChanged fires whenever the overlay is shown or hidden, and committed receives a
 * committed area id.
 */
internal class OfflineAreaMapDownloadHost(
    private val activity: ComponentActivity,
    parent: ViewGroup,
    bundle: Bundle?,
    private val sourceIsCurrent: (identifier: String, configurationJson: String) -> Boolean,
    private val presentationChanged: () -> Unit,
    private val committed: (areaId: String) -> Unit
) {
    private val composeView = ComposeView(activity)
    /**
     * Serves both as part of the view model key "download-map-N" and as a token that tells a
     * finished load whether it is still wanted.
     */
    private var generation = bundle?.getLong(generationKey) ?: 0L
    private var pendingIntent: Intent? = null
    private var downloadJob: Job? = null
    private var disposed = false
    /**
     * Keeps committed from firing twice for the same host. Only the LaunchedEffect sets it and
     * nothing here clears it.
     */
    private var downloadStarted = false
    /**
     * Held in Compose state so assigning it recomposes the content below.
     */
    private var viewModel by mutableStateOf<OfflineAreaDownloadViewModel?>(null)
    private var isVisible by mutableStateOf(false)

    init {
        composeView.visibility = View.GONE
        // Ties the composition to the view tree lifecycle rather than to window detachment.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        parent.addView(
            composeView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        composeView.setContent {
            val model = viewModel
            val state = model?.state?.collectAsStateWithLifecycle()?.value
            // Back is consumed while loading, while a draft is open or once an area is committed.
            // close may then only step back one sheet or ignore the press.
            BackHandler(
                enabled =
                    isVisible ||
                        state?.findDraft() != null ||
                        state?.findCommittedAreaId() != null
            ) {
                close()
            }
            // Keyed on the message, so the same error repeated without change does not show a
            // second toast.
            LaunchedEffect(state?.findError()) {
                state?.findError()?.let { message ->
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                }
            }
            // Runs when the committed id appears. The disposed check stops a callback into an
            // owner that has already released this host.
            LaunchedEffect(state?.findCommittedAreaId()) {
                state?.findCommittedAreaId()?.let { areaId ->
                    if (!disposed && !downloadStarted) {
                        downloadStarted = true
                        committed(areaId)
                    }
                }
            }
            // A committed state with no draft draws nothing, but BackHandler still consumes back.
            if (isVisible || state?.findDraft() != null) {
                Box(
                    modifier = Modifier.fillMaxSize().semantics {},
                    contentAlignment = Alignment.Center
                ) {
                    if (isVisible) {
                        // Swallows touches while the download setup is being prepared.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .clickable {}
                        )
                    }
                    if (model != null && state != null) {
                        OfflineAreaDownloadSheets(
                            model = model,
                            state = state,
                            onCancel = ::close,
                            onCompleted = ::close
                        )
                    }
                }
            }
        }
        // A restored Intent goes to prepare without bumping the generation, so it finds the view
        // model saved under the same key instead of loading again.
        bundle?.getParcelable<Intent>(requestKey)?.let(::prepare)
    }

    fun startDownload(selection: Intent, source: MapSourceV2) {
        // Only one request at a time: pendingIntent is cleared only by reset.
        if (disposed || hasIntent || activity.isFinishing || activity.isDestroyed) return
        // Gives the new request a fresh key, for example generation 3 becomes 4 and the model key
        // becomes "download-map-4".
        generation += 1L
        // Copies the selection so the caller's Intent is not changed, and attaches the source as
        // JSON for later comparison.
        prepare(Intent(selection).putExtra(configurationKey, Gson().toJson(source)))
    }

    private val hasIntent: Boolean
        get() = pendingIntent != null

    private fun prepare(intent: Intent) {
        pendingIntent = intent
        isVisible = true
        composeView.visibility = View.VISIBLE
        presentationChanged()
        val existing =
            activity.viewModelStore.get(
                "download-map-$generation"
            ) as? OfflineAreaDownloadViewModel
        // A stored model with neither draft nor committed area is not taken as is. The load below
        // runs, and ViewModelProvider hands back that same instance under the key.
        if (existing?.state?.value?.findDraft() != null ||
            existing?.state?.value?.findCommittedAreaId() != null
        ) {
            viewModel = existing
            isVisible = false
            return
        }
        // Captured so the checks after the suspending load can compare it with the live counter.
        val requestId = generation
        downloadJob = activity.lifecycleScope.launch {
            try {
                val geometry = requireNotNull(OfflineAreaSelectionContract.geometryFrom(intent))
                val identifier = requireNotNull(intent.getStringExtra("offline_area_source"))
                val configurationJson = requireNotNull(intent.getStringExtra(configurationKey))
                val repository = MarkerFeature.offlineAreaRuntimeRepository()
                val sources = repository.loadRuntimeSources()
                // A newer request or disposal makes this result stale.
                if (disposed || generation != requestId) return@launch
                val selectedSource =
                    sources.sourceOptions.firstOrNull { it.identifier == identifier }
                val currentChoices = sources.downloadChoices
                // The source must exist, equal its snapshot, be accepted by the caller, and be
                // offered as an available base map. Any failure lands in the catch and is shown as
                // a toast.
                require(
                    selectedSource?.mapSource.matchesSnapshot(configurationJson) &&
                        sourceIsCurrent(identifier, configurationJson) &&
                        currentChoices.any {
                            it.mapSource.identifier == identifier &&
                                it.mapSource.isAvailable &&
                                it.resourceKind == OfflineAreaResourceKind.BASE_MAP
                        }
                ) { "图源配置已变化，请重新选择" }
                // The factory runs only when no model exists yet under this key.
                val downloadViewModel = ViewModelProvider(
                    activity,
                    createViewModelFactory {
                        OfflineAreaDownloadViewModel(
                            currentChoices,
                            repository.createSetupRepository(sources, "offline-list")
                        )
                    }
                )[
                    "download-map-$generation",
                    OfflineAreaDownloadViewModel::class.java
                ]
                // Skips confirmGeometry when the model already carries a draft or committed area
                // from before.
                if (downloadViewModel.state.value.findDraft() == null &&
                    downloadViewModel.state.value.findCommittedAreaId() == null
                ) {
                    downloadViewModel.confirmGeometry(
                        geometry,
                        identifier,
                        null,
                        identifier,
                        intent.getStringExtra(
                            "offline_area_download_name"
                        ).orEmpty().ifBlank {
                            if (intent.getStringExtra("offline_area_shape") == "RECTANGLE") {
                                "框选区域"
                            } else {
                                "多边形区域"
                            }
                        }
                    )
                }
                // The draft is read straight after confirmGeometry. If it is still absent, the
                // model's error message becomes the thrown message.
                if (downloadViewModel.state.value.findDraft() == null &&
                    downloadViewModel.state.value.findCommittedAreaId() == null
                ) {
                    throw IllegalArgumentException(
                        downloadViewModel.state.value.findError() ?: "图源加载失败，请重试"
                    )
                }
                viewModel = downloadViewModel
                isVisible = false
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                // Failures from a superseded request are dropped without touching the newer state.
                if (!disposed && generation == requestId) {
                    reset()
                    Toast.makeText(activity, error.message ?: "图源加载失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Guards run in order: ignore while busy or committed, close a child sheet one level, and only
     * on the SETUP sheet clear the selection and tear down.
     */
    private fun close() {
        val state = viewModel?.state?.value
        if (state?.isBusy == true) return
        if (state?.findCommittedAreaId() != null) return
        val draft = state?.findDraft()
        if (draft != null && draft.sheet != OfflineAreaDraftSheet.SETUP) {
            viewModel?.closeChild()
            return
        }
        viewModel?.clearSelection()
        reset()
    }

    private fun reset() {
        // Bumping first makes the running job's generation checks fail even if cancellation has
        // not yet taken effect.
        generation += 1L
        downloadJob?.cancel()
        downloadJob = null
        pendingIntent = null
        isVisible = false
        viewModel = null
        composeView.visibility = View.GONE
        presentationChanged()
    }

    /**
     * The disposed flag blocks later callbacks and new requests. The generation is left as it is.
     */
    fun dispose() {
        disposed = true
        downloadJob?.cancel()
        composeView.disposeComposition()
        (composeView.parent as? ViewGroup)?.removeView(composeView)
    }

    fun saveState(outState: Bundle) {
        outState.putLong(generationKey, generation)
        // Stores null when nothing is pending, so restoring skips prepare.
        outState.putParcelable(requestKey, pendingIntent)
    }

    companion object {
        const val generationKey = "offline.map.download.generation"
        const val requestKey = "offline.map.download.request"
        const val configurationKey = "offline.map.download.configuration"

        /**
         * Compares the Gson tree of the live source with the parsed snapshot. A null receiver or
         * an unparsable snapshot yields false rather than throwing.
         */
        fun MapSourceV2?.matchesSnapshot(snapshot: String): Boolean =
            this?.let {
                runCatching {
                    Gson().toJsonTree(it) ==
                        JsonParser.parseString(snapshot)
                }.getOrDefault(false)
            } ?: false
    }
}
