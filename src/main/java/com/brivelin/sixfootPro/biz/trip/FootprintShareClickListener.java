/*
 * Forwards taps on the footprint share control to the activity's onClickFootprintShare;
 * ButterKnife's debouncing base class drops rapid repeat taps, so one burst of clicks starts a
 * single share.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class FootprintShareClickListener extends DebouncingOnClickListener {
    final FootprintGuideActivity_ViewBinding binding;
    final FootprintGuideActivity target;

    FootprintShareClickListener(FootprintGuideActivity_ViewBinding footprintGuideActivity_ViewBinding, FootprintGuideActivity footprintGuideActivity) {
        this.binding = footprintGuideActivity_ViewBinding;
        this.target = footprintGuideActivity;
    }

    @Override
    public void doClick(View view) {
        this.target.onClickFootprintShare();
    }
}
