/*
 * Reports banner ad impressions: each selected ViewPager page index goes to the adapter's
 * pagerAdapter.showAdAt, which records an ad only once; scroll events are ignored.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final HomePageAdapter adapter;

    PageChangeListener(HomePageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        adapter.pagerAdapter.showAdAt(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
