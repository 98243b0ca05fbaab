/*
 * Runs the offline-area download flow: it opens an external area selector, turns the returned
 * geometry and map source into a download draft, shows the setup sheets, and returns the chosen or
 * newly committed area id to its caller. An entry view model loads the sources first. A
 * LaunchedEffect then opens the selector once. The selector's result builds a keyed download view
 * model whose state drives which sheet is shown. The selection flag, the generation counter and
 * the selector's result intent are saved in the instance bundle, so a recreated activity either
 * rebuilds the same download model or reopens the selector.
 */
package com.brivelin.sixfootPro.biz.marker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDraftSheet
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository

import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import com.brivelin.sixfoot.R

/**
 * Has two phases. While downloadViewModel is null it shows a loading or error screen and launches
 * the selector. Once a download model is set, it shows that model's sheets until an area id is
 * committed or the user backs out.
 */
class OfflineAreaSelectorActivity : ComponentActivity() {
    /**
     * Holds the download model in Compose state, so assigning it through downloadViewModel
     * recomposes setContent and switches between the loading branch and the sheets branch.
     */
    private val downloadModelState = mutableStateOf<OfflineAreaDownloadViewModel?>(null)
    /**
     * Created once per activity scope by viewModels. The marker id comes from the launch intent
     * and is null when the activity was started through createIntent rather than
     * createMarkerIntent.
     */
    private val entryViewModel by viewModels<OfflineAreaEntryViewModel> {
        viewModelFactory {
            OfflineAreaEntryViewModel(
                repository = runtimeRepository,
                markerRepository = MarkerFeature.markerRepository,
                ownerId = MarkerFeature.ownerProvider.currentOwnerId(),
                markerId = intent.getStringExtra(markerIdExtra)
            )
        }
    }
    /**
     * Read from MarkerFeature on every access rather than cached in a field.
     */
    private val runtimeRepository: OfflineAreaRuntimeRepository
        get() = MarkerFeature.offlineAreaRuntimeRepository
    private var downloadViewModel: OfflineAreaDownloadViewModel?
        get() = downloadModelState.value
        set(value) {
            downloadModelState.value = value
        }
    /**
     * Compose state so the LaunchedEffect below sees changes. It is set before the selector
     * launches and saved in the bundle, which keeps a recreated activity from opening a second
     * selector while one is pending.
     */
    private var selectionLaunched by mutableStateOf(false)
    /**
     * Part of the ViewModelProvider key. Each new selection increments it, so the lookup yields a
     * fresh download model instead of the one from an earlier selection. For example, after two
     * selections the key is "download-2". It is restored on recreation so the same key is looked
     * up again.
     */
    private var downloadGeneration = 0L
    /**
     * The selector's result intent. It is kept so going back can reopen the selector with the
     * previous geometry, and so onCreate can rebuild the download model after recreation.
     */
    private var selectedResult: Intent? = null
    /**
     * Handles three outcomes: an existing area id is passed straight through, a cancelled or empty
     * result finishes the activity, and new geometry starts a download setup.
     */
    private val selectionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val existingAreaId = OfflineAreaSelectionContract.areaIdFrom(result.data)
        // The selector picked an area that already exists, so the activity returns its id in the
        // same intent shape as a committed download and skips setup entirely.
        if (result.resultCode == Activity.RESULT_OK && existingAreaId != null) {
            setResult(Activity.RESULT_OK, OfflineAreaSelectionContract.createAreaIdIntent(existingAreaId))
            finish()
            return@registerForActivityResult
        }
        // Finishing without setResult leaves the caller with the default cancelled result.
        if (result.resultCode != Activity.RESULT_OK || result.data == null) {
            finish()
            return@registerForActivityResult
        }
        // Launched in lifecycleScope, so the setup work is cancelled together with the activity.
        lifecycleScope.launch {
            try {
                val data = requireNotNull(result.data)
                // A missing geometry or source extra makes requireNotNull throw
                // IllegalArgumentException. The generic catch below turns that into a toast and
                // reopens the selector.
                val geometry = requireNotNull(OfflineAreaSelectionContract.geometryFrom(data))
                val source = requireNotNull(data.getStringExtra("offline_area_source"))
                val sources = entryViewModel.resolveDownloadSources(source)
                val factory = viewModelFactory {
                    OfflineAreaDownloadViewModel(
                        choices = sources.choices,
                        repository = runtimeRepository.createSetupRepository(
                            sources = sources,
                            entrySource = "offline-list"
                        )
                    )
                }
                // Incremented before the lookup, so this selection never receives the model
                // created for the previous key.
                downloadGeneration += 1
                val downloadModel = ViewModelProvider(this@OfflineAreaSelectorActivity, factory)[
                    "download-$downloadGeneration",
                    OfflineAreaDownloadViewModel::class.java
                ]
                // The entry's name is used as the title when it is not blank; otherwise
                // fallbackTitle derives one from the shape extra.
                val selectedTitle = entryViewModel.uiState.value.name
                downloadModel.confirmGeometry(
                    geometry,
                    source,
                    null,
                    source,
                    selectedTitle.takeIf(String::isNotBlank) ?: fallbackTitle(data)
                )
                // If confirmGeometry left no draft, this throws IllegalStateException carrying the
                // model's error or the default message. selectedResult and downloadViewModel are
                // only assigned after this check passes, so the UI switches to the sheets only for
                // a usable draft.
                checkNotNull(downloadModel.state.value.draft) {
                    downloadModel.state.value.error ?: "图源加载失败，请重试"
                }
                selectedResult = data
                downloadViewModel = downloadModel
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                Toast.makeText(
                    this@OfflineAreaSelectorActivity,
                    error.message ?: "图源加载失败，请重试",
                    Toast.LENGTH_SHORT
                ).show()
                // Reopen the selector so the user can pick the area again
                val retryGeometry = runCatching {
                    // Wrapped in runCatching so that an exception from reading the geometry again
                    // yields null instead of escaping this catch block; with null geometry the
                    // selector opens without a preset area.
                    result.data?.let(OfflineAreaSelectionContract::geometryFrom)
                }.getOrNull()
                // The selector is relaunched through the same launcher, so its result comes back
                // into this callback and the setup can be retried.
                selectionLauncher.launch(
                    OfflineAreaSelectionContract.createDownloadIntent(
                        context = this@OfflineAreaSelectorActivity,
                        geometry = retryGeometry,
                        source = result.data ?: intent,
                        name = entryViewModel.uiState.value.name
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // On a first start the bundle is null and all three fields take their defaults.
        selectionLaunched = savedInstanceState?.getBoolean("selectionLaunched") ?: false
        downloadGeneration = savedInstanceState?.getLong("downloadGeneration") ?: 0L
        selectedResult = savedInstanceState?.getParcelable("selectedResult")
        // Only runs when a selection was in progress before recreation. ViewModelProvider returns
        // the surviving model for the saved key after a configuration change, or a new one after
        // the process was recreated.
        selectedResult?.let { resumedResult ->
            lifecycleScope.launch {
                try {
                    val source = requireNotNull(resumedResult.getStringExtra("offline_area_source"))
                    val sources = entryViewModel.resolveDownloadSources(source)
                    val factory = viewModelFactory {
                        OfflineAreaDownloadViewModel(
                            choices = sources.choices,
                            repository = runtimeRepository.createSetupRepository(
                                sources = sources,
                                entrySource = "offline-list"
                            )
                        )
                    }
                    val recreated = ViewModelProvider(this@OfflineAreaSelectorActivity, factory)[
                        "download-$downloadGeneration",
                        OfflineAreaDownloadViewModel::class.java
                    ]
                    // A surviving model still has its draft or committed id and is reused as is.
                    // Only a brand-new instance needs confirmGeometry replayed from the saved
                    // intent.
                    if (recreated.state.value.draft == null && recreated.state.value.committedAreaId == null) {
                        val geometry = requireNotNull(OfflineAreaSelectionContract.geometryFrom(resumedResult))
                        val name = entryViewModel.uiState.value.name
                        recreated.confirmGeometry(
                            geometry,
                            source,
                            null,
                            source,
                            name.takeIf(String::isNotBlank) ?: fallbackTitle(resumedResult)
                        )
                    }
                    // Assigned after the possible replay, so the sheets branch first sees a model
                    // that already holds the restored draft.
                    downloadViewModel = recreated
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    Toast.makeText(
                        this@OfflineAreaSelectorActivity,
                        error.message ?: "图源加载失败，请重试",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Clearing both fields returns the activity to its initial state. Because
                    // downloadViewModel stays null, the LaunchedEffect reopens the selector once
                    // sources are available.
                    selectedResult = null
                    selectionLaunched = false
                }
            }
        }
        setContent {
            // Collected with lifecycle awareness, so updates stop while the activity is stopped.
            val entryState by entryViewModel.uiState.collectAsStateWithLifecycle()
            val sources = entryState.sources
            val viewModel = downloadViewModel
            if (viewModel == null) {
                // Keyed on sources and the flag, so it fires when the sources finish loading. The
                // flag is set before the launch, which means a recomposition cannot launch the
                // selector twice.
                LaunchedEffect(sources, selectionLaunched) {
                    if (sources != null && !selectionLaunched) {
                        selectionLaunched = true
                        // Copies the launch intent so its extras, such as the marker id, reach the
                        // selector. When a location is known it adds the map centre as a
                        // [longitude, latitude] pair.
                        val selectorIntent = Intent(intent).apply {
                            entryState.location?.let { point ->
                                putExtra(
                                    "offline_area_center",
                                    doubleArrayOf(point.longitude, point.latitude)
                                )
                            }
                        }
                        selectionLauncher.launch(
                            OfflineAreaSelectionContract.createDownloadIntent(
                                context = this@OfflineAreaSelectorActivity,
                                geometry = entryState.geometry,
                                source = selectorIntent,
                                name = entryState.name
                            )
                        )
                    }
                }
                // Loading screen. The text is clickable only when an error is shown, and a tap
                // retries entryViewModel.load.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                ) {
                    OfflineAreaTopBar(
                        title = "选择下载区域",
                        onBack = ::finish
                    )
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = entryState.error ?: "加载中",
                            color = androidx.compose.ui.graphics.Color(0xFF999999),
                            fontSize = 15.sp,
                            modifier = Modifier.clickable(
                                enabled = entryState.error != null,
                                onClick = entryViewModel::load
                            )
                        )
                    }
                }
            } else {
                val state by viewModel.state.collectAsStateWithLifecycle()
                // Keyed on the message, so each new error shows one toast; a recomposition with
                // the same error does not show it again.
                LaunchedEffect(state.error) {
                    state.error?.let { message ->
                        Toast.makeText(this@OfflineAreaSelectorActivity, message, Toast.LENGTH_SHORT).show()
                    }
                }
                // Back is ignored while the model is busy. A child sheet closes back to setup.
                // From setup, the draft is discarded and the selector reopens with the last
                // geometry. With no draft at all, the activity finishes.
                val goBack = {
                    if (!state.busy) {
                        val draft = state.draft
                        // Any sheet other than SETUP counts as a child of the setup sheet.
                        if (draft?.sheet != null && draft.sheet != OfflineAreaDraftSheet.SETUP) {
                            viewModel.closeChild()
                        } else if (draft != null) {
                            val resultIntent = selectedResult
                            val restoredGeometry = resultIntent?.let(OfflineAreaSelectionContract::geometryFrom)
                            viewModel.clearSelection()
                            // Setting this to null switches the composition back to the loading
                            // branch. selectionLaunched stays true, so the LaunchedEffect there
                            // does not open a second selector next to the one launched below.
                            downloadViewModel = null
                            selectedResult = null
                            selectionLauncher.launch(
                                OfflineAreaSelectionContract.createDownloadIntent(
                                    context = this@OfflineAreaSelectorActivity,
                                    geometry = restoredGeometry,
                                    source = resultIntent ?: intent,
                                    name = entryState.name
                                )
                            )
                        } else {
                            finish()
                        }
                    }
                }
                BackHandler(onBack = goBack)
                // Fires when the model commits an area. The id is returned in the same intent
                // shape as the existing-area case in the selector callback.
                LaunchedEffect(state.committedAreaId) {
                    state.committedAreaId?.let { areaId ->
                        setResult(Activity.RESULT_OK, OfflineAreaSelectionContract.createAreaIdIntent(areaId))
                        finish()
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics { }
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.White)
                    )
                    // Dismissing the setup sheet goes through goBack, so it behaves exactly like
                    // the system back gesture.
                    OfflineAreaDownloadSheets(
                        model = viewModel,
                        state = state,
                        onDismiss = goBack
                    )
                }
            }
        }
    }

