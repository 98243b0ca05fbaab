/*
 * Hosts a web page inside the trip-detail screen and feeds it track data. LiveData observers on
 * the shared activity view model turn server or local track details, GPS points, footprints,
 * weather and the user's location into JSON, and push each one to the page through
 * window.receiveAppData. Delivery is gated by two flags: pageLoadFinished is set by the web client
 * when a load ends, and onRunningStatsReady is set when the page calls back through the "android"
 * bridge object. Data that arrives early is held in the *Json fields, and flushCachedData sends it
 * as one batch; each load start or refresh clears both flags. The bridge object also turns page
 * events into native navigation, copying, location display and sheet peek-height changes.
 */
package com.brivelin.v3.detail.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.ads.base.utils.Trace
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient
import com.brivelin.sixfoot.beans.EventData
import com.brivelin.sixfoot.beans.FootprintKind
import com.brivelin.sixfoot.beans.Point
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseFootprintUpload
import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.base.BaseFragment
import com.brivelin.sixfoot.lib.databinding.LibWebviewFragmentV3Binding
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.utils.JsBridgeHelper
import com.brivelin.sixfoot.utils.JsEventData
import com.brivelin.sixfootPro.beans.Weather
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.AudioPlayerUtils
import com.brivelin.sixfootPro.utils.FootprintUtils
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.ext.dip2px
import com.brivelin.v3.Tools
import com.brivelin.v3.detail.FootprintGuideActivityV3
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.detail.WebViewBottomSheetBehavior
import com.brivelin.v3.detail.presenter.computeAveragePace
import com.brivelin.v3.detail.view.NestedJsBridgeWebView
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel
import com.brivelin.v3.router.RouterHelper
import io.realm.RealmResults
import io.realm.Sort
import timber.log.Timber
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.abs

@NBSInstrumented
open class WebViewVueFragment : BaseFragment() {
    /**
     * 获取 ViewBinding 实例
     */
    private val binding: LibWebviewFragmentV3Binding
        get() = _binding!!
    /**
     * The container and WebView are created in onViewCreated and nulled in onDestroyView, so every
     * use goes through ?. and does nothing once the view is gone.
     */
    private var webViewContainer: FrameLayout? = null
    private var webView: NestedJsBridgeWebView? = null
    /**
     * Read once in onCreate, from the fragment arguments first and otherwise from the host
     * activity's intent extras; onRefresh reloads this same value.
     */
    private var url: String? = null
    /**
     * Set in onCreateView and cleared in onDestroyView. The binding getter dereferences it with
     * !!, so reading binding outside that window throws.
     */
    private var _binding: LibWebviewFragmentV3Binding? = null
    private var pageLoadFinished = false // WebView是否加载完成
    private var onRunningStatsReady = false // H5数据是否早就准备好了（核心开关）
    /**
     * Counts only the warning and error console messages forwarded to the debug log. It is never
     * reset, so the maxConsoleLogs cap holds for the fragment's whole life, across reloads.
     */
    private var consoleLogCount = 0

    // 缓存的数据，等待 H5 准备好后再发送
    private var baseInfoJson: String? = null
    /**
     * Each cache holds JSON built while the page could not yet take it, and is set back to null
     * once handed over or dropped. A non-null value therefore means data the page has not received
     * yet.
     */
    private var footprintsInfoJson: String? = null
    private var pointsInfoJson: String? = null
    /**
     * Filled only by localDetailObserver while the bridge is not ready. The server detail path
     * sends weather directly and never caches it.
     */
    private var weatherInfoJson: String? = null

    // WayPoints 的时间范围
    private var pointsStartTime: Long? = null
    /**
     * Set together with pointsInfoJson from the first and last point, and cleared whenever that
     * cache is sent.
     */
    private var pointsEndTime: Long? = null

    // 使用 activityViewModels() 获取共享的 ViewModel
    private val viewModel: TripDetailXViewModel by activityViewModels()
    private val maxConsoleLogs = 80

    /**
     * 控制是否发送 footprintsInfo
     * 默认为 true
     */
    private var shouldSendFootprints = true

    /**
     * serializeNulls writes every null property as an explicit null. For example, a text footprint
     * after clearTextFootprintMedia carries "gallery_url":null instead of omitting the key.
     */
    private val gson = GsonBuilder().serializeNulls().create()

    /**
     * Converts locally recorded GPS rows into Point objects. Each time is divided by 1000 as a
     * Double, and the last Point argument is always 0.0. The result is cached or sent like the
     * server waypoints, but this path never raises the pointsLoading flag.
     */
    private val localPointsObserver = Observer<RealmResults<RMGpsPointTable>?> { points ->
        Trace.debug(TAG, "[localPointsObserver] received data: count=${points?.size}, isAdded=${isAdded}, onRunningStatsReady=${onRunningStatsReady}")
        // While the view model reports that it is clearing data, every observer in this fragment
        // returns before touching the caches, so values emitted during a clear never reach the
        // page.
        if (viewModel.isClearingData()) {
            Trace.debug(TAG, "[localPointsObserver] Skipping: isClearingData=true")
            return@Observer
        }
        if (points != null && points.isNotEmpty()) {
            if (!isAdded()) {
                Trace.debug(TAG, "[localPointsObserver] Skipping: not added")
                return@Observer
            }
            try {
                // 1. 转换为 Point 对象列表（全量源数据）
                val pointList = points.map { point ->
                    Point(
                        point.time.toDouble() / 1000,
                        point.latitude,
                        point.longitude,
                        point.altitude,
                        point.speed.toDouble(),
                        point.distance.toDouble(),
                        0.0
                    )
                }

                // 2. 转换为 JSON（如果超过阈值，降采样后再转）
                val rawJson = gson.toJson(pointList)
                // The full list is serialized once only to measure its length. For example, 30,000
                // points yielding 1,200,000 characters exceed this limit and are thinned with a
                // requested target of 2000 before the kept JSON is built.
                val chartMaxChars = 500_000
                val finalPoints = if (rawJson.length > chartMaxChars) {
                    val targetPoints = 2000
                    val sampled = WebViewVueFragmentKt.thinPoints(pointList, targetPoints)
                    Trace.warn(TAG, "[localPointsObserver] Data too large (${rawJson.length} chars, ${pointList.size} points), downsampled to ${sampled.size} points")
                    sampled
                } else {
                    pointList
                }
                pointsInfoJson = gson.toJson(finalPoints)

                // 3. 提取时间范围
                pointsStartTime = points.firstOrNull()?.time?.let { it / 1000 }
                // These use the same division by 1000 as the Point time, in whole numbers, so
                // 5,999 becomes 5.
                pointsEndTime = points.lastOrNull()?.time?.let { it / 1000 }
                Trace.debug(TAG, "[localPointsObserver] mPointsInfo generated, length=${pointsInfoJson?.length}, startTime=$pointsStartTime, endTime=$pointsEndTime")

                // 4. 如果 H5 已经准备好，直接发送；否则等待
                if (onRunningStatsReady) {
                    // Points need both flags. Base info and footprints go out once the bridge is
                    // ready, but points also wait for the page load to end, and onPageFinished or
                    // flushCachedData later sends the kept copy.
                    if (pageLoadFinished) {
                        sendDataToVue("pointsInfo", pointsInfoJson)
                        pointsInfoJson = null
                        pointsStartTime = null
                        pointsEndTime = null
                    } else {
                        Trace.debug(TAG, "[localPointsObserver] mPageLoadFinished=false, caching mPointsInfo")
                    }
                } else {
                    Trace.debug(TAG, "[localPointsObserver] onRunningStatsReady=false, caching mPointsInfo")
                }
            } catch (e: Exception) {
                Trace.error(TAG, "[localPointsObserver] error: ${e.message}", e)
            }
        } else {
            Trace.debug(TAG, "[localPointsObserver] Skipping: responseWayPoints is null or empty")
        }
    }

