/*
 * Backs the track list screens by loading several lists and publishing each as a StateFlow for the
 * UI: the user's own tracks (local Realm rows, cloud trips from the network, or both merged), the
 * recent-browser list, collected tracks, public track-library search results and the
 * reference-track picker. Each list loads in its own viewModelScope job on Dispatchers.IO and
 * writes back on Dispatchers.Main. A sequence or version number captured at launch is checked on
 * return, so a reply to a superseded request is dropped. Unfiltered cloud first pages and filter
 * results are cached in concurrent maps, and a per-source Mutex serialises cloud first-page
 * fetches. The top-level functions convert geobuf results to waypoint rows and filter, sort and
 * match track beans.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ads.base.utils.Trace
import com.obverio.maps.applib.utils.FilePathUtils
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseTrackMine
import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.mine.LocalTrackPageLoader
import com.brivelin.sixfootPro.biz.mine.TrackListUiHelper
import com.brivelin.sixfootPro.biz.record2.SportType
import com.brivelin.sixfootPro.biz.record2.model.TrackOverlayListItem
import com.brivelin.sixfootPro.biz.ref.ReferenceQuery
import com.brivelin.sixfootPro.biz.ref.ReferenceSearchProfile
import com.brivelin.sixfootPro.biz.ref.ReferenceTrackPager
import com.brivelin.sixfootPro.biz.ref.ReferenceTrackRepository
import com.brivelin.sixfootPro.biz.trackcard.FavoriteTrackOrderRepository
import com.brivelin.sixfootPro.biz.trackcard.TrackingAddedTimeRepository
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.TrackDataFormater
import com.brivelin.v2.APIService
import io.realm.Sort
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.velrolor.osm.views.util.StreamUtils
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import java.util.Locale

/**
 * 轨迹列表 ViewModel
 */
class TrackListViewModel : ViewModel() {
    private val trackingAddedRepo = TrackingAddedTimeRepository()
    private val favoriteOrderRepo = FavoriteTrackOrderRepository()

    // ==================== Tab 数据 ====================
    private val _localTracks = MutableStateFlow<List<TrackListBean>>(emptyList())
    /**
     * Written only by the collector in the second init block, so it holds the picker pager's rows
     * converted to beans rather than a query of its own.
     */
    val localTracks: StateFlow<List<TrackListBean>> = _localTracks.asStateFlow()

    // ==================== 最近浏览数据 ====================
    private val _recentTracks = MutableStateFlow<List<TrackListBean>>(emptyList())
    val recentTracks: StateFlow<List<TrackListBean>> = _recentTracks.asStateFlow()

    /**
     * Size of the whole filtered recent snapshot, not of the pages shown so far; computeRecentPage
     * reports source.size.
     */
    private val _recentCount = MutableStateFlow(0)
    val recentCount: StateFlow<Int> = _recentCount.asStateFlow()

    private val _recentLoading = MutableStateFlow(false)
    val recentLoading: StateFlow<Boolean> = _recentLoading.asStateFlow()

    // ==================== 我的轨迹列表 ====================
    private val _visibleTracks = MutableStateFlow<List<TrackListBean>>(emptyList())
    /**
     * Mirrors listState.tracks; setListState writes both, so they change together.
     */
    val visibleTracks: StateFlow<List<TrackListBean>> = _visibleTracks.asStateFlow()

    // ==================== 收藏数据 ====================
    private val _collectedTracks = MutableStateFlow<List<TrackListBean>>(emptyList())
    val collectedTracks: StateFlow<List<TrackListBean>> = _collectedTracks.asStateFlow()

    private val _collectedCount = MutableStateFlow(0)
    val collectedCount: StateFlow<Int> = _collectedCount.asStateFlow()

    // ==================== 公共轨迹库数据（在搜索结果上分页） ====================
    private val _remoteTracks = MutableStateFlow<List<TrackListBean>>(emptyList())
    val remoteTracks: StateFlow<List<TrackListBean>> = _remoteTracks.asStateFlow()

    private val _remoteCount = MutableStateFlow(0)
    val remoteCount: StateFlow<Int> = _remoteCount.asStateFlow()

    private val _collectedLoading = MutableStateFlow(false)
    val collectedLoading: StateFlow<Boolean> = _collectedLoading.asStateFlow()

    /**
     * Loading flag for the track-library search; set true when a library page starts and cleared
     * only by the job whose librarySeq is still current, or by resetLibrary.
     */
    private val _libraryActive = MutableStateFlow(false)
    val libraryActive: StateFlow<Boolean> = _libraryActive.asStateFlow()

    private val _shortcutCounts = MutableStateFlow(MyTrackShortcutCounts())
    val shortcutCounts: StateFlow<MyTrackShortcutCounts> = _shortcutCounts.asStateFlow()

    /**
     * Acts as the "more pages exist" flag for my tracks, not a spinner: it is set to
     * result.hasMore after each page, and loadMoreMyTracks only runs while it is true.
     */
    private val _localLoading = MutableStateFlow(false)
    val localLoading: StateFlow<Boolean> = _localLoading.asStateFlow()

    /**
     * In-flight flag for a my-tracks load-more; loadMoreMyTracks refuses to start while it is true
     * and clears it when the page lands.
     */
    private val _cloudLoading = MutableStateFlow(false)
    val cloudLoading: StateFlow<Boolean> = _cloudLoading.asStateFlow()

    /**
     * One extra buffer slot lets a single event be emitted without suspending while it waits for a
     * collector.
     */
    private val _events = MutableSharedFlow<Pair<Boolean, String>>(extraBufferCapacity = 1)
    val events: SharedFlow<Pair<Boolean, String>> = _events.asSharedFlow()

    private val _referenceProgress = MutableStateFlow(ReferenceBatchProgress())
    val referenceProgress: StateFlow<ReferenceBatchProgress> = _referenceProgress.asStateFlow()

    // 最近浏览查询锁
    private val recentMutex = Mutex()

    /**
     * One lazily created Mutex per source filter, so two first-page cloud loads for the same
     * source never fetch at once; different sources do not block each other.
     */
    private val cloudMutexes = ConcurrentHashMap<MyTrackSourceFilter, Mutex>()

    private var collectedJob: Job? = null
    private var recentJob: Job? = null
    private var libraryJob: Job? = null
    private var localJob: Job? = null
    private var cloudJob: Job? = null

    /**
     * Bumped by each new collected search; a page job keeps its own copy and applies results only
     * if the two still match.
     */
    private var collectedSeq = 0
    private var librarySeq = 0
    private var collectedKeyword: String? = null
    private var collectedPage = 0
    private var collectedHasMore = false

    private var recentPage = 0
    private var recentHasMore = true
    /**
     * Becomes true only after a page has been applied. setRecentFilter skips only a repeated
     * request that is already loaded, and loadMoreRecent does nothing until the first page is in.
     */
    private var recentLoaded = false

    // 用于丢弃过期的最近浏览结果
    private var recentVersion = 0

    /**
     * The query that produced recentList. loadMoreRecent reuses it so later pages come from the
     * same filter and sort.
     */
    private var recentRequest = RecentBrowserRequest()

    /**
     * Filtered, sorted snapshot of every recent row, built on the first page; later pages are
     * slices of it and are not re-queried.
     */
    private var recentList: List<TrackListBean> = emptyList()

