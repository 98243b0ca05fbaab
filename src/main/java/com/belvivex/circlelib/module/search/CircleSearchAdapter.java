/*
 * Binds circle cards in a RecyclerView, sizing every card from the screen width so two fit side by
 * side and alternating left padding by position parity. setList and addList copy the caller's
 * items into the adapter's own list, and a keyword set through setKeyWord is coloured wherever it
 * occurs in each circle's name. Taps are forwarded to a listener with the holder's current adapter
 * position; a load-more status is only stored and returned for callers.
 */
package com.belvivex.circlelib.module.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.model.CircleMyCircle;
import com.belvivex.circlelib.utils.CirclePixelUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until the first setList or addList; getItemCount and getDataSize treat null as
     * empty.
     */
    private List<CircleMyCircle> mData = null;

    private Context mContext;
    /**
     * The two values callers pass to changeMoreStatus; LOADING_MORE is the starting status.
     */
    public static final int LOADING_MORE = 0X01;
    public static final int NO_MORE = 0X02;
    private int load_more_status = LOADING_MORE;
    private LayoutInflater mInflater;

    private LinearLayout.LayoutParams params;
    private int w;

    private OnItemClickListener mItemClickListener;
    private String mKeyword;

    public CircleSearchAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        // Width is the screen width minus 15dp on each side and a 14dp gap, halved; e.g. a 1080px
        // screen where 15dp is 45px and 14dp is 42px gives (1080 - 90 - 42) / 2 = 474px.
        w = (CirclePixelUtil.getScreenSize(context).x - CirclePixelUtil.dp2px(15) * 2 - CirclePixelUtil.dp2px(14)) / 2;
        // Height is that width plus 151dp; this single LayoutParams instance is shared by every
        // card.
        params = new LinearLayout.LayoutParams(w, w + CirclePixelUtil.dp2px(151));
    }

    /**
     * Null or empty turns highlighting off.
     */
    public void setKeyWord(String keyword){
        mKeyword = keyword;
    }

    /**
     * Passing the list already held does nothing, and null keeps the old contents; otherwise the
     * elements are copied in, so later changes to the caller's list are not seen.
     */
    public void setList(List<CircleMyCircle> list) {
        if (mData == list) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (list == null) {
            return;
        }
        if (mData.size() > 0) {
            mData.clear();
        }
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public List<CircleMyCircle> getList() {
        return mData;
    }

    /**
     * Appends and redraws the whole list; null is ignored.
     */
    public void addList(List<CircleMyCircle> list) {
        if (list != null) {
            if (mData == null){
                mData = new ArrayList<>();
            }
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mInflater.inflate(R.layout.circle_vw_search_circle_item, parent, false);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            //处理item
            if (position % 2 == 0){
                itemViewHolder.mContainer.setPadding(CirclePixelUtil.dp2px(15),CirclePixelUtil.dp2px(15),0,0);
            }else {
                itemViewHolder.mContainer.setPadding(CirclePixelUtil.dp2px(7),CirclePixelUtil.dp2px(15),0,0);
            }

            itemViewHolder.mCardView.setLayoutParams(params);
            itemViewHolder.mCardView.setCardElevation(3);
            itemViewHolder.mCardView.setRadius(CirclePixelUtil.dp2px(4));

            CircleMyCircle c = mData.get(position);
            GlideUtils.loadImage(c.getThumbnail_url(),itemViewHolder.mCircleView);
            itemViewHolder.mCircleDesc.setText(c.getDesc());
            itemViewHolder.mPeopleNum.setText("总人数：" + c.getMember_cnt());
            itemViewHolder.mWayNum.setText("行程：" + c.getTrip_cnt() + "条");
            itemViewHolder.mActNum.setText("活动：" + c.getHuodong_cnt() + "条");
            itemViewHolder.mCircleTag.setText(c.getName());
            // The colour is ARGB with alpha FF, so it is fully opaque.
            if (!TextUtils.isEmpty(mKeyword)) {
                itemViewHolder.mCircleTag.setText(getForegroundColorSpan(c.getName(),mKeyword,0xFF20C698));
            }else {
                itemViewHolder.mCircleTag.setText(c.getName());
            }
        }
    }

    @Override
    public int getItemCount() {

        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    public int getDataSize() {
        int size = 0;

        if (mData != null) {
            size += mData.size();
        }

        return size;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void changeMoreStatus(int status) {
        load_more_status = status;
    }

    public int getMoreStatus(){
        return load_more_status;
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mContainer;
        CardView mCardView;
        ImageView mCircleView;
        TextView mCircleTag;
        TextView mMsgNum;
        TextView mPeopleNum;
        TextView mWayNum;
        TextView mActNum;
        TextView mCircleDesc;

        public ItemViewHolder(View view) {
            super(view);

            mContainer = view.findViewById(R.id.rl_container);
            mCardView = view.findViewById(R.id.card_view);
            mCircleView = view.findViewById(R.id.iv_circle);
            mCircleTag = view.findViewById(R.id.tv_tag);
            mMsgNum = view.findViewById(R.id.tv_msg_num);
            mPeopleNum = view.findViewById(R.id.tv_people_num);
            mWayNum = view.findViewById(R.id.tv_way_num);
            mActNum = view.findViewById(R.id.tv_act_num);
            mCircleDesc = view.findViewById(R.id.tv_circle_desc);

            // The position is read at click time, so it matches the adapter's current position for
            // this view.
            view.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Scans left to right and colours each non-overlapping occurrence, moving past each match by
     * the keyword's length; e.g. "aaa" with "aa" gives one span over 0-2. The keyword must be
     * non-empty for the index to advance, which onBindViewHolder checks.
     */
    private static SpannableString getForegroundColorSpan(String content, String keyword, int color) {
        SpannableString spannableString = new SpannableString(content);
        int index = 0;
        while (content.indexOf(keyword, index) >= 0) {
            index = content.indexOf(keyword, index);
            if (index < 0) {
                break;
            }
            int start = index;
            int end = index + keyword.length();

            index += keyword.length();

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
