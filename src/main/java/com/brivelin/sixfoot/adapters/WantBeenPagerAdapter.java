/*
 * Supplies two PlaceListFragment pages, one for places of type WANT_TO and one for BEEN_TO. Each
 * is created on first request and then returned from its field on later calls, and the titles are
 * literal strings.
 */
package com.brivelin.sixfoot.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivelin.sixfoot.beans.PlaceListType;
import com.brivelin.sixfoot.fragments.PlaceListFragment;
import com.brivelin.sixfoot.lib.base.BaseFragment;

public class WantBeenPagerAdapter extends FragmentPagerAdapter {

    private BaseFragment wantFragment;
    private BaseFragment beenFragment;

    public WantBeenPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; getCount of 2 keeps the pager from asking for
        // them.
        switch(position) {
            case 0:
                if (wantFragment == null) {
                    wantFragment = PlaceListFragment.newInstance(PlaceListType.PlaceType.WANT_TO);
                }
                return wantFragment;
            case 1:
                if (beenFragment == null) {
                    beenFragment = PlaceListFragment.newInstance(PlaceListType.PlaceType.BEEN_TO);
                }
                return beenFragment;
            default:
                break;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position other than 0 gets the second title.
        if (position == 0) {
            return "想去";
        }else{
            return "去过";
        }
    }
}
