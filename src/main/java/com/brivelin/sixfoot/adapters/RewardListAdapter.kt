/*
 * Shows a row of round avatar images, one per reward entry, loaded through GlideUtils. The list
 * comes from the constructor or from setRewards. Binding looks up the entry at the position and
 * passes its icon, together with the row's image view, to the loader, skipping null entries.
 */
package com.brivelin.sixfoot.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.sixfoot.lib.net.response.RewardBean

class RewardListAdapter(list: List<RewardBean>?  ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var rewards: List<RewardBean>? = list
    fun getRewards(): List<RewardBean>? {
        return rewards
    }

    /**
     * Stores the list without calling notifyDataSetChanged, so rows already on screen keep the old
     * images until the caller notifies the adapter.
     */
    fun setRewards(rewards: List<RewardBean>?) {
        this.rewards = rewards
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as ViewItemHolder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, i: Int): ViewItemHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_reward_list, parent, false)
        return ViewItemHolder(
            view!!
        )
    }

    fun bindItem(
        holder: ViewItemHolder,
        position: Int
    ) {
        val headIv: ImageView? = holder.itemView.findViewById(R.id.headIv)
        rewards?.let {
            val rewardBean = rewards!![position]
            rewardBean?.let {
                GlideUtils.loadRoundAvatarImage(rewardBean.icon, headIv)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so bindItem is not called until a list is present.
        return if (rewards == null) 0 else rewards!!.size
    }

    class ViewItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
