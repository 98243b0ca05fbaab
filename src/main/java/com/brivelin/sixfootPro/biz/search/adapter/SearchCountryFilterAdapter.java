/*
 * Shows a list of regions as tappable country rows and highlights at most one of them. setRegions
 * supplies the data, and setSelectedPosition marks the selected row. Both calls rebind every row.
 * One click listener, passed to the constructor, is shared by all rows; each row's TextView
 * carries its position and region as keyed tags for that listener to read.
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

public class SearchCountryFilterAdapter extends RecyclerView.Adapter{

    private List<SearchFilterBean.Region> regions;

    private View.OnClickListener clickListener;

    /**
     * -1 matches no adapter position, since positions start at 0, so no row is highlighted until a
     * position is set.
     */
    private int selectedPosition = -1;
    public void setSelectedPosition(int positon) {
        selectedPosition = positon;
        // A full rebind is needed so the previously highlighted row is redrawn grey as well as the
        // new one turning green.
        notifyDataSetChanged();
    }

    public SearchCountryFilterAdapter(View.OnClickListener clickListener) {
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
        View itemView = inflater.inflate(R.layout.pro_search_country_filter_item, parent, false);
        ViewItemHolder vh = new ViewItemHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewItemHolder) holder, position);
    }

    public void bindItem(ViewItemHolder holder, int position) {
        TextView tvItem = holder.itemView.findViewById(R.id.tvCountryItem);
        // regions must already be set here, because getItemCount returns 0 while it is null, so no
        // rows are bound before then.
        tvItem.setText(regions.get(position).name);
        // Keyed tags let the listener shared by all rows call getTag with the same ids on the
        // clicked view to get this row's position and its Region.
        tvItem.setTag(com.velneria.ads.R.id.zx, position);
        tvItem.setTag(com.velneria.ads.R.id.dT, regions.get(position));
        tvItem.setOnClickListener(clickListener);
        // Both branches set a colour because recycled holders keep whatever colour their last
        // binding gave them.
        if (position == selectedPosition) {
            tvItem.setTextColor(Color.parseColor("#20C698"));
        } else {
            tvItem.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list, before setRegions is called, shows an empty list instead of throwing.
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
