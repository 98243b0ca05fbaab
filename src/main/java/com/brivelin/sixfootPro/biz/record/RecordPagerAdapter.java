/*
 * Supplies three fixed pages to a FragmentStatePagerAdapter. Positions 0 and 1 map to the map and
 * data pages, and every other position maps to the footprint page, for both fragments and titles.
 * instantiateItem and destroyItem keep registeredFragments in step with the pages the pager holds,
 * which is what getRegisteredFragment reads.
 */
package com.brivelin.sixfootPro.biz.record;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.record.footprint.RecordFootprintFragment;

/**
 * Pages of the record screen: map, data and footprint. Each instantiated page is registered by
 * position, so the screen can reach a live page through getRegisteredFragment.
 */
public class RecordPagerAdapter extends FragmentStatePagerAdapter {
    private static final int PAGE_COUNT = 3;
    /**
     * Keyed by position; holds a page only between its instantiateItem and destroyItem.
     */
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private final Context context;

    public RecordPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call; the base adapter asks for one only when it holds no
        // fragment for the position.
        switch (position) {
            case 0:
                return RecordMapFragment.newInstance();
            case 1:
                return RecordDataFragment.newInstance();
            default:
                return RecordFootprintFragment.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.recordTabMap);
            case 1:
                return context.getString(R.string.recordTabData);
            default:
                return context.getString(R.string.recordTabFootprint);
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The base adapter may return a fragment it already holds, restored ones included, so the
        // map stores the live instance rather than a new one from getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before the base adapter tears the page down, so getRegisteredFragment never
        // returns a page that is being destroyed.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * @return the page at this position, or null while it is not instantiated
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
