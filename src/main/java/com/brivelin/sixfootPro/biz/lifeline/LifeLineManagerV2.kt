/*
 * Keeps one shared set of lifeline sharing settings, registers the signed-in user's lifeline group
 * on the server, and pushes periodic snapshots of the recording in progress. `init` loads settings
 * from two preference stores. `initLifeLineGroup` chains the group request into the group-user
 * request and saves the returned v user id. `startPolling` runs `doPolling` at once, then reposts
 * it on a main-thread handler every `pushIntervalMinutes`. Each poll checks login, pause, record
 * status and the switch, then builds `PollingData` from Realm GPS points, battery, signal, track
 * analysis and a cached reverse-geocoded address, and sends it on the IO scheduler. Every Rx
 * subscription is held in `disposables` and observed on the main thread, and `setRecordingInfo`
 * must supply a positive track id before snapshots carry track data.
 */
package com.brivelin.sixfootPro.biz.lifeline

import android.content.Context
import android.location.Geocoder
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.LruCache
import com.ads.base.utils.Trace
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.net.response.lifeline.MetricField
import com.brivelin.sixfoot.lib.net.response.lifeline.PollingData
import com.brivelin.sixfoot.lib.net.response.lifeline.TrackPoint
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootPro.immortal.LocationRecordService
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.Haversine
import com.brivelin.sixfootPro.utils.RecordHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.realm.Sort
import java.util.Locale
import kotlin.jvm.Volatile

/**
 * 生命线管理器 V2
 * 负责初始化生命线群组、轮询推送等功能
 */
class LifeLineManagerV2 private constructor() {

    /**
     * Holds the lazily created singleton and a geocoding helper that reads no instance state.
     */
    companion object {
        private const val TAG = "LifeLineManagerV2"
        
        /**
         * Volatile together with the double-checked lock in obtain makes other threads see a fully
         * built instance and creates at most one.
         */
        @Volatile
        private var instance: LifeLineManagerV2? = null

        /**
         * Returns the same instance on every call. Until init supplies a context, settings I/O is
         * skipped and buildPollingData returns null, so no push is sent.
         */
        fun obtain(): LifeLineManagerV2 {
            return instance ?: synchronized(this) {
                instance ?: LifeLineManagerV2().also { instance = it }
            }
        }

        /**
         * 同步逆地理编码（在后台线程调用）
         */
        private fun reverseGeocode(context: Context, latitude: Double, longitude: Double): String {
            // Geocoder.getFromLocation blocks, so this runs only inside Single.fromCallable on the
            // IO scheduler.
            try {
                val geocoder = Geocoder(context, Locale.getDefault())
                val addresses = geocoder.getFromLocation(latitude, longitude, 1)
                if (addresses != null && addresses.isNotEmpty()) {
                    val address = addresses[0]
                    // Joins the parts from admin area down to street number with no separator and
                    // skips any part that is null.
                    val parts = mutableListOf<String>()
                    address.adminArea?.let { parts.add(it) }
                    address.locality?.let { parts.add(it) }
                    address.subLocality?.let { parts.add(it) }
                    address.thoroughfare?.let { parts.add(it) }
                    address.subThoroughfare?.let { parts.add(it) }
                    val result = parts.joinToString("")
                    if (result.isNotEmpty()) {
                        return result
                    }
                }
            } catch (e: Exception) {
                Trace.w(TAG, "异步逆地理编码失败: ${e.message}")
            }
            // Used when there is no result, only empty parts, or an exception: six-decimal
            // coordinates, e.g. 30.1234567, 120.5 gives "30.123457,120.500000". getRecentAddress
            // relies on the comma to tell this form from a resolved address.
            return String.format("%.6f,%.6f", latitude, longitude)
        }
    }

    /**
     * Null before init and after release. While null, settings load and save, polling data and
     * geocoding all do nothing.
     */
    private var appContext: Context? = null
    /**
     * Every request subscription is added here so that release or a lost login can cancel
     * in-flight work with clear(), which leaves the container reusable.
     */
    private val disposables = CompositeDisposable()
    /**
     * Bound to the main looper, so doPolling and its synchronous Realm queries run on the main
     * thread when scheduled.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The live periodic runnable. A run reposts itself only while it is still this field, so
     * setting it to null also ends a run that is already executing.
     */
    private var pollingTask: Runnable? = null
    
