/*
 * Switches the discovery screen between its two child fragments when a radio button is checked. It
 * toggles which of two indicator TextViews is visible. In one transaction on the fragment's child
 * FragmentManager, it hides one fragment and shows the other with a slide animation whose
 * direction depends on the tab.
 */
package com.brivelin.sixfoot.fragments.recommend;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivelin.sixfoot.R;

/**
 * 发现界面切换
 */
class DiscoveryTabListener implements RadioGroup.OnCheckedChangeListener {
    final DiscoveryNewFragment fragment;
    final TextView goodText;
    final TextView nearbyText;

    DiscoveryTabListener(DiscoveryNewFragment fragment, TextView goodText, TextView nearbyText) {
        this.fragment = fragment;
        this.goodText = goodText;
        this.nearbyText = nearbyText;
    }

    @Override public void onCheckedChanged(RadioGroup radioGroup, int i) {
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        FragmentTransaction mCurTransaction = fragmentManager.beginTransaction();
        // A checked id that matches neither button adds no operations, so the commit below has
        // nothing to apply.
        switch (i) {
            case R.id.tv_discover_good:
                goodText.setVisibility(View.VISIBLE);
                nearbyText.setVisibility(View.INVISIBLE);
                // The animations are set before hide and show because setCustomAnimations applies
                // only to operations added after it.
                mCurTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
                mCurTransaction.hide(fragment.tripFragment).show(fragment.hotFragment);
                break;
            case R.id.tv_discover_nearby:
                goodText.setVisibility(View.INVISIBLE);
                nearbyText.setVisibility(View.VISIBLE);
                mCurTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                mCurTransaction.hide(fragment.hotFragment).show(fragment.tripFragment);
                break;
        }
        mCurTransaction.commit();
    }
}
