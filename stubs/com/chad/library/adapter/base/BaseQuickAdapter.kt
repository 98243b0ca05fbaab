// Stand-in for BaseRecyclerViewAdapterHelper 3 (com.chad.library, served only by JitPack): a
// RecyclerView adapter that keeps its items in a list, inflates layoutResId for each row and hands
// row and item to convert(); addData appends, setList replaces the items.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder> @JvmOverloads constructor(
    private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: arrayListOf()
        internal set

    val loadMoreModule: BaseLoadMoreModule by lazy { BaseLoadMoreModule() }

    protected abstract fun convert(holder: VH, item: T)

    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(parent: ViewGroup): VH =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = createBaseViewHolder(parent)

    override fun onBindViewHolder(holder: VH, position: Int) {
        loadMoreModule.autoLoadMore(position, itemCount)
        convert(holder, data[position])
    }

    override fun getItemCount(): Int = data.size

    fun addData(newData: Collection<T>) {
        val start = data.size
        data.addAll(newData)
        loadMoreModule.onDataChanged()
        notifyItemRangeInserted(start, newData.size)
    }

    fun setList(list: Collection<T>?) {
        if (list !== data) {
            data.clear()
            if (list != null) data.addAll(list)
        }
        loadMoreModule.onDataChanged()
        notifyDataSetChanged()
    }
}
