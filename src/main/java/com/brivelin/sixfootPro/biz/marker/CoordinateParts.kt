/*
 * Splits a decimal degree value, using its absolute value, into whole degrees, total minutes with
 * their fraction, and the seconds past the whole minute. For example, 1.51 gives 1, 30.6 and 36.0,
 * and the sign is dropped.
 */
package com.brivelin.sixfootPro.biz.marker

import kotlin.math.abs
import kotlin.math.floor

/**
 * 程序内部用十进制度数，详情页需要坐标输入时转换为文字内容，以度分秒/度分制的形式展示
 */
internal data class CoordinateParts(
    val degrees: Int,
    val minutesDecimal: Double,
    val seconds: Double
) {
    companion object {
        fun fromDecimal(value: Double): CoordinateParts {
            val absolute = abs(value)
            val degrees = floor(absolute).toInt()
            val minutesTotal = (absolute - degrees) * 60.0
            val minutes = floor(minutesTotal)
            val seconds = (minutesTotal - minutes) * 60.0
            return CoordinateParts(degrees, minutesTotal, seconds)
        }
    }
}