    /**
     * Any value other than "RECTANGLE", including a missing extra, produces the polygon title.
     */
    private fun fallbackTitle(result: Intent): String = when (result.getStringExtra("offline_area_shape")) {
        "RECTANGLE" -> "框选区域"
        else -> "多边形区域"
    }

    /**
     * Saves the three fields that onCreate reads back, so a recreated activity resumes the same
     * phase and the same view model key.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("selectionLaunched", selectionLaunched)
        outState.putLong("downloadGeneration", downloadGeneration)
        outState.putParcelable("selectedResult", selectedResult)
        super.onSaveInstanceState(outState)
    }

    companion object {
        const val markerIdExtra = "offline_area_marker_id"
        const val areaIdExtra = "offline_area_id"

        fun createIntent(context: Context): Intent {
            return Intent(context, OfflineAreaSelectorActivity::class.java)
        }

        /**
         * Adds the marker id that the entry view model reads from the launch intent.
         */
        fun createMarkerIntent(context: Context, markerId: String): Intent {
            return createIntent(context).putExtra(markerIdExtra, markerId)
        }
    }
}

/**
 * Shows the sheet named by draft.sheet and renders nothing when there is no draft. The default
 * callbacks close a child sheet and clear the whole selection; the activity overrides onDismiss
 * with its own back handling.
 */
