/*
 * Extends ListView with a text header and footer that act as refresh and load-more indicators.
 * onTouchEvent measures the downward drag between press and release and starts a refresh when the
 * list is at its top. onScroll and a tap on the footer start a load. The refreshing and loading
 * flags block repeat calls until the owner calls stopRefresh or stopLoadMore, and a load never
 * starts while a refresh is running.
 */
package com.brivelin.sixfoot.showutil.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more. Pulling the list down from its top (when pull
 * refresh is enabled) calls IXListViewListener.onRefresh until stopRefresh(); reaching the last
 * row (or tapping the footer) while load-more is enabled calls onLoadMore until stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Pull distance (px) that starts a refresh. */
    private static final int REFRESH_PULL_DISTANCE = 120;

    private final TextView headerView;
    private final TextView footerView;
    private IXListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no press is being tracked.
     */
    private float downY = -1;
    private String refreshTime = "";

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, 24, 0, 24);
        headerView.setVisibility(GONE);
        // Added as non-selectable rows with no data, so they count in positions and totalItemCount
        // but cannot be picked.
        addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, 24, 0, 24);
        footerView.setText("加载更多");
        footerView.setVisibility(GONE);
        footerView.setOnClickListener(v -> startLoadMore());
        addFooterView(footerView, null, false);
        // The list listens to its own scrolling. A later setOnScrollListener call would replace
        // this listener, and scrolling would then no longer trigger load-more.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            headerView.setVisibility(GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // The footer is visible only while load-more is enabled.
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footerView.setText("加载更多");
    }

    /** Shown in the refresh header as the time of the last refresh. */
    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The pull is judged only on release, and ACTION_CANCEL counts the same way.
                // Example: pressed at y 300 and released at 450 while at the top gives 150 > 120,
                // so a refresh starts.
                if (downY >= 0 && ev.getY() - downY > REFRESH_PULL_DISTANCE && isAtTop()) {
                    startRefresh();
                }
                // Reset so a release without a recorded press cannot trigger a refresh.
                downY = -1;
                break;
            default:
                break;
        }
        // The event still goes to ListView, so the drag also scrolls the list as usual.
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // Position 0 is the header row, and its top must not sit above the top padding.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void startRefresh() {
        // Needs the feature enabled, no refresh running and a listener; otherwise nothing changes.
        if (!pullRefreshEnabled || refreshing || listener == null) {
            return;
        }
        refreshing = true;
        // With no time set, only the in-progress text is shown.
        headerView.setText(refreshTime.isEmpty() ? "正在刷新..." : "正在刷新... 上次更新 " + refreshTime);
        headerView.setVisibility(VISIBLE);
        listener.onRefresh();
    }

    private void startLoadMore() {
        // Also blocked during a refresh, so the owner never handles both at once.
        if (!pullLoadEnabled || loading || refreshing || listener == null) {
            return;
        }
        loading = true;
        footerView.setText("正在加载...");
        listener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The first test requires at least one data row besides header and footer. Example: header, 10
     * rows and footer make 12; first visible 5 plus 7 visible reaches 12, so a load starts.
     * onScroll keeps firing, and the loading flag stops the repeats.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer is the last row: once it scrolls into view the next page is asked for.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
