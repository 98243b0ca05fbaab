/*
 * FragmentPagerAdapter that pages through a caller-supplied fragment list and shows titles from a
 * separate list. Fragment count drives the page count, and titles are matched by position. The
 * item id equals the position, so the framework identifies each page by its index.
 */
package com.belvivex.yuebanlib.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class YBTabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    protected List<String> mTitles;

    public YBTabPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
    }

    /**
     * The caller's list itself is kept, not copied, and no change notification is sent here.
     */
    public void setChannelFragments(List<Fragment> channelFragments) {
        mFragments = channelFragments;
    }

    public void setTitles(List<String> titles) {
        mTitles.clear();
        if (titles != null && !titles.isEmpty()) {
            mTitles.addAll(titles);
        }
    }


    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragments == null || mFragments.isEmpty()) {
            return null;
        }
        return mFragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // 获取当前的item的id值
        return position;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be fewer than fragments. For example, with 3 fragments and 2 titles, position
        // 2 returns null.
        return position < mTitles.size() ? mTitles.get(position) : null;
    }
}
