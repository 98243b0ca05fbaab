/*
 * Hosts a tabbed pager of footprint stickers: onCreate builds a presenter with this fragment as
 * its view, onViewCreated asks it for the sticker list, and renderStickerList turns the returned
 * map into pager pages with tabs. The presenter also drives the wait dialog through
 * showLoadingEffect and hideLoadingEffect. Views are bound by ButterKnife in onCreateView and
 * released in onDestroyView, so tabs and viewPager are usable only between those two calls.
 */
package com.brivelin.sixfootPro.biz.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfootPro.biz.video.activity.impl.EffectMvpPresenterImpl;
import com.brivelin.sixfootPro.biz.video.activity.view.EffectMvpView;
import com.brivelin.sixfootPro.biz.video.adapter.FootprintStickerPagerAdapter;
import com.brivelin.sixfootPro.biz.video.bean.ResponseEffectBean;
import com.brivelin.sixfootPro.biz.video.bean.ResponseSoundEffect;

import java.util.ArrayList;
import java.util.Map;

public class FootprintStickerFragment extends BaseFragment implements EffectMvpView {

    public static int downloadingId;
    /**
     * Static, so it is shared by every instance and outlives the view; it starts at 2 and is set
     * to -1 whenever a view of this fragment is destroyed.
     */
    public static int selectedId = 2;
    Unbinder unbinder;
    TabLayout tabs;
    ViewPager viewPager;

    private FootprintStickerPagerAdapter adapter;
    private EffectMvpPresenterImpl presenter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new EffectMvpPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_footprint_sticker, container, false);
        // Kept so onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requested once the views are bound, because the result is rendered into viewPager and
        // tabs.
        presenter.getFootprintStickerList();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Nulls tabs and viewPager; calling it a second time would throw.
        unbinder.unbind();
        selectedId = -1;
    }

    @Override
    public void showLoadingEffect() {
        showWaitDialog();
    }

    @Override
    public void hideLoadingEffect() {
        dismissWaitDialog();
    }

    @Override
    public void renderStickerList(Map<String, ArrayList<ResponseEffectBean>> list) {
        // Each render builds a new adapter from the map and the child fragment manager, replacing
        // any earlier one.
        adapter = new FootprintStickerPagerAdapter(getChildFragmentManager(), getContext(), list);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tab layout builds its tabs from the populated pager.
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public void renderEffectList(Map<String, ArrayList<ResponseSoundEffect>> map) {

    }
}
