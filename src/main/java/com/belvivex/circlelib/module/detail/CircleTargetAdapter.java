/*
 * Shows a flat list of CircleTargetOther items, each in the trip row layout, with adapter
 * positions matching mData indexes directly and no header. Every row is filled from the first
 * target_data entry; data_type 3 shows the date view, any other type shows the signing view, and
 * is_toped 1 reveals the top marker. The more button reports id, is_toped and data_type through
 * OnItemOperationListener. The load-more status is only stored by changeMoreStatus and returned by
 * getMoreStatus.
 */
package com.belvivex.circlelib.module.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.model.CircleTargetOther;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表,加载活动和徒步
 */
public class CircleTargetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values for load_more_status, which starts as LOADING_MORE.
     */
    public static final int LOADING_MORE = 1;//正在加载
    public static final int NO_MORE = 2;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CircleTargetOther> mData = null;

    private int load_more_status = LOADING_MORE;//加载更多的状态

    private OnItemOperationListener mOnItemOperationListener;
    private DecimalFormat decimalFormat;

    interface OnItemOperationListener {
        void onItemOperation(long id, int top, int item_type);
    }

    public CircleTargetAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        decimalFormat = new DecimalFormat("0.0");
    }

    public void setOnItemOperationListener(OnItemOperationListener onItemOperationListener) {
        mOnItemOperationListener = onItemOperationListener;
    }

    /**
     * Same rules as in the other adapter, but always notifies after copying the list.
     */
    public void setList(List<CircleTargetOther> list) {
        if (this.mData == list)
            return;
        if (this.mData == null)
            this.mData = new ArrayList<CircleTargetOther>();
        if (list == null)
            return;
        if (this.mData.size() > 0) {
            this.mData.clear();
        }
        this.mData.addAll(list);

        notifyDataSetChanged();
    }

    public List<CircleTargetOther> getList() {
        return mData;
    }

    public void addList(List<CircleTargetOther> list) {
        if (list != null) {
            if (this.mData == null)
                this.mData = new ArrayList<CircleTargetOther>();
            this.mData.addAll(list);

            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first item with a matching id, with no toast, and redraws even on a miss; mData
     * must already be set.
     */
    public void removeTarget(long id) {
        for (CircleTargetOther other : mData) {
            if (other.id == id) {
                mData.remove(other);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout for every row; view types are not used.
        View v = mInflater.inflate(R.layout.circle_detail_item_trip, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder holderRef = (ItemViewHolder) holder;
            final CircleTargetOther other = mData.get(position);
            // Each row reads only target_data.get(0), so every item needs at least one entry with
            // extend and creator set.
            GlideUtils.loadImage(other.target_data.get(0).extend.creator.creator_avatar, holderRef.mHeaderImg);
            if (other.target_data.get(0).imgs != null && !other.target_data.get(0).imgs.isEmpty()) {
                GlideUtils.loadImage(other.target_data.get(0).imgs.get(0), holderRef.mBigImg);
            } else {
                GlideUtils.loadImage("", holderRef.mBigImg);
            }
            holderRef.mAdminName.setText(other.target_data.get(0).extend.creator.creator_name);
            holderRef.mTime.setText("2分钟前来过");
            holderRef.mTitle.setText(other.target_data.get(0).title);
            // Distance with one decimal, e.g. 3.46 shows "徒步    3.5km".
            holderRef.mDistance.setText("徒步" + "    " + decimalFormat.format(other.target_data.get(0).extend.length) + "km");
            // Only the value 1 shows the marker; any other value hides it, so recycled rows are
            // reset.
            if (other.is_toped == 1) {
                holderRef.mTop.setVisibility(View.VISIBLE);
            } else {
                holderRef.mTop.setVisibility(View.GONE);
            }
            // The two views switch visibility together, so a recycled row never shows both.
            if (other.data_type == 3) {//徒步item
                holderRef.mDate.setVisibility(View.VISIBLE);
                holderRef.mSigning.setVisibility(View.GONE);
                holderRef.mDate.setText("01-15");
            } else {//活动item
                holderRef.mDate.setVisibility(View.GONE);
                holderRef.mSigning.setVisibility(View.VISIBLE);
            }
            holderRef.mLikeNum.setText(String.valueOf(other.target_data.get(0).extend.favorite_times));
            holderRef.mCommentNum.setText(String.valueOf(other.target_data.get(0).extend.comment_times));

            // Only the more icon reacts; the rest of the row has no click handler.
            holderRef.mMoreClick.setOnClickListener(view -> {
                if (mOnItemOperationListener != null) {
                    mOnItemOperationListener.onItemOperation(other.id, other.is_toped, other.data_type);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // No list means zero rows.
        return (mData != null) ? mData.size() : 0;
    }

    /**
     * Only stores the value; rows are not refreshed.
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
    }

    public int getMoreStatus() {
        return load_more_status;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mHeaderImg;
        ImageView mBigImg;
        TextView mAdminName;
        TextView mTop;
        TextView mTime;
        TextView mTitle;
        TextView mDistance;
        TextView mDate;
        TextView mLikeNum;
        TextView mCommentNum;
        TextView mSigning;
        ImageView mMoreClick;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mHeaderImg = itemView.findViewById(R.id.iv_create_header);
            mBigImg = itemView.findViewById(R.id.iv_trip_image);
            mAdminName = itemView.findViewById(R.id.tv_create_name);
            mTop = itemView.findViewById(R.id.tv_top);
            mTime = itemView.findViewById(R.id.tv_time);
            mTitle = itemView.findViewById(R.id.tv_desc);
            mDistance = itemView.findViewById(R.id.tv_distance);
            mDate = itemView.findViewById(R.id.tv_date);
            mLikeNum = itemView.findViewById(R.id.tv_like_num);
            mCommentNum = itemView.findViewById(R.id.tv_comment_num);
            mSigning = itemView.findViewById(R.id.tv_sign);
            mMoreClick = itemView.findViewById(R.id.iv_more);
        }
    }
}
