/*
 * Drives the offline-area management screen by merging catalog packages, download progress,
 * pending removals and legacy map records into one OfflineAreaScreenState that the UI reads from
 * screenState. Catalog or pending-removal changes and each downloads state rebuild the state
 * through buildDownloadState, and applyDownloads then adds the legacy projection. User actions
 * edit page, sheet and selection ids, and most of them do nothing while busy is set. Renames and
 * retries run through performMutation, removals go to the removal repository whose state is
 * mirrored into the deleting sets, and refreshes share a single coalescing job. mutationSeq lets
 * late async results be dropped after a newer update or a mutation.
 */
package com.brivelin.sixfootPro.biz.marker

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadProgressPolicy
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadSignals
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadsRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaDownloadsState
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaLegacyCatalog
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaNetworkState
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaPackage
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRemovalRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaRepository
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource
import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaTransportProgress
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The legacy and thumbnail loaders default to functions that return null, empty lists or no-ops,
 * so only the repositories, signals, network, deleteResource and resumeResource need to be
 * supplied; when removalRepository is null, one is built from areas, deleteResource, removeLegacy
 * and viewModelScope.
 */
internal class OfflineAreaViewModel(
    private val areas: OfflineAreaRepository,
    private val downloads: OfflineAreaDownloadsRepository,
    private val signals: OfflineAreaDownloadSignals,
    private val network: () -> OfflineAreaNetworkState,
    private val deleteResource: suspend (OfflineAreaResource) -> Unit,
    private val resumeResource: suspend (OfflineAreaResource, OfflineAreaNetworkState) -> Unit,
    private val thumbnail: suspend (OfflineAreaPackage) -> ByteArray? = defaultThumbnailLoader(),
    private val legacyRecords: suspend (List<OfflineAreaPackage>) -> List<OfflineMapRecord> =
        defaultLegacyRecordsLoader(),
    private val renameLegacy: suspend (OfflineMapRecord, String) -> Unit = defaultLegacyRenamer(),
    private val removeLegacy: suspend (OfflineMapRecord) -> Unit = defaultLegacyRemover(),
    private val legacyThumbnail: suspend (OfflineMapRecord) -> ByteArray? =
        defaultLegacyThumbnailLoader(),
    private val legacySize: suspend (OfflineMapRecord) -> Long? = defaultLegacySizeLoader(),
    private val legacyAreas: suspend (List<OfflineAreaPackage>) -> List<Pair<OfflineMapRecord, OfflineAreaPackage>> =
        defaultLegacyAreasLoader(),
    private val legacyProgress: suspend (OfflineAreaResource) -> OfflineAreaTransportProgress? =
        defaultLegacyProgressLoader(),
    removalRepository: OfflineAreaRemovalRepository? = null,
) : ViewModel() {
    /**
     * Single source of screen state; every write goes through update so concurrent coroutines do
     * not overwrite each other's fields.
     */
    private val screenStateFlow = MutableStateFlow(OfflineAreaScreenState())
    val screenState: StateFlow<OfflineAreaScreenState> = screenStateFlow.asStateFlow()
    /**
     * Package id to display name, filled only while observeWhileStarted runs.
     */
    private val idNameMap = mutableMapOf<String, String>()
    /**
     * Stays null until setSelectedIds is first called.
     */
    private val selectedIdsFlow = MutableStateFlow<Set<String>?>(null)
    /**
     * Legacy record id to name, refreshed from legacyRecords while observeWhileStarted runs.
     */
    private val recordLabels = mutableMapOf<Long, String>()
    /**
     * Uses the injected repository when given, otherwise a default bound to viewModelScope so
     * pending removals end with the ViewModel.
     */
    private val removalRepository =
        removalRepository ?: OfflineAreaRemovalRepository(areas, deleteResource, removeLegacy, viewModelScope)
    /**
     * Assigned in init from the id of the repository's last result, read before recoverPending
     * runs.
     */
    private var pendingRemovalId: Long?

    private val allPackages: List<OfflineAreaPackage>
        get() = screenState.value.downloads.areas + screenState.value.legacyAreas

    /**
     * Looks the active id up among both catalog and legacy areas; returns null when nothing is
     * active or the package has disappeared.
     */
    private fun findSelectedPackage(): OfflineAreaPackage? {
        val id = screenState.value.activeId ?: return null
        return allPackages.firstOrNull { it.id == id }
    }

    /**
     * The running refresh job; the job clears it on exit only if it is still the stored job.
     */
    private var downloadJob: Job? = null
    /**
     * Set by every startRefresh call; the refresh loop runs again while it is true, so calls made
     * during a refresh merge into one more pass.
     */
    private var refreshRequested = false
    /**
     * Sticky OR of the force flags seen since the last pass began, so one forced request makes the
     * next pass verify even if later requests are not forced.
     */
    private var forceVerify = false
    /**
     * Generation counter: applyDownloads keeps its legacy result only if no other applyDownloads,
     * performMutation or executeRemoval bumped it meanwhile.
     */
    private var mutationSeq = 0L

    /**
     * The last result id is read before recoverPending, so it reflects the state that existed
     * before recovery started.
     */
    init {
        pendingRemovalId = this.removalRepository.state.value.lastResult?.operation?.id
        this.removalRepository.recoverPending()
        // The combined pair only triggers the rebuild; buildDownloadState reads the catalog itself
        // and uses the current downloads state, and collectLatest drops an unfinished rebuild when
        // a newer value arrives.
        viewModelScope.launch {
            combine(
                areas.packages,
                areas.pendingRemovals,
            ) { packages, intents -> packages to intents }
                .collectLatest { buildDownloadState(downloads.state.value) }
        }
        // Copies the removal repository's deleting ids and errors into the screen state so guards
        // such as requestRemove and showMap can see them.
        viewModelScope.launch {
            this@OfflineAreaViewModel.removalRepository.state.collect { ui ->
                screenStateFlow.update { state ->
                    state.copy(
                        deletingResourceIds = ui.resourceIds,
                        deletingLegacyIds = ui.legacyRecordIds,
                        deletingWholeLegacyIds = ui.wholeRecordLegacyIds,
                        removalErrors = ui.resourceErrors,
                        legacyRemovalErrors = ui.legacyErrors,
                    )
                }
            }
        }
    }

    /** 在调用方协程内持续观察下载状态与网络信号，直到被取消。 */
    suspend fun observeWhileStarted() {
        // coroutineScope returns only when all children finish; the StateFlow collectors never
        // complete, so this suspends until the caller's coroutine is cancelled.
        coroutineScope {
            launch {
                // Each downloads state goes through applyDownloads, which also refreshes the
                // legacy projection.
                downloads.state.collect { applyDownloads(it) }
            }
            launch {
                // Holds the last seen state so only changes of busy are logged, not every
                // emission.
                var previousState = screenState.value
                screenState.collect { state ->
                    val previous = previousState
                    previousState = state
                    // Logs only edges: false to true as busy, true to false as idle; emissions
                    // with busy unchanged log nothing.
                    when {
                        !previous.busy && state.busy ->
                            Log.d("OfflineAreaInteraction",
                                "screenState busy page=${state.page} sheet=${state.sheet}")
                        previous.busy && !state.busy ->
                            Log.d("OfflineAreaInteraction",
                                "screenState idle page=${state.page} sheet=${state.sheet}")
                    }
                }
            }
            // Keeps idNameMap current for catalog and legacy areas; entries are added or
            // overwritten, never removed.
            launch {
                screenState.collect { state ->
                    (state.downloads.areas + state.legacyAreas).forEach { idNameMap[it.id] = it.name }
                }
            }
            // Same for legacy record labels, keyed by record id.
            launch {
                screenState.collect { state ->
                    state.legacyRecords.forEach { recordLabels[it.id] = it.name }
                }
            }
            // Collecting keeps the network-observation flow active for this scope; its values are
            // ignored.
            downloads.observeNetwork(signals).collect { }
        }
    }

    /**
     * Non-forced refresh; if a refresh is already running, it returns that job and queues one more
     * pass.
     */
    fun requestRefresh(): Job = startRefresh()

    /** 先恢复未完成的移除，再执行一次带本地核验的刷新，返回刷新任务。 */
    fun forceRefresh(): Job {
        removalRepository.recoverPending()
        // Clears any shown error before the forced refresh starts.
        screenStateFlow.update { it.copy(error = null) }
        return startRefresh(force = true)
    }

    /**
     * Flags are set before the active check, so a running job sees them in its do-while condition.
     * Otherwise a new job starts LAZY and is stored in downloadJob before start(), so its finally
     * identity check always compares against itself. Example: three calls during one refresh cause
     * only one extra pass.
     */
    private fun startRefresh(force: Boolean = false): Job {
        refreshRequested = true
        forceVerify = forceVerify || force
        return downloadJob?.takeIf { it.isActive } ?: viewModelScope.launch(start = CoroutineStart.LAZY) {
            // The outer finally clears downloadJob only when it still points to this job, so it
            // cannot wipe a newer job.
            try {
                // The flags are read and cleared before the suspending call; requests that arrive
                // during the call set them again and cause another iteration.
                do { val requestForce = forceVerify; refreshRequested = false; forceVerify = false
                    val started = System.nanoTime()
                    Log.d("OfflineAreaInteraction",
                        "refresh begin forceVerify=$requestForce busy=${screenState.value.busy}")
                    try {
                        // Cancellation is rethrown so the job stops, and
                        // java.util.concurrent.CancellationException also matches coroutine
                        // cancellation on the JVM. Any other exception becomes the screen error,
                        // with a fallback message when it has none, and the loop continues.
                        try {
                            // A forced pass calls refreshVerify with the current network state;
                            // otherwise it calls the plain refresh.
                            val state = if (requestForce) downloads.refreshVerify(network(), true) else downloads.refresh(network())
                            applyDownloads(state)
                        } catch (e: CancellationException) { throw e } catch (e: Exception) { screenStateFlow.update { it.copy(error = e.message ?: "离线地图刷新失败，请重试") } }
                    } finally {
                        Log.d("OfflineAreaInteraction",
                            "refresh end durationMs=${(System.nanoTime() - started) / 1_000_000} busy=${screenState.value.busy}")
                    }
                } while (refreshRequested)
            } finally { if (downloadJob === coroutineContext[Job]) downloadJob = null }
        }.also { downloadJob = it; it.start() }
    }

    /**
     * Merges the downloads state with the current catalog. Catalog packages replace the downloaded
     * area list, and per-resource progress is kept only when the downloaded copy of that resource
     * equals the catalog one. Then selection and legacy fields are pruned against pending
     * removals. Returns the catalog snapshot it used so applyDownloads can detect later catalog
     * changes.
     */
    private fun buildDownloadState(downloads: OfflineAreaDownloadsState): List<OfflineAreaPackage> {
        val packages = areas.packages.value
        // Resource id to the resource as the downloads state knows it, used to spot stale progress
        // entries.
        val incoming = downloads.areas.flatMap { it.resources }.associateBy { it.resourceId }
        // Example: catalog resource r1 with an identical copy in the downloads state keeps
        // downloads.resources[r1]; if the copies differ or r1 is missing, progress is rebuilt from
        // the resource with no transport data and the current network.
        val progress = packages.flatMap { it.resources }.associate { resource ->
            val rendered = downloads.resources[resource.resourceId]?.takeIf {
                incoming[resource.resourceId] == resource
            } ?: OfflineAreaDownloadProgressPolicy.buildResourceProgress(resource, null, network())
            resource.resourceId to rendered
        }
        val current = downloads.copy(areas = packages, resources = progress)
        screenStateFlow.update {
            // Resources of every queued removal; they are hidden from legacy areas and passed to
            // the record-ownership check.
            val removedResources = areas.pendingRemovals.value.flatMap { intent -> intent.area.resources }
            val pending = removedResources.map { resource -> resource.resourceId }.toSet()
            // Example: a legacy area with resources a and b and a pending removal of a keeps only
            // b; if both are pending, the area is dropped.
            val legacyAreas = it.legacyAreas.mapNotNull { pkg -> pkg.copy(resources = pkg.resources.filterNot { resource -> resource.resourceId in pending }).takeIf { value -> value.resources.isNotEmpty() } }
            // Record ids that already appear as legacy areas.
            val documented = it.legacyAreas.mapNotNull { pkg -> pkg.legacyRecordId }.toSet()
                .plus(legacyAreas.mapNotNull { area -> area.legacyRecordId })
            // A record that is already shown as a legacy area is hidden from the record list
            // unless it includes the footprints bundle.
            val legacyRecords = OfflineAreaLegacyCatalog.unownedRecords(
                it.legacyRecords,
                packages,
                removedResources,
            ).filterNot { record -> record.id in documented && !record.includeFootprintsBundle }
            // Only progress entries for resources still shown in legacy areas survive.
            val owned = legacyAreas.flatMap { area -> area.resources.map { resource -> resource.resourceId } }.toSet()
            // When the active package is gone, page falls back to LIST and activeId to null, and
            // the sheet closes unless it is MORE; a resource id no package contains is cleared.
            val all = packages + legacyAreas
            it.copy(
                downloads = current,
                page = if (it.activeId == null || all.any { pkg -> pkg.id == it.activeId }) it.page else OfflineAreaPage.LIST,
                sheet = if (it.activeId == null || all.any { pkg -> pkg.id == it.activeId } || it.sheet == OfflineAreaSheet.MORE) it.sheet else OfflineAreaSheet.NONE,
                activeId = if (it.activeId == null || all.any { pkg -> pkg.id == it.activeId }) it.activeId else null,
                resourceId = if (it.resourceId == null || all.any { pkg -> pkg.resources.any { resource -> resource.resourceId == it.resourceId } }) it.resourceId else null,
                legacyRecords = legacyRecords,
                legacyAreas = legacyAreas,
                legacyResourceProgress = it.legacyResourceProgress.filterKeys { id -> id in owned },
            )
        }
        // Returns the catalog value read at the start, not the value at return time.
        return packages
    }

    /**
     * The legacy records that no package or queued removal owns, and the legacy areas less the
     * resources being removed (an area left without resources is dropped).
     */
    private suspend fun legacyProjection(
        packages: List<OfflineAreaPackage>,
        removedResources: List<OfflineAreaResource>,
    ): Pair<List<OfflineMapRecord>, List<OfflineAreaPackage>> {
        val removed = removedResources.map { it.resourceId }.toSet()
        // Legacy areas come from the injected loader; the paired record is ignored here.
        val remainingAreas = legacyAreas(packages).mapNotNull { (_, area) ->
            area.copy(resources = area.resources.filterNot { it.resourceId in removed }).takeIf { it.resources.isNotEmpty() }
        }
        // Ownership is checked against the supplied packages and the resources being removed.
        val records = OfflineAreaLegacyCatalog.unownedRecords(legacyRecords(packages), packages, removedResources)
        return records to remainingAreas
    }

    /**
     * Runs buildDownloadState immediately and then the suspending legacy projection. The
     * projection is written only if nothing changed in between.
     */
    private suspend fun applyDownloads(downloads: OfflineAreaDownloadsState) {
        val generation = ++mutationSeq
        val packages = buildDownloadState(downloads)
        val operations = areas.pendingRemovals.value
        val (records, remainingAreas) = legacyProjection(packages, operations.flatMap { it.area.resources })
        // Example: generation 5 is captured, performMutation bumps the counter to 6 during
        // legacyProjection, so this returns and the catalog update from buildDownloadState stays
        // but the legacy lists are not written. A changed catalog or removal queue also discards
        // the result.
        if (generation != mutationSeq || packages != areas.packages.value ||
            operations != areas.pendingRemovals.value) return
        // Selection is checked against catalog packages plus the newly projected legacy areas.
        val renderedPackages = packages + remainingAreas
        screenStateFlow.update { state ->
            val activeExists = state.activeId == null || renderedPackages.any { it.id == state.activeId }
            state.copy(
                page = if (!activeExists) OfflineAreaPage.LIST else state.page,
                sheet = when {
                    activeExists -> state.sheet
                    state.sheet == OfflineAreaSheet.MORE -> state.sheet
                    else -> OfflineAreaSheet.NONE
                },
                activeId = if (activeExists) state.activeId else null,
                resourceId = state.resourceId?.takeIf { resourceId ->
                    renderedPackages.any { pkg -> pkg.resources.any { it.resourceId == resourceId } }
                },
                legacyRecords = records,
                legacyAreas = remainingAreas,
            )
        }
    }

    /**
     * Ignored while busy; the query is cut to its first 50 UTF-16 chars, so 60 typed chars keep
     * 50, and any error is cleared.
     */
    fun setSearchQuery(value: String) {
        if (screenState.value.busy) return
        screenStateFlow.update { it.copy(name = value.take(50), error = null) }
    }

    /**
     * Stored as given, with no busy check.
     */
    fun setSelectedIds(ids: Set<String>) { selectedIdsFlow.value = ids }

    /**
     * Accepts catalog or legacy package ids, opens the detail page with no sheet, and clears the
     * resource selection.
     */
    fun openPackageDetail(id: String) {
        if (screenState.value.busy) return
        if (allPackages.none { it.id == id }) return
        screenStateFlow.update {
            it.copy(page = OfflineAreaPage.DETAIL, sheet = OfflineAreaSheet.NONE, activeId = id, resourceId = null, error = null)
        }
    }

    /**
     * Looks the legacy area up by record id but makes its package id active, so
     * findSelectedPackage and legacyId both point to the same area.
     */
    fun openLegacyDetail(id: Long) {
        val pkg = screenState.value.legacyAreas.firstOrNull { it.legacyRecordId == id } ?: return
        if (screenState.value.busy) return
        screenStateFlow.update {
            it.copy(page = OfflineAreaPage.DETAIL, sheet = OfflineAreaSheet.NONE, activeId = pkg.id, resourceId = null, error = null, legacyId = id)
        }
    }

    /**
     * Only catalog areas on the LIST page get this menu; legacyId is cleared so the legacy
     * branches of startRename and requestRemove do not apply.
     */
    fun openPackageMenu(id: String) {
        if (screenState.value.busy) return
        if (screenState.value.page != OfflineAreaPage.LIST) return
        if (screenState.value.downloads.areas.none { it.id == id }) return
        screenStateFlow.update {
            it.copy(sheet = OfflineAreaSheet.MENU, activeId = id, resourceId = null, error = null, legacyId = null)
        }
    }

    /**
     * Record menus clear activeId so later actions use legacyId only.
     */
    fun openRecordMenu(id: Long) {
        if (screenState.value.busy) return
        if (screenState.value.page != OfflineAreaPage.LIST) return
        if (screenState.value.legacyRecords.none { it.id == id }) return
        screenStateFlow.update {
            it.copy(sheet = OfflineAreaSheet.MENU, activeId = null, resourceId = null, error = null, legacyId = id)
        }
    }

    /**
     * A legacy record matching legacyId takes priority and opens LEGACY_RENAME; otherwise the
     * selected package opens RENAME. Both prefill the current name.
     */
    fun startRename() {
        if (screenState.value.busy) return
        val state = screenState.value
        screenState.value.legacyRecords.firstOrNull { it.id == state.legacyId }?.let { record ->
            screenStateFlow.update { it.copy(sheet = OfflineAreaSheet.LEGACY_RENAME, name = record.name, error = null) }
            return
        }
        val pkg = findSelectedPackage() ?: return
        screenStateFlow.update { it.copy(sheet = OfflineAreaSheet.RENAME, name = pkg.name, error = null) }
    }

    /**
     * Opens only when not busy and an active package still exists.
     */
    fun openResourcesSheet() {
        if (!screenState.value.busy && findSelectedPackage() != null) {
            screenStateFlow.update { it.copy(sheet = OfflineAreaSheet.RESOURCES) }
        }
    }

    /**
     * Opens without checking the selection.
     */
    fun openMoreSheet() {
        if (screenState.value.busy) return
        screenStateFlow.update { it.copy(sheet = OfflineAreaSheet.MORE) }
    }

    /**
     * A null id means the whole selection: a legacy record matching legacyId opens LEGACY_REMOVE,
     * otherwise the active package opens REMOVE_AREA. A non-null id opens REMOVE_RESOURCE only if
     * the package owns that resource. Any part already being deleted blocks the request.
     */
    fun requestRemove(id: String? = null) {
        val state = screenState.value
        if (state.busy) return
        if (id != null && id in state.deletingResourceIds) return
        if (id == null) {
            val record = screenState.value.legacyRecords.firstOrNull { it.id == state.legacyId }
            if (record != null) {
                if (state.legacyId in state.deletingLegacyIds) return
                screenStateFlow.update { it.copy(sheet = OfflineAreaSheet.LEGACY_REMOVE, error = null) }
                return
            }
        }
        // The package is refused while its legacy record is being removed.
        val package_ = findSelectedPackage() ?: return
        if (package_.legacyRecordId in state.deletingLegacyIds) return
        if (id == null && package_.resources.any { it.resourceId in state.deletingResourceIds }) return
        if (id != null && package_.resources.none { it.resourceId == id }) return
        screenStateFlow.update {
            it.copy(
                sheet = if (id == null) OfflineAreaSheet.REMOVE_AREA else OfflineAreaSheet.REMOVE_RESOURCE,
                resourceId = id,
                error = null,
            )
        }
    }

    /**
     * Acts only when LEGACY_RENAME or RENAME is open; a blank name sets an error and keeps the
     * sheet open. After a legacy rename, the projection is rebuilt from the current downloads
     * areas so the new name shows at once, and legacyId is kept only on the detail page.
     */
    fun saveName() {
        val state = screenState.value
        if (state.sheet == OfflineAreaSheet.LEGACY_RENAME) {
            val record = screenState.value.legacyRecords.firstOrNull { it.id == state.legacyId } ?: return
            if (state.name.isBlank()) { screenStateFlow.update { it.copy(error = "请输入离线地图名称") }; return }
            performMutation("rename_legacy") {
                renameLegacy(record, state.name.trim())
                val (records, projected) = legacyProjection(
                    downloads.state.value.areas,
                    areas.pendingRemovals.value.flatMap { it.area.resources },
                )
                screenStateFlow.update {
                    it.copy(sheet = OfflineAreaSheet.NONE, legacyRecords = records, legacyAreas = projected, legacyId = if (it.page == OfflineAreaPage.DETAIL) it.legacyId else null)
                }
            }
            return
        }
        // A catalog rename needs an active package; any sheet other than RENAME does nothing.
        val activeId = state.activeId ?: return
        if (state.sheet == OfflineAreaSheet.RENAME) {
            if (state.name.isBlank()) {
                screenStateFlow.update { it.copy(error = "请输入离线地图名称") }
                return
            }
            performMutation("rename") {
                // Passes the name as stored in state; only the legacy branch trims it.
                areas.renameArea(activeId, state.name)
                screenStateFlow.update { it.copy(sheet = OfflineAreaSheet.NONE) }
            }
        }
    }

    /**
     * Starts the removal chosen by the open sheet and mirrors the repository state at once rather
     * than waiting for the init collector. The error is taken from the last result only when that
     * result belongs to this operation id.
     */
    fun executeRemoval() {
        val started = System.nanoTime()
        val state = screenState.value
        if (state.busy) return
        val resourceId = state.resourceId
        if (state.sheet != OfflineAreaSheet.LEGACY_REMOVE && state.sheet != OfflineAreaSheet.REMOVE_AREA &&
            state.sheet != OfflineAreaSheet.REMOVE_RESOURCE) return
        // Bumped before dispatch so an applyDownloads still in flight drops its legacy result.
        mutationSeq += 1
        val operationId = when (state.sheet) {
            OfflineAreaSheet.LEGACY_REMOVE -> {
                val record = state.legacyRecords.firstOrNull { it.id == state.legacyId } ?: return
                val projected = state.legacyAreas.firstOrNull { it.legacyRecordId == record.id }
                // Passes the record together with the resources of its projected area, or an empty
                // list when the record has no area.
                removalRepository.removeLegacy(record, projected?.resources ?: emptyList(), projected)
            }
            OfflineAreaSheet.REMOVE_AREA, OfflineAreaSheet.REMOVE_RESOURCE -> {
                val package_ = allPackages.firstOrNull { it.id == state.activeId } ?: return
                // REMOVE_RESOURCE narrows to the single selected resource; REMOVE_AREA keeps every
                // resource because resourceId is null.
                val resources = package_.resources.filter { resource -> resourceId == null || resource.resourceId == resourceId }
                if (resources.isEmpty()) return
                // Legacy areas go through removeProjected; requireNotNull throws if such an area
                // has no record id. Catalog areas go through removeCatalog.
                if (state.legacyAreas.any { it.id == package_.id }) {
                    removalRepository.removeProjected(package_.id, requireNotNull(package_.legacyRecordId), resources, package_)
                } else {
                    removalRepository.removeCatalog(package_.id, resources)
                }
            }
            else -> return
        }
        // A null operation id leaves the sheet open and logs nothing.
        if (operationId != null) {
            val ui = removalRepository.state.value
            val result = ui.lastResult?.takeIf { it.operation.id == operationId }
            screenStateFlow.update {
                it.copy(
                    sheet = OfflineAreaSheet.NONE,
                    resourceId = null,
                    error = result?.error,
                    deletingResourceIds = ui.resourceIds,
                    deletingLegacyIds = ui.legacyRecordIds,
                    deletingWholeLegacyIds = ui.wholeRecordLegacyIds,
                    removalErrors = ui.resourceErrors,
                    legacyRemovalErrors = ui.legacyErrors,
                )
            }
            Log.d("OfflineAreaInteraction",
                "removal ack operation=$operationId durationMs=${(System.nanoTime() - started) / 1_000_000} " +
                    "sheet=${screenState.value.sheet} busy=${screenState.value.busy}")
        }
    }

    /**
     * Refused while the resource or its legacy record is being deleted.
     */
    fun retryResource(resourceId: String) {
        if (resourceId in screenState.value.deletingResourceIds) return
        val resource = allPackages.flatMap { it.resources }.firstOrNull { it.resourceId == resourceId } ?: return
        if (screenState.value.deletingLegacyIds.contains(resource.legacyRecordIdValue)) return
        // Resumes the resource. For a legacy-enabled resource, when no catalog area is active, it
        // also loads detailed progress and stores it so the UI shows the retried transfer.
        performMutation("retry") {
            resumeResource(resource, network())
            if (!resource.isLegacyComponentEnabled) return@performMutation
            // True only when activeId names a catalog area; a null activeId matches no area.
            val inActiveDetail = screenState.value.activeId.let { id ->
                screenState.value.downloads.areas.any { it.id == id }
            }
            if (inActiveDetail) return@performMutation
            val detailed = legacyProgress(resource)
            val transferred = OfflineAreaDownloadProgressPolicy.buildResourceProgress(
                resource,
                detailed,
                network(),
            )
            screenStateFlow.update {
                it.copy(legacyResourceProgress = it.legacyResourceProgress + (resource.resourceId to transferred))
            }
        }
    }

    /**
     * Returns true when the back press was consumed. Order: swallowed while busy, then close the
     * sheet (dropping activeId if on LIST), then MAP to DETAIL, then DETAIL to LIST; on LIST with
     * no sheet, returns false so the host handles it.
     */
    fun handleBack(): Boolean {
        val state = screenState.value
        if (state.busy) {
            return true
        }
        if (state.sheet != OfflineAreaSheet.NONE) {
            screenStateFlow.update {
                it.copy(
                    sheet = OfflineAreaSheet.NONE,
                    resourceId = null,
                    error = null,
                    activeId = if (it.page == OfflineAreaPage.LIST) null else it.activeId,
                    legacyId = null,
                )
            }
            return true
        }
        if (state.page == OfflineAreaPage.MAP) {
            screenStateFlow.update { it.copy(page = OfflineAreaPage.DETAIL) }
            return true
        }
        if (state.page == OfflineAreaPage.DETAIL) {
            screenStateFlow.update { it.copy(page = OfflineAreaPage.LIST, activeId = null, legacyId = null) }
            return true
        }
        return false
    }

    /**
     * The map opens only for a selected package with none of its resources being deleted.
     */
    fun showMap() {
        val pkg = findSelectedPackage() ?: return
        if (screenState.value.busy) return
        if (pkg.resources.any { it.resourceId in screenState.value.deletingResourceIds }) return
        screenStateFlow.update { it.copy(page = OfflineAreaPage.MAP) }
    }

    /**
     * Runs one mutation at a time: busy is set synchronously before launch, so a second call is
     * ignored at once. The counter bump invalidates in-flight applyDownloads results.
     * Non-cancellation failures show a generic message, and finally clears busy even after an
     * early return from the block.
     */
    private fun performMutation(label: String, block: suspend () -> Unit) {
        if (screenState.value.busy) return
        ++mutationSeq
        screenStateFlow.update { it.copy(busy = true, error = null) }
        val started = System.nanoTime()
        Log.d("OfflineAreaInteraction", "mutation begin operation=$label")
        viewModelScope.launch {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                screenStateFlow.update { it.copy(error = "离线地图操作失败，请重试") }
            } finally {
                screenStateFlow.update { it.copy(busy = false) }
                Log.d("OfflineAreaInteraction",
                    "mutation end operation=$label durationMs=${(System.nanoTime() - started) / 1_000_000} " +
                        "busy=${screenState.value.busy} sheet=${screenState.value.sheet}")
            }
        }
    }
}

