/*
 * On each page selection, this listener sets FootprintGuideActivity's title and saves the selected
 * position on the activity. It then toggles the collect button for that page. Scroll offsets and
 * scroll state changes are ignored.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.v4.view.ViewPager;

import java.util.Locale;

class FootprintGuidePageChangeListener2 implements ViewPager.OnPageChangeListener {
  final FootprintGuideActivity activity;

  final FootprintGuideActivity.FootprintGuidePagerAdapter pagerAdapter;

  FootprintGuidePageChangeListener2(FootprintGuideActivity activity,
      FootprintGuideActivity.FootprintGuidePagerAdapter pagerAdapter) {
    this.activity = activity;
    this.pagerAdapter = pagerAdapter;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // The title adds one to the zero-based position, so position 0 of 4 pages reads 1/4.
    activity.setTitle(
        String.format(Locale.getDefault(), "%d/%d", position + 1, pagerAdapter.getCount()));
    activity.startPosition = position;
    activity.collectButtonToggle(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
