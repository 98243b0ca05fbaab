/*
 * Shows at most one footer row under the track list: nothing when hidden, a loading indicator, or
 * a no-more text. setState() is the only way to change it. It compares old and new visibility and
 * sends the matching insert, remove or change notice for position 0, so the item count the
 * RecyclerView sees always matches the notices.
 */
package com.brivelin.sixfootPro.biz.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.sixfoot.databinding.ItemMyTracksListFooterBinding

class MyTracksFooterAdapter : RecyclerView.Adapter<MyTracksFooterAdapter.FooterViewHolder>() {
    private var state: MyTracksFooterState = MyTracksFooterState.HIDDEN

    /**
     * The count is derived from state, so state has to be updated before any notify call, as
     * setState does.
     */
    override fun getItemCount(): Int = if (state == MyTracksFooterState.HIDDEN) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder {
        val binding = ItemMyTracksListFooterBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FooterViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FooterViewHolder, position: Int) {
        holder.bindState(state)
    }

    fun setState(newState: MyTracksFooterState) {
        // An equal state returns early, avoiding a needless rebind.
        if (state == newState) return
        val hadFooter = state != MyTracksFooterState.HIDDEN
        val wantsFooter = newState != MyTracksFooterState.HIDDEN
        state = newState
        when {
            !hadFooter && wantsFooter -> notifyItemInserted(0)
            hadFooter && !wantsFooter -> notifyItemRemoved(0)
            // A visible-to-visible change such as LOADING to NO_MORE rebinds the row;
            // hidden-to-hidden never gets here because equal states returned early.
            hadFooter -> notifyItemChanged(0)
        }
    }

    class FooterViewHolder(
        private val binding: ItemMyTracksListFooterBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Each view is shown only for its own state, so both are gone for any other value.
         */
        fun bindState(state: MyTracksFooterState) {
            binding.layoutListFooterLoading.visibility =
                if (state == MyTracksFooterState.LOADING) View.VISIBLE else View.GONE
            binding.tvListFooterNoMore.visibility =
                if (state == MyTracksFooterState.NO_MORE) View.VISIBLE else View.GONE
        }
    }
}
