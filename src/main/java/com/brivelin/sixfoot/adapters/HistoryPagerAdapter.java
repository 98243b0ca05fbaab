/*
 * Supplies four fixed history tabs to a ViewPager. Each tab is backed by a fragment that is
 * created on first request and then kept in a field for reuse. getItem and getPageTitle map
 * positions 0 to 3 in the same order, so a change to the tab order has to be made in both.
 */
package com.brivelin.sixfoot.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivelin.sixfoot.beans.PlaceListType;
import com.brivelin.sixfoot.fragments.CollectedPoisFragment;
import com.brivelin.sixfoot.fragments.PlaceListFragment;
import com.brivelin.sixfootPro.biz.history.TripListFragment;
import com.brivelin.sixfootPro.biz.trip.FootprintCollectedListFragment;

/**
 * Tabs: 行程, 目的地, 地点, 脚印
 */
public class HistoryPagerAdapter extends FragmentPagerAdapter {
    /**
     * Each field is filled lazily by getItem; position 1 is held in collectedPlaceFragment and
     * position 2 in placeFragment.
     */
    private Fragment placeFragment, tripFragment;
    private Fragment collectedPlaceFragment, footprintFragment;

    public HistoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        // FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment for the
        // page yet. The cached fields return the same instance if it asks again.
        switch (pos) {
            case 0:
                if (tripFragment == null)
                    tripFragment = TripListFragment.newInstance((byte) 2);
                return tripFragment;
            case 1:
                if (collectedPlaceFragment == null)
                    collectedPlaceFragment = PlaceListFragment.newInstance(PlaceListType.PlaceType.COLLECTED);
                return collectedPlaceFragment;
            case 2:
                if (placeFragment == null) placeFragment = new CollectedPoisFragment();
                return placeFragment;
            case 3:
                if (footprintFragment == null)
                    footprintFragment = new FootprintCollectedListFragment();
                return footprintFragment;
        }
        // Positions outside 0 to 3 return null; getCount keeps the pager within that range.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "行程";
        } else if (position == 1) {
            return "目的地";
        } else if (position == 2) {
            return "地点";
        } else {
            return "脚印";
        }
    }
}
