/*
 * Fills the tvName field of a TrackTypePickerDialog.SportTypeAdapter.Holder with the required view
 * under a literal integer id inside the item view, and returns an unbinder that nulls it once.
 */
package com.brivelin.sixfootPro.biz.record;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class TrackTypePickerDialog$SportTypeAdapter$Holder$$ViewBinder<T extends TrackTypePickerDialog.SportTypeAdapter.Holder> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = createUnbinder(target);
        View view;
        // The literal id, used for both lookup and cast, has to equal the id the item layout gives
        // its name view.
        view = finder.findRequiredView(source, 2131299284, "field 'tvName'");
        target.tvName = finder.castView(view, 2131299284, "field 'tvName'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends TrackTypePickerDialog.SportTypeAdapter.Holder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // Repeating unbind throws, because target was set to null by the first call.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearFields(target);
            target = null;
        }

        protected void clearFields(T target) {
            target.tvName = null;
        }
    }
}
