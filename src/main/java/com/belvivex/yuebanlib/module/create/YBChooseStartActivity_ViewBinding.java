/*
 * Binds an activity's page indicator, pager and confirm button to views in its layout, and later
 * detaches them. The constructor looks up each required view, failing if one is missing, and
 * routes clicks on tv_sure to the activity's onClick. unbind clears the activity's fields and the
 * listener, and may run only once.
 */
package com.belvivex.yuebanlib.module.create;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvivex.yuebanlib.R;
import com.belvivex.circlelib.ui.widget.CirclePageIndicator;

public class YBChooseStartActivity_ViewBinding implements Unbinder {
    private YBChooseStartActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View view2131493297;

    @UiThread
    public YBChooseStartActivity_ViewBinding(YBChooseStartActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public YBChooseStartActivity_ViewBinding(final YBChooseStartActivity target, View source) {
        this.target = target;

        View view;
        target.pagerTab = Utils.findRequiredViewAsType(source, R.id.pager_tab, "field 'pagerTab'", CirclePageIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onClick'");
        view2131493297 = view;
        // The debouncing listener drops rapid repeat clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        YBChooseStartActivity target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pagerTab = null;
        target.viewPager = null;

        // Removing the listener drops the anonymous listener's hold on the activity.
        view2131493297.setOnClickListener(null);
        view2131493297 = null;
    }

}
