/*
 * Lists regions by name in a RecyclerView and colors the row whose region id matches mSelectId.
 * setList replaces the adapter's own copy of the data, addList appends to it and setSelectId moves
 * the highlight. Each of these calls notifyDataSetChanged, so all rows rebind. Row taps reach the
 * OnItemClickListener as an adapter position, which getItem maps back to a region.
 */
package com.belvivex.yuebanlib.module.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.model.YBRegion;

import java.util.ArrayList;
import java.util.List;

public class YBRegionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener mItemClickListener;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<YBRegion> mData = null;
    /**
     * -1 until setSelectId is called; a row is highlighted only when its region id equals this
     * value.
     */
    private int mSelectId = -1;

    public YBRegionAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mRegion;

        public ViewHolder(View view) {
            super(view);
            mRegion = view.findViewById(R.id.tv_region);
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while data is changing, and
            // the listener receives it unchanged.
            view.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }


    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    /**
     * Same instance or null returns early; otherwise the contents are replaced, not appended.
     */
    public void setList(List<YBRegion> data) {
        if (mData == data) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (data == null) {
            return;
        }
        if (mData.size() > 0) {
            mData.clear();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so edits made through it skip notifyDataSetChanged.
     */
    public List<YBRegion> getList() {
        return mData;
    }

    /**
     * Unlike setList, this appends and never clears, so repeated pages accumulate.
     */
    public void addList(List<YBRegion> data) {
        if (data != null) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setSelectId(int selectId) {
        this.mSelectId = selectId;
        notifyDataSetChanged();
    }

    /**
     * Null only for an unset or empty list; an out-of-range position on a non-empty list throws.
     */
    public YBRegion getItem(int position) {
        if (mData != null && !mData.isEmpty()) {
            return mData.get(position);
        }
        return null;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.yb_select_region_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        YBRegion region = mData.get(position);
        viewHolder.mRegion.setText(region.name);

        // After setSelectId(5), the row whose region id is 5 turns #00BC71 and all others #666666;
        // both branches set a color because recycled rows keep the old one.
        if (mSelectId == region.id) {
            viewHolder.mRegion.setTextColor(Color.parseColor("#00BC71"));
        } else {
            viewHolder.mRegion.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
