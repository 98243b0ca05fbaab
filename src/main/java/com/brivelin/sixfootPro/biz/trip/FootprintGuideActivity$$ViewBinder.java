/*
 * Connects a FootprintGuideActivity to its layout by looking up each required view by id, casting
 * it to the field's type and assigning it to the activity. It also hooks the collect and share
 * buttons to the activity's click methods through debouncing listeners. bind returns an
 * InnerUnbinder that keeps the target and the two clickable views, so that unbind can later clear
 * the fields and detach those listeners. unbind works once: a second call throws because the
 * target has already been cleared.
 */
package com.brivelin.sixfootPro.biz.trip;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.appbar.AppBarLayout;
import com.velneria.ads.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.views.CustomViewPager;

public class FootprintGuideActivity$$ViewBinder<T extends com.brivelin.sixfootPro.biz.trip.FootprintGuideActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created before any lookup so the two button views can be stored on it as
        // they are found, and releaseViews relies on those stored references.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails when the id is absent from the source, and castView fails when
        // the view has the wrong type; the description string names the field in either failure.
        view = finder.findRequiredView(source, R.id.Gc, "field 'viewPager'");
        target.viewPager = (CustomViewPager) finder.castView(view, R.id.Gc, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.Cl, "field 'sixfootLibToolbarTitle'");
        target.sixfootLibToolbarTitle = (TextView) finder.castView(view, R.id.Cl, "field 'sixfootLibToolbarTitle'");
        view = finder.findRequiredView(source, R.id.Ck, "field 'sixfootLibToolbar'");
        target.sixfootLibToolbar = (Toolbar) finder.castView(view, R.id.Ck, "field 'sixfootLibToolbar'");
        view = finder.findRequiredView(source, R.id.Cg, "field 'sixfootLibAppBarLayout'");
        target.sixfootLibAppBarLayout = (AppBarLayout) finder.castView(view, R.id.Cg, "field 'sixfootLibAppBarLayout'");
        // Ids come from two resource classes, the short-named ones from the imported R and the
        // rest from the sixfoot library's R, and every one must exist in the inflated layout.
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.llInfo, "field 'llInfo'");
        target.llInfo = (LinearLayout) finder.castView(view, com.brivelin.sixfoot.R.id.llInfo, "field 'llInfo'");
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.avatar, "field 'avatar'");
        target.avatar = (ImageView) finder.castView(view, com.brivelin.sixfoot.R.id.avatar, "field 'avatar'");
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.nickname, "field 'nickname'");
        target.nickname = (TextView) finder.castView(view, com.brivelin.sixfoot.R.id.nickname, "field 'nickname'");
        view = finder.findRequiredView(source, R.id.Dy, "field 'time'");
        target.time = (IconFontTextView) finder.castView(view, R.id.Dy, "field 'time'");
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.elevation, "field 'elevation'");
        target.elevation = (IconFontTextView) finder.castView(view, com.brivelin.sixfoot.R.id.elevation, "field 'elevation'");
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.location, "field 'location'");
        target.location = (IconFontTextView) finder.castView(view, com.brivelin.sixfoot.R.id.location, "field 'location'");
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.locationName, "field 'locationName'");
        target.locationName = (IconFontTextView) finder.castView(view, com.brivelin.sixfoot.R.id.locationName, "field 'locationName'");
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.tv_footprint_name, "field 'tvFootprintName'");
        target.tvFootprintName = (TextView) finder.castView(view, com.brivelin.sixfoot.R.id.tv_footprint_name, "field 'tvFootprintName'");
        // This one view is both a bound field and a click target, so its description names both.
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.btnFootprintCollect, "field 'btnFootprintCollect' and method 'onClickFootprintCollect'");
        target.btnFootprintCollect = (IconFontTextView) finder.castView(view, com.brivelin.sixfoot.R.id.btnFootprintCollect, "field 'btnFootprintCollect'");
        // Kept on the unbinder so releaseViews can remove the listener after the target's field
        // has been nulled.
        unbinder.collectButton = view;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // first, so a rapid double tap calls onClickFootprintCollect only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickFootprintCollect();
            }
        });
        // The share button gets no field on the activity, so the unbinder's reference is the only
        // way to detach its listener later.
        view = finder.findRequiredView(source, com.brivelin.sixfoot.R.id.btnFootprintShare, "method 'onClickFootprintShare'");
        unbinder.shareButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickFootprintShare();
            }
        });
        return unbinder;
    }

    /**
     * Protected so that a subclass binder can return an InnerUnbinder subclass with extra cleanup
     * in releaseViews.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * bind writes the package-private view fields directly, and the target reference is held only
     * until unbind.
     */
    protected static class InnerUnbinder<T extends com.brivelin.sixfootPro.biz.trip.FootprintGuideActivity> implements Unbinder {
        private T target;

        View collectButton;

        View shareButton;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The target is read into a local and then nulled after release, so a repeated unbind
            // sees null and throws.
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            releaseViews(target);
            this.target = null;
        }

        /**
         * Nulls every bound field on the target and removes both click listeners, so the detached
         * views no longer reach the activity through its methods.
         */
        protected void releaseViews(T target) {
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
            collectButton.setOnClickListener(null);
            target.btnFootprintCollect = null;
            shareButton.setOnClickListener(null);
        }
    }
}
