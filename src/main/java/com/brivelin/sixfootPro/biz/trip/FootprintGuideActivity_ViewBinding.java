/*
 * Binds the footprint guide activity's pager, toolbar, author info and footprint detail views into
 * the activity's fields, and attaches click handlers for collecting and sharing a footprint. Each
 * lookup in the constructor throws if the id is absent from source or the view is of a different
 * class, so the layout and the field types must match. unbind reverses the constructor: it nulls
 * every bound field, detaches both listeners and drops the target, and it must not be called
 * twice.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.google.android.material.appbar.AppBarLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.views.CustomViewPager;

public class FootprintGuideActivity_ViewBinding<T extends FootprintGuideActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the listener; the share button has no field on the target, so this
     * reference is the only one held for it.
     */
    private View viewBtnFootprintCollect;

    private View viewBtnFootprintShare;

    /**
     * target is final because the anonymous click listeners capture it and call back into it.
     */
    @UiThread
    public FootprintGuideActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // If any lookup throws, fields assigned before it stay set on the target and no listener
        // from later steps is attached.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
        target.sixfootLibToolbarTitle = Utils.findRequiredViewAsType(source, R.id.sixfootLib_toolbarTitle, "field 'sixfootLibToolbarTitle'", TextView.class);
        target.sixfootLibToolbar = Utils.findRequiredViewAsType(source, R.id.sixfootLib_toolbar, "field 'sixfootLibToolbar'", Toolbar.class);
        target.sixfootLibAppBarLayout = Utils.findRequiredViewAsType(source, R.id.sixfootLib_appBarLayout, "field 'sixfootLibAppBarLayout'", AppBarLayout.class);
        target.llInfo = Utils.findRequiredViewAsType(source, R.id.llInfo, "field 'llInfo'", LinearLayout.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
        // The time, elevation and location fields all expect IconFontTextView, not a plain
        // TextView, so the layout must declare that class.
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", IconFontTextView.class);
        target.elevation = Utils.findRequiredViewAsType(source, R.id.elevation, "field 'elevation'", IconFontTextView.class);
        target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", IconFontTextView.class);
        target.locationName = Utils.findRequiredViewAsType(source, R.id.locationName, "field 'locationName'", IconFontTextView.class);
        target.tvFootprintName = Utils.findRequiredViewAsType(source, R.id.tv_footprint_name, "field 'tvFootprintName'", TextView.class);
        viewBtnFootprintCollect = Utils.findRequiredView(source, R.id.btnFootprintCollect, "field 'btnFootprintCollect' and method 'onClickFootprintCollect'");
        target.btnFootprintCollect = Utils.castView(viewBtnFootprintCollect, R.id.btnFootprintCollect, "field 'btnFootprintCollect'", IconFontTextView.class);
        viewBtnFootprintCollect.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFootprintCollect();
            }
        });
        // The share button is bound only for its click, so the message names just the method and
        // no target field is set or cleared for it.
        viewBtnFootprintShare = Utils.findRequiredView(source, R.id.btnFootprintShare, "method 'onClickFootprintShare'");
        viewBtnFootprintShare.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFootprintShare();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws when bindings were already cleared, so a second unbind fails rather than silently
        // passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewPager = null;
        target.sixfootLibToolbarTitle = null;
        target.sixfootLibToolbar = null;
        target.sixfootLibAppBarLayout = null;
        target.llInfo = null;
        target.avatar = null;
        target.nickname = null;
        target.time = null;
        target.elevation = null;
        target.location = null;
        target.locationName = null;
        target.tvFootprintName = null;
        target.btnFootprintCollect = null;

        // Removing the listeners stops the buttons from keeping a reference to the anonymous
        // listener and, through it, to the target.
        viewBtnFootprintCollect.setOnClickListener(null);
        viewBtnFootprintCollect = null;
        viewBtnFootprintShare.setOnClickListener(null);
        viewBtnFootprintShare = null;

        this.target = null;
    }
}
