/*
 * Base listing fragment that turns paged server results into adapter updates and refresh-component
 * state. A response handler first stores paging fields (total pages, next-page flag, filter key,
 * total count), then passes the status string to dispatchResult. dispatchResult sends REFRESH,
 * MORE and ORDINARY to refreshList, handleListResult and appendList. refreshList and appendList go
 * through bindList, which builds the adapter on first use or replaces its list, then switches
 * load-more from hasMorePages. onRequestStatus resets paging for ORDINARY and REFRESH, so
 * overrides must call super.
 */
package com.brivelin.sixfootMax.base.fragment

import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivelin.sixfootMax.base.net.http.RequestStatus
import com.brivelin.sixfootMax.base.net.response.IResponseError
import com.brivelin.sixfootMax.base.view.RefreshComponent
import com.brivelin.sixfootMax.base.viewmodel.BaseProviderListingViewModel

abstract class BaseBindingProviderListingFragment<VB : ViewBinding, V, VM : BaseProviderListingViewModel, A : BaseQuickAdapter<V, BaseViewHolder>> : BaseBindingProviderFragment<VB, VM>() {

    @CallSuper
    override fun initView2() {
        initPaging()
    }

    /**
     * The total is stored before dispatching so that hasMorePages inside bindList sees it. The
     * counter then advances: page 1 with pagesTotal 3 dispatches, reports more pages (1 < 3) and
     * moves to page 2.
     */
    fun handlePageResponse(pagesTotal: Int, status: String?, data: List<V>?) {
        totalPages = pagesTotal
        dispatchResult(status, data)
        page++
    }

    /**
     * The next-page flag is saved before dispatch because hasMorePages reads it whenever page
     * counting is disabled.
     */
    fun handleKeyedResult(hasMore: Boolean?, filterKey: String?, status: String?, data: List<V>?) {
        hasNextPage = hasMore
        this.filterKey = filterKey
        dispatchResult(status, data)
    }

    fun handleCountResult(count: Int?, hasMore: Boolean?, status: String?, data: List<V>?) {
        totalCount = count
        hasNextPage = hasMore
        dispatchResult(status, data)
    }

    open fun loadMore() {
        onRequestStatus(RequestStatus.MORE)
    }

    open fun loadOrdinary() {
        onRequestStatus(RequestStatus.ORDINARY)
    }

    open fun refresh() {
        onRequestStatus(RequestStatus.REFRESH)
    }

    open fun onLoadFinished(isLast: Boolean) {}

    /**
     * Routes on the error's description string; a null error or any other description does
     * nothing.
     */
    fun handleError(errorType: IResponseError?) {
        when (errorType?.description) {
            "MORE" -> getRefreshComponent()?.onLoadMoreFailed()
            "REFRESH" -> getRefreshComponent()?.nG0(false)
            "ORDINARY" -> {}
        }
    }

    /**
     * Handles a MORE result. Non-empty data is appended, and if pages remain, onLoadMoreStarted
     * runs and onLoadFinished is skipped. Otherwise hasMore chooses between
     * onRefreshStateChanged(true) and onRefreshStarted, then onLoadFinished(true) runs.
     */
    fun handleListResult(data: List<V>?) {
        val hasData = !data.isNullOrEmpty()
        if (hasData) {
            getListAdapter()?.addData(data!!)
        }

        if (hasData && hasMorePages()) {
            getRefreshComponent()?.onLoadMoreStarted()
            return
        }
        if (getHasMore() == true) {
            getRefreshComponent()?.onRefreshStateChanged(true)
        } else {
            getRefreshComponent()?.onRefreshStarted()
        }
        onLoadFinished(true)
    }

    fun appendList(data: List<V>?, status: String?) {
        bindList(data, status)
    }

    open fun onListBound(status: String?) {}

    open fun setupRecyclerView(recyclerView: RecyclerView) {}

    /**
     * Same binding as appendList, followed by uG0 on the refresh component.
     */
    fun refreshList(data: List<V>?, status: String?) {
        bindList(data, status)
        getRefreshComponent()?.uG0()
    }

    /**
     * A null or unmatched status drops the data without touching the adapter.
     */
    fun dispatchResult(status: String?, data: List<V>?) {
        when (status) {
            "REFRESH" -> refreshList(data, status)
            "MORE" -> handleListResult(data)
            "ORDINARY" -> appendList(data, status)
        }
    }

