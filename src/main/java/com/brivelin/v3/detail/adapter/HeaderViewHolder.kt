/*
 * Renders the trip header row: creator name, avatar, platform badge, a copy-code action and links
 * to the creator's profile. Blank names hide the name text, and a blank avatar URL or a failed
 * load falls back to the default avatar.
 */
package com.brivelin.v3.detail.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.velneria.ads.R
import com.brivelin.sixfoot.databinding.ItemTripDetailHeaderBinding
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.v2.biz.profile.user.UserProfileActivity
import com.brivelin.v3.Tools
import com.brivelin.v3.detail.model.TripDetailItem

class HeaderViewHolder(
    val binding: ItemTripDetailHeaderBinding,
) : BaseTripDetailViewHolder<TripDetailItem.Header>(binding) {

    override fun bind(item: TripDetailItem.Header, onItemClick: (TripDetailItem) -> Unit) {
        binding.headerData = item.data
        binding.executePendingBindings()

        if (item.data.creatorName.isBlank()) {
            binding.userNameText.visibility = View.GONE
        } else {
            binding.userNameText.visibility = View.VISIBLE
        }

        // Cancels any avatar request left from an earlier bind of this recycled holder, so an old
        // image cannot arrive on this row.
        Glide.with(binding.root.context).clear(binding.avatarImageView)
        binding.avatarImageView.visibility = View.VISIBLE
        if (item.data.creatorAvatar.isNotBlank()) {
            Glide.with(binding.root.context)
                .load(item.data.creatorAvatar)
                .placeholder(R.drawable.ic_default_avatar)
                .error(R.drawable.ic_default_avatar)
                .circleCrop()
                .into(binding.avatarImageView)
        } else {
            binding.avatarImageView.setImageResource(R.drawable.ic_default_avatar)
        }

        // The badge is set only for a non-null resource; otherwise its current image is left as
        // is.
        item.data.platformLogoRes?.let {
            binding.badgeImageView.setImageResource(it)
        }

        binding.copyCodeView.setOnClickListener {
            // The copied code is activityId as a string, and the toast shows that same value.
            val code = item.data.activityId.toString()
            Tools.copyToClipboard(code)
            ToastGlobal.showToast("已复制轨迹编号：$code")
        }

        val userClickListener = View.OnClickListener {
            // When creatorId is zero or negative, a tap on the avatar or name does nothing.
            if (item.data.creatorId > 0) {
                UserProfileActivity.start(binding.root.context, item.data.creatorId)
            }
        }
        binding.avatarImageView.setOnClickListener(userClickListener)
        binding.userNameText.setOnClickListener(userClickListener)
    }
}
