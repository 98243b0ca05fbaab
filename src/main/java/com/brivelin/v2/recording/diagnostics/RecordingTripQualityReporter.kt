/*
 * Judges the quality of a finished recording and sends it as an analytics event. Both report and
 * assess take the same path: read the evidence snapshot, read the track's start, end and continue
 * flag from Realm, derive an abnormal-exit flag from process exit records and a low-speed flag
 * from the diagnostic event files, then pass the points and flags to
 * RecordingTripQualityClassifier. report sends the result through SensorsDataAPI and
 * MobclickAgent. assess returns the result with the rejection count instead, and feedbackVerdict
 * turns that pair into a verdict and a summary line.
 */
package com.brivelin.v2.recording.diagnostics

import android.content.Context
import android.util.Log

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.umeng.analytics.MobclickAgent

import java.io.File
import java.io.FileNotFoundException

import org.json.JSONObject

/** 录制结束后的轨迹质量判定与埋点上报。 */
object RecordingTripQualityReporter {

    /**
     * report uses this same event name for both analytics calls.
     */
    const val EVENT = "Track_Record_Quality"

    /** 静止类拒点达到此次数即视为低速点被大量过滤。 */
    const val LOW_SPEED_MIN_REJECTIONS = 30

    /** 超过此大小的事件文件不参与拒点统计。 */
    private const val MAX_EVENT_FILE_BYTES = 8L * 1024L * 1024L

    private const val TAG = "TripQualityReporter"

    /** 不算异常的退出原因码：1 EXIT_SELF / 10 USER_REQUESTED / 11 USER_STOPPED */
    private val NON_ABNORMAL_EXITS = setOf(1, 10, 11)

    /** SIGNALED(2) 发生在录制结束前 60 秒内时视为正常结束，不算异常退出。 */
    private const val SIGNALED_EXIT = 2
    /**
     * Example: for a track that ends at 100000 ms, a SIGNALED exit at 50000 ms is 50000 ms before
     * the end and counts as normal. One at 30000 ms is 70000 ms before the end and counts as
     * abnormal.
     */
    private const val NORMAL_FINISH_WINDOW_MS = 60_000L

    /** 读取证据快照与本地轨迹，分类后上报神策与友盟埋点；
     *  快照或轨迹缺失时不上报，任何失败只记日志。 */
    @JvmStatic
    fun report(context: Context, trackId: Long) {
        try {
            val snapshot = RecordingTripEvidenceSnapshotRepository.read(context, trackId) ?: return
            val window = trackWindow(trackId) ?: return
            val (startTime, endTime, isContinue) = window
            val abnormalExit = abnormalExit(context, startTime, endTime)
            // Thirty or more stationary rejections set the low-speed flag. A read failure counts
            // as 0, so it never sets the flag.
            val lowSpeedHeavy = stationaryRejections(context, trackId) >= LOW_SPEED_MIN_REJECTIONS
            val result = RecordingTripQualityClassifier.classify(
                points = snapshot.points,
                flags = RecordingTripQualityClassifier.Flags(
                    processAbnormalExit = abnormalExit,
                    continued = isContinue,
                    lowSpeedFiltered = lowSpeedHeavy
                )
            )
            // These SensorsDataAPI properties send more than the MobclickAgent map below: they add
            // the track id, the straight-edge count and metres, and the point count.
            val props = JSONObject()
                .put("track_id", trackId)
                .put("trip_score", result.score)
                .put("trip_type", result.primaryType)
                .put("trip_types", result.typesText)
                .put("straight_edges", result.straightEdges)
                .put("straight_meters", result.straightMeters)
                .put("point_count", snapshot.points.size)
                .put("rule_version", "trip_quality_v1")
            // Each SDK call has its own try, so a failure in one still lets the other run. Only
            // the exception class name is logged.
            try {
                SensorsDataAPI.sharedInstance().track(EVENT, props)
            } catch (e: Throwable) {
                Log.w(TAG, "sensors failed: " + e.javaClass.simpleName)
            }
            try {
                MobclickAgent.onEventObject(
                    context, EVENT, mapOf(
                        "trip_score" to result.score,
                        "trip_type" to result.primaryType,
                        "trip_types" to result.typesText,
                        "rule_version" to "trip_quality_v1"
                    )
                )
            } catch (e: Throwable) {
                Log.w(TAG, "umeng failed: " + e.javaClass.simpleName)
            }
        } catch (e: Throwable) {
            Log.w(TAG, "report failed: " + e.javaClass.simpleName)
        }
    }

    /** 统计事件文件中静止类（静止漂移/静止距离/最低速度）的质量拒点行数。 */
    @Throws(FileNotFoundException::class)
    internal fun countStationaryRejections(dir: File): Int {
        // A null from listFiles, as for a missing directory, becomes an empty array and gives a
        // count of 0. Subfolders are not searched, and files over 8,388,608 bytes are skipped.
        val files = dir.listFiles { f ->
            f.isFile && f.name.startsWith("events-") && f.name.endsWith(".jsonl") &&
                f.length() <= MAX_EVENT_FILE_BYTES
        } ?: emptyArray()
        var count = 0
        for (file in files) {
            // Lines are matched as raw substrings, not parsed as JSON. A line must hold both the
            // filter_result key and REJECTED_QUALITY to be considered.
            file.forEachLine { line ->
                if (line.contains("\"filter_result\"") && line.contains("REJECTED_QUALITY")) {
                    // A line that names more than one stationary category still adds only one to
                    // the count.
                    if (line.contains("\"stationary_drift\"") || line.contains("\"stationary_distance\"") ||
                        line.contains("\"minimum_speed\"")) {
                        count++
                    }
                }
            }
        }
        return count
    }