    private var libraryKeyword: String? = null
    private var librarySportType: String? = null
    private var librarySortType: String? = null
    /**
     * -1 means no library page is loaded yet. Library pages start at 0, while collected and
     * my-tracks pages start at 1.
     */
    private var libraryPage = -1
    private var libraryHasMore = false

    /**
     * Keyed by (filter, source). prefetchCloudTrips also stores cloud first pages here under
     * MyTrackFilter.Cloud, so switching to the cloud tab can show them at once.
     */
    private val localCache = ConcurrentHashMap<Pair<MyTrackFilter, MyTrackSourceFilter>, List<TrackListBean>>()
    private val localCountCache = ConcurrentHashMap<Pair<MyTrackFilter, MyTrackSourceFilter>, Int>()

    private val cloudCache = ConcurrentHashMap<MyTrackSourceFilter, List<TrackListBean>>()
    private val cloudHasMoreCache = ConcurrentHashMap<MyTrackSourceFilter, Boolean>()
    private val cloudCountCache = ConcurrentHashMap<MyTrackSourceFilter, Int>()

    @Volatile
    private var currentFilter: Pair<MyTrackFilter, MyTrackSourceFilter> = MyTrackFilter.Local to MyTrackSourceFilter.All

    // 用于丢弃过期的我的轨迹结果
    private var cloudSeq = 0

    /**
     * Last page number applied to my tracks. getLocalTrips resets it to 1 and loadMoreMyTracks
     * advances it only when its result is applied.
     */
    private var cloudPage = 1

    private var sportType = "all"
    private var sortType = "record_time"
    private var searchKeyword = ""

    /**
     * currentRequest() reads currentFilter, sportType, sortType and searchKeyword. Kotlin runs
     * property initializers in declaration order, so those fields must stay declared above this
     * one.
     */
    private val _listState = MutableStateFlow(
        MyTrackListState(currentRequest(), emptyList())
    )
    val listState: StateFlow<MyTrackListState> = _listState.asStateFlow()

    /**
     * Built once from viewModelScope, the repository's totalCount and a reference to its
     * selectionKeys; selectionState, refreshSelection and refreshSelectionIfStale are its only
     * outlets here.
     */
    private val referenceSelectionIndex = ReferenceSelectionIndex(
        viewModelScope,
        ReferenceTrackRepository.getInstance().totalCount,
        ReferenceTrackRepository.getInstance()::selectionKeys,
    )

    internal val selectionState: StateFlow<ReferencedTrackSelectionState> = referenceSelectionIndex.state

    /**
     * Runs before pickerPager and referencePager are initialised, because init blocks and
     * initializers run in declaration order; both calls use only fields declared above.
     */
    init {
        prefetchCloudTrips()
        refreshMyTrackShortcutCounts()
    }

    internal val pickerPager = ReferenceTrackPager(
        viewModelScope,
        query = ReferenceQuery(profile = ReferenceSearchProfile.PICKER),
    )

    internal val referencePager = ReferenceTrackPager(viewModelScope)

    init {
        viewModelScope.launch {
            // Remembers the last item and bean for each (id, isLocal) key, so rows whose item is
            // unchanged keep the same bean instance across pager emissions.
            val pickerBeans = LinkedHashMap<Pair<Long, Boolean>, Pair<TrackOverlayListItem, TrackListBean>>()
            // collectLatest abandons a mapping still in progress when a newer pager state arrives,
            // so only the newest list is published.
            pickerPager.state.collectLatest { state ->
                _localTracks.value = state.items.map { item ->
                    val key = item.id to item.isLocal
                    val cached = pickerBeans[key]
                    // Reuse needs an equal item, not just the same key. For example, item 5 local
                    // with a new title builds a fresh bean and replaces the cached pair.
                    if (cached != null && cached.first == item) {
                        cached.second
                    } else {
                        item.toTrackListBean().also { pickerBeans[key] = item to it }
                    }
                }
            }
        }
    }

    private fun currentRequest(): MyTrackListRequest = MyTrackListRequest(
        currentFilter.first,
        currentFilter.second,
        sportType,
        sortType,
        searchKeyword,
    )

    fun refreshSelection() {
        referenceSelectionIndex.refresh()
    }

    fun refreshSelectionIfStale() {
        referenceSelectionIndex.refreshIfStale()
    }

    /**
     * The count is never less than the rows shown. For example, a reported total of 0 with 20 rows
     * publishes 20.
     */
    private fun setListState(request: MyTrackListRequest, tracks: List<TrackListBean>, totalCount: Int) {
        _visibleTracks.value = tracks
        _listState.value = MyTrackListState(request, tracks, totalCount.coerceAtLeast(tracks.size))
    }

    /**
     * Passes its arguments positionally to UnifiedTrackCardModelMapper.buildTrackListBean, so
     * their order must match that mapper's parameters; occurTime defaults to the detail's own
     * occurtime.
     */
    private fun buildBean(
        footprintSize: Int,
        detail: ResponseTrackDetail,
        isLocal: Boolean = false,
        occurTime: Long = detail.occurtime,
        localPreviewUrl: String = "",
        favoriteTrackId: Long = 0L,
        searchableIds: Collection<Long> = emptyList(),
        lastVisitTime: Long = 0L,
    ): TrackListBean {
        // lastVisitTimeMillis is set after mapping; only the recent-browser list passes a
        // non-zero value.
        return UnifiedTrackCardModelMapper.buildTrackListBean(
            detail,
            footprintSize,
            isLocal,
            occurTime,
            localPreviewUrl,
            favoriteTrackId,
            searchableIds,
        ).copy(lastVisitTimeMillis = lastVisitTime)
    }

