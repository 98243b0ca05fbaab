/*
 * Backs a three-column grid where adapter position 0 is always a header card and positions 1 to n
 * show mData entries 0 to n-1. The constructor works out one square card size from the screen
 * width, and both kinds of holder share that size. setList replaces the contents and addList
 * appends to them; each keeps its own list and redraws everything. Clicks go to one listener with
 * the raw adapter position, header included, so the caller must subtract one to get a data index.
 */
package com.belvivex.circlelib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.belvivex.circlelib.model.CircleMyCircle;
import com.belvivex.circlelib.utils.CirclePixelUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCircleMyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    public static final int LOADING_MORE = 1;
    public static final int NO_MORE = 2;
    /**
     * Holds LOADING_MORE or NO_MORE; changeMoreStatus sets it and getMoreStatus reads it back.
     */
    private int load_more_status = LOADING_MORE;
    private List<CircleMyCircle> mData = null;
    /**
     * Side length in pixels of each square card: the screen width minus two 16dp margins and two
     * 12dp gaps, split three ways.
     */
    private int itemWidth;
    private LinearLayout.LayoutParams params;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private OnItemClickListener mItemClickListener;

    public MyCircleMyAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        // Example: if the screen is 1080 wide, dp2px(16) returns 48 and dp2px(12) returns 36, then
        // (1080 - 96 - 72) / 3 = 304. Integer division drops any remainder.
        itemWidth = (CirclePixelUtil.getScreenSize(context).x - (CirclePixelUtil.dp2px(16) * 2) -
                (CirclePixelUtil.dp2px(12) * 2)) / 3;
        // A single params object is shared by every card, header and items alike, so changing it
        // resizes all of them.
        params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
    }

    /**
     * A call with the same list reference does nothing. A null list only ensures mData exists and
     * triggers no redraw. Any other list is copied into mData, so later changes to the caller's
     * list do not show up.
     */
    public void setList(List<CircleMyCircle> list) {
        //添加数据到列表中
        if (mData != list) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            if (null != list) {
                if (mData.size() > 0) {
                    mData.clear();
                }
                mData.addAll(list);
                notifyDataSetChanged();
            }
        }
    }

    public List<CircleMyCircle> getList() {
        return mData;
    }

    /**
     * Appends to whatever is already held. A null list is ignored, and an empty list still causes
     * a full redraw.
     */
    public void addList(List<CircleMyCircle> list) {
        //添加一组数据
        if (null != list) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mData.addAll(list);
            notifyDataSetChanged();
        }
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
        // getItemViewType only ever returns TYPE_HEADER or TYPE_ITEM, so this branch is never
        // reached.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // The row is the card side plus 32dp tall, so each grid cell is taller than it is
            // wide.
            viewHolder.mLayout.getLayoutParams().height = itemWidth + CirclePixelUtil.dp2px(32);
            // Because the header takes position 0 in the three-column grid, position % 3 gives the
            // column. For example, position 4 gives 1, which means a 4dp left inset, and position
            // 3 gives 0, which means no inset.
            int itemPosition = position % 3;
            if (itemPosition == 0) {
                viewHolder.mLayout.setPadding(0, CirclePixelUtil.dp2px(22), 0, 0);
            } else if (itemPosition == 1) {
                viewHolder.mLayout.setPadding(CirclePixelUtil.dp2px(4), CirclePixelUtil.dp2px(22), 0, 0);
            } else {
                viewHolder.mLayout.setPadding(CirclePixelUtil.dp2px(8), CirclePixelUtil.dp2px(22), 0, 0);
            }
            viewHolder.mContent.setLayoutParams(params);
            viewHolder.mContent.setCardElevation(CirclePixelUtil.dp2px(5));
            viewHolder.mContent.setRadius(CirclePixelUtil.dp2px(4));

            // position 0 is the header, so data starts at position 1
            CircleMyCircle circle = mData.get(position - 1);
            GlideUtils.loadImage(circle.getGallery_url(), viewHolder.mCircleView);
            viewHolder.mCircleName.setText(circle.getName());
            // A count of 1500 shows "999+", while exactly 999 is still shown as a number.
            if (circle.getMember_cnt() > 999) {
                viewHolder.mMemberNum.setText("999+");
            } else {
                viewHolder.mMemberNum.setText(String.valueOf(circle.getMember_cnt()));
            }
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;

            viewHolder.mContent.setLayoutParams(params);
            viewHolder.mContent.setCardElevation(CirclePixelUtil.dp2px(5));
            viewHolder.mContent.setRadius(CirclePixelUtil.dp2px(4));
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so a null or empty list still shows one cell.
        return mData != null ? mData.size() + 1 : 1;
    }

    /**
     * Counts only data entries, without the header; the fragment uses this to decide whether
     * anything has loaded.
     */
    public int getDataSize() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * 设置加载更多状态
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
    }

    public int getMoreStatus() {
        return load_more_status;
    }


    @Override
    public int getItemViewType(int position) {
        // Only the first adapter position is the header; every later position is a data item.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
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

            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    // The position includes the header offset. It can be RecyclerView.NO_POSITION
                    // (-1) while the layout is changing, and the fragment's position checks skip
                    // that case.
                    mItemClickListener.onItemClick(v, getAdapterPosition());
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

            itemView.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Receives the raw adapter position: 0 means the header, and n means data entry n-1.
     */
    interface OnItemClickListener {

        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
