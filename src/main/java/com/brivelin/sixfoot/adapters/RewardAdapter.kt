/*
 * Shows reward amounts as a RecyclerView of text chips, where one chip at a time can be marked
 * selected. setRewards and setSelectedPosition store their value and redraw all rows. Binding
 * writes each entry's text behind a fixed prefix character. It then picks the selected or
 * unselected background and text color by comparing the row with selectedPosition. The Context
 * from the constructor resolves those colors.
 */
package com.brivelin.sixfoot.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.net.response.RewardBean

class RewardAdapter(mContext: Context, private val onClickListener: View.OnClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var rewards: List<RewardBean>? = null
    /**
     * Used only to look up text colors during binding.
     */
    var context: Context = mContext
    /**
     * -1 matches no row, so every chip starts in the unselected style.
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


    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setRewards(rewards: List<RewardBean>?) {
        this.rewards = rewards
        notifyDataSetChanged()
    }

    fun createHolder(parent: ViewGroup, i: Int): ViewItemHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_reward, parent, false)
        return ViewItemHolder(
            view!!
        )
    }

    fun bindItem(
        holder: ViewItemHolder,
        position: Int
    ) {
        val tvName: TextView? = holder.itemView.findViewById(R.id.tv_name)
        // The chip carries its position in the tag, so the single shared listener can be given to
        // every row.
        tvName?.tag = position
        tvName?.setOnClickListener(onClickListener)

        rewards?.let {
            val rewardBean = rewards!![position]
            // A null entry leaves the recycled view as it was, keeping whatever text and style it
            // last had.
            rewardBean?.let {
                tvName?.text = "\uffe5" + rewardBean.text
                if (position == selectedPosition) {
                    tvName?.setBackgroundResource(R.drawable.shape_reward_yes)
                    tvName?.setTextColor(context.getColor(R.color.reward_yes_font))
                } else {
                    tvName?.setBackgroundResource(R.drawable.shape_reward_no)
                    tvName?.setTextColor(context.getColor(R.color.grall_fc666666))
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (rewards == null) 0 else rewards!!.size
    }

    class ViewItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
