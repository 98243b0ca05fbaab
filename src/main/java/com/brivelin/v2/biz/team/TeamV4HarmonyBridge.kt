/*
 * Starts, at most once, a main-thread collector on TeamEventBus that reacts only to
 * UpdateTeamLocation by asking TeamLocationUploaderV4 to fetch all teams, tagging the request with
 * the event's team and share flag. All other events are ignored, and initOnce also triggers one
 * fetch immediately.
 */
package com.brivelin.v2.biz.team

import com.ads.base.utils.Trace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * V4 实时位置上传的最小事件桥接层。
 *
 * 当前仅处理 UpdateTeamLocation。
 */
object TeamV4HarmonyBridge {
    private const val TAG = "TeamV4HarmonyBridge"

    private var job: Job? = null
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    fun initOnce() {
        // Once job is set, later calls return here, so neither the collector nor the initial fetch
        // repeats.
        if (job != null) return

        job = scope.launch {
            TeamEventBus.events.collect { event ->
                when (event) {
                    is TeamEvent.UpdateTeamLocation -> {
                        Trace.info(TAG, "DBG UpdateTeamLocation teamId=${event.teamId} share=${event.shareMyLocation}")
                        // 事件触发后拉取一次全部队伍
                        TeamLocationUploaderV4.getMyAllTeam("event:teamId=${event.teamId},share=${event.shareMyLocation}")
                    }
                    else -> Unit
                }
            }
        }

        // 启动时主动执行一次
        TeamLocationUploaderV4.getMyAllTeam("initOnce")
    }
}
