/*
 * Runs a user-driven feedback flow for a track record. A multi-choice dialog collects issue codes
 * and an optional note. A mark step then either stores an evidence mark or, for a detail view that
 * is not persisted, builds one in memory. A consent dialog follows, which builds a diagnostic zip
 * that is shared or handed to a save picker. Only the mark step runs on markExecutor; zip
 * building, saving, failure reports and most event reports run on exportExecutor. UI work returns
 * through runOnUiThread. archiveAttempts links a zip passed to onSaveRequested with the later
 * onSaveResult call for the same file name.
 */
package com.brivelin.v2.recording.diagnostics

import android.app.Activity
import android.net.Uri
import android.text.InputFilter
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.utils.RecordHelper
import java.io.File
import java.util.concurrent.Executors

@NBSInstrumented
object RecordingFeedbackFlow {
    /**
     * Single thread, so marks from repeated confirmations run one at a time in submission order,
     * separately from the export queue.
     */
    private val markExecutor = Executors.newSingleThreadExecutor { Thread(it, "recording-feedback-mark") }
    private val exportExecutor = Executors.newSingleThreadExecutor { Thread(it, "recording-feedback-export") }
    /**
     * choices and codes are parallel arrays: dialog row i maps to codes[i], so both must keep the
     * same length and order.
     */
    private val choices = arrayOf("拉直线", "公里数不准确", "累计爬升不准确", "累计下降不准确", "其他")
    private val codes = arrayOf("straight_line", "distance", "ascent", "descent", "other")
    // Attempts keyed by archive file name until the save picker reports back; keeps at most 20 entries.
    private val archiveAttempts = object : LinkedHashMap<String, RecordingFeedbackAttempt>() {
        // Insertion-ordered map: when a put brings the size to 21, the eldest entry is dropped. An
        // onSaveResult for that dropped file then finds no attempt and falls back to a fresh one.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, RecordingFeedbackAttempt>?) =
            size > 20
    }

