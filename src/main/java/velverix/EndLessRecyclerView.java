/*
 * Wraps the caller's adapter in a FooterAdapter that adds one row after the inner items whenever
 * footerState is not hidden, and keeps a page counter that loadMore bumps before calling the
 * EndLessListener. footerState is the state the two classes share: setFooterState changes it and
 * sends the matching insert, remove or change notification, and the footer adapter reads it for
 * its item count and for which child of the footer's switcher to show. A request ends through
 * completeLoadMore (footer hidden, scroll listener no longer loading) or loadMoreError (counter
 * stepped back, footer in error). From the error state, the retry button goes through loadMore
 * again. showProgress and loadMore are package-private, so only code in this package can start a
 * request.
 */
package velverix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.lib.R;

/**
 * A RecyclerView that asks its EndLessListener for the next page once the list is scrolled to
 * within visibleThreshold rows of its end. The adapter given to setAdapter is shown with a footer
 * row (endless_foot_layout) that shows "loading" while a page is requested and a retry button after
 * loadMoreError(). Pages count up from the start page index; completeLoadMore() ends a request.
 */
public class EndLessRecyclerView extends RecyclerView {

    /**
     * Only HIDDEN removes the extra row; LOADING and ERROR both keep it and differ only in the
     * switcher child that is shown.
     */
    private static final int FOOTER_HIDDEN = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_ERROR = 2;

    /**
     * Package-private and null until set; with no listener, loadMore cancels the request instead
     * of counting a page.
     */
    EndLessListener listener;
    private int visibleThreshold = 5;
    private int startPageIndex = 0;
    /**
     * The last page index asked for. loadMore increments it before calling the listener, so with a
     * start of 0 the first request is for page 1.
     */
    private int currentPageIndex = 0;
    private int footerState = FOOTER_HIDDEN;
    /**
     * Final and made in the constructor, so completeLoadMore and setStartPageIndex can use it
     * before any adapter is set.
     */
    private final EndlessRecyclerOnScrollListener scrollListener;
    /**
     * Null until setAdapter gets a non-null adapter; until then setFooterState only records the
     * state and sends no notification.
     */
    private FooterAdapter footerAdapter;

    public EndLessRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public EndLessRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndLessRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scrollListener = new EndlessRecyclerOnScrollListener(this);
        addOnScrollListener(scrollListener);
    }

    public void setEndLessListener(EndLessListener listener) {
        this.listener = listener;
    }

    /** The same as setEndLessListener. */
    public void a(EndLessListener listener) {
        setEndLessListener(listener);
    }

    public int getVisibleThreshold() {
        return visibleThreshold;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * Starts the paging over: ends any request as completeLoadMore does, so the first page that
     * callers load next needs no completeLoadMore, and the next page asked for is index + 1.
     */
    public void setStartPageIndex(int index) {
        // Example: after setStartPageIndex(1), the next loadMore asks for page 2, and
        // loadMoreError never steps the counter below 1.
        startPageIndex = index;
        currentPageIndex = index;
        completeLoadMore();
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregistering the old observer stops the previous inner adapter from forwarding its
        // changes into a wrapper that is no longer shown.
        if (footerAdapter != null) {
            footerAdapter.inner.unregisterAdapterDataObserver(footerAdapter.observer);
        }
        // footerState is not reset here, so a footer left in LOADING or ERROR appears right after
        // the new adapter's items.
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    void showProgress() {
        setFooterState(FOOTER_LOADING);
    }

    void loadMore() {
        // With nobody to answer, loading is cleared and the footer hidden at once instead of
        // showing progress forever; the page counter is left as it was.
        if (listener == null) {
            scrollListener.setLoading(false);
            setFooterState(FOOTER_HIDDEN);
            return;
        }
        // Incremented before the call so the listener receives the page to load: with the counter
        // at 2, it is asked for page 3.
        currentPageIndex++;
        listener.onLoadMoreData(currentPageIndex);
    }

    /** The page asked for has arrived (or there is none): hides the footer and allows the next request. */
    public void completeLoadMore() {
        scrollListener.setLoading(false);
        setFooterState(FOOTER_HIDDEN);
    }

    /** The same as completeLoadMore. */
    public void e() {
        completeLoadMore();
    }

    /** The page asked for failed: the footer offers a retry, which asks for the same page again. */
    public void loadMoreError() {
        // Undoes loadMore's increment so a retry asks for the same page again. The guard keeps the
        // counter from dropping below the start index: with start 0 and current 0, it stays 0.
        if (currentPageIndex > startPageIndex) {
            currentPageIndex--;
        }
        setFooterState(FOOTER_ERROR);
    }

    private void setFooterState(int state) {
        // Repeating a state sends nothing, so calling completeLoadMore twice does not remove a row
        // that is already gone.
        if (footerState == state) {
            return;
        }
        int old = footerState;
        footerState = state;
        if (footerAdapter == null) {
            return;
        }
        // The footer always sits right after the inner items: with 10 inner items it is at
        // position 10.
        int footerPosition = footerAdapter.inner.getItemCount();
        // From hidden, the row is new and is inserted. Going to hidden, it is removed. Between
        // LOADING and ERROR the row stays and is only rebound.
        if (old == FOOTER_HIDDEN) {
            footerAdapter.notifyItemInserted(footerPosition);
        } else if (state == FOOTER_HIDDEN) {
            footerAdapter.notifyItemRemoved(footerPosition);
        } else {
            footerAdapter.notifyItemChanged(footerPosition);
        }
    }

    private void retry() {
        // Progress is shown first; loadMore then increments the page that loadMoreError stepped
        // back, so the same page is requested again.
        setFooterState(FOOTER_LOADING);
        loadMore();
    }

    private class FooterAdapter extends Adapter<ViewHolder> {
        /**
         * Reserved view type for the footer row, set far below ordinary type numbers so it stays
         * apart from the inner adapter's types.
         */
        private static final int TYPE_FOOTER = Integer.MIN_VALUE + 17;
        final Adapter inner;
        final AdapterDataObserver observer;

        FooterAdapter(Adapter inner) {
            this.inner = inner;
            // Inner notifications are forwarded with their positions unchanged. This works because
            // the footer comes after every inner item, so inner positions equal outer ones. Moves
            // are sent as a full refresh.
            observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            };
            inner.registerAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            // Example: 10 inner items with the footer loading gives 11.
            return inner.getItemCount() + (footerState == FOOTER_HIDDEN ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            // Any position at or past the inner count is the footer.
            if (position >= inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.endless_foot_layout, parent, false);
                return new velverix.ViewHolder(view);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The footer is recognised by its holder class rather than its position, so an inner
            // holder of this class would be bound as a footer.
            if (holder instanceof velverix.ViewHolder) {
                velverix.ViewHolder footer = (velverix.ViewHolder) holder;
                // ERROR shows child 1; LOADING and the unused hidden state show child 0.
                footer.getViewSwitcher().setDisplayedChild(footerState == FOOTER_ERROR ? 1 : 0);
                // The click listener is set again on every bind, and each one routes to retry.
                footer.getRetryButton().setOnClickListener(v -> retry());
                return;
            }
            inner.onBindViewHolder(holder, position);
        }
    }
}