    // 生命线设置
    private var lifeLineEnabled: Boolean = true
    /**
     * Measured in hours. Sent as valid_hours and in each snapshot.
     */
    private var validHours: Int = 24  // 默认24小时
    /**
     * Fractional values are allowed: 0.5 gives a 30000 ms polling interval.
     */
    private var pushIntervalMinutes: Double = 1.0  // 默认1分钟
    private var lowBatteryHelpEnabled: Boolean = true
    private var routeAlertEnabled: Boolean = true
    /**
     * Id assigned by the server in initGroupUser. When empty it is left out of buildUrl.
     */
    private var vUserId: String = ""
    private var isPollingPaused: Boolean = false  // 轮询是否暂停
    /**
     * Becomes true only after initGroupUser succeeds. Every stopPolling clears it, including the
     * call that startPolling makes before it reschedules.
     */
    private var groupUserInitialized: Boolean = false  // 群组用户是否已初始化
    private var onlineCount: Int = 0  // 当前在线人数
    /**
     * Metrics from the last snapshot that was not a close. A close push reuses them so the final
     * message still carries the last known figures.
     */
    private var metricFields: List<MetricField> = emptyList()  // 指标字段（缓存）
    // 地址缓存：key=(lat, lng), value=address
    private val addressCache = LruCache<Pair<Double, Double>, String>(50)
    // 最后一次成功解析的地址
    @Volatile
    private var lastAddress: String = ""

    /**
     * Keeps the application context rather than the caller's, and reloads settings, which
     * overwrites any values set through setters before this call.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        loadSettings()
    }

    /**
     * The singleton itself survives. init must run again before any other call does work.
     */
    fun release() {
        stopPolling()
        disposables.clear()
        appContext = null
    }

    /**
     * The share switch and duration come from EasySharePreference. Interval, battery help, route
     * alert and v user id come from "lifeline_settings".
     */
    private fun loadSettings() {
        appContext?.let { context ->
            // 使用 EasySharePreference 管理分享开关和生命线时长
            lifeLineEnabled = EasySharePreference.isLifeLineShareOpen(context)
            // 加载生命线时长（分钟），转换为小时
            val lifeLineDurationMinutes = EasySharePreference.getLifeLineDuration(context)
            // Converts minutes to hours with integer division. 90 gives 1, while 45 gives 0 and so
            // falls back to 24, as does any non-positive value.
            validHours = (lifeLineDurationMinutes / 60).takeIf { it > 0 } ?: 24
            
            // 加载其他设置
            val prefs = context.getSharedPreferences("lifeline_settings", Context.MODE_PRIVATE)
            // Stored as a Float and widened to Double, so the default of 1.0 reads back exactly.
            pushIntervalMinutes = prefs.getFloat("key_lifeline_push_interval_minutes", 1.0f).toDouble()
            lowBatteryHelpEnabled = prefs.getBoolean("key_lifeline_low_battery_help", true)
            routeAlertEnabled = prefs.getBoolean("key_lifeline_route_alert", true)
            vUserId = prefs.getString("key_lifeline_v_user_id", "") ?: ""
        }
    }

    /**
     * Writes the current in-memory fields. apply() persists asynchronously. Called as soon as a
     * new v user id arrives.
     */
    fun saveSettings() {
        appContext?.let { context ->
            // 使用 EasySharePreference 管理分享开关
            EasySharePreference.setLifeLineShareOpen(context, lifeLineEnabled)
            
            // 保存其他设置
            context.getSharedPreferences("lifeline_settings", Context.MODE_PRIVATE)
                .edit()
                .putInt("key_lifeline_valid_hours", validHours)
                .putFloat("key_lifeline_push_interval_minutes", pushIntervalMinutes.toFloat())
                .putBoolean("key_lifeline_low_battery_help", lowBatteryHelpEnabled)
                .putBoolean("key_lifeline_route_alert", routeAlertEnabled)
                .putString("key_lifeline_v_user_id", vUserId)
                .apply()
        }
    }

    /**
     * 获取 user_id（从用户信息中），隐私未同意或未登录时返回 null
     */
    private fun getUserId(): String? {
        // Returns null when privacy is not agreed or the user id is missing or not positive. Every
        // network path checks this first.
        if (!SixfootApp.isPrivacyAgreed(appContext)) return null
        return UserInfoInstance.instance.getUserInfo()?.user_id?.takeIf { it > 0 }?.toString()
    }

    /**
     * 构造带参数的 URL
     * - v_user_id: 如果为空则不传递
     * - push_interval: 推送间隔（分钟）
     * - valid_hours: 从隐私授权的生命线时长获取 (getLifeLineDuration)
     */
    fun buildUrl(): String {
        // Unlike getUserId, this skips the privacy check and accepts any non-null user id.
        val userId = UserInfoInstance.instance.getUserInfo()?.user_id?.toString() ?: ""
        val params = mutableListOf<String>()
        
        if (userId.isNotEmpty()) {
            params.add("user_id=$userId")
        }
        
        // v_user_id 如果为空则不传递
        if (vUserId.isNotEmpty()) {
            params.add("v_user_id=$vUserId")
        }
        
        // Formatted from the Double, so 1.0 becomes "push_interval=1.0".
        params.add("push_interval=$pushIntervalMinutes")
        
        // valid_hours 从隐私授权的生命线时长获取（已在 validHours 中设置）
        params.add("valid_hours=$validHours")
        
        return if (params.isNotEmpty()) {
            val baseUrl = LifeLineConstants.INSTANCE.getLifelineUrl()
            // Appends with & when the base URL already has a query, so a base ending "?a=1"
            // becomes "...?a=1&user_id=7&push_interval=1.0&valid_hours=24".
            val separator = if (baseUrl.contains("?")) "&" else "?"
            "$baseUrl$separator${params.joinToString("&")}"
        } else {
            LifeLineConstants.INSTANCE.getLifelineUrl()
        }
    }

