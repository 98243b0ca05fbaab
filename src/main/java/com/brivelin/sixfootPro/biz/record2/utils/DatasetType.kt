/*
 * Defines the interchangeable data items a record screen can show, each a singleton that pulls one
 * preformatted string from a RecordFragmentDetailData and supplies its own icon, unit icon and
 * title. A caller stores a choice as a string through keyOf and restores it through fromKey, then
 * reads the item's value by calling getValue on each fresh detail bean. The objects hold no state,
 * so one instance serves every call.
 */
package com.brivelin.sixfootPro.biz.record2.utils

import com.brivelin.sixfootPro.biz.record2.RecordFragmentDetailData

/**
 * 可选的数据项类型。
 *
 * - 每个选项通过 [getValue] 从 [RecordFragmentDetailData] 取出对应字段。
 * - 提供 [keyOf] / [fromKey] 伴生函数，用于与字符串 key 互相转换。
 */
interface DatasetType {
    /**
     * Returns the bean's field as it is, without formatting or unit conversion, so the display
     * text is whatever RecordFragmentDetailData already holds.
     */
    fun getValue(bean: RecordFragmentDetailData): String
    /**
     * Both icon methods return Android drawable resource ids from the sixfoot R class.
     */
    fun getIconRes(): Int
    fun getUnitIconRes(): Int
    /**
     * Each title carries its unit in parentheses, so no separate unit label is needed.
     */
    fun getTitle(): String

    data object Distance : DatasetType {
        override fun getValue(bean: RecordFragmentDetailData): String = bean.distance
        override fun getIconRes(): Int = com.brivelin.sixfoot.R.drawable.mileage
        override fun getUnitIconRes(): Int = com.brivelin.sixfoot.R.drawable.mileage_u
        override fun getTitle(): String = "里程(km)"
    }
    data object Duration : DatasetType {
        override fun getValue(bean: RecordFragmentDetailData): String = bean.duration
        override fun getIconRes(): Int = com.brivelin.sixfoot.R.drawable.total_time
        override fun getUnitIconRes(): Int = com.brivelin.sixfoot.R.drawable.total_time_u
        override fun getTitle(): String = "总时间(时分秒)"
    }
    data object MoveTime : DatasetType {
        override fun getValue(bean: RecordFragmentDetailData): String = bean.moveTime
        override fun getIconRes(): Int = com.brivelin.sixfoot.R.drawable.move_time
        override fun getUnitIconRes(): Int = com.brivelin.sixfoot.R.drawable.move_time_u
        override fun getTitle(): String = "移动时间(时分秒)"
    }
    /**
     * Speed and Pace both return current_speed_u as their unit icon, so they share one unit icon
     * while their main icons differ.
     */
    data object Speed : DatasetType {
        override fun getValue(bean: RecordFragmentDetailData): String = bean.speed
        override fun getIconRes(): Int = com.brivelin.sixfoot.R.drawable.current_space
        override fun getUnitIconRes(): Int = com.brivelin.sixfoot.R.drawable.current_speed_u
        override fun getTitle(): String = "当前速度(km/h)"
    }
    data object AverageSpeed : DatasetType {
        override fun getValue(bean: RecordFragmentDetailData): String = bean.avgSpeed
        override fun getIconRes(): Int = com.brivelin.sixfoot.R.drawable.avg_speed
        override fun getUnitIconRes(): Int = com.brivelin.sixfoot.R.drawable.avg_speed_u
        override fun getTitle(): String = "平均速度(km/h)"
    }
    data object MaxSpeed : DatasetType {
        override fun getValue(bean: RecordFragmentDetailData): String = bean.maxSpeed
        override fun getIconRes(): Int = com.brivelin.sixfoot.R.drawable.higher_speed
        override fun getUnitIconRes(): Int = com.brivelin.sixfoot.R.drawable.higher_speed_u
        override fun getTitle(): String = "最高速度(km/h)"
    }
    /**
     * Pace reads bean.avgPace, and its string key is likewise "avgPace", not "pace".
     */
    data object Pace : DatasetType {
        override fun getValue(bean: RecordFragmentDetailData): String = bean.avgPace
        override fun getIconRes(): Int = com.brivelin.sixfoot.R.drawable.current_pace
        override fun getUnitIconRes(): Int = com.brivelin.sixfoot.R.drawable.current_speed_u
        override fun getTitle(): String = "配速(分秒)"
    }
    data object Elevation : DatasetType {
        override fun getValue(bean: RecordFragmentDetailData): String = bean.elevation
        override fun getIconRes(): Int = com.brivelin.sixfoot.R.drawable.current_atitude
        override fun getUnitIconRes(): Int = com.brivelin.sixfoot.R.drawable.current_atitude_u
        override fun getTitle(): String = "海拔(米)"
    }
    data object MaxAltitude : DatasetType {
        override fun getValue(bean: RecordFragmentDetailData): String = bean.maxAltitude
        override fun getIconRes(): Int = com.brivelin.sixfoot.R.drawable.higher_atitude
        override fun getUnitIconRes(): Int = com.brivelin.sixfoot.R.drawable.higher_atitude_u
        override fun getTitle(): String = "最高海拔(米)"
    }
    data object MinAltitude : DatasetType {
        override fun getValue(bean: RecordFragmentDetailData): String = bean.minAltitude
        override fun getIconRes(): Int = com.brivelin.sixfoot.R.drawable.lower_atitude
        override fun getUnitIconRes(): Int = com.brivelin.sixfoot.R.drawable.lower_atitude_u
        override fun getTitle(): String = "最低海拔(米)"
    }
    data object TotalUp : DatasetType {
        override fun getValue(bean: RecordFragmentDetailData): String = bean.totalUp
        override fun getIconRes(): Int = com.brivelin.sixfoot.R.drawable.c_increase
        override fun getUnitIconRes(): Int = com.brivelin.sixfoot.R.drawable.c_increase_u
        override fun getTitle(): String = "累计上升(米)"
    }
    data object TotalDown : DatasetType {
        override fun getValue(bean: RecordFragmentDetailData): String = bean.totalDown
        override fun getIconRes(): Int = com.brivelin.sixfoot.R.drawable.c_decrease
        override fun getUnitIconRes(): Int = com.brivelin.sixfoot.R.drawable.c_decrease_u
        override fun getTitle(): String = "累计下降(米)"
    }

