/*
 * Supplies the three tabs of a user profile pager: trips for the given user id, places, and an
 * about page. The trip and place tab titles are built from the tripNum and placeNum fields each
 * time a title is requested, so values set through the setters show up in titles built afterwards.
 */
package com.brivelin.v2.biz.profile.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.brivelin.sixfootPro.ui.SmartFragmentStatePagerAdapter;

public final class ProfilePagerAdapter extends SmartFragmentStatePagerAdapter<Fragment> {
    /**
     * The page count of 3 matches the three cases handled in getItem and getPageTitle; any other
     * position falls to their defaults and yields null.
     */
    private static int PAGE_NUM = 3;

    public static final Companion Companion = new Companion();

    private int tripNum;
    private int placeNum;
    private final long uid;

    public ProfilePagerAdapter(FragmentManager fm, int tripNum, int placeNum, long uid) {
        super(fm);
        this.tripNum = tripNum;
        this.placeNum = placeNum;
        this.uid = uid;
    }

    public final int getTripNum() {
        return tripNum;
    }

    public final int getPlaceNum() {
        return placeNum;
    }

    public final void setTripNum(int tripNum) {
        this.tripNum = tripNum;
    }

    public final long getUid() {
        return uid;
    }

    public final void setPlaceNum(int placeNum) {
        this.placeNum = placeNum;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Only the trip tab receives the uid; the place and about fragments are created
                // without arguments.
                return ProfileTripFragment.Companion.newInstance(uid);
            case 1:
                final ProfilePlaceFragment placeFragment = new ProfilePlaceFragment();
                return placeFragment;
            case 2:
                return new ProfileAboutFragment();
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // With tripNum 5 the title gains "(5)"; with 0 it gets no suffix at all.
                return "行程" + getNameCount(tripNum);
            case 1:
                return "目的地" + getNameCount(placeNum);
            case 2:
                return "关于TA";
            default:
                return null;
        }
    }

    /**
     * Zero gives an empty string so an empty tab shows no count; any other value, negatives
     * included, is wrapped in parentheses, e.g. 12 gives "(12)".
     */
    public final String getNameCount(int count) {
        if (count == 0) {
            return "";
        } else {
            return "(" + count + ")";
        }
    }

    @Override
    public int getCount() {
        return PAGE_NUM;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