    /**
     * 搜索结果转列表项，非轨迹类型或无有效 id 时返回 null
     */
    private fun searchResultToBean(item: TrackSearchV5Item): TrackListBean? {
        // A null or blank type counts as a trip; any other non-"trip" type is skipped.
        val type = item.type
        if (type != null && !type.isBlank() && item.type != "trip") return null
        // The id must parse as a Long above 0. For example, "abc", "0" and null all drop the item.
        val tripId = item.id?.toLongOrNull()?.takeIf { it > 0L } ?: return null
        val card = item.card ?: TrackSearchV5Card()
        val meta = card.meta
        // Takes a numeric string as seconds. Otherwise it parses the string as a date and divides
        // by 1000 so the value matches the seconds in occurTimeSeconds. With no time at all it is
        // 0.
        val occurTime = meta?.occurTime?.toLongOrNull()
            ?: meta?.occurTime?.let { DateTimeUtils.getLongTime(it) / 1000 }
            ?: 0L
        val region = meta?.region
        // Joins the trimmed, non-empty province and city with a space. For example, province "A"
        // and city "B" give "A B", and city alone gives "B".
        val regionText = listOf(region?.province, region?.city)
            .mapNotNull { it?.trim()?.takeIf { text -> text.isNotEmpty() } }
            .joinToString(" ")
        // The first non-blank candidate wins, so the combined region text is preferred over the
        // single region parts, place name, location, address and area name.
        val location = listOf(
            regionText,
            region?.province,
            region?.city,
            region?.district,
            card.placeName,
            meta?.location,
            card.address,
            card.areaName,
        ).map { it?.trim() ?: "" }
            .firstOrNull { it.isNotEmpty() } ?: ""
        val coverUrl = card.media?.coverUrl ?: ""
        val rawTitle = card.title ?: ""
        val title = if (rawTitle.isBlank()) "未命名轨迹" else rawTitle
        // Distance arrives in kilometres and is converted to metres for the formatter. For
        // example, 12.5 becomes 12500f.
        val distance = TrackDataFormater.formatDistanceKm(((meta?.distanceKm ?: 0.0) * 1000).toFloat())
        val date = if (occurTime > 0L) {
            // Keeps only the date part before the first space of the formatted date-time.
            DateTimeUtils.getYYYYMMDDHHMMDateTime(DateTimeUtils.getUTC(occurTime)).substringBefore(" ")
        } else {
            ""
        }
        val footprintCount = meta?.footprintCount ?: 0
        // Duration arrives in minutes and is converted to whole seconds. For example, 90.5 minutes
        // gives 5430.
        val duration = TrackDataFormater.formatDuration((60 * (meta?.durationMinutes ?: 0.0)).toLong())
        val ascent = TrackDataFormater.formatElevation(meta?.elevationGain ?: 0.0)
        // Prefers the server's activity label; when it is blank, the label is derived from the
        // activity code through SportType.fromTag.
        var sportType = meta?.activity?.label ?: ""
        if (sportType.isBlank()) {
            sportType = SportType.fromTag(meta?.activity?.code ?: "").title
        }
        val difficulty = meta?.difficulty ?: ""
        val likeNum = meta?.likeCount ?: 0
        val walkedNum = meta?.walkedCount ?: 0
        // Stays empty when the count is missing, while walkedNum falls back to 0, so the UI can
        // tell "no data" from zero.
        val walkedNumText = meta?.walkedCount?.toString() ?: ""
        val user = card.user
        // Takes the first of userId, authorId and id that parses to a positive Long; for example,
        // userId "0" with authorId "42" gives 42.
        val authorId = listOf(user?.userId, user?.authorId, user?.id)
            .firstNotNullOfOrNull { it?.toLongOrNull()?.takeIf { id -> id > 0L } } ?: 0L
        val authorName = listOf(user?.nickname, user?.name, user?.userName)
            .firstOrNull { !it.isNullOrBlank() } ?: ""
        val authorAvatar = listOf(user?.avatar, user?.avatarUrl, user?.headImage)
            .firstOrNull { !it.isNullOrBlank() } ?: ""
        return TrackListBean(
            tripId = tripId,
            url = coverUrl,
            title = title,
            distance = distance,
            duration = duration,
            date = date,
            ascent = ascent,
            sportType = sportType,
            sportLever = difficulty,
            isPublic = true,
            likeNum = likeNum,
            walkedNum = walkedNum,
            walkedText = walkedNumText,
            commentNum = 0,
            uploaded = true,
            footprintSize = footprintCount,
            address = location,
            occurTimeSeconds = occurTime,
            authorId = authorId,
            authorName = authorName,
            authorAvatar = authorAvatar,
        )
    }

    /**
     * 我的轨迹
     */
    fun getLocalTrips(
        filter: MyTrackFilter = MyTrackFilter.Local,
        sourceFilter: MyTrackSourceFilter = toSourceFilter(filter),
        sportType: String = "all",
        sortType: String = "record_time",
        searchKeyword: String = "",
    ): List<TrackListBean> {
        // The (filter, source) pair keys both caches and the staleness check in the IO job.
        val filterKey = filter to sourceFilter
        val request = MyTrackListRequest(filter, sourceFilter, sportType, sortType, searchKeyword)
        val sameFilter = currentFilter == filterKey
        // Repeating the current request while its load is still running starts nothing new and
        // returns the rows on screen.
        if (currentFilter == filterKey && this.sportType == sportType && this.sortType == sortType &&
            this.searchKeyword == searchKeyword && localJob?.isActive == true
        ) {
            return _visibleTracks.value
        }

        // Increments cloudSeq, so any older first load or load-more still running sees a different
        // token and discards its result.
        val token = ++cloudSeq
        currentFilter = filterKey
        this.sportType = sportType
        this.sortType = sortType
        this.searchKeyword = searchKeyword

        // Only unfiltered, default-sorted lists are cached; see canUseLocalCache for the exact
        // cases.
        val useLocalCache = canUseLocalCache(filter, sportType, sortType, searchKeyword)
        // A new filter shows its cached rows at once, or an empty list if there are none. The same
        // filter with a changed query keeps the current rows but publishes the new request and its
        // total.
        if (!sameFilter && useLocalCache) {
            val cached = cachedLocalTracks(filter, sourceFilter) ?: emptyList()
            val cachedCount = localCountCache[filterKey]
            setListState(request, cached, cachedCount ?: cached.size)
        } else if (!sameFilter) {
            setListState(request, emptyList(), 0)
        } else if (_listState.value.request != request) {
            setListState(request, _visibleTracks.value, _listState.value.totalCount)
        }

        // Warms the cloud cache for the chosen source, so a later switch to the cloud tab for that
        // source can start from cache.
        if (filter != MyTrackFilter.Cloud && sourceFilter != MyTrackSourceFilter.All) {
            prefetchCloudTrips(sourceFilter)
        }

        // A new first load supersedes any load-more. Both flags are cleared because _localLoading
        // doubles as "has more" and must not allow paging before the new first page lands.
        cloudJob?.cancel()
        _localLoading.value = false
        _cloudLoading.value = false
        localJob?.cancel()
        localJob = viewModelScope.launch(Dispatchers.IO) {
            val result = loadMyTrackBeans(filter, sourceFilter, sportType, sortType, searchKeyword)
            // Stores the result only when the cloud part succeeded and the query is one of the
            // cacheable defaults.
            if (result.cacheable && useLocalCache) {
                localCache[filterKey] = result.tracks
                localCountCache[filterKey] = result.totalCount
            }
            // Applies the result only if neither the filter nor cloudSeq changed while it loaded.
            if (currentFilter == filterKey && cloudSeq == token) {
                withContext(Dispatchers.Main) {
                    cloudPage = 1
                    setListState(request, result.tracks, result.totalCount)
                    _localLoading.value = result.hasMore
                }
            }
        }
        // Returns the rows as they stand now, before the IO job finishes; the loaded rows arrive
        // later through listState and visibleTracks.
        return _visibleTracks.value
    }

    fun refreshPicker() {
        pickerPager.refresh()
    }

    /**
     * 最近浏览（按条件重新加载）
     */
    fun setRecentFilter(sportType: String = "all", sortType: String = "visit_time", searchKeyword: String = "") {
        // The keyword is trimmed, so "  lake " and "lake" form the same request.
        val request = RecentBrowserRequest(sportType, sortType, searchKeyword.trim())
        if (recentLoaded && recentRequest == request) return
        recentRequest = request
        // Bumping the version makes any recent page still in flight skip its update and its
        // loading-flag reset.
        recentVersion++
        recentJob?.cancel()
        recentPage = 0
        recentHasMore = true
        recentLoaded = false
        recentList = emptyList()
        _recentTracks.value = emptyList()
        _recentCount.value = 0
        loadRecentBrowserPage(true, request, recentVersion)
    }

    /**
     * Only the default views are cacheable: "all" sports, a blank keyword, and the Local filter
     * sorted by "record_time" or the Cloud filter sorted by "time". Any other combination returns
     * false.
     */
    private fun canUseLocalCache(filter: MyTrackFilter, sport: String, sort: String, keyword: String): Boolean {
        if (sport == "all" && keyword.isBlank()) {
            return when (filter) {
                MyTrackFilter.Local -> sort == "record_time"
                MyTrackFilter.Cloud -> sort == "time"
                else -> false
            }
        }
        return false
    }

