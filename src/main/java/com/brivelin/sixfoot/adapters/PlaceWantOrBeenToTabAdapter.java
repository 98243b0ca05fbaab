package com.brivelin.sixfoot.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivelin.sixfoot.beans.PlaceListType;
import com.brivelin.sixfoot.fragments.PlaceListFragment;

/**
 * Two tabs of PlaceWantOrBeenToActivity: the places the user wants to visit (position 0, what the
 * "selected" extra 0 opens) and the places the user has been to.
 */
public class PlaceWantOrBeenToTabAdapter extends FragmentPagerAdapter {

    public PlaceWantOrBeenToTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return PlaceListFragment.newInstance(position == 0
                ? PlaceListType.PlaceType.WANT_TO : PlaceListType.PlaceType.BEEN_TO);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "想去" : "去过";
    }
}
