package com.brivelin.sixfootPro.biz.marker

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivelin.sixfoot.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDraftSheet
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceKind
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import kotlinx.coroutines.launch

@Composable
internal fun OfflineAreaMoreSheet(
    onDismiss: () -> Unit,
    onCacheClick: () -> Unit,
    onLayersClick: () -> Unit
) {
    OfflineAreaSheetSurface(
        title = "更多",
        onDismiss = onDismiss,
        relativeHeight = 0.7f
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier.padding(top = 4.dp, bottom = 6.dp)
        ) {
            // List order is display order; each triple gives a row's icon, label and click
            // handler.
            listOf(
                Triple(R.drawable.ic_spatial_database, "地图缓存", onCacheClick),
                Triple(R.drawable.ic_spatial_shapes, "导入的图层", onLayersClick)
            ).forEach { (icon, label, click) ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .clickable(onClick = click)
                        .padding(horizontal = 7.dp)
                        .testTag(if (label == "地图缓存") "offline.more.cache" else "offline.more.layers")
                ) {
                    Icon(
                        painterResource(icon),
                        contentDescription = null,
                        tint = Color(0xFF4DBF7C),
                        modifier = Modifier.size(22.dp)
                    )
                    Text(
                        label,
                        color = Color(0xFF333333),
                        fontSize = 16.sp,
                        modifier = Modifier.weight(1f)
                    )
                    Icon(
                        painterResource(R.drawable.ic_marker_chevron_right),
                        contentDescription = null,
                        tint = Color(0xFF999999),
                        modifier = Modifier.size(18.dp)
                    )
                }
            }
        }
    }
}

