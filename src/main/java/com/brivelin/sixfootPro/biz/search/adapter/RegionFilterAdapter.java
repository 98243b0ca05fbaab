/*
 * Shows region names as a list of text rows with one optional highlighted row. Unlike the order
 * and type lists, each row stores two keyed tags: its position and its Region object. The shared
 * click listener passed to the constructor can read both with getTag(key) without going back to
 * this adapter's list. setRegions replaces the data and setSelectedPosition moves the highlight,
 * and both redraw every row.
 */
package com.brivelin.sixfootPro.biz.search.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.beans.SearchFilterBean;

import java.util.List;

public class RegionFilterAdapter extends RecyclerView.Adapter {
    private List<SearchFilterBean.Region> regions;
    private View.OnClickListener clickListener;
    /**
     * -1 leaves every row unhighlighted until a choice is made.
     */
    private int selectedPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRegionHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRegion((RegionHolder) holder, position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public RegionFilterAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setRegions(List<SearchFilterBean.Region> regions) {
        this.regions = regions;
        notifyDataSetChanged();
    }

    public RegionHolder createRegionHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pro_search_country_filter_item, parent, false);
        return new RegionHolder(item);
    }

    public void bindRegion(RegionHolder holder, int position) {
        TextView tvCountryItem = (TextView) holder.itemView.findViewById(R.id.tvCountryItem);
        tvCountryItem.setText(regions.get(position).name);
        // Keyed tags let two values sit on one view, and the keys are ids from the circlelib
        // resources, so code reading them must use the same ids.
        tvCountryItem.setTag(com.belvivex.circlelib.R.id.position, position);
        tvCountryItem.setTag(com.belvivex.circlelib.R.id.dataType, regions.get(position));
        tvCountryItem.setOnClickListener(clickListener);
        if (position == selectedPosition) {
            tvCountryItem.setTextColor(Color.parseColor("#20C698"));
        } else {
            tvCountryItem.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so bindRegion is never called before setRegions.
        return regions == null ? 0 : regions.size();
    }

    static class RegionHolder extends RecyclerView.ViewHolder {
        public RegionHolder(View itemView) {
            super(itemView);
        }
    }
}
