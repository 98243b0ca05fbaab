/*
 * Builds the state of the offline map list screen from the offline map records. The base-map tab
 * gets one row per record. The contour tab gets an aggregate cache row followed by one row per
 * record that has contours. refresh() loads records on an IO coroutine and resolves each row's
 * track details from Realm, a per-instance cache or the bundle's baseinfo.json. It then publishes
 * a new UiState on the main thread, unless a newer refresh has started. Contour rows are first
 * built from cached health only; the slower disk checks run afterwards on a background coroutine,
 * and only while the contour tab is selected. Caches shared across these coroutines are guarded by
 * synchronized blocks, and each user action calls the offline map manager and then refresh().
 */
package com.brivelin.v2.biz.offline.list

import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ads.base.utils.Trace
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfootPro.map.FilePathUtils
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v2.biz.flutter.OfflineMapManagerUtils
import com.brivelin.v2.biz.flutter.OfflineMapRecord
import com.brivelin.v2.biz.offline.ContourOfflineHelper
import com.brivelin.v2.biz.offline.OfflineBundleIntegrityCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Work launched here runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
 */
class OfflineMapListViewModel : ViewModel() {

    companion object {
        private const val TAG = "OfflineMapListVM"
        /**
         * Estimated kilobytes per tile. Every MB figure derived from a tile count scales by this,
         * so 1024 tiles map to 5 MB.
         */
        private const val AVERAGE_TILE_SIZE_KB = 5.0
        /**
         * SimpleDateFormat is not thread-safe and these instances are shared across coroutines, so
         * every use below wraps them in synchronized on the formatter itself.
         */
        private val monthDayFormatter = SimpleDateFormat("M月d日", Locale.getDefault())
        private val bottomDateFormatter = SimpleDateFormat("yyyy-M-d", Locale.getDefault())

        /**
         * Sizes under 10 MB keep one decimal and larger ones are rounded to whole MB. For example,
         * 1000 tiles give 4.88 MB, shown as "4.9M", and 3000 tiles give 14.6 MB, shown as "15M";
         * zero or negative counts give "0M".
         */
        fun formatTileCountSize(tileCount: Int): String {
            val sizeMb = tileCountToMb(tileCount)
            if (sizeMb <= 0.0) return "0M"
            return if (sizeMb < 10.0) {
                String.format("%.1fM", sizeMb)
            } else {
                "${sizeMb.roundToLong()}M"
            }
        }

        /**
         * Negative counts are clamped to zero before scaling, so the result is never negative.
         */
        private fun tileCountToMb(tileCount: Int): Double {
            return tileCount.coerceAtLeast(0) * AVERAGE_TILE_SIZE_KB / 1024.0
        }
    }

    /**
     * Only CONTOUR makes refresh() start the detailed contour health scan.
     */
    enum class Tab {
        BASE_MAP,
        CONTOUR
    }

    /**
     * Each update replaces the whole state via copy, so observers always see one consistent
     * snapshot. The footer default is the same empty-list text that formatFooter returns.
     */
    data class UiState(
        val tab: Tab = Tab.BASE_MAP,
        val baseMaps: List<BaseMapRow> = emptyList(),
        val contourRows: List<ContourRow> = emptyList(),
        val footer: String = "暂无离线数据"
    )

    /**
     * Result of the cache-only contour build; pendingCount is how many contour records have no
     * cached health yet.
     */
    data class ContourUiSnapshot(
        val rows: List<ContourRow>,
        val pendingCount: Int
    )

    /**
     * Display texts are precomputed strings, using "--" where a value is missing; hasTrack is
     * false for custom areas.
     */
    data class BaseMapRow(
        val record: OfflineMapRecord,
        val title: String,
        val subtitle: String,
        val bottomDate: String,
        val distanceText: String,
        val durationText: String,
        val uphillText: String,
        val activityText: String,
        val difficultyText: String,
        val thumbnail: ByteArray?,
        val hasTrack: Boolean,
        val statusText: String,
        val statusTextColor: Int,
        val statusBgColor: Int
    )

    /**
     * Every contour list starts with the aggregate row, which has clearAll set and no record; the
     * other rows carry their record. isHealthy defaults to true, which also covers rows that are
     * still being checked.
     */
    data class ContourRow(
        val title: String,
        val subtitle: String,
        val record: OfflineMapRecord? = null,
        val clearAll: Boolean = false,
        val statusText: String = "",
        val statusTextColor: Int = Color.parseColor("#666666"),
        val statusBgColor: Int = Color.parseColor("#EEEEEE"),
        val isHealthy: Boolean = true
    )

    /**
     * Totals over the contour records that have a health summary; hasDirty is set only by
     * completed downloads that were found unhealthy.
     */
    private data class ContourCacheSummary(
        val blockCount: Int,
        val sizeMb: Double,
        val hasDirty: Boolean
    )

    /**
     * Outcome of the disk checks for one bundle, kept in contourHealthCache so later cache-only
     * builds can reuse it.
     */
    private data class ContourHealthSummary(
        val blockCount: Int,
        val sizeMb: Double,
        val isHealthy: Boolean,
        val statusText: String,
        val statusTextColor: Int,
        val statusBgColor: Int
    )

    /**
     * Track details normalised from whichever source supplied them: durations in seconds, distance
     * and uphill in metres, times in milliseconds.
     */
    data class TrackDisplayInfo(
        val title: String,
        val occurTimeMillis: Long,
        val location: String,
        val distanceMeters: Double,
        val moveDurationSeconds: Long,
        val uphillMeters: Double,
        val activity: String?,
        val difficulty: String?,
        val thumbnail: ByteArray?
    )

    /**
     * Background coroutines set it only inside withContext(Dispatchers.Main), because setting a
     * LiveData value has to happen on the main thread.
     */
    private val _uiState = MutableLiveData(UiState())
    val uiState: LiveData<UiState> = _uiState