class OfflineAreaActivity : ComponentActivity() {
    // Download flow started from a selection result; takes precedence over the detail download flow.
    private var activeDownloadViewModel by mutableStateOf<OfflineAreaDownloadViewModel?>(null)
    private var selectedResult: Intent? = null
    private var downloadGeneration: Long = 0
    private val entryViewModel: OfflineAreaEntryViewModel by viewModels {
        viewModelFactoryOf { OfflineAreaEntryViewModel(runtimeRepository) }
    }
    private val areaViewModel: OfflineAreaViewModel by viewModels {
        viewModelFactoryOf {
            OfflineAreaViewModel(
                MarkerFeature.offlineAreaStore(),
                MarkerFeature.legacyOfflineMapStore(),
                runtimeRepository.packagesFlow(),
                runtimeRepository::renameArea,
                runtimeRepository::deleteArea,
                runtimeRepository::deleteResource,
                runtimeRepository::renameLegacyMap,
                runtimeRepository::deleteLegacyMap,
                runtimeRepository::pauseDownload,
                runtimeRepository::resumeDownload,
                runtimeRepository::retryDownload,
                runtimeRepository::loadLegacyMaps,
                runtimeRepository::refreshAreas,
                runtimeRepository::cancelDownload,
                MarkerFeature.offlineAreaSettings(),
            )
        }
    }
    private val selectionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK &&
            OfflineAreaSelectionContract.completedResult(result.data) != null
        ) {
            clearSelection()
            areaViewModel.refresh()
            return@registerForActivityResult
        }
        // Other successful results carry a geometry to download. The Intent is kept so back can
        // reopen the selector with it and so it survives recreation.
        if (result.resultCode == RESULT_OK && result.data != null) {
            selectedResult = result.data
            prepareSelectionDownload(requireNotNull(result.data), replaceSelection = true)
        }
    }

    /**
     * Looked up from MarkerFeature on every access rather than held by the activity.
     */
    private val runtimeRepository: OfflineAreaRuntimeRepository
        get() = MarkerFeature.offlineAreaRuntimeRepository()

    private fun clearSelection() {
        activeDownloadViewModel = null
        selectedResult = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Restored so the key "download-selection-N" still matches the ViewModel kept across
        // recreation. Without it the restored selection would build a second ViewModel.
        downloadGeneration = savedInstanceState?.getLong("downloadGeneration") ?: 0L
        @Suppress("DEPRECATION")
        val restoredResult = savedInstanceState?.getParcelable<Intent>("selectedResult")
        selectedResult = restoredResult
        if (restoredResult != null) {
            // The selection result is kept in the saved state, so the pending download sheet is
            // rebuilt after process death or recreation.
            prepareSelectionDownload(restoredResult, replaceSelection = false)
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Sources are refreshed every time the activity reaches STARTED, not just once at
                // creation.
                entryViewModel.refreshSources()
            }
        }

        setContent {
            val screenState = areaViewModel.state.collectAsStateWithLifecycle().value
            val entryState = entryViewModel.state.collectAsStateWithLifecycle().value
            val sources = entryState.runtimeSources
            val detailDownloadViewModel = if (sources == null) {
                null
            } else {
                // The detail ViewModel always uses the key "download-detail". Once one is stored,
                // new sources do not rebuild it, because the factory runs only for a missing key.
                remember(sources) {
                    ViewModelProvider(
                        this@OfflineAreaActivity,
                        viewModelFactoryOf {
                            OfflineAreaDownloadViewModel(
                                sources.downloadChoices,
                                runtimeRepository.createDownloadController(sources, "offline-detail"),
                            )
                        },
                    )["download-detail", OfflineAreaDownloadViewModel::class.java]
                }
            }
            // A selection download, when present, replaces the detail download for the sheet, back
            // handling and the detail download action.
            val downloadViewModel = activeDownloadViewModel ?: detailDownloadViewModel
            val downloadState = downloadViewModel?.state?.collectAsStateWithLifecycle()?.value
            // The first package with the selected areaId wins, with download packages searched
            // before local ones. No match falls through to the list page.
            val selectedPackage = (screenState.downloads.packages + screenState.localPackages)
                .firstOrNull { it.areaId == screenState.selectedAreaId }

            // Label of a download source, falling back to the source id itself.
            fun sourceLabel(sourceId: String): String =
                sources?.downloadChoices?.firstOrNull { it.source.id == sourceId }?.label ?: sourceId

            fun resourceLabel(resource: OfflineAreaResource): String = when (resource.kind) {
                OfflineAreaResourceKind.CONTOUR -> "\u7b49\u9ad8\u7ebf"
                OfflineAreaResourceKind.ROAD_NET -> "\u8def\u7f51"
                else -> sourceLabel(resource.source.id).takeUnless { it == "legacy-unknown" }
                    ?: "\u57fa\u7840\u5730\u56fe"
            }

            val onBack: () -> Unit = {
                if (downloadState == null || !downloadState.isBlocking) {
                    if (downloadState?.draft != null) {
                        if (downloadState.draft.sheet == OfflineAreaDraftSheet.SETUP) {
                            downloadViewModel?.dismissDraft()
                            // Only the selection flow can return to the selector. For the detail
                            // flow, or when no geometry is stored, the area sheet is dismissed
                            // instead.
                            if (downloadViewModel != activeDownloadViewModel || !relaunchSelection()) {
                                areaViewModel.dismissSheet()
                            }
                        } else {
                            downloadViewModel?.stepBack()
                        }
                    } else if (!areaViewModel.dismissSheet()) {
                        finish()
                    }
                }
            }
            BackHandler(onBack = onBack)

            // All current non-null messages are shown whenever any of the three changes. A message
            // that stays the same is not shown again.
            LaunchedEffect(screenState.message, downloadState?.message, entryState.message) {
                listOfNotNull(screenState.message, downloadState?.message, entryState.message).forEach {
                    Toast.makeText(this@OfflineAreaActivity, it, Toast.LENGTH_SHORT).show()
                }
            }
            // Only a download started from a selection clears the selection. The generation bump
            // makes any in-flight prepareSelectionDownload drop its result.
            LaunchedEffect(downloadState?.finishedAreaId) {
                if (downloadState?.finishedAreaId != null && downloadViewModel == activeDownloadViewModel) {
                    downloadGeneration++
                    clearSelection()
                    areaViewModel.refresh()
                }
            }

            Box(modifier = Modifier.fillMaxSize().semantics { }) {
                when {
                    screenState.page == OfflineAreaPage.MAP && selectedPackage != null -> {
                        // Keyed by areaId so the package screen opens once per area. closeMap then
                        // moves the page off MAP, so returning does not reopen it.
                        LaunchedEffect(selectedPackage.areaId) {
                            startActivity(
                                OfflineAreaSelectionContract.createPackageIntent(
                                    this@OfflineAreaActivity,
                                    selectedPackage,
                                )
                            )
                            areaViewModel.closeMap()
                        }
                    }

                    screenState.page == OfflineAreaPage.DETAIL && selectedPackage != null -> {
                        OfflineAreaDetailScreen(
                            selectedPackage,
                            screenState.downloads.resources + screenState.extraResources,
                            screenState.isBusy,
                            "\u67e5\u770b\u4e0b\u8f7d\u8303\u56f4",
                            ::resourceLabel,
                            onBack,
                            areaViewModel::requestRemoveArea,
                            {
                                // Packages without an offline map id open through the package
                                // intent. Otherwise the legacy record is looked up, and nothing
                                // opens if it is missing.
                                val offlineMapId = selectedPackage.offlineMapId
                                if (offlineMapId == null) {
                                    startActivity(
                                        OfflineAreaSelectionContract.createPackageIntent(
                                            this@OfflineAreaActivity,
                                            selectedPackage,
                                        )
                                    )
                                } else {
                                    lifecycleScope.launch {
                                        val record = runtimeRepository.findOfflineMapRecord(offlineMapId)
                                        if (record != null) {
                                            OfflineAreaLegacyNavigation.open(this@OfflineAreaActivity, record)
                                        }
                                    }
                                }
                            },
                            areaViewModel::requestRemoveResource,
                            {
                                // Does nothing until the runtime sources have loaded and a
                                // download ViewModel exists.
                                if (downloadViewModel != null) {
                                    areaViewModel.hideDetail()
                                    downloadViewModel.downloadPackage(selectedPackage)
                                }
                            },
                            areaViewModel::toggleResourceSelection,
                            screenState.selectedResourceIds,
                            screenState.resourceStatuses,
                        )
                    }

                    else -> {
                        OfflineAreaListScreen(
                            screenState.downloads,
                            screenState.areaProgress,
                            { resource: OfflineAreaResource -> sourceLabel(resource.source.id) },
                            onBack,
                            areaViewModel::retryLoad,
                            {
                                // Copies the launching Intent so its extras reach the selector.
                                // The center is stored as [longitude, latitude], e.g.
                                // doubleArrayOf(116.4, 39.9).
                                val selectionIntent = Intent(intent)
                                val center = entryState.center
                                if (center != null) {
                                    selectionIntent.putExtra(
                                        "offline_area_center",
                                        doubleArrayOf(center.longitude, center.latitude),
                                    )
                                }
                                selectionLauncher.launch(
                                    OfflineAreaSelectionContract.createSelectionIntent(
                                        this@OfflineAreaActivity,
                                        null,
                                        selectionIntent,
                                    )
                                )
                            },
                            areaViewModel::openArea,
                            if (screenState.sheet == OfflineAreaSheet.MENU) screenState.selectedAreaId else null,
                            areaViewModel::showAreaMenu,
                            { areaViewModel.dismissSheet() },
                            areaViewModel::requestRenameArea,
                            { areaViewModel.openMoreSheet() },
                            screenState.legacyRecords,
                            if (screenState.sheet == OfflineAreaSheet.MENU) screenState.selectedLegacyId else null,
                            areaViewModel::showLegacyMenu,
                            { sourceId: String ->
                                sources?.mapSourceOptions?.firstOrNull { it.id == sourceId }?.name
                                    ?: "\u57fa\u7840\u5730\u56fe"
                            },
                            screenState.legacyProgress,
                            screenState.legacySizes,
                            screenState.selectedResourceIds,
                            screenState.selectedLegacyIds,
                            screenState.resourceStatuses,
                            screenState.legacyErrors,
                            areaViewModel::toggleLegacySelection,
                            { record: OfflineMapRecord ->
                                if (screenState.localPackages.any { it.offlineMapId == record.id }) {
                                    areaViewModel.showAreaForRecord(record.id)
                                } else {
                                    OfflineAreaLegacyNavigation.open(this@OfflineAreaActivity, record)
                                }
                            },
                        )
                    }
                }

                when (screenState.sheet) {
                    OfflineAreaSheet.RENAME, OfflineAreaSheet.LEGACY_RENAME -> {
                        OfflineAreaRenameDialog(
                            screenState.renameText,
                            screenState.isBusy,
                            areaViewModel::updateRenameText,
                            { areaViewModel.dismissSheet() },
                            areaViewModel::confirmRename,
                        )
                    }

                    OfflineAreaSheet.LEGACY_REMOVE -> {
                        OfflineAreaConfirmationSheet(
                            "\u5220\u9664\u79bb\u7ebf\u5730\u56fe",
                            "\u5c06\u5220\u9664\u6b64\u79bb\u7ebf\u5730\u56fe\u7684\u672c\u5730\u8d44\u6e90\uff0c\u65e0\u6cd5\u6062\u590d\u3002",
                            "\u786e\u8ba4\u5220\u9664",
                            screenState.isBusy,
                            { areaViewModel.dismissSheet() },
                            areaViewModel::confirmLegacyRemove,
                        )
                    }

                    OfflineAreaSheet.REMOVE_AREA, OfflineAreaSheet.REMOVE_RESOURCE -> {
                        // The removal sheet needs a selected package for its message. Without one,
                        // nothing is drawn while the sheet state stays set.
                        if (selectedPackage != null) {
                            OfflineAreaConfirmationSheet(
                                if (screenState.removingResourceId == null) {
                                    "\u5220\u9664\u6574\u4e2a\u533a\u57df"
                                } else {
                                    "\u5220\u9664\u79bb\u7ebf\u8d44\u6e90"
                                },
                                removalMessage(selectedPackage, screenState.removingResourceId, ::sourceLabel),
                                "\u786e\u8ba4\u5220\u9664",
                                screenState.isBusy,
                                { areaViewModel.dismissSheet() },
                                areaViewModel::confirmRemove,
                            )
                        }
                    }

                    OfflineAreaSheet.MORE -> {
                        OfflineAreaMoreSheet(
                            { areaViewModel.dismissSheet() },
                            {
                                areaViewModel.dismissSheet()
                                startActivity(OfflineAreaCacheHost.createIntent(this@OfflineAreaActivity, intent))
                            },
                            {
                                areaViewModel.dismissSheet()
                                startActivity(Intent(this@OfflineAreaActivity, SpatialLayerActivity::class.java))
                            },
                        )
                    }

                    else -> {}
                }

                // Drawn last so it sits above the page and the other sheets. Dismissing it follows
                // the same path as back on the setup step.
                if (downloadViewModel != null && downloadState != null) {
                    OfflineAreaDownloadSheet(
                        downloadViewModel,
                        downloadState,
                        onDismiss = {
                            downloadViewModel.dismissDraft()
                            if (downloadViewModel != activeDownloadViewModel || !relaunchSelection()) {
                                areaViewModel.dismissSheet()
                            }
                        },
                    )
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong("downloadGeneration", downloadGeneration)
        // Saving the pending selection lets onCreate rebuild the selection download after
        // recreation.
        outState.putParcelable("selectedResult", selectedResult)
        super.onSaveInstanceState(outState)
    }

    /**
     * Each new selection bumps downloadGeneration first, so the ViewModel key
     * "download-selection-N" is new and a fresh OfflineAreaDownloadViewModel is built, not the
     * stored one. On restore (replaceSelection = false) the generation is unchanged, so the
     * ViewModel kept across the configuration change under the same key is returned.
     */
    private fun prepareSelectionDownload(intent: Intent, replaceSelection: Boolean) {
        lifecycleScope.launch {
            if (replaceSelection) {
                downloadGeneration++
            }
            val generation = downloadGeneration
            val sources = runtimeRepository.loadSources()
            // A newer selection replaced this one while the sources were loading.
            if (generation != downloadGeneration) return@launch
            // The factory runs only when nothing is stored under this key. An existing ViewModel
            // for this generation is reused, and prepareSelection is called on it again.
            val selectionDownloadViewModel = ViewModelProvider(
                this@OfflineAreaActivity,
                viewModelFactoryOf {
                    OfflineAreaDownloadViewModel(
                        sources.downloadChoices,
                        runtimeRepository.createDownloadController(sources, "offline-selection"),
                    )
                },
            )["download-selection-$generation", OfflineAreaDownloadViewModel::class.java]
            selectionDownloadViewModel.prepareSelection(intent)
            activeDownloadViewModel = selectionDownloadViewModel
        }
    }

    // Reopens the area selector with the previously selected geometry; false if there is none.
    private fun relaunchSelection(): Boolean {
        val result = selectedResult
        if (result == null) {
            clearSelection()
            return false
        }
        // A geometry that fails to parse is treated the same as no geometry, so the caller falls
        // back to dismissing the sheet.
        val geometry = runCatching { OfflineAreaSelectionContract.parseGeometry(result) }.getOrNull()
        if (geometry == null) {
            clearSelection()
            return false
        }
        selectionLauncher.launch(OfflineAreaSelectionContract.createSelectionIntent(this, geometry, result))
        clearSelection()
        return true
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, OfflineAreaActivity::class.java)
    }
}
