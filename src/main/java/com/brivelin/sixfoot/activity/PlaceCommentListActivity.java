/*
 * Hosts a PlaceCommentListFragment under the "all reviews" title and hands it the launching
 * intent's extras unchanged as arguments. It replaces whatever occupies the frame container.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.fragments.PlaceCommentListFragment;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

public class PlaceCommentListActivity extends BaseToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("全部评价");
        showBack();

        PlaceCommentListFragment placeCommentListFragment = new PlaceCommentListFragment();
        placeCommentListFragment.setArguments(getIntent().getExtras());
        // The fragment is tagged with the string shown, so tag lookups must use it.
        // commitAllowingStateLoss lets the commit go through even after state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, placeCommentListFragment, "HistoryActivity").commitAllowingStateLoss();
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.base_toobar_with_frame;
    }
}
