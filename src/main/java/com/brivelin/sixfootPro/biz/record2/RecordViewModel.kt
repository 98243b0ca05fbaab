/*
 * Holds the record screen's state as LiveData and StateFlow, and turns analysis results,
 * locations, elevation previews and navigation data into display text. Analysis results are
 * formatted on the IO dispatcher and are published on the main thread only if requestSequence
 * still holds the token they started with. A record state change or a newer result therefore drops
 * stale ones. Climb and descent texts always pass through pausedElevationProjection, and their raw
 * values are kept so a state change can reformat them. Reference footprints are read from Realm on
 * IO, and collecting one calls the server before the local collected table is written or cleared.
 */
package com.brivelin.sixfootPro.biz.record2

import android.location.Location
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.service.IServiceKt
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfoot.lib.utils.LogX
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.navigation.TrackNavigationCalculator
import com.brivelin.sixfootPro.biz.navigation.TrackNavigationCalculator.NavigationResult
import com.brivelin.sixfootPro.biz.record2.utils.DatasetHelp
import com.brivelin.sixfootPro.biz.record2.utils.DatasetType
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.RecordingElevationPreview
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.TrackDataFormater
import io.realm.Realm
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Most setters write with setValue and so must be called on the main thread; postDetailData and
 * updateDurationText pick setValue or postValue by checking the current looper.
 */
class RecordViewModel : ViewModel() {

    companion object {
        /**
         * Delay in milliseconds handed to mapSourceRateLimiter for selections made through
         * requestMapSetting; flushMapSetting does not wait for it.
         */
        private const val MAP_SOURCE_DELAY_MS = 2000L
    }

    /**
     * Start-button state holder; isRecordingUiActive, startRecordingUi, discardStartUi and
     * onRecordingFinished act on it, and startUiState exposes its flow.
     */
    private val startUiController = RecordingStartUiController()
    val startUiState: StateFlow<RecordingStartUiState> = startUiController.state

    /**
     * Formats climb and descent and decides which paused previews are accepted; it is switched
     * active only by setRecordState entering Pause and by restartAfterPause while paused.
     */
    private val pausedElevationProjection = PausedElevationProjection()
    /**
     * Generation counter: renderAnalysisResult takes a token from it and drops its result if the
     * value has moved on when formatting ends. Example: a render takes token 5, setRecordState
     * then bumps the counter to 6, so that render returns without publishing.
     */
    private val requestSequence = AtomicLong(0L)

    /**
     * 保存最新的累计爬升/下降原始值（用于状态切换时重新格式化）
     * 格式: Pair<totalUp原始值, totalDown原始值>
     */
    private var totalUpDown: Pair<Float, Float> = Pair(0f, 0f)

    private val sportTypeLive = MutableLiveData<SportType>()
    val sportType: LiveData<SportType> = sportTypeLive

    private val recordStateLive = MutableLiveData<RecordStateType>()
    val recordState: LiveData<RecordStateType> = recordStateLive

    /** The record service's status byte (RecordHelper.getRecordStatus: 1 idle, 2 recording, 3 paused). */
    private val recordStatusLive = MutableLiveData<Byte>()
    val recordStatus: LiveData<Byte> = recordStatusLive

    private val flexibleTypeLive = MutableLiveData<FlexibleType>()
    val flexibleType: LiveData<FlexibleType> = flexibleTypeLive

    private val residentTypeLive = MutableLiveData<ResidentType>()
    val residentType: LiveData<ResidentType> = residentTypeLive

    private val simpleDataLive = MutableLiveData<RecordFragmentSimpleData>()
    val simpleData: LiveData<RecordFragmentSimpleData> = simpleDataLive

    private val detailDataLive = MutableLiveData<RecordFragmentDetailData>()
    val detailData: LiveData<RecordFragmentDetailData> = detailDataLive

    private val holdToStopLive = MutableLiveData(false)

