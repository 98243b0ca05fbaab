/*
 * Shows a horizontal strip of circle member avatars, each row inflating circle_member_header_item
 * and loading the member's avatar through GlideUtils. The data can be replaced with setList or
 * extended with addList, and each change refreshes the whole list. getItemCount and getDataSize
 * both report the backing list's size, or 0 before any data arrives.
 */
package com.belvivex.circlelib.module.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.model.CircleMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子成员adapter
 */

public class CircleMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setList or addList first runs, so the size methods check for null.
     */
    private List<CircleMember> mData = null;


    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;

    public CircleMemberAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the given members and replaces the current rows. The same list reference returns
     * early, and null input keeps the existing rows without a refresh.
     */
    public void setList(List<CircleMember> d) {
        if (mData == d) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (d == null) {
            return;
        }
        if (mData.size() > 0) {
            mData.clear();
        }
        mData.addAll(d);
        notifyDataSetChanged();
    }

    public List<CircleMember> getList() {
        return mData;
    }

    /**
     * Appends after the existing members without clearing them. Null is ignored, and a list that
     * was never set is created first.
     */
    public void addList(List<CircleMember> list) {
        if (list != null) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.circle_member_header_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as an ItemViewHolder, so this check always
        // passes.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            CircleMember data = mData.get(position);
            GlideUtils.loadImage(data.avatar, itemHolder.mCircleView);
        }
    }


    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    /**
     * Gives the same count as getItemCount.
     */
    public int getDataSize() {
        return mData != null ? mData.size() : 0;
    }


    /**
     * Stores the listener for row clicks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView mCircleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mCircleView = itemView.findViewById(R.id.iv_member);
        }
    }

}
