/*
 * Page-change listener for the travel detail pager; none of its callbacks reads or changes
 * activity state.
 */
package com.brivelin.sixfoot.activity.travel;

import androidx.viewpager.widget.ViewPager;

class TravelDetailPageListener implements ViewPager.OnPageChangeListener {
    private final TravelDetailActivity activity;

    TravelDetailPageListener(TravelDetailActivity travelDetailActivity) {
        activity = travelDetailActivity;
    }

    public void onPageSelected(int page)
    {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
        // The offset fraction is below 1 and the pixel offset is a whole number, so they are equal
        // only when both are zero, which means the pager rests exactly on page arg0.
        if (arg1 == arg2) {
            switch (arg0) {
                default:
                    break;
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }
}
