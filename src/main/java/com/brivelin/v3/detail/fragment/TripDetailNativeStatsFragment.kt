/*
 * Builds the native statistics and footprint list shown in the trip detail bottom sheet. The
 * top-level helpers are pure: they turn track metrics, field sources and footprint beans into
 * display items, labels and diagnostics. The fragment collects the activity-scoped view model's
 * statsPresentation flow, stores the latest state, items and metrics, and rebuilds the adapter
 * list through renderStats. Footprints are paged locally: pagination limits how many are shown,
 * and scrolling near the end posts a single runnable that advances the offset and renders again.
 * Scrolling, padding, handle alpha and list offset follow the activity's bottom sheet state, and
 * clicks act only while the shown state still belongs to the current trip.
 */
package com.brivelin.v3.detail.fragment

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.v3.detail.metrics.SegmentMeasure
import com.brivelin.v3.detail.metrics.TrackDetailClimbBreakdownResolver
import com.brivelin.v3.detail.metrics.TrackDetailMetrics
import com.brivelin.v3.detail.metrics.TrackPointMapper
import com.brivelin.v3.detail.metrics.TrackSegmentMeasureBuilder
import com.brivelin.v3.detail.model.AuthoritativeTrackDetailFieldSource
import com.brivelin.v3.detail.model.LocalTrackDetailFieldSource
import com.brivelin.v3.detail.model.PaceSummaryData
import com.brivelin.v3.detail.model.StatsData
import com.brivelin.v3.detail.model.TrackDetailFieldSource
import com.brivelin.v3.detail.model.TripDetailItem
import com.brivelin.v3.detail.utils.TripDetailStatsFormatter
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.base.BaseFragment
import com.brivelin.sixfootPro.ui.BottomSafeAreaPolicy
import com.brivelin.sixfootPro.utils.AudioPlayerUtils
import com.brivelin.v3.detail.FootprintGuideActivityV3
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.detail.WebViewBottomSheetBehavior
import com.brivelin.v3.detail.adapter.TripDetailAdapter
import com.brivelin.v3.detail.metrics.StaticNativeStatsItems
import com.brivelin.v3.detail.metrics.TrackDetailPerfTrace
import com.brivelin.v3.detail.model.FootprintData
import com.brivelin.v3.detail.model.distinctText
import com.brivelin.v3.detail.view.LockableRecyclerView
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale


/**
 * Emits a header when there are items or adding is allowed, an empty placeholder only when adding
 * is allowed and nothing exists, and an end marker only when requested and items exist; with
 * adding off and no items the result is empty.
 */
internal fun buildFootprintItems(
    showAddFootprint: Boolean,
    footprintItems: List<TripDetailItem.FootprintItem>,
    showEndMarker: Boolean = false,
): List<TripDetailItem> = buildList {
    if (footprintItems.isNotEmpty() || showAddFootprint) {
        add(TripDetailItem.FootprintHeader(showAddFootprint = showAddFootprint))
    }
    if (showAddFootprint && footprintItems.isEmpty()) {
        add(TripDetailItem.EmptyFootprints)
    } else {
        addAll(footprintItems)
    }
    if (showEndMarker && footprintItems.isNotEmpty()) {
        add(TripDetailItem.NoMoreFootprints)
    }
}


/**
 * Maps waypoints to track points using the reported distance, drops implausible points against the
 * reported maximum speed, then builds segments. The cancellation check is passed to every stage,
 * so a caller can abort long work by throwing from it.
 */
internal fun computeSegmentMeasures(
    points: ResponseWayPoints,
    detail: ResponseTrackDetail,
    checkCancellation: () -> Unit = {},
): List<SegmentMeasure> {
    val rawPoints = TrackPointMapper.toTrackPoints(points, detail.distance, checkCancellation)
    val filteredPoints =
        TrackSegmentMeasureBuilder.filterPlausiblePoints(rawPoints, detail.speed_max, checkCancellation = checkCancellation)
    return TrackSegmentMeasureBuilder.buildSegments(filteredPoints, true, checkCancellation)
}


/**
 * Turns metrics into display strings, using a dash for unavailable durations; the average speed
 * text fills two positional slots of StatsData.
 */
