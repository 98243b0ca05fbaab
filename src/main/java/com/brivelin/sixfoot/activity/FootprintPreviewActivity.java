/*
 * Pages through a list of footprints passed in the intent, one FootprintFragment per entry,
 * starting at a given index. The toolbar title shows the formatted time of the footprint on the
 * current page: it is set once for the start page and then updated by the page-change listener.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.dao.Footprint;
import com.brivelin.sixfoot.fragments.FootprintFragment;
import com.brivelin.sixfoot.utils.TimeFormatter;
import com.brivelin.sixfoot.views.CustomViewPager;

import java.util.Date;
import java.util.List;

public class FootprintPreviewActivity extends BaseActivity2 {

    /**
     * Read from the extras under "footprints"; the adapter and the title listener both index into
     * it, so valid positions run from 0 to size minus 1.
     */
    private List<Footprint> footprints;
    private int startPosition;

    @Bind(R.id.view_pager)
    CustomViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_footprint_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupToolbar();
        setToolbarAlpha(0.8f);
        footprints = (List<Footprint>) getIntent().getExtras().getSerializable("footprints");
        // Defaults to 0 when the extra is absent. It must be a valid index into footprints, or the
        // get call below throws.
        startPosition = getIntent().getExtras().getInt("startPosition", 0);
        PreviewPagerAdapter pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
        viewPager.setCanTouchScroll(true);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPosition);

        // The listener is added only after setCurrentItem, so the start page's title has to be set
        // here directly.
        setTitleText(TimeFormatter.format(new Date(footprints.get(startPosition).getTime())));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTitleText(TimeFormatter.format(new Date(footprints.get(position).getTime())));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * FragmentPagerAdapter calls getItem only for positions that have no fragment yet, and the
     * page count follows the list size.
     */
    class PreviewPagerAdapter extends FragmentPagerAdapter {

        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FootprintFragment.newInstance(footprints.get(position));
        }

        @Override
        public int getCount() {
            return footprints.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