/**
 * Defaults keep the ViewModel usable without legacy support: empty lists, null thumbnails and
 * sizes, and no-op rename and remove.
 */
private fun defaultThumbnailLoader(): suspend (OfflineAreaPackage) -> ByteArray? = { null }

private fun defaultLegacyRecordsLoader(): suspend (List<OfflineAreaPackage>) -> List<OfflineMapRecord> = {
    emptyList()
}

private fun defaultLegacyRenamer(): suspend (OfflineMapRecord, String) -> Unit = { _, _ -> }

private fun defaultLegacyRemover(): suspend (OfflineMapRecord) -> Unit = { _ -> }

private fun defaultLegacyThumbnailLoader(): suspend (OfflineMapRecord) -> ByteArray? = { null }

private fun defaultLegacySizeLoader(): suspend (OfflineMapRecord) -> Long? = { null }

private fun defaultLegacyAreasLoader(): suspend (List<OfflineAreaPackage>) -> List<Pair<OfflineMapRecord, OfflineAreaPackage>> = {
    emptyList()
}

/**
 * Default legacy progress is paused at 0 percent, not paused for the network, with no error and
 * not verified.
 */
private fun defaultLegacyProgressLoader(): suspend (OfflineAreaResource) -> OfflineAreaTransportProgress? = {
    OfflineAreaTransportProgress(
        percentage = 0,
        paused = true,
        networkPaused = false,
        error = null,
        verifiedComplete = false,
    )
}
