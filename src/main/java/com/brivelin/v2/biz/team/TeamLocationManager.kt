/*
 * Keeps one process-wide poller that, while any team is marked as sharing, reads the best
 * available location and posts it to each sharing team's location endpoint. startLocationSharing
 * and stopLocationSharing update a concurrent map of team flags and start or cancel a single
 * coroutine; the loop also ends by itself once no flag is true. The wait between rounds follows
 * screen interactivity, and a cached last location skips rounds where the device moved under 10
 * metres. After cleanup cancels the scope, later launches never run their loop.
 */
package com.brivelin.v2.biz.team

import android.content.Context
import android.location.Location
import android.os.PowerManager
import android.util.Log
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.net.SixfootRetrofit
import com.brivelin.sixfoot.network.SixfootNetworkBridge
import com.brivelin.v2.utils.LocationHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.FormBody
import okhttp3.Request
import java.util.concurrent.ConcurrentHashMap

/**
 * 简化的位置管理器
 *
 * 职责：
 * - 单例模式管理
 * - 根据位置共享状态启动/停止轮询
 * - 上报位置到服务器
 * - 缓存最后位置
 * - 根据屏幕状态动态调整轮询间隔
 */
class TeamLocationManager private constructor() {

    companion object {
        private const val TAG = "TeamLocationManager"

        // 快速轮询间隔（屏幕亮）
        private const val POLLING_INTERVAL_FOREGROUND = 5000L

        // 慢速轮询间隔（屏幕暗）
        private const val POLLING_INTERVAL_BACKGROUND = 30000L

        /**
         * The default lazy mode is synchronized, so concurrent first accesses still build only one
         * instance.
         */
        val instance: TeamLocationManager by lazy {
            TeamLocationManager()
        }
    }

    /**
     * The IO dispatcher suits the blocking execute() calls made inside each round.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Non-null means a loop was launched and not yet stopped, which keeps a second loop from
     * starting.
     */
    private var pollingJob: Job? = null

    // 各team的位置共享状态 teamId -> isSharing
    private val sharingTeams = ConcurrentHashMap<String, Boolean>()

    // 最后上传的位置
    @Volatile
    private var lastLocation: Location? = null

    /**
     * 根据屏幕状态动态计算轮询间隔
     * - 屏幕亮: 5秒（前台，快速更新）
     * - 屏幕暗: 30秒（后台，省电）
     */
    private fun getPollingInterval(): Long {
        // Read on every round, so a screen change takes effect from the next delay; the delay
        // already under way keeps its old length.
        val powerManager = SixfootLibApplication.getInstance()
            .getSystemService(Context.POWER_SERVICE) as PowerManager
        return if (powerManager.isInteractive) {
            POLLING_INTERVAL_FOREGROUND  // 5秒
        } else {
            POLLING_INTERVAL_BACKGROUND  // 30秒
        }
    }

    /**
     * 检查是否正在共享位置
     */
    fun isSharing(teamId: String): Boolean {
        // A missing key and a stored false both give false.
        return sharingTeams[teamId] == true
    }

    /**
     * 开启位置共享
     */
    fun startLocationSharing(teamId: String) {
        // put returns the previous value, so the cache is cleared only when the team was absent or
        // false; the new team's first round then uploads even if the device has not moved 10
        // metres.
        if (sharingTeams.put(teamId, true) != true) lastLocation = null
        startPollingIfNeeded()
    }

    /**
     * 关闭位置共享
     */
    fun stopLocationSharing(teamId: String) {
        // The entry stays as false instead of being removed, which the none/any checks treat the
        // same as absent.
        sharingTeams[teamId] = false

        // 如果没有team需要共享，停止轮询
        if (sharingTeams.values.none { it }) {
            stopPolling()
        }
    }

    /**
     * 需要时启动轮询
     */
    private fun startPollingIfNeeded() {
        if (pollingJob != null) return  // 已经在运行

        pollingJob = scope.launch {
            // Flags are checked before each upload, so the first upload happens at once and the
            // loop stops after the last team turns off.
            while (isActive && sharingTeams.values.any { it }) {
                // 上传位置
                uploadCurrentLocation()
                // delay is cancellable, so stopPolling normally interrupts the loop during this
                // wait.
                delay(getPollingInterval())
            }
        }
    }

    /**
     * 停止轮询
     */
    private fun stopPolling() {
        pollingJob?.cancel()
        pollingJob = null
    }

    /**
     * 上传当前位置到服务器
     */
    private suspend fun uploadCurrentLocation() {
        // With no location the whole round is skipped and the cache stays unchanged.
        val location = LocationHelper.getBestLocation() ?: return

        // 检查是否与上次位置相同
        if (lastLocation != null && location.distanceTo(lastLocation!!) < 10) {
            // 距离小于10米，不更新
            return
        }

        // The cache is updated before sending, so a failed request still counts as sent and the
        // next round skips unless the device moved at least 10 metres.
        lastLocation = location

        // 先取出正在共享的team，再逐个上报
        for (teamId in sharingTeams.filter { it.value }.keys) {
            // Each team has its own try, so one failing request does not stop the others.
            try {
                //上传到网络
                val url = "${SixfootRetrofit.domain}/api/team/$teamId/location"
                val formBody = FormBody.Builder()
                    .add("latitude", location.latitude.toString())
                    .add("longitude", location.longitude.toString())
                    .add("timestamp", System.currentTimeMillis().toString())
                    .build()

                val request = Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build()

                // 同步发送请求并关闭响应
                SixfootNetworkBridge.getOkHttpClient().newCall(request).execute().close()
            } catch (e: Exception) {
                Log.e(TAG, "位置上报失败: $teamId", e)
            }
        }
    }

    /**
     * 清理资源
     */
    fun cleanup() {
        // Clearing the flags last also makes any loop still running see no sharing team.
        stopPolling()
        scope.cancel()
        sharingTeams.clear()
    }
}
