/*
 * Shows the user's footprints in a paged four-column grid, fetched by tag alone or by tag plus
 * region id, with pull-to-refresh and endless scrolling both going through loadData. Tapping a
 * cell has two behaviours. In selection mode, which the menu item toggles, it adds or removes the
 * item in the adapter's selection. Otherwise it hands the whole loaded list to a shared
 * TripDataInstance and opens a Flutter photo-wall page at that position. The adapter's albumList,
 * selectedList and selectionMode are the state shared by the click handler, menu, delete button
 * and network callbacks. Each network call is added to callList.
 */
package com.brivelin.v2.biz.myfootprint

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import com.brivelin.v2.biz.album.AlbumWithAllListAdapter
import com.brivelin.v2.biz.flutter.SFRouter

import kotlinx.android.synthetic.main.v2_activity_myfootprint_with_all.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.intentFor

import retrofit2.Call
import velverix.EndLessListener

class MyFootprintWithAllActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, EndLessListener {

    private val apiService: APIService by lazy {
        APIService.getInstance()
    }
    lateinit var tag: String
    lateinit var adapter: AlbumWithAllListAdapter
    var regionMode: Boolean = false
    var allMode: Boolean = false
    var regionId: String? = null
    /**
     * Created lazily on the first non-selection tap and reused on later taps.
     */
    var tripData: TripDataInstance? = null

