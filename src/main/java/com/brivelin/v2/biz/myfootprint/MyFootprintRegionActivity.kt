/*
 * Shows a map marking the regions where the user has footprints. `onCreate` sets the tile source,
 * zoom level 4 and the default center, then attaches a `MyFootprintOverlay`. It then fetches type
 * "region" footprints behind a loading dialog. The overlay is added before the request, so the
 * callback only has to pass the data to it and ask it to redraw.
 */
package com.brivelin.v2.biz.myfootprint

import android.content.Context
import android.os.Bundle
import com.obverio.maps.applib.view.MapView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfootPro.map.overlays.MyFootprintOverlay
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import com.brivelin.v2.entity.ResponseFootprintWithTag
import kotlinx.android.synthetic.main.v2_my_footprint_map.*
import org.jetbrains.anko.intentFor

class MyFootprintRegionActivity : BaseToolbarActivity() {
    override fun setContentViewWithToolbar(): Int {
        return R.layout.v2_my_footprint_map
    }

    companion object {
        /**
         * Unlike the other start helpers here, this one takes a non-null context.
         */
        fun start(context: Context) {
            context.startActivity(context.intentFor<MyFootprintRegionActivity>())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("地点")
        mapView.setTileSource("googlemap")
        mapView.controller.setZoom(4)
        mapView.controller.setCenter(MapView.DEFAULT_CENTER)
        // Kept as a local and captured by the callback, which is the only later user of it.
        val overlay = MyFootprintOverlay(this, null)
        mapView.overlays.add(overlay)
        // Shown before enqueueing and dismissed in `onFinish`, which pairs each show with one
        // dismiss.
        showLoadingDialog()
        val call = APIService.getInstance().getFootprintMineWithType("region")
        call.enqueue(object : APICallback<ResponseDataT<ArrayList<ResponseFootprintWithTag>>>() {
            override fun onSuccess(response: ResponseDataT<ArrayList<ResponseFootprintWithTag>>) {
                overlay.setFootPrints(response.data)
                // The overlay is asked to redraw only after its data is replaced.
                overlay.needRefresh()
            }

            override fun onFinish() {
                dismissLoadingDialog()
            }

        })
        // The call is tracked in the inherited `callList`, like the other screens' loads.
        callList.add(call)
    }

}
