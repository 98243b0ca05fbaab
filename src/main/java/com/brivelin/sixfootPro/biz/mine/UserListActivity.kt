/*
 * Shows either the fans or the followed users of one user, depending on the "fans" extra, with
 * pull-to-refresh and page-by-page loading. onCreate reads uid and mode, builds the adapter and
 * asks for page 0. loadPage picks the matching endpoint; its callback replaces the list when the
 * recycler's current page index is 0 and appends otherwise. Further pages stay enabled while a
 * page brings 10 or more rows, and refresh turns them back on. Tapping a follow button follows or
 * unfollows that user, flips the local flag on success and redraws the row.
 */
package com.brivelin.sixfootPro.biz.mine

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.common_lib.utils.AppUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.v2.APICallback
import com.brivelin.v2.APIService
import com.brivelin.v2.biz.profile.user.UserProfileActivity
import com.brivelin.v2.entity.ResponsePersonInfo
import kotlinx.android.synthetic.main.v2_activity_fans.*
import org.jetbrains.anko.intentFor
import retrofit2.Call
import velverix.EndLessListener

class UserListActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, EndLessListener {

    companion object {
        /**
         * Both starters open the same screen and differ only in the "fans" flag that onCreate
         * reads.
         */
        fun startFans(context: Context, uid: Long) {
            context.startActivity(context.intentFor<UserListActivity>("uid" to uid, "fans" to true))
        }

        fun startFollowers(context: Context, uid: Long) {
            context.startActivity(context.intentFor<UserListActivity>("uid" to uid, "fans" to false))
        }
    }

    var uid: Long = 0L
    lateinit var adapter: UserInfoAdapter
    var showFans = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uid = intent.getLongExtra("uid", 0L)
        // When the extra is missing, the screen shows the fans list.
        showFans = intent.getBooleanExtra("fans", true)
        AppUtils.setupActivity(this)
        initView()
        // The spinner is turned on by hand for the first load because no swipe started it;
        // onFinish clears it.
        swipeRefresh.isRefreshing = true
        loadPage(0)
    }

    private fun initView() {
        showBack()
        title = if (showFans) {
            "我的粉丝"
        } else {
            "我的关注"
        }
        adapter = UserInfoAdapter(
            {
                // The avatarListener opens the tapped user's profile.
                UserProfileActivity.start(this, it.user_id)
            },
            { obj, pos ->
                followOrUnFollowUser(obj, pos)
            }
        )
        recyclerView.layoutManager = LinearLayoutManager(this)
        swipeRefresh.setOnRefreshListener(this)
        recyclerView.adapter = adapter
        recyclerView.setEndLessListener(this)
        // Pages are numbered from 0, the same index that onCreate and onRefresh request.
        recyclerView.setStartPageIndex(0)
    }

    private fun loadPage(i: Int) {
        val apiService = APIService.instance
        val call = if (showFans) {
            apiService.getUserFans(uid, i)
        } else {
            apiService.getUserFollowing(uid, i)
        }
        call.enqueue(object : APICallback<ResponseDataT<ArrayList<ResponsePersonInfo>>>() {
            override fun onSuccess(response: ResponseDataT<ArrayList<ResponsePersonInfo>>) {
                // The recycler's page index decides between replacing and appending, so after a
                // refresh page 0 replaces the old rows.
                if (recyclerView.currentPageIndex == 0) {
                    adapter.setUsers(response.data)
                } else {
                    adapter.addUsers(response.data)
                }
                // A short page means there is nothing more to load
                if (response.data.size >= 10) {
                    // this@UserListActivity is needed here because a plain this would be the
                    // callback object.
                    recyclerView.setEndLessListener(this@UserListActivity)
                } else {
                    recyclerView.setEndLessListener(null)
                }
            }

            override fun onFailure(call: Call<ResponseDataT<ArrayList<ResponsePersonInfo>>>, t: Throwable?) {
                super.onFailure(call, t)
                // A failed later page shows the footer's retry, which asks for the same page again.
                if (i > 0) recyclerView.loadMoreError()
            }

            override fun onFinish() {
                // Clears both the load-more state and the pull-to-refresh spinner, whichever of
                // them started this load.
                recyclerView.completeLoadMore()
                swipeRefresh.isRefreshing = false
            }
        })
        callList.add(call)
    }

    override fun onRefresh() {
        // Resetting the index and putting the listener back undoes an earlier short page, which
        // had turned off further loading.
        recyclerView.setStartPageIndex(0)
        recyclerView.setEndLessListener(this)
        loadPage(0)
    }

    override fun onLoadMoreData(pageIndex: Int) {
        // The recycler supplies the next page index when the user scrolls to the end.
        loadPage(pageIndex)
    }

    private fun followOrUnFollowUser(user: ResponsePersonInfo, pos: Int) {
        // The dialog is closed in onFinish.
        showLoadingDialog()
        val apiService = APIService.instance
        // The current flag picks the request: users already followed are unfollowed, the others
        // are followed.
        val call = if (user.is_following) {
            apiService.unfollowUser(user.user_id)
        } else {
            apiService.followUser(user.user_id)
        }
        call.enqueue(object : APICallback<ResponseDataT<Any>>() {
            override fun onSuccess(rp: ResponseDataT<Any>) {
                // The flag changes only on success, so a failed request leaves the button as it
                // was.
                user.is_following = !user.is_following
                if (user.is_following) {
                    ToastGlobal.showToast("关注成功")
                } else {
                    ToastGlobal.showToast("取消关注成功")
                }
                // Rebinding this row redraws the button label and background from the flipped
                // flag.
                adapter.notifyItemChanged(pos)
            }

            override fun onFinish() {
                dismissLoadingDialog()
            }
        })
        callList.add(call)
    }

    override fun setContentViewWithToolbar(): Int {
        // This layout provides the swipeRefresh and recyclerView views used above.
        return R.layout.v2_activity_fans
    }
}
