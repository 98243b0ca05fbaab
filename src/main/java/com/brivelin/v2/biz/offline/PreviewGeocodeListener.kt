/*
 * Handles the reverse geocode result for the selection. It builds a region name from province,
 * city and district, opens the offline map manager with both corners, the map's tile source R and
 * ID and that name, then closes the preview. Forward geocode callbacks are ignored, and the
 * loading dialog is dismissed on every reverse callback, whatever rCode is.
 */
package com.brivelin.v2.biz.offline

import android.text.TextUtils
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.obverio.maps.applib.view.MapView
import com.brivelin.sixfoot.R
import com.brivelin.v2.biz.flutter.OfflineMapManagerActivity
import org.b.a.a.b_2

/** 地理编码搜索监听器，根据逆地理编码结果组装区域名称 */
class PreviewGeocodeListener internal constructor(
        private val activity: V2MapTileDownloadPreviewActivity,
        private val gpStart: b_2,
        private val gpEnd: b_2
) : GeocodeSearch.OnGeocodeSearchListener {
    override fun onGeocodeSearched(regeocodeResult: GeocodeResult?, rCode: Int) {}

    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
        // 隐藏加载对话框
        activity.dismissLoadingDialog()

        // 组装区域信息
        val province = regeocodeResult?.regeocodeAddress?.province
        var area: String
        // TextUtils.isEmpty also catches null, so a null result, address or province leaves area
        // empty while the manager still opens.
        if (TextUtils.isEmpty(province)) {
            area = ""
        } else {
            area = regeocodeResult?.regeocodeAddress?.province.orEmpty()
            // 省与市同名（如直辖市）时不重复拼接城市
            if (!regeocodeResult?.regeocodeAddress?.province
                            .equals(regeocodeResult?.regeocodeAddress?.city)
            ) {
                area += regeocodeResult?.regeocodeAddress?.city
            }
            // With province P, city C and district D the area becomes PCD. When province equals
            // city, it becomes PD.
            area += regeocodeResult?.regeocodeAddress?.district
        }

        // 启动离线地图管理页并传递参数
        OfflineMapManagerActivity.startWithInfo(
                activity,
                gpStart.d(),
                gpStart.c(),
                gpEnd.d(),
                gpEnd.c(),
                activity.findViewById<MapView>(R.id.mapView).tileSource.R,
                activity.findViewById<MapView>(R.id.mapView).tileSource.ID,
                area
        )
        // The preview closes only after the manager has been started.
        activity.finish()
    }
}
