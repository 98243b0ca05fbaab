/*
 * Feeds a RecyclerView with VIP purchase options, one PayVipItemView per entry, with at most one
 * row marked selected. setVipList and setSelectedPosition each store their value and then redraw
 * every row. Binding passes each entry to its item view with a flag that is true only at the
 * selected position.
 */
package com.brivelin.sixfoot.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.net.response.VipInfoBean
import com.brivelin.sixfoot.views.PayVipItemView

class PayVipAdapter(private val onClickListener: View.OnClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var vipList: List<VipInfoBean>? = null
    /**
     * -1 matches no adapter position, so no row is highlighted until a selection is set.
     */
    private var selectedPosition = -1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewItemHolder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }


    /**
     * Redraws every row, so the row selected before loses its highlight as well.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setVipList(vipList: List<VipInfoBean>?) {
        this.vipList = vipList
        notifyDataSetChanged()
    }

    fun createHolder(parent: ViewGroup, i: Int): ViewItemHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_vip_pay_view, parent, false)
        return ViewItemHolder(
            view!!
        )
    }

    fun bindItem(
        holder: ViewItemHolder,
        position: Int
    ) {
        val payVipItemView: PayVipItemView = holder.itemView.findViewById<PayVipItemView>(R.id.view_pay_vip)!!
        // The row's position goes into the view tag, so the one listener shared by every row has
        // the row at hand on a click.
        payVipItemView.tag = position
        payVipItemView.setOnClickListener(onClickListener)
        vipList?.let {
            if (it[position] != null) {
            }
        }

        if (position == selectedPosition) {
            payVipItemView.bind(vipList!![position]!!, true)
        } else {
            payVipItemView.bind(vipList!![position]!!, false)
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no row is bound before setVipList supplies data.
        return if (vipList == null) 0 else vipList!!.size
    }

    class ViewItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