    /** 字符串 key 与各数据项之间的转换，未知值时回退为 [Distance] */
    companion object {
        /**
         * Each key equals the name of the bean property its item reads, for example Pace to
         * "avgPace" and AverageSpeed to "avgSpeed", and fromKey holds the reverse table; adding an
         * item means updating getValue, this table and fromKey together, or the stored key will
         * not round-trip. The else branch sends any other DatasetType implementation to
         * "distance".
         */
        fun keyOf(bean: DatasetType): String = when (bean) {
            Distance -> "distance"
            Duration -> "duration"
            MoveTime -> "moveTime"
            Speed -> "speed"
            AverageSpeed -> "avgSpeed"
            MaxSpeed -> "maxSpeed"
            Pace -> "avgPace"
            Elevation -> "elevation"
            MaxAltitude -> "maxAltitude"
            MinAltitude -> "minAltitude"
            TotalUp -> "totalUp"
            TotalDown -> "totalDown"
            else -> "distance"
        }
        /**
         * Matching is exact and case-sensitive: fromKey("avgPace") gives Pace, but "AvgPace", an
         * empty string or any unknown tag falls back to Distance, so a bad stored key never
         * throws.
         */
        fun fromKey(tag: String): DatasetType = when (tag) {
            "distance" -> Distance
            "duration" -> Duration
            "moveTime" -> MoveTime
            "speed" -> Speed
            "avgSpeed" -> AverageSpeed
            "maxSpeed" -> MaxSpeed
            "avgPace" -> Pace
            "elevation" -> Elevation
            "maxAltitude" -> MaxAltitude
            "minAltitude" -> MinAltitude
            "totalUp" -> TotalUp
            "totalDown" -> TotalDown
            else -> Distance
        }
    }
}
