/*
 * Shows a two-column grid of footprint summary entries fetched from the server, and
 * pull-to-refresh repeats the same request. A tap routes on the entry's tag: "region" opens the
 * map screen, while "all", "pic" and "video" open the media list with a type filter. Any other tag
 * opens the tagged list with the entry's title and tag. `loadFootprints` shows the spinner,
 * enqueues the call and adds it to the inherited `callList`, and its callback fills the adapter.
 * The adapter therefore has to be built in `onCreate` before the first load.
 */
package com.brivelin.v2.biz.myfootprint

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.common_lib.utils.AppUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import com.brivelin.v2.biz.album.AlbumListAdapter
import com.brivelin.v2.entity.ResponseMineFootprintItem
import kotlinx.android.synthetic.main.v2_activity_myfootprint.*
import org.jetbrains.anko.intentFor

class MyFootprintActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener {

    companion object {
        fun start(context: Context?) {
            // A null context makes this do nothing rather than throw.
            context?.startActivity(context.intentFor<MyFootprintActivity>())
        }
    }

    private val apiService by lazy {
        APIService.getInstance()
    }
    /**
     * Built in `onCreate` before `loadFootprints` runs; touching it earlier throws because it is
     * lateinit.
     */
    lateinit var adapter: AlbumListAdapter
    override fun setContentViewWithToolbar(): Int {
        return R.layout.v2_activity_myfootprint
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showBack()
        AppUtils.setupActivity(this)
        setTitle("我的脚印")
        swipeRefresh.setOnRefreshListener(this)
        // "all" passes the combined filter "video,pic" without a title, whereas "pic" and "video"
        // also pass the entry title.
        adapter = AlbumListAdapter { albumItem ->
            when {
                "region" == albumItem.tag -> MyFootprintRegionActivity.start(this)
                "all" == albumItem.tag -> MyFootprintWithAllActivity.start(this, "video,pic")
                "pic" == albumItem.tag -> MyFootprintWithAllActivity.start(this, "pic", albumItem.title)
                "video" == albumItem.tag -> MyFootprintWithAllActivity.start(this, "video", albumItem.title)
                else -> MyFootprintWithTagActivity.start(this, albumItem.title, albumItem.tag)
            }
        }
        val gridLayoutManager = GridLayoutManager(this, 2)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        // The first load starts at once, so the spinner shows without a pull gesture.
        loadFootprints()
    }

    private fun loadFootprints() {
        swipeRefresh.isRefreshing = true
        val call = apiService.getFootprintMineAbstract()
        call.enqueue(object : APICallback<ResponseDataT<ArrayList<ResponseMineFootprintItem>>>() {
            override fun onSuccess(response: ResponseDataT<ArrayList<ResponseMineFootprintItem>>) {
                // The same list decides the placeholder and feeds the adapter, so an empty result
                // both shows the empty view and clears the grid.
                emptyView.visibility = if (CollectionUtils.isEmpty(response.data)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                adapter.albumList = response.data
                adapter.notifyDataSetChanged()
            }

            // Only `onFinish` stops the spinner; `onSuccess` leaves it running.
            override fun onFinish() {
                swipeRefresh.isRefreshing = false
            }

        })
        // The call is kept in the base activity's `callList`, as in every load here.
        callList.add(call)
    }

    /**
     * A pull reissues the whole request; there is no paging or appending.
     */
    override fun onRefresh() {
        loadFootprints()
    }


}
