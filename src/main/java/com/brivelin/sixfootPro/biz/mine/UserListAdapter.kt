/*
 * Backs a RecyclerView of user rows from its own list, which setUsers replaces and appendUsers
 * extends. Each row shows the avatar, nickname, follower and following counts, and a follow button
 * whose text and background follow is_following. Clicks go to the two listeners given at
 * construction. The action listener also receives the row position, so a caller such as
 * FollowCallback can redraw just that row.
 */
package com.brivelin.sixfootPro.biz.mine

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.v2.entity.ResponsePersonInfo
import kotlinx.android.synthetic.main.v2_userinfo_item.view.*

class UserListAdapter(
    val avatarListener: (ResponsePersonInfo) -> Unit,
    val actionListener: (ResponsePersonInfo, position: Int) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Only references are copied in, so clearing or changing the caller's list later does not
    // affect this one.
    private val users = arrayListOf<ResponsePersonInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    // The cast holds because createHolder builds only UserViewHolder, whatever the viewType.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as UserViewHolder).bindHolder(position)
    }

    fun setUsers(users: ArrayList<ResponsePersonInfo>) {
        this.users.clear()
        this.users.addAll(users)
        notifyDataSetChanged()
    }

    fun appendUsers(users: ArrayList<ResponsePersonInfo>) {
        // start is read before adding, so appending 3 users to 10 reports an insert of 3 starting
        // at position 10, covering rows 10 to 12.
        val start = this.users.size
        this.users.addAll(users)
        notifyItemRangeInserted(start, users.size)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.v2_userinfo_item, parent, false)
        return UserViewHolder(view)
    }

    override fun getItemCount(): Int {
        return users.size
    }

    // As an extension declared inside the adapter, it can reach both users and the listeners while
    // the holder class stays nested and static.
    fun UserViewHolder.bindHolder(position: Int) {
        val user = users[position]

        this.bind(user, avatarListener, actionListener, position)
    }

    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(
            user: ResponsePersonInfo,
            avatarListener: (ResponsePersonInfo) -> Unit,
            actionListener: (ResponsePersonInfo, Int) -> Unit,
            position: Int
        ) {
            GlideUtils.loadRoundAvatarImage(user.small_avatar_url, itemView.ivAvatar)
            itemView.tvNickName.text = user.nickname
            itemView.tvFansAndFollowers.text = "粉丝${user.num_of_follower}  关注${user.num_of_following}"

            // Handlers are set again on every bind, so a recycled view never calls back with the
            // previous user.
            itemView.setOnClickListener {
                avatarListener.invoke(user)
            }

            // Both branches set the text and the background, so a recycled row never keeps the
            // other state's look.
            if (user.is_following) {
                itemView.btnFollowOrUnFollow.text = "已关注"
                itemView.btnFollowOrUnFollow.setBackgroundResource(R.drawable.btn_default_disable)
            } else {
                itemView.btnFollowOrUnFollow.text = "关注"
                itemView.btnFollowOrUnFollow.setBackgroundResource(R.drawable.btn_default)
            }

            itemView.btnFollowOrUnFollow.setOnClickListener {
                // position is captured when the row is bound and is passed unchanged on each
                // click.
                actionListener.invoke(user, position)
            }
        }

    }
}
