/*
 * Lists footprint groups for one tag, and optionally a region, taken from the launch extras. The
 * list is vertical and supports pull-to-refresh. When the tag is "region", the region-range
 * endpoint is queried with `regionId`; any other tag queries by type with tag and `regionId`.
 * Tapping a row opens the media list, keyed either by date or by the row's `link_data`. Tapping a
 * photo stores the data in a shared `TripDataInstance` and opens the Flutter page
 * "photoWallDetail" through FlutterBoost, and `onDestroy` clears that data.
 */
package com.brivelin.v2.biz.myfootprint

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import com.brivelin.v2.biz.album.AlbumWithTagListAdapter
import com.brivelin.v2.entity.ResponseFootprintWithTag
import kotlinx.android.synthetic.main.v2_activity_myfootprint_with_tag.*
import org.jetbrains.anko.intentFor
import java.util.HashMap

//我的脚印页面点击某一项后弹出此页面
class MyFootprintWithTagActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * The extras use the short keys "k" (tag), "t" (title) and "r" (region), and `regionId`
         * defaults to an empty string.
         */
        fun start(context: Context?, title: String, tag: String, regionId: String = "") {
            context?.startActivity(context.intentFor<MyFootprintWithTagActivity>("k" to tag,
                    "t" to title, "r" to regionId))
        }
    }

    private val apiService: APIService by lazy {
        APIService.getInstance()
    }
    lateinit var tag: String
    lateinit var regionId: String
    lateinit var adapter: AlbumWithTagListAdapter
    override fun setContentViewWithToolbar(): Int {
        return R.layout.v2_activity_myfootprint_with_tag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()

        // Missing tag or region extras fall back to "", so both lateinit fields are always set;
        // the title is passed through as it is.
        tag = (intent.getStringExtra("k")) ?: ""
        regionId = (intent.getStringExtra("r")) ?: ""
        setTitle(intent.getStringExtra("t"))
        swipeRefresh.setOnRefreshListener(this)
        // Row click: with no `link_data`, the row's date fields are combined with this screen's
        // `regionId`; otherwise the row's tag and `link_data` are used with an empty region.
        adapter = AlbumWithTagListAdapter({
            if (TextUtils.isEmpty(it.link_data)) {
                MyFootprintWithAllActivity.start(this, it.date_str, it.date, regionId)
            } else {
                MyFootprintWithAllActivity.start(this, it.tag, it.link_data, "")
            }
        }, { data, pos ->
            if (tripData == null) {
                // The instance is created on the first photo tap and registered globally, and
                // later taps reuse it.
                tripData = TripDataInstance.createInstance()
                TripDataInstance.setInstance(tripData)
            }
            // The data is published to `footprintDetails` before the page opens and is also sent
            // as the "data" argument, with the tapped position as "p".
            tripData?.footprintDetails?.value = data
            val params = HashMap<String, Any>()
            params["data"] = data
            params["p"] = pos
            val options = FlutterBoostRouteOptions.Builder()
                    .pageName("photoWallDetail")
                    .arguments(params)
                    .build()
            FlutterBoost.instance().open(options)
        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        loadFootprints()
    }


    private fun loadFootprints() {
        swipeRefresh.isRefreshing = true
        // Only the exact tag "region" takes the range endpoint; an empty tag goes to the type
        // query.
        val call = if ("region" == tag) {
            apiService.getFootprintMineWithRegionRange(regionId)
        } else {
            apiService.getFootprintMineWithType(tag, regionId)
        }
        call.enqueue(object : APICallback<ResponseDataT<ArrayList<ResponseFootprintWithTag>>>() {
            override fun onSuccess(response: ResponseDataT<ArrayList<ResponseFootprintWithTag>>) {
                // Each successful load replaces the whole list rather than appending.
                adapter.albumList = response.data
                adapter.notifyDataSetChanged()
            }

            override fun onFinish() {
                swipeRefresh.isRefreshing = false
            }

        })
        // The call is registered in the base activity's `callList`.
        callList.add(call)
    }

    override fun onRefresh() {
        loadFootprints()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Trip data is cleared only if a photo tap created it.
        tripData?.clearData()
    }

    /**
     * Stays null until the first photo tap; `onCreate` runs after construction, so the late
     * declaration does not affect the lambdas.
     */
    private var tripData: TripDataInstance? = null

}
