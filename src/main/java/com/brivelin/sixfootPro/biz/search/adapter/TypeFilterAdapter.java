/*
 * Shows a list of type choices as text rows, with at most one row highlighted. setTypes supplies
 * the rows as inner string lists, and the second string of each is shown. Every row gets the
 * shared constructor listener and its position as its tag, so the listener can map a click to an
 * index. It then passes that index to setSelectedPosition, which repaints the whole list.
 */
package com.brivelin.sixfootPro.biz.search.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivelin.sixfoot.R;

import java.util.List;

public class TypeFilterAdapter extends RecyclerView.Adapter {
    private List<List<String>> types;
    private View.OnClickListener clickListener;
    /**
     * -1 means no type is chosen, since no position matches it.
     */
    private int selectedPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTypeHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindType((TypeHolder) holder, position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public TypeFilterAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTypes(List<List<String>> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    public TypeHolder createTypeHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pro_search_type_filter_item, parent, false);
        return new TypeHolder(item);
    }

    public void bindType(TypeHolder holder, int position) {
        TextView tvTypeItem = (TextView) holder.itemView.findViewById(R.id.tvTypeItem);
        // Every inner list must hold at least two strings, or get(1) throws
        // IndexOutOfBoundsException.
        tvTypeItem.setText(types.get(position).get(1));
        tvTypeItem.setTag(position);
        tvTypeItem.setOnClickListener(clickListener);
        // The colour is set in both branches because recycled rows carry over their previous
        // colour.
        if (position == selectedPosition) {
            tvTypeItem.setTextColor(Color.parseColor("#20C698"));
        } else {
            tvTypeItem.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        public TypeHolder(View itemView) {
            super(itemView);
        }
    }
}
