package velverix;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.ref.WeakReference;

public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int visibleItemCount, totalItemCount, firstVisibleItem;

    private boolean loading = true; // True if we are still waiting for the last set of data to load.

    /**
     * A weak reference keeps this listener from holding the view alive, so every scroll event
     * checks it first.
     */
    private WeakReference<EndLessRecyclerView> viewReference;

    public EndlessRecyclerOnScrollListener(EndLessRecyclerView endlessRecyclerView) {
        viewReference = new WeakReference<>(endlessRecyclerView);
    }

    /**
     * @param loading true, if you are still loading more items and do not want to trigger a new load. false, if you did not trigger a new load.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (viewReference == null || viewReference.get() == null) {
            return;
        }

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = getLayoutManager().getItemCount();

        if (getLayoutManager() instanceof LinearLayoutManager) {
            firstVisibleItem = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            // Only the first span's position is used; other layout managers keep the previous
            // value.
            firstVisibleItem = ((StaggeredGridLayoutManager) getLayoutManager()).findFirstVisibleItemPositions(null)[0];
        }

        // Check to see how far they are scrolled
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + viewReference.get().getVisibleThreshold())) {
            // Reached, for example, with 50 items, 10 visible, the first at 37 and a threshold of
            // 3 (40 <= 40). With no listener, loading stays false and the check repeats on every
            // scroll.
            if (viewReference.get().listener == null) {
                return;
            }
            // This is set before loadMore so later scroll events start no second load, until
            // completeLoadMore or setStartPageIndex allows the next one.
            loading = true;
            viewReference.get().showProgress();
            viewReference.get().loadMore();
        }
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        return viewReference.get().getLayoutManager();
    }
}