internal fun buildStatsData(
    metrics: TrackDetailMetrics,
    trackPointCount: Int,
    markerCount: Int,
): StatsData {
    val avgSpeedText = TripDetailStatsFormatter.formatOrDash(metrics.avgSpeedKmh)
    return StatsData(
        if (metrics.durationUnavailable) "—" else TripDetailStatsFormatter.formatDuration(metrics.totalDurationSeconds),
        if (metrics.moveDurationUnavailable) "—" else TripDetailStatsFormatter.formatDuration(metrics.moveDurationSeconds),
        if (metrics.durationUnavailable || metrics.moveDurationUnavailable) {
            "—"
        } else {
            TripDetailStatsFormatter.formatDuration(metrics.restDurationSeconds)
        },
        TripDetailStatsFormatter.formatOrDashes(metrics.maxSpeedKmh),
        avgSpeedText,
        avgSpeedText,
        TripDetailStatsFormatter.formatRounded(metrics.maxAltitudeMeters),
        TripDetailStatsFormatter.formatRounded(metrics.minAltitudeMeters),
        TripDetailStatsFormatter.formatAscent(metrics.ascentMeters),
        TripDetailStatsFormatter.formatRounded(metrics.descentMeters),
        trackPointCount.toString(),
        markerCount.toString(),
    )
}


/**
 * Null, NaN and either infinity give false; zero counts as valid.
 */
internal fun Float?.isFiniteNonNegative(): Boolean = this != null && isFinite() && this >= 0f


/**
 * Video falls back through primary, tertiary, secondary and then fallback; text and audio get no
 * label; any other type tries primary, tertiary and secondary only. The type comparison is
 * case-insensitive.
 */
internal fun resolveFormatLabel(
    fileType: String?,
    primary: String?,
    secondary: String?,
    tertiary: String?,
    fallback: String?,
): String {
    val normalized = fileType.orEmpty().lowercase()
    return when (normalized) {
        "video" -> firstNonBlank(primary, tertiary, secondary, fallback)
        "text", "txt", "audio" -> ""
        else -> firstNonBlank(primary, tertiary, secondary)
    }
}


/**
 * Returns the first value that is neither null nor blank, or an empty string when there is none.
 */
internal fun firstNonBlank(vararg values: String?): String =
    values.firstOrNull { !it.isNullOrBlank() } ?: ""


/**
 * Text and audio types get no display URL; otherwise the candidate is used only when it is
 * non-blank and differs from the full-size URL, so the same image is not offered twice.
 */
internal fun resolveDisplayUrl(
    fileType: String?,
    candidateUrl: String?,
    fullSizeUrl: String,
): String {
    val normalized = fileType.orEmpty().lowercase()
    if (normalized == "text" || normalized == "txt" || normalized == "audio") return ""
    val resolved = candidateUrl?.takeIf { it.isNotBlank() && it != fullSizeUrl }
    return resolved.orEmpty()
}


internal fun buildDecisionDiagnostics(
    fieldSource: TrackDetailFieldSource,
    hasWaypoints: Boolean,
): NativeStatsDecisionDiagnostics {
    val serverBreakdown = TrackDetailClimbBreakdownResolver.createBreakdown(fieldSource)
    val isAuthoritative = fieldSource is AuthoritativeTrackDetailFieldSource
    // Checks run in priority order: missing waypoints wins over everything, then a server
    // breakdown, then an authoritative source that has a climb distance, and anything else falls
    // back to client computation.
    val displayMode = when {
        !hasWaypoints -> NativeStatsClimbMode.NO_WAYPOINTS
        serverBreakdown != null -> NativeStatsClimbMode.SERVER_BREAKDOWN
        isAuthoritative && fieldSource.climbDistanceMeters != null -> NativeStatsClimbMode.AUTHORITATIVE_HIDDEN
        else -> NativeStatsClimbMode.CLIENT_FALLBACK
    }
    val segments = fieldSource.segments.orEmpty()
    return NativeStatsDecisionDiagnostics(
        climbMode = displayMode,
        serverBreakdown = serverBreakdown,
        climbDistanceValid = fieldSource.climbDistanceMeters.isFiniteNonNegative(),
        descentDistanceValid = fieldSource.descentDistanceMeters.isFiniteNonNegative(),
        flatDistanceValid = fieldSource.flatDistanceMeters.isFiniteNonNegative(),
        authoritativeSegmentsProvided = isAuthoritative && fieldSource.segments != null,
        segmentRawCount = segments.size,
        segmentValidRowCount = segments.count { it.distanceMeters.isFinite() && it.distanceMeters > 0f && (it.elapsedDurationSeconds ?: 0) > 0 },
    )
}


