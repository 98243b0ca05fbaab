/*
 * Shows provinces of a region list as a column of rows, where the selected row stands out with a
 * white background and green text. setRegions swaps the data and setSelectedPosition moves the
 * highlight, each followed by a full rebind. Unlike the other filter adapters, the selected
 * position can be read back through getSelectedPosition. Each row's TextView is tagged with its
 * position for the click listener shared by all rows.
 */
package com.brivelin.sixfootPro.biz.search.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.beans.SearchFilterBean;

import java.util.List;

public class SearchProvinceFilterAdapter extends RecyclerView.Adapter {

    private List<SearchFilterBean.Region> regions;

    private View.OnClickListener clickListener;

    /**
     * No initializer, so it starts at 0 and the first province is highlighted as soon as regions
     * are shown.
     */
    private int selectedPosition;
    public int getSelectedPosition() {
        // Returns the last value passed to setSelectedPosition, or 0 if it was never called.
        return selectedPosition;
    }
    public void setSelectedPosition(int positon) {
        selectedPosition = positon;
        // A full rebind is what restores the grey background of the row that was selected before.
        notifyDataSetChanged();
    }

    public SearchProvinceFilterAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setRegions(List<SearchFilterBean.Region> regions) {
        this.regions = regions;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemHolder(parent, viewType);
    }

    public ViewItemHolder inflateItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.pro_search_province_filter_item, parent, false);
        ViewItemHolder vh = new ViewItemHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewItemHolder) holder, position);
    }

    public void bindItem(ViewItemHolder holder, int position) {
        TextView tvItem = holder.itemView.findViewById(R.id.tvProvinceItem);
        tvItem.setText(regions.get(position).name);
        // The plain Integer tag is what the shared listener receives back from getTag() on the
        // clicked view.
        tvItem.setTag(position);
        tvItem.setOnClickListener(clickListener);
        // Background and text colour are both set in each branch, because a recycled row would
        // otherwise keep the white background from an earlier selection.
        if (position == selectedPosition) {
            tvItem.setBackgroundColor(Color.WHITE);
            tvItem.setTextColor(Color.parseColor("#20C698"));
        } else {
            tvItem.setTextColor(Color.parseColor("#333333"));
            tvItem.setBackgroundColor(Color.parseColor("#F7F7F7"));
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows are shown while no regions are set.
        if (null == regions) {
            return 0;
        }
        return regions.size();
    }

    static class ViewItemHolder extends RecyclerView.ViewHolder {

        public ViewItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
