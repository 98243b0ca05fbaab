/*
 * Supplies three TripListFragment pages created with arguments 2, 1 and 4, with titles read from
 * string resources through the stored Context.
 */
package com.brivelin.sixfoot.adapters;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.history.TripListFragment;

public class TravelReferencePagerAdapter extends FragmentPagerAdapter {

    private Context context;

    public TravelReferencePagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Unlike the other pager adapters here, no instance is cached, so each getItem call builds
        // a new fragment; positions outside 0 to 2 return null.
        switch(position) {
            case 0:
                return TripListFragment.newInstance((byte) 2);
            case 1:
                return TripListFragment.newInstance((byte) 1);
            case 2:
                return TripListFragment.newInstance((byte) 4);
            default:
                break;
        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 are tested, so position 2 and any other value receive the
        // recent-visit title.
        if (position == 0) {
            return context.getResources().getString(R.string.main_tab_reference_collect);
        }else if (position == 1) {
            return context.getResources().getString(R.string.main_tab_reference_mine);
        }else{
            return context.getResources().getString(R.string.main_tab_reference_recent_visit);
        }
    }
}
