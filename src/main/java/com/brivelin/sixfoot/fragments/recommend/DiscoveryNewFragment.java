/*
 * Hosts two child pages in one container, a DiscoveryHotFragment and a TripListFragment, and
 * switches between them with a radio group. After the view is inflated and bound,
 * onActivityCreated first adds or recovers both children and then wires the radio listener. That
 * listener hides one child, shows the other with a slide animation and moves an indicator line
 * under the chosen tab. Both children stay added the whole time; only their visibility changes.
 */
package com.brivelin.sixfoot.fragments.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.fragments.DiscoveryHotFragment;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfootPro.biz.history.TripListFragment;

/**
 * 新版 发现.
 */
public class DiscoveryNewFragment extends BaseFragment {

    private DiscoveryHotFragment hotFragment;

    private Fragment tripListFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discovery_new, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Children must exist before the listener can fire, because it uses both fields; getView
        // is usable here because onCreateView has already returned the view.
        addChildFragments();
        setupRadioGroup();

    }

    /**
     * 给新发现添加两个子页面.
     */
    private void addChildFragments() {
        // The tags let a recreated child fragment manager hand back the children it restored; when
        // both are found they are reused, so a second pair is not stacked in id_content.
        hotFragment = (DiscoveryHotFragment) getChildFragmentManager().findFragmentByTag("discovery_hot");
        tripListFragment = getChildFragmentManager().findFragmentByTag("discovery_trip_list");
        if (hotFragment != null && tripListFragment != null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        hotFragment = new DiscoveryHotFragment();
        tripListFragment = TripListFragment.newInstance((byte) 6);
        // Both children go into the same container in one commit, with the trip list hidden, so
        // the hot page is what shows first.
        transaction.add(R.id.id_content, hotFragment, "discovery_hot").add(R.id.id_content, tripListFragment, "discovery_trip_list").hide(tripListFragment).commit();
    }

    private void setupRadioGroup() {
        final TextView GoodLine = (TextView) getView().findViewById(R.id.tv_discover_line_good);
        final TextView NearLine = (TextView) getView().findViewById(R.id.tv_discover_line_nearby);
        RadioGroup group = (RadioGroup) getView().findViewById(R.id.rg_discover_radiogroup);
        RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A new transaction is made for each change; an id that matches neither case still
                // commits it, with nothing in it.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                switch (checkedId) {
                    case R.id.tv_discover_good:
                        GoodLine.setVisibility(View.VISIBLE);
                        NearLine.setVisibility(View.INVISIBLE);
                        // setCustomAnimations must come before hide and show to apply to them;
                        // each tab has its own enter and exit pair.
                        transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
                        transaction.hide(tripListFragment).show(hotFragment);
                        break;
                    case R.id.tv_discover_nearby:
                        GoodLine.setVisibility(View.INVISIBLE);
                        NearLine.setVisibility(View.VISIBLE);
                        transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
                        transaction.hide(hotFragment).show(tripListFragment);
                        break;
                }
                transaction.commit();
            }
        };
        group.setOnCheckedChangeListener(listener);
    }
}