    @Deprecated("Recent picker search now pages the filtered snapshot directly")
    fun syncRecentResults() {
        if (!recentLoaded) return
        if (recentJob?.isActive == true) return
        _recentTracks.value = recentList
        recentPage = if (recentList.isEmpty()) 0 else (recentList.size + RECENT_PAGE_SIZE - 1) / RECENT_PAGE_SIZE
        recentHasMore = false
        _recentCount.value = recentList.size
    }

    private suspend fun loadCloudTrackBeans(
        sourceFilter: MyTrackSourceFilter,
        sportType: String = "all",
        sortType: String = "time",
        searchKeyword: String = "",
    ): MyTrackLoadResult {
        // Guests get an empty, non-cacheable result, so nothing is stored for them.
        if (UserInfoInstance.instance.isGuestUser) {
            return MyTrackLoadResult(emptyList(), cacheable = false)
        }
        // A filtered or re-sorted query bypasses both the cache and the lock and always fetches
        // page 1.
        if (sportType != "all" || sortType != "time" || !searchKeyword.isBlank()) {
            return loadCloudTrackPage(sourceFilter, 1, sportType, sortType, searchKeyword)
        }
        // If prefetchCloudTrips and a tab load ask for the same source together, the second waits
        // here and then reads the first one's cached page instead of fetching again.
        val mutex = cloudMutexes.computeIfAbsent(sourceFilter) { Mutex() }
        return mutex.withLock {
            val cached = cloudCache[sourceFilter]
            if (cached != null) {
                MyTrackLoadResult(
                    cached,
                    cloudHasMoreCache[sourceFilter] == true,
                    totalCount = cloudCountCache[sourceFilter] ?: cached.size,
                )
            } else {
                val page = loadCloudTrackPage(sourceFilter, 1)
                if (page.cacheable) {
                    cloudCache[sourceFilter] = page.tracks
                    cloudHasMoreCache[sourceFilter] = page.hasMore
                    cloudCountCache[sourceFilter] = page.totalCount
                }
                page
            }
        }
    }

    /**
     * Blocks the calling thread on the network call, so it must run off the main thread; every
     * caller here runs it on Dispatchers.IO.
     */
    private fun loadCloudTrackPage(
        sourceFilter: MyTrackSourceFilter,
        page: Int,
        sportType: String = "all",
        sortType: String = "time",
        searchKeyword: String = "",
    ): MyTrackLoadResult {
        return try {
            val source = when (sourceFilter) {
                MyTrackSourceFilter.Imported -> "imported"
                MyTrackSourceFilter.RoutePlanning -> "route_planning"
                MyTrackSourceFilter.Recorded -> "recorded"
                MyTrackSourceFilter.All -> "all"
            }
            // The signed-in user's trip list (client2/trip/mine/) pages by page and num_page with the
            // count of all trips; source, sport and keyword are filtered on each page, as the local
            // list filters its rows, and the page is sorted by the chosen key.
            val keyword = searchKeyword.trim()
            // Always requests MY_TRACK_PAGE_SIZE rows. Filtering happens after the fetch, so a
            // page can hold fewer rows than that.
            val response = SixfootFactory.getService(IServiceTrack::class.java)
                .getTrackMine(page, MY_TRACK_PAGE_SIZE).blockingFirst()
            val tracks = response.data.orEmpty()
                .filter {
                    TrackListUiHelper.matchesCategory(it, source) &&
                        TrackListUiHelper.matchesSportType(it, sportType) &&
                        TrackListUiHelper.matchesKeyword(it, keyword, it.trip_id)
                }
                .map { buildBean(0, it, false) }
                .let { sortTracks(it, sortType) }
            val totalCount = response.count.coerceAtLeast(0)
            // hasMore compares the rows requested so far with the server's count of all trips. For
            // example, with 45 trips, page 2 gives 40 < 45, so true, and page 3 gives 60 < 45, so
            // false.
            MyTrackLoadResult(tracks, page * MY_TRACK_PAGE_SIZE < totalCount, totalCount = totalCount)
        } catch (cancelled: CancellationException) {
            // Rethrown so coroutine cancellation still propagates; kotlinx's CancellationException
            // is this Java class on the JVM.
            throw cancelled
        } catch (e: Exception) {
            Log.w("TrackListViewModel", "loadCloudTrackPage failed, source=$sourceFilter page=$page", e)
            // A failed fetch gives an empty page marked non-cacheable, so the caches are left
            // untouched.
            MyTrackLoadResult(emptyList(), cacheable = false)
        }
    }