    /**
     * Keyed by bundle id. The background contour build fills it, the light build reads it, and
     * entries are removed when a bundle's contour cache is cleared.
     */
    private val contourHealthCache = mutableMapOf<Long, ContourHealthSummary>()
    /**
     * Coordinate subtitles for custom areas, keyed by bundle id. This map's lock also guards
     * customAreaLookupInFlight, which holds the ids whose lookup is still running so that a second
     * refresh does not start another one.
     */
    private val customAreaSubtitleCache = mutableMapOf<Long, String>()
    private val customAreaLookupInFlight = mutableSetOf<Long>()
    /**
     * Keyed by "recordId:source:trackId"; it answers only when a later Realm query finds nothing.
     */
    private val trackDisplayInfoCache = mutableMapOf<String, TrackDisplayInfo>()
    /**
     * Bumped at the start of each refresh or contour rebuild. Each coroutine captures the value
     * when it starts and publishes only if that value is still current, so a slower, older run
     * cannot overwrite newer state.
     */
    private var refreshGeneration = 0L
    private var contourRefreshGeneration = 0L

    /**
     * The tab is read before launching, so whether the detailed contour scan runs depends on the
     * tab at call time. Base rows and the light contour snapshot are built on IO; the publish and
     * all follow-up work happen on Main after the generation check.
     */
    fun refresh() {
        refreshGeneration++
        val generation = refreshGeneration
        val startTime = System.currentTimeMillis()
        val currentState = orDefault(_uiState.value)
        viewModelScope.launch(Dispatchers.IO) {
            var refreshStartTime = System.currentTimeMillis()
            val records = OfflineMapManagerUtils.getInstance().getAllItems()
            Trace.d(
                TAG,
                "[OfflinePerfDiag] list refresh getAllItems=${System.currentTimeMillis() - refreshStartTime}ms, count=${records.size}"
            )

            refreshStartTime = System.currentTimeMillis()
            // Each row may query Realm or read a file, which is why this runs on the IO
            // dispatcher.
            val baseMapsForUi = records.map { record -> resolveBaseMapRow(record) }
            val baseMapsLoadedAt = System.currentTimeMillis()
            Trace.d(
                TAG,
                "[OfflinePerfDiag] list refresh baseMaps=${baseMapsLoadedAt - refreshStartTime}ms, count=${baseMapsForUi.size}, generation=$generation"
            )

            refreshStartTime = System.currentTimeMillis()
            val contourRows = buildContourRowsLight(records)
            val contourLoadedAt = System.currentTimeMillis()
            Trace.d(
                TAG,
                "[OfflinePerfDiag] list refresh contourLight=${contourLoadedAt - refreshStartTime}ms, pending=${contourRows.pendingCount}, generation=$generation"
            )

            // 等高线详细检测较耗时，只在等高线页签时进行
            val refreshContour = currentState.tab == Tab.CONTOUR
            withContext(Dispatchers.Main) {
                // A newer refresh has started meanwhile and its result will arrive instead, so
                // this result is dropped together with its follow-up lookups.
                if (refreshGeneration != generation) return@withContext
                // Reads the latest state rather than currentState, so a tab change made during
                // loading is kept.
                _uiState.value = orDefault(_uiState.value).copy(
                    baseMaps = baseMapsForUi,
                    contourRows = contourRows.rows,
                    footer = formatFooter(records)
                )
                Trace.d(
                    TAG,
                    "[OfflinePerfDiag] list refresh total=${System.currentTimeMillis() - startTime}ms, contour=${contourRows.pendingCount}, contourRefresh=$refreshContour, generation=$generation"
                )

                // Custom-area subtitles and the full contour scan start only after the light state
                // is visible; each patches the state again when it finishes.
                scheduleCustomAreaSubtitleLookup(records)
                if (refreshContour) {
                    refreshContourRowsAsync(records)
                }
            }
        }
    }

    /**
     * Leaving the contour tab invalidates any running contour scan, so its result cannot replace
     * rows after the user has left. Selecting the contour tab refreshes, which starts a new scan.
     */
    fun selectTab(tab: Tab) {
        if (tab != Tab.CONTOUR) {
            contourRefreshGeneration++
        }
        _uiState.value = orDefault(_uiState.value).copy(tab = tab)
        refresh()
    }

    /** 下载进度回调：刷新对应列表项的百分比 */
    fun updateDownloadProgress(bundleId: Long, percentage: Int) {
        // 0 and 100 are ignored: a callback at 100 leaves the final state to refresh(), and 0
        // carries no progress.
        if (bundleId <= 0L || percentage !in 1..99) return
        val oldState = orDefault(_uiState.value)
        var changed = false

        // Rows already at 100 are left alone. The percentage only moves forward: a row at 40 that
        // receives 35 keeps 40, but its error and pause are still cleared, and that alone counts
        // as a change.
        val updatedBaseMaps = oldState.baseMaps.map { row ->
            if (row.record.id != bundleId || row.record.percentage >= 100) return@map row
            val newPct = maxOf(row.record.percentage, percentage)
            val newRecord = row.record.copy(
                errorReason = "",
                pauseReason = "",
                percentage = newPct,
                paused = false
            )
            if (newRecord != row.record) changed = true
            row.copy(
                record = newRecord,
                statusText = resolveStatusText(newRecord),
                statusTextColor = resolveStatusTextColor(newRecord),
                statusBgColor = resolveStatusBgColor(newRecord)
            )
        }

        // Same update for contour rows; the aggregate row has no record and passes through
        // unchanged.
        val updatedContourRows = oldState.contourRows.map { row ->
            val record = row.record ?: return@map row
            if (record.id != bundleId || record.percentage >= 100) return@map row
            val newPct = maxOf(record.percentage, percentage)
            val newRecord = record.copy(
                errorReason = "",
                pauseReason = "",
                percentage = newPct,
                paused = false
            )
            if (newRecord != record) changed = true
            row.copy(
                record = newRecord,
                statusText = resolveStatusText(newRecord),
                statusTextColor = resolveStatusTextColor(newRecord),
                statusBgColor = resolveStatusBgColor(newRecord)
            )
        }

        // Skipping the publish when nothing changed avoids waking observers on repeated callbacks
        // with the same value.
        if (changed) {
            _uiState.value = oldState.copy(
                baseMaps = updatedBaseMaps,
                contourRows = updatedContourRows
            )
        }
    }

    /**
     * Each action calls the offline map manager with the record id as an Int, then refresh()
     * rebuilds the list from the manager's records.
     */
    fun pause(record: OfflineMapRecord, pauseAll: Boolean) {
        OfflineMapManagerUtils.getInstance().pauseItem(record.id.toInt(), pauseAll)
        refresh()
    }

    fun delete(record: OfflineMapRecord) {
        OfflineMapManagerUtils.getInstance().deleteItemAndBundle(record.id.toInt())
        // Cached track details are keyed by record id, so they are removed along with the bundle
        // rather than outliving it.
        removeTrackDisplayInfoCache(record)
        refresh()
    }