    companion object {
        const val EXTRA_REGION_MODE = "kdr"
        const val EXTRA_ALL_MODE = "kr"

        fun start(context: Context?, tag: String) {
            if (context != null) {
                context.startActivity(context.intentFor<MyFootprintWithAllActivity>("k" to tag))
            }
        }

        /**
         * Puts the given title in the intent, so onCreate uses it instead of the fallback title.
         */
        fun start(context: Context?, tag: String, title: String) {
            if (context != null) {
                context.startActivity(context.intentFor<MyFootprintWithAllActivity>("k" to tag, "t" to title))
            }
        }

        /**
         * Here title comes before tag, which is the reverse of the two-string overload above. This
         * overload also switches on region mode.
         */
        fun start(context: Context?, title: String, tag: String, regionId: String) {
            if (context != null) {
                context.startActivity(context.intentFor<MyFootprintWithAllActivity>("k" to tag, "t" to title, "r" to regionId, EXTRA_REGION_MODE to true))
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        // A missing tag becomes an empty string, so the later uses of tag never see null.
        tag = intent.getStringExtra("k") ?: ""
        regionId = intent.getStringExtra("r")
        val  title = intent.getStringExtra("t")
        regionMode = intent.getBooleanExtra(EXTRA_REGION_MODE, false)
        allMode = intent.getBooleanExtra(EXTRA_ALL_MODE, false)

        // With no title extra, region and all modes show the tag as the title, and other modes
        // show fixed text.
        if (TextUtils.isEmpty(title)) {
            setTitle(if(regionMode || allMode) tag else "全部脚印")
        } else {
            setTitle(title)
        }

        swipeRefresh.setOnRefreshListener(this)
        adapter = AlbumWithAllListAdapter { item, position ->
            if (adapter.selectionMode) {
                if (adapter.selectedList.contains(item)) {
                    adapter.selectedList.remove(item)
                } else {
                    adapter.selectedList.add(item)
                }
                adapter.notifyDataSetChanged()
                refreshDeleteButton()
            } else {
                // An instance whose footprint list has emptied is dropped and replaced. The
                // instance is registered as the shared one and filled with the currently loaded
                // list.
                if (tripData != null && (tripData?.footprintDetails?.value?.size == 0)) {
                    tripData = null
                }
                if (tripData == null) {
                    tripData = TripDataInstance.createInstance()
                }
                TripDataInstance.setInstance(tripData)
                tripData?.footprintDetails?.value = adapter.albumList
                val map = HashMap<String, Any>()
                // The Flutter page receives the full loaded list as JSON plus the tapped index
                // under "p".
                map["data"] = GsonSingleton.getGson().toJson(adapter.albumList)
                map["p"] = position
                SFRouter.openPage("flutter://photoWallDetail", map)
            }

        }
        val layoutManager = GridLayoutManager(this, 4)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Paging counts from 0; onRefresh resets the recycler to this index before reloading.
        recyclerView.setStartPageIndex(0)
        recyclerView.setEndLessListener(this)
        btnDelete.setOnClickListener {
            // With nothing selected the button does nothing, so no confirmation dialog appears.
            if (adapter.selectedList.size == 0) return@setOnClickListener
            alert("确定要删除吗？", "提示") {
                positiveButton(android.R.string.ok) {
                    deleteSelected()
                }
                negativeButton(android.R.string.cancel) {

                }
            }.show()
        }
        // The first load shows the refresh spinner, which onFinish clears.
        swipeRefresh.isRefreshing = true
        loadData(0)

    }

    private fun refreshDeleteButton() {
        if (CollectionUtils.isEmpty(adapter.selectedList)) {
            btnDelete.text = "删除"
            btnDelete.setBackgroundColor(Color.parseColor("#A6A6A6"))
        } else {
            btnDelete.setBackgroundColor(Color.RED)
            btnDelete.text = "删除(${adapter.selectedList.size})"
        }
    }

    /**
     * Items leave the local list only after the server reports success. The loading dialog is
     * dismissed on every outcome through onFinish.
     */
    private fun deleteSelected() {
        val builder = buildSelectedIds()

        showLoadingDialog()
        val call = APIService.getInstance().deleteFootprints(builder.toString())
        call.enqueue(object : APICallback<ResponseDataT<Any>>() {
            override fun onSuccess(response: ResponseDataT<Any>) {
                for (selected in adapter.selectedList) {
                    adapter.albumList.remove(selected)

                }
                adapter.selectedList.clear()
                refreshDeleteButton()
                adapter.notifyDataSetChanged()
            }

            override fun onFinish() {
                dismissLoadingDialog()
            }
        })
        callList.add(call)
    }

    /** Joins the ids of the selected items with commas. */
    private fun buildSelectedIds(): StringBuilder {
        val builder = StringBuilder()
        for (selected in adapter.selectedList) {
            builder.append(selected.id).append(",")
        }
        // Drops the trailing comma, so ids 3 and 7 give "3,7". This needs at least one selected
        // item, which the delete button's empty check ensures.
        builder.deleteCharAt(builder.length - 1)
        return builder
    }


    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val item = menu?.findItem(R.id.menu_select)
        // The select item is hidden until something is loaded, and its label tells the user how to
        // leave the current mode.
        item?.isVisible = !CollectionUtils.isEmpty(adapter.albumList)
        item?.title = if (adapter.selectionMode) "取消" else "选择"
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_select, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_select) {
            adapter.selectionMode = !adapter.selectionMode
            btnDelete.visibility = if (adapter.selectionMode) View.VISIBLE else View.GONE
            // Leaving selection mode discards the selection and resets the delete button label and
            // colour.
            if (!adapter.selectionMode) {
                adapter.selectedList.clear()
                refreshDeleteButton()
            }
            adapter.notifyDataSetChanged()
            // Makes onPrepareOptionsMenu run again so the menu label follows the new mode.
            invalidateOptionsMenu()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadData(pageIndex:Int) {
        // In region mode a null regionId is sent as an empty string.
        val call = when {
            regionMode -> apiService.getFootprintMineWithDayRange(tag, regionId.orEmpty(), pageIndex)
            else -> apiService.getFootprintMineWithAll(tag, pageIndex)
        }
        call.enqueue(object : APICallback<ResponseDataT<ArrayList<ResponseFootprintDetail>>>() {
            override fun onSuccess(response: ResponseDataT<ArrayList<ResponseFootprintDetail>>) {
                // Page 0 replaces the list and toggles the empty view. Later pages append and
                // notify only the new range: 20 loaded plus 10 new inserts at position 20 with
                // count 10.
                if (pageIndex == 0) {
                    emptyView.visibility = if (CollectionUtils.isEmpty(response.data)) View.VISIBLE else View.GONE
                    adapter.albumList = response.data
                    adapter.notifyDataSetChanged()
                    invalidateOptionsMenu()
                } else {
                    val originCount = adapter.albumList.size
                    adapter.albumList.addAll(response.data)
                    adapter.notifyItemRangeInserted(originCount, response.data.size)
                }
                // An empty page detaches the endless listener, so scrolling stops requesting
                // pages. Any non-empty page, including a refresh, reattaches it.
                if (CollectionUtils.isEmpty(response.data)) {
                    recyclerView.setEndLessListener(null)
                } else {
                    recyclerView.setEndLessListener(this@MyFootprintWithAllActivity)
                }
            }

            override fun onFailure(call: Call<ResponseDataT<ArrayList<ResponseFootprintDetail>>>, t: Throwable?) {
                super.onFailure(call, t)
                // A failed later page shows the footer's retry, which asks for the same page again.
                if (pageIndex > 0) recyclerView.loadMoreError()
            }

            // Runs after both success and failure, stopping the pull spinner and the footer's
            // loading state.
            override fun onFinish() {
                swipeRefresh.isRefreshing = false
                recyclerView.completeLoadMore()
            }
        })
        callList.add(call)
    }

    /**
     * A refresh reloads page 0, which replaces the adapter's list instead of appending to it.
     */
    override fun onRefresh() {
        recyclerView.setStartPageIndex(0)
        loadData(0)
    }

    /**
     * The recycler supplies the next page index; the 0 start set in onCreate and onRefresh is the
     * base it counts from.
     */
    override fun onLoadMoreData(currentPage: Int) {
        loadData(currentPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared trip data held by this screen, if a tap ever created it.
        tripData?.clearData()
    }

    override fun setContentViewWithToolbar(): Int {
        return R.layout.v2_activity_myfootprint_with_all
    }
}
