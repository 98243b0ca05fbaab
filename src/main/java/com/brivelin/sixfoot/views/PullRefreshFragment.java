/*
 * Base fragment for a pull-to-refresh list with scroll-triggered paging. onCreateView finds the
 * refresh layout and RecyclerView, both required, and the optional loading and empty containers,
 * then attaches a scroll listener. setAdapter wraps the caller's adapter in an EndlessAdapter
 * whose data observer toggles the empty view. A pull calls onRefresh, which resets the page to 1
 * and calls reloadData. Scrolling near the end calls scheduleLoadMore, which calls loadPage with
 * the next page while setHasMore allows it. The page, hasMore and refreshing fields are shared by
 * both paths, and setRefreshing(false) or setAdapter re-arms the scroll listener after each load.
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

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.EndlessAdapter;
import com.brivelin.sixfoot.lib.base.BaseFragment;

/**
 * 实现了下拉刷新和滚动加载的fragment,作为基类使用
 */
public abstract class PullRefreshFragment extends BaseFragment implements PullRefreshLayout.OnRefreshListener {

    /**
     * Kept alongside the RecyclerView's own copy so the scroll listener can ask it for positions
     * without casting the view's manager each time.
     */
    private RecyclerView.LayoutManager layoutManager;
    private EndlessAdapter adapter;
    private EndlessRecyclerOnScrollListener scrollListener;
    /**
     * One-based page counter. onRefresh resets it to 1 and scheduleLoadMore pre-increments it.
     */
    private int page = 1;
    /**
     * Starts false, so no page beyond the first is requested until a subclass calls
     * setHasMore(true).
     */
    private boolean hasMore = false;
    protected boolean refreshing;
    private PullRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    private ViewGroup loadingContainer;
    private ViewGroup emptyContainer;

    /**
     * Observes the wrapping adapter, not the caller's adapter, so that any change reported through
     * the wrapper re-evaluates the empty view. Item-range change notifications are not overridden
     * and do not trigger it.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            refreshEmptyView();
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            refreshEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            refreshEmptyView();
        }

    };

    /**
     * Set while the fade-out animation on the loading container runs, so repeated hideLoading
     * calls do not start overlapping animations.
     */
    private boolean fadingOut = false;
    Unbinder unbinder;

    /**
     * 根据adapter是否为空显示empty view，并关闭loading view
     */
    private void refreshEmptyView() {
        // A missing adapter counts as empty. Because setEmptyVisible also calls hideLoading, every
        // data change clears the loading overlay and the refreshing flag.
        boolean empty = adapter == null || adapter.isEmpty();
        setEmptyVisible(empty);
    }

