/*
 * Keeps FootprintGuideActivity in step with its pager on each page selection. It updates the
 * title, saves the selected position on the activity and refreshes the collect button. Scroll
 * progress and state changes are ignored.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.v4.view.ViewPager;

import java.util.Locale;

class FootprintGuidePageChangeListener implements ViewPager.OnPageChangeListener {
  final FootprintGuideActivity activity;

  final FootprintGuideActivity.FootprintGuidePagerAdapter pagerAdapter;

  FootprintGuidePageChangeListener(FootprintGuideActivity activity,
      FootprintGuideActivity.FootprintGuidePagerAdapter pagerAdapter) {
    this.activity = activity;
    this.pagerAdapter = pagerAdapter;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // Position is zero-based, so selecting position 2 of 7 pages shows the title 3/7.
    activity.setTitle(
        String.format(Locale.getDefault(), "%d/%d", position + 1, pagerAdapter.getCount()));
    activity.startPosition = position;
    activity.collectButtonToggle(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