/**
 * Gives the first position in currentIds holding routeId, but only when both keys are present and
 * equal and routeId is non-null; otherwise, or when nothing matches, it returns null.
 */
internal fun findMatchingIndex(
    stableKey: String?,
    selectedStableKey: String?,
    routeId: Long?,
    currentIds: List<Long?>,
): Int? {
    if (stableKey == null || stableKey != selectedStableKey || routeId == null) return null
    return currentIds.indices.filter { currentIds[it] == routeId }.firstOrNull()
}


/**
 * Only local sources that accepted the "pace" field replace the average pace; a missing pace value
 * is formatted as zero seconds per kilometre.
 */
internal fun withPaceSummary(summary: PaceSummaryData, fieldSource: TrackDetailFieldSource): PaceSummaryData {
    val local = fieldSource as? LocalTrackDetailFieldSource ?: return summary
    if ("pace" !in local.acceptedSummaryFields) return summary
    return summary.copy(avgPace = TripDetailStatsFormatter.formatMinutesSeconds(local.averagePaceSecondsPerKilometer ?: 0))
}


/**
 * A null state counts as hidden, the same as an invisible one.
 */
internal fun TripDetailXViewModel.NativeStatsUiState?.isStatsHidden(): Boolean {
    return this == null || !isVisible
}


/**
 * True only for a local source without segments when the waypoint list exists and is non-empty;
 * null points give false.
 */
internal fun shouldUseWaypointFallback(
    fieldSource: TrackDetailFieldSource,
    points: ResponseWayPoints?,
): Boolean {
    return fieldSource is LocalTrackDetailFieldSource &&
        fieldSource.segments == null &&
        points?.data?.isNotEmpty() == true
}

/**
 * Fragment hosted in the trip detail bottom sheet that renders statistics and paged footprints
 * from the shared view model.
 */
@NBSInstrumented
class TripDetailNativeStatsFragment : BaseFragment() {
    companion object {
        const val TAG = "TripDetailNativeStats"
        const val TAG_SCROLL = "TripDetailScroll"
        /**
         * Number of rows from the end at which the next footprint page is requested.
         */
        const val PREFETCH_DISTANCE = 3
    }

    /**
     * Scoped to the activity, so this fragment and the activity read the same trip, track and
     * footprint state.
     */
    private val viewModel: TripDetailXViewModel by activityViewModels()
    private lateinit var adapter: TripDetailAdapter

    /**
     * Latest state from statsPresentation; click handling and rendering check it against the
     * current trip.
     */
    private var uiState: TripDetailXViewModel.NativeStatsUiState? = null

    /**
     * Decides how many footprints are shown and whether more pages remain, keyed by the trip group
     * of the state key.
     */
    private val pagination = FootprintPaginationState()
    /**
     * Holds the one queued page-append runnable; non-null means a load is already waiting, which
     * blocks further posts.
     */
    private var pendingPageRunnable: Runnable? = null
    private var trackMetrics: TrackDetailMetrics? = null
    private var staticItems: StaticNativeStatsItems? = null
    private var recyclerView: LockableRecyclerView? = null
    private var dragHandleContainer: View? = null
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    private var bottomSheetBehavior: WebViewBottomSheetBehavior<*>? = null
    private var contentEnabled = false
    private var basePaddingBottom = 0
    private var bottomInset = 0
    private var sheetAlpha = 1f
    private var scrollOffset = 0
    /**
     * First visible adapter position seen last, used to detect anchor jumps while scrolling.
     */
    private var anchorPosition = RecyclerView.NO_POSITION

    /**
     * Names of sections the user expanded ("story", "speed", "climb"); it belongs to the fragment
     * instance, so it survives rerenders and view recreation.
     */
    private val expandedSections = mutableSetOf<String>()

    /**
     * Clearing the reference even without a list lets a later scroll post a new load.
     */
    private fun cancelPendingLoad() {
        pendingPageRunnable?.let { recyclerView?.removeCallbacks(it) }
        pendingPageRunnable = null
    }

