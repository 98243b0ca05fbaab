/*
 * Defines the closed set of row kinds for a trip detail list, each variant wrapping one payload
 * type. Three sections carry an isExpanded flag beside their data. SectionToggle names its section
 * only by a string, and the footprint rows include three payload-free singletons for load-more,
 * no-more and empty states.
 */
package com.brivelin.v3.detail.model

/**
 * Because the class is sealed, a when expression over it can be exhaustive without an else branch,
 * and adding a variant makes those expressions fail to compile until they handle it. Data-class
 * variants compare equal by payload; each object variant equals only itself.
 */
sealed class TripDetailItem {

    /** 头部信息 */
    data class Header(val data: HeaderData) : TripDetailItem()

    /** 统计概览 */
    data class StatsSection(val data: StatsData) : TripDetailItem()

    /** 配速摘要 */
    data class PaceSummary(val data: PaceSummaryData) : TripDetailItem()

    /** 段落表格 */
    data class SegmentTable(val data: SegmentTableData) : TripDetailItem()

    /** 段落项 */
    data class SegmentItem(val data: SegmentData) : TripDetailItem()

    /** 配速项 */
    data class PaceItem(val data: PaceData) : TripDetailItem()

    /** 海拔图表 */
    data class AltitudeChart(val data: AltitudeChartData) : TripDetailItem()

    /** 距离卡片 */
    data class DistanceCard(val data: DistanceData) : TripDetailItem()

    /** 爬升统计（展开态） */
    data class ClimbSection(
        val data: ClimbData,
        val isExpanded: Boolean,
    ) : TripDetailItem()

    /** 速度图表（展开态） */
    data class SpeedChart(
        val data: SpeedChartData,
        val isExpanded: Boolean,
    ) : TripDetailItem()

    /** 故事卡片（展开态） */
    data class StoryCard(
        val data: StoryData,
        val isExpanded: Boolean,
    ) : TripDetailItem()

    /** 展开/收起切换按钮 */
    data class SectionToggle(val section: String) : TripDetailItem()

    /** 足迹头部 */
    data class FootprintHeader(
        val showAddFootprint: Boolean,
    ) : TripDetailItem()

    /** 足迹项 */
    data class FootprintItem(val data: FootprintData) : TripDetailItem()

    /** 加载更多足迹 */
    object LoadMoreFootprints : TripDetailItem()

    /** 无更多足迹 */
    object NoMoreFootprints : TripDetailItem()

    /** 空足迹 */
    object EmptyFootprints : TripDetailItem()

    /** 添加足迹入口 */
    data class AddFootprint(val trackId: Long) : TripDetailItem()
}