    /** The stop button is held down: the record screen runs its finish progress while it stays held. */
    val holdToStop: LiveData<Boolean> = holdToStopLive

    private val timeTextLive = MutableLiveData<String>()
    val timeText: LiveData<String> = timeTextLive

    private val mapSettingLive = MutableLiveData<MapSetting>()
    val mapSetting: LiveData<MapSetting> = mapSettingLive

    /**
     * requestMapSetting goes through this limiter with the 2000 ms delay, while flushMapSetting
     * calls selectNow; either way the chosen setting reaches mapSetting only through this
     * callback, which writes with setValue.
     */
    private val mapSourceRateLimiter =
        MapSourceSelectionRateLimiter<MapSetting>(
            viewModelScope,
            MAP_SOURCE_DELAY_MS
        ) { mapSettingLive.setValue(it) }

    private val referenceFootprintLive = MutableLiveData<ReferenceFootprint>()
    val referenceFootprint: LiveData<ReferenceFootprint> = referenceFootprintLive

    private val locationLive = MutableLiveData<Location>()
    val location: LiveData<Location> = locationLive

    /**
     * Last point passed to updateNavigationPoint, written with setValue, so it is only updated
     * from the main thread.
     */
    val point = MutableLiveData<List<Double>>()
    
    // 导航相关LiveData
    private val navigationResultLive = MutableLiveData<NavigationResult>(NavigationResult.empty())
    /**
     * Starts from NavigationResult.empty() rather than null, so updateNavigationResult can read
     * matchedIndex before the first location arrives.
     */
    val navigationResult: LiveData<NavigationResult> = navigationResultLive

    /**
     * Dataset tags by position; postInitialValues appends the stored tags and replaceDataset
     * overwrites one entry by index after saving it through DatasetHelp.
     */
    val datasetTypes: MutableList<DatasetType> = mutableListOf()

    private var toggleFlag = false
    // 是否已经停止记录
    @Volatile
    private var stopped = false

    init {
        // sportType is set at once, while the zero texts from postInitialValues are posted and
        // arrive on a later main-thread pass.
        sportTypeLive.setValue(SportType.OnFoot)
        postInitialValues()
    }

    /**
     * Uses postValue, so it may be called from any thread; each call also appends the stored
     * dataset tags to datasetTypes instead of replacing them.
     */
    fun postInitialValues() {
        simpleDataLive.postValue(RecordFragmentSimpleData(distance = "0.0", speed = "0.0"))
        detailDataLive.postValue(
            RecordFragmentDetailData(
                totalUp = "0.0",
                totalDown = "0.0",
                speed = "0.0",
                distance = "0.0",
                duration = "00:00",
                maxSpeed = "0.0",
                avgSpeed = "0.0",
                avgPace = "0.0",
                elevation = "0.0",
                moveTime = "00:00"
            )
        )
        datasetTypes.addAll(DatasetHelp.loadAllTags())
    }

    fun setSportType(sportType: SportType) {
        sportTypeLive.value = sportType
    }

    fun closeFlexible() {
        flexibleTypeLive.value = FlexibleType.Close.INSTANCE
    }

    fun setRecordStatus(status: Byte) {
        recordStatusLive.value = status
    }

    fun setRecordState(state: RecordStateType) {
        // Re-sending the current state notifies observers again but leaves the projection, the
        // request sequence and the elevation texts untouched.
        if (recordState.value == state) {
            recordStateLive.setValue(state)
            return
        }
        // 同步更新暂停投影状态
        pausedElevationProjection.setActive(state == RecordStateType.Pause.INSTANCE)
        // Any renderAnalysisResult still formatting on IO was started under the previous state;
        // bumping the sequence makes it drop its result.
        requestSequence.incrementAndGet()
        // 状态变化时立即更新爬升/下降文本的显示格式
        detailData.value?.let { currentData ->
            val (formattedUp, formattedDown) = pausedElevationProjection.formatElevations(
                totalUpDown.first,
                totalUpDown.second
            )
            detailDataLive.setValue(
                currentData.copy(
                    totalUp = formattedUp,
                    totalDown = formattedDown
                )
            )
        }
        // Published last, so by the time recordState observers run, detailData already holds texts
        // formatted for the new state.
        recordStateLive.setValue(state)
    }

