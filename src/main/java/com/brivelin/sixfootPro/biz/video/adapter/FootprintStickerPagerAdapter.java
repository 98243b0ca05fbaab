/*
 * Turns a map of footprint-sticker groups into fragment pages. Each key is a tab title, and its
 * list is passed to a FootprintStickerItemFragment.
 */
package com.brivelin.sixfootPro.biz.video.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivelin.sixfootPro.biz.video.FootprintStickerItemFragment;
import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean;

import java.util.ArrayList;
import java.util.Map;

public class FootprintStickerPagerAdapter extends FragmentPagerAdapter {
    private Map<String, ArrayList<ResponseEffectBean>> effect;
    private Context context;

    public FootprintStickerPagerAdapter(FragmentManager fm, Context context, Map<String, ArrayList<ResponseEffectBean>> effect) {
        super(fm);
        this.context = context;
        this.effect = effect;
    }

    @Override
    public Fragment getItem(int position) {
        // Resolves the title for this position first, then fetches that group's list, so the
        // content and title of a page come from the same key.
        ArrayList<ResponseEffectBean> value = effect.get(getPageTitle(position));
        return FootprintStickerItemFragment.getInstance(value);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The key array is rebuilt on each call. position must lie between 0 and size minus 1, or
        // the array index fails.
        String[] keys = effect.keySet().toArray(new String[]{});
        return keys[position];
    }

    @Override
    public int getCount() {
        return effect.size();
    }
}