    /**
     * 初始化生命线群组
     */
    fun initLifeLineGroup(
        onSuccess: ((String) -> Unit)? = null,
        onError: ((Throwable) -> Unit)? = null
    ) {
        val userId = getUserId()
        if (userId == null) {
            Trace.w(TAG, "初始化生命线群组失败: 用户未登录")
            onError?.invoke(IllegalStateException("用户未登录"))
            return
        }

        // 调用时的设置值
        val isLowBattery = if (lowBatteryHelpEnabled) 1 else 0
        val isDeviationTrack = if (routeAlertEnabled) 1 else 0
        val isActive = if (lifeLineEnabled) 1 else 0
        // Settings are copied into locals so the deferred request sends the values as they were at
        // call time, even if setters run before the IO thread subscribes.
        val pollCycle = pushIntervalMinutes
        val validHour = validHours

        Trace.i(
            TAG, "开始初始化生命线群组: userId=$userId, validHour=$validHours, " +
                "isLowBattery=$isLowBattery, " +
                "isDeviationTrack=$isDeviationTrack, " +
                "isActive=$isActive, " +
                "pollCycle=$pollCycle"
        )

        // defer builds the initGroup request at subscription time on the IO scheduler rather than
        // on the calling thread.
        val disposable = Single.defer {
            LifeLineFunc.initGroup(
                userId = userId,
                validHour = validHour,
                isLowBattery = isLowBattery,
                isDeviationTrack = isDeviationTrack,
                isActive = isActive,
                pollCycle = pollCycle
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    val isSuccess = (response.code == 200 || response.success == true)
                    // Either code 200 or a true success flag counts as success.
                    if (isSuccess) {
                        Trace.i(TAG, "初始化生命线群组成功")
                        // The group id is "group" plus the user id, so user 42 gives "group42",
                        // the same form queryOnlineCount uses. onSuccess fires only after the
                        // chained group-user step also succeeds.
                        val groupId = "group${userId}"
                        initGroupUser(groupId, onSuccess, onError)
                    } else {
                        // The error text is the first non-null of msg, error and fail, otherwise a
                        // fixed default.
                        val errorMsg = response.msg ?: response.error ?: response.fail ?: "初始化失败"
                        Trace.e(TAG, "初始化生命线群组失败: $errorMsg")
                        onError?.invoke(RuntimeException(errorMsg))
                    }
                },
                { error ->
                    Trace.e(TAG, "初始化生命线群组异常: ${error.message}")
                    onError?.invoke(error)
                }
            )
        disposables.add(disposable)
    }

