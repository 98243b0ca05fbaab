/*
 * Shows CircleMyCircle entries as list rows in a RecyclerView, with an optional search keyword
 * highlighted in each circle's name. setList, addList and onRefreshStatus change the adapter's own
 * list and trigger a full rebind. onBindViewHolder loads the gallery image through GlideUtils,
 * formats the member, trip and activity counts through getText, and picks the join and status
 * icons from is_memeber. Taps on a row or on its join icon go to the OnItemClickListener set by
 * setOnItemClickListener.
 */
package com.belvivex.circlelib.module.all;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.model.CircleMyCircle;

import java.util.ArrayList;
import java.util.List;

public class CircleAllAdapter_new extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener mItemClickListener;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<CircleMyCircle> mData = null;
    /**
     * When null or empty, names are shown as plain text; otherwise every match in a name is
     * coloured.
     */
    private String mKeyword;

    public CircleAllAdapter_new(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * This does not call notifyDataSetChanged, so the highlight appears only when rows are next
     * bound, for example after setList or addList.
     */
    public void setKeyWord(String keyWord) {
        mKeyword = keyWord;
    }

    public void setList(List<CircleMyCircle> circleList) {
        // Returns early when given its own list, since clearing mData first would also empty the
        // argument before the copy.
        if (mData == circleList) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (circleList == null) {
            return;
        }

        if (mData.size() > 0) {
            mData.clear();
        }

        mData.addAll(circleList);

        notifyDataSetChanged();
    }

    public List<CircleMyCircle> getList() {
        return mData;
    }

    /**
     * Appends to the current entries without clearing them; a null argument changes nothing.
     */
    public void addList(List<CircleMyCircle> data) {
        if (data == null) {
            return;
        }

        if (mData == null) {
            mData = new ArrayList<>();
        }

        mData.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Sets the membership flag on every entry with a matching id, then rebinds all rows so both
     * icons update.
     */
    public void onRefreshStatus(long circleID, boolean isJoin) {
        if (mData == null || mData.isEmpty()) {
            return;
        }

        for (CircleMyCircle circle : mData) {
            if (circleID == circle.getId()) {
                circle.is_memeber = isJoin;
            }
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.circle_vw_all_circle_item_new, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder holder1 = (ItemViewHolder) holder;

            final CircleMyCircle circle = mData.get(position);
            GlideUtils.loadImage(circle.getGallery_url(), holder1.mCircleView);

            holder1.mCircleDesc.setText(circle.getDesc());
            // Each count goes through getText, so 25000 members is shown with the value 2万 after
            // the label.
            holder1.mPeopleNum.setText(String.format("总人数%s", getText(circle.getMember_cnt())));
            holder1.mWayNum.setText(String.format("行程%s条", getText(circle.getTrip_cnt())));
            holder1.mActNum.setText(String.format("活动%s条", getText(circle.getHuodong_cnt())));

            // The isEmpty check is required, because getForegroundColorSpan never advances on an
            // empty keyword.
            if (!TextUtils.isEmpty(mKeyword)) {
                holder1.mCircleName.setText(getForegroundColorSpan(circle.getName(), mKeyword, 0xFF20C698));
            } else {
                holder1.mCircleName.setText(circle.getName());
            }

            // The join icon and the status dot switch together, so both show the same membership
            // state.
            if (circle.is_memeber) {//已加入
                holder1.mJoin.setImageResource(R.drawable.circle_icon_joined_new);
                holder1.mStatus.setImageResource(R.drawable.circle_icon_circle_green);
            } else {//未加入
                holder1.mJoin.setImageResource(R.drawable.circle_icon_join_new);
                holder1.mStatus.setImageResource(R.drawable.circle_icon_circle_grey);
            }

            // Uses the position captured at bind time and passes the join view, not the whole row.
            holder1.mJoin.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onJoinClick(holder1.mJoin, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (mData != null) ? mData.size() : 0;
    }

    public int getDataSize() {
        return (mData != null) ? mData.size() : 0;
    }

    // Counts of ten thousand or more are shown in units of 万
    private String getText(int number) {
        // Integer division truncates rather than rounds: 19999 gives 1万, while 9999 is shown
        // unchanged.
        if (number >= 10000) {
            return String.valueOf(number / 10000) + "万";
        } else {
            return String.valueOf(number);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mCircleView;
        TextView mCircleName;
        TextView mPeopleNum;
        TextView mWayNum;
        TextView mActNum;
        TextView mCircleDesc;
        ImageView mJoin;
        ImageView mStatus;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mCircleView = itemView.findViewById(R.id.iv_circle);
            mCircleName = itemView.findViewById(R.id.tv_circle_name);
            mPeopleNum = itemView.findViewById(R.id.tv_people_num);
            mWayNum = itemView.findViewById(R.id.tv_way_num);
            mActNum = itemView.findViewById(R.id.tv_act_num);
            mCircleDesc = itemView.findViewById(R.id.tv_circle_desc);
            mJoin = itemView.findViewById(R.id.iv_join_status);
            mStatus = itemView.findViewById(R.id.iv_status);

            // Set once per holder; the position is read at tap time and can be
            // RecyclerView.NO_POSITION during removal.
            itemView.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onJoinClick(View view, int position);
    }

    // Colours every occurrence of keyword in text
    private static SpannableString getForegroundColorSpan(String text, String keyword, int color) {
        SpannableString spannableString = new SpannableString(text);
        int index = 0;
        // Matching is case-sensitive and does not overlap; for text "aaa" and keyword "aa", only
        // characters 0 to 2 are coloured.
        while (text.indexOf(keyword, index) >= 0) {
            int start = text.indexOf(keyword, index);
            if (start < 0) {
                break;
            }
            int end = start + keyword.length();

            // Moving index to the end of the match ensures the next search starts after it; an
            // empty keyword would keep index unchanged on every pass.
            index = end;

            // A new span object is needed for each match, because setting the same span object
            // again moves it instead of adding a second one.
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }
}
