/*
 * Watches the fragment's RecyclerView adapter and calls refreshEmptyState after a full change, an
 * insertion or a removal; item range changes and moves do not trigger it.
 */
package com.brivelin.sixfoot.views;

import android.support.v7.widget.RecyclerView;

class RefreshDataObserver
        extends RecyclerView.AdapterDataObserver {

    final PullRefreshFragment fragment;

    RefreshDataObserver(PullRefreshFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.refreshEmptyState();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        fragment.refreshEmptyState();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        fragment.refreshEmptyState();
    }
}
