package com.brivelin.sixfoot.views;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps EmptyRecyclerView's empty view in step with its adapter: any change of the items updates it.
 */
class EmptyDataObserver extends RecyclerView.AdapterDataObserver {

    final EmptyRecyclerView recyclerView;

    EmptyDataObserver(EmptyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onChanged() {
        recyclerView.updateEmptyView();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        recyclerView.updateEmptyView();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        recyclerView.updateEmptyView();
    }
}
