/*
 * Binds the trip detail activity's pager and tab layout into its fields; unbind nulls both and
 * drops the target, throwing if bindings were already cleared.
 */
package com.brivelin.sixfootPro.biz.trip;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.ui.FixViewPager;

public class TripDetailActivity_ViewBinding<T extends TripDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public TripDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The viewPager lookup requires a FixViewPager and pagerTabStrip a TabLayout; a missing id
        // or a different class makes the lookup throw before the next field is set.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", FixViewPager.class);
        target.pagerTabStrip = Utils.findRequiredViewAsType(source, R.id.pagerTabStrip, "field 'pagerTabStrip'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewPager = null;
        target.pagerTabStrip = null;

        this.target = null;
    }
}
