/*
 * Holds a fixed list of class names and hands each to a loader supplied by the caller, counting
 * the calls that return normally. Reflective, runtime and linkage errors are swallowed for each
 * name, so one failing class does not stop the rest.
 */
package com.brivelin.sixfootPro.biz.record2

object RecordingStartupClasses {
    /**
     * The loader receives the names in this order.
     */
    private val classNames = listOf(
        "com.brivelin.sixfootPro.immortal.LocationRecordService",
        "io.reactivex.Observable",
        "io.reactivex.Single",
        "io.reactivex.schedulers.Schedulers",
        "io.reactivex.android.schedulers.AndroidSchedulers",
        "io.reactivex.internal.functions.Functions",
        "com.brivelin.sixfootPro.biz.tts.SixFootTTSUtils",
        "com.brivelin.v2.recording.diagnostics.RecordingDiagnosticEventWriter",
        "com.brivelin.v2.recording.policy.MixedMotionVoicePolicy",
        "com.google.gson.stream.JsonWriter",
        "com.brivelin.v2.recording.diagnostics.RecordingEvidenceSessionFiles",
        "com.brivelin.v2.PermissionManager",
        "com.brivelin.sixfootPro.biz.alive.utils.RunBackPermissionUtils",
        "com.brivelin.v2.recording.bridge.RecordPreflightPolicy",
        "com.brivelin.sixfootPro.biz.record2.media.RecordingCaptureActionPopup",
        "com.brivelin.sixfootPro.biz.record2.media.RecordingCaptureVideoHintPopup",
        "com.brivelin.sixfootPro.biz.record2.media.RecordingCaptureHintStore",
        "com.brivelin.sixfootPro.biz.record2.fragment.RecordingStatusBandKt"
    )

    /**
     * Returns a count from 0 to 18; if two names throw one of the caught errors, it returns 16.
     */
    fun loadAll(loader: (String) -> Unit): Int {
        var loaded = 0
        for (className in classNames) {
            try {
                loader(className)
                loaded++
            } catch (e: ReflectiveOperationException) {
                // Classes that cannot be loaded are skipped.
            } catch (e: RuntimeException) {
            } catch (e: LinkageError) {
            }
        }
        return loaded
    }
}
