/*
 * Feeds a RecyclerView from a list of effect beans. setList swaps in a new list and triggers a
 * full refresh, and getItemCount sizes the view from whatever list is current.
 */
package com.brivelin.sixfootPro.biz.video.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean;

import java.util.List;

public class EffectListAdapter extends RecyclerView.Adapter<EffectListAdapter.ViewHolder> {

    public interface OnEffectListSelectedListener {

        void onEffectSelected(String effect);

    }

    /**
     * Holds the caller's list reference itself, not a copy, so later edits by the caller change
     * what the adapter reports.
     */
    private List<ResponseEffectBean> list;

    static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }

    }

    public void setList(List<ResponseEffectBean> list) {
        this.list = list;
        // Needed because RecyclerView does not notice the new list on its own and would keep
        // showing the old item count.
        notifyDataSetChanged();
    }

    @Override
    public EffectListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

    }

    @Override
    public int getItemCount() {
        // Reports zero whenever CollectionUtils considers the list empty, otherwise the list size.
        return CollectionUtils.isEmpty(list) ? 0 : list.size();
    }

}
