/*
 * Reports the map center to a callback each time the camera stops moving, as longitude, latitude
 * and the current value. The callback and value are read through State, so the listener uses their
 * latest contents without being recreated. A shared flag lets other code suppress the next report.
 */
package com.brivelin.sixfootPro.biz.marker

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.obverio.maps.applib.utils.GPSPositionConvertUtils
import com.brivelin.sixfootPro.map.amap.RecordMapHelper

internal class PointSelectionCameraListener(
    private val helper: RecordMapHelper,
    private val unsavedState: MutableState<Boolean>,
    private val callbackState: State<(Double, Double, Double?) -> Unit>,
    private val valueState: State<Double?>,
) : AMap.OnCameraChangeListener {
    /**
     * Only the finished movement matters, so intermediate camera changes are ignored.
     */
    override fun onCameraChange(position: CameraPosition?) = Unit

    override fun onCameraChangeFinish(position: CameraPosition?) {
        // A set flag swallows exactly one finished camera change.
        if (unsavedState.value) {
            unsavedState.value = false
            return
        }
        // A null position or target reports nothing.
        position?.target?.let { target: LatLng ->
            if (helper.needTransform()) {
                val wgsPoint = GPSPositionConvertUtils.transformPoint(target.latitude, target.longitude)
                callbackState.value(wgsPoint.longitude, wgsPoint.latitude, valueState.value)
            } else {
                callbackState.value(target.longitude, target.latitude, valueState.value)
            }
        }
    }
}
