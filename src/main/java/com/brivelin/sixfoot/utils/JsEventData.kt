package com.brivelin.sixfoot.utils

/**
 * One event for sendBatchData. payload is inserted unquoted, and empty payloads are skipped.
 */
data class JsEventData(
    val eventType: String,  // 事件类型
    val payload: String     // JSON 数据
)
