/*
 * Lays out hot or suggested search keywords as rows of text with a divider between neighbours.
 * setKeywords replaces the whole array and rebinds; setClickListener supplies one listener that is
 * shared by all keyword views. The divider after a keyword is hidden when that keyword ends a
 * group of four or is the last one.
 */
package com.brivelin.sixfootPro.biz.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;

public class SearchKeywordAdapter extends RecyclerView.Adapter {

    /**
     * Stays null until setKeywords is called; getItemCount treats null as empty.
     */
    private String[] keywords;

    private View.OnClickListener clickListener;

    public SearchKeywordAdapter() {
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
        notifyDataSetChanged();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        // The listener is only read in bindItem, so rows already bound keep their old listener
        // until they are rebound.
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemHolder(parent, viewType);
    }

    public ItemHolder inflateItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.pro_trip_search_keyword_item, parent, false);
        ItemHolder vh = new ItemHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    public void bindItem(ItemHolder holder, int position) {
        holder.tvKeyword.setText(keywords[position]);
        // Example with 10 keywords: positions 3 and 7 end a row and 9 is the last item, so those
        // three dividers are hidden and the other seven show.
        if (isRowEnd(position) || isLastItem(position)) {
            holder.viewDivider.setVisibility(View.GONE);
        } else {
            // The VISIBLE branch is needed because a recycled holder may have had its divider
            // hidden for an earlier position.
            holder.viewDivider.setVisibility(View.VISIBLE);
        }
        holder.tvKeyword.setOnClickListener(clickListener);
    }

    private boolean isRowEnd(int position) {
        // Example: position 3 gives (3 + 1) % 4 = 0, so the fourth keyword ends its row; position
        // 4 gives 5 % 4 = 1.
        return (position + 1)  % 4 == 0;
    }

    private boolean isLastItem(int position) {
        return position == keywords.length - 1;
    }

    @Override
    public int getItemCount() {
        if (null == keywords) {
            return 0;
        }
        return keywords.length;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvKeyword)
        TextView tvKeyword;
        @BindView(R.id.viewDivider)
        View viewDivider;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated ViewBinder, so tvKeyword and
            // viewDivider are set before any bindItem call.
            ButterKnife.bind(this, itemView);
        }
    }
}
