/*
 * Filters a raw Android fix, returning null to drop it or a location to keep. Checks run in order
 * and the first failure drops the fix. Debug builds skip the interval, minimum-distance, speed and
 * jump checks but keep the accuracy, timestamp and slope checks. A passing fix goes through
 * env.locationSmoother, and the raw fix is returned when the smoother gives null.
 */
package com.brivelin.sixfootPro.immortal

import android.location.Location
import kotlin.math.abs

/**
 * OpenTracks 风格的定位去噪策略
 */
internal class OpenTracksStrategy : LocationDenoiseStrategy {

    override fun process(
        rawLocation: Location,
        env: LocationFilterEnvironment
    ): Location? {

        /* -------- 0. 精度过滤 -------- */
        if (!rawLocation.hasAccuracy() || rawLocation.accuracy > env.maxAccuracyAllow) {
            env.log("[OpenTracks] 精度过差，丢弃：${rawLocation.accuracy}m")
            return null
        }

        /* -------- 1. 采样间隔过滤 -------- */
        val timeSinceLastAdd = env.now() - env.lastAddLocationTime
        // This gap is measured with env.now() against the time of the last add, while the checks
        // below use the fixes' own timestamps.
        if (!env.isDebugBuild && timeSinceLastAdd < env.minTimeAllowMs) {
            env.log("[OpenTracks] 采样间隔过短：${timeSinceLastAdd}ms")
            return null
        }

        val lastFix = env.lastAcceptedLocation
        if (lastFix != null) {

            /* 1.1 时间戳合法性 */
            val timeDeltaMs = rawLocation.time - lastFix.time
            if (timeDeltaMs <= 0) {
                env.log("[OpenTracks] 非法时间戳，丢弃：gap=$timeDeltaMs")
                return null
            }

            /* 1.2 距离阈值：静止或间隔过短时丢弃过小位移 */
            val distanceM = rawLocation.distanceTo(lastFix)
            if (!env.isDebugBuild && distanceM < env.minDistanceAllow) {
                // A short move is dropped only when the fix is stationary or the gap is under
                // minTimeAllowMs, so slow movement over a longer gap is kept.
                if (env.isStationary || timeDeltaMs < env.minTimeAllowMs) {
                    env.log("[OpenTracks] 位移过小，丢弃：${"%.2f".format(distanceM)}m")
                    return null
                }
            }

            /* 1.3 最大速度 */
            val speedMs = distanceM / (timeDeltaMs / 1000f)
            if (!env.isDebugBuild && speedMs > env.maxReasonableSpeed * 1.5f) {
                env.log("[OpenTracks] 速度异常：${"%.2f".format(speedMs)}m/s")
                return null
            }

            /* 1.4 距离跳变（>2×errorStandard） */
            if (!env.isDebugBuild && distanceM > env.errorStandard * 2) {
                env.log("[OpenTracks] 距离突变：${"%.1f".format(distanceM)}m")
                return null
            }

            /* 1.5 坡度异常 */
            if (rawLocation.hasAltitude() && lastFix.hasAltitude() && distanceM > 0f) {
                val slope = abs(rawLocation.altitude - lastFix.altitude) * 100.0 / distanceM
                if (slope > env.slopeThresholdPercent) {
                    env.log("[OpenTracks] 坡度异常：${"%.1f".format(slope)}%")
                    return null
                }
            }
        }

        /* -------- 2. 轨迹平滑 -------- */
        val smoothed = env.locationSmoother.process(rawLocation) ?: return rawLocation

        return smoothed
    }
}