    /**
     * Restores first-page state; totalPages and hasMore are left as they were.
     */
    fun resetPaging() {
        page = 1
        filterKey = null
        totalCount = null
        hasNextPage = null
    }

    fun setTotalCount(count: Int?) {
        totalCount = count
    }

    open fun setPage(value: Int) {
        page = value
    }

    fun setFilterKey(key: String?) {
        filterKey = key
    }

    open fun setEmptyEnabled(enabled: Boolean) {
        emptyEnabled = enabled
    }

    fun setHasNextPage(value: Boolean?) {
        hasNextPage = value
    }

    open fun setHasMore(value: Boolean?) {
        hasMore = value
    }

    /**
     * Null or empty data triggers onEmptyList but is still handed to updateAdapter. onLoadFinished
     * receives true when no further pages remain.
     */
    open fun bindList(data: List<V>?, status: String?) {
        if (data.isNullOrEmpty()) {
            onEmptyList()
        }
        updateAdapter(data, status)
        val ok = updateLoadMoreState()
        onLoadFinished(!ok)
    }

    /**
     * With no adapter attached, one is built from createAdapter with this data and attached,
     * returning before onListBound. Later calls replace the adapter's list and then call
     * onListBound. A null RecyclerView makes this a no-op.
     */
    fun updateAdapter(data: List<V>?, status: String?) {
        val recyclerView = getRecyclerView()
        if (recyclerView != null) {
            if (recyclerView.adapter == null) {
                val adapter = createAdapter(data)
                setupRecyclerView(recyclerView)
                isEmptyEnabled()
                recyclerView.adapter = adapter
                return
            }
            (recyclerView.adapter as? BaseQuickAdapter<V, BaseViewHolder>)?.setList(data)
            onListBound(status)
        }
    }

    fun onEmptyList() {
    }

    /**
     * The first request uses ORDINARY, which resets paging through onRequestStatus.
     */
    override fun initViews() {
        onRequestStatus(RequestStatus.ORDINARY)
    }

    abstract fun createAdapter(list: List<V>?): A

    /**
     * Returns whether more pages exist and mirrors that into the refresh component's load-more
     * switch.
     */
    fun updateLoadMoreState(): Boolean {
        val hasMore = hasMorePages()
        getRefreshComponent()?.setLoadMoreEnable(hasMore)
        return hasMore
    }

    fun getTotalCount(): Int? = totalCount

    fun getPage(): Int = page

    fun getFilterKey(): String? = filterKey

    open fun isEmptyEnabled(): Boolean = emptyEnabled

    fun getHasNextPage(): Boolean? = hasNextPage

    open fun getHasMore(): Boolean? = hasMore

    /**
     * Returns null when no RecyclerView or adapter is attached.
     */
    fun getListAdapter(): A? {
        return getRecyclerView()?.adapter as? A
    }

    abstract fun getRecyclerView(): RecyclerView?

    abstract fun getRefreshComponent(): RefreshComponent?

    fun hasMorePages(): Boolean {
        // With page counting, page 3 of 3 gives false. Without it, only an explicit true flag
        // counts, and null means no more.
        return if (isPagingEnabled()) {
            page < totalPages
        } else {
            hasNextPage == true
        }
    }

    fun initPaging() {}

    /**
     * ORDINARY and REFRESH start over from page 1. MORE keeps the current page and filter key so
     * the next request continues from there.
     */
    @CallSuper
    open fun onRequestStatus(status: RequestStatus) {
        if (status == RequestStatus.ORDINARY) {
            resetPaging()
        } else if (status == RequestStatus.REFRESH) {
            resetPaging()
        }
    }

    open fun isPagingEnabled(): Boolean = pagingEnabled

    companion object {
        const val FIRST_PAGE = 1
    }

    /**
     * Stays 0 until a page response arrives, so hasMorePages is false before then under page
     * counting.
     */
    private var totalPages = 0
    /**
     * Advanced only by handlePageResponse or setPage; resetPaging sets it back to 1.
     */
    private var page = FIRST_PAGE
    private var totalCount: Int? = null
    private var hasNextPage: Boolean? = null
    private var hasMore: Boolean? = null
    private var filterKey: String? = null
    private var emptyEnabled = true
    private val pagingEnabled = true
}
