/*
 * Hosts a TripListFragment, created with the argument (byte) 4, in a single frame under the
 * recent-visit title.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.example.common_lib.utils.AppUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfootPro.biz.history.TripListFragment;

public class RecentBrowserTripActivity extends BaseToolbarActivity {
    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.sample_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupActivity(this);

        setTitle(R.string.main_tab_reference_recent_visit);
        showBack();
        ButterKnife.bind(this);

        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores the one tagged "reference", and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame, TripListFragment.newInstance((byte) 4), "reference")
                    .commitAllowingStateLoss();
        }

    }

}
