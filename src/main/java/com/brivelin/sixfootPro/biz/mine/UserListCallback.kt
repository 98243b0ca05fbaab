/*
 * Takes one page of users for UserListActivity and puts it into the adapter, replacing the list
 * when recyclerView.g() is 0 and appending otherwise. It then passes the activity or null to
 * recyclerView.a, depending on whether the page was full. Failures and completion are also routed
 * back to the same recyclerView and its swipeRefresh.
 */
package com.brivelin.sixfootPro.biz.mine

import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.v2.ApiService
import com.brivelin.v2.ApiCallback
import com.brivelin.v2.entity.ResponsePersonInfo
import kotlinx.android.synthetic.main.v2_activity_fans.*
import retrofit2.Call

class UserListCallback(val activity: UserListActivity) :
    ApiCallback<ResponseDataT<ArrayList<ResponsePersonInfo>>>() {
    override fun onSuccess(rp: ResponseDataT<ArrayList<ResponsePersonInfo>>) {
        // rp.data is forced non-null, so a reply without data throws here before the adapter is
        // touched.
        if (activity.recyclerView.g() == 0) {
            activity.adapter.setUsers(rp.data!!)
        } else {
            activity.adapter.appendUsers(rp.data!!)
        }

        // a full page means more may follow
        if (rp.data!!.size >= ApiService.pageSize) {
            // For example, if pageSize were 20, a page of 20 passes the activity, while a page of
            // 19 passes null.
            activity.recyclerView.a(activity)
        } else {
            activity.recyclerView.a(null)
        }
    }

    override fun onFailure(call: Call<ResponseDataT<ArrayList<ResponsePersonInfo>>>, t: Throwable?) {
        super.onFailure(call, t)
        // A failed later page shows the footer's retry, which asks for the same page again.
        if (activity.recyclerView.g() > 0) activity.recyclerView.loadMoreError()
    }

    override fun onFinish() {
        activity.recyclerView.e()
        // The spinner is cleared here for every request, whether it began with a pull-to-refresh
        // or a later page.
        activity.swipeRefresh.isRefreshing = false
    }
}
