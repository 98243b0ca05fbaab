package velverix;

/**
 * Told by EndLessRecyclerView when the list has scrolled near its end and the next page should be
 * requested.
 */
public interface EndLessListener {
    void onLoadMoreData(int currentPage);
}
