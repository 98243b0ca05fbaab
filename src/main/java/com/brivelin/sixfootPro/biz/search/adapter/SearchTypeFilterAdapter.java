/*
 * Lists type options as tappable text rows and highlights at most one of them. setItems replaces
 * the options and setSelectedPosition moves the highlight, each followed by a full rebind. Each
 * option is a list of strings whose index 1 is the label shown. The TextView is tagged with the
 * row position and given the click listener passed to the constructor.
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

import java.util.List;

public class SearchTypeFilterAdapter extends RecyclerView.Adapter {

    private List<List<String>> items;

    private View.OnClickListener clickListener;

    /**
     * Starting at -1 means no row matches, so nothing is green at first.
     */
    private int selectedPosition = -1;
    public void setSelectedPosition(int positon) {
        selectedPosition = positon;
        // Every row is rebound so the old selection turns back to grey.
        notifyDataSetChanged();
    }

    public SearchTypeFilterAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<List<String>> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemHolder(parent, viewType);
    }

    public ViewItemHolder inflateItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.pro_search_type_filter_item, parent, false);
        ViewItemHolder vh = new ViewItemHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewItemHolder) holder, position);
    }

    public void bindItem(ViewItemHolder holder, int position) {
        TextView tvItem = holder.itemView.findViewById(R.id.tvTypeItem);
        // Inner lists shorter than two elements make get(1) throw IndexOutOfBoundsException.
        tvItem.setText(items.get(position).get(1));
        // Stored with the untyped setTag, so the listener gets the position as an Integer from
        // getTag().
        tvItem.setTag(position);
        tvItem.setOnClickListener(clickListener);
        // Both colours are set explicitly because recycled holders keep the colour from their
        // previous position.
        if (position == selectedPosition) {
            tvItem.setTextColor(Color.parseColor("#20C698"));
        } else {
            tvItem.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public int getItemCount() {
        // Null items count as an empty list.
        if (null == items) {
            return 0;
        }
        return items.size();
    }

    static class ViewItemHolder extends RecyclerView.ViewHolder {

        public ViewItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