    /**
     * 暂停状态下重新激活暂停投影
     */
    fun restartAfterPause(){
        // Acts only in Pause; in any other state the projection and the sequence stay as they are.
        if(recordState.value != RecordStateType.Pause.INSTANCE){
            return
        }
        // The projection is switched off and straight back on, and the sequence is bumped so an
        // analysis render started before this restart is not published.
        pausedElevationProjection.setActive(false).also {
            pausedElevationProjection.setActive(true)
            requestSequence.incrementAndGet()
        }
    }

    fun getPausedDuration(): Long {
        return RecordHelper.getPausedDuration()
    }

    fun setResidentType(residentType: ResidentType) {
        residentTypeLive.value = residentType
    }

    fun setFlexibleType(flexibleType: FlexibleType) {
        flexibleTypeLive.value = flexibleType
    }

    fun discardStartUi() {
        startUiController.reset()
    }

    fun startHoldToStop() {
        holdToStopLive.value = true
    }

    fun cancelHoldToStop() {
        holdToStopLive.value = false
    }

    fun resumeRecording() {
        stopped = false
        // Clears the stopping flag in the shown detail data; nothing is published when there is
        // none yet.
        detailData.value?.let {
            val newData = it.copy(stoping = false)
            postDetailData(newData)
        }
    }

    fun stopRecording() {
        // Unlike resumeRecording this always publishes: with no detail data yet,
        // RecordFragmentDetailData.EMPTY is published as it is.
        stopped = true
        (detailData.value?.copy(stoping = true) ?: RecordFragmentDetailData.EMPTY)
            .let {
                postDetailData(it)
            }
    }

    fun flushMapSetting(mapSetting: MapSetting) {
        mapSourceRateLimiter.selectNow(mapSetting)
    }

    fun requestMapSetting(mapSetting: MapSetting) {
        mapSourceRateLimiter.requestSelection(mapSetting)
    }

    fun updateLocation(newLocation: Location) {
        // Navigation is recomputed only when latitude or longitude differ from the stored
        // location; the first location always counts as changed, since a null stored value never
        // equals a Double. The location itself is stored in every case.
        if (location.value?.latitude == newLocation.latitude &&
            location.value?.longitude == newLocation.longitude) {
            // 位置未变化，无需更新导航
        } else {
            // 如果有导航数据，更新导航结果
            updateNavigationResult(newLocation)
        }
        // 更新LiveData
        locationLive.setValue(newLocation)
    }

    fun updateNavigationResult(location: Location) {
        // 检查是否有导航数据
        if (NavigationStore.hasNavigation()) {
            // The previous match index is handed on to locateOnRoute; -1 is passed when there is
            // no current result.
            val matchIndex = navigationResult.value?.matchedIndex ?: -1
            // postValue makes the new result visible only on a later main-thread pass, so a quick
            // second call still reads the older matchedIndex.
            navigationResultLive.postValue(
                TrackNavigationCalculator.locateOnRoute(
                    NavigationStore.getPoints(),
                    location,
                    NavigationStore.getDistance().toDouble(),
                    NavigationStore.getDuration().toDouble(),
                    NavigationStore.getClimbingHeight().toDouble(),
                    matchIndex
                )
            )
        }
    }

