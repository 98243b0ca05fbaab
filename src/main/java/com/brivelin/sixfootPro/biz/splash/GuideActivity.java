/*
 * Shows a portrait-only guide of three swipeable pages, each a GuideFragment built from its
 * position, with a circle indicator that follows the pager. Views must be bound before the adapter
 * and indicator are set up, because both use the bound fields. Analytics sessions are reported in
 * step with the activity's resume and pause.
 */
package com.brivelin.sixfootPro.biz.splash;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.views.CustomViewPager;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

public class GuideActivity extends AppCompatActivity {
    @BindView(R.id.view_pager)
    CustomViewPager viewPager;

    @BindView(R.id.page_indicator)
    CirclePageIndicator pageIndicator;

    GuidePagerAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Fills the annotated view fields; until this call they are null.
        ButterKnife.bind(this);
        adapter = new GuidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The indicator reads the pager's adapter, so the adapter has to be set first.
        pageIndicator.setViewPager(viewPager);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    class GuidePagerAdapter extends FragmentPagerAdapter {

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return GuideFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Fixed count, so GuideFragment receives only positions 0, 1 and 2.
            return 3;
        }
    }
}
