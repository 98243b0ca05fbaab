/*
 * RecyclerView time picker: each row shows a YBTimeBean title, and a tap selects that item alone
 * and then reports it to the OnItemClickListener. Selection lives in each bean's isSelect flag.
 * selectOne clears it on all items, sets it on the tapped one and rebinds every row. setList
 * replaces the adapter's own list without touching the flags it brings, and the first row gets
 * extra left padding.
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
import com.belvivex.yuebanlib.model.YBTimeBean;
import com.belvivex.circlelib.utils.CirclePixelUtil;

import java.util.ArrayList;
import java.util.List;

public class YBTimeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener mItemClickListener;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<YBTimeBean> mData = null;
    /**
     * Starts at 0; each tap clears every item's flag, not only this one. setList does not change this index.
     */
    private int mSelectPosition;


    public YBTimeAdapter2(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Reached only from row taps, so the list is non-empty and the position came from a bind.
     */
    private void selectOne(int position) {
        for (YBTimeBean bean : mData) {
            bean.isSelect = false;
        }
        mData.get(position).isSelect = true;
        mSelectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Same instance or null returns early; otherwise the contents are replaced and all rows
     * rebind.
     */
    public void setList(List<YBTimeBean> data) {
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

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.yb_select_time_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        YBTimeBean time = mData.get(position);

        // Row 0 gets 20dp on the left and every row gets 8dp on the right; the else branch resets
        // the left padding on holders recycled from position 0.
        if (position == 0) {
            viewHolder.itemView.setPadding(CirclePixelUtil.dp2px(20),0,CirclePixelUtil.dp2px(8),0);
        } else {
            viewHolder.itemView.setPadding(0,0,CirclePixelUtil.dp2px(8),0);
        }
        if (time.isSelect) {
            viewHolder.mTitle.setTextColor(Color.WHITE);
            viewHolder.mTitle.setBackgroundResource(R.drawable.yb_shape_region_tab_select);
        } else {
            viewHolder.mTitle.setTextColor(Color.parseColor("#666666"));
            viewHolder.mTitle.setBackgroundResource(R.drawable.yb_shape_region_tab_no_select_white);
        }
        viewHolder.mTitle.setText(time.title);

        // The handler keeps this bind's position and bean; selectOne's notifyDataSetChanged
        // rebinds every row after a tap, so each handler is refreshed.
        viewHolder.mTitle.setOnClickListener(view -> {

            selectOne(position);
            if (mItemClickListener != null) {
                // The listener sees the bean after its isSelect is already true and the list has
                // been told to redraw.
                mItemClickListener.onItemClick(time, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(YBTimeBean time, int position);
    }
}