    /** 读取失败时按 0 次处理。 */
    private fun stationaryRejections(context: Context, trackId: Long): Int {
        return try {
            countStationaryRejections(File(context.filesDir, "recording-diagnostics/$trackId"))
        } catch (_: Throwable) {
            0
        }
    }

    /** 从本地库读轨迹的开始、结束时间与是否续记；找不到轨迹返回 null。 */
    private fun trackWindow(trackId: Long): Triple<Long, Long, Boolean>? {
        val realm = SixfootRealm.getInstance().realm
        // The field values are copied into the Triple before finally closes the Realm. The Realm
        // is also closed on the not-found return.
        try {
            val track = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst() ?: return null
            return Triple(track.startTime, track.endTime, track.isContinueRecord)
        } finally {
            realm.close()
        }
    }

    /** 录制期间是否发生过异常退出；读取退出记录失败时返回 false。 */
    private fun abnormalExit(context: Context, startTimeMs: Long, endTimeMs: Long): Boolean {
        return try {
            isAbnormalExit(RecordingProcessDiagnostics.capture(context).exits, startTimeMs, endTimeMs)
        } catch (_: Throwable) {
            false
        }
    }

    /** 时间窗 startTimeMs..endTimeMs 内是否存在非正常原因的退出；
     *  SIGNALED 只有早于录制结束 60 秒以上才算异常。 */
    internal fun isAbnormalExit(exits: List<ProcessExitEvidence>, startTimeMs: Long, endTimeMs: Long): Boolean {
        if (exits.isEmpty()) return false
        // Exits that fall exactly on the window edges count, because the range is inclusive.
        // Reasons 1, 10 and 11 never count, wherever they fall.
        return exits.any { e ->
            e.timestampMs in startTimeMs..endTimeMs &&
                (e.reason !in NON_ABNORMAL_EXITS) &&
                (e.reason != SIGNALED_EXIT || endTimeMs - e.timestampMs > NORMAL_FINISH_WINDOW_MS)
        }
    }

    /** 轨迹质量类型码对应的中文标签。 */
    @JvmStatic
    fun typeLabel(type: Int): String = when (type) {
        0 -> "未发现问题"
        1 -> "进程异常退出"
        2 -> "飞点"
        3 -> "手动暂停"
        4 -> "续记"
        5 -> "海拔跳变"
        6 -> "弱信号噪点"
        7 -> "速度过快"
        8 -> "低速点被过滤"
        9 -> "拉直线"
        10 -> "信号丢失"
        else -> "未知"
    }

    /**
     * Classifies the trip locally without reporting it. Returns the result and the stationary
     * rejection count, or null when the evidence or the track is missing or reading fails.
     */
    @JvmStatic
    fun assess(context: Context, trackId: Long): Pair<RecordingTripQualityClassifier.Result, Int>? {
        return try {
            val snapshot = RecordingTripEvidenceSnapshotRepository.read(context, trackId) ?: return null
            val window = trackWindow(trackId) ?: return null
            val (startTime, endTime, isContinue) = window
            // Unlike report, this returns the rejection count next to the result, and it matches
            // the rejections parameter of feedbackVerdict.
            val rejections = stationaryRejections(context, trackId)
            val flags = RecordingTripQualityClassifier.Flags(
                processAbnormalExit = abnormalExit(context, startTime, endTime),
                continued = isContinue,
                lowSpeedFiltered = rejections >= LOW_SPEED_MIN_REJECTIONS
            )
            RecordingTripQualityClassifier.classify(snapshot.points, flags) to rejections
        } catch (_: Throwable) { null }
    }

    /** Builds the feedback verdict text and the summary line for a classified trip. */
    @JvmStatic
    fun feedbackVerdict(
        result: RecordingTripQualityClassifier.Result,
        rejections: Int,
        wasContinueRecording: Boolean,
        points: Int
    ): Pair<String, String> {
        val type = result.primaryType
        val lowSpeedHeavy = rejections >= LOW_SPEED_MIN_REJECTIONS
        // The order of the branches decides the verdict. Fewer than 2 points wins over any type,
        // and type 9 with 30 or more rejections is checked before plain type 9.
        val outcome = when {
            points < 2 -> "无法判断"
            type == 9 && lowSpeedHeavy -> "疑似有拉直线-静止类拒点"
            type == 9 -> "疑似有拉直线"
            // Type 0 without a continued recording gets the same cannot-judge text as too few
            // points. Example: type 4 with 5 points skips the branches above and takes the escaped
            // text below, while type 7 falls through to its label.
            type == 0 && !wasContinueRecording -> "无法判断"
            type == 0 || type == 3 || type == 4 ->
                "\u672a\u53d1\u73b0\u62c9\u76f4\u7ebf\u8bc1\u636e"
            else -> typeLabel(type)
        }
        // An empty type list shows as 无. Otherwise the labels are joined with 、, so types [2, 7]
        // give 飞点、速度过快.
        val types = if (result.types.isEmpty()) "无" else result.types.joinToString("、") { typeLabel(it) }
        val summary =
            "\u8f68\u8ff9\u8bc4\u5206 ${result.score} \u5206\uff1b问题类型：$types；普通实线长边 ${result.straightEdges} 处共 ${result.straightMeters} 米；" +
                "静止类拒点 $rejections 次（规则 trip_quality_v1）。"
        return outcome to summary
    }
}
