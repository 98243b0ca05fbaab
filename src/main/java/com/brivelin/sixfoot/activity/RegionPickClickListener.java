/*
 * Opens ReginonActivity through ActivityLauncher from DestinationSelectActivity on each click,
 * with no debouncing.
 */
package com.brivelin.sixfoot.activity;

import android.view.View;

import com.brivelin.sixfoot.activity.travel.ReginonActivity;
import com.brivelin.sixfoot.utils.ActivityLauncher;

class RegionPickClickListener implements View.OnClickListener {
    final DestinationSelectActivity activity;
    
    RegionPickClickListener(DestinationSelectActivity activity){this.activity=activity;}

    @Override
    public void onClick(View view) {
        ActivityLauncher.startActivity(activity, ReginonActivity.class);
    }
}
