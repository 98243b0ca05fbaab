/*
 * Shows the profile user's places in a paged list with pull-to-refresh and endless scrolling.
 * onAttach reads the user id from the host activity. onViewCreated wires the swipe layout and
 * list, then calls onRefresh, which resets paging and loads page 0. loadData replaces the
 * adapter's items for page 0 and appends them for later pages. An empty page detaches the endless
 * listener so no further pages are requested.
 */
package com.brivelin.v2.biz.profile.user

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.activity.PlaceDetailActivity
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.base.BaseFragment
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import com.brivelin.v2.entity.ResponseUserPlace

import retrofit2.Call
import velverix.EndLessListener
import velverix.EndLessRecyclerView

class ProfilePlaceFragment : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    EndLessListener{

    /**
     * Built in onCreate so it already exists when onViewCreated attaches it to the list; tapping
     * an item opens PlaceDetailActivity with that item's id.
     */
    lateinit var adapter:UserPlaceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = UserPlaceAdapter{
            PlaceDetailActivity.start(context,it.id)
        }
    }

    /**
     * Stays 0 when the host is not a UserProfileActivity, and 0 is then sent as the user id.
     */
    var userId:Long = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is UserProfileActivity){
            userId = context.userId
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.v2_user_profile_place_fragment,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This local function shadows Fragment.getView, so each lookup below goes through
        // requireView, which throws if the view is not yet created.
        fun getView():View{return requireView()}
        getView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this)
        getView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setLayoutManager(GridLayoutManager(context,1))
        getView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setAdapter(adapter)
        getView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setStartPageIndex(0)
        // Starts the first load as soon as the list is wired.
        onRefresh()
    }

    private fun loadData(i:Int){
        // Only the first page shows the swipe spinner; later pages rely on the list footer.
        if (i == 0){
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        }
        val call = APIService.create().getUserPlaceList(userId,i)
        call.enqueue(object : APICallback<ResponseDataT<List<ResponseUserPlace>>>(){
            override fun onSuccess(response: ResponseDataT<List<ResponseUserPlace>>) {
                if (i == 0){
                    adapter.setItems(response.data)
                    // The empty view is updated only on page 0, so an empty later page never shows
                    // it.
                    requireView().findViewById<LinearLayout>(R.id.emptyView).setVisibility(if (CollectionUtils.isEmpty(response.data)) View.VISIBLE else View.GONE)
                }
                else{
                    adapter.addItems(response.data)
                }
                // An empty page ends endless loading, so if page 2 returns nothing, page 3 is
                // never requested. A non-empty result reattaches the listener, which a refresh
                // needs after an earlier empty page removed it.
                if (CollectionUtils.isEmpty(response.data)){
                    requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setEndLessListener(null)
                }else{
                    requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setEndLessListener(this@ProfilePlaceFragment)
                }
                // Runs on both branches so the footer leaves its loading state.
                requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).completeLoadMore()
            }

            override fun onFailure(call: Call<ResponseDataT<List<ResponseUserPlace>>>, t: Throwable?) {
                super.onFailure(call, t)
                // A failed later page shows the footer's retry, which asks for the same page again.
                if (i > 0) view?.findViewById<EndLessRecyclerView>(R.id.recyclerView)?.loadMoreError()
            }

            override fun onFinish() {
                // Clears the spinner set for page 0; for later pages it was never set.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
        })
        // Adds the call to callList, which comes from BaseFragment.
        this.callList.add(call)
    }


    override fun onRefresh() {
        // Restarts the endless list's page count at 0 so the next load-more request asks for page
        // 1 onwards again.
        requireView().findViewById<EndLessRecyclerView>(R.id.recyclerView).setStartPageIndex(0)
        loadData(0)
    }

    /**
     * The list supplies the page index, which is passed through unchanged as the API page.
     */
    override fun onLoadMoreData(i: Int) {
        loadData(i)
    }

}
