/*
 * Backs the sync list: row 0 is a header with a select-all toggle, and each following row shows
 * one CircleTarget.TargetDataBean. Selection is kept twice, as the isCheck flag on each bean and
 * as the set of link_data ids in mCheckList. checkOne and checkAll update both together, and the
 * activity reads only the set. mType switches item rows between an activity layout (date and
 * length in days) and a trip layout (distance, date and duration). After syncSuccess, checkboxes
 * are hidden and the header shows its synced layout.
 */
package com.belvivex.circlelib.module.sync;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.model.CircleTarget;
import com.belvivex.circlelib.utils.CircleDateUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CircleSyncTargetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickListener mItemClickListener;
    /**
     * Ids (link_data) of ticked rows; the activity joins these into the sync request. Being a set,
     * rows that share a link_data count once.
     */
    private Set<String> mCheckList = new HashSet<>();

    /**
     * Stays null until setList or addList runs. While it is null getItemCount reports 0, so not
     * even the header is drawn.
     */
    private List<CircleTarget.TargetDataBean> mData = null;
    private DecimalFormat decimalFormat;

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    public static final int TYPE_TRIP = 1;
    public static final int TYPE_ACTIVITY = 2;
    /**
     * Only TYPE_ACTIVITY is tested when binding, so every other value uses the trip layout.
     */
    private int mType = TYPE_ACTIVITY;
    private boolean syncSccess;

    /**
     * Does nothing when given the list already held. Otherwise it copies the entries into its own
     * list, so later changes to the caller's list are not reflected. A null argument with no prior
     * list leaves an empty list without notifying, giving a count of 1 (header only).
     */
    public void setList(List<CircleTarget.TargetDataBean> datas) {
        List<CircleTarget.TargetDataBean> oldDatas = mData;
        if (oldDatas == datas) {
            return;
        } else {
            if (mData == null)
                mData = new ArrayList<>();
            if (datas == null)
                return;
            if (mData.size() > 0) {
                mData.clear();
            }
            mData.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public List<CircleTarget.TargetDataBean> getList() {
        return mData;
    }

    /**
     * Appends without touching mCheckList, so rows already ticked stay ticked.
     */
    public void addList(List<CircleTarget.TargetDataBean> datas) {
        if (datas != null) {
            if (mData == null)
                mData = new ArrayList<>();
            mData.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public CircleSyncTargetAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        decimalFormat = new DecimalFormat("0.0");
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * Toggles based on isCheckAll. After more rows are appended, the counts differ, so the next
     * tap ticks every row rather than clearing.
     */
    public void checkAll() {
        if (!isCheckAll()) {
            for (CircleTarget.TargetDataBean bean : mData) {
                bean.isCheck = true;
                mCheckList.add(bean.link_data);
            }
        } else {
            for (CircleTarget.TargetDataBean bean : mData) {
                bean.isCheck = false;
            }
            mCheckList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * position indexes mData (already shifted past the header), and id is that row's link_data.
     * Membership in the set decides the new state, and the bean flag is set to match.
     */
    public void checkOne(int position, String id) {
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
     * Compares counts only. An empty list with nothing ticked counts as all checked, and duplicate
     * link_data values make the counts disagree.
     */
    public boolean isCheckAll() {
        return (mData.size() == mCheckList.size());
    }

    /**
     * Puts the adapter into the synced state described above; nothing here clears it.
     */
    public void syncSuccess() {
        syncSccess = true;
        notifyDataSetChanged();
    }

    public Set<String> getCheckList() {
        return mCheckList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.circle_vw_sync_target_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.circle_vw_sync_header, parent, false);
            return new HeaderViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Adapter positions include the header, so item position p shows mData entry p - 1.
            final CircleTarget.TargetDataBean circleTarget = mData.get(position - 1);
            if (circleTarget.imgs != null && !circleTarget.imgs.isEmpty()) {
                GlideUtils.loadImage(circleTarget.imgs.get(0), viewHolder.mImg);
            } else {
                GlideUtils.loadImage("", viewHolder.mImg);
            }
            if (syncSccess) {
                viewHolder.mStatus.setVisibility(View.GONE);
            } else {
                viewHolder.mStatus.setVisibility(View.VISIBLE);
                if (circleTarget.isCheck) {
                    viewHolder.mStatus.setImageResource(R.drawable.circle_icon_check);
                } else {
                    viewHolder.mStatus.setImageResource(R.drawable.circle_shape_uncheck_bg);
                }
            }
            viewHolder.mName.setText(circleTarget.title);
            if (mType == TYPE_ACTIVITY) {
                viewHolder.mTime.setVisibility(View.VISIBLE);
                try {
                    // createat is in seconds and is multiplied by 1000 to get milliseconds.
                    viewHolder.mTime.setText(CircleDateUtil.longToString(circleTarget.extend.createat * 1000L, "yyyy/MM/dd"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Whole days between begin_time and end_time, both in seconds. For example, a
                // difference of 200000 s gives 2 days. Anything under one day (below 86400 s) is
                // shown by getBestReadableTimeForChart instead.
                int day = (int) ((circleTarget.extend.end_time - circleTarget.extend.begin_time) / 60 / 60 / 24);
                if (day > 0) {
                    viewHolder.mDay.setText(day + "天");
                } else {
                    viewHolder.mDay.setText(DateTimeUtils.getBestReadableTimeForChart(circleTarget.extend.end_time - circleTarget.extend.begin_time));
                }
            } else {
                viewHolder.mTime.setVisibility(View.GONE);
                // One decimal place, for example 3.26 becomes "3.3".
                viewHolder.mLength.setText(decimalFormat.format(circleTarget.extend.length) + "公里");
                try {
                    viewHolder.mTripTime.setText(CircleDateUtil.longToString(circleTarget.extend.createat * 1000L, "yyyy/MM/dd"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                viewHolder.mTimeLength.setText(DateTimeUtils.getFormatDateTime(circleTarget.duration));
            }
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            if (isCheckAll()) {
                viewHolder.mAllStatus.setImageResource(R.drawable.circle_icon_check);
            } else {
                viewHolder.mAllStatus.setImageResource(R.drawable.circle_shape_uncheck_bg);
            }
            // The click listener is set again on each bind. checkAll redraws every row, the header
            // included.
            viewHolder.mClickAll.setOnClickListener(v -> checkAll());
            if (syncSccess) {
                viewHolder.mSyncLayout.setVisibility(View.VISIBLE);
                viewHolder.mClickAll.setVisibility(View.GONE);
            } else {
                viewHolder.mSyncLayout.setVisibility(View.GONE);
                viewHolder.mClickAll.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            // One extra row for the header at position 0.
            return mData.size() + 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mName;
        TextView mTime;
        TextView mDay;
        TextView mLength;
        TextView mTripTime;
        TextView mTimeLength;
        ImageView mStatus;

        ItemViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.iv_img);
            mStatus = view.findViewById(R.id.iv_status);
            mName = view.findViewById(R.id.tv_name);
            mTime = view.findViewById(R.id.tv_time);
            mDay = view.findViewById(R.id.tv_day);
            mLength = view.findViewById(R.id.tv_length);
            mTimeLength = view.findViewById(R.id.tv_time_length);
            mTripTime = view.findViewById(R.id.tv_trip_time);
            // Passes the raw adapter position, header included; the listener subtracts one before
            // indexing the data.
            view.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mClickAll;
        ImageView mAllStatus;
        LinearLayout mSyncLayout;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            mClickAll = itemView.findViewById(R.id.ll_all);
            mAllStatus = itemView.findViewById(R.id.iv_status);
            mSyncLayout = itemView.findViewById(R.id.ll_sync);
        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