    fun rename(record: OfflineMapRecord, newName: String) {
        OfflineMapManagerUtils.getInstance().renameItem(record.id.toInt(), newName)
        refresh()
    }

    fun clearContourCacheForBundle(record: OfflineMapRecord) {
        ContourOfflineHelper.clearContourCacheForBundle(record.id)
        OfflineMapManagerUtils.getInstance().clearContourFlag(record.id.toInt())
        // With its cached health removed, this row shows as pending in the next light build until
        // a new scan runs.
        synchronized(contourHealthCache) { contourHealthCache.remove(record.id) }
        refresh()
    }

    fun clearAllContourCache() {
        // Clears the disk cache and the flags before emptying the health cache; refresh() then
        // recounts from disk if the contour tab is open.
        ContourOfflineHelper.clearAllContourCache()
        OfflineMapManagerUtils.getInstance().clearAllContourFlags()
        synchronized(contourHealthCache) { contourHealthCache.clear() }
        refresh()
    }

    /**
     * Only completed, unpaused bundles can count as damaged. DIRTY and MISSING mean damaged, while
     * UNKNOWN is treated as healthy.
     */
    fun isBaseBundleDamaged(record: OfflineMapRecord): Boolean {
        if (record.percentage < 100 || record.paused) {
            return false
        }
        return when (resolveBundleHealth(record).state) {
            OfflineBundleIntegrityCache.BundleHealthState.DIRTY,
            OfflineBundleIntegrityCache.BundleHealthState.MISSING -> true
            OfflineBundleIntegrityCache.BundleHealthState.AVAILABLE,
            OfflineBundleIntegrityCache.BundleHealthState.UNKNOWN -> false
        }
    }

    fun isBaseBundleHealthy(record: OfflineMapRecord): Boolean = !isBaseBundleDamaged(record)

    /** Part-way (1..99 %) with no error: a download that failed part-way is not shown as running. */
    private fun isDownloading(record: OfflineMapRecord): Boolean =
        record.percentage in 1..99 && record.errorReason.isBlank()

    /**
     * Order matters. An in-progress percentage without an error wins over pause, and a network-lost
     * pause wins over a plain pause. Damage is checked only at 100.
     */
    private fun resolveStatusText(record: OfflineMapRecord): String {
        return when {
            isDownloading(record) -> "下载中"
            record.paused && record.pauseReason == "network_lost" -> "等待网络"
            record.paused -> "已暂停"
            record.errorReason.isNotBlank() -> "下载失败"
            record.percentage >= 100 && isBaseBundleDamaged(record) -> "已受损"
            record.percentage >= 100 -> "已下载"
            else -> "等待下载"
        }
    }

    /**
     * Uses the same branch order as resolveStatusText; the two pause cases share one colour, so
     * they need no separate branch.
     */
    private fun resolveStatusTextColor(record: OfflineMapRecord): Int {
        return when {
            isDownloading(record) -> Color.parseColor("#4DC37B")
            record.paused -> Color.parseColor("#666666")
            record.errorReason.isNotBlank() -> Color.parseColor("#FF6B6B")
            record.percentage >= 100 && isBaseBundleDamaged(record) -> Color.parseColor("#FF8A00")
            record.percentage >= 100 -> Color.parseColor("#4DC37B")
            else -> Color.parseColor("#666666")
        }
    }

    /**
     * Background colour counterpart of resolveStatusTextColor, with the same branch order.
     */
    private fun resolveStatusBgColor(record: OfflineMapRecord): Int {
        return when {
            isDownloading(record) -> Color.parseColor("#E8F7EF")
            record.paused -> Color.parseColor("#EEEEEE")
            record.errorReason.isNotBlank() -> Color.parseColor("#FFF1F0")
            record.percentage >= 100 && isBaseBundleDamaged(record) -> Color.parseColor("#FFF3E0")
            record.percentage >= 100 -> Color.parseColor("#E8F7EF")
            else -> Color.parseColor("#EEEEEE")
        }
    }

    /**
     * The title falls back from the record name to the track title, then to a generic name. The
     * bottom date prefers the track's occur time, then the record's update time, then "--",
     * formatted as year-month-day without zero padding.
     */
    private fun resolveBaseMapRow(record: OfflineMapRecord): BaseMapRow {
        val startTime = System.currentTimeMillis()
        val travelKey = resolveRecordTravelKey(record)
        // A null travel key means a custom area. For these, duration and uphill always show "--",
        // and distance shows the bounds distance.
        val isCustomArea = travelKey == null
        // A null travel key makes this return null without any lookup.
        val trackInfo = resolveTrackDisplayInfo(record, travelKey)
        val title = record.name.ifBlank { trackInfo?.title?.takeIf { it.isNotBlank() } ?: "离线地图" }
        val subtitle = buildSubtitle(trackInfo, record, travelKey)
        // A non-positive occur time is treated as absent.
        val bottomDate = trackInfo?.occurTimeMillis?.takeIf { it > 0L }?.let {
            synchronized(bottomDateFormatter) { bottomDateFormatter.format(Date(it)) }
        } ?: if (record.updatedAt > 0L) {
            synchronized(bottomDateFormatter) { bottomDateFormatter.format(Date(record.updatedAt)) }
        } else {
            "--"
        }

        val row = BaseMapRow(
            record = record,
            title = title,
            subtitle = subtitle,
            bottomDate = bottomDate,
            distanceText = if (isCustomArea) formatBoundsDistance(record) else if (trackInfo == null || trackInfo.distanceMeters <= 0.0) "--" else formatDistance(trackInfo.distanceMeters),
            durationText = if (isCustomArea || trackInfo == null || trackInfo.moveDurationSeconds <= 0L) "--" else formatDuration(trackInfo.moveDurationSeconds),
            uphillText = if (isCustomArea || trackInfo == null || trackInfo.uphillMeters <= 0.0) "--" else "${trackInfo.uphillMeters.roundToLong()}m",
            activityText = sportTypeText(trackInfo?.activity),
            difficultyText = difficultyText(trackInfo?.difficulty),
            thumbnail = trackInfo?.thumbnail,
            hasTrack = !isCustomArea,
            statusText = resolveStatusText(record),
            statusTextColor = resolveStatusTextColor(record),
            statusBgColor = resolveStatusBgColor(record)
        )

        Trace.d(
            TAG,
            "[OfflinePerfDiag] list baseRow id=${record.id}, ms=${System.currentTimeMillis() - startTime}, percentage=${record.percentage}"
        )
        return row
    }

