/*
 * Binds PlacePoiItemFragment's views by id into its fields and routes clicks on the collect view
 * to onClickCollect. bind returns an unbinder that holds the fragment; unbind nulls each bound
 * field and detaches the click listener, and a second unbind throws. createUnbinder is the one
 * place the unbinder is built, so a subclass can return its own.
 */
package com.brivelin.sixfoot.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;

public class PlacePoiItemFragment$$ViewBinder<T extends PlacePoiItemFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // findRequiredView throws when the id is missing from the layout. The text argument names
        // the field in that error.
        target.ivPoiCover = finder.castView(finder.findRequiredView(source, R.id.iv_poi_cover, "field 'ivPoiCover'"), R.id.iv_poi_cover, "field 'ivPoiCover'");
        target.tvPoiName = finder.castView(finder.findRequiredView(source, R.id.tv_poi_name, "field 'tvPoiName'"), R.id.tv_poi_name, "field 'tvPoiName'");
        target.tvPoiBelong = finder.castView(finder.findRequiredView(source, R.id.tv_poi_belong, "field 'tvPoiBelong'"), R.id.tv_poi_belong, "field 'tvPoiBelong'");
        target.tvPoiDescription = finder.castView(finder.findRequiredView(source, R.id.tv_poi_description, "field 'tvPoiDescription'"), R.id.tv_poi_description, "field 'tvPoiDescription'");
        target.viewSplitLine = finder.findRequiredView(source, R.id.view_split_line, "field 'viewSplitLine'");
        View view;
        // One view serves both the tvCollect field and the click handler, so it is looked up once
        // and kept in a local variable.
        view = finder.findRequiredView(source, R.id.tv_collect, "field 'tvCollect' and method 'onClickCollect'");
        target.tvCollect = finder.castView(view, R.id.tv_collect, "field 'tvCollect'");
        // Kept so that unbinding can remove the listener it installs.
        unbinder.clickView = view;
        // The debouncing listener drops clicks that come in too quickly after one another, so a
        // fast double tap sends one collect request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCollect();
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends PlacePoiItemFragment> implements Unbinder {
        private T target;

        View clickView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            T target = this.target;
            // The target is nulled after the first unbind, so unbinding twice throws instead of
            // clearing again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            this.target = null;
        }

        protected void clearFields(T target) {
            target.ivPoiCover = null;
            target.tvPoiName = null;
            target.tvPoiBelong = null;
            target.tvPoiDescription = null;
            target.viewSplitLine = null;

            // Removing the listener stops late clicks from calling into a fragment whose fields
            // are already null.
            clickView.setOnClickListener(null);
            target.tvCollect = null;
        }
    }

}
