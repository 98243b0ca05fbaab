// Stand-in for BaseRecyclerViewAdapterHelper 3 (served only by JitPack): the view holder of a
// BaseQuickAdapter row.
package com.chad.library.adapter.base.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)
