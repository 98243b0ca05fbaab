/*
 * Supplies the three tabs of the trip detail screen: the map, data and footprint fragments, with
 * titles taken from string resources. getItem and getPageTitle switch on the same positions 0 to
 * 2. Any other position yields null.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.SmartFragmentStatePagerAdapter;

public class TripDetailPagerAdapter extends SmartFragmentStatePagerAdapter {
    /**
     * This count must match the cases in getItem and getPageTitle. A new tab needs a case in both
     * switches and a higher count here.
     */
    private static final int PAGE_COUNT = 3;
    private Context context;

    public TripDetailPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment instance is created on every call.
        switch (position) {
            case 0:
                return new TripDetailMapFragment();//"地图"
            case 1:
                return new TripDetailDataFragment();//"数据"
            case 2:
                return new TripDetailFootprintFragment();//"足迹"
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.recordTabMap);
            case 1:
                return context.getString(R.string.recordTabData);
            case 2:
                return context.getString(R.string.recordTabFootprint);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
