/*
 * Binds card data into RecyclerView rows that all use one layout. The adapter keeps its own list,
 * which setList replaces and addList extends, each followed by a full refresh. onBindViewHolder
 * maps one card to an image, a title, a date with a duration, a destination, the author, a status
 * badge and a budget display. Clicks go out with the bound position through OnItemClickListener.
 */
package com.belvivex.yuebanlib.module.mine;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.model.YBCard;
import com.belvivex.circlelib.utils.CircleDateUtil;
import com.belvivex.yuebanlib.utils.YBGlideUtis;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class YBMyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Null until setList or addList first receives a usable list; getItemCount counts null as zero
     * rows.
     */
    private List<YBCard> mData = null;

    public YBMyAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setList(List<YBCard> cards) {
        // The same-reference check comes first because, with mData and cards as one list, the
        // clear below would empty both and addAll would then add nothing.
        if (mData == cards) return;

        if (mData == null) {
            mData = new ArrayList<>();
        }

        // A null cards leaves the current rows as they are and sends no refresh.
        if (cards == null) return;
        if (mData.size() > 0) {
            mData.clear();
        }

        // Cards are copied into the adapter's own list, so later changes to the caller's list show
        // only after the next setList or addList.
        mData.addAll(cards);
        notifyDataSetChanged();
    }

    public List<YBCard> getList() {
        return mData;
    }

    public void addList(List<YBCard> cards) {
        if(cards != null){
            if(mData == null){
                mData = new ArrayList<>();
            }
            mData.addAll(cards);
            notifyDataSetChanged();
        }
    }

    private OnItemClickListener mItemClickListener;
    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.yb_home_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        YBCard card = mData.get(position);
        // With no pictures a load is still issued with an empty path, so every bind sets this
        // image view.
        if(card.imgs != null && !card.imgs.isEmpty()){
            YBGlideUtis.loadRoundedCornersImage(card.imgs.get(0),viewHolder.mIvCard,2);
        }else{
            YBGlideUtis.loadRoundedCornersImage("",viewHolder.mIvCard,2);
        }
        viewHolder.mTitle.setText(card.title);
        String timeDesc = "";
        try {
            // begin_time is multiplied by 1000 for the formatter, the same seconds scale the day
            // count below uses; if parsing fails, only the date part is missing.
            timeDesc = CircleDateUtil.longToString(card.begin_time * 1000L,"yyyy年MM月dd日");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Whole days by integer division: begin 0 and end 172800 give 2, shown as two days; any
        // span under 86400 seconds, negative ones included, gives 0 or less and is shown as one
        // day.
        int day = (int) ((card.end_time - card.begin_time) / 60 / 60 / 24);
        if(day > 0){
            timeDesc = timeDesc + "  " + day + "天";
        }else{
            timeDesc = timeDesc + "  1天";
        }
        viewHolder.mTimeDesc.setText(timeDesc);
        viewHolder.mAddress.setText(card.dest);
        GlideUtils.loadRoundAvatarImage(card.author.head_img,viewHolder.mUserHeader);
        viewHolder.mUserName.setText(card.author.name);

        // Only statuses 1 to 3 restyle the badge. For any other value the badge gets the style
        // the view had when inflated, while the text is always replaced.
        if(card.status == 1){
            viewHolder.mCardStatus.setBackgroundResource(R.drawable.yb_shape_card_status_bg_1);
            viewHolder.mCardStatus.setTextColor(Color.parseColor("#FC4B4B"));
        }else if(card.status == 2){
            viewHolder.mCardStatus.setBackgroundResource(R.drawable.yb_shape_card_status_bg_2);
            viewHolder.mCardStatus.setTextColor(Color.parseColor("#00BC71"));
        }else if(card.status == 3){
            viewHolder.mCardStatus.setBackgroundResource(R.drawable.yb_shape_card_status_bg_3);
            viewHolder.mCardStatus.setTextColor(Color.parseColor("#999999"));
        }else{
            viewHolder.mCardStatus.setBackground(viewHolder.mStatusBg);
            viewHolder.mCardStatus.setTextColor(viewHolder.mStatusColors);
        }
        viewHolder.mCardStatus.setText(card.statusZH);

        // The amount shows only for a non-null, non-empty value other than AA, and otherwise the
        // icon takes its place; both branches set both visibilities because holders are reused for
        // other cards.
        if(card.budget != null && (!card.budget.equals("AA") && !TextUtils.isEmpty(card.budget))){
            viewHolder.mbudget.setVisibility(View.GONE);
            viewHolder.mBudgetLayout.setVisibility(View.VISIBLE);

            // Values longer than four characters are capped: 800 shows as is, 12000 shows as
            // 9999+.
            if(card.budget.length() > 4){
                viewHolder.mTvBudget.setText("9999+");
            }else{
                viewHolder.mTvBudget.setText(card.budget);
            }
        }else{
            viewHolder.mbudget.setVisibility(View.VISIBLE);
            viewHolder.mBudgetLayout.setVisibility(View.GONE);
        }

        // The listener keeps the position from this bind; the list changes only through setList
        // and addList, and each of them calls notifyDataSetChanged, which rebinds rows with fresh
        // positions.
        viewHolder.itemView.setOnClickListener(v -> {
            if(mItemClickListener != null){
                mItemClickListener.onItemClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if(mData != null && !mData.isEmpty()){
            return mData.size();
        }else{
            return 0;
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View v,int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvCard;
        ImageView mUserHeader;
        TextView mTitle;
        TextView mTimeDesc;
        TextView mAddress;
        TextView mUserName;
        TextView mCardStatus;
        ImageView mbudget;
        TextView mTvBudget;
        RelativeLayout mBudgetLayout;
        Drawable mStatusBg;
        ColorStateList mStatusColors;
        public ViewHolder(@NonNull View view) {
            super(view);
            mIvCard = view.findViewById(R.id.iv_card);
            mUserHeader = view.findViewById(R.id.iv_user_header);
            mTitle = view.findViewById(R.id.tv_title);
            mTimeDesc = view.findViewById(R.id.tv_time_desc);
            mAddress = view.findViewById(R.id.tv_address);
            mUserName = view.findViewById(R.id.tv_user_name);
            mCardStatus = view.findViewById(R.id.tv_card_status);
            // Read before any bind restyles the badge, so these keep the inflated look that the
            // fallback status branch restores.
            mStatusBg = mCardStatus.getBackground();
            mStatusColors = mCardStatus.getTextColors();
            mbudget = view.findViewById(R.id.iv_budget);
            mTvBudget = view.findViewById(R.id.tv_budget);
            mBudgetLayout = view.findViewById(R.id.rl_budget);

        }
    }



}
