/*
 * Feeds a RecyclerView with one header row followed by one row per circle, so adapter position 0
 * is the header and a circle's list index is its position minus one. Selection is kept in two
 * places: each CircleMyCircle's isCheck flag drives the row icon, while the mCheckList id set
 * outlives list replacement and is reapplied whenever setList or addList brings in items. The
 * header shows the fields of the CircleDataBean and a select-all toggle. After syncSuccess the
 * check icons are hidden and the header's sync layout is shown instead. Row taps go to the
 * registered listener with the raw adapter position, so the caller must subtract the header
 * itself.
 */
package com.belvivex.circlelib.module.sync;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.model.CircleMyCircle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CirclePublishAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stays null until setList or addList first runs, and getItemCount still reports 1 for the
     * header while it is null.
     */
    private List<CircleMyCircle> mData = null;
    private CircleDataBean mDataBean;
    /**
     * Ids of checked circles, keyed by id rather than position so a selection survives a refresh
     * that rebuilds mData.
     */
    private Set<Long> mCheckList = new HashSet<>();

    private OnItemClickListener mItemClickListener;
    /**
     * Set by syncSuccess and never reset here, so once true every bind shows the finished state.
     */
    private boolean syncSccess;

    public CirclePublishAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setDataBean(CircleDataBean dataBean) {
        mDataBean = dataBean;
    }

    public void setList(List<CircleMyCircle> data) {
        // Passing the list already held returns at once, with no flag restore and no rebind.
        if (mData == data) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<CircleMyCircle>();
        }
        // A null list leaves current contents as they are, though mData has already been created
        // empty if it was null.
        if (data == null) {
            return;
        }
        if (mData.size() > 0) {
            mData.clear();
        }
        mData.addAll(data);
        // Restores check flags from the id set, so a circle with id 7 checked before a refresh is
        // shown checked again after it.
        for (CircleMyCircle item : mData) {
            item.isCheck = mCheckList.contains(item.getId());
        }
        notifyDataSetChanged();
    }

    public List<CircleMyCircle> getList() {
        return mData;
    }

    public void addList(List<CircleMyCircle> data) {
        if (data != null) {
            if (mData == null) {
                mData = new ArrayList<CircleMyCircle>();
            }
            mData.addAll(data);
            // Only the appended items get their flags set; rows already present keep theirs.
            for (CircleMyCircle item : data) {
                item.isCheck = mCheckList.contains(item.getId());
            }
            notifyDataSetChanged();
        }
    }

    public void checkAll() {
        if (mData == null) {
            return;
        }
        // Works as a toggle: when every row counts as checked, all are unchecked and the id set is
        // emptied; otherwise every row is checked and its id added.
        boolean isCheckAll = isCheckAll();
        if (!isCheckAll) {
            for (CircleMyCircle item : mData) {
                item.isCheck = true;
                mCheckList.add(item.getId());
            }
        } else {
            for (CircleMyCircle item : mData) {
                item.isCheck = false;
            }
            mCheckList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * position is an index into mData, not an adapter position, while id decides the new state:
     * present in the set means uncheck, absent means check.
     */
    public void checkOne(int position, long id) {
        if (mCheckList.contains(id)) {
            mData.get(position).isCheck = false;
            mCheckList.remove(id);
        } else {
            mData.get(position).isCheck = true;
            mCheckList.add(id);
        }
        notifyDataSetChanged();
    }


    /**
     * Compares counts only, so with three rows and three checked ids it returns true, and an empty
     * list with nothing checked also gives true (0 == 0).
     */
    public boolean isCheckAll() {
        return getDataSize() == mCheckList.size();
    }

    public void syncSuccess() {
        syncSccess = true;
        notifyDataSetChanged();
    }

    /**
     * Returns the field itself, so changes made by the caller affect the adapter's selection.
     */
    public Set<Long> getCheckList() {
        return mCheckList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.circle_vw_sync_circle_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.circle_vw_sync_circle_header, parent, false);
            return new HeaderViewHolder(view);
        }
        // Reached only for view types other than the two that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Shifts past the header, so adapter position 1 binds mData index 0.
            CircleMyCircle item = mData.get(position - 1);
            GlideUtils.loadImage(item.getThumbnail_url(), itemHolder.mImg);
            itemHolder.mTitle.setText(item.getName());
            itemHolder.mPeopleNum.setText("总人数 " + item.getMember_cnt());
            // A data_type of 2 shows the activity count; any other value, or no bean at all, shows
            // the trip count.
            if (mDataBean == null || mDataBean.data_type != 2) {
                itemHolder.mTargetNum.setText("行程 " + item.getTrip_cnt() + "条");
            } else {
                itemHolder.mTargetNum.setText("活动 " + item.getHuodong_cnt() + "条");
            }
            // After a successful sync the per-row check icon is hidden entirely.
            if (syncSccess) {
                itemHolder.mStatus.setVisibility(View.GONE);
            } else {
                itemHolder.mStatus.setVisibility(View.VISIBLE);
                if (item.isCheck) {
                    itemHolder.mStatus.setImageResource(R.drawable.circle_icon_check);
                } else {
                    itemHolder.mStatus.setImageResource(R.drawable.circle_shape_uncheck_bg);
                }
            }
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // Without a bean the header keeps whatever its layout already shows.
            if (mDataBean == null) {
                return;
            }
            headerHolder.mTitle.setText(mDataBean.title);
            // Type 2 fills the day-length field, and every other type fills duration and distance,
            // with distance given in kilometres.
            if (mDataBean.data_type == 2) {
                headerHolder.mTime.setText("出发日期：" + mDataBean.travel_date);
                headerHolder.mDayLength.setText("出行天数：" + mDataBean.travel_days);
            } else {
                headerHolder.mTime.setText("出发日期：" + mDataBean.travel_date);
                headerHolder.mDuration.setText(mDataBean.duration);
                headerHolder.mDistance.setText(mDataBean.distance + "公里");
            }
            // Redrawn on each bind; checkAll and checkOne both call notifyDataSetChanged, which
            // keeps this icon current.
            if (isCheckAll()) {
                headerHolder.mAllStatus.setImageResource(R.drawable.circle_icon_check);
            } else {
                headerHolder.mAllStatus.setImageResource(R.drawable.circle_shape_uncheck_bg);
            }
            // Reattached on every bind, so the newest lambda replaces the old one.
            headerHolder.mClickAll.setOnClickListener((v) -> {
                checkAll();
            });
            if (syncSccess) {
                headerHolder.mSyncLayout.setVisibility(View.VISIBLE);
                headerHolder.mClickAll.setVisibility(View.GONE);
            } else {
                headerHolder.mSyncLayout.setVisibility(View.GONE);
                headerHolder.mClickAll.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header row, which is shown even when there is no data.
        return mData != null ? mData.size() + 1 : 1;
    }

    /**
     * Number of circles, excluding the header.
     */
    public int getDataSize() {
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mStatus;
        ImageView mImg;
        TextView mTitle;
        TextView mPeopleNum;
        TextView mTargetNum;

        ItemViewHolder(View itemView) {
            super(itemView);
            mStatus = itemView.findViewById(R.id.iv_status);
            mImg = itemView.findViewById(R.id.iv_img);
            mTitle = itemView.findViewById(R.id.tv_name);
            mPeopleNum = itemView.findViewById(R.id.tv_people_num);
            mTargetNum = itemView.findViewById(R.id.tv_target_num);
            itemView.setOnClickListener((v) -> {
                if (mItemClickListener != null) {
                    // The adapter position includes the header, so a tap on the first circle
                    // reports 1.
                    mItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mTime;
        TextView mDayLength;
        TextView mDuration;
        TextView mDistance;
        LinearLayout mClickAll;
        ImageView mAllStatus;
        LinearLayout mSyncLayout;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_title);
            mTime = itemView.findViewById(R.id.tv_time);
            mDayLength = itemView.findViewById(R.id.tv_day_length);
            mDuration = itemView.findViewById(R.id.tv_duration);
            mDistance = itemView.findViewById(R.id.tv_distance);
            mClickAll = itemView.findViewById(R.id.ll_all);
            // Looked up inside the header view, so it is separate from the item layout's view with
            // the same id.
            mAllStatus = itemView.findViewById(R.id.iv_status);
            mSyncLayout = itemView.findViewById(R.id.ll_sync);
        }
    }

    interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
