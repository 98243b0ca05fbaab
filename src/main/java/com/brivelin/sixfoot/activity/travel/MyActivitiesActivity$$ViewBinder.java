/*
 * Binds the view with id xl_sample into MyActivitiesActivity.xl_sample and returns an Unbinder
 * that clears it again. findRequiredView fails the bind when the layout lacks that view. The
 * unbinder keeps the target until unbind, which nulls the field and then its own reference.
 */
package com.brivelin.sixfoot.activity.travel;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.showutil.xlistview.XListView;

public class MyActivitiesActivity$$ViewBinder<T extends com.brivelin.sixfoot.activity.travel.MyActivitiesActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        target.xl_sample = finder.castView(finder.findRequiredView(source, R.id.xl_sample, "field 'xl_sample'"), R.id.xl_sample, "field 'xl_sample'");
        return unbinder;
    }

    /**
     * Subclasses can override this to return an InnerUnbinder subclass whose clearTarget clears
     * more fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends com.brivelin.sixfoot.activity.travel.MyActivitiesActivity> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // target is nulled after the first call, so calling unbind a second time throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearTarget(target);
            target = null;
        }

        protected void clearTarget(T target) {
            target.xl_sample = null;
        }
    }
}
