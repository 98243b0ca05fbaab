/*
 * Carries a fragment's distance, duration and speed as display strings.
 */
package com.brivelin.sixfootPro.biz.record2

data class RecordFragmentSimpleData(
    val distance: String,//显示间距
    val duration: String = "",//持续时间
    val speed: String//速度
)