    /**
     * 初始化生命线群组用户
     */
    private fun initGroupUser(
        groupId: String,
        onSuccess: ((String) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) {
        // Rechecks the login, because the account may change between the two requests. A group id
        // built for another account is rejected.
        val currentUserId = getUserId()
        if (currentUserId == null || "group${currentUserId}" != groupId) {
            onError?.invoke(IllegalStateException("隐私未同意或登录账号已变化"))
            return
        }

        Trace.i(TAG, "准备初始化生命线群组用户, group_id: $groupId")

        val disposable = LifeLineFunc.initGroupUser(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.code == 200 || response.success == true) {
                        Trace.i(TAG, "初始化生命线群组用户成功")
                        groupUserInitialized = true
                        // A response without userId keeps the previous vUserId. A new one replaces
                        // it and is persisted right away.
                        response.userId?.let { newVUserId ->
                            vUserId = newVUserId
                            saveSettings()
                        }
                        onSuccess?.invoke(groupId)
                    } else {
                        val errorMsg = response.msg ?: response.error ?: response.fail ?: "初始化群组用户失败"
                        Trace.e(TAG, "初始化生命线群组用户失败: $errorMsg")
                        onError?.invoke(RuntimeException(errorMsg))
                    }
                },
                { error ->
                    Trace.e(TAG, "初始化生命线群组用户异常: ${error.message}")
                    onError?.invoke(error)
                }
            )
        disposables.add(disposable)
    }

    /**
     * 启动轮询任务
     */
    fun startPolling() {
        // Without a usable login, any existing schedule is cancelled as well.
        if (getUserId() == null) {
            stopPolling()
            return
        }

        // When disabled, this returns without touching an existing schedule. Runs of that schedule
        // then skip inside doPolling for as long as the switch is off.
        if (!lifeLineEnabled) {
            Trace.i(TAG, "生命线未开启，不启动轮询任务")
            return
        }

        // Cancels any previous runnable so repeated calls do not stack schedules.
        stopPolling()
        Trace.i(TAG, "启动生命线轮询任务")
        
        // 立即执行一次
        doPolling()
        
        // 设置定时轮询
        val pollingIntervalMs = (pushIntervalMinutes * 60 * 1000).toLong()
        // The interval is fixed when the schedule is created, so a later setPushIntervalMinutes
        // takes effect only on the next startPolling. With 1.0 minute, runs come every 60000 ms
        // after the immediate one.
        pollingTask = object : Runnable {
            override fun run() {
                doPolling()
                // An identity check rather than a null check, so a runnable replaced by a newer
                // startPolling stops reposting itself.
                if (pollingTask === this) {
                    handler.postDelayed(this, pollingIntervalMs)
                }
            }
        }
        handler.postDelayed(pollingTask!!, pollingIntervalMs)
        // The log shows whole seconds because the interval in milliseconds is divided by 1000 with
        // integer division.
        Trace.i(TAG, "轮询任务已启动，每 ${pollingIntervalMs / 1000} 秒执行一次")
    }

    /**
     * 停止轮询任务
     */
    fun stopPolling() {
        pollingTask?.let {
            handler.removeCallbacks(it)
            pollingTask = null
            Trace.i(TAG, "轮询任务已停止")
        }
        // Reset even when no task was scheduled.
        groupUserInitialized = false
    }

    /**
     * 查询在线人数（公开方法，供UI调用）
     * group_id 为 "group" 字符串和 user_id 直接拼接
     */
    fun queryOnlineCount(onSuccess: ((Int) -> Unit)? = null, onError: ((Throwable) -> Unit)? = null) {
        val userId = getUserId()
        if (userId == null) {
            Trace.w(TAG, "查询在线人数失败: 用户未登录")
            onError?.invoke(IllegalStateException("用户未登录"))
            return
        }

        // 用 "group" 字符串和 user_id 直接拼接
        val groupId = "group${userId}"

        Trace.i(TAG, "开始查询生命线在线人数，group_id=$groupId")

        val disposable = LifeLineFunc.queryOnlineCount(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Trace.i(TAG, "生命线在线人数响应: code=${response.code}, onlineCount=${response.onlineCount}, data=${response.data}")
                    // Only code 200 counts here. Unlike the init calls, the success flag is not
                    // consulted.
                    if (response.code == 200) {
                        // 尝试从不同字段获取在线人数
                        var count = response.onlineCount ?: 0
                        // When onlineCount is null or 0, the code looks for online_count in a
                        // Map-shaped data. Only an Int is accepted, so other numeric types leave
                        // the count at 0.
                        if (count == 0 && response.data != null) {
                            try {
                                // 尝试从 data 对象中获取
                                val dataMap = response.data as? Map<*, *>
                                if (dataMap != null && dataMap["online_count"] is Int) {
                                    count = dataMap["online_count"] as Int
                                }
                            } catch (e: Exception) {
                                Trace.w(TAG, "从 data 中读取 online_count 失败: ${e.message}")
                            }
                        }
                        // The last count is stored for getOnlineCount before the callback fires.
                        onlineCount = count
                        Trace.i(TAG, "查询在线人数成功: $count")
                        onSuccess?.invoke(count)
                    } else {
                        val errorMsg = response.msg ?: response.error ?: response.fail ?: "查询失败"
                        Trace.e(TAG, "查询在线人数失败: $errorMsg")
                        onError?.invoke(RuntimeException(errorMsg))
                    }
                },
                { error ->
                    Trace.e(TAG, "查询在线人数异常: ${error.message}")
                    onError?.invoke(error)
                }
            )
        disposables.add(disposable)
    }

    /**
     * 手动触发轮询任务（立即执行一次）
     * @param isClose 是否为关闭事件，1表示关闭，0表示正常推送
     */
    fun triggerPolling(isClose: Int = 0) {
        Trace.i(TAG, "手动触发轮询任务, isClose=$isClose")
        // With isClose 1, the pause, record-status and switch checks are bypassed, but a usable
        // login is still required.
        doPolling(isClose)
    }

    /**
     * 执行轮询任务
     */
    private fun doPolling(isClose: Int = 0) {
        // On lost login or privacy consent, the schedule stops and every pending subscription is
        // cancelled, including unrelated init and geocoding requests.
        if (getUserId() == null) {
            stopPolling()
            disposables.clear()
            return
        }

        // 关闭轮询（isClose=1）不检查录制状态和开关
        // 其他轮询请求需要录制状态和开关都打开
        if (isClose != 1) {
            // Pausing skips the work but leaves the schedule running, so polling resumes at the
            // next tick after unpausing.
            if (isPollingPaused) {
                Trace.i(TAG, "轮询任务跳过：轮询已暂停")
                return
            }

            // Snapshots are only built while RecordHelper reports the recording status.
            if (!isRecording()) {
                Trace.i(TAG, "轮询任务跳过：当前状态不是记录中")
                return
            }

            if (!lifeLineEnabled) {
                Trace.i(TAG, "轮询任务跳过：生命线未开启")
                return
            }
        }

        val userId = getUserId()
        if (userId == null) {
            Trace.w(TAG, "轮询任务失败: 用户未登录")
            return
        }

        Trace.i(TAG, "开始轮询任务, isClose=$isClose")

        // 构造推送数据
        val pollingData = buildPollingData(isClose) ?: return

        // 推送到服务器
        val disposable = Single.defer {
            // The result is only logged. There is no retry, and a failure does not stop the
            // schedule.
            LifeLineFunc.pushMessage(userId, pollingData)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    Trace.i(TAG, "轮询任务推送成功: code=${response.code}, isClose=$isClose")
                },
                { error ->
                    Trace.e(TAG, "轮询任务推送失败: ${error.message}")
                }
            )
        disposables.add(disposable)
    }

    /**
     * 构建轮询数据
     */
    private fun buildPollingData(isClose: Int): PollingData? {
        // With no context, buildPollingData returns null and doPolling sends nothing.
        val context = appContext ?: return null
        
        // 获取轨迹点（供 track 和计算 elevation、speed、address 使用）
        val trackPoints = collectTrackPoints()

        // 获取手机电量
        val batteryLevel = getBatteryLevel(context)

        // 网络信号强度「无、弱、中、强」
        val signalLevelText = getSignalLevelText(context)

        // 从轨迹分析中获取数据
        val trackAnalysis = getTrackAnalysisResult()
        
        // 用最新轨迹点补充当前海拔和速度
        if (trackAnalysis != null) {
            // 海拔：取最新轨迹点的 altitude
            trackAnalysis.elevation = trackPoints.lastOrNull()?.altitude ?: 0.0
            // 速度：取最新轨迹点的 speed（m/s → km/h 在 buildMetricFields 内换算）
            trackAnalysis.speed = (trackPoints.lastOrNull()?.speed ?: 0.0).toFloat()
        }

        // address：优先最新点的逆地理编码，失败则回退最新点的经纬度
        val address = getRecentAddress()

        // metric_fields（trackAnalysis为null时为空列表）
        val metricFieldsList = buildMetricFields(trackAnalysis, isClose)
        
        // 如果 isClose != 1，缓存指标字段
        if (isClose != 1 && metricFieldsList.isNotEmpty()) {
            // Only a non-empty metric list from a non-close poll refreshes the cache.
            metricFields = metricFieldsList
        }
        
        // 获取用户头像和昵称
        val userInfo = UserInfoInstance.instance.getUserInfo()
        // A missing avatar or nickname is sent as an empty string.
        val headPortrait = userInfo.avatar_url ?: ""
        val nickName = userInfo.nickname ?: ""
        
        // A close snapshot uses the cached metrics, which stay empty if no earlier poll produced
        // them. Altitude is taken from the newest point, or 0.0 when there are no points.
        val pollingData = PollingData(
            trackPoints = trackPoints,
            batteryLevel = batteryLevel,
            signalStrength = signalLevelText,
            altitude = trackPoints.lastOrNull()?.altitude ?: 0.0,
            address = address,
            // 关闭时使用缓存的指标字段
            detailedData = if (isClose == 1) metricFields else metricFieldsList,
            avatarUrl = headPortrait,
            username = nickName,
            lifelineValidHours = validHours,
            lifelinePushIntervalMinutes = pushIntervalMinutes,
            lifelineLowBatteryHelpOn = lowBatteryHelpEnabled,
            isClose = isClose,
            timestamp = System.currentTimeMillis()
        )
        
        return pollingData
    }

    /**
     * 收集当前记录的轨迹点
     */
    private fun collectTrackPoints(): List<TrackPoint> {
        // Returns an empty list when no track id is set or the query throws.
        val points = mutableListOf<TrackPoint>()
        
        if (recordingTrackId <= 0) {
            Trace.w(TAG, "collectTrackPoints: recordingTrackId 为空，无法获取轨迹点")
            return points
        }

        try {
            val trackRealm = SixfootRealm.getInstance().getRealm()
            // Points are sorted ascending by time so the distance accumulates in recording order.
            val gpsPoints = trackRealm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", recordingTrackId)
                .findAll()
                .sort("time", Sort.ASCENDING)

            // 计算累计距离
            var totalDistance = 0.0
            var previousPoint: RMGpsPointTable? = null

            for (gpsPoint in gpsPoints) {
                if (previousPoint != null) {
                    // The Haversine result is multiplied by 1000 and treated as metres. Each point
                    // carries the cumulative distance from the first point, which carries 0.
                    val dist = Haversine.distance(
                        gpsPoint.latitude,
                        gpsPoint.longitude,
                        previousPoint.latitude,
                        previousPoint.longitude
                    )
                    totalDistance += dist * 1000 // 转换为米
                }

                points.add(
                    TrackPoint(
                        latitude = gpsPoint.latitude,
                        longitude = gpsPoint.longitude,
                        altitude = gpsPoint.altitude,
                        timestamp = gpsPoint.time,
                        speed = gpsPoint.speed.toDouble(),
                        horizontalAccuracy = gpsPoint.accuracy,
                        distance = totalDistance
                    )
                )

                previousPoint = gpsPoint
            }

            // A separate Realm instance is opened per call and closed after the loop.
            trackRealm.close()
            Trace.i(TAG, "collectTrackPoints: 获取到 ${points.size} 个轨迹点，总距离 ${totalDistance}米")
        } catch (e: Exception) {
            Trace.e(TAG, "收集轨迹点失败: ${e.message}")
        }

        return points
    }

    /**
     * 格式化配速（秒转分秒格式，如 "6'02\""）
     */
    private fun formatPace(paceSeconds: Long): String {
        // For example, 362 seconds gives "06'02\"". Minutes above 99 simply print more digits.
        val minutes = paceSeconds / 60
        val seconds = paceSeconds % 60
        return String.format("%02d'%02d\"", minutes, seconds)
    }

    /**
     * 格式化时间（秒转时分秒格式）
     */
    private fun formatDuration(seconds: Long): String {
        // For example, 3725 seconds gives "01:02:05". Hours are not capped at 24.
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, secs)
    }

    /**
     * 构建 metric_fields
     */
    private fun buildMetricFields(trackAnalysis: TrackAnalysisResult?, isClose: Int): List<MetricField> {
        // When there is no analysis, the list is empty, and buildPollingData then keeps the
        // previous cache.
        if (trackAnalysis == null) {
            return emptyList()
        }

        val fields = mutableListOf<MetricField>()
        
        // The distance is stored in metres. 12345 becomes "12.35".
        fields.add(MetricField("里程（km）", String.format("%.2f", trackAnalysis.distance / 1000)))
        fields.add(MetricField("总时间（时分秒）", formatDuration(trackAnalysis.duration)))
        fields.add(MetricField("移动时间（时分秒）", formatDuration(trackAnalysis.moveTime)))
        // Multiplying by 3.6 converts m/s to km/h, so 2.5 becomes "9.0". The current speed comes
        // from the newest point set in buildPollingData.
        fields.add(MetricField("当前速度（km/h）", String.format("%.1f", trackAnalysis.speed * 3.6))) // 从 m/s 转为 km/h
        fields.add(MetricField("平均速度（km/h）", String.format("%.1f", trackAnalysis.avgSpeed * 3.6)))
        fields.add(MetricField("最高速度（km/h）", String.format("%.1f", trackAnalysis.maxSpeed * 3.6)))
        // avgPace is treated as seconds per unit and formatted as minutes and seconds.
        fields.add(MetricField("配速（分秒）", formatPace(trackAnalysis.avgPace)))
        // %.0f rounds to whole metres, so 123.5 prints as "124".
        fields.add(MetricField("海拔（米）", String.format("%.0f", trackAnalysis.elevation)))
        fields.add(MetricField("最高海拔（米）", String.format("%.0f", trackAnalysis.maxEle)))
        fields.add(MetricField("最低海拔（米）", String.format("%.0f", trackAnalysis.minEle)))
        fields.add(MetricField("累计上升（米）", String.format("%.0f", trackAnalysis.totalUp)))
        fields.add(MetricField("累计下降（米）", String.format("%.0f", trackAnalysis.totalDown)))
        
        return fields
    }

    /**
     * 获取电池电量
     */
    private fun getBatteryLevel(context: Context): Int {
        // BATTERY_PROPERTY_CAPACITY reports the remaining charge as a percentage from 0 to 100.
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    /**
     * 获取网络信号强度（无、弱、中、强）
     */
    private fun getSignalLevelText(context: Context): String {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return try {
            // A null signalStrength maps to level 0 and "无". Any exception, for example a
            // permission denial, maps to "-".
            val signalStrength = telephonyManager.signalStrength
            val level = signalStrength?.level ?: 0
            when (level) {
                0 -> "无"
                1, 2 -> "弱"
                3 -> "中"
                4 -> "强"
                else -> "-"
            }
        } catch (e: Exception) {
            "-"
        }
    }

    /**
     * 异步进行逆地理编码并更新缓存和最后地址
     */
    private fun reverseGeocodeAsync(lat: Double, lng: Double, currentKey: Pair<Double, Double>) {
        // Without a context or a Geocoder backend there is no lookup, so the cache and lastAddress
        // stay unchanged and the caller keeps returning its fallback.
        val context = appContext ?: return
        if (!android.location.Geocoder.isPresent()) return

        // The blocking lookup runs on the IO scheduler. Its result may itself be the coordinate
        // string, which is then cached and stored like a resolved address.
        val disposable = Single.fromCallable {
            reverseGeocode(context, lat, lng)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { address ->
                    // 更新缓存和最后地址
                    addressCache.put(currentKey, address)
                    // When the stored value is a coordinate string, its comma makes
                    // getRecentAddress treat it as unresolved on the next poll.
                    lastAddress = address
                    Trace.d(TAG, "地址缓存已更新: $address")
                },
                { error ->
                    Trace.e(TAG, "异步地理编码异常: ${error.message}")
                }
            )
        disposables.add(disposable)
    }

    /**
     * 获取最近点位地址
     * 1. 缓存中有当前坐标的地址则直接使用
     * 2. 否则异步执行逆地理编码（结果缓存），已有解析成功的地址时先返回该地址
     * 3. 无可用地址时回退到最新点的经纬度字符串
     */
    private fun getRecentAddress(): String {
        // With no recording track there is no address at all, not even coordinates.
        if (recordingTrackId <= 0) {
            return ""
        }

        try {
            val trackRealm = SixfootRealm.getInstance().getRealm()
            val lastPoints = trackRealm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", recordingTrackId)
                .findAll()
                .sort("time", Sort.DESCENDING)

            // Sorted by time descending, so the first element is the newest point.
            val latestPoint = lastPoints.firstOrNull()
            if (latestPoint != null) {
                val lat = latestPoint.latitude
                val lng = latestPoint.longitude
                // The Realm is closed before the early returns below.
                trackRealm.close()

                // 构造后备地址（经纬度格式）
                val fallbackAddress = String.format("%.6f,%.6f", lat, lng)

                // 检查缓存中是否有当前坐标的地址
                val currentKey = Pair(lat, lng)
                // A cache hit also refreshes lastAddress so later misses can fall back to it.
                val cachedAddress = addressCache[currentKey]
                if (cachedAddress != null) {
                    lastAddress = cachedAddress
                    return cachedAddress
                }

                // 如果已有解析成功的地址（非经纬度格式），异步更新后返回该地址
                if (lastAddress.isNotEmpty() && !lastAddress.contains(",")) {
                    // Returns the previous address, possibly for an older position, while a fresh
                    // lookup runs. The next poll hits the cache if the point has not moved.
                    reverseGeocodeAsync(lat, lng, currentKey)
                    return lastAddress
                }

                // 异步执行逆地理编码（结果会自动更新lastAddress和缓存）
                reverseGeocodeAsync(lat, lng, currentKey)

                // 返回后备地址，等待异步结果
                return fallbackAddress
            }
            
            // Reached when the track has no points yet.
            trackRealm.close()
        } catch (e: Exception) {
            Trace.e(TAG, "获取最近地址失败: ${e.message}")
        }

        return ""
    }


    /**
     * 获取轨迹分析结果
     */
    private fun getTrackAnalysisResult(): TrackAnalysisResult? {
        if (recordingTrackId <= 0) {
            Trace.w(TAG, "getTrackAnalysisResult: recordingTrackId 为空")
            return null
        }

        try {
            // 从数据库读取正在记录的轨迹
            val track = RecordHelper.getRecordingTrack()
            // When RecordHelper has no recording track the result is null, which leaves the metric
            // list empty.
            if (track != null) {
                val result = TrackAnalysisResult()
                
                // 基础信息
                result.startTime = track.startTime
                result.endTime = track.endTime
                result.distance = track.distance // 米
                
                // 计算总时间：从开始到现在的时间（排除暂停时间）
                // 总时间 = (当前时间 - 开始时间) / 1000 - 暂停时长
                val startTime = track.startTime
                // Measured in seconds, like the duration computed below.
                val pausedDuration = RecordHelper.getPausedDuration() // 暂停时长（秒）
                if (startTime > 0) {
                    val nowTime = System.currentTimeMillis()
                    // For example, a start at 10:00:00 and now at 10:30:00 gives 1800 s. With 300
                    // s paused the duration is 1500 s, and the result is clamped so it never drops
                    // below 0.
                    val totalTimeSeconds = (nowTime - startTime) / 1000
                    // 减去暂停时间，不小于 0
                    result.duration = (totalTimeSeconds - pausedDuration).coerceAtLeast(0L) // 秒
                } else {
                    // 如果 startTime 无效，使用数据库中的 duration
                    result.duration = track.duration // 秒
                }
                
                // 移动时间：从分析器实时获取（毫秒转秒），如果分析器不可用则使用数据库值（毫秒转秒）
                val trackAnalysisUtils = LocationRecordService.getTrackAnalysisUtils()
                // Figures from the running recording service's analyzer are preferred. moveTime is
                // converted from milliseconds with integer division, so 1999 ms becomes 1 s.
                if (trackAnalysisUtils != null) {
                    val analysisResult = trackAnalysisUtils.getAnalysisResult()
                    result.moveTime = analysisResult.moveTime / 1000 // 毫秒转秒
                    result.maxSpeed = analysisResult.maxSpeed
                    result.avgSpeed = analysisResult.avgSpeed
                    result.avgPace = analysisResult.avgPace
                    Trace.i(TAG, "getTrackAnalysisResult: 从分析器获取移动时间: 原始=${analysisResult.moveTime}ms, 转换后=${result.moveTime}s")
                } else {
                    // 如果分析器不可用，使用数据库的最新值（毫秒转秒）
                    result.moveTime = track.moveDuration / 1000 // 毫秒转秒
                    // Falls back to the speed figures stored on the track in the database.
                    result.maxSpeed = track.speedMax
                    result.avgSpeed = track.speedAvg
                    result.avgPace = track.speedPace
                    Trace.i(TAG, "getTrackAnalysisResult: 分析器不可用，使用数据库移动时间: 原始=${track.moveDuration}ms, 转换后=${result.moveTime}s")
                }
                
                // 海拔信息（当前海拔由buildPollingData单独处理）
                result.maxEle = track.elevationMax.toDouble()
                // Current elevation and speed are not set here. buildPollingData fills them from
                // the newest point.
                result.minEle = track.elevationMin.toDouble()
                result.totalUp = track.accumulateUphill
                result.totalDown = track.accumulateDownhill
                
                Trace.i(TAG, "getTrackAnalysisResult: 获取到轨迹分析结果 - 距离: ${result.distance}m, 总时间: ${result.duration}s, 移动时间: ${result.moveTime}s")
                return result
            }
        } catch (e: Exception) {
            Trace.e(TAG,  "获取轨迹分析结果失败: ${e.message}")
        }

        return null
    }

    // 当前录制的轨迹ID
    private var recordingTrackId: Long = 0

    /**
     * 是否在记录中（根据 RecordHelper 判断，状态 2 为记录中）
     */
    private fun isRecording(): Boolean {
        // Status byte 2 means recording. Every other value makes non-close polls skip.
        val trackState = RecordHelper.getRecordStatus()
        return trackState == 2.toByte()
    }

    /**
     * 设置记录中的轨迹ID
     */
    fun setRecordingInfo(trackId: Long) {
        // Read by collectTrackPoints, getRecentAddress and getTrackAnalysisResult. A value of 0 or
        // less turns all three off.
        this.recordingTrackId = trackId
    }

    /**
     * 生命线设置
     */
    fun setLifeLineEnabled(enabled: Boolean) {
        // The setters change memory only. Values persist only through saveSettings, and the next
        // init overwrites them from preferences.
        this.lifeLineEnabled = enabled
    }

    fun setValidHours(hours: Int) {
        this.validHours = hours
    }

    fun setPushIntervalMinutes(minutes: Double) {
        // A running schedule keeps its old interval until startPolling is called again.
        this.pushIntervalMinutes = minutes
    }

    fun setLowBatteryHelpEnabled(enabled: Boolean) {
        this.lowBatteryHelpEnabled = enabled
    }

    fun setRouteAlertEnabled(enabled: Boolean) {
        this.routeAlertEnabled = enabled
    }

    fun setVUserId(userId: String) {
        this.vUserId = userId
    }

    fun setOnlineCount(count: Int) {
        this.onlineCount = count
    }

    fun setPollingPaused(paused: Boolean) {
        // Affects only non-close polls. A close push via triggerPolling(1) still goes out.
        this.isPollingPaused = paused
    }

    fun getLifeLineEnabled(): Boolean = lifeLineEnabled
    fun getValidHours(): Int = validHours
    fun getPushIntervalMinutes(): Double = pushIntervalMinutes
    fun getLowBatteryHelpEnabled(): Boolean = lowBatteryHelpEnabled
    fun getRouteAlertEnabled(): Boolean = routeAlertEnabled
    fun getVUserId(): String = vUserId
    fun getOnlineCount(): Int = onlineCount
    /**
     * True only after a successful initGroupUser since the last stopPolling.
     */
    fun isGroupUserInitialized(): Boolean = groupUserInitialized
}