@Composable
internal fun OfflineAreaDownloadSheets(
    model: OfflineAreaDownloadViewModel,
    state: OfflineAreaDownloadState,
    onClose: () -> Unit = model::closeChild,
    onDismiss: () -> Unit = model::clearSelection,
) {
    val draft = state.draft ?: return
    when (draft.sheet) {
        OfflineAreaDraftSheet.SETUP -> {
            // Sources without a byte count add 0 to the total. For example, selecting A (10 MB)
            // and B (no estimate) gives 10 MB, but hasUnknownSize is then true and the placeholder
            // text is shown instead of the sum.
            val totalBytes = draft.selected.sumOf { state.estimates[it]?.bytes ?: 0L }
            // Also true when a selected source has no estimate entry at all, because the lookup
            // then yields null.
            val hasUnknownSize = draft.selected.any { state.estimates[it]?.bytes == null }
            OfflineAreaDownloadSettings(
                draft = draft,
                choices = model.choices,
                estimate = { sourceId -> state.estimateText(sourceId) },
                totalEstimate = if (hasUnknownSize) "设置后估算" else "约 ${formatMegabytes(totalBytes)}",
                canStart = state.isReady(model.choices),
                downloading = state.busy,
                onName = model::setName,
                onToggle = model::selectChoice,
                onLevels = model::applyChoice,
                onAdvanced = model::setAdvanced,
                onAddLayers = model::addLayers,
                onStart = model::confirmDraft,
                onClose = onDismiss,
            )
        }

        OfflineAreaDraftSheet.ADD_LAYERS -> OfflineAreaSourcePicker(
            draft = draft,
            choices = model.choices,
            onToggle = model::toggleVisible,
            onConfirm = model::confirmLayers,
            onClose = onClose,
        )

        OfflineAreaDraftSheet.LEVELS -> {
            // If no choice matches levelSourceId, the LEVELS sheet renders nothing.
            val choice = model.choices.firstOrNull { it.mapSource.id == draft.levelSourceId }
            if (choice != null) {
                // A source without stored levels shows an empty selection rather than failing.
                val selectedLevels = draft.levels[choice.mapSource.id].orEmpty()
                OfflineAreaLevelSheet(
                    choice = choice,
                    levels = selectedLevels,
                    estimate = state.estimateText(choice.mapSource.id),
                    canFinish = !state.busy,
                    onLevel = model::toggleLevel,
                    onPreset = model::setPreset,
                    onClose = onClose,
                )
            }
        }
        // Both buttons are disabled while busy. wifiOnly = true only creates the task to run later
        // on Wi‑Fi, and wifiOnly = false downloads immediately.
        OfflineAreaDraftSheet.WIFI_WARNING -> OfflineAreaSheetSurface(
            title = "网络提示",
            onClose = onClose,
            heightFraction = 0.7f,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 3.dp)
                    .padding(top = 4.dp, bottom = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(2.dp))
                Box(
                    modifier = Modifier.size(54.dp).clip(CircleShape)
                        .background(Color(0xFFFFF4E5)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painterResource(R.drawable.ic_spatial_wifi_off),
                        contentDescription = null,
                        modifier = Modifier.size(26.dp),
                        tint = Color(0xFFE89A32),
                    )
                }
                Spacer(Modifier.height(10.dp))
                Text("当前未连接 Wi‑Fi", fontSize = 15.sp, color = Color(0xFF333333))
                Spacer(Modifier.height(7.dp))
                Text(
                    "可以先创建下载任务，连接 Wi‑Fi 后自动下载；也可以稍后在离线地图列表中手动开始。",
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    color = Color(0xFF8A928D),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 10.dp),
                )
                Spacer(Modifier.height(15.dp))
                Box(
                    modifier = Modifier.fillMaxWidth().height(43.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .background(Color(0xFF45C77F))
                        .clickable(enabled = !state.busy) {
                            model.confirmWifiWarning(wifiOnly = true)
                        }.testTag("offline.download.wifiQueue"),
                    contentAlignment = Alignment.Center,
                ) { Text("仅创建任务，Wi‑Fi 后下载", color = Color.White, fontSize = 16.sp) }
                Spacer(Modifier.height(8.dp))
                Box(
                    modifier = Modifier.fillMaxWidth().height(43.dp)
                        .clip(RoundedCornerShape(22.dp))
                        .border(1.dp, Color(0xFF55CB8A), RoundedCornerShape(22.dp))
                        .clickable(enabled = !state.busy) {
                            model.confirmWifiWarning(wifiOnly = false)
                        }.testTag("offline.download.now"),
                    contentAlignment = Alignment.Center,
                ) { Text("仍然立即下载", color = Color(0xFF159B59), fontSize = 16.sp) }
            }
        }
    }
}



/**
 * Returns an empty string when the source has no estimate entry. Loading is checked before error,
 * so a loading entry reads as in progress even if an error is still set. A missing byte count
 * formats as 0.
 */
private fun OfflineAreaDownloadState.estimateText(sourceId: String): String {
    val item = estimates[sourceId] ?: return ""
    return when {
        item.loading -> "估算中"
        item.error != null -> "估算失败"
        else -> "约 ${formatMegabytes(item.bytes ?: 0L)}"
    }
}

/**
 * Builds a factory that calls the lambda for any request. require throws IllegalArgumentException
 * when the lambda returns a model that is not of the requested class, and the unchecked cast
 * follows that check.
 */
@Suppress("UNCHECKED_CAST")
fun offlineFactory(create: () -> ViewModel): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val model = create()
            require(modelClass.isInstance(model))
            return model as T
        }
    }
}
