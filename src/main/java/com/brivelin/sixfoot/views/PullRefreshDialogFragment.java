/*
 * Base bottom-sheet dialog for a paged list with pull-to-refresh and load-more. onCreateView
 * inflates the subclass layout, fills the optional empty and loading slots, requires the refresh
 * layout and the RecyclerView, and installs the layout manager and a scroll listener. setAdapter
 * must come after onCreateView; it wraps the list in an EndlessAdapter whose observer keeps the
 * empty view in step. A pull calls onRefresh, which resets the page and calls reload; scrolling
 * near the end calls loadNextPage, which later calls loadData while hasMore holds. Subclasses
 * report back through setHasMore, setRefreshing2, hideLoading and setEmptyVisible.
 */
package com.brivelin.sixfoot.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.EndlessAdapter;

public abstract class PullRefreshDialogFragment extends BottomSheetDialogFragment implements
        PullRefreshLayout.OnRefreshListener {

    protected RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PullRefreshLayout refreshLayout;
    private EndlessAdapter endlessAdapter;
    private EndlessRecyclerOnScrollListener scrollListener;

    /**
     * Set by startRefresh and cleared by hideLoading or setRefreshing2; while it is true,
     * setAdapter keeps the spinner on and startRefresh does not restart it.
     */
    protected boolean refreshing;
    private ViewGroup emptyContainer;
    private ViewGroup loadingContainer;

    private int page = 1;
    /**
     * False until the subclass calls setHasMore(true), so no next page is requested before then.
     */
    private boolean hasMore = false;
    Unbinder unbinder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutId(), container, false);
        // Binds the subclass's annotated views to this layout; the unbinder is released in
        // onDestroy.
        unbinder = ButterKnife.bind(this,contentView);

        emptyContainer = (ViewGroup) contentView.findViewById(R.id.empty);
        if (emptyContainer != null) {
            // A null from createEmptyView, the default, leaves the slot's existing children in
            // place; the loading slot below follows the same rule.
            View empty = createEmptyView(inflater);
            if (empty != null) {
                emptyContainer.removeAllViews();
                emptyContainer.addView(empty);
            }
        }

        loadingContainer = (ViewGroup) contentView.findViewById(R.id.loading);
        if (loadingContainer != null) {
            View loading = createLoadingView(inflater);
            if (loading != null) {
                loadingContainer.removeAllViews();
                loadingContainer.addView(loading);
            }
        }

        refreshLayout = (PullRefreshLayout) contentView.findViewById(R.id.pull_refresh);
        if (refreshLayout == null) {
            throw new RuntimeException("Your content must have a PullToRefresh whose id attribute is 'pull_refresh_layout");
        }
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            throw new RuntimeException("Your content must have a RecyclerView whose id attribute is 'recycler_view");
        }
        recyclerView.setHasFixedSize(true);

        // setLayoutManager dereferences recyclerView, so it works only after the lookup above has
        // run.
        setLayoutManager(createLayoutManager());

        scrollListener = new EndlessRecyclerOnScrollListener();
        recyclerView.addOnScrollListener(scrollListener);

        return contentView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        layoutManager = manager;
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // Each position's span comes from endlessAdapter, given the grid's span count, instead
            // of the default of one span per item.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return endlessAdapter.getSpanSize(position, gridLayoutManager.getSpanCount());
                }
            });
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public PullRefreshLayout getRefreshLayout(){
        return refreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView.Adapter getAdapter() {
        return endlessAdapter;
    }


    public <VH extends RecyclerView.ViewHolder> void setAdapter(RecyclerView.Adapter<VH> adapter) {
        if (recyclerView == null) {
            // onCreateView not called yet.
            return;
        }

        // Each call builds a new wrapper around the given adapter and registers the empty-state
        // observer on it.
        endlessAdapter = new EndlessAdapter<VH>(adapter);
        endlessAdapter.registerAdapterDataObserver(adapterObserver);
        recyclerView.setAdapter(endlessAdapter);

        // During a refresh the spinner stays on; otherwise the scroll listener's loading flag is
        // cleared, so scrolling can request the next page.
        if (refreshing && refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        } else if (scrollListener != null) {
            scrollListener.setLoading(false);
        }

        // Registering an observer fires no callback, so this call sets the empty view for the
        // adapter's current contents right away.
        adapterObserver.onChanged();
    }


    public void loadNextPage() {
        // getView must be non-null when this is called; after the 1000 ms delay the fragment may
        // already be gone, which is why the runnable checks again.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getView() == null || endlessAdapter == null) {
                    return;
                }


                // Without more pages the footer is hidden and the scroll listener's loading flag
                // stays set, so nothing further is requested until setAdapter or
                // setRefreshing2(false) clears it.
                if (hasMore) {
                    // Pre-increment: the counter moves on to 2 and page 2 is loaded.
                    loadData(++page);
                    endlessAdapter.setFooterStatus(EndlessAdapter.LoadingFooterStatus.VISIBLE);
                } else {
                    endlessAdapter.setFooterStatus(EndlessAdapter.LoadingFooterStatus.GONE);
                }
            }
        }, 1000);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (!hasMore && endlessAdapter != null) {
            endlessAdapter.setFooterStatus(EndlessAdapter.LoadingFooterStatus.GONE);
        }
    }


    @Override
    public void onRefresh() {
        // Resetting the page before reload means that the next loadNextPage after a refresh asks
        // for page 2.
        page = 1;
        reload();
    }


    public void addFooterView(View footer) {
        endlessAdapter.addFooterView(footer);
    }

    public boolean removeFooterView(View footer) {
        return endlessAdapter.removeFooterView(footer);
    }



    public void showLoading() {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.VISIBLE);
        }
        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Stops a second fade-out from starting while one is still running.
     */
    private boolean loadingAnimating = false;

    public void hideLoading() {
        if (getActivity() == null) {
            return;
        }
        refreshing = false;
        // Only a visible loading view is faded; the container becomes GONE when the animation
        // ends, not at once.
        if (!loadingAnimating && loadingContainer != null && loadingContainer.getVisibility() == View.VISIBLE) {
            loadingAnimating = true;
            Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    loadingContainer.setVisibility(View.GONE);
                    loadingAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            loadingContainer.startAnimation(animation);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder!=null)
        unbinder.unbind();
    }

    public abstract int getLayoutId();

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public View createEmptyView(LayoutInflater inflater) {
        return null;
    }

    protected abstract void reload();

    protected abstract void loadData(int page);

    public View createLoadingView(LayoutInflater inflater) {
        return null;
    }

    public void setEmptyVisible(boolean visible) {
        // Every call also hides the loading view, so any change to the empty state ends the
        // loading state.
        hideLoading();
        if (emptyContainer != null) {
            emptyContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * 数据观察者
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {

        // Inserts, removals and full changes recompute the empty state; range-changed and moved
        // notifications fall back to the base no-op and leave the empty view as it is.
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }

    };

    private void updateEmptyState() {
        setEmptyVisible(endlessAdapter == null || endlessAdapter.isEmpty());
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 开始刷新
     * @param showLoading 是否同时显示loading
     */
    public void startRefresh(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        // Only the first call starts autoRefresh; later calls only show the loading view until
        // refreshing is cleared.
        if (!refreshing) {
            refreshing = true;
            getRefreshLayout().autoRefresh(!showLoading);
        }
    }
    public void setRefreshing2(boolean refreshing) {
        // Keeps the scroll listener's loading flag equal to refreshing, so no next page is
        // requested during a refresh, and scrolling can request one once it ends.
        this.refreshing = refreshing;
        if (scrollListener != null) {
            scrollListener.setLoading(refreshing);
        }
        if (getRefreshLayout() != null) {
            getRefreshLayout().setRefreshing(refreshing);
        }
    }

    public boolean isFirstPage() {
        return page == 1;
    }


    /**
     * Calls loadNextPage once the end of the list comes within visibleThreshold items of the
     * visible range, reading the fragment's layoutManager field.
     */
    public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

        private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.


        int firstVisiblePosition, visibleCount, totalCount;

        /**
         * Starts true, so scrolling requests nothing until setAdapter or setRefreshing2(false)
         * clears it.
         */
        private boolean loading = true;

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            visibleCount = recyclerView.getChildCount();
            totalCount = layoutManager.getItemCount();

            // GridLayoutManager extends LinearLayoutManager and takes this branch; a staggered
            // grid uses the first span's position, and any other manager keeps the previous value.
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                firstVisiblePosition = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)[0];
            }

            // With 30 items, 10 children and the first visible at 15, 30 - 10 = 20 is at most 15 +
            // 5 = 20, so loading starts; with the first visible at 14 it does not.
            if (!loading && (totalCount - visibleCount) <= (firstVisiblePosition + visibleThreshold)) {
                // The flag is set before the call, so further scroll events queue no extra loads.
                loading = true;
                loadNextPage();
            }
        }
    }

}
