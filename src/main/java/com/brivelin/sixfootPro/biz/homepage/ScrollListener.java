/*
 * Pauses the header banner's auto-scroll once the list has scrolled past the header, and resumes
 * it on scrolling back, by adding each dy to fragment.scrollOffset.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.arch.lifecycle.Lifecycle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class ScrollListener  extends RecyclerView.OnScrollListener {

    final HomePageFragment fragment;

    ScrollListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        //累加纵向滚动距离，超过头部视图位置时暂停轮播，否则继续
        View headerView = fragment.adapter.getHeaderView();
        fragment.scrollOffset += dy;
        if ( headerView != null ){
            // The summed offset is compared with the header's current y: with getY() at 300, an
            // offset of 350 pauses and 250 resumes.
            if ( fragment.scrollOffset > headerView.getY() ){
                //暂停循环滚动
                fragment.adapter.pauseAutoScroll();
            }else{
                //继续循环滚动
                fragment.adapter.resumeAutoScroll();
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Skips the default handling when the fragment has no activity, the view is null, or the
        // lifecycle is DESTROYED.
        if(fragment.getActivity()==null|| recyclerView==null) return;
        if (fragment.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED)return;
        super.onScrollStateChanged(recyclerView, newState);
    }
}
