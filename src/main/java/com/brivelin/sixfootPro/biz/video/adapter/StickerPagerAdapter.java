/*
 * Builds one sticker page per key of a map that links a category name to its effect beans. The
 * map's key order sets the page order. Each page's title is its key, and its fragment is built
 * from that key's beans.
 */
package com.brivelin.sixfootPro.biz.video.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivelin.sixfootPro.biz.video.StickerItemFragment;
import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean;

import java.util.ArrayList;
import java.util.Map;

public class StickerPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Page order follows this map's keySet iteration order, so an order that changes between calls
     * would mismatch titles and pages.
     */
    private Map<String, ArrayList<ResponseEffectBean>> effect;

    public StickerPagerAdapter(FragmentManager fm, Context context, Map<String, ArrayList<ResponseEffectBean>> effect) {
        super(fm);
        this.context = context;
        this.effect = effect;
    }

    @Override
    public Fragment getItem(int position) {
        // Looks up beans through the title: with keys "a","b" in that order, position 1 gives
        // title "b" and a fragment for the beans under "b".
        return StickerItemFragment.getInstance(effect.get(getPageTitle(position)));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Rebuilds the key array on every call. A position outside 0 to size minus one throws
        // ArrayIndexOutOfBoundsException.
        return effect.keySet().toArray(new String[]{})[position];
    }

    @Override
    public int getCount() {
        return effect.size();
    }

}
