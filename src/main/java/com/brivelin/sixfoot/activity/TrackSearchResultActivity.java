/*
 * Shows track search results by hosting a TripListFragment that receives the whole incoming extras
 * bundle, with the keyword as the title or a default title when the keyword is empty.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfootPro.biz.history.TripListFragment;

public class TrackSearchResultActivity extends BaseToolbarActivity {
    private String keyword;

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyword = getIntent().getExtras().getString("keyword");
        showBack();
        setTitle(TextUtils.isEmpty(keyword) ? getString(R.string.search_result) : keyword);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            Bundle extra = getIntent().getExtras();
            TripListFragment fragment = TripListFragment.newInstanceWithArgs((byte) 3, extra);
            getSupportFragmentManager().beginTransaction().add(R.id.frame, fragment, "trackSearch").commitAllowingStateLoss();
        }
    }

}
