/*
 * Feeds a RecyclerView with user cards and also owns the follow-button styling, which the
 * presenter reuses. Binding sets each row's avatar and nickname, and gives the button its followed
 * or unfollowed look from the item's extend data. It then attaches the shared click listener to
 * both the avatar and the button. The avatar carries the user id under a keyed tag. The button
 * carries the ExtendBean itself, which is the type MainPagePresenter.follow and unfollow take and
 * flip.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfootPro.beans.MainPageBean.TargetDataBean;

import java.util.List;

public class HomePageUserAdapter extends RecyclerView.Adapter<HomePageUserAdapter.UserHolder> {
    private List<TargetDataBean> items;
    private View.OnClickListener clickListener;

    public HomePageUserAdapter(List<TargetDataBean> items, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createUserHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder userHolder, int i) {
        bindUserHolder(userHolder, i);
    }

    public UserHolder createUserHolder(ViewGroup parent, int viewType){
        return new UserHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pro_main_fragment_recommend_user_item, parent, false));
    }

    public void bindUserHolder(UserHolder holder, int position){
        TargetDataBean bean = items.get(position);
        // This needs a non-empty image list; get(0) throws on an empty one.
        GlideUtils.loadRoundAvatarImage(bean.getImgs().get(0), holder.ivAvatar);
        holder.tvNickName.setText(bean.getTitle());
        if (bean.getExtend().isIs_following()) {
            // The adapter has no card to adjust, and a null card makes the setters skip the
            // elevation change.
            setFollowed(holder.btnFollowOrUnFollow, null);
        } else {
            setUnfollowed(holder.btnFollowOrUnFollow, null);
        }
        holder.ivAvatar.setOnClickListener(clickListener);
        // link_data must be a plain decimal long such as "1024", or parseLong throws
        // NumberFormatException during binding. The keyed tag leaves the plain tag slot unused.
        holder.ivAvatar.setTag(R.id.tag_user_id, Long.parseLong(bean.getLink_data()));

        holder.btnFollowOrUnFollow.setTag(bean.getExtend());
        holder.btnFollowOrUnFollow.setOnClickListener(clickListener);
    }

    /**
     * Both setters always set text, background and text colour, and change the elevation only when
     * a card is passed. The followed state drops the card to cardElevationNil, and the unfollowed
     * state restores cardElevation.
     */
    public static void setFollowed(Button button, CardView cardView){
        button.setText("已关注");
        button.setBackgroundResource(com.velneria.ads.R.drawable.kx);
        button.setTextColor(Color.parseColor("#1A1824"));
        if (cardView != null) {
            cardView.setCardElevation(cardView.getResources().getDimension(R.dimen.cardElevationNil));
        }
    }
    public static void setUnfollowed(Button button, CardView cardView){
        button.setText("+ 关注");
        button.setBackgroundResource(com.velneria.ads.R.drawable.kn);
        button.setTextColor(Color.WHITE);
        if (cardView != null) {
            cardView.setCardElevation(cardView.getResources().getDimension(R.dimen.cardElevation));
        }
    }

    @Override
    public int getItemCount() {
        return items == null? 0: items.size();
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvNickName;
        Button btnFollowOrUnFollow;

        public UserHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
