/*
 * Feeds a ViewPager a fixed set of fragments and their tab titles. The owner sets both lists and
 * then calls notifyDataSetChanged; the page count follows the fragment list alone.
 */
package com.belvivex.circlelib.module.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CircleChannelPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList();

    protected List<String> mTitles = new ArrayList();

    public CircleChannelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list change the
     * pages.
     */
    public void setChannelFragments(List<Fragment> list) {
        mFragments = list;
    }

    public void setTitles(List<String> list) {
        mTitles.clear();
        if (list != null && !list.isEmpty()) {
            mTitles.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return (mFragments == null ? 0 : mFragments.size());
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragments != null && !mFragments.isEmpty()) {
            return mFragments.get(position);
        }

        return null;
    }

    /**
     * Titles must hold at least as many entries as there are fragments, or get throws for the
     * missing positions.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
