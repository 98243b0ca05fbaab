/*
 * Adapts a list of recommended-user entries into RecyclerView rows, each showing an avatar, a
 * name, a description and a follow button. Every bound row hands the same click listener to both
 * the avatar and the button, and tags each one so the listener can tell them apart: the avatar
 * carries a parsed user id under R.id.position, and the button carries the entry's ExtendBean.
 * MainPagePresenterImpl also uses the two static status setters, flipping a button optimistically
 * and rolling it back on failure.
 */
package com.brivelin.sixfoot.lib.homepage;

import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.glide.GlideUtils;

import java.util.List;

public class HomePageUserAdapter extends RecyclerView.Adapter<HomePageUserAdapter.UserHolder> {

    private List<MainPageBean.TargetDataBean> list;
    private View.OnClickListener onClickListener;

    public HomePageUserAdapter(List<MainPageBean.TargetDataBean> list , View.OnClickListener onClickListener){
        this.list = list;
        this.onClickListener = onClickListener;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pro_main_fragment_recommend_user_item, parent, false);
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        // Each entry must meet three conditions, or binding throws: imgs has at least one element,
        // extend is non-null, and link_data parses as a long.
        MainPageBean.TargetDataBean bean = list.get(position);
        GlideUtils.loadRoundAvatarImage(bean.getImgs().get(0), holder.ivAvatar);
        holder.tvNickName.setText(bean.getTitle());
        holder.tvDescription.setText(bean.getDesc());
        // Rows are recycled, so both branches must set text, background and colour; otherwise a
        // reused button could keep the other state's look.
        if (bean.getExtend().isIs_following()){
            setFollowStatus(holder.btnFollowOrUnFollow);
        }else {
            setUnFollowStatus(holder.btnFollowOrUnFollow);
        }
        holder.ivAvatar.setOnClickListener(onClickListener);
        holder.ivAvatar.setTag(R.id.position, Long.parseLong(bean.getLink_data()));
        holder.btnFollowOrUnFollow.setTag(bean.getExtend());
        holder.btnFollowOrUnFollow.setOnClickListener(onClickListener);

    }

    public static void setFollowStatus(Button btnFollow) {
        btnFollow.setText("已关注");
        btnFollow.setBackgroundResource(R.drawable.shape_unfollow_button);
        btnFollow.setTextColor(Color.parseColor("#999999"));
    }

    public static void setUnFollowStatus(Button btnFollow) {
        btnFollow.setText("+ 关注");
        btnFollow.setBackgroundResource(R.drawable.publish_button);
        btnFollow.setTextColor(Color.WHITE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    static class UserHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;
        @BindView(R.id.tvNickName)
        TextView tvNickName;
        @BindView(R.id.tvDescription)
        TextView tvDescription;
        @BindView(R.id.btnFollowOrUnFollow)
        Button btnFollowOrUnFollow;

        public UserHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this , itemView);
        }
    }
}
