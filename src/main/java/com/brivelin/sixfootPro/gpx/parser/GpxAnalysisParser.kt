/*
 * Extends the Sixfoot GPX SAX parser to pick out a track name and, once the document ends, to run
 * the parsed points through TrackAnalysisUtilsV8. Name text is kept only for name tags opened
 * while inWaypoint is false, and it becomes trackName when a trk or rte element closes.
 * endDocument reads the import thresholds from SettingsManager and feeds the merged track and
 * waypoints to the analyser in order. It stores analysisResult, which stays null when the file
 * yields no points.
 */
package com.brivelin.sixfootPro.gpx.parser

import android.content.Context
import com.ads.base.utils.Trace
import com.brivelin.sixfoot.lib.manager.SettingsManager
import com.brivelin.sixfootPro.models.TrackAnalysisResult
import com.brivelin.sixfootPro.utils.TrackAnalysisUtilsV8
import org.xml.sax.Attributes
import org.xml.sax.SAXException

class GpxAnalysisParser(context: Context?, fileName: String) :
    GpxSixfootTrackParser(context, fileName) {

    /** 轨迹名称 */
    var trackName: String? = null

    /** 最近在兴趣点之外解析到的名称 */
    private var pendingName: String? = null
    /**
     * True only between the start and end of a name tag opened while inWaypoint was false; every
     * closing name tag resets it.
     */
    private var inNameTag = false


    // 最终的分析结果对象
    var analysisResult: TrackAnalysisResult? = null
        private set


    override fun startElement(
        uri: String?,
        localName: String,
        qName: String?,
        attributes: Attributes
    ) {
        if (localName.equals("name", ignoreCase = true)) {
            // 如果我们在 <wpt> 内部遇到 <name>，那它可能是这个兴趣点的名字，不是轨迹名。
            // 仅当 inWaypoint 为 false 时追踪
            inNameTag = !inWaypoint
        }
        super.startElement(uri, localName, qName, attributes)
    }

    override fun endElement(uri: String?, localName: String, qName: String?) {
        val content = textBuffer.toString().trim()

        if (localName.equals("name", ignoreCase = true)) {
            // Blank names are ignored, so an empty name tag does not replace an earlier name.
            if (inNameTag && content.isNotEmpty()) {
                pendingName = content
            }
            inNameTag = false
        }

        super.endElement(uri, localName, qName)


        // The name is copied only after super.endElement has run. Each trk or rte close copies the
        // latest non-waypoint name seen so far, so with several tracks the last close wins.
        if (localName.equals("trk", ignoreCase = true) ||
            localName.equals("rte", ignoreCase = true)
        ) {
            if (pendingName != null) {
                this.trackName = pendingName
            }
        }
    }

    @Throws(SAXException::class)
    override fun endDocument() {
        Trace.debug(
            "GpxSixfootTrackParser",
            "[endDocument] 解析完成，总轨迹点: " + allTrackPoints.size + ", 总兴趣点: " + waypoints.size + ", trk段数: " + lineCount
        )

        if (allTrackPoints.isNotEmpty() || waypoints.isNotEmpty()) {
            // Missing record settings fall back to fixed defaults; only the elevation threshold is
            // widened to Double for the analyser constructor.
            val elevationThreshold = SettingsManager.recordSettings?.elevation_threshold_import ?: 2.0f
            val maxElevationSpeed = SettingsManager.recordSettings?.max_elevation_speed_import ?: 20.0f
            val maxSpeedAllow = SettingsManager.recordSettings?.max_speed_allow ?: 100.0f
            val slopeThreshold = SettingsManager.recordSettings?.slope_threshold_import ?: 300.0f


            // 初始化轨迹分析工具
            val analysisUtils = TrackAnalysisUtilsV8(
                elevationThreshold.toDouble(),
                maxElevationSpeed,
                maxSpeedAllow,
                slopeThreshold
            )

            // 合并轨迹点和兴趣点后交给分析工具
            val mergedTrack = mergeWaypointsIntoTrack(allTrackPoints, waypoints)
            for (point in mergedTrack) {
                analysisUtils.addPoint(point)
            }
            analysisResult = analysisUtils.getAnalysisResult()

            // Fallback name from the source: "Ridge.gpx" becomes "Ridge", but removeSuffix is
            // case-sensitive, so "Ridge.GPX" is kept whole; a null source gives the fixed
            // unknown-track label.
            if (trackName.isNullOrEmpty()) {
                // 移除后缀名
                trackName = sourceName?.removeSuffix(".gpx") ?: "未知轨迹"
            }
        } else {
            Trace.error("GpxSixfootTrackParser", "[endDocument] 无任何有效点: $sourceName")
        }
    }
}
