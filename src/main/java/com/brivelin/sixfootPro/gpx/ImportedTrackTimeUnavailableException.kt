package com.brivelin.sixfootPro.gpx

/**
 * Thrown when the time information of an imported track cannot be verified.
 */
class ImportedTrackTimeUnavailableException(
    cause: Throwable
) : IllegalStateException("导入轨迹的时间信息无法验证，请重新导入原始文件后再导出", cause)
