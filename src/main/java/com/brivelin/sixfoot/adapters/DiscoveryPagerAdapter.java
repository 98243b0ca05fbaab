/*
 * Supplies three fragment pages: a DiscoveryHotFragment, a PlaceListFragment over all place types,
 * and a TripListFragment created with argument 6. Titles are read from string resources through
 * the stored Context. Each fragment is built on first request and kept in a field, so repeated
 * getItem calls for a position return the same instance.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.PlaceListType;
import com.brivelin.sixfoot.fragments.DiscoveryHotFragment;
import com.brivelin.sixfoot.fragments.PlaceListFragment;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfootPro.biz.history.TripListFragment;

public class DiscoveryPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    private BaseFragment hotFragment;
    private BaseFragment nearbyFragment;
    private BaseFragment placeFragment;

    public DiscoveryPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * Return the Fragment associated with a specified position.
     *
     * @param position
     */
    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 match getCount; any other position falls through to the null return.
        switch(position) {
            case 0:
                if (hotFragment == null) {
                    hotFragment = new DiscoveryHotFragment();
                }
                return hotFragment;
            case 1:
                if (placeFragment == null) {
                    placeFragment = PlaceListFragment.newInstance(PlaceListType.PlaceType.ALL);
                }
                return placeFragment;
            case 2:
                if (nearbyFragment == null) {
                    // The field named nearbyFragment holds the trip list shown on page 2.
                    nearbyFragment = TripListFragment.newInstance((byte) 6);
                }
                return nearbyFragment;
            default:
                break;
        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 are tested, so position 2 and any other value take the nearby
        // title.
        if (position == 1) {
            return context.getResources().getString(R.string.main_tab_discovery_place);
        }else if (position == 0) {
            return context.getResources().getString(R.string.main_tab_discovery_selected);
        }else {
            return context.getResources().getString(R.string.main_tab_discovery_nearby);
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