    /**
     * Starts a new collected-tracks search at page 1, replacing any search or load-more in flight.
     */
    fun loadCollectedTrips(keyword: String) {
        val query = keyword.trim()
        // Compared with the last applied keyword, so repeating a query that is still loading
        // cancels and restarts it.
        if (collectedKeyword == query) return
        collectedJob?.cancel()
        val seq = ++collectedSeq
        collectedJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // The loading flag is set on the main thread before the fetch; the finally block
                // clears it only for the newest sequence.
                withContext(Dispatchers.Main) { _collectedLoading.value = true }
                val page = fetchCollectedPage(1, query)
                withContext(Dispatchers.Main) {
                    if (seq == collectedSeq) {
                        collectedKeyword = query
                        collectedPage = 1
                        collectedHasMore = page.hasMore
                        _collectedTracks.value = page.tracks
                        _collectedCount.value = page.totalCount
                    }
                }
            } finally {
                withContext(Dispatchers.Main) {
                    if (seq == collectedSeq) _collectedLoading.value = false
                }
            }
        }
    }

    /**
     * Reads one page of tracks from the local store, then counts each track's footprints in a
     * single Realm query.
     */
    private fun loadLocalTrackBeans(
        filter: MyTrackFilter,
        sourceFilter: MyTrackSourceFilter,
        page: Int,
        pageSize: Int,
        sportType: String,
        sortType: String,
        searchKeyword: String,
    ): MyTrackLoadResult {
        // These filters have no local rows, so they return an empty page without touching the
        // store.
        if (filter == MyTrackFilter.Cloud || filter == MyTrackFilter.Download) return MyTrackLoadResult(emptyList())
        val source = when (sourceFilter) {
            MyTrackSourceFilter.Imported -> "imported"
            MyTrackSourceFilter.RoutePlanning -> "route_planning"
            MyTrackSourceFilter.Recorded -> "recorded"
            MyTrackSourceFilter.All -> "all"
        }
        // The recording track's id is passed to the page query along with the source, sport, sort
        // and keyword.
        val recordingTrackId = RecordHelper.getRecordingTrackId()
        val pageResult = LocalTrackPageLoader.queryPage(page, pageSize, recordingTrackId, source, sportType, sortType, searchKeyword)
        val details = pageResult.tracks
        // use closes the Realm instance when the block ends; the bean mapping finishes inside it.
        return SixfootRealm.getInstance().realm.use { realm ->
            val ids = details.map { it.id }.toSet().toTypedArray()
            // Skips the query when the page is empty, so `in` is never called with an empty id
            // array.
            val counts: Map<Long, Int> = if (ids.isEmpty()) {
                emptyMap()
            } else {
                // Groups the matching footprint rows by trackId, so a track with no footprints
                // gets 0 from the map lookup below.
                realm.where(RMFootprintTable::class.java).`in`("trackId", ids).findAll()
                    .groupingBy { it.trackId }.eachCount()
            }
            val tracks = details.map { buildBean(counts[it.id] ?: 0, it, true, it.id) }
            MyTrackLoadResult(tracks, pageResult.hasMore, totalCount = pageResult.totalCount)
        }
    }

    /**
     * Fetches the next collected page for the keyword already applied, only when more pages exist
     * and no collected job is running.
     */
    fun loadMoreCollectedTrips() {
        val keyword = collectedKeyword ?: return
        if (!collectedHasMore) return
        if (collectedJob?.isActive == true) return
        // Reuses the current sequence without bumping it, so a new search started meanwhile makes
        // this page's result and flag reset no-ops.
        val seq = collectedSeq
        val page = collectedPage + 1
        collectedJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) { _collectedLoading.value = true }
                val remote = fetchCollectedPage(page, keyword)
                withContext(Dispatchers.Main) {
                    if (seq == collectedSeq && keyword == collectedKeyword) {
                        collectedPage = page
                        collectedHasMore = remote.hasMore
                        _collectedTracks.value = _collectedTracks.value + remote.tracks
                        _collectedCount.value = remote.totalCount
                    }
                }
            } finally {
                // NonCancellable lets the flag reset reach the main thread even after the job was
                // cancelled.
                withContext(NonCancellable + Dispatchers.Main) {
                    if (seq == collectedSeq) _collectedLoading.value = false
                }
            }
        }
    }

    fun loadMorePicker() {
        pickerPager.loadMore()
    }

    /**
     * Loads the next page only for the Local or Cloud filter, only while that filter is visible,
     * only while more pages exist (_localLoading) and only when no load-more is in flight.
     */
    fun loadMoreMyTracks(filter: MyTrackFilter, sourceFilter: MyTrackSourceFilter) {
        val filterKey = filter to sourceFilter
        if (setOf(MyTrackFilter.Local, MyTrackFilter.Cloud).contains(filter) &&
            currentFilter == filterKey && _localLoading.value && !_cloudLoading.value
        ) {
            val nextPage = cloudPage + 1
            val token = cloudSeq
            // The appended list is cached only for the "all" sport, "time" sort and blank keyword,
            // and only when the page itself was cacheable.
            val cacheable = sportType == "all" && sortType == "time" && searchKeyword.isBlank()
            _cloudLoading.value = true
            cloudJob?.cancel()
            cloudJob = viewModelScope.launch(Dispatchers.IO) {
                // Cloud pages come from the network; Local pages come from the Realm loader at the
                // same page size.
                val result = if (filter == MyTrackFilter.Cloud) {
                    loadCloudTrackPage(sourceFilter, nextPage, sportType, sortType, searchKeyword)
                } else {
                    loadLocalTrackBeans(filter, sourceFilter, nextPage, MY_TRACK_PAGE_SIZE, sportType, sortType, searchKeyword)
                }
                withContext(Dispatchers.Main) {
                    if (currentFilter == filterKey && cloudSeq == token) {
                        cloudPage = nextPage
                        // New rows are appended to those on screen, and the total is replaced with
                        // the latest count.
                        val tracks = _visibleTracks.value + result.tracks
                        setListState(currentRequest(), tracks, result.totalCount)
                        _localLoading.value = result.hasMore
                        if (cacheable && result.cacheable) {
                            localCache[filterKey] = tracks
                            localCountCache[filterKey] = result.totalCount
                        }
                    }
                    // Cleared whether or not the result was applied, so paging can resume.
                    _cloudLoading.value = false
                }
            }
        }
    }

    /**
     * Shows the next slice of the recent snapshot, but only after the first page is loaded and
     * only while more remain.
     */
    fun loadMoreRecent() {
        if (recentLoaded && recentHasMore) {
            if (recentJob?.isActive == true) return
            loadRecentBrowserPage(false, recentRequest, recentVersion)
        }
    }

    /**
     * Fetches the next library page for the applied keyword, with the same stored sport and order
     * values as the first page.
     */
    fun loadMoreTrackLibraryTrips() {
        val keyword = libraryKeyword ?: return
        if (!libraryHasMore) return
        if (libraryJob?.isActive == true) return
        val seq = librarySeq
        val page = libraryPage + 1
        libraryJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) { _libraryActive.value = true }
                val remote = fetchTrackLibraryPage(page, keyword, librarySportType, librarySortType)
                withContext(Dispatchers.Main) {
                    if (seq == librarySeq && keyword == libraryKeyword) {
                        libraryPage = page
                        libraryHasMore = remote.hasMore
                        _remoteTracks.value = _remoteTracks.value + remote.tracks
                        _remoteCount.value = remote.totalCount
                    }
                }
            } finally {
                withContext(NonCancellable + Dispatchers.Main) {
                    if (seq == librarySeq) _libraryActive.value = false
                }
            }
        }
    }

    /**
     * Builds the first page of my tracks for a filter: it queries the local store, then returns
     * either the local rows, the cloud rows or both merged.
     */
    private suspend fun loadMyTrackBeans(
        filter: MyTrackFilter,
        sourceFilter: MyTrackSourceFilter,
        sportType: String,
        sortType: String,
        searchKeyword: String,
    ): MyTrackLoadResult {
        // 导入、路线规划按全部轨迹加载
        val localFilter = when (filter) {
            MyTrackFilter.Imported, MyTrackFilter.RoutePlanning -> MyTrackFilter.All
            else -> filter
        }
        // The Local filter is paged; for every other filter the local query takes all rows in one
        // page.
        val localResult = loadLocalTrackBeans(
            localFilter,
            sourceFilter,
            1,
            if (localFilter == MyTrackFilter.Local) MY_TRACK_PAGE_SIZE else Int.MAX_VALUE,
            sportType,
            sortType,
            searchKeyword,
        )
        // localFilter is never Imported or RoutePlanning after the mapping above; the All branch
        // merges local rows with cloud rows.
        return when (localFilter) {
            MyTrackFilter.Imported, MyTrackFilter.RoutePlanning -> MyTrackLoadResult(emptyList())
            MyTrackFilter.Local -> localResult
            MyTrackFilter.Cloud -> loadCloudTrackBeans(sourceFilter, sportType, sortType, searchKeyword)
            MyTrackFilter.All -> {
                // In the merged list, hasMore and cacheable come from the cloud side only. The
                // total is the sum of both counts, at least the merged size; for example, 30 local
                // and 45 cloud give 75.
                val cloudResult = loadCloudTrackBeans(sourceFilter, sportType, sortType, searchKeyword)
                val tracks = mergeLocalAndCloudTracks(localResult.tracks, cloudResult.tracks)
                MyTrackLoadResult(
                    tracks,
                    cloudResult.hasMore,
                    cloudResult.cacheable,
                    (localResult.totalCount + cloudResult.totalCount).coerceAtLeast(tracks.size),
                )
            }
            MyTrackFilter.Download -> MyTrackLoadResult(emptyList())
        }
    }

    /**
     * resetList starts again at page 1 and rebuilds the snapshot; otherwise it takes the slice
     * after recentPage.
     */
    private fun loadRecentBrowserPage(resetList: Boolean, request: RecentBrowserRequest, version: Int) {
        val pageNo = if (!resetList) recentPage + 1 else 1
        recentJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) { _recentLoading.value = true }
                // The mutex keeps buildRecentList's write of recentList from overlapping another
                // job's read of it in computeRecentPage.
                val page = recentMutex.withLock { computeRecentPage(resetList, request, pageNo) }
                withContext(Dispatchers.Main) {
                    // Applies the page only if setRecentFilter has not started a newer request
                    // since launch.
                    if (version == recentVersion) {
                        recentPage = pageNo
                        recentHasMore = page.hasMore
                        recentLoaded = true
                        _recentTracks.value = if (resetList) page.tracks else _recentTracks.value + page.tracks
                        _recentCount.value = page.totalCount
                    }
                }
            } finally {
                withContext(NonCancellable + Dispatchers.Main) {
                    if (version == recentVersion) _recentLoading.value = false
                }
            }
        }
    }

    /**
     * Builds the recent snapshot from visited remote rows, newest visit first, then applies the
     * request's sport, keyword and sort.
     */
    private fun buildRecentList(request: RecentBrowserRequest): List<TrackListBean> {
        // copyFromRealm detaches the rows, so the beans can be built from them after use closes
        // the Realm.
        val beans = SixfootRealm.getInstance().realm.use { realm ->
            realm.copyFromRealm(
                realm.where(RMRemoteTrackTable::class.java)
                    .greaterThan("lastVisitTime", 0L)
                    .findAll()
                    .sort("lastVisitTime", Sort.DESCENDING)
            ).mapNotNull { item ->
                val body = item.info ?: return@mapNotNull null
                buildBean(
                    footprintSize = item.footprint?.data?.size ?: 0,
                    detail = body,
                    isLocal = false,
                    favoriteTrackId = item.webTrackId,
                    lastVisitTime = item.lastVisitTime,
                )
            }
        }
        // distinctBy keeps the first bean per (isLocal, tripId), which after the descending sort
        // is the latest visit. filterTracks then re-sorts by the requested key.
        return filterTracks(beans.distinctBy { it.isLocal to it.tripId }, request)
            .also { recentList = it }
    }

    /**
     * Slices one page from the snapshot. For 45 rows, page 3 gives from 40, next 45 and hasMore
     * false; page 4 starts at 60 ≥ 45 and comes back empty.
     */
    private fun computeRecentPage(resetList: Boolean, request: RecentBrowserRequest, pageNo: Int): RemoteTrackPage {
        val source = if (resetList) buildRecentList(request) else recentList
        val from = (pageNo - 1) * RECENT_PAGE_SIZE
        val next = (from + RECENT_PAGE_SIZE).coerceAtMost(source.size)
        return RemoteTrackPage(
            if (from >= source.size) emptyList() else source.subList(from, next),
            next < source.size,
            source.size,
        )
    }

    /**
     * A blank keyword clears the library instead of searching. Otherwise it starts page 0,
     * replacing any library job in flight.
     */
    fun loadTrackLibraryTrips(
        keyword: String,
        sort: String? = null,
        type: String? = null,
    ) {
        val query = keyword.trim()
        if (query.isBlank()) {
            resetLibrary()
            return
        }
        libraryJob?.cancel()
        // Stored crosswise: sort goes to librarySportType and type to librarySortType, matching
        // how fetchTrackLibraryPage reads them.
        librarySportType = sort
        librarySortType = type
        val seq = ++librarySeq
        libraryJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) { _libraryActive.value = true }
                val page = fetchTrackLibraryPage(0, query, sort, type)
                withContext(Dispatchers.Main) {
                    if (seq == librarySeq) {
                        libraryKeyword = query
                        libraryPage = 0
                        libraryHasMore = page.hasMore
                        _remoteTracks.value = page.tracks
                        _remoteCount.value = page.totalCount
                    }
                }
            } finally {
                withContext(Dispatchers.Main) {
                    if (seq == librarySeq) _libraryActive.value = false
                }
            }
        }
    }

    /**
     * Appends the cloud rows that have no local copy, then orders every row newest first.
     */
    private fun mergeLocalAndCloudTracks(
        localTracks: List<TrackListBean>,
        cloudTracks: List<TrackListBean>,
    ): List<TrackListBean> {
        // With no cloud rows, the local list is returned in its own order and the Realm query is
        // skipped.
        if (cloudTracks.isEmpty()) return localTracks
        // A cloud bean is treated as already on the device when its tripId equals the webTrackId
        // of any local track row.
        val syncedWebTrackIds = SixfootRealm.getInstance().realm.use { realm ->
            realm.where(RMTrackTable::class.java).greaterThan("webTrackId", 0L).findAll().map { it.webTrackId }.toSet()
        }
        val merged = ArrayList<TrackListBean>(localTracks.size + cloudTracks.size)
        merged.addAll(localTracks)
        for (bean in cloudTracks) {
            if (!syncedWebTrackIds.contains(bean.tripId)) {
                merged.add(bean)
            }
        }
        // Local and cloud entries are interleaved newest first by occurTimeSeconds, not kept as two
        // blocks.
        return merged.sortedByDescending { it.occurTimeSeconds }
    }

    private fun cachedLocalTracks(filter: MyTrackFilter, sourceFilter: MyTrackSourceFilter): List<TrackListBean>? =
        localCache[filter to sourceFilter]

    /**
     * Loads the unfiltered first cloud page for a source in the background, unless that source is
     * already cached.
     */
    private fun prefetchCloudTrips(sourceFilter: MyTrackSourceFilter = MyTrackSourceFilter.All) {
        if (cloudCache.containsKey(sourceFilter)) return
        viewModelScope.launch(Dispatchers.IO) {
            val result = loadCloudTrackBeans(sourceFilter)
            // Stored under the Cloud filter key, so getLocalTrips can show these rows as soon as
            // the user switches to that tab.
            val cacheKey = MyTrackFilter.Cloud to sourceFilter
            if (!result.cacheable) return@launch
            val list = result.tracks
            localCache[cacheKey] = list
            localCountCache[cacheKey] = result.totalCount
            // Publishes the page only when the user is already on that cloud tab with the default
            // query, so a running search is not overwritten.
            if (currentFilter == cacheKey && canUseLocalCache(MyTrackFilter.Cloud, sportType, sortType, searchKeyword)) {
                withContext(Dispatchers.Main) {
                    setListState(currentRequest(), list, result.totalCount)
                    _localLoading.value = result.hasMore
                }
            }
        }
    }

    fun resetLibrary() {
        libraryJob?.cancel()
        // Bumping the sequence makes any library page still in flight skip its update.
        librarySeq++
        _remoteTracks.value = emptyList()
        _remoteCount.value = 0
        _libraryActive.value = false
        libraryKeyword = null
        librarySportType = null
        librarySortType = null
        libraryPage = -1
        libraryHasMore = false
    }

    /**
     * 本地文件不存在时下载足迹的图片或视频，返回保存路径
     */
    private fun downloadFootprintMedia(footprint: RMFootprintTable, mediaType: String, videoUrl: String?): String? {
        // Returns null when a local copy already exists or there is nothing to fetch; otherwise
        // returns the saved file's path.
        val serviceUrl = footprint.serviceUrl
        val localFilePath = footprint.localFilePath
        if (!TextUtils.isEmpty(localFilePath) && File(localFilePath ?: "").exists()) {
            return null
        }
        var url = videoUrl
        val suffix: String
        // Videos come from the passed videoUrl and pictures from the footprint's serviceUrl; any
        // other media type gets null.
        if (mediaType == "video") {
            suffix = ".mp4"
        } else {
            if (mediaType != "pic") return null
            suffix = ".jpg"
            url = serviceUrl
        }
        if (url != null && !url.isBlank()) {
            return downloadMediaFile(footprint.trackId, url, suffix)
        }
        return null
    }

    /**
     * Saves the URL's content under the track's folder, named after the current time in
     * milliseconds plus the suffix, and returns that path.
     */
    private fun downloadMediaFile(trackId: Long, url: String, suffix: String): String {
        val filePath = FilePathUtils.getTrackFilePath(trackId, System.currentTimeMillis().toString() + suffix)
        var input: BufferedInputStream? = null
        var output: BufferedOutputStream? = null
        try {
            input = BufferedInputStream(URL(url).openStream(), 30720)
            val file = File(filePath)
            // An existing file is deleted; FileOutputStream then creates it again and writes from
            // the start.
            if (file.exists()) {
                file.delete()
            } else {
                file.createNewFile()
            }
            output = BufferedOutputStream(FileOutputStream(file, false), 30720)
            StreamUtils.copy(input, output)
            output.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            StreamUtils.closeStream(input)
            StreamUtils.closeStream(output)
        }
        return filePath!!
    }

    fun updatePickerQuery(
        keyword: String = "",
        sportType: String = "all",
        sort: String = "tracking_added_time",
        reload: Boolean = true,
    ) {
        pickerPager.setQuery(
            ReferenceQuery(keyword = keyword, sportType = sportType, sort = sort, profile = ReferenceSearchProfile.PICKER),
            reload,
        )
    }

    /**
     * Fetches one page of collected tracks for the keyword; a null response or a failure gives an
     * empty page with no more pages.
     */
    private suspend fun fetchCollectedPage(page: Int, keyword: String): RemoteTrackPage {
        return try {
            val response: ResponseTrackMine? =
                SixfootFactory.getService(TrackApi::class.java).searchCollectedTracks(keyword, page, MY_TRACK_PAGE_SIZE)
            if (response == null) {
                RemoteTrackPage(emptyList(), false, 0)
            } else {
                val loaded = response.data?.map { trip -> buildBean(0, trip, false) }.orEmpty()
                // The total is at least the rows received. hasMore then works as in
                // loadCloudTrackPage; for example, page 1 of 20 with a total of 20 gives false.
                val nextTotalCount = response.count.coerceAtLeast(loaded.size)
                RemoteTrackPage(loaded, page * MY_TRACK_PAGE_SIZE < nextTotalCount, nextTotalCount)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Trace.error("TrackListViewModel", "fetchCollectedPage failed, keyword=$keyword, page=$page", e)
            RemoteTrackPage(emptyList(), false, 0)
        }
    }

    /**
     * Treats the keyword as a track id: it must parse as a positive Long, or the result is null
     * without a request.
     */
    private suspend fun fetchTrackById(keyword: String): TrackListBean? {
        val trackId = keyword.toLongOrNull() ?: return null
        if (trackId <= 0L) return null
        return try {
            val response = SixfootFactory.getService(TrackApi::class.java).getTrackDetail(trackId, "1")
            response?.data?.let { buildBean(0, it, false) }
        } catch (e: Exception) {
            Trace.e("TrackListViewModel", "fetchTrackById failed, keyword=$keyword", e)
            null
        }
    }

    /**
     * Hands the beans to the reference repository and streams its progress into referenceProgress.
     * Progress is reset to its default once the batch returns, and the callback runs on the main
     * thread.
     */
    fun reference(
        beans: List<TrackListBean>,
        callback: (ReferenceBatchResult) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = ReferenceTrackRepository.getInstance().reference(beans) { progress ->
                _referenceProgress.value = progress
            }
            _referenceProgress.value = ReferenceBatchProgress()
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }

    /** sort is the sport category, type the order (as loadTrackLibraryTrips stores them). */
    private suspend fun fetchTrackLibraryPage(
        page: Int,
        keyword: String,
        sort: String?,
        type: String?,
    ): RemoteTrackPage = withContext(Dispatchers.IO) {
        val trimmedKeyword = keyword.trim()
        // A blank keyword returns an empty page without a network call.
        if (trimmedKeyword.isBlank()) return@withContext RemoteTrackPage(emptyList(), false, 0)
        try {
            // A non-blank sort is sent as a one-item list and a blank one as null; type is passed
            // as given.
            val request = TrackSearchV5Request(
                trimmedKeyword,
                page,
                MY_TRACK_PAGE_SIZE,
                sort?.takeIf { it.isNotBlank() }?.let { listOf(it) },
                type
            )
            val response = SixfootFactory.getService(TrackApi::class.java).searchTracksV5(request)
            // A rejected response takes the same path as a network error and yields an empty page.
            if (response == null || !response.ret) throw IOException(response?.msg ?: "Track search rejected")
            val loaded = response.data.orEmpty().mapNotNull { searchResultToBean(it) }
            // More pages exist only if the server says so and this page produced at least one
            // trip, so an all-filtered page ends paging.
            RemoteTrackPage(loaded, response.hasMore && loaded.isNotEmpty(), response.total.coerceAtLeast(loaded.size))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Trace.error("TrackListViewModel", "fetchTrackLibraryData failed, keyword=$trimmedKeyword, page=$page", e)
            RemoteTrackPage(emptyList(), false, 0)
        }
    }

    /**
     * Publishes the local counts first, then adds the cloud total in a second update that guests
     * never get.
     */
    private fun refreshMyTrackShortcutCounts() {
        viewModelScope.launch(Dispatchers.IO) {
            val recordingTrackId = RecordHelper.getRecordingTrackId()
            val importCount = LocalTrackPageLoader.countImported(recordingTrackId)
            val planningCount = LocalTrackPageLoader.countRoutePlanning(recordingTrackId)
            val localTotal = LocalTrackPageLoader.countTotal(recordingTrackId)
            withContext(Dispatchers.Main) {
                _shortcutCounts.value = MyTrackShortcutCounts(
                    localTotal = localTotal,
                    localImported = importCount,
                    localRoutePlanning = planningCount,
                )
            }

            if (UserInfoInstance.instance.isGuestUser) return@launch

            // The user's trip list reports the count of all cloud trips; there is no per-source count
            // for cloud trips, so the imported / route-planning cloud counts stay 0.
            val mine = runCatching {
                SixfootFactory.getService(IServiceTrack::class.java).getTrackMine(1, MY_TRACK_PAGE_SIZE).blockingFirst()
            }.getOrNull() ?: return@launch
            withContext(Dispatchers.Main) {
                // The local counts are kept from the state already published so both updates agree.
                _shortcutCounts.value = _shortcutCounts.value.copy(cloudTotal = mine.count.coerceAtLeast(0))
            }
        }
    }

    /**
     * RECENT_PAGE_SIZE sizes recent-snapshot slices; MY_TRACK_PAGE_SIZE sizes my-tracks,
     * collected, cloud and library requests.
     */
    companion object {
        private const val LOAD_DEBOUNCE_MS = 120L

        private const val RECENT_PAGE_SIZE = 20

        private const val MY_TRACK_PAGE_SIZE = 20

        /**
         * Only Imported and RoutePlanning map to their own source; every other filter uses All. It
         * also serves as getLocalTrips' default source.
         */
        fun toSourceFilter(filter: MyTrackFilter): MyTrackSourceFilter = when (filter) {
            MyTrackFilter.Imported -> MyTrackSourceFilter.Imported
            MyTrackFilter.RoutePlanning -> MyTrackSourceFilter.RoutePlanning
            else -> MyTrackSourceFilter.All
        }
    }
}


