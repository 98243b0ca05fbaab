/*
 * Turns per-frame terrain readiness into a one-way switch. After enough consecutive accepted
 * frames, real-terrain mode latches and stays on.
 */
package com.brivelin.v3.detail.track3d

/**
 * 负责把逐帧地形采样状态稳定为一致的真实/回退模式。
 *
 * @property threshold 进入真实模式所需的连续有效采样帧数。
 * @property holdMillis 轨迹刚变化时阻止采样结果计入真实模式的保持时间。
 */
class TerrainDisplayPolicy(
    private val threshold: Int = 2,
    private val holdMillis: Long = 5_000L,
) {
    private var latched = false
    private var streak = 0

    val isLatched: Boolean
        get() = latched

    /**
     * 根据纹理与采样就绪状态更新连续计数，达到阈值后锁定，不再回退。
     */
    fun update(
        trackChanged: Boolean,
        textureReady: Boolean,
        buffersReady: Boolean,
        nowMillis: Long,
        terrainAllReady: Boolean = false,
    ): Boolean {
        if (latched) return true
        val sampled = buffersReady || terrainAllReady
        val accepted = textureReady ||
            (sampled && !(trackChanged && nowMillis < holdMillis))
        streak = if (accepted) streak + 1 else 0
        // With the default threshold of 2, two accepted frames in a row latch the mode.
        if (streak >= threshold) latched = true
        return latched
    }
}
