/*
 * Hosts PlaceMinePlaceCommentsFragment in the sample_frame container under a toolbar titled with
 * the user's reviews heading and a back button.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;

import com.example.common_lib.utils.AppUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.fragments.PlaceMinePlaceCommentsFragment;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

public class MinePlaceCommentsActivity extends BaseToolbarActivity{
    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.sample_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setupActivity(this);

        showBack();
        setTitle("我的评价");

        // replace swaps whatever occupies R.id.frame for a new fragment tagged minePlaceComments;
        // commitAllowingStateLoss avoids an exception if state was already saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, new PlaceMinePlaceCommentsFragment(), "minePlaceComments")
                .commitAllowingStateLoss();
    }
}
