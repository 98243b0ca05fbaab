/*
 * Shows a finished track analysis in a dialog. onCreate inflates the layout, sizes the window and
 * calls bindViews, which fills each text view from the supplied result and data source. Speeds are
 * read as metres per second and durations as milliseconds, and both are converted here before
 * display. The calorie figure is not taken from the analysis result; it is estimated locally from
 * its speed, moving time and ascent.
 */
package com.brivelin.v3.detail.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.utils.TrackAnalysisResult
import com.brivelin.sixfootPro.utils.TrackDataLoader
import java.util.Locale

/**
 * 轨迹分析结果对话框
 */
class TrackAnalysisDialog(
    context: Context,
    private val analysisResult: TrackAnalysisResult,
    private val dataSource: TrackDataLoader.DataSource
) : Dialog(context, com.velneria.ads.R.style.e8) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 移除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        // 设置对话框视图
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_track_analysis, null)
        setContentView(view)

        // 设置对话框大小
        val window = window
        // The width is 90% of the screen, for example 972 px on a 1080 px wide display. The height
        // follows the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * 0.9).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        bindViews(view)
    }

    private fun bindViews(view: View) {
        // 活动类型
        view.findViewById<TextView>(R.id.tvActivityType).text =
            "${analysisResult.activityType.emoji} ${analysisResult.activityType.displayName}"

        // 数据来源（本地/云端）
        view.findViewById<TextView>(R.id.tvDataSource).text =
            when (dataSource) {
                TrackDataLoader.DataSource.LOCAL -> "本地数据"
                TrackDataLoader.DataSource.SERVER -> "云端数据"
            }

        // 速度分析
        val speedAnalysis = analysisResult.speedAnalysis
        // For example, 1.5 m/s shows as 5.4 km/h.
        view.findViewById<TextView>(R.id.tvAvgSpeed).text =
            String.format(Locale.getDefault(), "%.1f km/h", speedAnalysis.avgSpeed * 3.6) // 转换为 km/h

        view.findViewById<TextView>(R.id.tvMaxSpeed).text =
            String.format(Locale.getDefault(), "%.1f km/h", speedAnalysis.maxSpeed * 3.6)

        // 速度分布
        val distribution = speedAnalysis.speedDistribution
        // Categories appear in this fixed order and zero shares are skipped. The trailing
        // full-width comma is trimmed, so if every share is zero the label shows only its prefix.
        val distributionText = buildString {
            if (distribution.normalWalk > 0) append("正常步行 ${distribution.normalWalk}%，")
            if (distribution.fastWalkRun > 0) append("快走 ${distribution.fastWalkRun}%，")
            if (distribution.slowWalk > 0) append("慢走 ${distribution.slowWalk}%，")
            if (distribution.stationary > 0) append("静止 ${distribution.stationary}%")
        }.trimEnd('，')

        view.findViewById<TextView>(R.id.tvSpeedDistribution).text =
            "速度分布：$distributionText"

        // 海拔分析
        val elevationAnalysis = analysisResult.elevationAnalysis
        view.findViewById<TextView>(R.id.tvTotalAscent).text =
            String.format(Locale.getDefault(), "%.0f m", elevationAnalysis.totalAscent)

        view.findViewById<TextView>(R.id.tvTotalDescent).text =
            String.format(Locale.getDefault(), "%.0f m", elevationAnalysis.totalDescent)

        // avgSlope is a fraction, so 0.035 shows as 3.5%.
        view.findViewById<TextView>(R.id.tvAvgSlope).text =
            String.format(Locale.getDefault(), "%.1f%%", elevationAnalysis.avgSlope * 100)

        // 时间分析
        val timeAnalysis = analysisResult.timeAnalysis
        // Milliseconds are cut down to whole seconds before formatting, so any remainder below one
        // second is dropped.
        view.findViewById<TextView>(R.id.tvTotalDuration).text =
            formatDuration(timeAnalysis.totalDuration / 1000)

        view.findViewById<TextView>(R.id.tvMovingDuration).text =
            formatDuration(timeAnalysis.movingDuration / 1000)

        view.findViewById<TextView>(R.id.tvStoppedDuration).text =
            formatDuration(timeAnalysis.stoppedDuration / 1000)

        // 质量分析
        val qualityAnalysis = analysisResult.qualityAnalysis
        view.findViewById<TextView>(R.id.tvAvgAccuracy).text =
            String.format(Locale.getDefault(), "%.1f m", qualityAnalysis.avgAccuracy)

        // The bounds are exclusive: exactly 0.8 rates as 良好, and anything at or below 0.4 rates as
        // 较差.
        view.findViewById<TextView>(R.id.tvSmoothness).text =
            when {
                qualityAnalysis.smoothness > 0.8 -> "优秀"
                qualityAnalysis.smoothness > 0.6 -> "良好"
                qualityAnalysis.smoothness > 0.4 -> "一般"
                else -> "较差"
            }

        view.findViewById<TextView>(R.id.tvAnomalies).text =
            "${qualityAnalysis.anomalyCount}个"

        // 卡路里
        val calories = estimateCalories(
            analysisResult.speedAnalysis.avgSpeed,
            analysisResult.timeAnalysis.movingDuration / 1000,
            analysisResult.elevationAnalysis.totalAscent
        )
        // The estimate uses moving time only, so stopped time adds no calories.
        view.findViewById<TextView>(R.id.tvCalories).text =
            String.format(Locale.getDefault(), "%.0f kcal", calories)

        // Each suggestion becomes its own bulleted line, and an empty list leaves the view blank.
        val suggestionsText = analysisResult.suggestions.joinToString("\n") { "• $it" }
        view.findViewById<TextView>(R.id.tvSuggestions).text = suggestionsText

        // 关闭按钮
        view.findViewById<Button>(R.id.btnClose).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Seconds are shown only when the total is under one minute. For example, 3725 s gives 1小时2分,
     * 3600 s gives 1小时0分 and 45 s gives 45秒.
     */
    private fun formatDuration(seconds: Long): String {
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60

        return when {
            hours > 0 -> "${hours}小时${minutes}分"
            minutes > 0 -> "${minutes}分"
            else -> "${seconds}秒"
        }
    }

    /**
     * The result is MET times weight times moving hours, plus the climb term. MET is picked by the
     * first speed bound the value falls under. For example, 1.5 m/s over 3600 s of moving time
     * with 200 m of ascent gives 4.3 × 70 × 1 + 100 = 401 kcal.
     */
    private fun estimateCalories(avgSpeed: Double, movingTime: Long, totalAscent: Double): Double {
        // 简化的卡路里计算公式
        val met = when {
            avgSpeed < 0.5 -> 2.0
            avgSpeed < 1.4 -> 3.5
            avgSpeed < 1.8 -> 4.3
            avgSpeed < 2.2 -> 5.0
            avgSpeed < 3.0 -> 8.0
            avgSpeed < 5.0 -> 10.0
            else -> 12.0
        }

        val weight = 70.0 // 假设体重70kg
        val hours = movingTime / 3600.0
        val baseCalories = met * weight * hours

        // 加上爬升的卡路里消耗
        val climbingCalories = (totalAscent / 100) * 50 // 每100米爬升约50卡路里

        return baseCalories + climbingCalories
    }
}