/**
 * Returns the first of the two values above 0, or the fallback. For example, (0, 7, 3) gives 7 and
 * (-1, 0, 3) gives 3.
 */
fun firstPositive(primary: Long, secondary: Long, fallback: Long): Long =
    primary.takeIf { it > 0L } ?: secondary.takeIf { it > 0L } ?: fallback


/**
 * Each coordinate becomes a row of [timestamp, lng, lat, elevation, speed × 3.6, distance, pause
 * flag]. Missing per-point values become 0.0, and the flag comes from the feature's line type.
 */
fun toWayPoints(result: GeobufResult): ResponseWayPoints? {
    // A result with no features, or with only bare normal lines, gives null instead of a waypoint
    // object.
    if (result.featureList.isEmpty() || isTrivialResult(result)) return null
    val list = mutableListOf<DoubleArray>()
    // Line types are matched lowercased with the default locale: user_pause gives 1.0, boundary
    // 2.0, no_signal 3.0 and anything else 0.0.
    result.featureList.forEach { feature ->
        val pauseFlag = when (feature.lineType.lowercase(Locale.getDefault())) {
            "user_pause" -> 1.0
            "boundary" -> 2.0
            "no_signal" -> 3.0
            else -> 0.0
        }
        val timestamps = feature.timestamps
        val elevations = feature.elevations
        val speeds = feature.speeds
        val distances = feature.distances
        feature.coordinates.forEachIndexed { index, latLng ->
            list += doubleArrayOf(
                timestamps.getOrNull(index)?.toDouble() ?: 0.0,
                latLng.lng,
                latLng.lat,
                elevations.getOrNull(index) ?: 0.0,
                (speeds.getOrNull(index) ?: 0.0) * 3.6,
                distances.getOrNull(index) ?: 0.0,
                pauseFlag
            )
        }
    }
    // Features that have no coordinates add no rows, so a result with only such features also
    // gives null.
    if (list.isEmpty()) return null
    return ResponseWayPoints().apply { data = list }
}


