/*
 * Turns a map of sound-effect groups into fragment pages. Each map key becomes a tab title, and
 * the list stored under that key goes to an AudioItemFragment for that page.
 */
package com.brivelin.sixfootPro.biz.video.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brivelin.sixfootPro.biz.video.AudioItemFragment;
import com.brivelin.sixfootPro.biz.video.bean.ResponseSoundEffect;

import java.util.ArrayList;
import java.util.Map;

public class AudioPagerAdapter extends FragmentPagerAdapter {
    private Map<String, ArrayList<ResponseSoundEffect>> effect;
    private Context context;

    public AudioPagerAdapter(FragmentManager fm, Context context, Map<String, ArrayList<ResponseSoundEffect>> effect) {
        super(fm);
        this.context = context;
        this.effect = effect;
    }

    @Override
    public Fragment getItem(int position) {
        // Looks the group up by its title, so each page gets the list stored under the key at the
        // same position.
        ArrayList<ResponseSoundEffect> value = effect.get(getPageTitle(position));
        return AudioItemFragment.getInstance(value);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Rebuilds the key array on every call and indexes it in map iteration order. For example,
        // keys {a, b} give title b at position 1.
        String[] keys = effect.keySet().toArray(new String[]{});
        return keys[position];
    }

    @Override
    public int getCount() {
        return effect.size();
    }
}