    fun updateDurationText(durationTime: Long) {
        // durationTime reaches the formatter unchanged, while renderAnalysisResult divides
        // moveTime by 1000 before using the same formatter.
        val durationText = com.brivelin.sixfoot.lib.utils.DateTimeUtils.getFormatDateTime(durationTime)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            timeTextLive.setValue(durationText)
        } else {
            timeTextLive.postValue(durationText)
        }
        // 同步更新detailData中的duration字段
        detailData.value?.let { currentData ->
            val newData = currentData.copy(duration = durationText, stoping = stopped)
            postDetailData(newData)
        }
    }

    /**
     * Shared by the paths that may run off the main thread; posted values land later, and of
     * several posts before delivery only the last is seen.
     */
    fun postDetailData(data: RecordFragmentDetailData) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            detailDataLive.setValue(data)
        } else {
            detailDataLive.postValue(data)
        }
    }

    // 交由暂停投影处理爬升/下降预览
    fun updateElevationPreview(preview: RecordingElevationPreview, durationTime: Long, distance: Long) {
        // Forwards with the preview's own trackId and the projection's current version as the
        // expected values.
        showPausedElevationPreview(preview, preview.trackId, pausedElevationProjection.version)
    }

    /** A paused elevation preview is asked for: the projection starts a new version for it. */
    fun requestPausedElevationPreview() {
        restartAfterPause()
    }

    /** The projection version a preview must carry to be shown. */
    fun previewSettings(): Long = pausedElevationProjection.version

    /**
     * Shows the climb and descent of a paused recording, when the preview is for [trackId] and the
     * projection version it was requested under is still current.
     */
    fun showPausedElevationPreview(preview: RecordingElevationPreview, trackId: Long, expectedVersion: Long) {
        // A rejected preview changes nothing, not even the stored raw values.
        if (!pausedElevationProjection.isValidCandidate(preview, expectedVersion, trackId)) return
        // Raw values are kept so a later setRecordState can reformat them under the new projection
        // state.
        totalUpDown = Pair(preview.ascentMeters, preview.descentMeters)
        val (formattedUp, formattedDown) = pausedElevationProjection.formatElevations(preview.ascentMeters, preview.descentMeters)
        // Without detail data only the raw values are updated; nothing is published.
        detailData.value?.let { postDetailData(it.copy(totalUp = formattedUp, totalDown = formattedDown)) }
    }

    /** A recording ended: the start control goes back to idle and the state to Stop. */
    fun onRecordingFinished(trackId: Long, shouldShare: Boolean) {
        // From here on, duration ticks and analysis renders carry stoping = true.
        stopped = true
        // Reset before the state change, so the start control is already idle when Stop observers
        // run.
        startUiController.reset()
        setRecordState(RecordStateType.Stop.INSTANCE)
    }

    fun toggleFlag() {
        toggleFlag = !toggleFlag
    }

    fun isToggleFlag(): Boolean {
        return toggleFlag
    }

    fun replaceDataset(index: Int, datasetType: DatasetType) {
        // Persists first, then replaces in memory; index must be a valid position in datasetTypes,
        // or the list write throws after the tag was already saved.
        DatasetHelp.saveTag(index, datasetType)
        datasetTypes[index] = datasetType
    }

    fun isRecordingUiActive(): Boolean {
        // Returns whatever the controller's tryStart reports; the confirm step is
        // startRecordingUi.
        return startUiController.tryStart()
    }

    fun startRecordingUi() {
        startUiController.confirmStart()
    }

    /**
     * 处理轨迹分析结果并投递到UI层。
     *
     * 1) 生成自增请求序号，作为requestSequence守卫。
     * 2) 调度到IO线程，使用TrackDataFormater完成距离、速度、配速与高度的格式化；无效高度输出空字符串。
     * 3) 回到主线程：校验序号是否过期，由暂停投影得到(totalUpText,totalDownText)，构建simpleData与detailData并发布。
     * 4) 仅当timeText为空时，调用updateDurationText(result.duration)。
     *
     * @param result 分析结果；为空时直接返回。
     */
    fun renderAnalysisResult(result: TrackAnalysisResult?) {
        if (result == null) {
            return
        }
        // Each call takes a new token, so of two overlapping calls only the later one can publish.
        val token = requestSequence.incrementAndGet()
        // Text formatting runs on IO; every LiveData write in this method happens back on Main.
        viewModelScope.launch(Dispatchers.IO) {
            val speedText = TrackDataFormater.formatSpeed(result.speed)
            val distanceText = TrackDataFormater.formatDistanceKm(result.distance)
            val maxSpeedText = TrackDataFormater.formatSpeed(result.maxSpeed)
            val avgSpeedText = TrackDataFormater.formatSpeed(result.avgSpeed)

            // 平均配速
            val avgPaceText = TrackDataFormater.formatPace(result.avgPace)

            // Infinite or NaN elevation and a null from formatElevation both show as an empty
            // string; the same rule is applied to the max and min altitude below.
            val heightText = if (result.elevation.isInfinite() || result.elevation.isNaN()) {
                ""
            } else {
                TrackDataFormater.formatElevation(result.elevation) ?: ""
            }
            withContext(Dispatchers.Main) {
                // A newer render or a state change since this call started makes the result stale;
                // it is dropped without touching any LiveData.
                if (requestSequence.get() != token) {
                    return@withContext
                }
                // Raw totals are saved before formatting so setRecordState can reformat them
                // later.
                totalUpDown = Pair(result.totalUp, result.totalDown)
                val (totalUpText, totalDownText) = pausedElevationProjection.formatElevations(
                    result.totalUp,
                    result.totalDown
                )
                simpleDataLive.setValue(
                    RecordFragmentSimpleData(distance = distanceText, speed = speedText)
                )
                // 保留当前已显示的 duration 文本
                val keepDuration = timeText.value ?: "00:00"
                val maxAltitudeText = if (result.maxEle.isInfinite() || result.maxEle.isNaN()) {
                    ""
                } else {
                    TrackDataFormater.formatElevation(result.maxEle) ?: ""
                }
                val minAltitudeText = if (result.minEle.isInfinite() || result.minEle.isNaN()) {
                    ""
                } else {
                    TrackDataFormater.formatElevation(result.minEle) ?: ""
                }
                // moveTime is divided by 1000 before formatting, while result.duration goes to
                // updateDurationText undivided.
                val moveTimeText = DateTimeUtils.getFormatDateTime(result.moveTime / 1000)
                detailDataLive.setValue(
                    RecordFragmentDetailData(
                        totalUp = totalUpText,
                        totalDown = totalDownText,
                        speed = speedText,
                        distance = distanceText,
                        duration = keepDuration,
                        maxSpeed = maxSpeedText,
                        avgSpeed = avgSpeedText,
                        avgPace = avgPaceText,
                        elevation = heightText,
                        maxAltitude = maxAltitudeText,
                        minAltitude = minAltitudeText,
                        moveTime = moveTimeText,
                        stoping = stopped
                    )
                )
                // 若当前 UI 尚未初始化时间（空），才使用分析里的总时长进行首次显示
                if (timeText.value.isNullOrEmpty()) {
                    updateDurationText(result.duration)
                }
            }
        }
    }

    fun updateNavigationPoint(navigationPoint: List<Double>, index: Int) {
        // The point is published even when index is -1; only the navigation result depends on the
        // index.
        point.setValue(navigationPoint)
        
        // 更新导航点信息
        if (index != -1) {
            // 确保Store已经设置了数据
            if (NavigationStore.hasNavigation() && location.value != null) {
                // Computes navigation at the given index from the stored location and marks the
                // result on route, whatever the calculator reported.
                navigationResultLive.postValue(
                    TrackNavigationCalculator.computeNavigationAtIndex(
                        NavigationStore.getPoints(),
                        index,
                        NavigationStore.getDistance().toDouble(),
                        NavigationStore.getDuration().toDouble(),
                        NavigationStore.getClimbingHeight().toDouble(),
                        location.value!!
                    ).copy(isOnRoute = true)
                )
            }
        }
    }

    /**
     * 加载参考轨迹中指定足迹并发布到 referenceFootprint。
     *
     * - 在 IO 线程打开 Realm，按索引取参考轨迹。
     * - 优先按本地轨迹（trackId）查询足迹，否则按在线轨迹（webTrackId）查询，均按时间排序。
     * - 按索引取足迹后交由 buildLocalReferenceFootprintData 构建展示数据。
     */
    fun loadReferenceFootprint(referenceIndex: Int, footprintIndex: Int) {
        LogX.d("RecordMainActivity2", "【排查记录黑屏问题】RecordViewModel-loadReferenceFootprint 开始")
        // Runs on IO with its own Realm instance, which is closed on each return path of this
        // coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            val realm = SixfootRealm.getInstance().realm
            val referenceTrackTables = realm.where(RMReferenceTrackTable::class.java).findAll()
            // An empty table, or a referenceIndex at or past its size, ends the load without
            // publishing.
            if (CollectionUtils.isEmpty(referenceTrackTables)) {
                realm.close()
                return@launch
            }
            if (referenceTrackTables.size <= referenceIndex) {
                realm.close()
                return@launch
            }
            val rmReferenceTrackTable = referenceTrackTables[referenceIndex]
            var footprintTables: List<RMFootprintTable>
            var local = true
            // A positive local trackId is used first; otherwise a positive webTrackId is used and
            // the footprint is marked not local. Both query footprints through their trackId
            // field. With neither, the list is empty and the bounds check below ends the load.
            if (rmReferenceTrackTable.trackId > 0) {
                val results =
                    realm.where(RMFootprintTable::class.java)
                        .equalTo("trackId", rmReferenceTrackTable.trackId)
                        .findAll()
                footprintTables = results.sort("time")
            } else if (rmReferenceTrackTable.webTrackId > 0) {
                local = false
                val results =
                    realm.where(RMFootprintTable::class.java)
                        .equalTo("trackId", rmReferenceTrackTable.webTrackId)
                        .findAll()
                footprintTables =  results.sort("time")
            } else footprintTables = emptyList()

            // Example: with three footprints, footprintIndex 3 stops here, while index 2 goes on
            // and is marked last.
            if (footprintTables.size <= footprintIndex) { // 判断索引是否越界
                realm.close()
                return@launch
            }
            // A negative footprintIndex passes the size check, but getOrNull yields null, so
            // nothing is published.
            val rmFootprintTable = footprintTables.getOrNull(footprintIndex)
            if (rmFootprintTable != null) {
                buildLocalReferenceFootprintData(
                    rmFootprintTable, realm, footprintTables.size,
                    referenceIndex, footprintIndex, local
                )
            }
            realm.close()
        }
        // Logged as soon as the coroutine is launched, not when loading finishes.
        LogX.d("RecordMainActivity2", "【排查记录黑屏问题】RecordViewModel-loadReferenceFootprint 结束")
    }

    private fun buildLocalReferenceFootprintData(
        rmFootprintTable: RMFootprintTable?, realm: Realm, footprintSize: Int,
        referenceIndex: Int, footprintIndex: Int, local: Boolean
    ) {
        LogX.d("RecordMainActivity2", "【排查记录黑屏问题】RecordViewModel-buildLocalReferenceFootprintData 开始")
        if (rmFootprintTable == null) return
        // Nothing is published when the footprint's track row is missing, since the remaining
        // distance and completeness need its distance.
        val target =
            realm.where(RMTrackTable::class.java).equalTo("trackId", rmFootprintTable.getTrackId())
                .findFirst()
                ?: return

        val footprintKind = rmFootprintTable.getKind()
        val footprintUrl = FootprintUtils.getLocalFootprintPath(rmFootprintTable)
        val trimmedUrl = if (footprintUrl?.startsWith("file://") == true)
            footprintUrl.replace("file://", "") else footprintUrl

        // Collected state means a row in the collected table keyed by the footprint's webId;
        // footprints without a positive webId count as not collected.
        val isCollected =
            if (rmFootprintTable.getWebId() > 0)
                realm.where(RMCollectedFootprintTable::class.java)
                    .equalTo("id", rmFootprintTable.getWebId()).findFirst() != null
            else false

        val isFirst = footprintIndex == 0
        val isLast = footprintIndex == footprintSize - 1

        val currentDistance = TrackDataFormater.formatDistanceKm(rmFootprintTable.getDistance())
        val remainingDistance = TrackDataFormater.formatDistanceKm(target.distance - rmFootprintTable.getDistance())
        // Percentage of the track covered at this footprint; the shown remainder is 100 minus its
        // truncated value, so the two strings always add up to 100%.
        val completeness = rmFootprintTable.getDistance() / target.distance * 100

        // distanceBetween writes the metre distance into element 0; without a known location the
        // text is --.
        val locationDistance = FloatArray(1)
        val locationDistanceText: String
        val current = location.value
        if (current != null) {
            Location.distanceBetween(
                current.latitude,
                current.longitude,
                rmFootprintTable.latitude,
                rmFootprintTable.longitude,
                locationDistance
            )
            locationDistanceText = TrackDataFormater.formatDistanceKm(locationDistance[0])
        } else locationDistanceText = "--"

        // postValue is needed because this runs on the IO coroutine.
        referenceFootprintLive.postValue(
            ReferenceFootprint(
                footprintKind,
                trimmedUrl,
                rmFootprintTable.getDescription(),
                isCollected,
                isFirst,
                isLast,
                currentDistance,
                remainingDistance,
                completeness.toInt().toString() + "%",
                (100 - completeness.toInt()).toString() + "%",
                rmFootprintTable.altitude.toInt(),
                locationDistanceText,
                DateTimeUtils.getYYYYMMDDDateTime3(rmFootprintTable.time),
                referenceIndex,
                footprintIndex,
                local,
                rmFootprintTable.id,
                rmFootprintTable.webId
            )
        )
        LogX.d("RecordMainActivity2", "【排查记录黑屏问题】RecordViewModel-buildLocalReferenceFootprintData 结束")
    }

    /** After a footprint was (un)collected on the map: the reference footprint shown, when it is that one, flips its flag. */
    fun updateFootprintCollect(position: Int, footprintId: Long) {
        // Both the position and one of the two ids must match; otherwise the shown footprint is
        // left as it is. It writes with a direct value set, so it must be called on the main
        // thread.
        val current = referenceFootprintLive.value ?: return
        if (current.position == position && (current.id == footprintId || current.webId == footprintId)) {
            referenceFootprintLive.value = current.copy(isCollected = !current.isCollected)
        }
    }

    fun collectFootprint(data: ReferenceFootprint, callback: (CollectResult) -> Unit) {
        LogX.d("RecordMainActivity2", "【排查记录黑屏问题】RecordViewModel-collectFootprint 开始")
        viewModelScope.launch(Dispatchers.IO) {
            // Stays a success unless a server response is missing or unsuccessful, or the
            // footprint has no server id.
            var result: CollectResult = CollectResult.Success("操作成功")

            // There are three paths. A local footprint with a webId and a web footprint are both
            // toggled by webId (the server id, also the collected row's key). A local footprint
            // that has not been uploaded gets an Error.
            if (data.isLocal && data.webId > 0) {
                if (data.isCollected) {
                    // Using unCollectFootprint
                    val unRes = SixfootFactory
                        .getSixfootRetrofit()
                        .getService(IServiceKt::class.java)
                        .unCollectFootprint(data.webId, System.currentTimeMillis())

                    // Only a successful response touches the collected table; otherwise the server
                    // message, or a fallback text when there is none, is reported.
                    if (unRes != null && unRes.ret) {
                        deleteFromRealm(data.webId)
                    } else {
                        result = CollectResult.Fail(unRes?.msg ?: "取消失败")
                    }
                } else {
                    // Using footprintCollect
                    val collRes = SixfootFactory
                        .getService(IServiceKt::class.java)
                        .footprintCollect(data.webId, System.currentTimeMillis())

                    if (collRes != null && collRes.ret) {
                        // The response data is cast to the footprint detail; a null detail stores
                        // nothing, but the result still stays a success.
                        val detail = collRes.data as ResponseFootprintDetail?
                        addToRealm(detail)
                    } else {
                        result = CollectResult.Fail(collRes?.msg ?: "收藏失败")
                    }
                }
            } else if (!data.isLocal) {
                if (!data.isCollected) {
                    val collRes = SixfootFactory
                        .getService(IServiceKt::class.java)
                        .footprintCollect(data.webId, System.currentTimeMillis())

                    if (collRes != null && collRes.ret) {
                        val detail = collRes.data as ResponseFootprintDetail?
                        addToRealm(detail)
                    } else {
                        result = CollectResult.Fail(collRes?.msg ?: "收藏失败")
                    }
                } else {
                    val unRes = SixfootFactory
                        .getService(IServiceKt::class.java)
                        .footprintUnCollect(data.webId.toString())

                    if (unRes != null && unRes.ret) {
                        deleteFromRealm(data.webId)
                    } else {
                        result = CollectResult.Fail(unRes?.msg ?: "取消失败")
                    }
                }
            } else {
                // Local footprint without a positive server id: no server call is made.
                result = CollectResult.Error("请先上传")
            }

            // The callback runs on Main, so it may touch views and LiveData directly.
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
        // Logged at launch, before any server call has returned.
        LogX.d("RecordMainActivity2", "【排查记录黑屏问题】RecordViewModel-collectFootprint 结束")
    }

    /** Deletes the collected row keyed by the footprint's server id, if there is one. */
    private fun deleteFromRealm(webId: Long) {
        val r = SixfootRealm.getInstance().realm
        val toDelete =
            r.where(RMCollectedFootprintTable::class.java)
                .equalTo("id", webId)
                .findFirst()
        if (toDelete != null) {
            // A transaction is opened only if none is already running on this instance; the commit
            // follows the delete either way.
            if (!r.isInTransaction()) {
                r.beginTransaction()
            }
            toDelete.deleteFromRealm()
            r.commitTransaction()
        }
        r.close()
    }

    private fun addToRealm(detail: ResponseFootprintDetail?) {
        LogX.d("RecordMainActivity2", "【排查记录黑屏问题】RecordViewModel-addToRealm 开始")
        if (detail == null) return
        val realm = SixfootRealm.getInstance().realm
        // Marked collected before it is serialized into jsonInfo below.
        detail.setCollected(true)

        val existing = realm.where(RMCollectedFootprintTable::class.java)
            .equalTo("id", detail.id)
            .findFirst()

        // An existing row with the same id is left as it is and nothing is written.
        if (existing != null) {
            realm.close()
            return
        }

        if (!realm.isInTransaction) realm.beginTransaction()
        // The current user's id is stored as creatorId on the new row.
        val userId = UserInfoInstance.instance.userInfo.user_id
        // The server id becomes the row's primary key, the same id deleteFromRealm and
        // buildLocalReferenceFootprintData look rows up by.
        realm.createObject(RMCollectedFootprintTable::class.java, detail.id).also {
            it.latitude = detail.latitude
            it.longitude = detail.longitude
            it.jsonInfo = GsonSingleton.getGson().toJson(detail)
            it.creatorId = userId
        }
        realm.commitTransaction()
        realm.close()
        LogX.d("RecordMainActivity2", "【排查记录黑屏问题】RecordViewModel-addToRealm 结束")
    }
}
