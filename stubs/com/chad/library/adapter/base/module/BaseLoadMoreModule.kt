// Stand-in for BaseRecyclerViewAdapterHelper 3 (served only by JitPack): "load more" of a
// BaseQuickAdapter. When enabled and automatic, binding one of the last preLoadNumber rows asks
// the listener for the next page once; new data added to the adapter allows the next request.
package com.chad.library.adapter.base.module

import com.chad.library.adapter.base.listener.OnLoadMoreListener

class BaseLoadMoreModule {
    private var loadMoreListener: OnLoadMoreListener? = null
    private var loading = false

    var isEnableLoadMore = false
        set(value) {
            field = value
            if (!value) loading = false
        }

    var isAutoLoadMore = true

    var preLoadNumber = 1
        set(value) {
            if (value > 1) field = value
        }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
    }

    internal fun onDataChanged() {
        loading = false
    }

    internal fun autoLoadMore(position: Int, itemCount: Int) {
        if (!isEnableLoadMore || !isAutoLoadMore || loading) return
        if (position < itemCount - preLoadNumber) return
        val listener = loadMoreListener ?: return
        loading = true
        listener.onLoadMore()
    }
}