    /**
     * Server waypoints arrive as rows of numbers read by position. getOrNull turns a missing
     * position into null inside the Point, so short rows do not throw. Position 0 is also used for
     * the time range.
     */
    private val wayPointsObserver = Observer<ResponseWayPoints?> { responseWayPoints ->
        if (viewModel.isClearingData()) {
            Trace.debug(TAG, "[serverPointsObserver] Skipping: isClearingData=true")
            return@Observer
        }
        val startTime = System.currentTimeMillis()
        val dataSize = responseWayPoints?.data?.size ?: 0

        Trace.debug(
            TAG,
            "[serverPointsObserver] received data: data count=$dataSize, isAdded=${isAdded}, onRunningStatsReady=${onRunningStatsReady}"
        )
        // A null data list or a detached fragment skips the update and leaves any earlier cached
        // points in place.
        if (responseWayPoints?.data != null && isAdded()) {
            // 如果数据量大，控制loading在前，数据在后
            if (dataSize > 10000 && onRunningStatsReady) {
                // For more than 10,000 rows, a loading flag is raised before the large payload is
                // built and sent. It is raised only when the bridge is ready, because before that
                // the page cannot receive it.
                sendDataToVue("pointsLoading", "true")
            }

            // 1. 转换为 Point 对象列表
            val mapStartTime = System.currentTimeMillis()
            val points = responseWayPoints.data.map { dataItem ->
                Point(
                    dataItem.getOrNull(0),
                    dataItem.getOrNull(1),
                    dataItem.getOrNull(2),
                    dataItem.getOrNull(3),
                    dataItem.getOrNull(4),
                    dataItem.getOrNull(5),
                    dataItem.getOrNull(6)
                )
            }
            val mapTime = System.currentTimeMillis() - mapStartTime
            Trace.debug(TAG, "[serverPointsObserver] map done, cost=${mapTime}ms")

            // 2. 转换为 JSON（如果超过阈值，降采样后再转）
            val jsonStartTime = System.currentTimeMillis()
            val rawJson = gson.toJson(points)
            val chartMaxChars = 500_000
            val finalPoints = if (rawJson.length > chartMaxChars) {
                val targetPoints = 2000
                val sampled = WebViewVueFragmentKt.thinPoints(points, targetPoints)
                Trace.warn(TAG, "[serverPointsObserver] Data too large (${rawJson.length} chars, ${points.size} points), downsampled to ${sampled.size} points")
                sampled
            } else {
                points
            }
            pointsInfoJson = gson.toJson(finalPoints)
            val jsonTime = System.currentTimeMillis() - jsonStartTime
            Trace.debug(TAG, "[serverPointsObserver] toJson done, cost=${jsonTime}ms")

            // 3. 提取时间范围
            val data = responseWayPoints.data
            // 第一个点的时间戳
            pointsStartTime = data.firstOrNull()?.getOrNull(0)?.toLong()
            // 最后一个点的时间戳
            pointsEndTime = data.lastOrNull()?.getOrNull(0)?.toLong()

            val totalTime = System.currentTimeMillis() - startTime
            val jsonLength = pointsInfoJson?.length
            Trace.debug(TAG, "[serverPointsObserver] mPointsInfo generated, length=${jsonLength}, totalCost=${totalTime}ms, startTime=$pointsStartTime, endTime=$pointsEndTime")

            // 4. 如果 H5 已经准备好，直接发送；否则等待
            if (onRunningStatsReady) {
                // 只有当 WebView 加载完成后才发送数据
                if (pageLoadFinished) {
                    sendDataToVue("pointsInfo", pointsInfoJson)

                    // 数据发送完成后，控制loading（数据在前，loading在后）
                    if (dataSize > 10000) {
                        sendDataToVue("pointsLoading", "false")
                    }
                    pointsInfoJson = null
                    pointsStartTime = null
                    pointsEndTime = null
                } else {
                    Trace.debug(
                        TAG,
                        "[serverPointsObserver] mPageLoadFinished=false, keeping mPointsInfo for later"
                    )
                }
            } else {
                Trace.debug(
                    TAG,
                    "[serverPointsObserver] onRunningStatsReady=false, caching mPointsInfo"
                )
            }
        } else {
            Trace.debug(
                TAG,
                "[serverPointsObserver] Skipping: data=${responseWayPoints?.data != null}, isAdded=${isAdded}"
            )
        }
    }

    /**
     * Unlike most observers here, this one also requires a live WebView. A null list is serialized
     * from an empty string. Remote footprints have text-only media cleared later, inside
     * sendDataToVue or flushCachedData.
     */
    private val serverFootprintsObserver = Observer<List<ResponseFootprintDetail>?> { footprintsInfo ->
        if (viewModel.isClearingData()) {
            Trace.debug(TAG, "[serverFootprintsObserver] Skipping: isClearingData=true")
            return@Observer
        }
        Trace.debug(
            TAG,
            "[serverFootprintsObserver] received data: count=${footprintsInfo?.size}, isAdded=${isAdded}, mWebView=${webView != null}, onRunningStatsReady=${onRunningStatsReady}"
        )
        if (isAdded() && webView != null) {
            footprintsInfoJson = gson.toJson(footprintsInfo ?: "")
            Trace.debug(
                TAG,
                "[serverFootprintsObserver] mFootprintsInfo generated, length=${footprintsInfoJson?.length}"
            )
            // 如果 H5 已经准备好，直接发送；否则等待
            if (onRunningStatsReady) {
                // 检查自定义标志，如果 false 则不发送
                if (shouldSendFootprints) {
                    sendDataToVue("footprintsInfo", footprintsInfoJson)
                }
                footprintsInfoJson = null
            } else {
                Trace.debug(
                    TAG,
                    "[serverFootprintsObserver] onRunningStatsReady=false, caching mFootprintsInfo"
                )
            }
            // 重置标志为 true，确保仅对当前一次数据生效，避免影响后续刷新
            shouldSendFootprints = true
        } else {
            Trace.debug(
                TAG,
                "[serverFootprintsObserver] Skipping: isAdded=${isAdded}, mWebView=${webView != null}"
            )
        }
    }
    /**
     * Builds the base info for a track fetched from the server. It is sent at once when the bridge
     * is ready; otherwise it is cached for flushCachedData. Weather is extracted from track_data
     * only on the ready path.
     */
    private val serverDetailObserver = Observer<ResponseTrackDetail?> { trackDetail ->
        if (viewModel.isClearingData()) {
            Trace.debug(TAG, "[serverDetailObserver] Skipping: isClearingData=true")
            return@Observer
        }
        val startTime = System.currentTimeMillis()
        Trace.debug(
            TAG,
            "[serverDetailObserver] received data: trackDetail=${trackDetail}, isAdded=${isAdded}, onRunningStatsReady=${onRunningStatsReady}"
        )
        Trace.debug(
            TAG,
            "[serverDetailObserver] avgc=${trackDetail?.avgc}, speedMax=${trackDetail?.speed_max}, distance=${trackDetail?.distance}, duration=${trackDetail?.duration}"
        )
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.serverDetailObserver: received, trackDetail=${trackDetail != null}, isAdded=${isAdded}, onRunningStatsReady=${onRunningStatsReady}")

        trackDetail?.takeIf { isAdded() }?.let {
            Trace.debug(
                TAG,
                "[check333] V3 vue bind remote webTrackId=${it.id}, uphill=${it.accum_uphill}"
            )
            val jsonStartTime = System.currentTimeMillis()

            // Modifies the track object held by the LiveData in place, so the serialized base info
            // carries the view model's local-track flag.
            it.isLocalTrack = viewModel.isLocalTrack()

            baseInfoJson = gson.toJson(it)
            // The detail is parsed back into a JSON tree so isOwnerTrack and showEdit can be
            // added, then written out again. Both flags are true only when creator_id equals the
            // signed-in user's id.
            val json = JsonParser().parse(baseInfoJson).asJsonObject
            json.addProperty("isOwnerTrack", it.creator_id == UserInfoInstance.instance.userInfo.user_id)
            json.addProperty("showEdit", it.creator_id == UserInfoInstance.instance.userInfo.user_id)
            baseInfoJson = gson.toJson(json)
            val jsonTime = System.currentTimeMillis() - jsonStartTime
            Trace.debug(
                TAG,
                "[serverDetailObserver] mBaseInfo generated, length=${baseInfoJson?.length}, cost=${jsonTime}ms"
            )

            if (onRunningStatsReady) {
                val sendStartTime = System.currentTimeMillis()
                sendDataToVue("baseInfo", baseInfoJson)
                val sendTime = System.currentTimeMillis() - sendStartTime
                Trace.debug(
                    TAG,
                    "[serverDetailObserver] sendDataToVue baseInfo done, cost=${sendTime}ms"
                )

                // weatherInfo: 从 track_data.weather 提取并单独发送
                val trackDataJson = it.track_data
                // track_data is turned into a JSON tree to check for a weather key. Its value is
                // read as a string and placed into the script unquoted, so the page receives
                // whatever JavaScript literal that text forms.
                val trackDataElement = gson.toJsonTree(trackDataJson)
                if (trackDataElement.isJsonObject && trackDataElement.asJsonObject.has("weather")) {
                    sendDataToVue("weatherInfo", trackDataElement.asJsonObject.get("weather").asString)
                }
                baseInfoJson = null
            } else {
                Trace.debug(
                    TAG,
                    "[serverDetailObserver] onRunningStatsReady=false, caching mBaseInfo"
                )
            }
        } ?: run {
            Trace.debug(
                TAG,
                "[serverDetailObserver] Skipping: trackDetail=${trackDetail != null}, isAdded=${isAdded}"
            )
        }
        Trace.debug(TAG, "[serverDetailObserver] total cost=${System.currentTimeMillis() - startTime}ms")
    }


