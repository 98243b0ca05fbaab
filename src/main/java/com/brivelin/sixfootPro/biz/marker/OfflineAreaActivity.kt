/*
 * Hosts the offline area screen: a list of downloaded areas and older offline map records, a
 * detail view of one area, and modal sheets for renaming, removal and extra actions.
 * OfflineAreaActivity collects state from two view models. The area view model owns the page,
 * sheet, active id, busy flag and errors, and every action goes through it. The entry view model
 * only supplies download sources for labels. The page picks the main screen, the sheet picks an
 * overlay drawn above it, and back goes to the area view model before the activity finishes.
 */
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
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResourceKind
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRuntimeRepository
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import kotlinx.coroutines.launch

/**
 * Bottom sheet at 70% of the height with two tappable rows; the close button calls onDismiss and
 * each row calls its own callback, so closing the sheet after a row is the caller's job.
 */
@Composable
internal fun OfflineAreaMoreSheet(
    onDismiss: () -> Unit,
    onCacheClick: () -> Unit,
    onLayersClick: () -> Unit
) {
    OfflineAreaSheetSurface(
        title = "更多",
        onClose = onDismiss,
        heightFraction = 0.7f
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier.padding(top = 4.dp, bottom = 6.dp)
        ) {
            // Rows are built from (icon, label, callback) triples. The test tag is chosen by
            // comparing the label text, so editing the cache label also moves that row to the
            // layers tag.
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
                    // Icons have no content description, so accessibility services skip them and
                    // read only the row's label.
                    Icon(
                        painterResource(icon),
                        contentDescription = null,
                        tint = Color(0xFF4DBF7C),
                        modifier = Modifier.size(22.dp)
                    )
                    // Weight 1 lets the label take the remaining width, which pushes the chevron
                    // to the row's end.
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

// The removal sheet's message: the whole area, or one of its resources by its source's label.
private fun removalMessage(area: OfflineAreaPackage, resourceId: String?, sourceLabel: (String) -> String): String {
    // When no resource's id equals resourceId, the elvis returns the whole-area message; otherwise
    // the message names the matching resource's source through sourceLabel.
    val resource = area.resources.firstOrNull { it.resourceId == resourceId }
        ?: return "将删除「${area.name}」的全部离线资源，无法恢复。"
    return "将删除「${area.name}」中的${sourceLabel(resource.mapSource.id)}离线资源，无法恢复。"
}

/**
 * Ties the offline area view models to the Compose UI and starts the selector, preview, cache and
 * layer screens as separate activities.
 */
class OfflineAreaActivity : ComponentActivity() {
    /**
     * viewModels is lazy, so the factory reads runtimeRepository only on first access, even though
     * the property is declared further down.
     */
    private val entryViewModel: OfflineAreaEntryViewModel by viewModels {
        viewModelFactory { OfflineAreaEntryViewModel(runtimeRepository) }
    }
    /**
     * The runtime repository's functions are passed as bound references, so each one keeps the
     * repository instance that the getter returned when the factory ran.
     */
    private val areaViewModel: OfflineAreaViewModel by viewModels {
        viewModelFactory {
            OfflineAreaViewModel(
                MarkerFeature.offlineAreaRepository,
                MarkerFeature.offlineAreaDownloadsRepository,
                MarkerFeature.offlineAreaDownloadSignals,
                runtimeRepository::currentNetworkState,
                runtimeRepository::remove,
                runtimeRepository::retryResource,
                runtimeRepository::loadThumbnail,
                runtimeRepository::loadLegacyRecords,
                runtimeRepository::renameLegacyRecord,
                runtimeRepository::removeLegacyRecord,
                runtimeRepository::loadLegacyThumbnail,
                runtimeRepository::loadLegacySize,
                runtimeRepository::loadLegacyAreas,
                runtimeRepository::loadLegacyProgress,
                MarkerFeature.offlineAreaRemovalRepository,
            )
        }
    }
    // The area picked on the selector screen is downloaded there; back here the list is read again.
    private val selectionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { areaViewModel.requestRefresh() }

    /**
     * A getter with no backing field, so each read goes back to MarkerFeature.
     */
    private val runtimeRepository: OfflineAreaRuntimeRepository
        get() = MarkerFeature.offlineAreaRuntimeRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // repeatOnLifecycle cancels the block when the activity stops and runs it again on each
        // return to STARTED.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Downloads and network are observed while started; the list is read again each
                // time the activity reaches STARTED, not just once at creation.
                launch { areaViewModel.observeWhileStarted() }
                // launch does not suspend, so the refresh request runs right away while the
                // observer keeps running in its child coroutine.
                areaViewModel.requestRefresh()
            }
        }

        setContent {
            // Reading value inside the composition makes the content recompose on each new state
            // while the lifecycle is at least STARTED.
            val screenState = areaViewModel.screenState.collectAsStateWithLifecycle().value
            val entryState = entryViewModel.uiState.collectAsStateWithLifecycle().value
            // sources can be null before the entry state loads, so the label lookups below use
            // safe calls and fallbacks.
            val sources = entryState.sources
            // The detail shows a catalog area or a legacy map projected as an area.
            val selectedPackage = (screenState.downloads.areas + screenState.legacyAreas)
                .firstOrNull { it.id == screenState.activeId }

            // Label of a download source, falling back to the source id itself.
            fun sourceLabel(sourceId: String): String =
                sources?.choices?.firstOrNull { it.mapSource.id == sourceId }?.displayName ?: sourceId

            // Contour and road-net resources get fixed labels. Other kinds use the source label,
            // and a result equal to "legacy-unknown" is replaced by a fixed default. For example,
            // id "legacy-unknown" with no matching choice comes back from sourceLabel unchanged,
            // so the default is shown, while an unknown id "x" is shown as "x".
            fun resourceLabel(resource: OfflineAreaResource): String = when (resource.resourceKind) {
                OfflineAreaResourceKind.CONTOUR -> "\u7b49\u9ad8\u7ebf"
                OfflineAreaResourceKind.ROAD_NET -> "\u8def\u7f51"
                else -> sourceLabel(resource.mapSource.id).takeUnless { it == "legacy-unknown" }
                    ?: "\u57fa\u7840\u5730\u56fe"
            }

            // Shared by the system back button and the screens' back callbacks, so both take the
            // same path: the activity finishes only when handleBack returns false.
            val onBack: () -> Unit = {
                if (!areaViewModel.handleBack()) {
                    finish()
                }
            }
            BackHandler(onBack = onBack)

            // The current message is shown whenever it changes. A message that stays the same is
            // not shown again.
            LaunchedEffect(screenState.error) {
                // A null error shows nothing.
                screenState.error?.let {
                    Toast.makeText(this@OfflineAreaActivity, it, Toast.LENGTH_SHORT).show()
                }
            }
            LaunchedEffect(entryState.error) {
                entryState.error?.let {
                    Toast.makeText(this@OfflineAreaActivity, it, Toast.LENGTH_SHORT).show()
                }
            }

            // The page content is declared first and the sheet after it, so any sheet is drawn
            // above the page.
            Box(modifier = Modifier.fillMaxSize().semantics { }) {
                // MAP and DETAIL need the active id to match a catalog or legacy area; otherwise
                // the list is shown whatever the page says.
                when {
                    screenState.page == OfflineAreaPage.MAP && selectedPackage != null -> {
                        // Keyed by the area id so the map opens once per area; back then moves the
                        // page off MAP, so returning does not reopen it.
                        LaunchedEffect(selectedPackage.id) {
                            startActivity(
                                OfflineAreaSelectionContract.createPreviewIntent(
                                    this@OfflineAreaActivity,
                                    selectedPackage,
                                )
                            )
                            // The result is ignored here; finishing on back is left to onBack.
                            areaViewModel.handleBack()
                        }
                    }

                    screenState.page == OfflineAreaPage.DETAIL && selectedPackage != null -> {
                        // Progress for catalog resources and for legacy maps is passed as one
                        // combined collection, so the detail screen can show either kind of area.
                        // Deletions in progress and removal errors are passed so that single
                        // resources can show their state.
                        OfflineAreaDetailScreen(
                            selectedPackage,
                            screenState.downloads.resources + screenState.legacyResourceProgress,
                            screenState.busy,
                            "\u67e5\u770b\u4e0b\u8f7d\u8303\u56f4",
                            ::resourceLabel,
                            onBack,
                            areaViewModel::startRename,
                            areaViewModel::showMap,
                            areaViewModel::requestRemove,
                            areaViewModel::openResourcesSheet,
                            areaViewModel::retryResource,
                            screenState.deletingResourceIds,
                            screenState.removalErrors,
                        )
                    }

                    else -> {
                        // Rename and remove from a list row first call openPackageMenu to set the
                        // target id, then start the action, which works on that id; swapping the
                        // order would target the previous selection. Legacy records carry their
                        // own selection, thumbnails, sizes, deletion ids and errors.
                        OfflineAreaListScreen(
                            screenState.downloads,
                            screenState.thumbnails,
                            { resource: OfflineAreaResource -> resourceLabel(resource) },
                            onBack,
                            { areaViewModel.openMoreSheet() },
                            {
                                // A new area is framed and downloaded on the selector screen.
                                selectionLauncher.launch(
                                    OfflineAreaSelectorActivity.createIntent(this@OfflineAreaActivity)
                                )
                            },
                            areaViewModel::openPackageDetail,
                            onRename = { id ->
                                areaViewModel.openPackageMenu(id)
                                areaViewModel.startRename()
                            },
                            onRemove = { id ->
                                areaViewModel.openPackageMenu(id)
                                areaViewModel.requestRemove()
                            },
                            onRetry = { areaViewModel.forceRefresh() },
                            onDismiss = { areaViewModel.handleBack() },
                            records = screenState.legacyRecords,
                            selectedId = screenState.legacyId,
                            onSelect = areaViewModel::openRecordMenu,
                            labelFor = { sourceId: String ->
                                sources?.options?.firstOrNull { it.getIdentifier() == sourceId }?.getDisplayName()
                                    ?: "\u57fa\u7840\u5730\u56fe"
                            },
                            thumbnailsById = screenState.legacyThumbnails,
                            progressById = screenState.legacySizes,
                            selectedIds = screenState.deletingLegacyIds,
                            errors = screenState.legacyRemovalErrors,
                            onRecordClick = { record: OfflineMapRecord ->
                                if (screenState.legacyAreas.any { it.legacyRecordId == record.id }) {
                                    // A record that has a projected legacy area opens in the
                                    // in-screen detail page.
                                    areaViewModel.openLegacyDetail(record.id)
                                } else {
                                    // A record with no projected area skips the detail and opens
                                    // its preview activity directly.
                                    OfflineAreaLegacyNavigation.openPreview(this@OfflineAreaActivity, record)
                                }
                            },
                        )
                    }
                }

                // Renaming, removal and the more menu are driven only by the sheet in the screen
                // state; any other value draws no overlay.
                when (screenState.sheet) {
                    // Both rename sheets share one dialog and one set of callbacks, so which item
                    // gets renamed depends on the view model's state.
                    OfflineAreaSheet.RENAME, OfflineAreaSheet.LEGACY_RENAME -> {
                        OfflineAreaRenameDialog(
                            screenState.name,
                            screenState.busy,
                            areaViewModel::setSearchQuery,
                            { areaViewModel.handleBack() },
                            areaViewModel::saveName,
                        )
                    }

                    // Legacy removal uses fixed text because it has no catalog area to name.
                    OfflineAreaSheet.LEGACY_REMOVE -> {
                        OfflineAreaConfirmationSheet(
                            "\u5220\u9664\u79bb\u7ebf\u5730\u56fe",
                            "\u5c06\u5220\u9664\u6b64\u79bb\u7ebf\u5730\u56fe\u7684\u672c\u5730\u8d44\u6e90\uff0c\u65e0\u6cd5\u6062\u590d\u3002",
                            "\u786e\u8ba4\u5220\u9664",
                            screenState.busy,
                            { areaViewModel.handleBack() },
                            areaViewModel::executeRemoval,
                        )
                    }

                    // A null resourceId selects the whole-area title; the message is built by
                    // removalMessage from the same id.
                    OfflineAreaSheet.REMOVE_AREA, OfflineAreaSheet.REMOVE_RESOURCE -> {
                        // If the active id matches no area, nothing is drawn, but the sheet stays
                        // set in the state.
                        if (selectedPackage != null) {
                            OfflineAreaConfirmationSheet(
                                if (screenState.resourceId == null) {
                                    "\u5220\u9664\u6574\u4e2a\u533a\u57df"
                                } else {
                                    "\u5220\u9664\u79bb\u7ebf\u8d44\u6e90"
                                },
                                removalMessage(selectedPackage, screenState.resourceId, ::sourceLabel),
                                "\u786e\u8ba4\u5220\u9664",
                                screenState.busy,
                                { areaViewModel.handleBack() },
                                areaViewModel::executeRemoval,
                            )
                        }
                    }

                    // Each action closes the sheet through handleBack before starting its
                    // activity, so returning shows the page without the sheet.
                    OfflineAreaSheet.MORE -> {
                        OfflineAreaMoreSheet(
                            { areaViewModel.handleBack() },
                            {
                                areaViewModel.handleBack()
                                // The activity's own launch intent is passed as the host intent.
                                startActivity(OfflineAreaCacheHost.createIntent(this@OfflineAreaActivity, intent))
                            },
                            {
                                areaViewModel.handleBack()
                                startActivity(Intent(this@OfflineAreaActivity, SpatialLayerActivity::class.java))
                            },
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent with no extras; the screen needs no arguments to start.
         */
        fun createIntent(context: Context): Intent = Intent(context, OfflineAreaActivity::class.java)
    }
}