/**
 * True when there are no features, or when every feature is a normal line (a blank type counts as
 * normal) with no timestamps, speeds, distances or elevations.
 */
fun isTrivialResult(result: GeobufResult): Boolean {
    val features = result.featureList
    if (features.isEmpty()) return true
    return features.all { feature ->
        val lineType = feature.lineType.lowercase(Locale.getDefault()).ifBlank { "normal" }
        lineType == "normal" &&
            feature.timestamps.isEmpty() &&
            feature.speeds.isEmpty() &&
            feature.distances.isEmpty() &&
            feature.elevations.isEmpty()
    }
}


/**
 * Appends finished/total in brackets; for example, base "Tracks" with 3 of 10 gives "Tracks
 * (3/10)".
 */
fun formatTitleWithProgress(baseTitle: String, progress: ReferenceBatchProgress): String {
    return "$baseTitle (${progress.finishedCount}/${progress.totalCount})"
}


/**
 * Keeps beans whose sport label equals the title for the requested tag (or every bean for "all")
 * and that match the keyword, then sorts by the requested key.
 */
fun filterTracks(tracks: List<TrackListBean>, request: RecentBrowserRequest): List<TrackListBean> {
    val filtered = tracks.filter { track ->
        val sportOk = request.sportType == "all" || track.sportType == SportType.fromTag(request.sportType).title
        val keywordOk = matchesQuery(track, request.searchKeyword)
        sportOk && keywordOk
    }
    return sortTracks(filtered, request.sortType)
}


