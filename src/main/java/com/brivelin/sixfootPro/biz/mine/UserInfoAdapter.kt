/*
 * Shows a list of people in a RecyclerView. The adapter keeps its own list, which setUsers
 * replaces and addUsers extends, and each UserHolder draws one row with avatar, nickname, follower
 * and following counts and a follow button. The adapter does not act on taps itself: a row tap
 * goes to avatarListener and a button tap goes to actionListener with the row position, so the
 * caller decides what happens and must notify the adapter afterwards.
 */
package com.brivelin.sixfootPro.biz.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.glide.GlideUtils
import com.brivelin.v2.entity.ResponsePersonInfo
import kotlinx.android.synthetic.main.v2_userinfo_item.view.*

class UserInfoAdapter(
    val avatarListener: (ResponsePersonInfo) -> Unit,
    val actionListener: (ResponsePersonInfo, Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The adapter's own list: elements are copied in with addAll, so later changes to a caller's
    // list do not reach the rows.
    private val users = ArrayList<ResponsePersonInfo>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createUserHolder is the only factory and ignores viewType, so
        // every holder is a UserHolder.
        bindUserHolder(holder as UserHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createUserHolder(parent, viewType)
    }

    fun setUsers(userList: ArrayList<ResponsePersonInfo>) {
        users.clear()
        users.addAll(userList)
        notifyDataSetChanged()
    }

    fun addUsers(userList: ArrayList<ResponsePersonInfo>) {
        // The inserted range starts at the old size; with 10 rows and 10 new ones, rows 10 to 19
        // are reported as inserted.
        val startPostion = users.size
        users.addAll(userList)
        notifyItemRangeInserted(startPostion, userList.size)
    }

    fun createUserHolder(parent: ViewGroup, i: Int) =
        UserHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.v2_userinfo_item, parent, false)
        )

    override fun getItemCount(): Int {
        return users.size
    }

    fun bindUserHolder(holder: UserHolder, i: Int) {
        // The position i is handed to the holder so that a button tap can report which row to
        // refresh.
        holder.bind(users[i], avatarListener, actionListener, i)
    }


    class UserHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        fun bind(
            user: ResponsePersonInfo,
            avatarListener: (ResponsePersonInfo) -> Unit,
            actionListener: (ResponsePersonInfo, Int) -> Unit,
            i: Int,
        ) {
            itemView.apply {
                GlideUtils.loadRoundAvatarImage(user.small_avatar_url, ivAvatar)
                tvNickName.text = user.nickname
                tvFansAndFollowers.text = "粉丝${user.num_of_follower}  关注${user.num_of_following}"

                // The listener is on the whole row, so a tap anywhere outside the button calls
                // avatarListener.
                setOnClickListener {
                    avatarListener(user)
                }

                // The label and background follow the item's is_following flag at bind time; a
                // change shows only after the caller flips the flag and rebinds the row.
                if (user.is_following) {
                    btnFollowOrUnFollow.text = "已关注"
                    btnFollowOrUnFollow.setBackgroundResource(R.drawable.btn_default_disable)
                } else {
                    btnFollowOrUnFollow.text = "关注"
                    btnFollowOrUnFollow.setBackgroundResource(R.drawable.btn_default)
                }
                btnFollowOrUnFollow.setOnClickListener {
                    actionListener(user, i)
                }
            }
        }

    }

}