    /**
     * A date and a location give "date · location", and a date alone is returned as is. Without a
     * date, a custom area uses its cached coordinate subtitle, which stays empty until
     * scheduleCustomAreaSubtitleLookup fills it. A track without a date gets an empty subtitle
     * even if it has a location.
     */
    private fun buildSubtitle(
        trackInfo: TrackDisplayInfo?,
        record: OfflineMapRecord,
        travelKey: Pair<Long, Boolean>?
    ): String {
        val dateText = trackInfo?.occurTimeMillis?.takeIf { it > 0L }?.let {
            synchronized(monthDayFormatter) { monthDayFormatter.format(Date(it)) }
        }
        val locationText = trackInfo?.location?.takeIf { it.isNotBlank() }
        if (dateText != null && locationText != null) return "$dateText · $locationText"
        if (dateText != null) return dateText
        if (travelKey == null) {
            return synchronized(customAreaSubtitleCache) {
                customAreaSubtitleCache[record.id] ?: ""
            }
        }
        return ""
    }

    /**
     * Full contour build, run by refreshContourRowsAsync off the main thread. It checks every
     * contour record on disk, stores each summary in contourHealthCache for later light builds,
     * and returns the aggregate row followed by one row per record.
     */
    private fun buildContourRows(records: List<OfflineMapRecord>): List<ContourRow> {
        val buildStartTime = System.currentTimeMillis()
        val contourCandidates = records.filter { it.hasContourForRecord() }
        Trace.d(
            TAG,
            "[OfflinePerfDiag] list contour build filter=${System.currentTimeMillis() - buildStartTime}ms, contourRecords=${contourCandidates.size}"
        )
        val summaryStartTime = System.currentTimeMillis()
        // Each record's health is computed once here and shared by the summary and the child rows.
        val healthByRecordId = contourCandidates.associate { it.id to resolveContourHealth(it) }
        val summary = resolveContourCacheSummary(contourCandidates) { record -> healthByRecordId[record.id] }
        Trace.d(
            TAG,
            "[OfflinePerfDiag] list contour build summary=${System.currentTimeMillis() - summaryStartTime}ms"
        )
        val rowsStartTime = System.currentTimeMillis()
        val parentSubtitle = formatContourCacheSubtitle(summary.blockCount, summary.sizeMb)
        // Here the parent status is only damaged or normal, because every record has been checked;
        // the light build adds a checking state.
        val parentStatus = if (summary.hasDirty) "已受损" else "正常"
        val parentStatusColor = Color.parseColor(if (summary.hasDirty) "#FF8A00" else "#4DC37B")
        val parentStatusBgColor = Color.parseColor(if (summary.hasDirty) "#FFF3E0" else "#E8F7EF")
        val rows = mutableListOf(
            ContourRow(
                title = "缓存数据",
                subtitle = parentSubtitle,
                clearAll = true,
                statusText = parentStatus,
                statusTextColor = parentStatusColor,
                statusBgColor = parentStatusBgColor,
                isHealthy = !summary.hasDirty
            )
        )
        val child = contourCandidates.mapNotNull { record ->
            val health = healthByRecordId[record.id] ?: return@mapNotNull null
            synchronized(contourHealthCache) { contourHealthCache[record.id] = health }
            ContourRow(
                title = contourRowMainTitle(record),
                subtitle = formatContourRowSubtitle(health.blockCount, health.sizeMb),
                record = record,
                statusText = health.statusText,
                statusTextColor = health.statusTextColor,
                statusBgColor = health.statusBgColor,
                isHealthy = health.isHealthy
            )
        }
        rows.addAll(child)
        Trace.d(
            TAG,
            "[OfflinePerfDiag] list contour build rows=${System.currentTimeMillis() - rowsStartTime}ms, total=${System.currentTimeMillis() - buildStartTime}ms"
        )
        return rows
    }

    /**
     * Cache-only build used by refresh(). Beyond hasContourForRecord it does no disk checks, so it
     * stays quick and shows records without cached health as still being checked.
     */
    private fun buildContourRowsLight(records: List<OfflineMapRecord>): ContourUiSnapshot {
        val contourCandidates = records.filter { it.hasContourForRecord() }
        var pendingCount = 0
        contourCandidates.forEach { record ->
            if (synchronized(contourHealthCache) { contourHealthCache[record.id] } == null) pendingCount++
        }
        val summary = resolveContourCacheSummary(contourCandidates) { record ->
            synchronized(contourHealthCache) { contourHealthCache[record.id] }
        }
        // With no contour records the totals are zero, and with all records cached the full totals
        // are shown. An empty cache gives the counting message. Otherwise progress is shown: for
        // example, 5 records with 2 pending show 3/5 counted, plus the size of those 3.
        val parentSubtitle = when {
            contourCandidates.isEmpty() -> formatContourCacheSubtitle(0, 0.0)
            pendingCount == 0 -> formatContourCacheSubtitle(summary.blockCount, summary.sizeMb)
            synchronized(contourHealthCache) { contourHealthCache.isEmpty() } -> "正在统计缓存数据..."
            else -> "已统计${contourCandidates.size - pendingCount}/${contourCandidates.size}条，占用空间${compressContourSizeLabel(summary.sizeMb)}"
        }
        // Any pending record makes the parent row show the checking state, even if damage has
        // already been found.
        val parentStatus = when {
            pendingCount > 0 -> "检测中"
            summary.hasDirty -> "已受损"
            else -> "正常"
        }
        val parentStatusColor = when {
            pendingCount > 0 -> Color.parseColor("#666666")
            summary.hasDirty -> Color.parseColor("#FF8A00")
            else -> Color.parseColor("#4DC37B")
        }
        val parentStatusBgColor = when {
            pendingCount > 0 -> Color.parseColor("#EEEEEE")
            summary.hasDirty -> Color.parseColor("#FFF3E0")
            else -> Color.parseColor("#E8F7EF")
        }
        // isHealthy stays true while any record is pending, so the aggregate is not marked damaged
        // on partial results.
        val rows = mutableListOf(
            ContourRow(
                title = "缓存数据",
                subtitle = parentSubtitle,
                clearAll = true,
                statusText = parentStatus,
                statusTextColor = parentStatusColor,
                statusBgColor = parentStatusBgColor,
                isHealthy = pendingCount > 0 || !summary.hasDirty
            )
        )
        contourCandidates.forEach { record ->
            val health = synchronized(contourHealthCache) { contourHealthCache[record.id] }
            if (health != null) {
                rows += ContourRow(
                    title = contourRowMainTitle(record),
                    subtitle = formatContourRowSubtitle(health.blockCount, health.sizeMb),
                    record = record,
                    statusText = health.statusText,
                    statusTextColor = health.statusTextColor,
                    statusBgColor = health.statusBgColor,
                    isHealthy = health.isHealthy
                )
            } else {
                // A pending record gets a placeholder subtitle and the checking status; isHealthy
                // keeps its default of true.
                rows += ContourRow(
                    title = contourRowMainTitle(record),
                    subtitle = "正在统计缓存数据...",
                    record = record,
                    statusText = "检测中",
                    statusTextColor = Color.parseColor("#666666"),
                    statusBgColor = Color.parseColor("#EEEEEE")
                )
            }
        }
        return ContourUiSnapshot(rows, pendingCount)
    }