/**
 * Sorts are stable. Distance keeps only digits and dots, so "12.5km" reads 12.5. Duration reads
 * "01:30" as 90 and "1:02:03" as 3723, and any other shape as 0. Both sort descending.
 */
fun sortTracks(tracks: List<TrackListBean>, sort: String): List<TrackListBean> {
    return when (sort) {
        "distance" -> tracks.sortedWith { a, b ->
            (b.distance.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0)
                .compareTo(a.distance.filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0)
        }
        "duration" -> tracks.sortedWith { a, b ->
            fun parse(duration: String): Long {
                val parts = duration.split(Regex("\\D+")).mapNotNull { it.toLongOrNull() }
                return when (parts.size) {
                    2 -> parts[0] * 60 + parts[1]
                    3 -> parts[0] * 3600 + parts[1] * 60 + parts[2]
                    else -> 0L
                }
            }
            parse(b.duration).compareTo(parse(a.duration))
        }
        "name" -> tracks.sortedBy { it.title }
        "tracking_added_time" -> tracks.sortedByDescending { it.trackingAddedTimeMillis }
        "favorite_time" -> tracks
        "addition_time", "generation_time" -> tracks.sortedByDescending { it.additionTimeSeconds }
        "visit_time" -> tracks.sortedByDescending { it.lastVisitTimeMillis }
        else -> tracks.sortedByDescending { it.occurTimeSeconds }
    }
}


/**
 * Matches a trimmed keyword case-insensitively as a substring of the title, either address, the
 * trip id or any searchable id; a blank keyword matches every track.
 */
fun matchesQuery(track: TrackListBean, query: String): Boolean {
    val keyword = query.trim()
    if (keyword.isEmpty()) return true
    return track.title.contains(keyword, ignoreCase = true) ||
        track.address.contains(keyword, ignoreCase = true) ||
        track.endAddress.contains(keyword, ignoreCase = true) ||
        track.tripId.toString().contains(keyword, ignoreCase = true) ||
        track.searchableIds.any { it.toString().contains(keyword, ignoreCase = true) }
}


/**
 * Stores and returns the value only when the Result succeeded with a non-null value; a failure or
 * null leaves the map unchanged and returns null.
 */
fun <K, V : Any> MutableMap<K, V>.putNonFailure(key: K, value: Result<V>): V? {
    val resolved = value.getOrNull() ?: return null
    this[key] = resolved
    return resolved
}


/** A reference list row as a picker card (the following tab lists the reference tracks). */
private fun TrackOverlayListItem.toTrackListBean(): TrackListBean = TrackListBean(
    isLocal = isLocal,
    tripId = id,
    image = coverBytes,
    url = coverUrl,
    fallbackCoverUrl = fallbackCoverUrl,
    coverKey = coverKey,
    routeThumbUrl = routeThumbUrl,
    title = name,
    distance = TrackDataFormater.formatDistanceKm(distance),
    duration = TrackDataFormater.formatDuration(duration),
    date = DateTimeUtils.getYYYYMMDDHHMMDateTime(DateTimeUtils.getUTC(occurtime)).split(" ").firstOrNull().orEmpty(),
    ascent = TrackDataFormater.formatElevation(ascent),
    sportType = sportType,
    sportLever = difficulty,
    isPublic = isPublic,
    likeNum = 0,
    commentNum = commentCount,
    uploaded = !isLocal || uploadedTrackId > 0L,
    footprintSize = footprintCount,
    address = startAddress,
    endAddress = endAddress,
    occurTimeSeconds = occurtime,
    trackingAddedTimeMillis = trackingAddedTimeMillis,
    searchableIds = searchableIds,
    lazyReferenceCover = lazyCover,
    unavailable = unavailable,
)
