/*
 * Shows a column of region names in which the chosen row stands out with a white background and
 * highlight text, while the other rows use a grey background. Rows share the listener given to the
 * constructor and carry their position as the view tag. The caller reads that tag on click and
 * passes it to setSelectedPosition, which redraws all rows. getSelectedPosition lets the caller
 * read back the current choice.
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

public class ProvinceFilterAdapter extends RecyclerView.Adapter {
    private List<SearchFilterBean.Region> provinces;
    private View.OnClickListener clickListener;
    /**
     * This starts at 0, so the first row is highlighted as soon as a list is set, unlike the other
     * filter adapters here, which start at -1.
     */
    private int selectedPosition = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProvinceHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindProvince((ProvinceHolder) holder, position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public ProvinceFilterAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setProvinces(List<SearchFilterBean.Region> provinces) {
        this.provinces = provinces;
        notifyDataSetChanged();
    }

    public ProvinceHolder createProvinceHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pro_search_province_filter_item, parent, false);
        return new ProvinceHolder(item);
    }

    public void bindProvince(ProvinceHolder holder, int position) {
        TextView tvProvinceItem = (TextView) holder.itemView.findViewById(R.id.tvProvinceItem);
        tvProvinceItem.setText(provinces.get(position).name);
        tvProvinceItem.setTag(position);
        tvProvinceItem.setOnClickListener(clickListener);
        // Both the background and the text colour are set in each branch, because a recycled row
        // would otherwise keep the chosen-row styling.
        if (position == selectedPosition) {
            tvProvinceItem.setBackgroundColor(Color.WHITE);
            tvProvinceItem.setTextColor(Color.parseColor("#20C698"));
        } else {
            tvProvinceItem.setTextColor(Color.parseColor("#333333"));
            tvProvinceItem.setBackgroundColor(Color.parseColor("#F7F7F7"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never runs before setProvinces.
        return provinces == null ? 0 : provinces.size();
    }

    static class ProvinceHolder extends RecyclerView.ViewHolder {
        public ProvinceHolder(View itemView) {
            super(itemView);
        }
    }
}