    private fun clearStats() {
        trackMetrics = null
        staticItems = null
        submitItems(emptyList())
    }

    private fun findFirstVisiblePosition(): Int {
        return (recyclerView?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
    }

    /**
     * Prefixes the trip id with "L|" for local trips or "R|" for remote ones, for example "R|42";
     * with no trip id there is no key.
     */
    private fun buildTripKey(): String? {
        val tripId = viewModel.tripId ?: return null
        return if (viewModel.isLocal) "L|$tripId" else "R|$tripId"
    }

    /**
     * Only finite, positive elevations are kept; anything else becomes 0.0, which formatElevation
     * renders as no text.
     */
    private fun pickElevation(item: ResponseFootprintDetail): Double {
        if (!item.elevation.isInfinite() && !item.elevation.isNaN() && item.elevation > 0.0) {
            return item.elevation
        }
        return 0.0
    }

    /**
     * Media URL order: gallery URL, then thumbnail, then, for video only, the extended URL.
     */
    private fun resolveMediaUrl(item: ResponseFootprintDetail): String {
        return resolveFormatLabel(
            item.content_type,
            item.gallery_url,
            item.thumbnail_url,
            null, // the footprint bean has no separate cover field
            item.extend_url
        )
    }

    private fun formatElevation(value: Double): String {
        if (value.isInfinite() || value.isNaN() || value <= 0.0) return ""
        val prefix = String.format(Locale.getDefault(), "", value)
        return "${prefix}"
    }

    /**
     * The time is in seconds and is converted to milliseconds; non-positive values give no text.
     */
    private fun formatOccurTime(value: Long): String {
        if (value <= 0L) return ""
        return SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
            .format(Date(value * 1000L))
    }

    /**
     * The state is current only when stats are not loading and the first two '|' parts of its key
     * equal the trip key, so "R|42|abc" matches trip key "R|42".
     */
    private fun isStateCurrent(): Boolean {
        if (viewModel.isLoadingStats) return false
        val stateGroupKey = uiState?.stateKey?.split('|', limit = 3)?.take(2)?.joinToString("|")
            ?: return false
        return stateGroupKey == buildTripKey()
    }

    private fun handleItemClick(clickedItem: TripDetailItem) {
        // Clicks on a list that belongs to an earlier trip or is still loading are ignored.
        if (!isStateCurrent()) return
        when (clickedItem) {
            is TripDetailItem.StoryCard -> toggleSection("story")
            is TripDetailItem.SpeedChart -> toggleSection("speed")
            is TripDetailItem.ClimbSection -> toggleSection("climb")
            is TripDetailItem.SectionToggle -> toggleSection(clickedItem.section)
            is TripDetailItem.DistanceCard -> {
                (activity as? TripDetailActivityV3)?.toggleDistanceDetail(true)
            }
            is TripDetailItem.FootprintItem -> openFootprintGuide(clickedItem.data)
            is TripDetailItem.AddFootprint -> {
                (activity as? TripDetailActivityV3)?.openAddFootprint()
            }
            else -> Unit
        }
    }

    private fun initRecyclerView(rootView: View) {
        dragHandleContainer = rootView.findViewById(R.id.dragHandleContainer)

        recyclerView = rootView.findViewById(R.id.recyclerView)
        adapter = TripDetailAdapter(
            onFootprintMoreClick = { item -> showFootprintMore(item) },
            onHeaderBound = { header ->
                val currentTrackId = viewModel.tripId
                // Local trips match on the web track id when one exists, else on the local track id
                val activeTrackId = if (viewModel.isLocal) {
                    viewModel.selectedTrack.value
                        ?.takeIf { it.trackId == currentTrackId }
                        ?.let { track -> track.webTrackId.takeIf { it > 0L } ?: track.trackId }
                } else {
                    currentTrackId
                }
                val tracklocalid = if (currentTrackId != null &&
                    activeTrackId != null &&
                    header.data.activityId == activeTrackId &&
                    header.data.isLocalData == viewModel.isLocal
                ) {
                    currentTrackId
                } else {
                    null
                }
                if (tracklocalid != null) {
                    (activity as? TripDetailActivityV3)
                        ?.bindFootprintTrack(tracklocalid, header.data.trackName)
                }
            },
            onItemClick = { item -> handleItemClick(item) }
        )

        recyclerView?.let { recycler ->
            basePaddingBottom = recycler.paddingBottom
            recycler.layoutManager = LinearLayoutManager(recycler.context)
            recycler.adapter = adapter
            recycler.setHasFixedSize(false)
            // With no item animator, rebuilt lists replace rows at once instead of animating each
            // render.
            recycler.itemAnimator = null
            // Scrolling stays off until the bottom sheet expands and setContentEnabled turns it
            // on.
            recycler.setScrollEnabled(false)
            recycler.setNestedScrollingEnabled(false)
            recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Checking both when scrolling settles and on each downward move lets a fling
                    // or a slow drag reach the prefetch threshold.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        maybeLoadNextPage()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (dy > 0) {
                        maybeLoadNextPage()
                    }
                }
            })
            applyBottomPadding()
        }
        updateSheetVisuals()
    }

    /**
     * Reports whether the list is at its top, and true when the view is gone.
     */
    fun isListScrollable(): Boolean {
        return recyclerView?.isAtTop() ?: true
    }

    fun isContentEnabled(): Boolean {
        return contentEnabled
    }

    private fun applyBottomPadding() {
        val recycler = recyclerView ?: return
        // The inset flag is true only for a positive inset, so a zero inset leaves the base
        // padding to the policy alone.
        val newPadding = BottomSafeAreaPolicy.INSTANCE.fixedBottomBarContentPadding(basePaddingBottom, bottomInset, bottomInset > 0)
        // Skipping an unchanged padding avoids a needless layout pass.
        if (recycler.paddingBottom == newPadding) {
            return
        }
        recycler.setPadding(
            recycler.paddingLeft,
            recycler.paddingTop,
            recycler.paddingRight,
            newPadding
        )
    }

    /**
     * Records a new first visible position and logs a warning with a stack trace when
     * shouldSnapToTop flags the move from the previous position; positions that are missing or
     * unchanged are ignored.
     */
    private fun checkScrollAnchor(source: String) {
        val currentFirst = findFirstVisiblePosition()
        if (currentFirst == RecyclerView.NO_POSITION || currentFirst == anchorPosition) return
        val previousFirst = anchorPosition
        anchorPosition = currentFirst
        if (TripDetailScrollSnapshotKt.shouldSnapToTop(previousFirst, currentFirst, scrollOffset)) {
            Log.w(
                TAG_SCROLL,
                "anchor_jump previous=$previousFirst current=$currentFirst source=$source",
                Throwable("unexpected list anchor advance")
            )
        }
        trackEvent("anchor_$source")
    }

    // Diagnostic hook for list events; currently does nothing.
    private fun trackEvent(name: String) = Unit

    /**
     * Rebuilds the whole list from static items, current expansion and pagination. The owner's
     * trip always shows speed and climb details with no toggle rows; other viewers expand them
     * through expandedSections, and then get a trailing toggle row to collapse them.
     */
    private fun buildDisplayItems(items: StaticNativeStatsItems): List<TripDetailItem> {
        val baseItems = mutableListOf<TripDetailItem>()
        val isTripMine = items.isMyTrip
        val speedExpanded = isTripMine || expandedSections.contains("speed")
        val climbExpanded = isTripMine || expandedSections.contains("climb")
        items.baseItems.forEach { baseItem ->
            when (baseItem) {
                is TripDetailItem.StoryCard -> baseItems.add(
                    baseItem.copy(isExpanded = expandedSections.contains("story"))
                )
                is TripDetailItem.SpeedChart -> {
                    baseItems.add(baseItem.copy(isExpanded = speedExpanded))
                    if (speedExpanded) {
                        baseItems.addAll(items.paceItems)
                        if (!isTripMine) {
                            baseItems.add(TripDetailItem.SectionToggle("speed"))
                        }
                    }
                }
                is TripDetailItem.ClimbSection -> {
                    baseItems.add(baseItem.copy(isExpanded = climbExpanded))
                    if (climbExpanded) {
                        baseItems.addAll(items.climbExpandedItems)
                        if (!isTripMine) {
                            baseItems.add(TripDetailItem.SectionToggle("climb"))
                        }
                    }
                }
                else -> {
                    baseItems.add(baseItem)
                }
            }
        }
        // Only footprints up to the paging offset are shown, so with 25 footprints and an offset
        // of 10 the first 10 appear.
        val pagedFootprints = items.footprints.take(pagination.getOffset())
        val visibleFootprints = buildList(pagedFootprints.size) {
            pagedFootprints.forEachIndexed { index, item ->
                val mediaUrl = resolveMediaUrl(item)
                add(
                    TripDetailItem.FootprintItem(
                        FootprintData(
                            index,
                            item.title.orEmpty(),
                            item.title.distinctText(item.content),
                            formatOccurTime(item.occurtime),
                            formatElevation(pickElevation(item)),
                            item.place_name.orEmpty(),
                            mediaUrl,
                            item.content_type.orEmpty(),
                            item.content_type.orEmpty(),
                            items.showFootprintMenu,
                            resolveDisplayUrl(
                                item.content_type,
                                item.thumbnail_url,
                                mediaUrl
                            ),
                            item.id,
                            uiState?.stateKey?.split('|', limit = 3)?.take(2)?.joinToString("|")
                        )
                    )
                )
            }
        }
        baseItems.addAll(
            buildFootprintItems(
                showAddFootprint = items.showAddFootprint,
                footprintItems = visibleFootprints,
                showEndMarker = visibleFootprints.isNotEmpty() && !pagination.hasMore()
            )
        )
        // A loading row is shown at the bottom while a page is in progress.
        if (pagination.isLoading()) {
            baseItems.add(TripDetailItem.LoadMoreFootprints)
        }
        return baseItems
    }

    /**
     * The guide gets the remote footprint list only for remote trips, and a missing trip id is
     * sent as 0.
     */
    private fun openFootprintGuide(item: FootprintData) {
        if (!isAdded) return
        val remoteId = resolveFootprintId(item) ?: return
        AudioPlayerUtils.getInstance().resetStatus()
        FootprintGuideActivityV3.navigateForResult(
            requireActivity(),
            remoteId,
            viewModel.isMyTrip,
            viewModel.isLocal,
            if (viewModel.isLocal) null else viewModel.remoteFootprints.value,
            viewModel.tripId ?: 0L,
            viewModel.selectedTrack.value
        )
    }

    /**
     * Returns the footprint's position in the view model's current list, not its id. Local
     * footprints are matched by web id when it is positive, else by local id; stale states and
     * mismatched trip keys give null.
     */
    private fun resolveFootprintId(item: FootprintData): Int? {
        if (!isStateCurrent()) return null
        val remoteFootprintIds = if (viewModel.isLocal) {
            viewModel.localFootprints.value?.map { footprint ->
                if (footprint.webId > 0) footprint.webId else footprint.id
            }.orEmpty()
        } else {
            viewModel.remoteFootprints.value?.map { footprint -> footprint?.id }.orEmpty()
        }
        return findMatchingIndex(item.trackKey, buildTripKey(), item.footprintId, remoteFootprintIds)
    }

    /**
     * The list is shifted down by the handle height times alpha: a 24 px handle gives 24 px at
     * alpha 1 and 0 at alpha 0. Negative layout heights such as WRAP_CONTENT count as 0.
     */
    private fun updateSheetVisuals() {
        val alpha = sheetAlpha
        val handle = dragHandleContainer
        handle?.let {
            it.visibility = View.VISIBLE
            it.alpha = alpha
        }
        val handleHeight = handle?.layoutParams?.height?.coerceAtLeast(0)?.toFloat()
            ?: 0f
        recyclerView?.translationY = handleHeight * alpha
    }

    /**
     * Queues at most one page append and captures the pagination key now, so the append applies
     * only if that key still matches when the runnable runs. Posting defers the render until the
     * current scroll or layout callback has finished.
     */
    private fun maybeLoadNextPage() {
        if (pendingPageRunnable != null) return
        if (!canLoadMore()) return
        val stateKey = pagination.getCurrentKey() ?: return
        val recycler = recyclerView ?: return
        pendingPageRunnable = Runnable {
            // Cleared first, so a render started by this runnable can queue the next page.
            pendingPageRunnable = null
            if (pagination.advanceOffset(stateKey)) {
                trackEvent("page_append")
                renderStats()
            }
        }
        recycler.post(pendingPageRunnable!!)
    }

    /**
     * Posted so the scroll happens after pending layout, for example after a new list has been
     * submitted.
     */
    fun scheduleScrollToTop() {
        recyclerView?.post { recyclerView?.scrollToPosition(0) }
    }

    private fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }

    /**
     * Without a list only the flag is stored. Disabling with resetToTop also clears touch state
     * and jumps to the top. When the flag, scrolling and nested scrolling already agree, nothing
     * changes.
     */
    private fun setContentEnabled(enabled: Boolean, resetToTop: Boolean = false) {
        val recycler = recyclerView
        if (recycler == null) {
            contentEnabled = enabled
            return
        }
        if (!enabled && resetToTop) {
            recycler.resetTouchState()
            trackEvent("reset_to_top")
            scrollToTop()
        }
        if (contentEnabled == enabled &&
            recycler.getScrollEnabled() == enabled &&
            recycler.isNestedScrollingEnabled == enabled
        ) {
            return
        }
        contentEnabled = enabled
        recycler.setScrollEnabled(enabled)
        // Overscroll glow shows only when the content is scrollable, and never while the sheet is
        // collapsed.
        recycler.overScrollMode = if (enabled) {
            View.OVER_SCROLL_IF_CONTENT_SCROLLS
        } else {
            View.OVER_SCROLL_NEVER
        }
        if (recycler.isNestedScrollingEnabled != enabled) {
            recycler.isNestedScrollingEnabled = enabled
        }
        trackEvent("content_enabled_$enabled")
    }

    private fun setBottomInset(inset: Int) {
        // Negative insets are clamped to zero before padding is recomputed.
        bottomInset = inset.coerceAtLeast(0)
        applyBottomPadding()
    }

    /**
     * Expanded gives alpha 0, which fades the handle and removes the list offset; collapsed gives
     * alpha 1.
     */
    fun setPanelAlphaByExpanded(expanded: Boolean) {
        setSheetAlpha(if (expanded) 0f else 1f)
    }

    /**
     * Flips the section's expansion and rebuilds the list at once.
     */
    private fun toggleSection(section: String) {
        if (expandedSections.contains(section)) {
            expandedSections.remove(section)
        } else {
            expandedSections.add(section)
        }
        renderStats()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        val view = inflater.inflate(R.layout.fragment_trip_detail_native_stats, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    /**
     * Listeners are removed and the pending load is cancelled before recyclerView is cleared,
     * since removing the runnable needs the list; pagination is reset so a new view starts from
     * the first page.
     */
    override fun onDestroyView() {
        globalLayoutListener?.let {
            recyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        globalLayoutListener = null
        bottomSheetCallback?.let { callback ->
            bottomSheetBehavior?.removeBottomSheetCallback(callback)
        }
        bottomSheetCallback = null
        bottomSheetBehavior = null
        cancelPendingLoad()
        pagination.reset()
        dragHandleContainer = null
        recyclerView = null
        super.onDestroyView()
    }

    /**
     * The list and adapter must exist first, because syncing the sheet and collecting data both
     * use them and the lateinit adapter would throw otherwise.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView(view)
        syncBottomSheetState()
        observeData()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        NBSFragmentSession.fragmentResumeEnd(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    private fun setSheetAlpha(alpha: Float) {
        sheetAlpha = alpha.coerceIn(0f, 1f)
        updateSheetVisuals()
    }

    private fun showFootprintMore(item: TripDetailItem.FootprintItem) {
        if (!isAdded) return
        val targetId = resolveFootprintId(item.data) ?: return
        (activity as? TripDetailActivityV3)?.showFootprintMoreMenu(targetId) {
            if (isAdded) resolveFootprintId(item.data) else null
        }
    }

    private fun submitItems(items: List<TripDetailItem>) {
        adapter.submitItems(items)
    }

    /**
     * Does nothing unless the host activity provides a WebViewBottomSheetBehavior; then scrolling,
     * alpha and the bottom inset match whether the sheet is expanded right now.
     */
    private fun syncBottomSheetState() {
        @Suppress("UNCHECKED_CAST")
        val behavior = (activity as? TripDetailActivityV3)?.getBottomSheetBehavior()
            as? WebViewBottomSheetBehavior<LinearLayout> ?: return
        attachBottomSheet(behavior)
        val isExpanded = behavior.getState() == BottomSheetBehavior.STATE_EXPANDED
        setContentEnabled(isExpanded)
        setPanelAlphaByExpanded(isExpanded)
        setBottomInset((activity as? TripDetailActivityV3)?.getBottomInset() ?: 0)
    }

    private fun submitStaticItems(items: StaticNativeStatsItems) {
        submitItems(buildDisplayItems(items))
    }

    fun attachBottomSheet(behavior: WebViewBottomSheetBehavior<*>) {
        recyclerView?.setBottomSheetBehavior(behavior)
    }

    /**
     * Renders only a ready state that has static items. For local trips the metrics are also
     * passed to the activity, tagged with the state key, before the timing event is logged.
     */
    private fun renderStats() {
        val state = uiState ?: return
        if (!state.isReady) return
        val startedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
        val items = staticItems ?: return
        submitStaticItems(items)
        if (viewModel.isLocal) {
            viewModel.tripId?.let { tripId ->
                trackMetrics?.let { metrics ->
                    (activity as? TripDetailActivityV3)
                        ?.recordNativeStats(tripId, state.stateKey, metrics)
                }
            }
        }
        TrackDetailPerfTrace.logEvent(
            session = viewModel.perfSession,
            stage = "native_stats_items",
            status = "end",
            startedAtMs = startedAt,
            fields = mapOf(
                "items" to items.baseItems.size,
                "points" to (state.waypoints?.data?.size ?: 0)
            )
        )
    }

    /**
     * Needs content enabled, more pages, and the last visible row within PREFETCH_DISTANCE of the
     * item count, as judged by the pagination state.
     */
    private fun canLoadMore(): Boolean {
        if (!contentEnabled || !pagination.hasMore()) return false
        val recycler = recyclerView ?: return false
        val layoutManager = recycler.layoutManager as? LinearLayoutManager ?: return false
        return pagination.shouldPrefetch(layoutManager.findLastVisibleItemPosition(), adapter.itemCount, PREFETCH_DISTANCE)
    }

    /**
     * Anchor checks run on layout only while a scroll is in progress.
     */
    private fun checkScrollOnLayout(recycler: LockableRecyclerView) {
        if (recycler.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            checkScrollAnchor("layout")
        }
    }

    /**
     * Collection runs only while the view is at least STARTED and restarts on each return, so
     * every emission replaces the stored state, items and metrics.
     */
    private fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.statsPresentation.collect { presentation ->
                    val state = presentation?.source
                    val observerStartedAt = TrackDetailPerfTrace.elapsedRealtimeMs()
                    TrackDetailPerfTrace.logEvent(
                        session = viewModel.perfSession,
                        stage = "native_stats_observer",
                        fields = mapOf(
                            "ready" to (state?.isReady == true),
                            "points" to (state?.waypoints?.data?.size ?: 0),
                            "footprints" to (state?.footprints?.size ?: 0)
                        )
                    )
                    // Fields are stored before the hidden check, so a hidden state also clears
                    // what renderStats would read.
                    uiState = state
                    staticItems = presentation?.items
                    trackMetrics = presentation?.metrics

                    if (state.isStatsHidden()) {
                        cancelPendingLoad()
                        pagination.reset()
                        clearStats()
                        return@collect
                    }
                    state ?: return@collect
                    // The media group keeps the first two key parts, for example "L|7|v2" becomes
                    // "L|7"; a key with no '|' is used whole.
                    val keyParts = state.stateKey.split('|', limit = 3)
                    val mediaGroupKey = if (keyParts.size >= 2) {
                        "${keyParts[0]}|${keyParts[1]}"
                    } else {
                        state.stateKey
                    }
                    // When pagination reports a key or total change, a page queued for the earlier
                    // data is dropped.
                    if (pagination.updateKeyAndTotal(mediaGroupKey, state.footprints.size)) {
                        cancelPendingLoad()
                    }
                    trackEvent("data_state")
                    renderStats()
                    TrackDetailPerfTrace.logEvent(
                        session = viewModel.perfSession,
                        stage = "native_stats_render",
                        status = "end",
                        startedAtMs = observerStartedAt,
                        fields = mapOf(
                            "ready" to state.isReady
                        )
                    )
                }
            }
        }
    }
}
