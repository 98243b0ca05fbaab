/*
 * A RecyclerView that shows a separate empty-state view when its adapter has no items and hides it
 * otherwise. setAdapter moves dataObserver from the old adapter to the new one, and both
 * setAdapter and setEmptyView refresh the empty view's visibility.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {
    @Nullable
    View emptyView;
    final AdapterDataObserver dataObserver = new EmptyDataObserver(this);

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing until both an empty view and an adapter are set; the empty view becomes GONE
     * for a count above zero and VISIBLE for zero.
     */
    void updateEmptyView() {
        if(emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() > 0;
            emptyView.setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        // Unregistering first keeps the old adapter from still holding this view's observer after
        // the swap.
        if(oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if(adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyView();
    }

    public void setEmptyView(@Nullable View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }
}