    /**
     * Builds the same base-info shape from a local Realm track row. It then resolves reliable
     * start and end times from the row and its GPS points, and prepares the weather separately.
     */
    private val localDetailObserver = Observer<RMTrackTable?> { trackTable ->
        if (viewModel.isClearingData()) {
            Trace.debug(TAG, "[localDetailObserver] Skipping: isClearingData=true")
            return@Observer
        }
        val startTime = System.currentTimeMillis()

        trackTable?.let {
            if (isAdded()) {
                val queryStartTime = System.currentTimeMillis()
                // Queries this track's GPS points directly, sorted by ascending time. The first
                // and last valid matches give the time bounds, and computeAveragePace receives the
                // points in order.
                val results = SixfootRealm.getInstance().getRealm()
                    .where(RMGpsPointTable::class.java)
                    .equalTo("trackId", it.trackId)
                    .sort("time", Sort.ASCENDING)
                    .findAll()
                val queryTime = System.currentTimeMillis() - queryStartTime
                Trace.debug(TAG, "localDetailObserver: Realm query done, cost=${queryTime}ms, pointCount=${results.size}")

                val avatar = UserInfoInstance.instance.userInfo
                Trace.debug(TAG, "localDetailObserver: avatar = ${avatar.avatar_url}")

                // 从 GPS 点中提取首尾有效时间戳
                val firstPointTime = results.firstOrNull { curTime -> curTime.time > 0 }?.time ?: 0L
                val lastPointTime = results.lastOrNull { curTime -> curTime.time > 0 }?.time ?: 0L
                val isImportTrack = it.sportType == "import"

                // 导入轨迹以 GPS 点时间戳为准，本地轨迹以 startTime/endTime 为准
                val finalStartTimeMs = if (isImportTrack && firstPointTime > 0) {
                    firstPointTime
                } else if (it.startTime > 0) {
                    it.startTime
                } else if (firstPointTime > 0) {
                    firstPointTime
                } else {
                    0L
                }
                // Each end candidate must not come before the chosen start, and the last resort is
                // start plus duration seconds. With start 5,000, endTime 0, no valid point and
                // duration 60, the end is 5,000 + 60,000 = 65,000 ms.
                val finalEndTimeMs = if (isImportTrack && lastPointTime > 0 && lastPointTime >= finalStartTimeMs) {
                    lastPointTime
                } else if (it.endTime > 0 && it.endTime >= finalStartTimeMs) {
                    it.endTime
                } else if (lastPointTime > 0 && lastPointTime >= finalStartTimeMs) {
                    lastPointTime
                } else if (finalStartTimeMs > 0 && it.duration > 0) {
                    finalStartTimeMs + it.duration * 1000L
                } else {
                    0L
                }

                // Integer division truncates, so 65,999 ms becomes 65. These second values feed
                // occurtime, start_time and end_time.
                val startTimeSeconds = finalStartTimeMs / 1000
                val finalEndTimeSeconds = finalEndTimeMs / 1000

                // Fills the server-side detail type from the local row so the page reads one
                // format for both sources. The creator name and avatar come from the signed-in
                // user, not from the row.
                val local = ResponseTrackDetail()
                local.id = it.webTrackId
                local.creator_id = it.creatorId
                local.name = it.name
                local.creator = UserInfoInstance.instance.userInfo.nickname
                local.creator_avatar = UserInfoInstance.instance.userInfo.avatar_url
                local.duration = it.duration
                local.activity = it.sportType
                local.occurtime = startTimeSeconds
                local.distance = it.distance
                local.accum_uphill = it.accumulateUphill.toDouble()
                // abs makes the downhill total non-negative whatever sign the row stores, so
                // -120.0 becomes 120.0.
                local.accum_downhill = abs(it.accumulateDownhill.toDouble())
                local.story = it.description
                // Place names are passed only when the track has a positive web id. A track
                // without one sends null for both.
                local.start_place_name = if (it.webTrackId > 0) it.startPlaceName else null
                local.end_place_name = if (it.webTrackId > 0) it.endPlaceName else null
                local.difficulty = it.sportDifficult
                // Speeds are multiplied by 3.6, so a stored 5.0 becomes 18.0. The elevations below
                // are truncated to Int.
                local.speed_max = (it.speedMax * 3.6).toFloat()
                local.elevation_min = it.elevationMin.toInt()
                local.elevation_max = it.elevationMax.toInt()
                local.avgc = it.speedAvg * 3.6f
                local.pace = it.speedPace.toFloat()
                // moveDuration 为毫秒，这里转为秒
                local.move_duration = (it.moveDuration / 1000).toFloat()
                local.step_frequency = computeAveragePace(results, it.sportType)
                local.isLocalTrack = true  // 标识为本地轨迹
                Trace.debug(TAG, "[check333] V3 vue bind local trackId=${it.trackId}, webTrackId=${it.webTrackId}, uphill=${it.accumulateUphill}, payloadUphill=${local.accum_uphill}")

                baseInfoJson = gson.toJson(local)
                val json = JsonParser().parse(baseInfoJson).asJsonObject
                json.addProperty("isOwnerTrack", it.creatorId == UserInfoInstance.instance.userInfo.user_id)
                json.addProperty("showEdit", it.creatorId == UserInfoInstance.instance.userInfo.user_id)
                // Both the millisecond and second forms of the resolved bounds are added on top of
                // the serialized detail. The page therefore gets startTime/endTime and
                // start_time/end_time next to occurtime.
                json.addProperty("startTime", finalStartTimeMs)
                json.addProperty("endTime", finalEndTimeMs)
                json.addProperty("start_time", startTimeSeconds)
                json.addProperty("end_time", finalEndTimeSeconds)
                Trace.debug(TAG, "[localDetailObserver] baseInfo time fields: trackId=${it.trackId}, startMs=$finalStartTimeMs, endMs=$finalEndTimeMs, startSec=$startTimeSeconds, endSec=$finalEndTimeSeconds, duration=${it.duration}, firstPoint=$firstPointTime, lastPoint=$lastPointTime, isImportTrack=$isImportTrack")
                baseInfoJson = gson.toJson(json)

                // weatherInfo: 从 RMTrackTable.weatherTable 读取并单独发送
                val weather = it.weatherTable
                // Every field is read with ?., so a row without weatherTable still produces a
                // Weather whose fields are all null, and serializeNulls writes them out as
                // explicit nulls.
                val weatherJson = gson.toJson(
                    Weather(weather?.province, weather?.city, weather?.adcode, weather?.weather,
                        weather?.temperature, weather?.winddirection, weather?.windpower, weather?.humidity, weather?.reporttime)
                )

                // When the bridge is ready, base info and weather are sent back to back and only
                // the base cache is cleared. Otherwise both are cached, and flushCachedData sends
                // base info before weather.
                if (onRunningStatsReady) {
                    sendDataToVue("baseInfo", baseInfoJson)
                    sendDataToVue("weatherInfo", weatherJson)
                    baseInfoJson = null
                } else {
                    weatherInfoJson = weatherJson
                }
                val totalTime = System.currentTimeMillis() - startTime
                Trace.debug(TAG, "localDetailObserver: all done, totalCost=${totalTime}ms")
            }
        }
    }

