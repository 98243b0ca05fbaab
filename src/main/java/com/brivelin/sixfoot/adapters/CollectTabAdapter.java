/*
 * Supplies the four pages of a collections tab pager in positions 0 to 3: a trip list, a collected
 * place list, a collected POI list and a collected footprint list. getItem builds each fragment on
 * its first request and keeps it in a field, so later calls for the same position return that
 * instance. getPageTitle labels the same positions.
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

public class CollectTabAdapter extends FragmentPagerAdapter {

    /**
     * Each field stays null until its position is first requested.
     */
    private Fragment tripFragment;
    private Fragment poiFragment;
    private Fragment footprintFragment;
    private Fragment placeFragment;

    public CollectTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                if (tripFragment == null) {
                    tripFragment = TripListFragment.newInstance((byte) 2);
                }
                return tripFragment;
            }
            case 1: {
                if (placeFragment == null) {
                    placeFragment = PlaceListFragment.newInstance(PlaceListType.PlaceType.COLLECTED);
                }
                return placeFragment;
            }
            case 2: {
                if (poiFragment == null) {
                    poiFragment = new PlacePoiCollectListFragment();
                }
                return poiFragment;
            }
            case 3: {
                if (footprintFragment == null) {
                    footprintFragment = new FootprintCollectedListFragment();
                }
                return footprintFragment;
            }
        }

        // Positions outside 0 to 3 get null; getCount returning 4 keeps the pager within 0 to 3.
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
        }

        if (position == 1) {
            return "目的地";
        }

        if (position == 2) {
            return "地点";
        }

        // Position 3, and any position not matched above, gets the last label.
        return "脚印";
    }
}
