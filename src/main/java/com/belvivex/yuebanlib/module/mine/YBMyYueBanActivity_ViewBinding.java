package com.belvivex.yuebanlib.module.mine;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvivex.circlelib.ui.widget.CirclePageIndicator;
import com.belvivex.yuebanlib.R;

/**
 * Binds the screen's pager and its tab strip (ids view_pager and pager_tab, as YBChooseStartActivity's
 * binding has them). Each lookup throws if the id is missing or the view has another type.
 */
public class YBMyYueBanActivity_ViewBinding implements Unbinder {
    private YBMyYueBanActivity target;

    @UiThread
    public YBMyYueBanActivity_ViewBinding(YBMyYueBanActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public YBMyYueBanActivity_ViewBinding(YBMyYueBanActivity target, View source) {
        this.target = target;
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.pagerTab = Utils.findRequiredViewAsType(source, R.id.pager_tab, "field 'pagerTab'", CirclePageIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        YBMyYueBanActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.viewPager = null;
        target.pagerTab = null;
    }
}