    fun show(
        activity: Activity,
        recordId: Long,
        recordState: String,
        detail: TripDetailDiagnosticSnapshot? = null,
        saveRecordWhenVisible: Boolean = true,
        onSaveRequested: (File) -> Unit,
    ) {
        // A non-positive id stops here with a toast, before any dialog or attempt exists.
        if (recordId <= 0) {
            ToastGlobal.showToast("当前没有可反馈的记录")
            return
        }
        // From here on only the frozen copy is used; a null detail selects the record-only path
        // throughout the flow.
        val frozenDetail = detail?.frozen()
        // With a detail, one entry is appended to both arrays, at the end so indices still line up
        // with codes and checked.
        val dialogChoices = if (frozenDetail == null) choices else choices + "起终点地点不正确"
        val dialogCodes = if (frozenDetail == null) codes else codes + "endpoint_place"
        // Shares indices with dialogChoices; the multi-choice listener writes each toggle into it.
        val checked = BooleanArray(dialogChoices.size)
        val input = EditText(activity).apply {
            hint = "补充描述（选填，最多300字）"
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(300))
            minLines = 2
            maxLines = 4
        }
        val container = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // 16dp converted to pixels, e.g. density 3.0 gives 48 px of side padding.
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, 0, pad, 0)
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            addView(input, ViewGroup.LayoutParams(-1, -2))
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(if (frozenDetail == null) "反馈记录数据" else "反馈轨迹详情")
            .setMultiChoiceItems(dialogChoices, checked) { dlg, which, isChecked ->
                checked[which] = isChecked
                SensorsDataAutoTrackHelper.trackDialog(dlg, which)
            }
            .setView(container)
            .setNegativeButton("取消", null)
            .setPositiveButton("继续", null)
            .create()
        // The positive button was created with a null listener and is only reachable after show();
        // replacing its listener here keeps the dialog open when validation fails.
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val selected = ArrayList<String>()
            // Codes are collected in dialog order, e.g. rows 0 and 2 checked give [straight_line,
            // ascent].
            for (i in dialogCodes.indices) if (checked[i]) selected.add(dialogCodes[i])
            if (selected.isEmpty()) {
                ToastGlobal.showToast("请选择问题项")
                return@setOnClickListener
            }
            // A non-persisted detail view is tagged "detail" and a completed state wins next.
            // Otherwise the live recorder status decides: 2 maps to "recording", 3 to "paused",
            // and any other value to null.
            val recording = when {
                frozenDetail != null && !saveRecordWhenVisible -> "detail"
                recordState == "completed" -> "completed"
                else -> when (RecordHelper.getRecordStatus().toInt()) {
                    2 -> "recording"
                    3 -> "paused"
                    else -> null
                }
            }
            // Null means nothing is being recorded, so the dialog closes without creating an
            // attempt.
            if (recording == null) {
                ToastGlobal.showToast("当前记录已结束，请从轨迹详情反馈")
                dialog.dismiss()
                return@setOnClickListener
            }
            dialog.dismiss()
            // Kept raw here; only the in-memory branch below trims it, while markDetailed receives
            // it untrimmed.
            val description = input.text.toString()
            // Persisted or record-only feedback is "local_recording"; otherwise the detail's
            // isLocal picks "local_detail" or "cloud_detail".
            val source = when {
                saveRecordWhenVisible || frozenDetail == null -> "local_recording"
                frozenDetail?.isLocal == true -> "local_detail"
                else -> "cloud_detail"
            }
            val attempt = RecordingFeedbackAttempt(recordId, source)
            // True exactly when the mark goes through markDetailed, the opposite of the condition
            // checked below.
            attempt.environment.put("marker_persistence_required", saveRecordWhenVisible || frozenDetail == null)
            markExecutor.execute {
                RecordingFeedbackFailureReporter.prepare(activity.applicationContext, attempt)
                RecordingFeedbackFailureReporter.event(attempt, "started")
                // A non-persisted detail view gets an in-memory mark stamped with the current
                // time, and nothing is stored.
                val result = if (!saveRecordWhenVisible && frozenDetail != null) {
                    RecordingFeedbackMarkStore.MarkResult.Success(
                        RecordingEvidenceMark(
                            selected,
                            description.trim(),
                            "detail",
                            System.currentTimeMillis(),
                            null
                        )
                    )
                } else {
                    RecordingFeedbackMarkStore.markDetailed(
                        activity.applicationContext,
                        recordId,
                        selected,
                        description,
                        recording,
                        attempt
                    )
                }
                // The failure report is built on the worker thread, so only showing it happens on
                // the UI thread.
                val failureReporter = (result as? RecordingFeedbackMarkStore.MarkResult.Failure)
                    ?.let { RecordingFeedbackFailureReporter.failure(activity.applicationContext, attempt, it.error) }
                activity.runOnUiThread {
                    // A finishing or destroyed activity gets no dialog; the report above has still
                    // been produced.
                    if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
                    if (failureReporter != null) {
                        RecordingFeedbackFailureReporter.show(activity, failureReporter)
                    } else {
                        // failureReporter is null only when the result is not a Failure, which
                        // this cast relies on.
                        showConsent(activity, recordId, (result as RecordingFeedbackMarkStore.MarkResult.Success).mark,
                            frozenDetail, saveRecordWhenVisible, attempt, onSaveRequested)
                    }
                }
            }
        }
    }

    private fun showConsent(
        activity: Activity,
        recordId: Long,
        mark: RecordingEvidenceMark,
        detail: TripDetailDiagnosticSnapshot?,
        saveRecordWhenVisible: Boolean,
        attempt: RecordingFeedbackAttempt,
        onSaveRequested: (File) -> Unit,
    ) {
        // Marks the attempt as entering the consent stage before the dialog appears.
        attempt.enter(FeedbackStage.CONSENT)
        // The message varies in three ways: record only, detail with persisted mark, or detail
        // without local sampling data.
        AlertDialog.Builder(activity)
            .setTitle(if (detail == null) "生成记录诊断包" else "生成轨迹诊断包")
            .setMessage(
                if (detail == null) {
                    "诊断包包含精确轨迹坐标和时间，可能暴露您的行踪。确认后才会生成并交由您分享或保存。"
                } else if (saveRecordWhenVisible) {
                    "诊断包包含精确轨迹坐标、时间、起终点地名及页面诊断，可能暴露您的行踪。确认后才会生成并交由您分享或保存。"
                } else {
                    "诊断包包含轨迹编号、起终点地名及页面诊断，可能暴露您的行踪；不包含本机采点过程。确认后才会生成并交由您分享或保存。"
                }
            )
            .setNegativeButton("取消") { dialog, which ->
                consentCancelled(attempt)
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
            .setOnCancelListener { consentCancelled(attempt) }
            .setNeutralButton("保存文件") { dialog, which ->
                export(activity, recordId, mark, detail, saveRecordWhenVisible, attempt) { file ->
                    synchronized(archiveAttempts) { archiveAttempts[file.name] = attempt }
                    try {
                        attempt.step(FeedbackStage.SAVE_PICKER) { onSaveRequested(file) }
                        // Queued on exportExecutor, so the event is logged after any export work
                        // already queued there.
                        exportExecutor.execute {
                            RecordingFeedbackFailureReporter.event(attempt, "save_picker_opened")
                        }
                    } catch (throwable: Throwable) {
                        // Removed when opening the picker throws, so no onSaveResult is expected
                        // for this file and the entry does not take a slot.
                        synchronized(archiveAttempts) { archiveAttempts.remove(file.name) }
                        failed(activity, attempt, throwable)
                    }
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
            .setPositiveButton("分享") { dialog, which ->
                export(activity, recordId, mark, detail, saveRecordWhenVisible, attempt) { file ->
                    try {
                        attempt.step(FeedbackStage.SHARE) {
                            RecordingTripEvidenceExporter.share(activity, file)
                        }
                        exportExecutor.execute {
                            RecordingFeedbackFailureReporter.event(attempt, "share_panel_opened")
                        }
                    } catch (throwable: Throwable) { failed(activity, attempt, throwable) }
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }
            .show()
    }

    /**
     * Reached from both the cancel button and a back or outside cancel; the button dismisses
     * rather than cancels, so each path logs the event once.
     */
    private fun consentCancelled(attempt: RecordingFeedbackAttempt) {
        exportExecutor.execute {
            RecordingFeedbackFailureReporter.event(attempt, "consent_cancelled")
        }
    }

    private fun export(
        activity: Activity,
        recordId: Long,
        mark: RecordingEvidenceMark,
        detail: TripDetailDiagnosticSnapshot?,
        saveRecordWhenVisible: Boolean,
        attempt: RecordingFeedbackAttempt,
        callback: (File) -> Unit,
    ) {
        // Shown on the calling UI thread before the zip work is queued.
        ToastGlobal.showToast("正在生成诊断包")
        exportExecutor.execute {
            // Catches the exception built by exportFailure as well as any other throwable from the
            // export.
            val result = runCatching {
                attempt.step(FeedbackStage.ZIP) {
                    RecordingFeedbackFailureReporter.event(attempt, "zip_started")
                    when (val zip = if (detail == null) {
                        RecordingTripEvidenceExporter.export(activity.applicationContext, recordId, mark)
                    } else {
                        RecordingTripEvidenceExporter.exportDetail(
                            activity.applicationContext,
                            detail,
                            mark,
                            saveRecordWhenVisible
                        )
                    }) {
                        is RecordingTripEvidenceZipResult.Success -> zip
                        is RecordingTripEvidenceZipResult.Failure -> throw exportFailure(zip)
                    }
                }.also {
                    // Runs only after a successful zip result, recording its size and evidence
                    // status in the attempt environment.
                    attempt.zipGenerated = true
                    attempt.environment.put("archive_bytes", it.file.length())
                    // Only the three known values are kept; a missing or other value is stored as
                    // "unknown".
                    attempt.environment.put(
                        "evidence_status",
                        it.manifest.optString("evidence_status").takeIf { value ->
                            value in setOf("complete", "partial", "insufficient")
                        } ?: "unknown"
                    )
                    RecordingFeedbackFailureReporter.event(attempt, "zip_generated")
                }
            }
            // Any failure is reported with its stage and reason, then shown on the UI thread
            // instead of calling back.
            val exportReporter = result.exceptionOrNull()?.let {
                RecordingFeedbackFailureReporter.failure(activity.applicationContext, attempt, it)
            }
            activity.runOnUiThread {
                if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
                if (exportReporter != null) {
                    RecordingFeedbackFailureReporter.show(activity, exportReporter)
                    return@runOnUiThread
                }
                // Cannot throw here, since a null exportReporter means the result succeeded.
                val value = result.getOrThrow()
                // Any status other than "complete", including a missing one, only shows a toast;
                // the callback still runs.
                if (value.manifest.optString("evidence_status") != "complete") {
                    ToastGlobal.showToast("诊断包已生成，部分证据不足")
                }
                callback(value.file)
            }
        }
    }

    /**
     * Builds the report on exportExecutor, so it is ordered after queued export events, then shows
     * it on the UI thread.
     */
    private fun failed(activity: Activity, attempt: RecordingFeedbackAttempt, throwable: Throwable) {
        exportExecutor.execute {
            val report = RecordingFeedbackFailureReporter.failure(
                activity.applicationContext,
                attempt,
                throwable
            )
            activity.runOnUiThread {
                RecordingFeedbackFailureReporter.show(activity, report)
            }
        }
    }

    /**
     * Maps a zip failure reason to a stage and a failure reason. For example "ARCHIVE_TOO_LARGE"
     * gives stage ZIP with ZIP_CAPACITY, and "LOCAL_RECORDED_TRACK_UNAVAILABLE" gives stage
     * SNAPSHOT with TRACK_UNAVAILABLE. Unlisted reasons give ZIP with UNKNOWN.
     */
    internal fun exportFailure(
        result: RecordingTripEvidenceZipResult.Failure,
    ): FeedbackOperationException = FeedbackOperationException(
        when (result.reason) {
            "LOCAL_RECORDED_TRACK_UNAVAILABLE" -> FeedbackStage.SNAPSHOT
            else -> FeedbackStage.ZIP
        },
        when (result.reason) {
            "ZIP_CACHE_CAPACITY_REACHED", "ARCHIVE_TOO_LARGE" -> FeedbackFailureReason.ZIP_CAPACITY
            "LOCAL_RECORDED_TRACK_UNAVAILABLE" -> FeedbackFailureReason.TRACK_UNAVAILABLE
            "INVALID_MARK", "INVALID_STATS", "DETAIL_SCOPE_MISMATCH",
            "INVALID_POINTS", "INVALID_DETAIL_SCOPE", "INVALID_TRACK_SCOPE" ->
                FeedbackFailureReason.INVALID_EVIDENCE
            "ARCHIVE_WRITE_FAILED" -> FeedbackFailureReason.ZIP_WRITE
            else -> FeedbackFailureReason.UNKNOWN
        },
        cause = result.cause
    )

    fun onSaveResult(activity: Activity, file: File?, uri: Uri?) {
        // The attempt is removed on every call with a file, so a repeated result for the same file
        // no longer finds it.
        val attempt = file?.let { synchronized(archiveAttempts) { archiveAttempts.remove(it.name) } }
        // A null uri means the picker returned no destination; only a known attempt logs the
        // cancellation.
        if (uri == null) {
            if (attempt != null) {
                exportExecutor.execute {
                    RecordingFeedbackFailureReporter.event(attempt, "save_cancelled")
                }
            }
            return
        }
        exportExecutor.execute {
            // Without a registered attempt, a stand-alone attempt with id -1 is created. It is
            // marked as zipped when a file was passed and left null otherwise.
            val saveAttempt = attempt ?: RecordingFeedbackAttempt(-1, "saved_archive").also {
                it.zipGenerated = file?.let { true }
                RecordingFeedbackFailureReporter.prepare(activity.applicationContext, it)
            }
            val saveResult = runCatching {
                saveAttempt.step(FeedbackStage.SAVE) {
                    RecordingFeedbackFailureReporter.event(saveAttempt, "destination_save_started")
                    // A null file or a path that is no longer a regular file fails in stage SAVE
                    // with ARCHIVE_UNAVAILABLE.
                    if (file == null || !file.isFile) throw FeedbackOperationException(
                        FeedbackStage.SAVE,
                        FeedbackFailureReason.ARCHIVE_UNAVAILABLE
                    )
                    RecordingTripEvidenceExporter.save(activity.applicationContext, file, uri)
                }
            }
            val saveReporter = saveResult.exceptionOrNull()?.let {
                RecordingFeedbackFailureReporter.failure(activity.applicationContext, saveAttempt, it)
            }
            // The success event is logged on the worker thread before the UI toast, and only when
            // the save did not fail.
            if (saveReporter == null) {
                RecordingFeedbackFailureReporter.event(saveAttempt, "destination_saved")
            }
            activity.runOnUiThread {
                if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
                if (saveReporter != null) {
                    RecordingFeedbackFailureReporter.show(activity, saveReporter)
                    return@runOnUiThread
                }
                ToastGlobal.showToast("诊断包已保存")
            }
        }
    }
}