    /**
     *  本地足迹数据
     */
    private val localFootprintsObserver = Observer<RealmResults<RMFootprintTable>?> { footprintTables ->
        if (viewModel.isClearingData()) {
            Trace.debug(TAG, "[localFootprintsObserver] Skipping: isClearingData=true")
            return@Observer
        }
        Trace.debug(
            TAG,
            "[localFootprintsObserver] received data: count=${footprintTables?.size}, isAdded=${isAdded}, onRunningStatsReady=${onRunningStatsReady}"
        )
        // Maps each Realm footprint row into the same ResponseFootprintDetail shape the server
        // returns, so the page handles both sources alike. A null result or a detached fragment
        // skips the whole update.
        if (footprintTables != null && isAdded()) {
            val footprintsInfo: MutableList<ResponseFootprintDetail?> = ArrayList()

            for (footprintTable in footprintTables) {

                val localPath = FootprintUtils.getLocalFootprintPath(footprintTable)
                // The media path depends on kind. Kind 1 goes through Tools.getImagePath before
                // resolving; kind 3 and waypoint kinds get no gallery URL; every other kind
                // resolves its stored local path directly.
                val imgPath = if (footprintTable.kind == 1.toByte()) {
                    resolveLocalPath(Tools.getImagePath(localPath))
                } else if (footprintTable.kind == 3.toByte() || FootprintKind.isWaypoint(footprintTable.kind)) {
                    null
                } else {
                    resolveLocalPath(localPath)
                }

                val responseFootprint = ResponseFootprintDetail()
                responseFootprint.content = footprintTable.description
                responseFootprint.place_name = footprintTable.address
                responseFootprint.occurtime = footprintTable.time
                responseFootprint.elevation = footprintTable.altitude
                responseFootprint.latitude = footprintTable.latitude
                responseFootprint.longitude = footprintTable.longitude
                responseFootprint.gallery_url = imgPath
                // 足迹类型
                responseFootprint.content_type =
                    RecordHelper.getLocalFootprintType(footprintTable.kind)

                footprintsInfo.add(responseFootprint)
            }
            footprintsInfoJson = gson.toJson(footprintsInfo)
            Trace.debug(
                TAG,
                "[localFootprintsObserver] mFootprintsInfo generated, length=${footprintsInfoJson?.length}"
            )

            if (onRunningStatsReady) {
                // 检查自定义标志，如果 false 则不发送
                if (shouldSendFootprints) {
                    sendDataToVue("footprintsInfo", footprintsInfoJson)
                }
                footprintsInfoJson = null
            } else {
                Trace.debug(
                    TAG, "[localFootprintsObserver] onRunningStatsReady=false, caching mFootprintsInfo"
                )
            }
            // 重置标志为 true，确保仅对当前一次数据生效，避免影响后续刷新
            shouldSendFootprints = true
        } else {
            Trace.debug(
                TAG,
                "[localFootprintsObserver] Skipping: footprintTables=${footprintTables != null}, isAdded=${isAdded}"
            )
        }
    }
    /**
     * Location updates are sent only while the bridge is ready and are never cached. A position
     * reported before onRunningStatsReady is dropped, and only a later update reaches the page.
     */
    private val selfLocationObserver = Observer<Location> { location ->
        if (viewModel.isClearingData()) {
            Trace.debug(TAG, "[selfLocationObserver] Skipping: isClearingData=true")
            return@Observer
        }
        if (isAdded() && webView != null) {
            val data = HashMap<String, Double>().apply {
                put("latitude", location.latitude)
                put("longitude", location.longitude)
            }
            val userLocationInfo = gson.toJson(data)
            if (onRunningStatsReady) {
                sendDataToVue("userLocation", userLocationInfo)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Trace.debug(TAG, "[onCreate] savedInstanceState=$savedInstanceState")

        // 启用WebView调试功能，方便在Chrome DevTools中调试
        WebView.setWebContentsDebuggingEnabled(true)
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.onCreate: WebContentsDebuggingEnabled=true")

        // Arguments take precedence. The host activity's intent extras are consulted only when the
        // fragment has no arguments bundle, even if that bundle lacks the url key.
        if (arguments != null) {
            url = arguments?.getString(URL_ARG)
            Trace.debug(TAG, "[onCreate] URL from arguments: $url")
            (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.onCreate: URL from arguments: $url")
        } else if (activity?.intent?.extras != null) {
            url = activity?.intent?.extras?.getString(URL_ARG)
            Trace.debug(TAG, "[onCreate] URL from intent extras: $url")
            (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.onCreate: URL from intent extras: $url")
        } else {
            Trace.debug(TAG, "[onCreate] No URL found in arguments or intent extras")
            (activity as? TripDetailActivityV3)?.appendDebugLog("WARNING: WebViewVueFragment.onCreate: No URL found")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Trace.debug(TAG, "[onCreateView] savedInstanceState=$savedInstanceState")
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.onCreateView: savedInstanceState=$savedInstanceState")
        // The layout is inflated unattached because the fragment manager adds the returned root to
        // the container itself.
        _binding = LibWebviewFragmentV3Binding.inflate(inflater, container, false)
        Trace.debug(TAG, "[onCreateView] View created with ViewBinding")
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.onCreateView: View created")
        return binding.root
    }

    /**
     * The WebView is detached and destroyed before super and before the binding is released.
     * Nulling the fields sends any later posted send or bridge call into its webView == null
     * branch.
     */
    override fun onDestroyView() {
        Trace.debug(TAG, "[onDestroyView] Called, isAdded=${isAdded()}")
        webViewContainer?.removeView(webView)
        webView?.destroy()
        webView = null
        webViewContainer = null
        super.onDestroyView()
        _binding = null
        Trace.debug(TAG, "[onDestroyView] Completed")
    }

    override fun onPause() {
        super.onPause()
        Trace.debug(TAG, "[onPause] Called, isAdded=${isAdded()}")
    }

    /**
     * Clears both readiness flags before reloading, so data arriving during the reload is cached
     * until the new page signals ready. Unlike resetFragmentState, the caches are kept, so
     * anything still unsent goes to the reloaded page.
     */
    fun onRefresh() {
        Trace.debug(TAG, "[onRefresh] Called, mUrl=$url, mWebView=$webView")
        webView?.visibility = View.VISIBLE
        // 重置标志，准备重新加载
        pageLoadFinished = false
        onRunningStatsReady = false
        Trace.debug(TAG, "[onRefresh] Reset flags: mPageLoadFinished=false, onRunningStatsReady=false")

        // 重新加载URL
        loadUrlWithHeader(url)
    }

    override fun onResume() {
        super.onResume()
        Trace.debug(TAG, "[onResume] Called, isAdded=${isAdded()}, mWebView=${webView != null}, mPageLoadFinished=$pageLoadFinished, onRunningStatsReady=$onRunningStatsReady")
    }

    /**
     * Builds the WebView in code and wires it in a fixed order. Settings, the bridge object, the
     * bottom-sheet link and both clients are in place before the first load, and observers are
     * attached last, after a WebView exists to receive their data.
     */
    @SuppressLint("AddJavascriptInterface", "SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Trace.debug(TAG, "[onViewCreated] savedInstanceState=$savedInstanceState, isAdded=${isAdded()}")
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.onViewCreated: isAdded=${isAdded()}")

        webViewContainer = binding.webViewContainer
        Trace.debug(TAG, "[onViewCreated] mWebViewContainer=${webViewContainer}")
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.onViewCreated: mWebViewContainer=${webViewContainer != null}")

        // The WebView is created with the activity as its context and exists only while the view
        // does. It is added to the layout container rather than declared in XML.
        webView = NestedJsBridgeWebView(requireActivity())
        Trace.debug(TAG, "[onViewCreated] mWebView created: $webView")
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.onViewCreated: mWebView created=${webView != null}")

        webViewContainer?.addView(webView)
        Trace.debug(TAG, "[onViewCreated] WebView added to container")
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.onViewCreated: WebView added to container")

        val webSettings: WebSettings? = webView?.getSettings()
        Trace.debug(TAG, "[onViewCreated] Configuring WebView settings")
        webSettings?.javaScriptEnabled = true
        webSettings?.blockNetworkImage = false
        webSettings?.domStorageEnabled = true
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        webSettings?.loadWithOverviewMode = true
        webSettings?.setSupportZoom(false)
        webSettings?.builtInZoomControls = false
        webSettings?.displayZoomControls = false
        webSettings?.allowFileAccess = true
        webSettings?.allowFileAccessFromFileURLs = true
        webSettings?.allowContentAccess = true
        // The same string is sent as the Source header by loadUrlWithHeader, so the page can
        // identify this app both by user agent and by header.
        webSettings?.userAgentString = "sixfootWebViewAndroid"

        // 启用缓存，提高页面加载速度
        webSettings?.cacheMode = WebSettings.LOAD_DEFAULT
        Trace.debug(
            TAG,
            "[onViewCreated] WebView settings configured, UserAgent=${webSettings?.userAgentString}"
        )

        // Add JavaScript Interface
        webView?.addJavascriptInterface(WebAppInterface(this), "android")
        Trace.debug(TAG, "[onViewCreated] JavaScript interface 'android' added")
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.onViewCreated: JavaScript interface 'android' added")

        // Optional: attach BottomSheetBehavior from parent Activity
        if (activity is TripDetailActivityV3) {
            // A null behavior is skipped. A non-null behavior must be a
            // WebViewBottomSheetBehavior, because the cast is unchecked.
            val availableHeight = (activity as TripDetailActivityV3).getBottomSheetBehavior()
            availableHeight?.let { webView?.setBottomSheetBehavior(it as WebViewBottomSheetBehavior) }
        }

        webView?.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                val message = consoleMessage.message()
                val level = consoleMessage.messageLevel()
                val source = consoleMessage.sourceId()
                val lineNumber = consoleMessage.lineNumber()
                Trace.debug(TAG, "[onConsoleMessage] level=$level, message=$message, source=$source:$lineNumber")

                // 出现问题时，将日志发送到界面上，方便查看
                if (level == ConsoleMessage.MessageLevel.WARNING || level == ConsoleMessage.MessageLevel.ERROR) {
                    // Only warnings and errors count. The 80th message also appends a notice that
                    // the limit was reached, and later messages go to Trace only.
                    if (consoleLogCount < maxConsoleLogs) {
                        consoleLogCount++
                        (activity as? TripDetailActivityV3)?.appendDebugLog("JS Console[$level]: $message ($source:$lineNumber)")
                        if (consoleLogCount == maxConsoleLogs) {
                            (activity as? TripDetailActivityV3)?.appendDebugLog("JS Console: 已达到上限($maxConsoleLogs)，后续不再展示")
                        }
                    }
                }
                // Returning the base result leaves the default console handling in place after the
                // message has been logged here.
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    Trace.debug(TAG, "[onProgressChanged] Page loaded 100%")
                    (activity as? TripDetailActivityV3)?.appendDebugLog("WebView: Page loaded 100%")
                }
            }
        }

        webView?.webViewClient = object : NBSWebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Trace.debug(
                    TAG,
                    "[onPageStarted] url=$url, isAdded=${isAdded()}, view=$view"
                )
                (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.onPageStarted: url=$url")

                // 加载开始时显示WebView
                webView?.visibility = View.VISIBLE
                // 重置标志，准备接收新的加载
                pageLoadFinished = false
                // Every page start clears both flags, so after each load the page must call
                // onRunningStatsReady again before new data is sent immediately.
                onRunningStatsReady = false
                Trace.debug(TAG, "[onPageStarted] WebView visibility set to VISIBLE, reset flags")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The flag is set before the cache check. Points that were kept because the bridge
                // was ready but the load had not ended are sent here, followed by lowering the
                // loading flag.
                pageLoadFinished = true
                Trace.debug(
                    TAG,
                    "[onPageFinished] url=$url, isAdded=${isAdded()}, view=$view, onRunningStatsReady=$onRunningStatsReady, mPointsInfo=${pointsInfoJson != null}"
                )
                Trace.debug(TAG, "onPageFinished: $url")
                (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.onPageFinished: url=$url, isAdded=${isAdded()}, onRunningStatsReady=$onRunningStatsReady")

                if (pointsInfoJson != null && onRunningStatsReady) {
                    // WebView 加载完成后，如果 H5 已经准备好且有缓存的 pointsInfo，发送
                    Trace.debug(
                        TAG,
                        "[onPageFinished] Sending cached pointsInfo, length=${pointsInfoJson?.length ?: 0}"
                    )
                    sendDataToVue("pointsInfo", pointsInfoJson)
                    // 数据发送完成后，关闭loading
                    sendDataToVue("pointsLoading", "false")
                    pointsInfoJson = null
                    pointsStartTime = null
                    pointsEndTime = null
                }
                // 检查JavaScript环境（验证桥接是否正常）
                // 使用post延迟检查，确保JavaScript环境已初始化
                view?.post {
                    // Posting defers the bridge check until after this callback returns; its
                    // result goes only to the logs.
                    checkJsInterface(view)
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Resource and HTTP errors are only logged; the flags and caches are left
                // unchanged.
                super.onReceivedError(view, request, error)
                val errorCode = error?.errorCode ?: -1
                val description = error?.description?.toString() ?: "Unknown error"
                val url = request?.url?.toString() ?: "Unknown URL"
                Trace.debug(
                    TAG,
                    "[onReceivedError] errorCode=$errorCode, description=$description, url=$url"
                )
                (activity as? TripDetailActivityV3)?.appendDebugLog("ERROR: WebView errorCode=$errorCode, description=$description, url=$url")
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                val statusCode = errorResponse?.statusCode ?: -1
                val reasonPhrase = errorResponse?.reasonPhrase ?: "Unknown"
                val url = request?.url?.toString() ?: "Unknown URL"
                Trace.debug(
                    TAG,
                    "[onReceivedHttpError] statusCode=$statusCode, reasonPhrase=$reasonPhrase, url=$url"
                )
                (activity as? TripDetailActivityV3)?.appendDebugLog("ERROR: HTTP error statusCode=$statusCode, reasonPhrase=$reasonPhrase, url=$url")
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
                Trace.debug(TAG, "[onReceivedSslError] SSL error occurred: ${error?.toString()}")
                webSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }

            // 拦截资源请求，检测本地文件请求
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // WebView calls this on a background thread for each resource request, so any
                // change here must not touch views or fragment state without posting to the main
                // thread.
                if (request?.url != null) {
                    val url = request.url.toString()
                    Trace.debug(
                        TAG,
                        "[shouldInterceptRequest] url=$url, method=${request.method}"
                    )

                    // 检查是否是本地文件路径（file:// 或本地文件系统路径）
                    if (isLocalFilePath(url)) {
                        Trace.debug(TAG, "[shouldInterceptRequest] Local file request detected: $url")
                        return createLocalFileResponse(url)
                    }
                }
                // 对于HTTP请求，允许加载
                return super.shouldInterceptRequest(view, request)
            }
        }

        // Load URL、并查询数据
        loadUrlWithHeader(url)
        // 设置 LiveData 观察者
        setupObservers()
        Trace.debug(TAG, "[onViewCreated] URL loaded and observers setup completed")
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.onViewCreated: URL loaded and observers setup completed")
    }


    /**
     * Update BottomSheet peek height
     */
    fun updatePeekHeight(peekHeightPx: Double) {
        // Bridge methods run on a WebView background thread, so the view model update is posted to
        // the main thread. It is dropped when the fragment has no activity.
        activity?.runOnUiThread {
            setViewModelValue(peekHeightPx)
        }

    }
    private fun setViewModelValue(it: Double) {
        viewModel.setPeekHeight(it)
    }
    /**
     * Exposed to the page as window.android. The fragment is held only through a WeakReference so
     * the bridge does not keep it alive, and each method re-reads the reference before acting.
     */
    class WebAppInterface(fragment: WebViewVueFragment?) {
        var fragmentRef: WeakReference<WebViewVueFragment?> = WeakReference(fragment)

        /**
         * Called by the page once it can receive data. The flush is posted to the main thread
         * because it reads the caches the observers write there and evaluates JavaScript.
         */
        @JavascriptInterface
        fun onRunningStatsReady() {
            Trace.debug(TAG, "[onRunningStatsReady] Called from JavaScript")
            Trace.debug(TAG, "[onRunningStatsReady] ")
            val fragment = fragmentRef.get()
            Trace.debug(
                TAG,
                "[onRunningStatsReady] Fragment reference: $fragment, isAdded=${fragment?.isAdded()}"
            )
            (fragment?.activity as? TripDetailActivityV3)?.appendDebugLog("*** SUCCESS: WebViewVueFragment.onRunningStatsReady: Called from JavaScript ***")
            (fragment?.activity as? TripDetailActivityV3)?.appendDebugLog("onRunningStatsReady: fragment=${fragment != null}, isAdded=${fragment?.isAdded()}")

            fragment?.let { f -> f.activity?.runOnUiThread { f.flushCachedData() } }
        }

        /**
         * Expects a JSON object with an event name and a data object. The name selects the action;
         * unknown names end without action, and every UI action is posted to the main thread. A
         * null parse result or a cleared fragment reference reaches the failure log.
         */
        @JavascriptInterface
        fun onEvent(data: String?) {
            Trace.debug(TAG, "[onEvent] Received from JavaScript: data=$data")
            Trace.debug(TAG, "[onEvent] data: $data")
            val fragment = fragmentRef.get()
            Trace.debug(TAG, "[onEvent] Fragment reference: $fragment, isAdded=${fragment?.isAdded()}")
            if (fragment != null) {
                val gson = fragment.gsonInstance
                val eventData = gson.fromJson(data, EventData::class.java)
                if (eventData != null) {
                    if (TextUtils.isEmpty(eventData.event)) {
                        Trace.debug(TAG, "[onEvent] event is empty")
                        return
                    }
                    Trace.debug(TAG, "[onEvent] Parsed event: ${eventData.event}")
                    Trace.debug(TAG, "[onEvent] event: ${eventData.event}")

                    when (eventData.event) {
                        "onRouter" -> {
                            // A router event is handled only when parseSixfootData yields a URI;
                            // otherwise the event ends without action. Host "edit" marks the view
                            // model as clearing data so every observer ignores updates. Any other
                            // host is opened through openScheme.
                            if (!TextUtils.isEmpty(eventData.data?.router)) {
                                WebViewVueFragmentKt.parseSixfootData(eventData.data?.router)?.let { uri ->
                                    // 当我们直接打开编辑页面时：设置 clearingData 为 true
                                    if (uri.host == "edit") {
                                        fragment.requireActivity().runOnUiThread {
                                            runEditAction()
                                        }
                                    } else {
                                        fragment.requireActivity().runOnUiThread {
                                            openRouterUri(eventData)
                                        }
                                    }
                                    return
                                }
                            }
                        }

                        "activityIdClick" -> {
                            fragment.requireActivity().runOnUiThread {
                                copyTrackCode(eventData)
                            }
                        }

                        "addFootprint" -> {
                            fragment.requireActivity().runOnUiThread {
                                openCloudTrip()
                            }
                        }

                        "footprintDividerClick" -> {
                            fragment.requireActivity().runOnUiThread {
                                openFootprintDivider(eventData)
                            }
                        }

                        "startLocationClick" -> {
                            fragment.requireActivity().runOnUiThread {
                                // The start is taken from server waypoints when present, otherwise
                                // from local points. With neither, nothing is shown.
                                val start = fragment.resolveStartLocation()
                                if (start != null) {
                                    (fragment.requireActivity() as TripDetailActivityV3).showLocationPoint(start[0], start[1], "起点")
                                }
                            }
                        }

                        "endLocationClick" -> {
                            fragment.requireActivity().runOnUiThread {
                                val end = fragment.resolveEndLocation()
                                if (end != null) {
                                    (fragment.requireActivity() as TripDetailActivityV3).showLocationPoint(end[0], end[1], "终点")
                                }
                            }
                        }

                        "footprintClick", "videofootprintClick" -> {
                            fragment.requireActivity().runOnUiThread {
                                openFootprintGuide(eventData)
                            }
                        }
                    }
                    return
                }
            }
            Trace.debug(TAG, "[onEvent] Failed to parse eventData or fragment is null")
        }

        /**
         * Expects a string such as {"height":200}. That value becomes 250 before dip2px converts
         * it to pixels, and a missing height yields 50.
         */
        @JavascriptInterface
        fun setBottomPeekHeight(height: String) {
            Trace.debug(TAG, "[setBottomPeekHeight] Called from JavaScript: height=$height")
            val fragment = fragmentRef.get()
            Trace.debug(TAG, "[setBottomPeekHeight] Fragment reference: $fragment, isAdded=${fragment?.isAdded()}")
            if (fragment != null) {
                val json = fragment.gsonInstance.fromJson(height, JsonObject::class.java)
                if (json != null) {
                    // 在 H5 返回的高度基础上增加 50
                    val peekHeight = (json.get("height")?.asFloat ?: 0f) + 50
                    Trace.debug(TAG, "[setBottomPeekHeight] Calculated height: $peekHeight")
                    Trace.debug(TAG, "[setBottomPeekHeight] $peekHeight")
                    fragment.updatePeekHeight(peekHeight.dip2px().toDouble())
                    return
                }
            }
            Trace.debug(TAG, "[setBottomPeekHeight] Failed to parse JSON or fragment is null")
        }

        /**
         * Re-parses the raw router string with Uri.parse instead of reusing the URI from
         * parseSixfootData; openScheme ignores a null result.
         */
        private fun openRouterUri(eventData: EventData) {
            val router = eventData.data.router
            fragmentRef.get()?.openScheme(if (router != null) Uri.parse(router) else null)
        }

        private fun openFootprintGuide(eventData: EventData) {
            // Audio playback state is reset before the guide opens. The index defaults to 0, and
            // the owner and local flags default to false when no view model is reachable.
            AudioPlayerUtils.getInstance().resetStatus()
            val f = fragmentRef.get()
            val vm = f?.viewModel
            val activity = fragmentRef.get()?.requireActivity()
            FootprintGuideActivityV3.navigateForResult(
                activity,
                eventData.data.index ?: 0,
                vm?.isOwnerTrack() ?: false,
                vm?.isLocalTrack() ?: false,
                vm?.serverFootprints?.value,
                vm?.trackId ?: 0L,
                vm?.localDetail?.value
            )
        }

        private fun copyTrackCode(eventData: EventData) {
            // A null content copies an empty string.
            Tools.copyText(eventData.data.content ?: "")
            ToastGlobal.showToast("已复制轨迹编号：" + eventData.data.content)
        }

        /**
         * Adding a footprint is offered only for local tracks; cloud trips get a toast instead.
         */
        private fun openCloudTrip() {
            val vm = fragmentRef.get()?.viewModel
            if (vm != null && vm.isLocalTrack()) {
                val activity = fragmentRef.get()!!.requireActivity() as TripDetailActivityV3
                activity.addFootprint()
            } else {
                ToastGlobal.showToast("暂不支持云端行程")
            }
        }

        /**
         * Passes the page's index, or 0 when absent, to the activity's footprint divider.
         */
        private fun openFootprintDivider(eventData: EventData) {
            val activity = fragmentRef.get()!!.requireActivity() as TripDetailActivityV3
            activity.showFootprintDivider(eventData.data.index ?: 0)
        }

        /**
         * Only sets the clearing flag; whatever opens the edit screen lies outside this method.
         */
        private fun runEditAction() {
            fragmentRef.get()?.setClearingData()
        }
    }
    fun getShouldSendFootprints(): Boolean = shouldSendFootprints

    /**
     * Setting false suppresses only the next footprints delivery made while the bridge is ready.
     * Each footprints observer sets the flag back to true after handling one update.
     */
    fun setShouldSendFootprints(shouldSend: Boolean) {
        shouldSendFootprints = shouldSend

    }
    /**
     * Once set, every observer here returns early. Nothing in this class sets the flag back to
     * false.
     */
    fun setClearingData() {
        val vm = viewModel
        vm.setClearingData(true)
    }

    /**
     * 当 onRunningStatsReady 被调用时，批量发送所有缓存的数据
     * 无论 WebView 页面是否加载完成，只要缓存了数据就发送
     */
    fun flushCachedData() {
        val startTime = System.currentTimeMillis()
        Trace.debug(
            TAG,
            "[onRunningStatsReady] Setting flag to true, cached data: mFootprintsInfo=${footprintsInfoJson != null}, mBaseInfo=${baseInfoJson != null}, mPointsInfo=${pointsInfoJson != null}, mPointsInfoLen=${pointsInfoJson?.length}"
        )
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.onRunningStatsReady: flag=true, cachedFootprints=${footprintsInfoJson != null}, cachedBase=${baseInfoJson != null}, cachedPoints=${pointsInfoJson != null}")
        // The flag is raised before collecting, so any observer that runs after this call sends
        // its data directly instead of caching it.
        onRunningStatsReady = true

        // 收集需要发送的数据到列表
        val dataToSend = mutableListOf<JsEventData>()
        var pointsDataLength = 0

        // Collection order fixes the batch order: base info, weather, footprints, then points.
        // Empty strings are skipped, and each cache is nulled once taken.
        baseInfoJson?.takeIf { it.isNotEmpty() }?.let {
            Trace.debug(TAG, "[onRunningStatsReady] Collecting baseInfo")
            dataToSend.add(JsEventData("baseInfo", it))
            baseInfoJson = null
        }

        weatherInfoJson?.takeIf { it.isNotEmpty() }?.let {
            dataToSend.add(JsEventData("weatherInfo", it))
            weatherInfoJson = null
        }

        // Batched data bypasses sendDataToVue, so remote footprints whose JSON is an array get
        // text-footprint media cleared here, the same processing the direct path applies.
        footprintsInfoJson?.takeIf { it.isNotEmpty() }?.let {
            Trace.debug(TAG, "[onRunningStatsReady] Collecting footprintsInfo")
            // A null list is cached as "" (see serverFootprintsObserver) and is passed on as it is.
            dataToSend.add(JsEventData("footprintsInfo", if (viewModel.isLocalTrack() || !JsonParser().parse(it).isJsonArray) it else clearTextFootprintMedia(it)))
            footprintsInfoJson = null
        }

        pointsInfoJson?.takeIf { it.isNotEmpty() }?.let {
            // 检查数据大小，如果大于100KB则控制loading
            val dataLength = it.length
            pointsDataLength = dataLength
            Trace.debug(TAG, "[onRunningStatsReady] Processing pointsInfo, length=$dataLength")

            // 如果数据量大，先显示loading
            if (dataLength > 100000) {
                sendDataToVue("pointsLoading", "true")
            }

            dataToSend.add(JsEventData("pointsInfo", it))
            pointsInfoJson = null
            pointsStartTime = null
            pointsEndTime = null
        }

        if (dataToSend.isNotEmpty()) {
            val dataTypes = dataToSend.joinToString(", ") { it.eventType }
            Trace.debug(TAG, "[onRunningStatsReady] Batch sending ${dataToSend.size} data types: $dataTypes")
            (activity as? TripDetailActivityV3)?.appendDebugLog("onRunningStatsReady: Batch sending ${dataToSend.size} data types: $dataTypes")
            // All collected items go in one call to JsBridgeHelper; when nothing was cached,
            // nothing is sent.
            JsBridgeHelper.sendBatchData(webView, dataToSend)
            if (dataToSend.any { it.eventType == "pointsInfo" }) {
                // 数据大小超过阈值，关掉loading
                // 数据发送完成后，控制loading（数据在前，loading在后）
                if (pointsDataLength > 100000) {
                    sendDataToVue("pointsLoading", "false")
                }
            }
        }


        val cost = System.currentTimeMillis() - startTime
        Trace.debug(TAG, "[onRunningStatsReady] Completed sending all cached data, total cost=${cost}ms")
    }
    /**
     * Round-trips the JSON through a list of ResponseFootprintUpload, nulling gallery_url and
     * thumbnail_url for items whose content_type is "txt". A null parse result is written back as
     * null.
     */
    private fun clearTextFootprintMedia(json: String?): String {
        val footprintList = gson.fromJson<List<ResponseFootprintUpload>?>(
            json,
            object : TypeToken<List<ResponseFootprintUpload>>() {}.type
        )
        footprintList?.forEach { footprint ->
            // 如果是文本足迹，清空 gallery_url 和 thumbnail_url
            if ("txt" == footprint.content_type) {
                footprint.gallery_url = null
                footprint.thumbnail_url = null
            }
        }
        return gson.toJson(footprintList)
    }

    /**
     * 重置 Fragment 状态，清除缓存的数据标志
     */
    fun resetFragmentState() {
        Trace.debug(TAG, "[resetFragmentState] Called")

        // Unlike onRefresh, this also drops every cache, so data built for the previous page is
        // never sent; the observers must emit again to refill them.
        onRunningStatsReady = false
        pageLoadFinished = false

        // 清空缓存数据
        pointsInfoJson = null
        baseInfoJson = null
        footprintsInfoJson = null
        weatherInfoJson = null
    }

    fun scrollToTopIfReady() {
        // Scrolling is posted to the WebView only after a completed load; before that the call
        // does nothing.
        if (pageLoadFinished) {
            webView?.post(Runnable { scrollWebViewToTop() })
        }
    }

    /**
     * Runs as a posted task, so attachment and the WebView are checked again at run time. The data
     * is inserted as raw text and must be a valid JavaScript expression: JSON works, "true"
     * arrives as a boolean, and a null dataJson becomes the literal null.
     */
    private fun evaluateOnUiThread(eventType: String, dataJson: String?) {
        Trace.debug(TAG, "[sendDataToVue] runOnUiThread executing, isAdded=${isAdded()}, mWebView=${webView != null}")
        (activity as? TripDetailActivityV3)?.appendDebugLog("sendDataToVue: runOnUiThread executing, isAdded=${isAdded()}, mWebView=${webView != null}")
        if (isAdded() && webView != null) {
            // For example, sendDataToVue("pointsLoading", "true") produces
            // javascript:window.receiveAppData('pointsLoading',true).
            val script = "javascript:window.receiveAppData('$eventType',$dataJson)"
            Trace.debug(
                TAG,
                "[sendDataToVue] Evaluating JavaScript: eventType=$eventType, script length=${script.length}"
            )
            (activity as? TripDetailActivityV3)?.appendDebugLog("sendDataToVue: Evaluating JS, eventType=$eventType, scriptLength=${script.length}")
            webView?.evaluateJavascript(script) { result ->
                Trace.debug(TAG, "[sendDataToVue] JavaScript evaluation result: $result")
                (activity as? TripDetailActivityV3)?.appendDebugLog("sendDataToVue: JS result=$result")
            }
        } else {
            Trace.debug(TAG, "[sendDataToVue] Skipping evaluateJavascript: isAdded=${isAdded()}, mWebView=${webView != null}")
            (activity as? TripDetailActivityV3)?.appendDebugLog("WARNING: sendDataToVue skipped: isAdded=${isAdded()}, mWebView=${webView != null}")
        }
    }

    /**
     * Single send path for one event. It strips text-footprint media for remote tracks, then
     * evaluates the script on the main thread. It does not check either readiness flag; callers
     * do.
     */
    fun sendDataToVue(eventType: String, dataJson: String?) {
        val startTime = System.currentTimeMillis()
        Trace.debug(TAG, "[sendDataToVue] eventType=$eventType, onRunningStatsReady=$onRunningStatsReady, mPageLoadFinished=$pageLoadFinished, isAdded=${isAdded()}, mWebView=${webView != null}")
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.sendDataToVue: eventType=$eventType, onRunningStatsReady=$onRunningStatsReady, mPageLoadFinished=$pageLoadFinished, isAdded=${isAdded()}, mWebView=${webView != null}, dataLength=${dataJson?.length ?: 0}")
        Trace.debug(TAG, "sendDataToVue: $eventType & onRunningStatsReady>>>> $onRunningStatsReady & mPageLoadFinished: $pageLoadFinished")

        Trace.debug(TAG, "-----------------------")
        Trace.debug(TAG, "[sendDataToVue] $eventType & $dataJson")
        Trace.debug(TAG, "-----------------------")

        if (isAdded() && activity != null) {
            var processedDataJson: String? = dataJson
            if ("footprintsInfo" == eventType && !viewModel.isLocalTrack()) {
                // 处理 footprintsInfo
                Trace.debug(TAG, "[sendDataToVue] Processing remote footprintsInfo")
                processedDataJson = clearTextFootprintMedia(dataJson)
                Trace.debug(TAG, "[sendDataToVue] Processed footprintsInfo, newJson length=${processedDataJson?.length}")
            }

            val finalDataJson = processedDataJson
            // runOnUiThread runs the task at once when already on the main thread and posts it
            // otherwise, so sends issued from the main thread keep their order.
            activity?.runOnUiThread(Runnable { evaluateOnUiThread(eventType, finalDataJson) })
            val sendTime = System.currentTimeMillis() - startTime
            Trace.debug(TAG, "[sendDataToVue] total cost=${sendTime}ms")
        } else {
            Trace.debug(TAG, "[sendDataToVue] Fragment not attached to activity, skipping sendDataToVue: isAdded=${isAdded()}, activity=${activity}")
            Trace.debug(TAG, "Fragment not attached to activity, skipping sendDataToVue")
        }
    }

    /**
     * Lets the bridge object parse page messages with the same serializeNulls instance used here.
     */
    val gsonInstance: Gson
        get() = gson

    fun openScheme(data: Uri?) {
        if (data == null) {
            return
        }

        // 禁止游客进入个人中心
        if ("profile" == data.host && viewModel.isLocalTrack() && UserInfoInstance.instance.isGuestUser) {
            return
        }
        // RouterHelper chooses the target. A null intent means the URI is not routed, and nothing
        // happens.
        val activity = requireActivity()
        val intent = RouterHelper.createIntent(activity, data)
        Trace.debug(TAG, "doScheme: " + data.host)
        if (intent != null) {
            startActivity(intent)
        }
    }

    /**
     * Row positions 1 and 2 are the ones passed as latitude and longitude when server rows become
     * Points. Server waypoints take priority, and local points are the fallback.
     */
    private fun resolveStartLocation(): DoubleArray? {
        val w = viewModel.wayPoints.value
        val data = w?.data
        val start = data?.firstOrNull()
        if (start != null) {
            return doubleArrayOf(start[1], start[2])
        }
        val points = viewModel.localPoints.value
        return points?.firstOrNull()?.let { doubleArrayOf(it.latitude, it.longitude) }
    }

    private fun resolveEndLocation(): DoubleArray? {
        val w = viewModel.wayPoints.value
        val data = w?.data
        if (data != null) {
            val end = data.lastOrNull()
            if (end != null) {
                return doubleArrayOf(end[1], end[2])
            }
        }
        val points = viewModel.localPoints.value
        return points?.lastOrNull()?.let { doubleArrayOf(it.latitude, it.longitude) }
    }

    @SuppressLint("LogTimberPrint")
    private fun checkJsInterface(view: WebView?) {
        if (view == null) return
        try {
            // 尝试调用JavaScript方法来验证接口
            val script = """
                    javascript:typeof android !== 'undefined' ? 'android interface exists' : 'android interface NOT found'
                """.trimIndent()
            // evaluateJavascript hands back the result JSON-encoded, so the logged text includes
            // surrounding quotes.
            view.evaluateJavascript(script) { result ->
                Timber.tag("WebViewXFragment").d("[onPageFinished] JavaScript interface check: $result")
                (activity as? TripDetailActivityV3)?.appendDebugLog("JS Interface Check: $result")
            }
        } catch (e: Exception) {
            Trace.logError(TAG, "[onPageFinished] Failed to check JS interface", e)
            (activity as? TripDetailActivityV3)?.appendDebugLog("ERROR: Failed to check JS interface: ${e.message}")
        }
    }

    fun resolveLocalPath(path: String?): String? {
        if (path == null || path.isEmpty()) {
            return path
        }
        // 如果已经是完整的URL（http://或https://），直接返回
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path
        }
        // 如果已经是file://协议，直接返回
        if (path.startsWith("file://")) {
            return path
        }
        // 检查是否是本地文件路径（文件存在）
        val file = File(path)
        if (file.exists() && file.isFile) {
            // 转换为 file:// URI，WebView 可以直接加载
            return Uri.fromFile(file).toString()
        }
        // 如果是内容URI（content://），保持原样
        try {
            val uri = Uri.parse(path)
            if (uri.scheme == "content") {
                return path
            }
        } catch (e: Exception) {
            // 解析失败，继续处理
        }
        // 对于其他情况，保持原样
        return path
    }

    /**
     * 检查路径是否是本地文件路径（file:// 或本地文件系统路径）
     *
     * @param urlString 路径字符串
     * @return 是否是本地文件路径
     */
    private fun isLocalFilePath(urlString: String): Boolean {
        // HTTP/HTTPS请求应该由WebView正常处理，不拦截
        if (urlString.startsWith("http://") || urlString.startsWith("https://")) {
            return false
        }
        // 检查是否是 file:// 协议
        if (urlString.startsWith("file://")) {
            return true
        }
        // 检查是否是本地文件系统路径（以/开头且文件存在）
        if (urlString.startsWith("/")) {
            // Bare paths count only when they start with / and name an existing regular file; a
            // missing /data/x.png is not treated as local.
            val file = File(urlString)
            if (file.exists() && file.isFile) {
                return true
            }
        }
        return false
    }

    /**
     * 创建本地文件的 WebResourceResponse
     * 直接返回 null，让 WebView 自己处理
     *
     * @param urlString 本地文件 URL
     * @return WebResourceResponse 或 null（让 WebView 自己处理）
     */
    private fun createLocalFileResponse(urlString: String): WebResourceResponse? {
        return null
    }


    /**
     * Calls window.resetState only if the page defines it. The call sits inside a page-side try,
     * so a page error goes to the console. It runs only when both flags are set.
     */
    private fun notifyWebReset(view: WebView) {
        // 只有在 WebView 已加载完成后才调用 resetState
        if (pageLoadFinished && onRunningStatsReady) {
            try {
                val js = """
            (() => { 
                try { 
                    if (window.resetState) { 
                        window.resetState(); 
                    } 
                } catch (err) { 
                    console.error('notifyWebResetState error', err); 
                } 
            })();
        """.trimIndent()

                view.evaluateJavascript(js) { result ->
                    logResetResult(result)
                }
            } catch (e: Exception) {
                Trace.error(TAG, "notifyWebResetState: 通知 H5 清理状态失败, error=${e.message}", e)
            }
        } else {
            Trace.debug(TAG, "notifyWebResetState: WebView 未加载完成，跳过通知")
        }
    }

    private fun logResetResult(result: String?) {
        Trace.debug(TAG, "notifyWebResetState: 已通知 H5 清理状态, result=$result")
    }

    private fun scrollWebViewToTop() {
        webView?.scrollTo(0, 0)
    }

    /**
     * 配置带有请求头的URL加载
     *
     * @param urlString 要加载的URL
     */
    fun loadUrlWithHeader(urlString: String?) {
        // Loads web and file URLs with a Source header and the stored token. Other schemes are
        // handed to the system as intents instead of being loaded in the WebView.
        Trace.debug(TAG, "[loadUrlWithHeader] url=$urlString, mWebView=$webView, isAdded=${isAdded()}")
        Trace.debug(TAG, "loadUrlWithHeader: $urlString")
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.loadUrlWithHeader: url=$urlString, mWebView=${webView != null}, isAdded=${isAdded()}")

        // Null or empty input returns before any load, so the WebView keeps whatever it shows.
        if (TextUtils.isEmpty(urlString)) {
            Trace.debug(TAG, "[loadUrlWithHeader] URL is empty, aborting load")
            return
        }

        // 如果是 http、file 协议或 javascript 协议，直接加载
        if (!urlString!!.startsWith("http")
            && !urlString.startsWith("file:") && !urlString.startsWith("javascript:")
            && !urlString.startsWith("/")
        ) {
            // The http check also covers https. The parsed intent has its component and selector
            // cleared and BROWSABLE added, so it resolves by matching rather than by a named
            // class. Parse or start failures are only logged.
            Trace.debug(
                TAG,
                "[loadUrlWithHeader] URL is not http/file/javascript, trying to parse as intent: $urlString"
            )
            // 其他 scheme 按 intent 解析，跳到对应 Activity
            try {
                val intent: Intent = Intent.parseUri(urlString, Intent.URI_INTENT_SCHEME)
                intent.component = null
                intent.selector = null
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                Trace.debug(TAG, "[loadUrlWithHeader] Intent activity started")
            } catch (e: Exception) {
                Trace.logError(TAG, "[loadUrlWithHeader] Failed to parse URI: $urlString", e)
                e.printStackTrace()
            }
            return
        }

        // A missing token is sent as an empty string rather than leaving out the header.
        val token = EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance())
            .getString("lvyeToken", null) ?: ""
        val extraHeaders: MutableMap<String, String> = HashMap<String, String>(1)
        extraHeaders.put("Source", "sixfootWebViewAndroid")
        extraHeaders.put("token", token)

        Trace.debug(
            TAG,
            "[loadUrlWithHeader] Loading URL with headers: url=$urlString, token length=${token.length}"
        )
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.loadUrlWithHeader: Loading URL=$urlString, tokenLength=${token.length}")
        // The load goes through an instrumented wrapper, which receives the headers; a null
        // WebView skips the load.
        webView?.let { NBSWebLoadInstrument.loadUrl(it, urlString, extraHeaders) }
        Trace.debug(TAG, "[loadUrlWithHeader] loadUrl called")
        (activity as? TripDetailActivityV3)?.appendDebugLog("WebViewVueFragment.loadUrlWithHeader: loadUrl() called")
    }

