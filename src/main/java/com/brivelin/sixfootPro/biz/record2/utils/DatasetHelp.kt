/*
 * Persists which DatasetType each numbered data slot shows, storing the type's key string in
 * shared preferences under "dataset_tag_" plus the slot index. saveTag and loadTag depend on
 * DatasetType.keyOf and fromKey mapping the same strings. A slot that was never saved falls back
 * to its default key from defaultTag.
 */
package com.brivelin.sixfootPro.biz.record2.utils

import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils

object DatasetHelp {
    /**
     * 保存第 index 格（0-11）的 DatasetType key
     */
    fun saveTag(index: Int, type: DatasetType) {
        // The index is not range-checked, so any Int becomes its own key.
        val key = "dataset_tag_$index"
        SharedPrefrenceUtils.saveString(
            SixfootLibApplication.getInstance(),
            key,
            DatasetType.keyOf(type)
        )
    }

    /**
     * 读取第 index 格的 DatasetType
     */
    fun loadTag(index: Int): DatasetType {
        val key = "dataset_tag_$index"
        val defaultKey = defaultTag(index)
        val saved = SharedPrefrenceUtils.getString(
            SixfootLibApplication.getInstance(), key, defaultKey
        )
        return DatasetType.fromKey(saved)
    }

    /**
     * 读取前 8 格的 DatasetType 列表
     */
    fun loadAllTags(): List<DatasetType> {
        // Only slots 0 to 7 are read here, so the defaults for slots 8 to 11 apply only through
        // direct loadTag calls.
        return (0 until 8).map { loadTag(it) }
    }

    /**
     * 第 [index] 格的默认 key
     */
    private fun defaultTag(index: Int): String = when (index) {
        // Slots outside 0 to 11 fall back to "distance".
        0 -> "duration"       // 总耗时
        1 -> "distance"       // 距离
        2 -> "totalUp"       // 累计上升
        3 -> "elevation"       // 实时海拔
        4 -> "avgPace"     // 平均配速
        5 -> "speed"        // 实时速度
        6 -> "moveTime"        // 运动时间
        7 -> "avgSpeed"        // 平均速度
        8 -> "maxSpeed"       // 最大速度
        9 -> "maxAltitude"    // 最高海拔
        10 -> "minAltitude"   // 最低海拔
        11 -> "totalDown"     // 累计下降
        else -> "distance"
    }

    /**
     * 可用数据类型按分类列表
     * 按 类型分类-单位类型分类 排序
     */
    fun allTypes(): List<DatasetType> = listOf(
        // 参数数据
        DatasetType.Distance,
        DatasetType.Duration,
        DatasetType.MoveTime,
        // 速度数据
        DatasetType.Speed,
        DatasetType.AverageSpeed,
        DatasetType.MaxSpeed,
        DatasetType.Pace,
        // 海拔数据
        DatasetType.Elevation,
        DatasetType.MaxAltitude,
        DatasetType.MinAltitude,
        DatasetType.TotalUp,
        DatasetType.TotalDown
    )
}
