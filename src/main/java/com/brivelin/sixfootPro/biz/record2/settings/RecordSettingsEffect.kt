package com.brivelin.sixfootPro.biz.record2.settings

import java.io.File

/**
 * 录制设置的单次副作用
 */
sealed interface RecordSettingsEffect {
    /**
     * 屏幕常亮开关变化的副作用
     *
     * @param on 是否屏幕常亮
     */
    data class ScreenAlwaysOnChanged(val on: Boolean) : RecordSettingsEffect

    /**
     * 分享 TTS 诊断日志的副作用
     *
     * @param file 诊断日志文件
     */
    data class ShareTtsDiagnostics(val file: File) : RecordSettingsEffect

    /**
     * TTS 诊断导出失败
     */
    data object TtsDiagnosticsExportFailed : RecordSettingsEffect
}