    /**
     * record.totalSize is treated as a tile count. For example, 20480 tiles across all records
     * give 100 MB, shown as "总计约100M". A zero total shows the dash text.
     */
    private fun formatFooter(records: List<OfflineMapRecord>): String {
        if (records.isEmpty()) return "暂无离线数据"
        val totalSizeMb = records.sumOf { record -> tileCountToMb(record.totalSize) }
        return if (totalSizeMb <= 0.0) "总计约 —" else "总计约${totalSizeMb.roundToLong()}M"
    }

    /**
     * Reads the track details stored with the bundle. Returns null for a non-positive id, a
     * missing file, a file whose distance, duration and uphill are all non-positive, or any read
     * or JSON error, which is logged. This source never supplies a thumbnail.
     */
    private fun readBundleBaseInfo(record: OfflineMapRecord, travelKey: Pair<Long, Boolean>?): TrackDisplayInfo? {
        if (record.id <= 0L) return null
        val baseInfoFile = File(FilePathUtils.getMainFolder(), "map/offlineMaps/${record.id}/track_bundle/baseinfo.json")
        if (!baseInfoFile.exists() || !baseInfoFile.isFile) return null
        return try {
            val json = JSONObject(baseInfoFile.readText())
            val rawDistance = json.optDouble("distance", 0.0)
            val rawMoveDuration = json.optLong("move_duration", 0L)
            val rawDuration = json.optLong("duration", 0L)
            // Prefers move_duration over duration; normalizeDurationSeconds also handles
            // millisecond values.
            val moveDurationSeconds = normalizeDurationSeconds(rawMoveDuration, rawDuration)
            val uphillMeters = json.optDouble("accum_uphill", 0.0)
            if (rawDistance <= 0.0 && moveDurationSeconds <= 0L && uphillMeters <= 0.0) return null
            // A blank name falls back to the record name, and a blank start place falls back to
            // the end place.
            TrackDisplayInfo(
                title = json.optString("name").ifBlank { record.name },
                occurTimeMillis = normalizeBundleOccurTimeMillis(json.optLong("occurtime", 0L)),
                location = json.optString("start_place_name").ifBlank { json.optString("end_place_name") },
                distanceMeters = rawDistance,
                moveDurationSeconds = moveDurationSeconds,
                uphillMeters = uphillMeters,
                activity = json.optString("activity").ifBlank { null },
                difficulty = json.optString("difficulty").ifBlank { null },
                thumbnail = null
            )
        } catch (e: Throwable) {
            Trace.e(TAG, "readBundleBaseInfo failed id=${record.id}, travelKey=$travelKey: ${e.message}")
            null
        }
    }

    /**
     * Lookup order is Realm first, then this instance's cache, then baseinfo.json. A Realm hit
     * always overwrites the cache, so the cache answers only when Realm no longer returns the
     * track; a hit from the bundle file is cached as well. A null key returns null without reading
     * anything.
     */
    private fun resolveTrackDisplayInfo(record: OfflineMapRecord, key: Pair<Long, Boolean>?): TrackDisplayInfo? {
        if (key != null) {
            val cacheKey = trackDisplayInfoCacheKey(record, key)
            // The key's Boolean picks the source: true queries the local track table, false the
            // remote one.
            val queried = if (key.second) queryLocalTrack(key.first) else queryRemoteTrack(key.first)
            if (queried != null) {
                synchronized(trackDisplayInfoCache) {
                    trackDisplayInfoCache[cacheKey] = queried
                }
                Trace.d(TAG, "[OfflineMapListDiag] resolveTrackDisplayInfo source=realm id=${record.id}, key=$cacheKey")
                return queried
            }
            synchronized(trackDisplayInfoCache) {
                trackDisplayInfoCache[cacheKey]
            }?.let {
                Trace.d(TAG, "[OfflineMapListDiag] resolveTrackDisplayInfo source=cache id=${record.id}, key=$cacheKey")
                return it
            }
            val bundleInfo = readBundleBaseInfo(record, key)
            if (bundleInfo != null) {
                synchronized(trackDisplayInfoCache) {
                    trackDisplayInfoCache[cacheKey] = bundleInfo
                }
                Trace.d(TAG, "[OfflineMapListDiag] resolveTrackDisplayInfo source=baseinfo id=${record.id}, key=$cacheKey")
                return bundleInfo
            }
            Trace.d(TAG, "[OfflineMapListDiag] resolveTrackDisplayInfo source=miss id=${record.id}, key=$cacheKey")
            return null
        }
        return null
    }

