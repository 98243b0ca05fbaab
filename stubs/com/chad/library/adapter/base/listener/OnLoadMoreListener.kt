// Stand-in for BaseRecyclerViewAdapterHelper 3 (served only by JitPack): asked for the next page
// when the list is scrolled near its end.
package com.chad.library.adapter.base.listener

fun interface OnLoadMoreListener {
    fun onLoadMore()
}
