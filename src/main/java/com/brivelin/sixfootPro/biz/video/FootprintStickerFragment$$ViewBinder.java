/*
 * Wires the sticker fragment's tab strip and pager to views found in the inflated layout, and
 * returns an unbinder that later nulls those same fields. bind must run after the layout exists,
 * and the unbinder may be used only once.
 */
package com.brivelin.sixfootPro.biz.video;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.material.tabs.TabLayout;
import com.brivelin.sixfoot.R;

public class FootprintStickerFragment$$ViewBinder<T extends FootprintStickerFragment>  implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {

        // The unbinder keeps the target so unbind can later clear exactly the fields set below.
        final InnerUnbinder<T> unbinder = createUnbinder(target);

        // findRequiredView throws with the given field description if the id is absent, so a
        // layout missing either view breaks binding at once.
        target.tabs = finder.castView(finder.findRequiredView(source, R.id.stickerTabs, "field 'tabs'"), R.id.stickerTabs, "field 'tabs'");
        target.viewPager = finder.castView(finder.findRequiredView(source, R.id.stickerViewPager, "field 'viewPager'"), R.id.stickerViewPager, "field 'viewPager'");

        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends FootprintStickerFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second call throws, because the first one clears target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // Dropping the reference lets the fragment be collected and marks the bindings as
            // cleared.
            target = null;
        }

        protected void unbind(T target) {
            target.tabs = null;
            target.viewPager = null;
        }
    }
}
