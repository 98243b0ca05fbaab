/*
 * Gives a RecyclerView grid the span size of each position by asking the dialog fragment's endless
 * adapter, passing it the layout manager's span count.
 */
package com.brivelin.sixfoot.views;

import android.support.v7.widget.GridLayoutManager;

class DialogGridSpanLookup
        extends GridLayoutManager.SpanSizeLookup {

    final PullRefreshDialogFragment fragment;
    final GridLayoutManager layoutManager;

    DialogGridSpanLookup(PullRefreshDialogFragment fragment, GridLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // The span count is read on every call, so a changed count applies at once.
        return fragment.endlessAdapter.getSpanSize(position, layoutManager.getSpanCount());
    }
}
