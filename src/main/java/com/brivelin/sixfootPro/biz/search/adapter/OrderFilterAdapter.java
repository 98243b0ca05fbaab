/*
 * Shows a list of order choices as rows of text and marks one chosen row. The caller passes a
 * shared click listener to the constructor and a list to setOrders. Each row shows the second
 * string of its inner list and carries its position as the view tag, so the listener can read the
 * tag to learn which row was hit. The caller then passes that position to setSelectedPosition,
 * which moves the highlight and redraws every row.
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

public class OrderFilterAdapter extends RecyclerView.Adapter {
    private List<List<String>> orders;
    private View.OnClickListener clickListener;
    /**
     * -1 matches no row, so nothing is highlighted until a choice is set.
     */
    private int selectedPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((OrderHolder) holder, position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public OrderFilterAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOrders(List<List<String>> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    public OrderHolder createOrderHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pro_search_order_filter_item, parent, false);
        return new OrderHolder(item);
    }

    public void bindOrder(OrderHolder holder, int position) {
        TextView tvOrderItem = (TextView) holder.itemView.findViewById(R.id.tvOrderItem);
        // Each inner list needs at least two strings, or get(1) throws.
        tvOrderItem.setText(orders.get(position).get(1));
        tvOrderItem.setTag(position);
        tvOrderItem.setOnClickListener(clickListener);
        // Both branches set the colour because a recycled row view keeps the colour of the row it
        // last showed.
        if (position == selectedPosition) {
            tvOrderItem.setTextColor(Color.parseColor("#20C698"));
        } else {
            tvOrderItem.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    static class OrderHolder extends RecyclerView.ViewHolder {
        public OrderHolder(View itemView) {
            super(itemView);
        }
    }
}
