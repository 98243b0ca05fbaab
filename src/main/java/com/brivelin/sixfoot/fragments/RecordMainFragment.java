/*
 * Hosts the recording screen as a pager of child fragments: onCreate builds the adapter and
 * onViewCreated attaches it once the bound pager exists. onCreate also copies the persisted
 * tracking and recording flags into static fields that ScreenLockFragment reads. Selecting a page
 * logs an analytics event and switches swipe paging on or off. Activity results and back presses
 * are passed on to the child fragment of the current page.
 */
package com.brivelin.sixfoot.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.RecordPagerAdapter;
import com.brivelin.sixfoot.utils.PreferenceUtils;
import com.brivelin.sixfoot.views.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

public class RecordMainFragment extends BaseFragment {

    /**
     * Created in onCreate, so it outlives each view; it is nulled in onDestroy, which is why
     * onActivityResult checks it first.
     */
    private RecordPagerAdapter pagerAdapter;

    /**
     * Static copies of the persisted flags, refreshed from preferences on each onCreate;
     * ScreenLockFragment reads isRecording to decide whether to register its track callback.
     */
    public static boolean isTrackRunning;
    public static boolean isRecording;

    @Bind(R.id.pager) CustomViewPager pager;

    public static long startTimestamp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Uses the child fragment manager because the pages are nested in this fragment;
        // handleBackPressed looks them up in that same manager.
        pagerAdapter = new RecordPagerAdapter(getChildFragmentManager(), getActivity());
        isTrackRunning = PreferenceUtils.isTrackRunning(getActivity());
        isRecording = PreferenceUtils.isRecording(getActivity());
        getHostActivity().onRecordPageCreate();
    }

    /**
     * Matches on the fully qualified class name across every running service, since
     * Integer.MAX_VALUE puts no cap on the list; returns false when nothing matches.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_record_main, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set up pager
        pager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so moving between pages
        // does not destroy and recreate them.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    // Page 0 turns swipe paging off and pages 1 and 2 turn it back on; any other
                    // index logs nothing and leaves the setting as it was.
                    case 0: MobclickAgent.onEvent(getContext(), "Record_ViewMap"); pager.setCanTouchScroll(false); break;
                    case 1: MobclickAgent.onEvent(getContext(), "Record_Data"); pager.setCanTouchScroll(true); break;
                    case 2: MobclickAgent.onEvent(getContext(), "Record_Footprint"); pager.setCanTouchScroll(true); break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        getHostActivity().getTabIndicator().setViewPager(pager);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls pager, so onActivityResult and handleBackPressed must check it for null
        // after the view is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pagerAdapter = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (pagerAdapter == null || pager == null) return;

        // Hands the result to whatever fragment the adapter returns for the current page index.
        Fragment fragment = pagerAdapter.getItem(pager.getCurrentItem());
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleBackPressed() {
        // With no bound view there is no current page, so the press is reported as not handled.
        if (pager == null) return false;

        // Tag under which the pager adapter keeps the current page's fragment
        Fragment fragment = getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
        if (fragment == null) return false;

        // Page fragments must extend BaseFragment or this cast throws; with pager id 42 on page 1
        // the lookup tag is android:switcher:42:1.
        return ((BaseFragment) fragment).handleBackPressed();
    }
}
