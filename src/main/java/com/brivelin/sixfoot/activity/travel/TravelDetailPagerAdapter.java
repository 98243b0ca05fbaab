/*
 * Pages a fixed list of views: instantiateItem adds the view at a position to the container and
 * returns the position itself as the page key, isViewFromObject maps that key back to a view, and
 * destroyItem removes the view again.
 */
package com.brivelin.sixfoot.activity.travel;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

class TravelDetailPagerAdapter extends PagerAdapter {
    private final TravelDetailActivity activity;
    private final ArrayList views;

    TravelDetailPagerAdapter(TravelDetailActivity travelDetailActivity, ArrayList views1) {
        activity = travelDetailActivity;
        views = views1;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        // The key is the Integer returned by instantiateItem, so toString and parseInt recover the
        // index; key 2 matches only views.get(2).
        return (arg0 == views.get(Integer.parseInt(arg1.toString())));
    }

    @Override
    public int getCount()
    {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object)
    {
        // Views are reused, never recreated, so a view must be removed here before addView can
        // attach it again, since a view with a parent cannot be added twice.
        container.removeView((View) views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        container.addView((View) views.get(position));
        return position;
    }
}
