/*
 * On click, reads whatever Location the shared Ref holds at that moment, passes its latitude and
 * longitude through b_2.a into the map view's d().a, then hands the same Location to the location
 * consumer.
 */
package com.brivelin.v2.biz.offline

import android.location.Location
import android.view.View
import com.obverio.maps.applib.view.MapView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.overlay.LocationConsumer
import kotlin.jvm.internal.Ref
import org.b.a.a.b_2

/** 定位按钮事件监听器 */
internal class LocateClickListener(
        private val activity: V2MapTileDownloadPreviewActivity,
        private val locationRef: Ref.ObjectRef<Location?>,
        private val locationListener: LocationConsumer
) : View.OnClickListener {
    override fun onClick(v: View) {
        val location = locationRef.element
        // While the Ref holds no location, the click does nothing.
        if (location != null) {
            activity.findViewById<MapView>(R.id.mapView).d().a(
                    b_2.a(location.latitude, location.longitude)
            )
            locationListener.accept(location)
        }
    }
}