    /**
     * 生成loading以及empty对应的view
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binds after inflation, so subclass fields annotated for binding are filled
        // before the subclass hooks below run.
        View v = inflater.inflate(getLayoutId(), container, false);

        unbinder = ButterKnife.bind(this, v);

        // The empty and loading containers are optional. When the subclass hook returns null, the
        // container keeps whatever the layout already put inside it.
        if (null != (emptyContainer = (ViewGroup) v.findViewById(R.id.empty))) {
            View emptyView = createEmptyView(inflater);
            if (emptyView != null) {
                emptyContainer.removeAllViews();
                emptyContainer.addView(emptyView);
            }
        }

        if (null != (loadingContainer = (ViewGroup) v.findViewById(R.id.loading))) {
            View loadingView = createLoadingView(inflater);
            if (loadingView != null) {
                loadingContainer.removeAllViews();
                loadingContainer.addView(loadingView);
            }
        }

        // The refresh layout and RecyclerView are mandatory, and a layout lacking either one fails
        // here with a RuntimeException rather than later on a null field.
        refreshLayout = (PullRefreshLayout) v.findViewById(R.id.pull_refresh);
        if (refreshLayout == null) {
            throw new RuntimeException("Your content must have a PullToRefresh"
                    + " whose id attribute is " + "'pull_refresh_layout");
        }

        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            throw new RuntimeException("Your content must have a RecyclerView"
                    + " whose id attribute is " + "'recycler_view");
        }
        // setLayoutManager dereferences recyclerView, so it must come after the lookup above.
        recyclerView.setHasFixedSize(true);

        // Set the layout manager
        setLayoutManager(createLayoutManager());

        // Load more when scrolled near the end
        scrollListener = new EndlessRecyclerOnScrollListener();
        // The listener's loading flag starts true, so it will not request more pages until
        // setAdapter or setRefreshing(false) arms it.
        recyclerView.addOnScrollListener(scrollListener);
        return v;
    }

    /**
     * Public so subclasses can swap managers later. The RecyclerView must already exist, so this
     * is only usable after onCreateView.
     */
    public void setLayoutManager(final RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Each position's span is delegated to the EndlessAdapter with the grid's span count.
            // The adapter field is read on every lookup, so a later setAdapter is picked up
            // without reinstalling the lookup.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.getSpanSize(position, gridLayoutManager.getSpanCount());
                }
            });
        }
        recyclerView.setLayoutManager(this.layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public PullRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 获取布局ID
     */
    public abstract int getLayoutId();

    /**
     * Hook returning null by default, which leaves the layout's own empty container content in
     * place.
     */
    public View createEmptyView(LayoutInflater inflater) {
        return null;
    }

    /**
     * Same default as createEmptyView, for the loading container.
     */
    public View createLoadingView(LayoutInflater inflater) {
        return null;
    }

    /**
     * 获取布局管理器
     */
    public abstract RecyclerView.LayoutManager createLayoutManager();

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * 设置原始Adapter
     *
     * @param outerAdapter
     */
    public <VH extends RecyclerView.ViewHolder> void setAdapter(RecyclerView.Adapter<VH> outerAdapter) {
        // Called before onCreateView, this does nothing and the adapter is dropped.
        if (recyclerView == null) return;

        // A new wrapper is built on every call and the observer is registered on it.
        adapter = new EndlessAdapter(outerAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
        recyclerView.setAdapter(adapter);

        // When a refresh is still in progress, the spinner is shown again for the new adapter.
        // Otherwise the scroll listener is armed so scrolling can request more pages.
        if (refreshing && refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        } else if (scrollListener != null) {
            scrollListener.setLoading(false);
        }

        // Forces the empty-view check at once, since attaching an adapter does not by itself
        // notify the observer.
        dataObserver.onChanged();
    }

    /**
     * 加载更多数据
     */
    public void scheduleLoadMore() {

        // getView() must be non-null when this is called. The one-second delay runs on the view's
        // handler, so the check inside run guards against the fragment being detached in the
        // meantime.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getView() == null) return;

                if (adapter != null) {
                    if (hasMore) {
                        // Pre-increment advances the page and then passes it. Right after
                        // onRefresh, page is 1, so this calls loadPage(2) and leaves page at 2.
                        loadPage(++page);
                        adapter.setFooterStatus(EndlessAdapter.LoadingFooterStatus.VISIBLE);
                    } else {
                        // The scroll listener stays in its loading state here. No further load
                        // triggers until setRefreshing(false) or setAdapter re-arms it.
                        adapter.setFooterStatus(EndlessAdapter.LoadingFooterStatus.GONE);
                    }
                }
            }
        }, 1000);
    }

    /**
     * 加载数据，此回调方法的效果相当于实现了加载更多
     *
     * @param page
     */
    protected abstract void loadPage(int page);


    /**
     * 是否还有更多数据，如果已经加载完了，需要设置为false
     *
     * @param hasMore
     */
    public void setHasMore(boolean hasMore) {
        // Turning hasMore on does not show the footer itself. The footer becomes VISIBLE only on
        // the next scheduleLoadMore that loads a page.
        this.hasMore = hasMore;
        if (!hasMore) {
            if (adapter != null) {
                adapter.setFooterStatus(EndlessAdapter.LoadingFooterStatus.GONE);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resetting before reloadData lets the subclass use isFirstPage() or getPage() to tell a
        // refresh from a page load.
        page = 1;
        reloadData();
    }

    /**
     * 重新加载数据
     */
    protected abstract void reloadData();

    /**
     * Inner class so it can read the fragment's layoutManager and call scheduleLoadMore.
     */
    public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Starts true, so no load is scheduled until the fragment arms it.
         */
        private boolean loading = true;

        //只要显示的列表项还剩5项，就可以提前请求更多数据
        private int visibleThreshold = 5;
        /**
         * firstVisibleItem keeps its previous value, or 0, when the layout manager is neither
         * linear nor staggered. GridLayoutManager extends LinearLayoutManager and takes the first
         * branch.
         */
        int firstVisibleItem, visibleItemCount, totalItemCount;

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = layoutManager.getItemCount();

            if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItem = ((LinearLayoutManager) layoutManager)
                        .findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // For a staggered grid, only the first span's first visible position is used.
                firstVisibleItem = ((StaggeredGridLayoutManager) layoutManager)
                        .findFirstVisibleItemPositions(null)[0];
            }

            // Fires when the items below the first visible one, minus those on screen, are within
            // the threshold. For example, with 40 items, 10 visible and first at 25, 40 - 10 = 30
            // <= 25 + 5, so loading is set true and a load is scheduled once until re-armed.
            if (!loading &&
                    (totalItemCount - visibleItemCount)
                            <= firstVisibleItem + visibleThreshold) {
                // End has been reached
                loading = true;
                scheduleLoadMore();
            }
        }
    }

    /**
     * Both methods pass the view to the adapter's footer methods and need setAdapter to have run
     * first.
     */
    public void addHeaderView(View view) {
        adapter.addFooterView(view);
    }

    public boolean removeHeaderView(View v) {
        return adapter.removeFooterView(v);
    }

    /**
     * Showing the loading overlay always hides the empty container, so the two are never both
     * shown by this call.
     */
    public void showLoading() {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.VISIBLE);
        }
        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Without an attached activity, this returns before the refreshing flag is cleared.
     */
    public void hideLoading() {
        if (getActivity() == null) return;
        refreshing = false;
        // The fade only runs when the container is visible and no fade is in progress. The
        // container is set to GONE only when the animation ends, so it stays visible for the
        // length of the fade.
        if (!fadingOut && loadingContainer != null && loadingContainer.getVisibility() == View.VISIBLE) {
            fadingOut = true;
            Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    loadingContainer.setVisibility(View.GONE);
                    fadingOut = false;
                }
            });
            loadingContainer.startAnimation(fadeOut);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreateView.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Every call also runs hideLoading, so toggling the empty view also ends a loading state.
     */
    public void setEmptyVisible(boolean isVisible) {
        hideLoading();
        if (emptyContainer != null) {
            emptyContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public int getPage() {
        return page;
    }

    /**
     * The next scheduleLoadMore requests this value plus one. For example, setPage(3) followed by
     * a load-more calls loadPage(4).
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 如果当前正在刷新，则不需要再去“刷新”
     *
     * @param visibleLoadingView
     */
    public void startRefreshing(boolean visibleLoadingView) {
        // With the overlay shown, autoRefresh receives false, and without it, true.
        if (visibleLoadingView) {
            showLoading();
        }
        // The refreshing flag keeps repeated calls from re-triggering autoRefresh. It stays set
        // until hideLoading or setRefreshing(false).
        if (!refreshing) {
            refreshing = true;
            getRefreshLayout().autoRefresh(!visibleLoadingView);
        }
    }

    /**
     * The same value goes to the scroll listener. Passing true blocks further load-more triggers,
     * and passing false re-arms them.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (scrollListener != null) {
            scrollListener.setLoading(refreshing);
        }
        if (getRefreshLayout() != null) {
            getRefreshLayout().setRefreshing(refreshing);
        }
    }

    /**
     * 是否是第一页
     */
    public boolean isFirstPage() {
        // Only true while page is 1, which holds after onRefresh and before the first load-more
        // increments it.
        return page == 1;
    }
}
