package com.brivelin.sixfootPro.biz.record2.fragment

/**
 * 状态文案构造工具。 The Kotlin form of RecordingStatusBandKt.java (its Kotlin callers import the
 * top-level function, which the Java class cannot give them).
 *
 * Paused takes priority over any activity name; only a null name falls back to the default
 * label, and any other label gets the in-progress suffix.
 */
fun buildStatusLabel(paused: Boolean, statusText: String?): String =
    if (paused) "已暂停" else "${statusText ?: "徒步"}中..."
