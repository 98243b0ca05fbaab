/*
 * Shows a four-page introduction in a swipeable pager with a circle indicator, locked to portrait.
 * It extends AppCompatActivity directly, so it sets its own content view and makes its own
 * MobclickAgent onResume and onPause calls.
 */
package com.brivelin.sixfoot.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.fragments.GuideFragments;
import com.brivelin.sixfoot.views.CustomViewPager;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

public class GuideActivity extends AppCompatActivity {

    @Bind(R.id.view_pager)
    CustomViewPager viewPager;

    @Bind(R.id.page_indicator)
    CirclePageIndicator pageIndicator;

    GuidePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);

        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The indicator is bound only after the pager has its adapter, which the indicator library
        // needs.
        pageIndicator.setViewPager(viewPager);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each position from 0 to 3 maps by index to one guide fragment.
            return GuideFragments.newInstance(position);
        }

        @Override
        public int getCount() {
            // A fixed count, so GuideFragments is only ever asked for indexes 0 to 3.
            return 4;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
