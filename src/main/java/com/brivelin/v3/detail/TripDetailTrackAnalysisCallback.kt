/*
 * Receives GPS points loaded for analysis, and both outcomes dismiss the progress dialog first. An
 * error shows its message and an empty point list shows a toast. Otherwise the points are analysed
 * and the result is shown in a TrackAnalysisDialog together with the data source.
 */
package com.brivelin.v3.detail

import android.app.ProgressDialog
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.utils.TrackAnalyzer
import com.brivelin.sixfootPro.utils.TrackDataLoader
import com.brivelin.v3.detail.dialog.TrackAnalysisDialog

/**
 * 轨迹分析数据加载回调
 */
class TripDetailTrackAnalysisCallback(
    private val dialog: ProgressDialog,
    private val activity: TripDetailActivityV3
) : TrackDataLoader.TrackDataCallback {

    override fun onSuccess(points: List<RMGpsPointTable>, source: TrackDataLoader.DataSource) {
        dialog.dismiss()
        if (points.isEmpty()) {
            ToastGlobal.showToast("轨迹数据为空")
            return
        }

        val analysisResult = TrackAnalyzer.analyze(points)
        TrackAnalysisDialog(activity, analysisResult, source).show()
    }

    override fun onError(message: String) {
        dialog.dismiss()
        ToastGlobal.showToast(message)
    }
}
