/*
 * Hosts a YBHomeFragment in the frame_custom container and asks UserInfoInstance for the user info
 * each time it is created.
 */
package com.belvivex.yuebanlib.module.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.belvivex.yuebanlib.R;

public class YBTestLaunchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_activity_test_launch);
        Fragment fragment = new YBHomeFragment();
        // Adding only on a fresh start keeps recreation from stacking a second fragment on the one
        // the fragment manager restores; the new instance is simply dropped then.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.frame_custom,fragment).commit();
        UserInfoInstance.instance.getUserInfo();
    }
}
