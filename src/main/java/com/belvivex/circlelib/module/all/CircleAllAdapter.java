/*
 * Shows a list of CircleMyCircle entries as fixed-size cards in a RecyclerView and forwards taps
 * on a card or on its join icon to an OnItemClickListener. The constructor works out a card width
 * once from the screen width and builds two layout-param objects that every row then shares.
 * setList, addList and onRefreshStatus change the adapter's own list and then trigger a full
 * rebind. onBindViewHolder sets each row's padding from its position, applies the shared sizes,
 * loads the gallery image through GlideUtils and fills in the counts and the join icon. The
 * load-more status is only stored and returned for callers.
 */
package com.belvivex.circlelib.module.all;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.model.CircleMyCircle;
import com.belvivex.circlelib.utils.CirclePixelUtil;

import java.util.ArrayList;
import java.util.List;

public class CircleAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setOnItemClickListener is called; both click handlers check for null, so
     * taps before that do nothing.
     */
    private OnItemClickListener mItemClickListener;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts null; setList and addList create it on first use, and getItemCount and getDataSize
     * treat null as zero items.
     */
    private List<CircleMyCircle> mData = null;

    private int w;
    /**
     * One instance each is handed to every row's views on each bind, so all cards get the same
     * size.
     */
    private RelativeLayout.LayoutParams params;
    private LinearLayout.LayoutParams totalParams;

    /**
     * Only changeMoreStatus and getMoreStatus touch this; it starts as LOADING_MORE.
     */
    private int load_more_status = 1;
    public static final int LOADING_MORE = 1;
    public static final int NO_MORE = 2;

    public CircleAllAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        Point pt = CirclePixelUtil.getScreenSize(context);
        // Screen width minus 15 dp twice and 14 dp once, halved; for example, a 1080 px screen at
        // 3 px per dp gives (1080 - 45*2 - 42) / 2 = 474 px.
        w = (pt.x - CirclePixelUtil.dp2px(15) * 2 - CirclePixelUtil.dp2px(14)) / 2;
        params = new RelativeLayout.LayoutParams(w, (w + CirclePixelUtil.dp2px(173)));
        // The outer row is 40 dp taller than the card (213 dp against 173 dp added to w); in the
        // example that is 639 + 474 = 1113 px.
        totalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (CirclePixelUtil.dp2px(213) + w));
    }

    public void setList(List<CircleMyCircle> circleList) {
        // Without this check, passing back the list from getList would clear it before addAll and
        // leave the adapter empty.
        if (mData == circleList) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // A null list leaves the current contents in place and does not trigger a redraw.
        if (circleList == null) {
            return;
        }

        if (mData.size() > 0) {
            mData.clear();
        }

        // The entries are copied into the adapter's own ArrayList, so later adds or removes on
        // circleList do not reach the adapter.
        mData.addAll(circleList);

        notifyDataSetChanged();
    }

    public List<CircleMyCircle> getList() {
        return mData;
    }

    /**
     * Appends after the existing entries (for example a further page) and rebinds everything
     * rather than only the new range.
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
     * Updates every entry whose id matches, not just the first, and then rebinds all rows so the
     * join icons change.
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
        View view = mInflater.inflate(R.layout.circle_vw_all_circle_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder holder1 = (ItemViewHolder) holder;

            // Even positions get a 15 dp left inset and odd ones 7 dp; only positions 0 and 1 get
            // a 15 dp top inset.
            if (position == 0) {
                holder1.mContainer.setPadding(CirclePixelUtil.dp2px(15), CirclePixelUtil.dp2px(15), 0, 0);
            } else if (position == 1) {
                holder1.mContainer.setPadding(CirclePixelUtil.dp2px(7), CirclePixelUtil.dp2px(15), 0, 0);
            } else {
                if (position % 2 == 0) {
                    holder1.mContainer.setPadding(CirclePixelUtil.dp2px(15), CirclePixelUtil.dp2px(0), 0, 0);
                } else {
                    holder1.mContainer.setPadding(CirclePixelUtil.dp2px(7), CirclePixelUtil.dp2px(0), 0, 0);
                }
            }

            holder1.mTotal.setLayoutParams(totalParams);
            holder1.mCardView.setLayoutParams(params);
            holder1.mCardView.setCardElevation(3);
            holder1.mCardView.setRadius(CirclePixelUtil.dp2px(4));

            // mData cannot be null here, because getItemCount returns 0 while it is null and no
            // row is bound.
            final CircleMyCircle circle = mData.get(position);
            GlideUtils.loadImage(circle.getGallery_url(), holder1.mCircleView);

            holder1.mCircleDesc.setText(circle.getDesc());
            holder1.mPeopleNum.setText("总人数：" + circle.getMember_cnt());
            holder1.mWayNum.setText("行程：" + circle.getTrip_cnt() + "条");
            holder1.mActNum.setText("活动：" + circle.getHuodong_cnt() + "条");
            holder1.mCircleTag.setText(circle.getName());

            if (circle.is_memeber) {//已加入
                holder1.mJoin.setImageResource(R.drawable.circle_icon_joined);
            } else {//未加入
                holder1.mJoin.setImageResource(R.drawable.circle_icon_join);
            }

            // Reports the position captured when this row was bound, together with the join view
            // rather than the whole row.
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

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mContainer;
        RelativeLayout mTotal;
        CardView mCardView;
        ImageView mCircleView;
        TextView mCircleTag;
        TextView mPeopleNum;
        TextView mWayNum;
        TextView mActNum;
        TextView mMsgNum;
        TextView mCircleDesc;
        ImageView mJoin;

        public ItemViewHolder(View itemView) {
            super(itemView);

            mContainer = itemView.findViewById(R.id.rl_container);
            mTotal = itemView.findViewById(R.id.rl_total);
            mCardView = itemView.findViewById(R.id.card_view);
            mCircleView = itemView.findViewById(R.id.iv_circle);
            mCircleTag = itemView.findViewById(R.id.tv_tag);
            mMsgNum = itemView.findViewById(R.id.tv_msg_num);
            mPeopleNum = itemView.findViewById(R.id.tv_people_num);
            mWayNum = itemView.findViewById(R.id.tv_way_num);
            mActNum = itemView.findViewById(R.id.tv_act_num);
            mCircleDesc = itemView.findViewById(R.id.tv_circle_desc);
            mJoin = itemView.findViewById(R.id.card_join);

            // The row listener is set once per holder and looks up the position at tap time; that
            // value can be RecyclerView.NO_POSITION while the row is being removed.
            itemView.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onJoinClick(View view, int position);
    }

    /**
     * Accepts any int; LOADING_MORE and NO_MORE are the two values defined here.
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
    }

    public int getMoreStatus() {
        return load_more_status;
    }
}