    /**
     * Matches the id against trackId first and then webTrackId, so either kind of id finds the
     * local row. Any exception, or no Realm instance, gives null.
     */
    private fun queryLocalTrack(trackId: Long): TrackDisplayInfo? {
        val realm = SixfootRealm.getInstance().realm ?: return null
        return try {
            val row = realm.where(RMTrackTable::class.java).equalTo("trackId", trackId).findFirst()
                ?: realm.where(RMTrackTable::class.java).equalTo("webTrackId", trackId).findFirst()
            row?.let {
                TrackDisplayInfo(
                    title = it.name ?: "",
                    occurTimeMillis = it.startTime,
                    location = (it.startPlaceName ?: "").ifBlank { it.endPlaceName ?: "" },
                    distanceMeters = it.distance.toDouble(),
                    moveDurationSeconds = normalizeDurationSeconds(it.moveDuration, it.duration),
                    uphillMeters = it.accumulateUphill.toDouble(),
                    activity = it.sportType,
                    difficulty = it.sportDifficult,
                    thumbnail = it.thumbnailMap
                )
            }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Looks up the row by webTrackId and reads its nested info; a missing row or missing info
     * gives null. The row's thumbnail map is preferred over the info's cover.
     */
    private fun queryRemoteTrack(webTrackId: Long): TrackDisplayInfo? {
        val realm = SixfootRealm.getInstance().realm ?: return null
        return try {
            val row = realm.where(RMRemoteTrackTable::class.java).equalTo("webTrackId", webTrackId).findFirst()
                ?: return null
            row.info?.let {
                TrackDisplayInfo(
                    title = it.name ?: "",
                    occurTimeMillis = DateTimeUtils.getUTC(it.occurtime),
                    location = (it.start_place_name ?: "").ifBlank { it.end_place_name ?: "" },
                    distanceMeters = it.distance.toDouble(),
                    moveDurationSeconds = normalizeDurationSeconds(it.move_duration.toLong(), it.duration),
                    uphillMeters = it.accum_uphill,
                    activity = it.activity,
                    difficulty = it.difficulty,
                    thumbnail = row.thumbnailMap ?: it.thumbnailCover
                )
            }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Accepts only "travel:<source>:<id>" with exactly three parts. "travel:local:42" gives (42,
     * true), and any other source, such as "travel:cloud:42", gives (42, false). A non-numeric id
     * or a different prefix gives null.
     */
    private fun parseTravelKey(value: String): Pair<Long, Boolean>? {
        val parts = value.split(":")
        if (parts.size != 3 || parts[0] != "travel") return null
        val id = parts[2].toLongOrNull() ?: return null
        return Pair(id, parts[1] == "local")
    }

    /**
     * Two decimals below 10 km and one decimal from 10 km up: 8532 m gives "8.53km" and 12345 m
     * gives "12.3km".
     */
    private fun formatDistance(meters: Double): String {
        val km = meters / 1000.0
        return if (km >= 10.0) String.format("%.1fkm", km) else String.format("%.2fkm", km)
    }

    /**
     * Shows whole hours and minutes and drops the seconds: 3900 s gives "1h5m", 3600 s gives "1h",
     * and 59 s gives "--".
     */
    private fun formatDuration(seconds: Long): String {
        val safeSeconds = seconds
        val hours = safeSeconds / 3600
        val minutes = (safeSeconds % 3600) / 60
        return when {
            hours > 0 && minutes > 0 -> "${hours}h${minutes}m"
            hours > 0 -> "${hours}h"
            minutes > 0 -> "${minutes}m"
            else -> "--"
        }
    }

    // 超过 100 天的数值按毫秒处理
    private fun normalizeDurationSeconds(moveDurationCandidate: Long, durationCandidate: Long): Long {
        // The move duration wins when positive; otherwise the total duration is used. For example,
        // 9,000,000 is above the 8,640,000 limit, so it becomes 9,000 seconds (2.5 h).
        val raw = if (moveDurationCandidate > 0L) moveDurationCandidate else durationCandidate
        return if (raw > 8_640_000L) raw / 1000L else raw
    }

    /**
     * Zero or negative occur times stay 0, so callers treat them as absent instead of converting
     * them.
     */
    private fun normalizeBundleOccurTimeMillis(occurTime: Long): Long {
        if (occurTime <= 0L) return 0L
        return DateTimeUtils.getUTC(occurTime)
    }

    /**
     * The input is trimmed; null and unrecognised values fall back to the hiking label.
     */
    private fun sportTypeText(value: String?): String {
        return when (value?.trim()) {
            "running" -> "跑步"
            "skiing" -> "滑雪"
            "biking" -> "骑行"
            "mountaineering" -> "登山"
            "sightseeing" -> "旅行"
            "cross_country" -> "越野跑"
            "driving" -> "自驾"
            else -> "徒步"
        }
    }

    /**
     * Blank input, or no name returned by TrackDataFormater, gives an empty string.
     */
    private fun difficultyText(value: String?): String {
        val trimmed = value?.trim().orEmpty()
        if (trimmed.isBlank()) return ""
        return TrackDataFormater.getTripDifficultyName(SixfootLibApplication.getInstance(), trimmed) ?: ""
    }

    /**
     * The key starts with the record id and a colon, for example "12:local:42".
     * removeTrackDisplayInfoCache relies on this prefix, and the colon keeps "12:" from matching
     * ids such as 120.
     */
    private fun trackDisplayInfoCacheKey(record: OfflineMapRecord, key: Pair<Long, Boolean>): String {
        val sourceType = if (key.second) "local" else "remote"
        return "${record.id}:$sourceType:${key.first}"
    }

    /**
     * Great-circle distance between the record's start and end corners, with one decimal; all-zero
     * bounds give "--".
     */
    private fun formatBoundsDistance(record: OfflineMapRecord): String {
        val distanceKm = haversineKm(record.startLat, record.startLng, record.endLat, record.endLng)
        return if (distanceKm <= 0.0) "--" else String.format("%.1fkm", distanceKm)
    }

    /**
     * The travelKey field is tried first, then place, so a travel key stored in either field marks
     * a track bundle.
     */
    private fun resolveRecordTravelKey(record: OfflineMapRecord): Pair<Long, Boolean>? {
        return parseTravelKey(record.travelKey) ?: parseTravelKey(record.place)
    }

    /**
     * Delegates to OfflineBundleIntegrityCache. forceRefresh is false unless a caller passes true,
     * and no caller in this class does.
     */
    private fun resolveBundleHealth(
        record: OfflineMapRecord,
        forceRefresh: Boolean = false
    ): OfflineBundleIntegrityCache.BundleHealth =
        OfflineBundleIntegrityCache.resolve(record.id, forceRefresh)

    /**
     * A record flagged with the contour zip counts even while it is downloading; otherwise it
     * needs a completed download and a contour cache on disk.
     */
    private fun OfflineMapRecord.hasContourForRecord(): Boolean {
        if (includeContourVectorZip) {
            return true
        }
        return percentage >= 100 && ContourOfflineHelper.hasContourCacheOnDisk(id)
    }

    /**
     * LiveData.value is nullable, so every read goes through this and starts from defaults when no
     * value is set.
     */
    private fun orDefault(state: UiState?): UiState = state ?: UiState()

    /**
     * Collects custom-area records that have no cached subtitle and no running lookup, marking
     * them in flight under one lock so that concurrent refreshes cannot queue the same id twice.
     */
    private fun scheduleCustomAreaSubtitleLookup(records: List<OfflineMapRecord>) {
        val pending = mutableListOf<OfflineMapRecord>()
        synchronized(customAreaSubtitleCache) {
            records.forEach { record ->
                if (!isCustomAreaRecord(record)) return@forEach
                if (customAreaSubtitleCache.containsKey(record.id)) return@forEach
                if (customAreaLookupInFlight.add(record.id)) {
                    pending.add(record)
                }
            }
        }
        if (pending.isEmpty()) return

        viewModelScope.launch(Dispatchers.IO) {
            val updates = mutableMapOf<Long, String>()
            pending.forEach { record ->
                try {
                    val subtitle = resolveCustomAreaSubtitle(record)
                    updates[record.id] = subtitle
                } finally {
                    synchronized(customAreaSubtitleCache) {
                        customAreaLookupInFlight.remove(record.id)
                    }
                }
            }

            withContext(Dispatchers.Main) {
                // The cache write and the state patch both happen on Main, in one update after all
                // lookups have finished.
                if (updates.isEmpty()) return@withContext
                synchronized(customAreaSubtitleCache) {
                    updates.forEach { (bundleId, text) -> customAreaSubtitleCache[bundleId] = text }
                }
                // Patches only the rows that received a subtitle. For custom areas the track info
                // is null, so their distance becomes the bounds distance.
                val oldState = orDefault(_uiState.value)
                _uiState.value = oldState.copy(
                    baseMaps = oldState.baseMaps.map { row ->
                        val subtitle = updates[row.record.id]
                        if (subtitle == null) {
                            row
                        } else {
                            val travelKey = resolveRecordTravelKey(row.record)
                            val trackInfo = resolveTrackDisplayInfo(row.record, travelKey)
                            row.copy(
                                subtitle = buildSubtitle(trackInfo, row.record, travelKey),
                                distanceText = if (trackInfo == null || trackInfo.distanceMeters <= 0.0) formatBoundsDistance(row.record) else row.distanceText
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Formats the area centre as "lat, lng" with four decimals in Locale.US, so the decimal
     * separator is a point whatever the device locale. A missing centre or a failed coroutine
     * gives an empty string.
     */
    private suspend fun resolveCustomAreaSubtitle(record: OfflineMapRecord): String {
        val center = resolveCustomAreaCenter(record) ?: return ""
        return runCatching {
            suspendCancellableCoroutine<String> { cont ->
                viewModelScope.launch(Dispatchers.IO) {
                    if (cont.isActive) {
                        cont.resume(String.format(Locale.US, "%.4f, %.4f", center.latitude, center.longitude))
                    }
                }
            }
        }.getOrElse { "" }
    }

    /**
     * Removes every cached entry for this record, whichever source and track id it was stored
     * under.
     */
    private fun removeTrackDisplayInfoCache(record: OfflineMapRecord) {
        synchronized(trackDisplayInfoCache) {
            val prefix = "${record.id}:"
            trackDisplayInfoCache.keys
                .filter { it.startsWith(prefix) }
                .forEach { trackDisplayInfoCache.remove(it) }
        }
    }

    /**
     * Runs buildContourRows on the Default dispatcher. It publishes only if no newer contour scan
     * started and the tab was not left in the meantime, and it replaces only contourRows.
     */
    private fun refreshContourRowsAsync(records: List<OfflineMapRecord>) {
        contourRefreshGeneration++
        val generation = contourRefreshGeneration
        viewModelScope.launch(Dispatchers.Default) {
            val rows = buildContourRows(records)
            withContext(Dispatchers.Main) {
                if (contourRefreshGeneration != generation) return@withContext
                _uiState.value = orDefault(_uiState.value).copy(contourRows = rows)
            }
        }
    }

    /**
     * The disk checks run first. The status is then chosen by record state in this order: error,
     * network-lost pause, pause, not started, downloading, missing artifacts, integrity
     * violations, otherwise normal. The download-state cases all count as healthy, so only
     * completed bundles can be reported damaged.
     */
    private fun resolveContourHealth(record: OfflineMapRecord): ContourHealthSummary {
        val startTime = System.currentTimeMillis()
        val contourExists = ContourOfflineHelper.hasContourArtifactsOnDisk(record.id)
        val artifactsCostMs = System.currentTimeMillis() - startTime
        val validateStartTime = System.currentTimeMillis()
        // Integrity is validated only once the download is complete and the artifacts exist; every
        // other case gets an empty violation list.
        val violations = if (record.percentage >= 100 && contourExists) {
            ContourOfflineHelper.validateContourIntegrity(record.id)
        } else {
            emptyList()
        }
        val validateCostMs = System.currentTimeMillis() - validateStartTime
        val blockCountStartTime = System.currentTimeMillis()
        val blockCount = ContourOfflineHelper.countUniquePbfRegionsForBundle(record.id)
        val blockCountCostMs = System.currentTimeMillis() - blockCountStartTime
        val sizeStartTime = System.currentTimeMillis()
        val sizeMb = ContourOfflineHelper.getContourDirSizeMb(record.id)
        val sizeCostMs = System.currentTimeMillis() - sizeStartTime
        val healthSummary = when {
            record.errorReason.isNotBlank() -> ContourHealthSummary(
                blockCount = blockCount,
                sizeMb = sizeMb,
                isHealthy = true,
                statusText = "下载失败",
                statusTextColor = Color.parseColor("#FF6B6B"),
                statusBgColor = Color.parseColor("#FFF1F0")
            )
            record.paused && record.pauseReason == "network_lost" -> ContourHealthSummary(
                blockCount = blockCount,
                sizeMb = sizeMb,
                isHealthy = true,
                statusText = "等待网络",
                statusTextColor = Color.parseColor("#666666"),
                statusBgColor = Color.parseColor("#EEEEEE")
            )
            record.paused -> ContourHealthSummary(
                blockCount = blockCount,
                sizeMb = sizeMb,
                isHealthy = true,
                statusText = "已暂停",
                statusTextColor = Color.parseColor("#666666"),
                statusBgColor = Color.parseColor("#EEEEEE")
            )
            record.percentage <= 0 -> ContourHealthSummary(
                blockCount = blockCount,
                sizeMb = sizeMb,
                isHealthy = true,
                statusText = "等待下载",
                statusTextColor = Color.parseColor("#666666"),
                statusBgColor = Color.parseColor("#EEEEEE")
            )
            record.percentage in 1..99 -> ContourHealthSummary(
                blockCount = blockCount,
                sizeMb = sizeMb,
                isHealthy = true,
                statusText = "下载中",
                statusTextColor = Color.parseColor("#4DC37B"),
                statusBgColor = Color.parseColor("#E8F7EF")
            )
            // A completed bundle without artifacts on disk is reported damaged, with zero blocks
            // and zero size, whatever the counters returned.
            !contourExists -> ContourHealthSummary(
                blockCount = 0,
                sizeMb = 0.0,
                isHealthy = false,
                statusText = "已受损",
                statusTextColor = Color.parseColor("#FF8A00"),
                statusBgColor = Color.parseColor("#FFF3E0")
            )
            violations.isNotEmpty() -> ContourHealthSummary(
                blockCount = blockCount,
                sizeMb = sizeMb,
                isHealthy = false,
                statusText = "已受损",
                statusTextColor = Color.parseColor("#FF8A00"),
                statusBgColor = Color.parseColor("#FFF3E0")
            )
            else -> ContourHealthSummary(
                blockCount = blockCount,
                sizeMb = sizeMb,
                isHealthy = true,
                statusText = "正常",
                statusTextColor = Color.parseColor("#4DC37B"),
                statusBgColor = Color.parseColor("#E8F7EF")
            )
        }
        val costMs = System.currentTimeMillis() - startTime
        Trace.d(
            TAG,
            "[OfflinePerfDiag] list contourHealth id=${record.id}, artifacts=${artifactsCostMs}ms, validate=${validateCostMs}ms, count=${blockCountCostMs}ms, size=${sizeCostMs}ms, total=${costMs}ms, healthy=${healthSummary.isHealthy}"
        )
        return healthSummary
    }

    /**
     * Records with no health summary are skipped, so the totals cover only checked records.
     * hasDirty needs both a completed download and an unhealthy summary.
     */
    private fun resolveContourCacheSummary(
        records: List<OfflineMapRecord>,
        resolveHealth: (OfflineMapRecord) -> ContourHealthSummary?
    ): ContourCacheSummary {
        if (records.isEmpty()) return ContourCacheSummary(0, 0.0, false)
        var blockCount = 0
        var sizeMb = 0.0
        var hasDirty = false
        records.forEach { record ->
            val health = resolveHealth(record) ?: return@forEach
            blockCount += health.blockCount
            sizeMb += health.sizeMb
            if (record.percentage >= 100 && !health.isHealthy) {
                hasDirty = true
            }
        }
        return ContourCacheSummary(blockCount, sizeMb, hasDirty)
    }

    /**
     * Aggregate subtitle; zero blocks shows zero size even if sizeMb is positive.
     */
    private fun formatContourCacheSubtitle(blockCount: Int, sizeMb: Double): String {
        if (blockCount <= 0) return "0区块，占用空间0M"
        return "${blockCount}区块，占用空间${compressContourSizeLabel(sizeMb)}"
    }

    private fun contourRowMainTitle(record: OfflineMapRecord): String {
        val name = record.name.trim()
        return name.ifBlank { "等高线" }
    }

    /**
     * Per-record subtitle with one decimal; all-zero input gives "0.0M", unlike the aggregate's
     * "0M".
     */
    private fun formatContourRowSubtitle(blockCount: Int, sizeMb: Double): String {
        if (blockCount <= 0 && sizeMb <= 0.0) return "0区块，占用空间0.0M"
        return "${blockCount}区块，占用空间${String.format(Locale.getDefault(), "%.1fM", sizeMb)}"
    }

    /**
     * Aggregate size label: below 0.01 MB it shows "0M", below 10 MB two decimals (3.456 gives
     * "3.46M"), otherwise one decimal (12.34 gives "12.3M").
     */
    private fun compressContourSizeLabel(sizeMb: Double): String = when {
        sizeMb <= 0.0 -> "0M"
        sizeMb < 0.01 -> "0M"
        sizeMb < 10.0 -> String.format(Locale.getDefault(), "%.2fM", sizeMb)
        else -> String.format(Locale.getDefault(), "%.1fM", sizeMb)
    }

    /**
     * A stored centre of 0.0 is treated as unset and replaced by the midpoint of start and end;
     * for example, start 30.0 and end 31.0 give 30.5. If both ends are also 0.0, that axis becomes
     * NaN and the result is null.
     */
    private fun resolveCustomAreaCenter(record: OfflineMapRecord): LatLng? {
        val centerLat = if (record.centerLat == 0.0) {
            if (record.startLat == 0.0 && record.endLat == 0.0) Double.NaN else (record.startLat + record.endLat) / 2.0
        } else {
            record.centerLat
        }
        val centerLng = if (record.centerLng == 0.0) {
            if (record.startLng == 0.0 && record.endLng == 0.0) Double.NaN else (record.startLng + record.endLng) / 2.0
        } else {
            record.centerLng
        }
        if (centerLat.isNaN() || centerLng.isNaN() || centerLat.isInfinite() || centerLng.isInfinite()) {
            return null
        }
        return LatLng(centerLat, centerLng)
    }

    /**
     * A record is a custom area exactly when neither travelKey nor place parses as a travel key.
     */
    private fun isCustomAreaRecord(record: OfflineMapRecord): Boolean {
        return resolveRecordTravelKey(record) == null
    }

    /**
     * Haversine formula on a 6371 km sphere; points one degree of latitude apart give about 111.2
     * km. When all four coordinates are zero it returns 0.0 straight away.
     */
    private fun haversineKm(
        startLatitude: Double,
        startLongitude: Double,
        endLatitude: Double,
        endLongitude: Double
    ): Double {
        if (startLatitude == 0.0 && startLongitude == 0.0 && endLatitude == 0.0 && endLongitude == 0.0) {
            return 0.0
        }
        val earthRadiusKm = 6371.0
        val dLat = Math.toRadians(endLatitude - startLatitude)
        val dLng = Math.toRadians(endLongitude - startLongitude)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(startLatitude)) * cos(Math.toRadians(endLatitude)) *
            sin(dLng / 2) * sin(dLng / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return earthRadiusKm * c
    }
}
