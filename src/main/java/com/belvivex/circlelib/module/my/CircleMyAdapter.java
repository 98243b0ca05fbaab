/*
 * Feeds a three-column grid in which position 0 is always a header card and each later position n
 * shows element n-1 of the held list, so the header appears even when there is no data. setList
 * replaces the list and addList appends to it, each followed by a full rebind. Card size is
 * computed once in the constructor from the screen width, and one LayoutParams object is shared by
 * header and item cards. Clicks on either holder pass the raw adapter position to a single
 * listener, so a listener must subtract one to index the list.
 */
package com.belvivex.circlelib.module.my;

import android.content.Context;
import android.graphics.Point;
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

public class CircleMyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    public static final int LOADING_MORE = 1;
    public static final int NO_MORE = 2;

    private int load_more_status = LOADING_MORE;
    private List<CircleMyCircle> mData = null;
    private Context mContext;

    private int itemWidth;
    private LinearLayout.LayoutParams params;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;

    public CircleMyAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        Point point = CirclePixelUtil.getScreenSize(context);
        // Splits the screen width, less twice 16dp and twice 12dp, into three columns; if dp2px
        // gives 48 and 36 on a 1080px screen, the width is (1080 - 96 - 72) / 3 = 304.
        itemWidth = (point.x - CirclePixelUtil.dp2px(16) * 2 - CirclePixelUtil.dp2px(12) * 2) / 3;
        // A single square params instance is reused for every card, so all header and item cards
        // share the same width and height.
        params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
    }

    public void setList(List<CircleMyCircle> list) {
        // Passing the list already held, for example the one from getList, would otherwise clear
        // it and then add from the now-empty list, leaving it empty.
        if (mData == list) return;
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // A null list keeps the current data and skips the rebind.
        if (list == null) return;
        if (mData.size() > 0) {
            mData.clear();
        }
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public List<CircleMyCircle> getList() {
        return mData;
    }

    public void addList(List<CircleMyCircle> list) {
        if (list != null) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is an item.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.circle_vw_my_circle_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.circle_vw_make_circle, parent, false);
            return new HeaderViewHolder(view);
        }
        // getItemViewType yields only the two types handled above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // The row is 32dp taller than the card to leave room below it for the name and member
            // count.
            holder.mLayout.getLayoutParams().height = itemWidth + CirclePixelUtil.dp2px(32);
            // Because the header occupies column 0 of the first row, i % 3 is the grid column; for
            // i = 4 the column is 1 and the left padding is 4dp, so left padding grows 0, 4, 8dp
            // across the row.
            int c = i % 3;
            if (c == 0) {
                holder.mLayout.setPadding(0, CirclePixelUtil.dp2px(22), 0, 0);
            } else if (c == 1) {
                holder.mLayout.setPadding(CirclePixelUtil.dp2px(4), CirclePixelUtil.dp2px(22), 0, 0);
            } else {
                holder.mLayout.setPadding(CirclePixelUtil.dp2px(8), CirclePixelUtil.dp2px(22), 0, 0);
            }
            holder.mContent.setLayoutParams(params);
            holder.mContent.setCardElevation(CirclePixelUtil.dp2px(5));
            holder.mContent.setRadius(CirclePixelUtil.dp2px(4));
            // The header shifts item positions by one, so position 1 shows element 0.
            CircleMyCircle item = mData.get(i - 1);

            GlideUtils.loadImage(item.getGallery_url(), holder.mCircleView);
            holder.mCircleName.setText(item.getName());
            // Counts above 999 are capped for display; a count of 1500 shows "999+" and a count of
            // 999 shows "999".
            if (item.getMember_cnt() > 999) {
                holder.mMemberNum.setText("999+");
            } else {
                holder.mMemberNum.setText(String.valueOf(item.getMember_cnt()));
            }
        } else if (viewHolder instanceof HeaderViewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            holder.mContent.setLayoutParams(params);
            holder.mContent.setCardElevation(CirclePixelUtil.dp2px(5));
            holder.mContent.setRadius(CirclePixelUtil.dp2px(4));
        }
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            // The extra slot is the header.
            return mData.size() + 1;
        }
        return 1;
    }

    public int getDataSize() {
        // Counts list elements only, excluding the header, and gives 0 before any list is set.
        return mData != null ? mData.size() : 0;
    }

    interface OnItemClickListener {
        /**
         * position is the adapter position including the header, not a list index.
         */
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * 更改刷新时的加载提示
     *
     * @param status loading or no more data
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
    }

    /**
     * 返回刷新时加载的提示
     *
     * @return 判断当前的loading为加载中还是无数据
     */
    public int getMoreStatus() {
        return load_more_status;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        CardView mContent;
        ImageView mCircleView;
        TextView mCircleName;
        LinearLayout mLayout;
        TextView mMemberNum;

        public ItemViewHolder(View itemView) {
            super(itemView);

            mContent = itemView.findViewById(R.id.ll_make_circle);
            mCircleView = itemView.findViewById(R.id.iv_circle);
            mCircleName = itemView.findViewById(R.id.tv_circle_name);
            mLayout = itemView.findViewById(R.id.ll_content);
            mMemberNum = itemView.findViewById(R.id.tv_member_num);

            itemView.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder
                    // has no settled position, and that value is passed on unchanged.
                    mItemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        CardView mContent;
        LinearLayout mLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            mContent = itemView.findViewById(R.id.ll_make_circle);
            mLayout = itemView.findViewById(R.id.ll_content);

            itemView.setOnClickListener(view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }
}
