/*
 * Supplies four fragment pages: a TripListFragment created with argument 2, a PlaceListFragment of
 * collected places, a PlacePoiCollectListFragment and a FootprintCollectedListFragment. Each
 * fragment is created on first request and kept in its own field for later calls. The page titles
 * are literal strings rather than string resources.
 */
package com.brivelin.sixfoot.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivelin.sixfoot.beans.PlaceListType;
import com.brivelin.sixfoot.fragments.PlaceListFragment;
import com.brivelin.sixfoot.fragments.PlacePoiCollectListFragment;
import com.brivelin.sixfootPro.biz.history.TripListFragment;
import com.brivelin.sixfootPro.biz.trip.FootprintCollectedListFragment;

public class FootprintPagerAdapter extends FragmentPagerAdapter {

    private Fragment tripFragment;
    private Fragment placeFragment;
    private Fragment poiFragment;
    private Fragment footprintFragment;

    public FootprintPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 3 have no case and reach the null return; getCount of 4 keeps the
        // pager within that range.
        switch (position) {
            case 0:
                if (tripFragment == null) {
                    tripFragment = TripListFragment.newInstance((byte) 2);
                }

                return tripFragment;

            case 1:
                if (placeFragment == null) {
                    placeFragment = PlaceListFragment.newInstance(PlaceListType.PlaceType.COLLECTED);
                }

                return placeFragment;

            case 2:
                if (poiFragment == null) {
                    poiFragment = new PlacePoiCollectListFragment();
                }

                return poiFragment;

            case 3:
                if (footprintFragment == null) {
                    footprintFragment = new FootprintCollectedListFragment();
                }

                return footprintFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases in getItem and the titles in getPageTitle.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 3 and any higher value share the final title.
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