    /**
     * 通知 H5 重置状态
     */
    fun cleanUpWebView() {
        val view = webView
        if (view != null) {
            try {
                // notifyWebReset checks the same two flags itself, so this call happens only for a
                // page that has loaded and signalled ready.
                if (pageLoadFinished && onRunningStatsReady) {
                    notifyWebReset(view)
                }
                Trace.debug(TAG, "WebView cleaned up successfully")
            } catch (e: Exception) {
                Trace.error(TAG, "Error cleaning up WebView", e)
            }
        }
    }

    /**
     * Must run after onCreateView because it uses viewLifecycleOwner, which also removes the
     * observers when the view is destroyed. A new observer receives the current LiveData value
     * once the view is started, and those values land in the caches if the page has not signalled
     * ready yet.
     */
    fun setupObservers() {
        Trace.debug(TAG, "[setupObservers] Setting up LiveData observers, isAdded=${isAdded()}")

        viewModel.localFootprints.observe(viewLifecycleOwner, localFootprintsObserver)
        viewModel.serverFootprints.observe(viewLifecycleOwner, serverFootprintsObserver)
        viewModel.wayPoints.observe(viewLifecycleOwner, wayPointsObserver)
        viewModel.localPoints.observe(viewLifecycleOwner, localPointsObserver)

        // 显示自己位置
        viewModel.selfLocation.observe(viewLifecycleOwner, selfLocationObserver)

        viewModel.serverDetail.observe(viewLifecycleOwner, serverDetailObserver)
        viewModel.localDetail.observe(viewLifecycleOwner, localDetailObserver)

        Trace.debug(TAG, "[setupObservers] All observers setup completed")
    }

    companion object {
        const val TAG: String = "WebViewXFragment"
        const val URL_ARG = "url"

        /**
         * Puts the URL into the arguments bundle, which onCreate reads before falling back to the
         * activity intent.
         */
        fun newInstance(url: String?): WebViewVueFragment {
            val fragment = WebViewVueFragment()
            val args = Bundle(1)
            args.putString(URL_ARG, url)
            fragment.arguments = args
            return fragment
        }
    }
}
