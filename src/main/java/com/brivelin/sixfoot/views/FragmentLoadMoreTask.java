/*
 * Runnable that asks the fragment for its next page, showing the loading footer, or hides the
 * footer once the fragment reports no more data.
 */
package com.brivelin.sixfoot.views;

import com.brivelin.sixfoot.adapters.EndlessAdapter;

class FragmentLoadMoreTask
        implements Runnable {

    final PullRefreshFragment fragment;

    FragmentLoadMoreTask(PullRefreshFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // Does nothing if the fragment is detached, its view is gone or the adapter is unset.
        if ((fragment.getActivity() == null) ||
                (fragment.getView() == null) ||
                (fragment.endlessAdapter == null)) {
            return;
        }
        if (fragment.hasMoreData) {
            // Post-increment requests the current page number and then advances it, e.g. page 3 is
            // requested and page becomes 4.
            fragment.onPageRequested(fragment.page++);
            fragment.endlessAdapter.setFooterStatus(EndlessAdapter.LoadingFooterStatus.VISIBLE);
        } else {
            fragment.endlessAdapter.setFooterStatus(EndlessAdapter.LoadingFooterStatus.GONE);
        }
    }
}
